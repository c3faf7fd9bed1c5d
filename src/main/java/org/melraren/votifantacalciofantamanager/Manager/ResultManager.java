/*
 * Reads and writes rows of the results table through a DatabaseHelper. Single rows are created,
 * updated and deleted by _sid, and whole days can be removed. Several join queries over players,
 * teams and starred turn rows into Result objects. The join queries give columns short aliases
 * such as rsid, rbase, rgoals and pg, which build and buildDetails read back, and each non-null
 * stat column becomes a ResultDetails entry. getList instead selects plain column names, which
 * buildDayListRow reads together with the players cache that fetchDayList must load first. synch
 * deletes the stored results of every day found in the fresh items and inserts those items inside
 * one transaction.
 */
package org.melraren.votifantacalciofantamanager.Manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import org.melraren.votifantacalciofantamanager.DatabaseHelper;
import org.melraren.votifantacalciofantamanager.Interface.Manager;
import org.melraren.votifantacalciofantamanager.Interface.Storable;
import org.melraren.votifantacalciofantamanager.Interface.Synchronizable;
import org.melraren.votifantacalciofantamanager.Model.Old.Player;
import org.melraren.votifantacalciofantamanager.Model.Old.Result;
import org.melraren.votifantacalciofantamanager.Model.Old.ResultDetails;
import org.melraren.votifantacalciofantamanager.Model.Old.StarredList;
import org.melraren.votifantacalciofantamanager.Model.Old.Team;
import org.melraren.votifantacalciofantamanager.Utils;

/**
 * Serves as both the CRUD manager and the synchronizer for results, and casts every Storable it is
 * given to Result.
 */
