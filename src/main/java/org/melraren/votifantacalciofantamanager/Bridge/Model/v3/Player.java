/*
 * A data holder for one player's fields, made Parcelable so Android can flatten it into a Parcel
 * and rebuild it. The parcel constructor and writeToParcel must handle the fields in the same
 * order.
 */
package org.melraren.votifantacalciofantamanager.Bridge.Model.v3;

import android.os.Parcel;
import android.os.Parcelable;

public class Player implements Parcelable {

    public Long _id;
    public String id;
    public String name;
    public String fullname;
    public Integer role;
    public Integer price;
    public Boolean out;
    public Boolean deleted;
    public Integer teamId;
    public String teamName;
    public String status;
    public String nextOpponent;
    public String baseAvg;
    public String resultAvg;
    public String lastFiveAvg;

    public Player() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Adding, removing or moving a
     * field on only one side shifts every later read and mixes up values.
     */
    protected Player(Parcel in) {
        // Boxed numbers and booleans go through readValue with a class loader. writeValue stores a
        // type tag with each value, so a null field comes back as null instead of failing on
        // unboxing.
        this._id = (Long) in.readValue(Long.class.getClassLoader());
        this.id = in.readString();
        this.name = in.readString();
        this.fullname = in.readString();
        this.role = (Integer) in.readValue(Integer.class.getClassLoader());
        this.price = (Integer) in.readValue(Integer.class.getClassLoader());
        this.out = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.deleted = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.teamId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.teamName = in.readString();
        this.status = in.readString();
        this.nextOpponent = in.readString();
        this.baseAvg = in.readString();
        this.resultAvg = in.readString();
        this.lastFiveAvg = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero means the flattened object contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Boxed fields use writeValue and strings use writeString, and both accept null. The
        // sequence here is the contract the parcel constructor reads back.
        dest.writeValue(this._id);
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.fullname);
        dest.writeValue(this.role);
        dest.writeValue(this.price);
        dest.writeValue(this.out);
        dest.writeValue(this.deleted);
        dest.writeValue(this.teamId);
        dest.writeString(this.teamName);
        dest.writeString(this.status);
        dest.writeString(this.nextOpponent);
        dest.writeString(this.baseAvg);
        dest.writeString(this.resultAvg);
        dest.writeString(this.lastFiveAvg);
    }

    /**
     * Android finds this static field by name when it unparcels a Player. createFromParcel
     * delegates to the parcel constructor, and newArray supplies typed arrays.
     */
    public static final Parcelable.Creator<Player> CREATOR = new Parcelable.Creator<Player>() {
        @Override
        public Player createFromParcel(Parcel source) {
            return new Player(source);
        }

        @Override
        public Player[] newArray(int size) {
            return new Player[size];
        }
    };
}
