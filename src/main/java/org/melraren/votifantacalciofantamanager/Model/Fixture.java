/*
 * Holds a fixture's titulars and reserves strings, its day and its owning list id, and copies them
 * through a Parcel. writeToParcel and the private Parcel constructor must handle the fields in
 * exactly the same order.
 */
package org.melraren.votifantacalciofantamanager.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Fixture implements Parcelable {

    public Long _id;
    public String titulars;
    public String reserves;
    public Date updatedAt;
    public Integer day;
    public Long list_id;
    /**
     * transient does not affect Parcel, so list is still written and read back along with the
     * other fields.
     */
    public transient StarredList list;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each boxed value with its type, so null ids and days survive the round
        // trip.
        dest.writeValue(this._id);
        dest.writeString(this.titulars);
        dest.writeString(this.reserves);
        // Dates travel as epoch milliseconds with -1 marking null, so a Date at exactly -1 ms
        // would come back as null.
        dest.writeLong(this.updatedAt != null ? this.updatedAt.getTime() : -1);
        dest.writeValue(this.day);
        dest.writeValue(this.list_id);
        dest.writeParcelable(this.list, 0);
    }

    public Fixture() {
    }

    private Fixture(Parcel in) {
        this._id = (Long) in.readValue(Long.class.getClassLoader());
        this.titulars = in.readString();
        this.reserves = in.readString();
        long tmpUpdatedAt = in.readLong();
        this.updatedAt = tmpUpdatedAt == -1 ? null : new Date(tmpUpdatedAt);
        this.day = (Integer) in.readValue(Integer.class.getClassLoader());
        this.list_id = (Long) in.readValue(Long.class.getClassLoader());
        this.list = in.readParcelable(StarredList.class.getClassLoader());
    }

    public static final Parcelable.Creator<Fixture> CREATOR = new Parcelable.Creator<Fixture>() {
        @Override
        public Fixture createFromParcel(Parcel source) {
            return new Fixture(source);
        }

        @Override
        public Fixture[] newArray(int size) {
            return new Fixture[size];
        }
    };
}
