/*
 * Holds one stored version record: last-update numbers for players, results and teams, the current
 * day, a partial-results flag and an align-starred value. toMapping writes all of these except the
 * local id. isPartialResults reads the flag against Result.RESULTS_TMP. The Integer fields may
 * stay null until set, while mAlignStarred is a primitive and is written as 0 when never set.
 */
package org.melraren.votifantacalciofantamanager.Model.Old;

import android.content.ContentValues;

import org.melraren.votifantacalciofantamanager.Interface.Storable;

public class Version extends Storable {

    private long id;
    private Integer last_update_players;
    private Integer last_update_results;
    private Integer last_update_teams;
    private Integer day;
    private Integer partialResults;
    private int mAlignStarred;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public ContentValues toMapping() {
        // Null Integer fields are stored as null column values by ContentValues.put.
        ContentValues cValues = new ContentValues();
        cValues.put("last_update_players", last_update_players);
        cValues.put("last_update_results", last_update_results);
        cValues.put("last_update_teams", last_update_teams);
        cValues.put("partial_results", partialResults);
        cValues.put("day", day);
        cValues.put("align_starred", mAlignStarred);
        return cValues;
    }

    public Integer getLast_update_players() {
        return last_update_players;
    }

    public void setLast_update_players(Integer last_update_players) {
        this.last_update_players = last_update_players;
    }

    public Integer getLast_update_results() {
        return last_update_results;
    }

    public void setLast_update_results(Integer last_update_results) {
        this.last_update_results = last_update_results;
    }

    public Integer getLast_update_teams() {
        return last_update_teams;
    }

    public void setLast_update_teams(Integer last_update_teams) {
        this.last_update_teams = last_update_teams;
    }

    public Integer getDay() {
        return day;
    }

    public void setDay(Integer day) {
        this.day = day;
    }

    public Integer getPartialResults() {
        return partialResults;
    }

    public boolean isPartialResults() {
        // Unboxes partialResults, so it must be set before this is called.
        return (partialResults.intValue() == Result.RESULTS_TMP);
    }

    public void setPartialResults(Integer partialResults) {
        this.partialResults = partialResults;
    }

    public String toString() {
        // Requires day and the three counters to be non-null; day 3, players 10, teams 5, results
        // 7 give "day: 3 | players: 10 | teams: 5 | results: 7".
        String d = "day: " + Integer.toString(day) + " | ";
        String p = "players: " + Integer.toString(last_update_players) + " | ";
        String t = "teams: " + Integer.toString(last_update_teams) + " | ";
        String r = "results: " + Integer.toString(last_update_results);
        return d + p + t + r;
    }

    public int getAlignStarred() {
        return mAlignStarred;
    }

    public void setAlignStarred(int alignStarred) {
        mAlignStarred = alignStarred;
    }
}
