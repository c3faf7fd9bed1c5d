/*
 * Reads and writes player rows of the players table, always joined to their team, and turns them
 * into Player objects. Each query builds an aliased SELECT with Utils.buildSqlQuery and runs it
 * raw. It then hands the cursor to fetch, which gives a sparse array keyed by sid, or to
 * fetchList, which gives an ordered list. Both call TeamManager.build and build on each row, so
 * every query must select the aliases those builders read (psid, pname, tname, tsid and so on).
 * synch takes a snapshot with findAll, sorts fresh players with isNew and then equals, and inserts
 * or updates them in one transaction. setTitulars rewrites the titular flags in one transaction
 * too.
 */
package org.melraren.votifantacalciofantamanager.Manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Html;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import org.melraren.votifantacalciofantamanager.Component.Stats.Model.PlayerStat;
import org.melraren.votifantacalciofantamanager.DatabaseHelper;
import org.melraren.votifantacalciofantamanager.Interface.Invalidable;
import org.melraren.votifantacalciofantamanager.Interface.Manager;
import org.melraren.votifantacalciofantamanager.Interface.Storable;
import org.melraren.votifantacalciofantamanager.Interface.Synchronizable;
import org.melraren.votifantacalciofantamanager.InvalidNameException;
import org.melraren.votifantacalciofantamanager.InvalidSidException;
import org.melraren.votifantacalciofantamanager.Model.Old.Player;
import org.melraren.votifantacalciofantamanager.Model.Old.StarredList;
import org.melraren.votifantacalciofantamanager.Model.Old.Team;
import org.melraren.votifantacalciofantamanager.Model.Result;
import org.melraren.votifantacalciofantamanager.Utils;

public class PlayerManager implements Manager, Synchronizable, Invalidable {

    private static final String TAG = "PlayerManager";
    private static final int EXPECTED_INVALIDATION_ITEMS_COUNT = 300;

    private SparseArray<Storable> teams;

    /**
     * Set only by the one-argument constructor; every query and write method below dereferences
     * it.
     */
    private DatabaseHelper db = null;

    public PlayerManager() {
    }

    public PlayerManager(DatabaseHelper db) {
        this.db = db;
    }

    /**
     * Fills p from the cursor's current row using the aliased column names, so the cursor must
     * already be positioned on a row. Integer 1 maps to true for titular and out. If setSid or
     * setName throws, the catch swallows it and the later setters are skipped, leaving p partly
     * filled.
     */
    public static void build(Cursor c, Player p) {
        try {
            p.setSid(c.getInt(c.getColumnIndex("psid")));
            p.setName(c.getString(c.getColumnIndex("pname")));
            p.setPrice(c.getInt(c.getColumnIndex("pprice")));
            p.setPriceFg(c.getInt(c.getColumnIndex("pprice_fg")));
            p.setRole(c.getInt(c.getColumnIndex("prole")));
            p.setRoleFg(c.getInt(c.getColumnIndex("prole_fg")));
            p.setTitular(c.getInt(c.getColumnIndex("ptitular")) == 1);
            p.setStarred(c.getInt(c.getColumnIndex("pstarred")));
            p.setOut(c.getInt(c.getColumnIndex("pout")) == 1);
        } catch (InvalidSidException e) {
        } catch (InvalidNameException e) {
        }
    }

    /**
     * Only SOURCE_FG picks the fg value; every other source, CS included, gets the gs value.
     */
    public static Integer getRole(Result result) {
        return (result.source.intValue() == Result.SOURCE_FG) ? result.player.role_fg : result.player.role_gs;
    }

    public static Integer getPrice(Result result) {
        return (result.source.intValue() == Result.SOURCE_FG) ? result.player.price_fg : result.player.price_gs;
    }

    public static Integer getPrice(PlayerStat result) {
        return (result.getSource() == Result.SOURCE_FG) ? result.getPlayer().price_fg : result.getPlayer().price_gs;
    }

