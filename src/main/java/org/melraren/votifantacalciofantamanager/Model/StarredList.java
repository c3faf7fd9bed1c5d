/*
 * Names a starred list, orders lists alphabetically by name, and flattens itself into a Parcel as
 * id, name and the last-viewed time in milliseconds.
 */
package org.melraren.votifantacalciofantamanager.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class StarredList implements Comparable<StarredList>, Parcelable {

    public Long _id;

    public String name;

    public Date lastViewedAt;

    @Override
    public int compareTo (StarredList another) {
        // Plain String ordering, so uppercase names come before lowercase ones.
        return this.name.compareTo (another.name);
    }

    @Override
    public int describeContents () {
        return 0;
    }

    @Override
    public void writeToParcel (Parcel dest, int flags) {
        dest.writeValue (this._id);
        dest.writeString (this.name);
        // A null date is written as -1 and read back as null; any other date round-trips through
        // its millisecond value, so a date whose time is exactly -1 would also come back null.
        dest.writeLong (this.lastViewedAt != null ? this.lastViewedAt.getTime () : -1);
    }

    public StarredList () {}

    private StarredList (Parcel in) {
        this._id = (Long) in.readValue (Long.class.getClassLoader ());
        this.name = in.readString ();
        long tmpLastViewedAt = in.readLong ();
        this.lastViewedAt = tmpLastViewedAt == -1 ? null : new Date (tmpLastViewedAt);
    }

    public static final Parcelable.Creator<StarredList> CREATOR =
            new Parcelable.Creator<StarredList> () {
        @Override
        public StarredList createFromParcel (Parcel source) {
            return new StarredList (source);
        }

        @Override
        public StarredList[] newArray (int size) {
            return new StarredList[size];
        }
    };
}
