/*
 * Represents one player's vote for a day: a sid, the Player and Team it belongs to, base and final
 * scores, a list of ResultDetails, whether the player played, and a source. toMapping turns it
 * into ContentValues where each detail becomes its own column, while the static column arrays and
 * projection map describe how rows are read back. The Parcel constructor reads fields in the order
 * writeToParcel writes them. Comparators sort by score in either direction, by the player's role
 * or by the player's name, and helpers classify the score against 6.
 */
package org.melraren.votifantacalciofantamanager.Model.Old;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.melraren.votifantacalciofantamanager.Interface.Storable;

public class Result extends Storable implements Comparable<Result>, Parcelable {

    public static int RESULTS_FULL = 1;
    public static int RESULTS_TMP = 0;
    public static final int SOURCE_FG = 1;
    public static final int SOURCE_GS = 2;

    private static final String TAG = "Result";

    private long id;
    private Integer sid;
    private Player player;
    private Team team;
    private Integer day;
    private float base = 0;
    private float result = 0;
    /**
     * Starts empty, so addDetail works on a new Result; setDetails replaces the list with whatever
     * is passed, including null.
     */
    private List<ResultDetails> details = new ArrayList<ResultDetails>();
    private boolean hasPlayed = false;
    private int source;

    /**
     * Highest score first, through compareTo: 7.5 against 6 gives -1, so 7.5 comes before 6.
     */
    public static Comparator<Result> COMPARE_BY_RESULT_DESC = new Comparator<Result>() {
        public int compare(Result one, Result other) {
            return one.compareTo(other);
        }
    };

    /**
     * Lowest score first, through compareToAsc.
     */
    public static Comparator<Result> COMPARE_BY_RESULT_ASC = new Comparator<Result>() {
        public int compare(Result one, Result other) {
            return one.compareToAsc(other);
        }
    };

    /**
     * By the player's role, ascending; both results need a player.
     */
    public static Comparator<Result> COMPARE_BY_PLAYER_ROLE_ASC = new Comparator<Result>() {
        public int compare(Result one, Result other) {
            return one.comparePerRoleAsc(other);
        }
    };
    /**
     * By player name in natural String order, which is case-sensitive, so 'Zeta' sorts before
     * 'alpha'.
     */
    public static Comparator<Result> COMPARE_BY_PLAYER_NAME_ASC = new Comparator<Result>() {
        public int compare(Result one, Result other) {
            return one.comparePerPlayerNameAsc(other);
        }
    };

    public Result() {
    }

    /**
     * Mirrors writeToParcel field by field; details is created first because readList fills an
     * existing list rather than returning one.
     */
    private Result( Parcel in ) {
        this.id = in.readLong();
        this.sid = (Integer) in.readValue (Integer.class.getClassLoader ());
        this.player = in.readParcelable (Player.class.getClassLoader ());
        this.team = in.readParcelable (Team.class.getClassLoader ());
        this.day = (Integer) in.readValue (Integer.class.getClassLoader ());
        this.base = in.readFloat ();
        this.result = in.readFloat ();
        this.details = new ArrayList<ResultDetails> ();
        in.readList(this.details, ResultDetails.class.getClassLoader ());
        this.hasPlayed = in.readByte() != 0;
        this.source = in.readInt();
    }

