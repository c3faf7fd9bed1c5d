/*
 * Records, for one source and day, when results were last updated and whether that status is
 * current and synchronized. It copies the record through a Parcel whose write order and read order
 * must match.
 */
package org.melraren.votifantacalciofantamanager.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class ResultStatus implements Parcelable {

    public Long _id;
    public Integer source;
    public Integer day;
    public Date updated_at;
    public boolean current;
    /**
     * Starts false for new instances; the Parcel constructor overwrites it with the stored byte.
     */
    public boolean is_synchronized = false;

    public ResultStatus() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this._id);
        dest.writeValue(this.source);
        dest.writeValue(this.day);
        // updated_at goes as epoch milliseconds, with -1 standing for null; both flags go as
        // bytes, and any nonzero value reads back as true.
        dest.writeLong(this.updated_at != null ? this.updated_at.getTime() : -1);
        dest.writeByte(this.current ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_synchronized ? (byte) 1 : (byte) 0);
    }

    private ResultStatus(Parcel in) {
        this._id = (Long) in.readValue(Long.class.getClassLoader());
        this.source = (Integer) in.readValue(Integer.class.getClassLoader());
        this.day = (Integer) in.readValue(Integer.class.getClassLoader());
        long tmpUpdated_at = in.readLong();
        this.updated_at = tmpUpdated_at == -1 ? null : new Date(tmpUpdated_at);
        this.current = in.readByte() != 0;
        this.is_synchronized = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ResultStatus> CREATOR = new Parcelable.Creator<ResultStatus>() {
        @Override
        public ResultStatus createFromParcel(Parcel source) {
            return new ResultStatus(source);
        }

        @Override
        public ResultStatus[] newArray(int size) {
            return new ResultStatus[size];
        }
    };
}