    /**
     * Same choice as the overloads above, but for the newer Model.Player type and an explicit
     * source.
     */
    public static Integer getPrice(org.melraren.votifantacalciofantamanager.Model.Player player, int source) {
        return (source == Result.SOURCE_FG) ? player.price_fg : player.price_gs;
    }

    @Override
    public boolean create(Storable s) {
        long id = -1;

        // Get the database for writing
        SQLiteDatabase db = this.db.getWritableDatabase();
        ContentValues values = s.toMapping();
        // SQLiteDatabase.insert returns -1 on failure, so the check below turns that into false.
        id = db.insert("players", null, values);

        return id > 0;
    }

    @Override
    public boolean update(Storable s) {
        String where = "_sid = ?";
        Player p = (Player) s;
        // Rows are matched by the player's sid, not by a local row id.
        String[] selectionArgs = {Integer.toString(p.getSid())};

        // Getting the database for writing
        SQLiteDatabase db = this.db.getWritableDatabase();

        ContentValues values = s.toMapping();
        // Need to remove the player sid from the content values, otherwise it would be updated
        // to the same value
        values.remove("_sid");
        long result = db.update("players", values, where, selectionArgs);

        // True only when exactly one row changed: no match reports false, and so do duplicate
        // sids.
        return result == 1;
    }

    @Override
    public boolean delete(Storable s) {
        String where = "_sid = ?";
        Player p = (Player) s;
        String[] selectionArgs = {Integer.toString(p.getSid())};
        // Getting the database for writing
        SQLiteDatabase db = this.db.getWritableDatabase();

        // True when at least one row was removed.
        return db.delete("players", where, selectionArgs) > 0;
    }

    @Override
    public Storable findById(long id) {
        String[] selectionArgs;
        Player player;

        String[] tables = {"players p", "teams t"};
        String sFields[] = {"p.name AS pname",
                "p.price AS pprice",
                "p.role AS prole",
                "p._sid AS psid",
                "t.name AS tname",
                "t._sid AS tsid",
                "p.team_id AS ptid",
                "p.starred AS pstarred",
                "p.out AS pout",
                "p.titular AS ptitular",
                "p.price_fg AS pprice_fg",
                "p.role_fg AS prole_fg"};
        // The id is compared with the player's sid alias. ptid = tsid is the join, so a player
        // whose team row is missing is not found.
        String sWhereCondition = "ptid = tsid AND psid = ?";
        String query = Utils.buildSqlQuery(tables, sFields, sWhereCondition);
        selectionArgs = new String[1];
        selectionArgs[0] = Long.toString(id);

        SQLiteDatabase database = db.getReadableDatabase();
        Cursor c = database.rawQuery(query, selectionArgs);

        // An empty result gives null. The cursor is closed on both paths.
        if (c.moveToFirst()) {
            Team team = new Team();
            // The team is built from the same joined row before the player, then attached to it.
            TeamManager.build(c, team);

            player = new Player();
            player.setTeam(team);
            build(c, player);
            c.close();
            return player;
        }
        c.close();
        return null;
    }

    @Override
    public SparseArray<Storable> findAll() {
        String query = "";

        String[] tables = {"players p", "teams t"};
        String sFields[] = {"p.name AS pname",
                "p.price AS pprice",
                "p.role AS prole",
                "p._sid AS psid",
                "p.titular AS ptitular",
                "t.name AS tname",
                "t._sid AS tsid",
                "p.team_id AS ptid",
                "p.starred AS pstarred",
                "p.out AS pout",
                "p.price_fg AS pprice_fg",
                "p.role_fg AS prole_fg"};
        // Used to join players with their teams
        String sWhereCondition = "ptid = tsid";
        // Inner join through the WHERE clause: players without a matching team row are left out.
        query = Utils.buildSqlQuery(tables, sFields, sWhereCondition);

        SQLiteDatabase database = db.getReadableDatabase();
        Cursor c = database.rawQuery(query, null);
        return fetch(c);
    }

