/*
 * Opens the SQLite database voti_db at schema version 27 and maps the model classes to tables
 * through a Cupboard instance. That instance is installed globally in a static initializer and
 * stores List fields as JSON text. onCreate builds the registered tables plus their indexes.
 * onUpgrade picks a path from the old version alone: targeted deletes for 23, 25 and 26, an
 * in-place table upgrade for 20, and a drop-and-recreate through fallback for many others. For
 * databases older than 17, starred data is copied out of renamed legacy tables and back into the
 * new ones, with the two ContentValues lists carrying it between methods.
 */
package org.melraren.votifantacalciofantamanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import java.util.ArrayList;

import nl.littlerobots.cupboard.tools.gson.GsonListFieldConverterFactory;

import nl.qbusict.cupboard.Cupboard;
import nl.qbusict.cupboard.CupboardBuilder;
import nl.qbusict.cupboard.CupboardFactory;
import nl.qbusict.cupboard.DatabaseCompartment;

import org.melraren.votifantacalciofantamanager.Model.Fixture;
import org.melraren.votifantacalciofantamanager.Model.Player;
import org.melraren.votifantacalciofantamanager.Model.Result;
import org.melraren.votifantacalciofantamanager.Model.ResultStatus;
import org.melraren.votifantacalciofantamanager.Model.Season;
import org.melraren.votifantacalciofantamanager.Model.SerieAMatch;
import org.melraren.votifantacalciofantamanager.Model.Starred;
import org.melraren.votifantacalciofantamanager.Model.StarredList;
import org.melraren.votifantacalciofantamanager.Model.Team;
import org.melraren.votifantacalciofantamanager.Util.Logger;
import org.melraren.votifantacalciofantamanager.Util.PrefUtils;

public class DatabaseHelper extends SQLiteOpenHelper {
    protected static final String TAG = "DbAdapter";
    /**
     * Raising this makes onUpgrade run on existing installs, which must then handle the previous
     * value; 26 is the newest old version with its own branch.
     */
    protected static final int DATABASE_VERSION = 27;
    /**
     * Old versions at or above this already use the Cupboard tables, so they are upgraded in place
     * instead of migrating legacy tables.
     */
    private static final int CUPBOARD_ERA = 17;
    /**
     * An old version whose upgrade only adds tables or columns through upgradeTables and keeps
     * every existing row.
     */
    private static final int SEASON_2016_2017 = 20;

    /**
     * Filled by migrateLists and migrateStarred during a legacy upgrade and read back in
     * onUpgrade. Each stays null when its source table is empty or its query returns null, and
     * onUpgrade treats null as nothing to insert.
     */
    private ArrayList<ContentValues> mCvLists;
    private ArrayList<ContentValues> mcvStarred;

    private Context ctx;

    static {
        // Runs once when the class loads, so the global Cupboard is configured before any
        // constructor or callback calls CupboardFactory.getInstance(). The Gson list converter
        // turns List fields of these entities into TEXT columns that hold JSON.
        Cupboard cupboard = new CupboardBuilder()
                .registerFieldConverterFactory(
                        new GsonListFieldConverterFactory(new Gson()))
                .build();
        cupboard.register(Season.class);
        cupboard.register(ResultStatus.class);
        cupboard.register(Team.class);
        cupboard.register(Player.class);
        cupboard.register(Result.class);
        cupboard.register(Starred.class);
        cupboard.register(StarredList.class);
        cupboard.register(SerieAMatch.class);
        cupboard.register(Fixture.class);
        CupboardFactory.setCupboard(cupboard);
    }

