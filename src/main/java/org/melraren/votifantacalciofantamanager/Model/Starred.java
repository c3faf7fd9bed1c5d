/*
 * Links a player id to a starred list id, with optional Player and StarredList objects attached,
 * and moves between components as a Parcelable. The constructor reads _id, list, pid,
 * starred_list_id and player in exactly the order writeToParcel writes them, so both must change
 * together.
 */
package org.melraren.votifantacalciofantamanager.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class Starred implements Parcelable {

    public Long _id;

    public Integer pid;

    public Long starred_list_id;

    /**
     * transient only keeps this out of Java serialization; the parcel still carries it, as it does
     * list.
     */
    public transient Player player;

    public transient StarredList list;

    public Starred () {}

    @Override
    public int describeContents () {
        return 0;
    }

    @Override
    public void writeToParcel (Parcel dest, int flags) {
        dest.writeValue (this._id);
        dest.writeParcelable (this.list, 0);
        dest.writeValue (this.pid);
        dest.writeValue (this.starred_list_id);
        dest.writeParcelable (this.player, 0);
    }

    private Starred (Parcel in) {
        this._id = (Long) in.readValue (Long.class.getClassLoader ());
        this.list = in.readParcelable (StarredList.class.getClassLoader ());
        this.pid = (Integer) in.readValue (Integer.class.getClassLoader ());
        this.starred_list_id = (Long) in.readValue (Long.class.getClassLoader ());
        this.player = in.readParcelable (Player.class.getClassLoader ());
    }

    public static final Parcelable.Creator<Starred> CREATOR =
            new Parcelable.Creator<Starred> () {
        @Override
        public Starred createFromParcel (Parcel source) {
            return new Starred (source);
        }

        @Override
        public Starred[] newArray (int size) {
            return new Starred[size];
        }
    };
}