    /**
     * Get the players having at least one result
     *
     * @param day not used
     * @return The players with results
     */
    public SparseArray<Storable> findAll(int day) {
        String query = "";

        String[] tables = {"players p", "teams t"};
        String sFields[] = {"p.name AS pname",
                "p.price AS pprice",
                "p.role AS prole",
                "p._sid AS psid",
                "p.titular AS ptitular",
                "t.name AS tname",
                "t._sid AS tsid",
                "p.team_id AS ptid",
                "p.starred AS pstarred",
                "p.out AS pout",
                "p.role_fg AS prole_fg",
                "p.price_fg AS pprice_fg"};
        // Used to join players with their teams
        String sWhereCondition = "ptid = tsid AND";
        // Keeps only players with at least one row in results.
        sWhereCondition += " EXISTS ( SELECT * FROM results r WHERE r.player_id = p._sid)";

        query = Utils.buildSqlQuery(tables, sFields, sWhereCondition);
        SQLiteDatabase database = db.getReadableDatabase();
        Cursor c = database.rawQuery(query, null);

        return fetch(c);
    }

    public SparseArray<Storable> findAll(StarredList sl) {
        String query = "";

        String[] tables = {"players p", "teams t", "starred s", "starred_lists sl"};
        String sFields[] = {"p.name AS pname",
                "p.price AS pprice",
                "p.role AS prole",
                "p._sid AS psid",
                "t.name AS tname",
                "t._sid AS tsid",
                "sl._id AS slid",
                "s.player_id AS spid",
                "p.team_id AS ptid",
                "p.titular AS ptitular",
                "p.starred AS pstarred",
                "p.out AS pout",
                "p.price_fg AS pprice_fg",
                "p.role_fg AS prole_fg"};
        // Four-way join restricted to one list. sl.getId() must be non-null because it is bound as
        // the slid parameter.
        String sWhereCondition = "psid = spid AND ptid = tsid AND s.list_id = sl._id AND slid = ?";
        query = Utils.buildSqlQuery(tables, sFields, sWhereCondition);
        SQLiteDatabase database = db.getReadableDatabase();
        Cursor c = database.rawQuery(query, new String[]{sl.getId().toString()});

        return fetch(c);
    }

    public List<String> findAllStarred() {
        String[] tables = {"players p", "teams t", "starred s"};
        String[] sFields = {"p.name AS pname",
                "p.price AS pprice",
                "p.role AS prole",
                "p._sid AS psid",
                "p.titular AS ptitular",
                "t.name AS tname",
                "t._sid AS tsid",
                "s.list_id AS slid",
                "p._sid AS psid",
                "s.player_id AS spid",
                "p.team_id AS ptid",
                "p.starred AS pstarred",
                "p.out AS pout",
                "p.price_fg AS pprice_fg",
                "p.role_fg AS prole_fg"};
        // Not limited to one list, so a player starred in several lists appears once per list and
        // its name repeats in the result.
        String whereCondition = "psid = spid AND ptid = tsid ";
        String query = Utils.buildSqlQuery(tables, sFields, whereCondition);
        SQLiteDatabase database = db.getReadableDatabase();
        Cursor c = database.rawQuery(query, null);
        List<Player> players = fetchList(c);
        List<String> playersNames = new ArrayList<String>(players.size());
        for (Player p : players) {
            playersNames.add(p.getName());
        }
        return playersNames;
    }

    @Override
    public SparseArray<Storable> findAll(String sortOrder) {
        String query = "";

        String[] tables = {"players p", "teams t"};
        String sFields[] = {"p.name AS pname",
                "p.price AS pprice",
                "p.role AS prole",
                "p._sid AS psid",
                "p.titular AS ptitular",
                "t.name AS tname",
                "t._sid AS tsid",
                "p.team_id AS ptid",
                "p.starred AS pstarred",
                "p.out AS pout",
                "p.price_fg AS pprice_fg",
                "p.role_fg AS prole_fg"};
        // Used to join players with their teams
        String sWhereCondition = "ptid = tsid";
        query = Utils.buildSqlQuery(tables, sFields, sWhereCondition);
        // sortOrder is appended as given after a space, so the caller must pass the whole clause
        // text.
        query += " " + sortOrder;

        SQLiteDatabase database = db.getReadableDatabase();
        Cursor c = database.rawQuery(query, null);

        return fetch(c);
    }