    /**
     * Maps each qualified result column to a select expression with its alias; most aliases carry
     * an r prefix, but some, such as assists or played, keep the bare column name, and r.goals_got
     * comes out as rgg.
     */
    public static HashMap<String, String> getMapProject() {

        HashMap<String, String> projectionMap = new HashMap<String, String>();

        projectionMap.put("r.assists", "r.assists AS assists");
        projectionMap.put("r.result", "r.result AS rresult");
        projectionMap.put("r.base", "r.base AS rbase");
        projectionMap.put("r.day", "r.day AS rday");
        projectionMap.put("r.goals", "r.goals AS rgoals");
        projectionMap.put("r.goals_got", "r.goals_got AS rgg");
        projectionMap.put("r.own_goals", "r.own_goals AS own_goals");
        projectionMap.put("r.penalties", "r.penalties AS penalties");
        projectionMap.put("r.penalties_got", "r.penalties_got AS pg");
        projectionMap.put("r.penalties_mistake", "r.penalties_mistake AS pm");
        projectionMap.put("r.red_cards", "r.red_cards AS red_cards");
        projectionMap.put("r.yellow_cards", "r.yellow_cards AS yellow_cards");
        projectionMap.put("r._sid", "r._sid AS rsid");
        projectionMap.put("r.played", "r.played AS played");
        projectionMap.put("r.source", "r.source AS source");

        return projectionMap;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Integer getSid() {
        return sid;
    }

    public void setSid(Integer sid) {
        this.sid = sid;
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player p) {
        this.player = p;
    }

    public Team getTeam() {
        return team;
    }

    public void setTeam(Team team) {
        this.team = team;
    }

    public Integer getDay() {
        return day;
    }

    public void setDay(Integer day) {
        this.day = day;
    }

    public float getBase() {
        return base;
    }

    public void setBase(float base) {
        this.base = base;
    }

    public float getResult() {
        return result;
    }

    public void setResult(float result) {
        this.result = result;
    }

    public void setHasPlayed(boolean hasPlayed) {
        this.hasPlayed = hasPlayed;
    }

    public List<ResultDetails> getDetails() {
        return this.details;
    }

    public void setDetails(List<ResultDetails> details) {
        this.details = details;
    }

    /**
     * Returns the same list object as getDetails, not a copy.
     */
    public List<ResultDetails> getDetailsForDialog() {
        return details;
    }

    /**
     * Appends to the live list and returns it; a null list set through setDetails makes this throw
     * NullPointerException.
     */
    public List<ResultDetails> addDetail(ResultDetails details) {
        this.details.add(details);
        return this.details;
    }

    @Override
    public int compareTo(Result another) {
        // A higher result returns -1, giving descending order; exact float equality decides ties,
        // so 6.0 against 6.0 returns 0.
        if(this.result > another.getResult()) return -1;
        if(this.result == another.getResult()) return 0;
        return 1;
    }

    public int compareToAsc(Result another) {
        if(this.result < another.getResult()) return -1;
        if(this.result == another.getResult()) return 0;
        return 1;
    }

    /**
     * Role comparison that mirrors Player.compareTo, reading the role from each result's player.
     */
    public int comparePerRoleAsc(Result another) {
        if(this.player.getRole() < another.getPlayer().getRole()) return -1;
        if(this.player.getRole() == another.getPlayer().getRole()) return 0;
        return 1;
    }

    public int comparePerPlayerNameAsc(Result another) {
        // Compares names with String.compareTo; getName already returns a String, so toString
        // changes nothing.
        return this.player.getName().toString().compareTo(another.getPlayer().getName().toString());
    }

    @Override
    public ContentValues toMapping() {

        // Writes the identifying columns, with played stored as 1 or 0, then one column per detail
        // using its key as the column name. result and base are not put directly, so they reach
        // the row only through a detail with that key. A detail whose key repeats an earlier
        // column replaces its value, since ContentValues keeps one value per key.
        ContentValues v = new ContentValues();
        v.put("_sid", sid);
        v.put("player_id", player.getSid());
        v.put("day", day);
        v.put("played", hasPlayed ? 1 : 0);
        v.put("source", source);
        if (details.size() > 0) {
            for (ResultDetails d : details) {
                v.put(d.getKey(), d.getValue());
            }
        }
        return v;
    }

    public boolean isPositive() {
        // 6 is the pivot: 6.5 is positive, 6 is a pair and 5.5 is negative, and because
        // Float.compare is total, exactly one of the three holds for any value.
        return Float.compare(result, 6f) > 0;
    }

    public boolean isPair() {
        return Float.compare(result, 6f) == 0;
    }

    public boolean isNegative() {
        return Float.compare(result, 6f) < 0;
    }

    public boolean hasPlayed() {
        return hasPlayed;
    }

    public boolean hasAssist() {
        // Only a result whose player played counts; the presence of an assists key is enough and
        // its value is not read.
        if (details != null && hasPlayed) {
            for (ResultDetails d : details) {
                if (d.getKey().equals("assists")) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasGoals() {
        if (details != null && hasPlayed) {
            for (ResultDetails d : details) {
                String key = d.getKey();
                // A penalties key counts as a goal too, so a player with only penalties has goals;
                // as with assists, the value is not read.
                if (key.equals("goals") || key.equals("penalties")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor; details goes through writeList, so
        // each element must be a type Parcel.writeValue can handle.
        dest.writeLong(this.id);
        dest.writeValue (this.sid);
        dest.writeParcelable (this.player, flags);
        dest.writeParcelable (this.team, flags);
        dest.writeValue (this.day);
        dest.writeFloat (this.base);
        dest.writeFloat (this.result);
        dest.writeList (this.details);
        dest.writeByte(this.hasPlayed ? (byte)1 : (byte)0);
        dest.writeInt(this.source);
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public static Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
        public Result createFromParcel(Parcel source) {
            return new Result(source);
        }

        public Result[] newArray(int size) {
            return new Result[size];
        }
    };

    /**
     * A shorter column list than getColumnsFull, leaving out base, goals_got, own_goals,
     * penalties_got, penalties_mistake and both card columns.
     */
    public static String[] getColumns() {
        return new String[] {
                "r.result",
                "r.day",
                "r.penalties",
                "r.goals",
                "r.assists",
                "r._sid",
                "r.played",
                "r.source"
        };
    }

    /**
     * Exactly the fifteen columns that getMapProject has keys for.
     */
    public static String[] getColumnsFull() {
        return new String[] {
                "r.assists",
                "r.result",
                "r.base",
                "r.day",
                "r.goals",
                "r.goals_got",
                "r.own_goals",
                "r.penalties",
                "r.penalties_got",
                "r.penalties_mistake",
                "r.red_cards",
                "r.yellow_cards",
                "r._sid",
                "r.played",
                "r.source"
        };
    }
}