    /**
     * Constructor - takes the context to allow the database to be opened/created
     *
     * @param context the Context within which to work
     */
    public DatabaseHelper(Context context) {
        // The context is kept so fallback and the version-26 branch can reach preferences.
        super(context, "voti_db", null, DATABASE_VERSION);
        ctx = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // createTables builds one table per registered class, and the indexes then refer to those
        // tables and columns. Any failure is printed and swallowed, so a database can be left with
        // its tables but without the later indexes.
        try {
            CupboardFactory.getInstance().withDatabase(db).createTables();
            // Results indexes
            db.execSQL("CREATE INDEX spk_results_day ON Result(day);");
            db.execSQL("CREATE INDEX spk_results_source ON Result(source);");
            db.execSQL("CREATE INDEX idx_result_pid ON Result(pid);");
            // Starred indexes
            db.execSQL("CREATE INDEX spk_starred_lists_id ON Starred(_id);");
            db.execSQL("CREATE INDEX spk_starred_lists_list_id ON Starred(starred_list_id);");
            db.execSQL("CREATE INDEX spk_starred_id ON StarredList(_id);");
            // Players indexes
            db.execSQL("CREATE INDEX pk_player_id ON Player(_id);");
            db.execSQL("CREATE INDEX pk_player_pid ON Player(pid);");
            db.execSQL("CREATE INDEX pk_player_tid ON Player(tid);");
            db.execSQL("CREATE INDEX pk_player_role_fg ON Player(role_fg);");
            db.execSQL("CREATE INDEX pk_player_role_gs ON Player(role_gs);");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only oldVersion chooses the path; newVersion is never read. Each explicit version
        // returns early, and an exception anywhere ends in fallback. Example: from 23, only the
        // ResultStatus rows whose day is past Season's current_day are removed. From 18, none of
        // the explicit branches match, so upgradeTables runs, and then fallback runs because 18 is
        // below 19.
        try {
            // Clears the data tables but keeps Starred and StarredList, and keeps the Fixture rows
            // with day up to 5. Afterwards the sync etag preferences are overwritten with empty
            // strings.
            if (oldVersion == 26) {
                DatabaseCompartment comp = CupboardFactory.getInstance().withDatabase(db);
                comp.delete(Season.class, "_id > 0");
                comp.delete(ResultStatus.class, "_id > 0");
                comp.delete(Team.class, "_id > 0");
                comp.delete(Player.class, "_id > 0");
                comp.delete(Result.class, "_id > 0");
                comp.delete(SerieAMatch.class, "_id > 0");
                comp.delete(Fixture.class, "day > 5");
                PrefUtils.setEtag(ctx.getApplicationContext(), "v2_pref_sync_players_etag", "");
                PrefUtils.setEtag(ctx.getApplicationContext(), "v2_pref_sync_players_status_etag", "");
                PrefUtils.setEtag(ctx.getApplicationContext(), "v2_pref_sync_results_etag_%d_%d", "");
                PrefUtils.setEtag(ctx.getApplicationContext(), "v2_pref_sync_results_etag", "");
                PrefUtils.setEtag(ctx.getApplicationContext(), "v2_pref_sync_season_etag", "");
                PrefUtils.setEtag(ctx.getApplicationContext(), "v2_pref_sync_serieamatch_etag", "");
                return;
            }
            // Clears every data table, Starred included, but keeps StarredList; no etag
            // preferences are touched here.
            if (oldVersion == 25) {
                DatabaseCompartment comp = CupboardFactory.getInstance().withDatabase(db);
                comp.delete(Season.class, "_id > 0");
                comp.delete(ResultStatus.class, "_id > 0");
                comp.delete(Team.class, "_id > 0");
                comp.delete(Player.class, "_id > 0");
                comp.delete(Result.class, "_id > 0");
                comp.delete(Starred.class, "_id > 0");
                comp.delete(SerieAMatch.class, "_id > 0");
                comp.delete(Fixture.class, "_id > 0");
                return;
            }
            if (oldVersion == 24) {
                fallback(db);
                return;
            }
            if (oldVersion == 23) {
                db.execSQL("DELETE FROM ResultStatus WHERE day > (SELECT current_day FROM Season)");
                return;
            }
            if (oldVersion == 22) {
                fallback(db);
                return;
            }
            if (oldVersion == 21) {
                fallback(db);
                return;
            }
            if (oldVersion == SEASON_2016_2017) {
                CupboardFactory.getInstance().withDatabase(db).upgradeTables();
                return;
            }
            if (oldVersion == 19) {
                Logger.i(TAG, "!!Now upgrading to the new season!!");
                fallback(db);
                return;
            }
            // Versions 17 and 18 only need new tables or columns from upgradeTables, and then
            // continue to the version checks further down.
            if (oldVersion >= CUPBOARD_ERA) {
                Logger.i(TAG, "No migration needed");
                CupboardFactory.getInstance().withDatabase(db).upgradeTables();
            } else {
                // Legacy path for versions below 17. The old starred tables are renamed first
                // because SQLite table names ignore case, so upgradeTables could not otherwise
                // create Starred and StarredList. Their rows are read into memory, inserted into
                // the new tables, and the old tables are dropped.
                Logger.i(TAG, "Starting migration");
                //Prepare migration
                Logger.i(TAG, "renaming tables to migrate");
                db.execSQL("ALTER TABLE starred RENAME TO starred_migrating");
                db.execSQL("ALTER TABLE starred_lists RENAME TO starred_lists_migrating");
                Logger.i(TAG, "tables renamed");
                //Migrate data
                Logger.i(TAG, "migrating lists");
                migrateLists(db);
                Logger.i(TAG, "migrating starred");
                migrateStarred(db);
                //Add the new tables
                CupboardFactory.getInstance().withDatabase(db).upgradeTables();
                //Insert the data back
                if (mcvStarred == null || mcvStarred.size() == 0) {
                    Logger.i(TAG, "No starred to migrate");
                } else {
                    for (ContentValues cv : mcvStarred) {
                        try {
                            // The first failed insert abandons the migration and rebuilds the
                            // schema through fallback. The return skips the list inserts and the
                            // drops below.
                            db.insertOrThrow("Starred", "", cv);
                        } catch (Exception ex) {
                            fallback(db);
                            return;
                        }
                    }
                }
                if (mCvLists == null || mCvLists.size() == 0) {
                    Logger.i(TAG, "No lists to migrate");
                } else {
                    for (ContentValues cv : mCvLists) {
                        try {
                            // A failure here follows the same rule as a failed starred insert.
                            db.insertOrThrow("StarredList", "", cv);
                        } catch (Exception ex) {
                            fallback(db);
                            return;
                        }
                    }
                }
                //Drop the old tables
                db.execSQL("DROP TABLE IF EXISTS players");
                db.execSQL("DROP TABLE IF EXISTS teams");
                db.execSQL("DROP TABLE IF EXISTS results");
                db.execSQL("DROP TABLE IF EXISTS version");
                db.execSQL("DROP TABLE IF EXISTS starred_migrating");
                db.execSQL("DROP TABLE IF EXISTS starred_lists_migrating");
            }
            // Runs after either branch above, so a version-17 database gets this index as well. A
            // failure, such as the index already existing, is ignored so the upgrade goes on.
            if (oldVersion < 18) {
                try {
                    db.execSQL("CREATE INDEX spk_starred_lists_pid ON Starred(pid);");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Every version below 19 ends by rebuilding the schema through fallback.
            if (oldVersion < 19) {
                fallback(db);
            }
        } catch (Exception ex) {
            // Any unexpected error ends with the schema rebuilt and the sync etags overwritten.
            fallback(db);
        }

    }

    /**
     * Overwrites the app-version etag and the sync etag preferences with empty strings. It then
     * drops the Cupboard tables and recreates them empty, so every stored row is lost, starred
     * lists included.
     */
    private void fallback(SQLiteDatabase db) {

        PrefUtils.setEtag(ctx.getApplicationContext(), "v2_pref_app_version_etga", "");
        PrefUtils.setEtag(ctx.getApplicationContext(), "v2_pref_sync_players_etag", "");
        PrefUtils.setEtag(ctx.getApplicationContext(), "v2_pref_sync_players_status_etag", "");
        PrefUtils.setEtag(ctx.getApplicationContext(), "v2_pref_sync_results_etag_%d_%d", "");
        PrefUtils.setEtag(ctx.getApplicationContext(), "v2_pref_sync_results_etag", "");
        PrefUtils.setEtag(ctx.getApplicationContext(), "v2_pref_sync_season_etag", "");
        PrefUtils.setEtag(ctx.getApplicationContext(), "v2_pref_sync_serieamatch_etag", "");
        CupboardFactory.getInstance().withDatabase(db).dropAllTables();
        CupboardFactory.getInstance().withDatabase(db).createTables();
    }

    /**
     * Reads each legacy starred row as strings and maps list_id to starred_list_id and player_id
     * to pid for the new Starred table. Old ids are kept, so each starred row still points at its
     * migrated list.
     */
    private void migrateStarred(SQLiteDatabase db) {
        Cursor c = db.query("starred_migrating", new String[]{"_id", "list_id", "player_id"},
                null, null, null, null, null);
        if (c == null) {
            Logger.e(TAG, "Failed to migrate starred. Null cursor");
            return;
        }

        // An empty table leaves mcvStarred null, which onUpgrade reads as nothing to insert.
        if (c.getCount() == 0) {
            try {
                c.close();
            } catch (Exception ex) {
            }
            Logger.e(TAG, "No starred to migrate found.");
            return;
        }

        // Sized from the row count. Close failures are ignored because the rows are already copied
        // by then.
        mcvStarred = new ArrayList<>(c.getCount());
        while (c.moveToNext()) {
            String id = c.getString(c.getColumnIndex("_id"));
            String listId = c.getString(c.getColumnIndex("list_id"));
            String playerId = c.getString(c.getColumnIndex("player_id"));
            ContentValues cv = new ContentValues();
            cv.put("_id", id);
            cv.put("starred_list_id", listId);
            cv.put("pid", playerId);
            mcvStarred.add(cv);
        }
        try {
            c.close();
        } catch (Exception ex) {
        }
    }

    /**
     * Copies _id and name from each legacy list row. Keeping _id preserves the links from the
     * migrated starred rows.
     */
    private void migrateLists(SQLiteDatabase db) {
        Cursor c = db.query("starred_lists_migrating", new String[]{"_id", "name"},
                null, null, null, null, null);
        if (c == null) {
            Logger.e(TAG, "Failed to migrate starred. Null cursor");
            return;
        }

        // An empty table leaves mCvLists null, so onUpgrade skips the list inserts.
        if (c.getCount() == 0) {
            try {
                c.close();
            } catch (Exception ex) {
            }
            Logger.e(TAG, "No starred to migrate found.");
            return;
        }

        mCvLists = new ArrayList<>(c.getCount());
        while (c.moveToNext()) {
            String id = c.getString(c.getColumnIndex("_id"));
            String name = c.getString(c.getColumnIndex("name"));
            ContentValues cv = new ContentValues();
            cv.put("_id", id);
            cv.put("name", name);
            mCvLists.add(cv);
        }
        try {
            c.close();
        } catch (Exception ex) {
        }
    }
}
