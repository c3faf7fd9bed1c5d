/*
 * Team record stored through Storable. toMapping writes name and _sid, while the local id lives
 * only in memory and in Parcels. getColumns and getMapProject describe the same two columns on a
 * table aliased t, and the map adds the aliases tsid and tname for queries that project them.
 * Teams sort by name, through compareTo and COMPARE_BY_NAME_ASC, but compare equal by sid alone,
 * so two teams with the same sid and different names are equal.
 */
package org.melraren.votifantacalciofantamanager.Model.Old;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;
import java.util.HashMap;

import org.melraren.votifantacalciofantamanager.Interface.Storable;
import org.melraren.votifantacalciofantamanager.InvalidNameException;
import org.melraren.votifantacalciofantamanager.InvalidSidException;

public class Team extends Storable implements Comparable<Team>, Parcelable {

    private long id;
    private Integer sid;
    private String name;

    public Team() {

    }

    /**
     * Reads in writeToParcel's order; readValue lets a null sid survive the round trip.
     */
    private Team(Parcel p) {
        id = p.readLong();
        sid = (Integer) p.readValue(Integer.class.getClassLoader());
        name = p.readString();
    }

    public static HashMap<String, String> getMapProject() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("t._sid", "t._sid AS tsid");
        map.put("t.name", "t.name AS tname");
        return map;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    /**
     * Rejects the empty string with InvalidNameException; a null name fails on length() before
     * that check.
     */
    public void setName(String name) throws InvalidNameException {
        if(name.length() == 0) {
            throw new InvalidNameException("Empty name.");
        }
        this.name = name;
    }

    public Integer getSid() {
        return sid;
    }

    public void setSid(Integer sid) throws InvalidSidException {
        // Zero and negative values are rejected, so setSid(0) throws InvalidSidException; a null
        // argument fails on unboxing.
        if(sid <= 0) {
            throw new InvalidSidException("Not a good sid.");
        }
        this.sid = sid;
    }

    @Override
    public ContentValues toMapping() {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("_sid", sid);
        return values;
    }

    @Override
    public int compareTo(Team another) {
        // Case-sensitive String ordering, so "Zeta" sorts before "alpha" because uppercase letters
        // come first.
        return this.name.toString().compareTo(another.getName().toString());
    }

    @Override
    public boolean equals(Object obj) {
        // Equality depends only on sid; name and id are ignored.
        return ((Team) obj).getSid().equals(this.sid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeValue(sid);
        dest.writeString(name);
    }

    public static Parcelable.Creator<Team> CREATOR = new Parcelable.Creator<Team>() {

        @Override
        public Team createFromParcel(Parcel source) {
            return new Team(source);
        }

        @Override
        public Team[] newArray(int size) {
            return new Team[size];
        }
    };

    public static String[] getColumns() {
        String[] col = {
                "t._sid",
                "t.name",
        };
        return col;
    }

    public static Comparator<Team> COMPARE_BY_NAME_ASC = new Comparator<Team>() {
        public int compare(Team one, Team other) {
            return one.compareTo(other);
        }
    };

}