public class ResultManager
        implements Manager, Synchronizable {

    /**
     * Log tag, used only when getResultStatsByPlayer returns null.
     */
    private static final String TAG = "mResult";
    /**
     * Stays null after the no-argument constructor, so every method that touches the database
     * needs an instance built with the DatabaseHelper constructor.
     */
    private DatabaseHelper db = null;
    /**
     * Player cache keyed by player sid, filled by fetchDayList and fetch and read by
     * buildDayListRow.
     */
    private SparseArray<Storable> players;

    public ResultManager() {
    }

    public ResultManager(DatabaseHelper db) {
        this.db = db;
    }

    @Override
    public boolean create(Storable storable) {
        // A null item is rejected before toMapping is called, so nothing is inserted.
        if (storable == null) return false;

        long newRowId;
        ContentValues values = storable.toMapping();
        newRowId = this.db.getWritableDatabase()
                          .insert("results", null, values);
        // SQLite insert returns -1 when the insert fails, so the check against zero turns a
        // failure into false.
        return newRowId > 0L;
    }

    @Override
    public boolean update(Storable storable) {
        String whereClause = "_sid = ?";
        String[] whereArgs = new String[1];

        // The row is matched by the Result sid, so the item passed in must be a Result with a sid
        // set.
        whereArgs[0] = Integer.toString(((Result) storable).getSid());
        ContentValues values = storable.toMapping();
        // _sid is dropped from the new values because it is the key used in the where clause and
        // is not rewritten.
        values.remove("_sid");
        // Only an update that touches exactly one row counts as success; an unknown sid changes
        // zero rows and gives false.
        return this.db.getWritableDatabase()
                      .update("results", values, whereClause, whereArgs) == 1L;
    }

    @Override
    public boolean delete(Storable storable) {
        if (storable == null) return false;

        String whereClause = "_sid = ?";
        String[] whereArgs = new String[1];

        // The row is matched by sid, and any positive number of deleted rows gives true.
        whereArgs[0] = Integer.toString(((Result) storable).getSid());
        long affectedRowsCount = this.db.getWritableDatabase()
                                        .delete("results", whereClause, whereArgs);
        return affectedRowsCount > 0L;
    }

    /**
     * Delete the results related with the day param.
     *
     * @param day day to be deleted
     * @return true if delete was ok
     */
    public boolean deleteDay(int day) {
        String whereClause = "day = ?";
        String[] whereArgs = new String[1];

        whereArgs[0] = Integer.toString(day);
        // The number of deleted rows is ignored, so a day with no stored results still returns
        // true.
        this.db.getWritableDatabase()
               .delete("results", whereClause, whereArgs);
        return true;
    }

    @Override
    public Storable findById(long id) {
        Storable r = null;
        // The aliases here are the names build, TeamManager.build and PlayerManager.build read
        // back, so a renamed alias must be renamed in those readers too.
        String[] columns = {
                "r._sid AS rsid",
                "r.assists AS assists",
                "r.base AS rbase",
                "r.day AS rday",
                "r.goals AS rgoals",
                "r.goals_got AS rgg",
                "r.own_goals AS own_goals",
                "r.penalties AS penalties",
                "r.penalties_got AS pg",
                "r.penalties_mistake AS pm",
                "r.red_cards AS red_cards",
                "r.yellow_cards AS yellow_cards",
                "r.result AS rresult",
                "r._sid AS rsid",
                "p.name AS pname",
                "p.price AS pprice",
                "p.role AS prole",
                "p._sid AS psid",
                "t.name AS tname",
                "t._sid AS tsid",
                "r.player_id AS rpid",
                "p.team_id AS ptid",
                "p.starred AS pstarred",
                "p.titular AS ptitular",
                "p.out AS pout",
                "p.price_fg AS pprice_fg",
                "p.role_fg AS prole_fg",
                "r.played AS played",
                "r.source AS source"
        };
        String[] tables = {
                "players p",
                "results r",
                "teams t"
        };
        // The join conditions use the column aliases rather than table columns, so they depend on
        // the alias names in the list above.
        String where = "psid = rpid AND ptid = tsid AND rsid = ?";
        String sql = Utils.buildSqlQuery(tables, columns, where);

        String[] whereArgs = new String[1];
        whereArgs[0] = Long.toString(id);

        Cursor cursor = this.db.getReadableDatabase()
                               .rawQuery(sql, whereArgs);
        // Only the first matching row is read; when no row matches, null is returned.
        if (cursor.moveToFirst()) {
            r = new Result();
            build(cursor, (Result) r);
        }
        cursor.close();
        return r;
    }

    /**
     * Get the count of Results related to the day param
     *
     * @param day is the result day
     * @return the results count
     */
    public int getResultsCount(Integer day) {
        String[] columns = {
                "COUNT(*) AS rowsCount"
        };

        String where = "day = ?";
        String[] whereParams = new String[1];
        // The day is boxed, so a null argument fails here with a NullPointerException before any
        // query runs.
        whereParams[0] = day.toString();

        Cursor cursor = this.db.getReadableDatabase()
                               .query("results", columns, where, whereParams, null, null, null);

        // COUNT(*) always yields one row, so the zero default only remains if the cursor cannot
        // move to it.
        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(cursor.getColumnIndex("rowsCount"));
            cursor.close();
        }
        return count;
    }

    @Override
    public SparseArray<Storable> findAll() {
        // Returns a new empty array without querying the database.
        return new SparseArray<>();
    }

    @Override
    public SparseArray<Storable> findAll(final String orderBy) {
        // Ignores orderBy and returns a new empty array without querying.
        return new SparseArray<>();
    }

    /**
     * Load the database results list of the day for the given starred list
     *
     * @return the list of Results
     */
    public List<Result> findAllList(StarredList sList, int day) {
        // Same aliases as findById, plus slid and spid from the starred table, which are used to
        // join and filter by list.
        String[] columns = {
                "r._sid AS rsid",
                "r.assists AS assists",
                "r.base AS rbase",
                "r.day AS rday",
                "r.goals AS rgoals",
                "r.goals_got AS rgg",
                "r.own_goals AS own_goals",
                "r.penalties AS penalties",
                "r.penalties_got AS pg",
                "r.penalties_mistake AS pm",
                "r.red_cards AS red_cards",
                "r.yellow_cards AS yellow_cards",
                "r.result AS rresult",
                "r._sid AS rsid",
                "p.name AS pname",
                "p.price AS pprice",
                "p.role AS prole",
                "p._sid AS psid",
                "t.name AS tname",
                "t._sid AS tsid",
                "s.list_id AS slid",
                "r.player_id AS rpid",
                "p.team_id AS ptid",
                "s.player_id AS spid",
                "p.titular AS ptitular",
                "p.starred AS pstarred",
                "p.out AS pout",
                "r.played AS played",
                "p.price_fg AS pprice_fg",
                "p.role_fg AS prole_fg",
                "r.source AS source"
        };

        String[] tables = {
                "results r",
                "teams t",
                "starred s",
                "players p"
        };
        // Keeps only the results of the given day whose player is in the given starred list, with
        // player and team data joined in.
        String where = "psid = rpid AND ptid = tsid AND psid = spid AND rday = ? AND slid = ?";
        // No ordering is passed, so rows come back in the order the database returns them.
        String sql = Utils.buildSqlQuery(tables, columns, where, null);

        String[] whereArgs = new String[2];
        whereArgs[0] = Integer.toString(day);
        whereArgs[1] = sList.getId()
                            .toString();
        Cursor cursor = this.db.getReadableDatabase()
                               .rawQuery(sql, whereArgs);
        return fetchList(cursor);
    }

    /**
     * Same query as the two-argument findAllList, narrowed further to results whose source column
     * equals rSource.
     */
    public List<Result> findAllList(StarredList sList, int day, int rSource) {
        String[] columns = {
                "r._sid AS rsid",
                "r.assists AS assists",
                "r.base AS rbase",
                "r.day AS rday",
                "r.goals AS rgoals",
                "r.goals_got AS rgg",
                "r.own_goals AS own_goals",
                "r.penalties AS penalties",
                "r.penalties_got AS pg",
                "r.penalties_mistake AS pm",
                "r.red_cards AS red_cards",
                "r.yellow_cards AS yellow_cards",
                "r.result AS rresult",
                "r._sid AS rsid",
                "p.name AS pname",
                "p.price AS pprice",
                "p.role AS prole",
                "p._sid AS psid",
                "t.name AS tname",
                "t._sid AS tsid",
                "s.list_id AS slid",
                "r.player_id AS rpid",
                "p.team_id AS ptid",
                "s.player_id AS spid",
                "p.titular AS ptitular",
                "p.starred AS pstarred",
                "p.out AS pout",
                "r.played AS played",
                "p.price_fg AS pprice_fg",
                "p.role_fg AS prole_fg",
                "r.source AS source"
        };

        String[] tables = {
                "results r",
                "teams t",
                "starred s",
                "players p"
        };
        // The extra source condition is the only difference from the two-argument overload.
        String where = "psid = rpid AND ptid = tsid AND psid = spid AND rday = ? AND slid = ? AND source = ?";
        String sql = Utils.buildSqlQuery(tables, columns, where, null);

        String[] whereArgs = new String[3];
        whereArgs[0] = Integer.toString(day);
        whereArgs[1] = sList.getId()
                            .toString();
        whereArgs[2] = Integer.toString(rSource);
        Cursor cursor = this.db.getReadableDatabase()
                               .rawQuery(sql, whereArgs);
        return fetchList(cursor);
    }

    /**
     * Reads the unaliased columns produced by getList; the player comes from the players cache, so
     * fetchDayList must fill that cache first, and a player id missing from it gives a null player.
     */
    private Result buildDayListRow(Cursor c) {
        Result result = new Result();
        // Here psid is r.player_id from getList, used as the key into the players cache.
        result.setPlayer((Player) this.players.get(c.getInt(c.getColumnIndex("psid"))));
        result.setSid(c.getInt(c.getColumnIndex("rsid")));

        // Each stat column becomes a detail only when it is not SQL NULL; the stored text is
        // parsed as a float, so "6.5" gives 6.5f.
        if (c.getString(c.getColumnIndex("base")) != null) {
            Float value = Float.parseFloat(c.getString(c.getColumnIndex("base")));
            ResultDetails detail = new ResultDetails();
            detail.setValue(value);
            detail.setResourceId("base");
            result.addDetail(detail);
        }
        if (c.getString(c.getColumnIndex("goals")) != null) {
            Float value = Float.parseFloat(c.getString(c.getColumnIndex("goals")));
            ResultDetails detail = new ResultDetails();
            detail.setValue(value);
            detail.setResourceId("goals");
            result.addDetail(detail);
        }
        if (c.getString(c.getColumnIndex("penalties")) != null) {
            Float value = Float.parseFloat(c.getString(c.getColumnIndex("penalties")));
            ResultDetails detail = new ResultDetails();
            detail.setValue(value);
            detail.setResourceId("penalties");
            result.addDetail(detail);
        }
        if (c.getString(c.getColumnIndex("assists")) != null) {
            Float value = Float.parseFloat(c.getString(c.getColumnIndex("assists")));
            ResultDetails detail = new ResultDetails();
            detail.setValue(value);
            detail.setResourceId("assists");
            result.addDetail(detail);
        }
        if (c.getString(c.getColumnIndex("penalties_got")) != null) {
            Float value = Float.parseFloat(c.getString(c.getColumnIndex("penalties_got")));
            ResultDetails detail = new ResultDetails();
            detail.setValue(value);
            detail.setResourceId("penalties_got");
            result.addDetail(detail);
        }
        if (c.getString(c.getColumnIndex("goals_got")) != null) {
            Float value = Float.parseFloat(c.getString(c.getColumnIndex("goals_got")));
            ResultDetails detail = new ResultDetails();
            detail.setValue(value);
            detail.setResourceId("goals_got");
            result.addDetail(detail);
        }
        if (c.getString(c.getColumnIndex("penalties_mistake")) != null) {
            Float value = Float.parseFloat(c.getString(c.getColumnIndex("penalties_mistake")));
            ResultDetails detail = new ResultDetails();
            detail.setValue(value);
            detail.setResourceId("penalties_mistake");
            result.addDetail(detail);
        }
        if (c.getString(c.getColumnIndex("yellow_cards")) != null) {
            Float value = Float.parseFloat(c.getString(c.getColumnIndex("yellow_cards")));
            ResultDetails detail = new ResultDetails();
            detail.setValue(value);
            detail.setResourceId("yellow_cards");
            result.addDetail(detail);
        }
        if (c.getString(c.getColumnIndex("red_cards")) != null) {
            Float value = Float.parseFloat(c.getString(c.getColumnIndex("red_cards")));
            ResultDetails detail = new ResultDetails();
            detail.setValue(value);
            detail.setResourceId("red_cards");
            result.addDetail(detail);
        }
        if (c.getString(c.getColumnIndex("own_goals")) != null) {
            Float value = Float.parseFloat(c.getString(c.getColumnIndex("own_goals")));
            ResultDetails detail = new ResultDetails();
            detail.setValue(value);
            detail.setResourceId("own_goals");
            result.addDetail(detail);
        }

        // The result column is the one value that is both set on the Result and added as a detail
        // with resource id "result".
        if (c.getString(c.getColumnIndex("result")) != null) {
            Float value = Float.parseFloat(c.getString(c.getColumnIndex("result")));
            ResultDetails detail = new ResultDetails();
            detail.setValue(value);
            detail.setResourceId("result");
            result.setResult(value);
            result.addDetail(detail);
        }
        return result;
    }

    /**
     * Consumes the cursor from its current position to the end and closes it, so the caller must
     * not use it afterwards.
     */
    public List<Result> fetchDayList(Cursor c, int day) {
        List<Result> resultsList = new ArrayList<>();
        // The players of this day are loaded before any row is built, because buildDayListRow looks
        // each player up in this cache.
        this.players = (new PlayerManager(this.db)).findAll(day);

        // moveToNext from the cursor's initial position before the first row visits every row,
        // starting with the first.
        while (c.moveToNext()) {
            resultsList.add(buildDayListRow(c));
        }
        c.close();
        return resultsList;
    }

    /**
     * Returns every result of one day without any join, so player data comes only from the cache
     * that fetchDayList loads.
     */
    public List<Result> getList(int day) {
        // The plain column names here are the ones buildDayListRow reads; day is an int, so only
        // its digits are inserted into the SQL text.
        String sql = "SELECT r.player_id AS psid, r._sid AS rsid, r.result AS result,"
                + " r.base AS base,"
                + " r.goals AS goals,"
                + " r.assists AS assists,"
                + " r.yellow_cards AS yellow_cards,"
                + " r.red_cards AS red_cards,"
                + " r.own_goals AS own_goals,"
                + " r.penalties_mistake AS penalties_mistake,"
                + " r.penalties_got AS penalties_got,"
                + " r.penalties AS penalties,"
                + " r.goals_got AS goals_got"
                + " FROM results r"
                + " WHERE  r.day = " + day;

        return fetchDayList(this.db.getReadableDatabase()
                                 .rawQuery(sql, null), day);
    }

    public List<Result> getListByTeam(Team t, int day) {
        // Uses the same aliases that build expects, so each row yields a Result with its player
        // and team attached.
        String[] columns = {
                "r._sid AS rsid",
                "r.assists AS assists",
                "r.base AS rbase",
                "r.day AS rday",
                "r.goals AS rgoals",
                "r.goals_got AS rgg",
                "r.own_goals AS own_goals",
                "r.penalties AS penalties",
                "r.penalties_got AS pg",
                "r.penalties_mistake AS pm",
                "r.red_cards AS red_cards",
                "r.yellow_cards AS yellow_cards",
                "r.result AS rresult",
                "r.player_id AS rpid",
                "p.name AS pname",
                "p.price AS pprice",
                "p.role AS prole",
                "p._sid AS psid",
                "p.team_id AS ptid",
                "t.name AS tname",
                "t._sid AS tsid",
                "p.starred AS pstarred",
                "p.titular AS ptitular",
                "p.out AS pout",
                "p.price_fg AS pprice_fg",
                "p.role_fg AS prole_fg",
                "r.played AS played",
                "r.source AS source"
        };

        String[] tables = {
                "players p",
                "results r",
                "teams t"
        };

        // Filters to one day and one team through the player's team_id, and sorts by player name
        // ascending.
        String where = "psid = rpid AND ptid = tsid AND rday = ? AND tsid = ?";
        String orderBy = "pname ASC";
        String sql = Utils.buildSqlQuery(tables, columns, where, orderBy);

        String[] params = new String[2];
        params[0] = Integer.toString(day);
        params[1] = t.getSid()
                     .toString();
        Cursor cursor = this.db.getReadableDatabase()
                               .rawQuery(sql, params);
        return fetchList(cursor);
    }

    public Result getResultStatsByPlayer(Player player, int source) {
        // Aggregates all days for one player and source: count columns are summed while base and
        // result are averaged, so two rows with goals 1 and 2 and base 6 and 7 give rgoals 3 and
        // rbase 6.5.
        String[] columns = {
                "SUM(r.goals) AS rgoals",
                "SUM(r.assists) AS assists",
                "SUM(r.penalties) AS penalties",
                "AVG(r.base) AS rbase",
                "AVG(r.result) AS rresult",
                "SUM(r.penalties_got) AS pg",
                "SUM(r.own_goals) AS own_goals",
                "SUM(r.yellow_cards) AS yellow_cards",
                "SUM(r.red_cards) AS red_cards",
                "SUM(r.penalties_mistake) AS pm",
                "SUM(r.goals_got) AS rgg",
                "r._sid AS rsid",
                "r.player_id AS rpid",
                "SUM(r.played) AS played"
        };
        String[] tables = {
                "results r"
        };
        // The filter refers to the aliases rpid and source, so those names must stay in the column
        // list.
        String sql = Utils.buildSqlQuery(tables, columns, "rpid = ? AND source = ?");

        String[] params = new String[2];
        params[0] = player.getSid().toString();
        params[1] = Integer.toString(source);
        Cursor cursor = this.db.getReadableDatabase()
                               .rawQuery(sql, params);
        Result temp = new Result();
        temp.setPlayer(player);
        // Unlike build, details are added without a played check, because the row holds aggregated
        // values.
        if (cursor.moveToNext()) {
            buildDetails(cursor, temp);
        }
        cursor.close();
        // null is returned only when no details list exists on the Result after the aggregation.
        if (temp.getDetails() != null) {
            return temp;
        }
        Log.v(TAG, "nothing found for " + player.getName());
        return null;
    }

    /**
     * Reads one joined row into the given Result; TeamManager.build and PlayerManager.build read
     * the same cursor, so it needs their aliases, such as tname, tsid and pname.
     */
    private void build(Cursor c, Result objBuilt) {
        Team t = new Team();
        Player p = new Player();
        TeamManager.build(c, t);
        PlayerManager.build(c, p);
        p.setTeam(t);

        objBuilt.setPlayer(p);
        objBuilt.setSid(c.getInt(c.getColumnIndex("rsid")));
        // played counts as true only for the value 1; any other value means not played.
        objBuilt.setHasPlayed(c.getInt(c.getColumnIndex("played")) == 1);
        objBuilt.setSource(c.getInt(c.getColumnIndex("source")));

        // getColumnIndex returns -1 for a column that is absent, so queries without rday leave the
        // day unset.
        int i = c.getColumnIndex("rday");
        if (i != -1) {
            objBuilt.setDay(c.getInt(i));
        }
        // A result that was not played gets no details and no result value from this method.
        if (objBuilt.hasPlayed()) {
            buildDetails(c, objBuilt);
        }
    }

    /**
     * Copies one column into a detail, stored under the resource id given in value, so the column
     * pg is stored as "penalties_got". A column that is absent or SQL NULL is skipped.
     */
    private void setDetail(Cursor c, Result objBuilt, String column, String value) {
        int i = c.getColumnIndex(column);
        if (i != -1) {
            String strValue = c.getString(i);
            if (strValue != null) {
                Float value1 = Float.parseFloat(strValue);
                ResultDetails detail = new ResultDetails();
                detail.setValue(value1);
                detail.setResourceId(value);
                objBuilt.addDetail(detail);
            }
        }
    }

    /**
     * Maps each query alias to its resource id, and details are added in the order of these calls;
     * played is also stored as a detail.
     */
    private void buildDetails(Cursor c, Result objBuilt) {
        setDetail(c, objBuilt, "rbase", "base");
        setDetail(c, objBuilt, "rgoals", "goals");
        setDetail(c, objBuilt, "penalties", "penalties");
        setDetail(c, objBuilt, "assists", "assists");
        setDetail(c, objBuilt, "pg", "penalties_got");
        setDetail(c, objBuilt, "rgg", "goals_got");
        setDetail(c, objBuilt, "pm", "penalties_mistake");
        setDetail(c, objBuilt, "yellow_cards", "yellow_cards");
        setDetail(c, objBuilt, "red_cards", "red_cards");
        setDetail(c, objBuilt, "own_goals", "own_goals");
        setDetail(c, objBuilt, "played", "played");
        // The result alias is handled separately because its value is also set as the Result's own
        // result.
        int x = c.getColumnIndex("rresult");
        if (x != -1) {
            String resStr = c.getString(x);
            if (resStr != null) {
                Float value = Float.parseFloat(resStr);
                ResultDetails detail = new ResultDetails();
                detail.setValue(value);
                detail.setResourceId("result");
                objBuilt.setResult(value);
                objBuilt.addDetail(detail);
            }
        }
    }

    @Override
    public SparseArray<Storable> fetch(Cursor c) {
        // Results are keyed by sid, so when two rows share a sid the later row replaces the
        // earlier one.
        SparseArray<Storable> items = new SparseArray();
        // Refreshes the players cache shared with buildDayListRow, this time using findAll without
        // a day.
        this.players = (new PlayerManager(this.db)).findAll();

        while (c.moveToNext()) {
            Result res = new Result();
            build(c, res);
            items.put(res.getSid(), res);
        }
        c.close();
        return items;
    }

    /**
     * Keeps the cursor order and keeps rows that share a sid; the cursor is closed when the loop
     * ends.
     */
    public ArrayList<Result> fetchList(Cursor c) {
        ArrayList<Result> items = new ArrayList();
        while (c.moveToNext()) {
            Result res = new Result();
            build(c, res);
            items.add(res);
        }
        c.close();
        return items;
    }

    /**
     * Builds each row as build does, then sets its day to the argument, replacing any rday read
     * from the cursor.
     */
    public List<Result> fetchList(Cursor c, int day) {
        List<Result> items = new ArrayList();
        while (c.moveToNext()) {
            Result res = new Result();
            build(c, res);
            res.setDay(day);
            items.add(res);
        }
        c.close();
        return items;
    }

    /**
     * Synchronize the passed list with the db: the stored results of every day found in the
     * passed items are deleted and replaced by the passed items.
     *
     * @param freshItems the new data items you want to synchronize with
     */
    @Override
    public void synch(SparseArray<Storable> freshItems) {
        // Holds the fresh items keyed by sid, so items that share a sid are inserted only once, as
        // the last one put.
        SparseArray<Storable> fresh = new SparseArray();

        // Lists each distinct day once, so items for days 3, 3 and 4 give [3, 4].
        List<Integer> deletedDays = new ArrayList();
        for (int i = 0; i < freshItems.size(); i++) {
            Integer day = ((Result) freshItems.get(freshItems.keyAt(i))).getDay();
            if (!deletedDays.contains(day)) {
                deletedDays.add(day);
            }
        }
        for (int j = 0; j < freshItems.size(); j++) {
            Storable o = freshItems.get(freshItems.keyAt(j));
            // A null entry is logged and skipped, so it is neither inserted nor keyed.
            if (o == null) {
                Utils.log("teamManager", "current is null with key at " + j);
            } else {
                fresh.put(((Result) o).getSid(), o);
            }
        }
        // The deletions and insertions share one transaction; if anything throws before
        // setTransactionSuccessful, endTransaction rolls all of them back.
        try {
            this.db.getWritableDatabase()
                   .beginTransaction();
            // Days are cleared before the inserts, so the rows inserted for those days are not
            // removed by the delete.
            for (int l = 0; l < deletedDays.size(); l++) {
                deleteDay(deletedDays.get(l));
            }
            for (int k = 0; k < fresh.size(); k++) {
                // create reports a failed insert by returning false rather than throwing, so such
                // a failure does not stop the commit.
                create(fresh.get(fresh.keyAt(k)));
            }
            this.db.getWritableDatabase()
                   .setTransactionSuccessful();
        } finally {
            this.db.getWritableDatabase()
                   .endTransaction();
        }
    }

    @Override
    public boolean isNew(Storable newItem, SparseArray<Storable> items) {
        // An item counts as new when its sid is not a key in items.
        return items.indexOfKey(((Result) newItem).getSid()) < 0;
    }

    @Override
    public boolean equals(Storable newItem, SparseArray<Storable> items) {
        // Always returns false, whatever the items contain.
        return false;
    }

    /**
     * Deletes every day from numdayStartVersion up to and including currentDay, so 5 and 7 delete
     * days 5, 6 and 7; a start greater than currentDay deletes nothing.
     */
    public void adjustDayVersion(int numdayStartVersion, int currentDay) {
        int i = numdayStartVersion;
        while (i < currentDay + 1) {
            deleteDay(i);
            i++;
        }
    }
}