    public List<Player> findAllList(StarredList l) {
        String query = "";

        String[] tables = {"players p", "teams t", "starred s"};
        String sFields[] = {"p.name AS pname",
                "p.price AS pprice",
                "p.role AS prole",
                "p._sid AS psid",
                "p.titular AS ptitular",
                "t.name AS tname",
                "t._sid AS tsid",
                "s.list_id AS slid",
                "p._sid AS psid",
                "s.player_id AS spid",
                "p.team_id AS ptid",
                "p.starred AS pstarred",
                "p.out AS pout",
                "p.price_fg AS pprice_fg",
                "p.role_fg AS prole_fg"};
        // slid is the alias of s.list_id, so this filters the starred rows to one list. l.getId()
        // must be non-null.
        String sWhereCondition = "psid = spid AND ptid = tsid AND slid = ?";
        query = Utils.buildSqlQuery(tables, sFields, sWhereCondition);
        SQLiteDatabase database = db.getReadableDatabase();
        Cursor c = database.rawQuery(query, new String[]{l.getId().toString()});

        return fetchList(c);
    }

    public List<Player> findAllList() {
        String query = "";

        String[] tables = {"players p", "teams t"};
        String[] sFields = {"p.name AS pname",
                "p.price AS pprice",
                "p.role AS prole",
                "p._sid AS psid",
                "p.team_id AS ptid",
                "p.titular AS ptitular",
                "t.name AS tname",
                "t._sid AS tsid",
                "p.starred AS pstarred",
                "p.out AS pout",
                "p.price_fg AS pprice_fg",
                "p.role_fg AS prole_fg"};
        String whereClause = "ptid = tsid";
        query = Utils.buildSqlQuery(tables, sFields, whereClause, "pname");
        SQLiteDatabase database = db.getReadableDatabase();
        Cursor c = database.rawQuery(query, null);

        return fetchList(c);
    }

    public List<Player> findAll(Team t) {
        String query = "";

        String[] tables = {"players p", "teams t"};
        String[] sFields = {"p.name AS pname",
                "p.price AS pprice",
                "p.role AS prole",
                "p._sid AS psid",
                "p.team_id AS ptid",
                "t.name AS tname",
                "t._sid AS tsid",
                "p.titular AS ptitular",
                "p.starred AS pstarred",
                "p.out AS pout",
                "p.price_fg AS pprice_fg",
                "p.role_fg AS prole_fg"};
        // Used to join players with their teams
        String whereCond = "ptid = tsid AND tsid = ?";
        query = Utils.buildSqlQuery(tables, sFields, whereCond, "prole ASC ");
        SQLiteDatabase database = db.getReadableDatabase();
        // t.getSid() must be non-null because it is bound as the team parameter.
        Cursor c = database.rawQuery(query, new String[]{t.getSid().toString()});

        return fetchList(c);
    }

    @Override
    public SparseArray<Storable> fetch(Cursor c) {
        Team t;
        Player p;
        SparseArray<Storable> players = new SparseArray<Storable>();

        // moveToNext starts from before the first row, so the cursor must be fresh.
        // SparseArray.put replaces entries, so rows with the same sid collapse and the last one
        // wins.
        while (c.moveToNext()) {
            t = new Team();
            p = new Player();
            TeamManager.build(c, t);
            build(c, p);

            p.setTeam(t);
            players.put(p.getSid(), p);
        }
        // The cursor is consumed and closed here; callers must not reuse it.
        c.close();
        return players;
    }

