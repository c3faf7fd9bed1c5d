/*
 * Represents a stored player row: identity (id, sid), name, prices, roles, team and flags for
 * titular, starred and out. toMapping turns it into ContentValues for the database, and the column
 * list and alias projection map describe how it is read back. It travels between Android
 * components as a Parcelable whose field order is shared by writeToParcel and the Parcel
 * constructor. Players order by role through compareTo and are equal when their sids match, and
 * static helpers turn a role number into a string resource id.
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
import org.melraren.votifantacalciofantamanager.R;

public class Player extends Storable implements Comparable<Player>, Parcelable {

    /**
     * Mode values for getRoleLabel and getRoleLabelPlural; any mode other than ROLE_SHORT selects
     * the full label.
     */
    public static final int ROLE_SHORT = 0;
    public static final int ROLE_FULL = 1;

    private long id;
    private Integer sid;
    private String name;
    private Integer price;
    private Integer priceFg;
    private Integer role;
    private Integer roleFg;
    private Team team;
    private boolean titular = false;
    private int starred = 0;
    private boolean out;

    /**
     * Sorts ascending by role number; players with the same role compare equal, so a stable sort
     * keeps their existing order.
     */
    public static Comparator<Player> COMPARE_BY_ROLE_ASC = new Comparator<Player>() {
          public int compare(Player one, Player other) {
            return one.compareTo(other);
          }
        };

    public Player() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; boxed Integers go through
     * readValue so a null written there comes back null, and booleans come from a single byte
     * where non-zero means true.
     */
    private Player( Parcel in ) {
        this.id = in.readLong();
        this.sid = (Integer) in.readValue (Integer.class.getClassLoader ());
        this.name = in.readString();
        this.price = (Integer) in.readValue (Integer.class.getClassLoader ());
        this.priceFg = (Integer) in.readValue (Integer.class.getClassLoader ());
        this.role = (Integer) in.readValue (Integer.class.getClassLoader ());
        this.roleFg = (Integer) in.readValue (Integer.class.getClassLoader ());
        this.team = in.readParcelable (Team.class.getClassLoader ());
        this.titular = in.readByte () != 0;
        this.starred = in.readInt ();
        this.out = in.readByte() != 0;
    }

   /**
    * Builds a projection map from each qualified column to a select expression with a p-prefixed
    * alias, so p.name is returned as the column pname; a new map is built on each call.
    */
   public static HashMap<String, String> getMapProject() {

       HashMap<String, String> projectionMap = new HashMap<String, String>();

       projectionMap.put( "p._sid", "p._sid AS psid" );
       projectionMap.put( "p.name", "p.name AS pname" );
       projectionMap.put( "p.price", "p.price AS pprice" );
       projectionMap.put( "p.price_fg", "p.price_fg AS pprice_fg" );
       projectionMap.put( "p.role", "p.role AS prole" );
       projectionMap.put( "p.role_fg", "p.role_fg AS prole_fg" );
       projectionMap.put( "p.titular", "p.titular AS ptitular" );
       projectionMap.put( "p.starred", "p.starred AS pstarred" );
       projectionMap.put( "p.out", "p.out AS pout" );

       return projectionMap;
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
     * Rejects an empty name with InvalidNameException, whose message names only the class.
     */
    public void setName(String name) throws InvalidNameException {
        if(name.length() == 0) throw new InvalidNameException("[Player]");
        this.name = name;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public Integer getRole() {
        return role;
    }

    public void setRole(Integer role) {
        this.role = role;
    }

    public Team getTeam() {
        return team;
    }

    /**
     * A null team is refused here because toMapping reads the team's sid.
     */
    public void setTeam(Team team) throws NullPointerException {
        if(team==null) throw new NullPointerException("[Player]");
        this.team = team;
    }
    public Integer getSid() {
        return sid;
    }

    /**
     * Only positive sids are accepted: 0 or -3 throws InvalidSidException, while 12 is stored.
     */
    public void setSid(Integer sid) throws InvalidSidException {
        if(sid <= 0) throw new InvalidSidException("[Player]");
        this.sid = sid;
    }

    @Override
    public boolean equals(Object o) {
        // Any failure, such as o being another type, o being null or o's sid being null, is caught
        // and treated as not equal; otherwise sids alone decide, so two players with sid 7 are
        // equal whatever their names.
        try {
            Player p = (Player) o;
            return p.getSid().equals(this.sid);
        }
        catch (Exception e) { return false; }

    }

    @Override
    public ContentValues toMapping() {

        // Builds the row for the player table: team_id comes from the team's sid, titular is put
        // as a boolean and out as 1 or 0; id is not part of the mapping.
        ContentValues v = new ContentValues();
        v.put("_sid", sid);
        v.put("name", name);
        v.put("price", price);
        v.put("price_fg", priceFg);
        v.put("role", role);
        v.put("role_fg", roleFg);
        v.put("team_id", team.getSid());
        v.put("titular", titular);
        v.put("starred", starred);
        v.put("out", out ? 1 : 0);
        return v;
    }

    @Override
    public int compareTo(Player another) {
        // Orders by role number ascending: a role 1 player against a role 3 player gives -1.
        if(this.role < another.getRole()) return -1;
        if(this.role == another.getRole()) return 0;
        return 1;
    }
    public boolean isTitular() {
        return titular;
    }

    public void setTitular(boolean titular) {
        this.titular = titular;
    }

    public int getStarred() {
        return starred;
    }

    public void setStarred(int starredCount) {
        this.starred = starredCount;
    }

    public boolean isOut() {
        return out;
    }

    public void setOut(boolean out) {
        this.out = out;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract with the Parcel constructor; adding or moving a field
        // means changing both together.
        dest.writeLong(this.id);
        dest.writeValue (this.sid);
        dest.writeString (this.name);
        dest.writeValue (this.price);
        dest.writeValue (this.priceFg);
        dest.writeValue (this.role);
        dest.writeValue (this.roleFg);
        dest.writeParcelable (this.team, flags);
        dest.writeByte (this.titular ? (byte) 1 : (byte) 0);
        dest.writeInt (this.starred);
        dest.writeByte(this.out ? (byte) 1 : (byte) 0);
    }

    public Integer getPriceFg() {
        return priceFg;
    }

    public void setPriceFg(Integer priceFg) {
        this.priceFg = priceFg;
    }

    public Integer getRoleFg() {
        return roleFg;
    }

    public void setRoleFg(Integer roleFg) {
        this.roleFg = roleFg;
    }

    public static Parcelable.Creator<Player> CREATOR = new Parcelable.Creator<Player>() {
        public Player createFromParcel(Parcel source) {
            return new Player(source);
        }

        public Player[] newArray(int size) {
            return new Player[size];
        }
    };

    /**
     * Maps roles 0 to 3 to the plural string resource for that role in the chosen mode, and any
     * other role to 0. For example role 1 with ROLE_SHORT gives R.string.role_short_difs.
     */
    public static int getRoleLabelPlural(Integer role, Integer mode) {
        switch (role) {
            case 0:
                return mode==ROLE_SHORT ? R.string.role_short_pors : R.string.role_full_pors;
            case 1:
                return mode==ROLE_SHORT ? R.string.role_short_difs : R.string.role_full_difs;
            case 2:
                return mode==ROLE_SHORT ? R.string.role_short_cens : R.string.role_full_cens;
            case 3:
                return mode==ROLE_SHORT ? R.string.role_short_atts : R.string.role_full_atts;
        }
        return 0;
    }

    /**
     * Same mapping as getRoleLabelPlural but to singular labels: role 3 with ROLE_FULL gives
     * R.string.role_full_att.
     */
    public static int getRoleLabel(Integer role, Integer mode) {
        switch (role) {
            case 0:
                return mode==ROLE_SHORT ? R.string.role_short_por : R.string.role_full_por;
            case 1:
                return mode==ROLE_SHORT ? R.string.role_short_dif : R.string.role_full_dif;
            case 2:
                return mode==ROLE_SHORT ? R.string.role_short_cen : R.string.role_full_cen;
            case 3:
                return mode==ROLE_SHORT ? R.string.role_short_att : R.string.role_full_att;
        }
        return 0;
    }

    /**
     * The qualified player columns for a query, the same nine that getMapProject has keys for.
     */
    public static String[] getColumns() {
        return new String[] {
                "p._sid",
                "p.name",
                "p.price",
                "p.price_fg",
                "p.role",
                "p.role_fg",
                "p.titular",
                "p.starred",
                "p.out"
        };
    }
}
