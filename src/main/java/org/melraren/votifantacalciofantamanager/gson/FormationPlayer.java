/*
 * Holds one line-up entry as two strings and passes it between components as a Parcelable:
 * writeToParcel writes number, then player, and CREATOR rebuilds the object through the Parcel
 * constructor, which reads them back in that order.
 */
package org.melraren.votifantacalciofantamanager.gson;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One player of a Serie A line-up: the shirt number and the player's name.
 */
public class FormationPlayer implements Parcelable {

    private String number;
    private String player;

    public String getNumber() {
        return number;
    }

    public String getPlayer() {
        return player;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.number);
        dest.writeString(this.player);
    }

    public FormationPlayer() {
    }

    /**
     * A Parcel carries no field names, so these reads must keep the write order; swapping them
     * would swap number and player.
     */
    protected FormationPlayer(Parcel in) {
        this.number = in.readString();
        this.player = in.readString();
    }

    public static final Parcelable.Creator<FormationPlayer> CREATOR = new Parcelable.Creator<FormationPlayer>() {
        @Override
        public FormationPlayer createFromParcel(Parcel source) {
            return new FormationPlayer(source);
        }

        @Override
        public FormationPlayer[] newArray(int size) {
            return new FormationPlayer[size];
        }
    };
}