    public List<Player> fetchList(Cursor c) {
        Team t;
        Player p;
        List<Player> players = new ArrayList<Player>();

        // Unlike fetch, every row is kept in cursor order and duplicates stay.
        while (c.moveToNext()) {
            t = new Team();
            p = new Player();
            TeamManager.build(c, t);
            build(c, p);

            p.setTeam(t);
            players.add(p);
        }
        c.close();
        return players;
    }

    /**
     * Classifies each fresh player against the stored snapshot. If its sid is absent it is
     * inserted. If it is present but differs it is updated. Identical players are skipped. equals
     * copies the stored starred value onto the fresh object before comparing, so that value
     * travels with it into update.
     */
    @Override
    public void synch(SparseArray<Storable> freshItems) {
        // Get the players from the database
        SparseArray<Storable> dbPlayers = findAll();

        SparseArray<Storable> insertionCandidates = new SparseArray<Storable>();
        SparseArray<Storable> updateCandidate = new SparseArray<Storable>();

        Utils.log(TAG, "Found " + dbPlayers.size() + " players in db");

        Player s;
        for (int i = 0; i < freshItems.size(); i++) {
            s = (Player) freshItems.get(freshItems.keyAt(i));
            // isNew must run first: equals looks the sid up in dbPlayers and needs the stored
            // player to exist.
            if (isNew(s, dbPlayers)) {
                insertionCandidates.put(s.getSid(), s);
            } else if (!this.equals(s, dbPlayers)) {
                updateCandidate.put(s.getSid(), s);
            }
        }

        try {
            // create and update fetch the writable database again. Their writes fall inside this
            // transaction as long as the helper returns the same database object.
            this.db.getWritableDatabase().beginTransaction();
            // Creating those players which wasn't on the DB before
            int i = 0;
            int total = insertionCandidates.size();
            Utils.log(TAG, "Creating " + total + " players.");
            if (total > 0) {
                for (i = 0; i < total; i++) {
                    // The return values of create and update are not checked; only an exception
                    // stops the batch.
                    this.create((Player) insertionCandidates.get(insertionCandidates.keyAt(i)));
                }
            }


            // Updating those players which data (price, role, etc) changed
            total = updateCandidate.size();
            Utils.log(TAG, "Updating " + total + " players.");
            if (total > 0) {
                for (i = 0; i < total; i++) {
                    this.update((Player) updateCandidate.get(updateCandidate.keyAt(i)));
                }
            }

            // Without this mark, endTransaction in the finally block would roll back every insert
            // and update.
            this.db.getWritableDatabase().setTransactionSuccessful();
        } catch (Exception e) {
            // Logged and handed on, so the caller knows the batch was rolled back.
            Log.e("playerManager synch", "failed to synch players", e);
            throw e;
        } finally {
            this.db.getWritableDatabase().endTransaction();
        }
    }

    /**
     * Checks whether the fresh player matches the stored one with the same sid.
     * Copies the stored starred value to the fresh player.
     *
     * @param s         The fresh player
     * @param dbPlayers sparse array of the current players in the DB
     * @return true if they are equals, or false if not
     */
    @Override
    public boolean equals(Storable s, SparseArray<Storable> dbPlayers) {
        // Precondition: the sid is present in dbPlayers (isNew returned false); otherwise v is
        // null. Name, both roles, both prices, out and team sid are compared; titular and starred
        // are not.
        Player u = (Player) s;
        Player v = (Player) dbPlayers.get(u.getSid());

        // This happens before any comparison, so the fresh player takes the stored starred value
        // even when the method returns false.
        u.setStarred(v.getStarred());

        if (!u.getName().equals(v.getName())) {
            return false;
        }

        if (!u.getRole().equals(v.getRole())) {
            return false;
        }
        if (!u.getRoleFg().equals(v.getRoleFg())) {
            return false;
        }
        // The getters return boxed values, so equals compares them by value, not by reference.
        if (!u.getPrice().equals(v.getPrice())) {
            return false;
        }
        if (!u.getPriceFg().equals(v.getPriceFg())) {
            return false;
        }
        if (u.isOut() != v.isOut()) {
            return false;
        }
        if (!u.getTeam().getSid().equals(v.getTeam().getSid())) {
            return false;
        }

        return true;
    }

