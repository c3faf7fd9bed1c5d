/*
 * Holds one player's data, with separate role and price fields per source, plus injury, form and
 * team details. It copies them through a Parcel. The static helpers turn a role position into a
 * string resource id and pick the price that matches a Result source constant. writeToParcel and
 * the Parcel constructor must keep the same field order.
 */
package org.melraren.votifantacalciofantamanager.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.melraren.votifantacalciofantamanager.R;

public class Player implements Parcelable {

    /**
     * Values for role_type in the label helpers: ROLE_SHORT selects the short label, and any other
     * value selects the full one.
     */
    public static final int ROLE_SHORT = 0;
    public static final int ROLE_FULL = 1;

    public Long _id;
    public Integer id;
    public String name;
    public Integer role_fg;
    public Integer role_gs;
    public Integer pid;
    public Integer price_fg;
    public Integer price_gs;
    public Date updated_at;
    public Boolean out;
    public Boolean playmaker;
    public boolean has_stats;
    public boolean injured;
    public String injury_reason;
    public Integer tid;
    public int played;
    public String team_name;
    public String status;
    public String next_opponent;
    public boolean next_opponent_away;
    public String base_avg;
    public String result_avg;
    public String last_five_avg;

    /**
     * These transient fields are not written to the Parcel, so a copied Player has team null and
     * isResultBound false.
     */
    public transient Team team;
    public transient boolean isResultBound;

    /**
     * Maps positions 0 to 3 to plural role label resources; for example, position 2 with ROLE_FULL
     * gives role_full_cens. position must be non-null. Any other position returns 0, which is
     * never a valid resource id, so callers must check for it.
     */
    public static int getRoleLabelPlural(Integer position, Integer role_type) {
        switch (position.intValue()) {
            case 0:
                return (role_type == ROLE_SHORT) ? R.string.role_short_pors : R.string.role_full_pors;
            case 1:
                return (role_type == ROLE_SHORT) ? R.string.role_short_difs : R.string.role_full_difs;
            case 2:
                return (role_type == ROLE_SHORT) ? R.string.role_short_cens : R.string.role_full_cens;
            case 3:
                return (role_type == ROLE_SHORT) ? R.string.role_short_atts : R.string.role_full_atts;
            default:
                break;
        }
        return 0;
    }

    /**
     * Singular counterpart of getRoleLabelPlural, with the same positions, the same role_type rule
     * and the same 0 result for unknown positions.
     */
    public static int getRoleLabel(Integer position, Integer role_type) {
        switch (position.intValue()) {
            case 0:
                return (role_type == ROLE_SHORT) ? R.string.role_short_por : R.string.role_full_por;
            case 1:
                return (role_type == ROLE_SHORT) ? R.string.role_short_dif : R.string.role_full_dif;
            case 2:
                return (role_type == ROLE_SHORT) ? R.string.role_short_cen : R.string.role_full_cen;
            case 3:
                return (role_type == ROLE_SHORT) ? R.string.role_short_att : R.string.role_full_att;
            default:
                break;
        }
        return 0;
    }

    @Override
    public String toString() {
        // Prints only the identity, team, role and price fields.
        final StringBuilder sb = new StringBuilder("Player{");
        sb.append("pid=").append(pid);
        sb.append(", name='").append(name).append('\'');
        sb.append(", out=").append(out);
        sb.append(", tid=").append(tid);
        sb.append(", team_name=").append(team_name);
        sb.append(", role_fg=").append(role_fg);
        sb.append(", role_gs=").append(role_gs);
        sb.append(", price_fg=").append(price_fg);
        sb.append(", price_gs=").append(price_gs);
        sb.append('}');
        return sb.toString();
    }

    /**
     * SOURCE_FG selects price_fg; every other source, including SOURCE_CS, falls back to price_gs.
     * The result may be null because both prices are boxed.
     */
    public static Integer getPrice(Player player, int source) {
        return source == Result.SOURCE_FG ? player.price_fg : player.price_gs;
    }

    public Player() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Boxed fields go through writeValue so nulls are preserved; the Parcel constructor must
        // read in this same sequence.
        dest.writeValue(this._id);
        dest.writeValue(this.id);
        dest.writeString(this.name);
        dest.writeValue(this.role_fg);
        dest.writeValue(this.role_gs);
        dest.writeValue(this.pid);
        dest.writeValue(this.price_fg);
        dest.writeValue(this.price_gs);
        // updated_at is sent as epoch milliseconds, with -1 meaning null.
        dest.writeLong(this.updated_at != null ? this.updated_at.getTime() : -1);
        dest.writeValue(this.out);
        dest.writeValue(this.playmaker);
        // Primitive booleans go as single bytes and read back as true for any nonzero byte.
        dest.writeByte(this.has_stats ? (byte) 1 : (byte) 0);
        dest.writeByte(this.injured ? (byte) 1 : (byte) 0);
        dest.writeString(this.injury_reason);
        dest.writeValue(this.tid);
        dest.writeInt(this.played);
        dest.writeString(this.team_name);
        dest.writeString(this.status);
        dest.writeString(this.next_opponent);
        dest.writeByte(this.next_opponent_away ? (byte) 1 : (byte) 0);
        dest.writeString(this.base_avg);
        dest.writeString(this.result_avg);
        dest.writeString(this.last_five_avg);
    }

    protected Player(Parcel in) {
        this._id = (Long) in.readValue(Long.class.getClassLoader());
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.name = in.readString();
        this.role_fg = (Integer) in.readValue(Integer.class.getClassLoader());
        this.role_gs = (Integer) in.readValue(Integer.class.getClassLoader());
        this.pid = (Integer) in.readValue(Integer.class.getClassLoader());
        this.price_fg = (Integer) in.readValue(Integer.class.getClassLoader());
        this.price_gs = (Integer) in.readValue(Integer.class.getClassLoader());
        long tmpUpdated_at = in.readLong();
        this.updated_at = tmpUpdated_at == -1 ? null : new Date(tmpUpdated_at);
        this.out = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.playmaker = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.has_stats = in.readByte() != 0;
        this.injured = in.readByte() != 0;
        this.injury_reason = in.readString();
        this.tid = (Integer) in.readValue(Integer.class.getClassLoader());
        this.played = in.readInt();
        this.team_name = in.readString();
        this.status = in.readString();
        this.next_opponent = in.readString();
        this.next_opponent_away = in.readByte() != 0;
        this.base_avg = in.readString();
        this.result_avg = in.readString();
        this.last_five_avg = in.readString();
    }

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
