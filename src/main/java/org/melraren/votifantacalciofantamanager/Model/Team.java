/*
 * Describes a team with a row id, a tid, its name, an update time and whether it has a logo. It
 * writes those five fields to a Parcel in a fixed order that the protected constructor reads back
 * in the same order.
 */
package org.melraren.votifantacalciofantamanager.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Team implements Parcelable {

    public Long _id;

    public Integer tid;
    public String team_name;
    public Date updated_at;
    public boolean has_logo;

    public Team () {}

    @Override
    public int describeContents () {
        return 0;
    }

    @Override
    public void writeToParcel (Parcel dest, int flags) {
        // _id and tid use writeValue so a null survives, updated_at is sent as milliseconds with
        // -1 standing for null, and has_logo as one byte where non-zero reads as true.
        dest.writeValue (this._id);
        dest.writeValue (this.tid);
        dest.writeString (this.team_name);
        dest.writeLong (this.updated_at != null ? this.updated_at.getTime () : -1);
        dest.writeByte (this.has_logo ? (byte) 1 : (byte) 0);
    }

    protected Team (Parcel in) {
        this._id = (Long) in.readValue (Long.class.getClassLoader ());
        this.tid = (Integer) in.readValue (Integer.class.getClassLoader ());
        this.team_name = in.readString ();
        long tmpUpdated_at = in.readLong ();
        this.updated_at = tmpUpdated_at == -1 ? null : new Date (tmpUpdated_at);
        this.has_logo = in.readByte () != 0;
    }

    public static final Parcelable.Creator<Team> CREATOR =
            new Parcelable.Creator<Team> () {
        @Override
        public Team createFromParcel (Parcel source) {
            return new Team (source);
        }

        @Override
        public Team[] newArray (int size) {
            return new Team[size];
        }
    };

    @Override
    public String toString () {
        // Debug text such as Team{_id=3, tid=12, team_name='Alpha', updated_at=null,
        // has_logo=false}.
        return "Team{" +
                "_id=" + _id +
                ", tid=" + tid +
                ", team_name='" + team_name + '\'' +
                ", updated_at=" + updated_at +
                ", has_logo=" + has_logo +
                '}';
    }
}