    /**
     * Checks whether the player given is new, i.e.: not present in the DB
     *
     * @param p         The player to check
     * @param dbPlayers sparse array of the current players in the DB
     * @return True if the players is new, false otherwise
     */
    @Override
    public boolean isNew(Storable p, SparseArray<Storable> dbPlayers) {
        Player player = (Player) p;
        // indexOfKey is negative when the key is absent.
        if (dbPlayers.indexOfKey(player.getSid()) < 0) {
            return true;
        }
        return false;
    }

    /**
     * With 300 fresh items or fewer this returns null, not an empty array: for example 300 gives
     * null and 301 goes on. Otherwise it returns the stored items whose sid is missing from the
     * fresh set, which is empty if all are present.
     */
    @Override
    public SparseArray<Storable> detectRemovedItems(SparseArray<Storable> dbItems, SparseArray<Storable> freshItems) {
        // Too few fresh items: the list may be incomplete, so skip the invalidation
        if (freshItems.size() <= EXPECTED_INVALIDATION_ITEMS_COUNT) {
            return null;
        }

        // Otherwise, do the invalidation of players
        SparseArray<Storable> candidatesForDeletion = new SparseArray<>();
        int key;
        for (int i = 0; i < dbItems.size(); i++) {
            key = dbItems.keyAt(i);
            if (freshItems.indexOfKey(key) < 0) {
                candidatesForDeletion.put(key, dbItems.get(key));
            }
        }
        return candidatesForDeletion;
    }

    /**
     * An empty list returns at once and leaves every titular flag as it is. Otherwise all flags
     * are cleared first, so any player not matched below ends up non-titular. The clearing and
     * the setting form one transaction, and the count of players set is returned.
     */
    public int setTitulars(List<Pair<String, String>> titulars) {
        int updateCount = 0;
        if (titulars.size() == 0) {
            return updateCount;
        }

        // Obtain database for modifications
        SQLiteDatabase db = this.db.getWritableDatabase();

        try {
            db.beginTransaction();

            // First, set all players as non-titular
            ContentValues resetTitulars = new ContentValues();
            resetTitulars.put("titular", 0);
            // A null where clause clears the flag on every row of players.
            db.update("players", resetTitulars, null, null);

            // Now, loop through titulars and set them as 1

            ContentValues values = new ContentValues();
            values.put("titular", 1);
            // The player name is wrapped in % wildcards below, so it matches substrings and one
            // pair can flag several players. The team scalar subquery uses the first team whose
            // name matches.
            String condition = "name LIKE ? AND team_id = (SELECT _sid FROM teams WHERE name LIKE ?)";

            String name;
            String teamName;
            int updated;
            for (Pair<String, String> t : titulars) {
                // Html.fromHtml decodes markup and entities in the player name before matching;
                // the team name is used as it comes.
                name = Html.fromHtml(t.first).toString();
                teamName = "%" + t.second + "%";
                updated = db.update("players", values, condition, new String[]{"%" + name + "%", teamName});
                // Adds the rows changed, so the total can exceed the number of pairs when a name
                // matches several players.
                updateCount += updated;
                if (updated == 1) {
                    Utils.log(TAG, "Updated to titular player " + name);
                } else {
                    Utils.log(TAG, "Missing titular " + name + ". Updated was: " + updated);
                }
            }


            db.setTransactionSuccessful();
        } catch (Exception e) {
            // The exception is only logged. endTransaction then rolls back, yet the count gathered
            // so far is still returned.
            Utils.log(TAG, "failed to set titulars due to: " + e.getMessage());
        } finally {
            db.endTransaction();
        }

        return updateCount;
    }
}
