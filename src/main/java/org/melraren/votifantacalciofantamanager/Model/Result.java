/*
 * Holds one player's scoring record for a day from a given source, with counts of goals, cards,
 * penalties and assists plus base and final scores. It copies the record through a Parcel. The
 * SOURCE constants identify where the data came from, and Player.getPrice also uses them to choose
 * a price. writeToParcel and the private Parcel constructor must keep the same field order.
 */
package org.melraren.votifantacalciofantamanager.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class Result implements Parcelable {


    /**
     * Source codes stored in the source field; Player.getPrice treats SOURCE_FG as one price and
     * every other code as the other.
     */
    public static final int SOURCE_CS = 0;
    public static final int SOURCE_FG = 1;
    public static final int SOURCE_GS = 2;
    public static final int SOURCE_GS_STANDARD = 3;
    public static final int SOURCE_GS_TREQUARTISTI = 4;

    public Long _id;
    public Integer id;
    public Boolean played;
    public Boolean arbitrary;
    public Integer goals;
    public Integer goals_got;
    public Integer penalties;
    public Integer penalties_mistake;
    public Integer penalties_got;
    public Integer own_goals;
    public Integer assists;
    public Integer yellow_cards;
    public Integer red_cards;
    public Double base;
    public Double result;
    public Integer day;
    public String updated_at;
    public Integer source;
    public Integer pid;
    /**
     * Although transient, name and player are still written to and read from the Parcel below.
     */
    public transient String name;
    public transient Player player;

    @Override
    public String toString() {
        // Shows only id and pid; for example, id 5 and pid 12 print as {id: 5, pid:12}.
        final StringBuilder sb = new StringBuilder("{");
        sb.append("id: ").append(id);
        sb.append(", pid:").append(pid);
        sb.append("}");
        return sb.toString();
    }

    public Result() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every boxed field uses writeValue so null counts and scores survive; updated_at is a
        // plain string here rather than a Date.
        dest.writeValue(this._id);
        dest.writeValue(this.id);
        dest.writeValue(this.played);
        dest.writeValue(this.arbitrary);
        dest.writeValue(this.goals);
        dest.writeValue(this.goals_got);
        dest.writeValue(this.penalties);
        dest.writeValue(this.penalties_mistake);
        dest.writeValue(this.penalties_got);
        dest.writeValue(this.own_goals);
        dest.writeValue(this.assists);
        dest.writeValue(this.yellow_cards);
        dest.writeValue(this.red_cards);
        dest.writeValue(this.base);
        dest.writeValue(this.result);
        dest.writeValue(this.day);
        dest.writeString(this.updated_at);
        dest.writeValue(this.source);
        dest.writeValue(this.pid);
        dest.writeString(this.name);
        // The nested Player is written with its own writeToParcel and rebuilt through
        // Player.CREATOR, which is found via Player's class loader in the constructor.
        dest.writeParcelable(this.player, 0);
    }

    private Result(Parcel in) {
        this._id = (Long) in.readValue(Long.class.getClassLoader());
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.played = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.arbitrary = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.goals = (Integer) in.readValue(Integer.class.getClassLoader());
        this.goals_got = (Integer) in.readValue(Integer.class.getClassLoader());
        this.penalties = (Integer) in.readValue(Integer.class.getClassLoader());
        this.penalties_mistake = (Integer) in.readValue(Integer.class.getClassLoader());
        this.penalties_got = (Integer) in.readValue(Integer.class.getClassLoader());
        this.own_goals = (Integer) in.readValue(Integer.class.getClassLoader());
        this.assists = (Integer) in.readValue(Integer.class.getClassLoader());
        this.yellow_cards = (Integer) in.readValue(Integer.class.getClassLoader());
        this.red_cards = (Integer) in.readValue(Integer.class.getClassLoader());
        this.base = (Double) in.readValue(Double.class.getClassLoader());
        this.result = (Double) in.readValue(Double.class.getClassLoader());
        this.day = (Integer) in.readValue(Integer.class.getClassLoader());
        this.updated_at = in.readString();
        this.source = (Integer) in.readValue(Integer.class.getClassLoader());
        this.pid = (Integer) in.readValue(Integer.class.getClassLoader());
        this.name = in.readString();
        // readParcelable returns null when null was written, so a Result without a player reads
        // back with player null.
        this.player = in.readParcelable(Player.class.getClassLoader());
    }

    public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
        @Override
        public Result createFromParcel(Parcel source) {
            return new Result(source);
        }

        @Override
        public Result[] newArray(int size) {
            return new Result[size];
        }
    };
}
