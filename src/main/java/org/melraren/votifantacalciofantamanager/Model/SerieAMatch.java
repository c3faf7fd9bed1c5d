/*
 * Carries one match between two teams as public fields: where it is played, both team names, each
 * side's schema string and four lists of FormationPlayer for home and away titulars and reserves.
 * It moves between Android components as a Parcelable. writeToParcel writes the five strings and
 * then the four lists, and the protected Parcel constructor reads them back in that same order,
 * which is the only thing tying the two together.
 */
package org.melraren.votifantacalciofantamanager.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.melraren.votifantacalciofantamanager.gson.FormationPlayer;

public class SerieAMatch implements Parcelable {

    public String playingAt;
    public String homeTeam;
    public String awayTeam;
    public String homeSchema;
    public String awaySchema;
    public List<FormationPlayer> homeTitulars;
    public List<FormationPlayer> homeReserves;
    public List<FormationPlayer> awayTitulars;
    public List<FormationPlayer> awayReserves;

    public SerieAMatch() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.playingAt);
        dest.writeString(this.homeTeam);
        dest.writeString(this.awayTeam);
        dest.writeString(this.homeSchema);
        dest.writeString(this.awaySchema);
        // writeTypedList writes -1 for a null list and createTypedArrayList turns that back into
        // null, so a missing side comes back as null rather than as an empty list.
        dest.writeTypedList(this.homeTitulars);
        dest.writeTypedList(this.homeReserves);
        dest.writeTypedList(this.awayTitulars);
        dest.writeTypedList(this.awayReserves);
    }

    protected SerieAMatch(Parcel in) {
        this.playingAt = in.readString();
        this.homeTeam = in.readString();
        this.awayTeam = in.readString();
        this.homeSchema = in.readString();
        this.awaySchema = in.readString();
        this.homeTitulars = in.createTypedArrayList(FormationPlayer.CREATOR);
        this.homeReserves = in.createTypedArrayList(FormationPlayer.CREATOR);
        this.awayTitulars = in.createTypedArrayList(FormationPlayer.CREATOR);
        this.awayReserves = in.createTypedArrayList(FormationPlayer.CREATOR);
    }

    public static final Parcelable.Creator<SerieAMatch> CREATOR = new Parcelable.Creator<SerieAMatch>() {
        @Override
        public SerieAMatch createFromParcel(Parcel source) {
            return new SerieAMatch(source);
        }

        @Override
        public SerieAMatch[] newArray(int size) {
            return new SerieAMatch[size];
        }
    };
}
