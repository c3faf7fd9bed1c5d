/*
 * Exposes the app's SQLite data through content URIs under one authority, where a static
 * UriMatcher turns each path into an integer code that drives the switch in query, insert,
 * bulkInsert, delete and update. Most branches hand the caller's arguments to Cupboard together
 * with a model class, and Cupboard picks the table from that class. The results-stats paths ignore
 * the caller's filters and run fixed aggregate queries over Result, restricted to the source of
 * the ResultStatus row flagged current = 1. bulkInsert skips Cupboard and writes rows with an
 * InsertHelper inside one transaction, replacing the whole PlayerStatus and Player tables, or only
 * the Result rows for the incoming days and source. Each data method gets its database from the
 * helper created in onCreate, so onCreate must have run first.
 */
package org.melraren.votifantacalciofantamanager;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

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

/**
 * Has no per-instance state except the database helper, so the same URI and arguments always reach
 * the same table through the same branch.
 */
public class MyContentProvider extends ContentProvider {

    /**
     * Log tag shared by the android Log calls and the app Logger calls below.
     */
    private static final String TAG = "MyContentProvider";

    /**
     * Authority used both to build the public URIs and to register every matcher pattern, so a URI
     * from another authority matches nothing.
     */
    public static final String AUTHORITY = "org.melraren.votifantacalciofantamanager.contentprovider";

    /**
     * Path segments that form the public URIs below and the patterns registered in the static
     * block; the two must stay in sync or the URIs fall through to the default branches.
     */
    public static final String RESULTS_PATH = "results";
    public static final String RESULTS_STATUS_PATH = "result-status";
    public static final String PLAYERS_PATH = "players";
    public static final String PLAYERS_STATUS_PATH = "players-status";
    public static final String TEAMS_PATH = "teams";
    public static final String SEASON_PATH = "season";
    public static final String STARRED_LISTS_PATH = "lists";
    public static final String STARRED_PATH = "starred";
    public static final String SERIE_A_MATCHES_PATH = "serieamatches";
    public static final String FIXTURES_PATH = "fixtures";


    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/");
    public static final Uri SEASON_URI = Uri.parse("content://" + AUTHORITY + "/" + SEASON_PATH);
    public static final Uri RESULTS_URI = Uri.parse("content://" + AUTHORITY + "/" + RESULTS_PATH);
    public static final Uri RESULTS_STATUS_URI = Uri.parse("content://" + AUTHORITY + "/" + RESULTS_STATUS_PATH);
    public static final Uri PLAYERS_URI = Uri.parse("content://" + AUTHORITY + "/" + PLAYERS_PATH);
    public static final Uri PLAYERS_STATUS_URI = Uri.parse("content://" + AUTHORITY + "/" + PLAYERS_STATUS_PATH);
    public static final Uri TEAMS_URI = Uri.parse("content://" + AUTHORITY + "/" + TEAMS_PATH);
    public static final Uri STARRED_LISTS_URI = Uri.parse("content://" + AUTHORITY + "/" + STARRED_LISTS_PATH);
    public static final Uri STARRED_URI = Uri.parse("content://" + AUTHORITY + "/" + STARRED_PATH);
    public static final Uri SERIE_A_MATCHES_URI = Uri.parse("content://" + AUTHORITY + "/" + SERIE_A_MATCHES_PATH);
    public static final Uri FIXTURES_URI = Uri.parse("content://" + AUTHORITY + "/" + FIXTURES_PATH);

    /**
     * Match codes returned by sURIMatcher and used as switch keys; they are grouped by tens per
     * area and must stay distinct, because two paths sharing a code would reach the same branch.
     */
    private static final int RESULTS = 10;
    private static final int RESULTS_ID = 11;
    private static final int RESULTS_DAY = 12;
    private static final int RESULTS_DAY_TEAM = 13;
    private static final int RESULTS_DAY_ROLE = 14;
    private static final int RESULT_DETAIL = 15;
    private static final int RESULTS_PLAYER = 16;
    // retrieve results of current day. The current day is stored in the results status table.
    private static final int RESULTS_CURRENT_DAY = 17;

    /**
     * Codes for the Player table: the whole table, or one row addressed by a numeric id.
     */
    private static final int PLAYERS = 20;
    private static final int PLAYERS_ID = 21;

    private static final int TEAMS = 30;

    private static final int LISTS = 40;

    /**
     * Code for the PlayerStatus table, which is handled only in bulkInsert; query, insert, delete
     * and update reject or ignore it.
     */
    private static final int PLAYERS_STATUS = 110;

    private static final int RESULTS_STATUS = 60;

    private static final int STARRED_LISTS = 80;

    private static final int STARRED = 81;

    private static final int SEASON = 70;

    // get scorers leaderboard
    private static final int STATS_SCORERS = 50;

    // get assistmen leaderboard
    private static final int STATS_ASSISTMEN = 51;

    // get yellow cards leaderboard
    private static final int STATS_YELLOWS = 52;

    // get red cards leaderboard
    private static final int STATS_REDS = 53;

    // get leaderboard sorted by result (only played)
    private static final int STATS_AVG_RESULT = 54;

    // get leaderboard sorted by base mark (only played)
    private static final int STATS_AVG_BASE = 55;

    /**
     * Codes for the Serie A match and fixture tables, both handled through Cupboard with
     * SerieAMatch and Fixture.
     */
    private static final int SERIE_A_MATCHES = 90;

    private static final int FIXTURES = 100;

    /**
     * Two-segment paths for the leaderboards; each one maps to a fixed GROUP BY query in query()
     * and to nothing in the write methods.
     */
    public static final String STATS_SCORERS_PATH = "results-stats/scorers";
    public static final String STATS_ASSISTMEN_PATH = "results-stats/assists";
    public static final String STATS_YELLOWS_PATH = "results-stats/yellows";
    public static final String STATS_REDS_PATH = "results-stats/reds";
    public static final String STATS_BASE_AVG_PATH = "results-stats/base-avg";
    public static final String STATS_RESULT_AVG_PATH = "results-stats/result-avg";


    /**
     * Built once per process in the static block and only read afterwards; a path that is not
     * registered returns NO_MATCH, which falls into the default branch of each switch.
     */
    private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);


    static {
        // In these patterns # stands for one segment made only of digits, so results-day-team/3/7
        // matches RESULTS_DAY_TEAM while results-day-team/x/7 matches nothing.
        sURIMatcher.addURI(AUTHORITY, RESULTS_PATH + "/#", RESULTS_ID);
        sURIMatcher.addURI(AUTHORITY, RESULTS_PATH + "-day-team" + "/#/#", RESULTS_DAY_TEAM);
        sURIMatcher.addURI(AUTHORITY, RESULTS_PATH + "-day-role" + "/#/#", RESULTS_DAY_ROLE);
        sURIMatcher.addURI(AUTHORITY, "result-detail" + "/#", RESULT_DETAIL);
        sURIMatcher.addURI(AUTHORITY, PLAYERS_PATH + "/#", PLAYERS_ID);
        sURIMatcher.addURI(AUTHORITY, RESULTS_PATH + "-player" + "/#/#", RESULTS_PLAYER);
        // Whole-table patterns used by the plain list queries and by insert, update and delete.
        sURIMatcher.addURI(AUTHORITY, SEASON_PATH + "/", SEASON);
        sURIMatcher.addURI(AUTHORITY, TEAMS_PATH + "/", TEAMS);
        sURIMatcher.addURI(AUTHORITY, PLAYERS_PATH + "/", PLAYERS);
        sURIMatcher.addURI(AUTHORITY, PLAYERS_STATUS_PATH + "/", PLAYERS_STATUS);
        sURIMatcher.addURI(AUTHORITY, RESULTS_PATH + "/", RESULTS);
        // The literal segment current is not made of digits, so it matches this code and never the
        // results/# pattern below it.
        sURIMatcher.addURI(AUTHORITY, RESULTS_PATH + "/current", RESULTS_CURRENT_DAY);
        sURIMatcher.addURI(AUTHORITY, RESULTS_PATH + "/#", RESULTS_DAY);
        sURIMatcher.addURI(AUTHORITY, RESULTS_STATUS_PATH + "/", RESULTS_STATUS);
        sURIMatcher.addURI(AUTHORITY, STARRED_LISTS_PATH + "/", STARRED_LISTS);
        sURIMatcher.addURI(AUTHORITY, STARRED_PATH + "/", STARRED);
        sURIMatcher.addURI(AUTHORITY, SERIE_A_MATCHES_PATH + "/", SERIE_A_MATCHES);

        // The stats paths carry no parameters; the filter values come from subqueries inside
        // query() instead.
        sURIMatcher.addURI(AUTHORITY, STATS_SCORERS_PATH, STATS_SCORERS);
        sURIMatcher.addURI(AUTHORITY, STATS_ASSISTMEN_PATH, STATS_ASSISTMEN);
        sURIMatcher.addURI(AUTHORITY, STATS_YELLOWS_PATH, STATS_YELLOWS);
        sURIMatcher.addURI(AUTHORITY, STATS_REDS_PATH, STATS_REDS);
        sURIMatcher.addURI(AUTHORITY, STATS_RESULT_AVG_PATH, STATS_AVG_RESULT);
        sURIMatcher.addURI(AUTHORITY, STATS_BASE_AVG_PATH, STATS_AVG_BASE);
        sURIMatcher.addURI(AUTHORITY, FIXTURES_PATH, FIXTURES);
    }

    /**
     * Helper created in onCreate and shared by every call; each operation asks it for a database
     * rather than keeping one open in a field.
     */
    private DatabaseHelper mDb;

    /**
     * Only builds the helper; the database itself is opened later, by the first call that asks the
     * helper for one.
     */
    @Override
    public boolean onCreate() {
        mDb = new DatabaseHelper(getContext());

        return true;
    }

    /**
     * Chooses a branch from the matched code: most branches return a Cupboard cursor straight
     * away, the id branch falls through to the SQLiteQueryBuilder at the end, unmatched URIs
     * return null, and a NullPointerException inside the switch is logged and also turns into
     * null.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        SQLiteDatabase sqlDB;

        // Tries for a writable database first and settles for a readable one if opening for
        // writing throws SQLiteException; reads work on either.
        try {
            sqlDB = mDb.getWritableDatabase();
        } catch (SQLiteException e) {
            sqlDB = mDb.getReadableDatabase();
        }

        // Only the RESULTS_ID branch configures this builder; every other branch returns before
        // the query at the end of the method.
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        // Stays null unless a branch sets it; the stats branches pass their own grouping straight
        // to Cupboard, so only the final builder query reads this variable.
        String groupBy = null;

        // Kept in a variable so the PLAYERS branch can add a limit before choosing a projection.
        DatabaseCompartment.QueryBuilder<Player> resultsQueryBuilder;

        try {
            // Branches that use selection.length() or selectionArgs.length need both to be
            // non-null; a null value throws NullPointerException, which the catch below turns into
            // a null cursor.
            switch (sURIMatcher.match(uri)) {
                case RESULTS:
                    return CupboardFactory
                            .getInstance()
                            .withDatabase(sqlDB)
                            .query(Result.class)
                            .withProjection(projection)
                            .withSelection(selection, selectionArgs)
                            .orderBy(sortOrder)
                            .getCursor();
                // The last path segment is the day, so results/12 adds day = ? with the argument
                // 12 to whatever filter the caller passed.
                case RESULTS_DAY:
                    int day = Integer.parseInt(uri.getLastPathSegment());

                    // Joins with AND only when the caller already has a condition; selection "role
                    // = ?" becomes "role = ? AND day = ?", and an empty selection becomes "day =
                    // ?".
                    selection += selection.length() > 0 ? " AND day = ?" : "day = ?";

                    // Copies the caller's arguments into an array one element longer, so the day
                    // binds to the placeholder that was just added at the end; with args {"2"} and
                    // day 12 the result is {"2", "12"}.
                    String[] selectionArgsTmp = new String[selectionArgs.length + 1];
                    System.arraycopy(selectionArgs, 0, selectionArgsTmp, 0, selectionArgs.length);

                    selectionArgsTmp[selectionArgs.length] = Integer.toString(day);

                    return CupboardFactory
                            .getInstance()
                            .withDatabase(sqlDB)
                            .query(Result.class)
                            .withProjection(projection)
                            .withSelection(selection, selectionArgsTmp)
                            .orderBy(sortOrder)
                            .getCursor();
                // For results/5 the path segments are results and 5, so index 1 is the row id;
                // because the pattern only matches digits, the value spliced into the WHERE clause
                // is always numeric.
                case RESULTS_ID:
                    queryBuilder.appendWhere("_id = " + uri.getPathSegments().get(1));
                    queryBuilder.setTables("results");
                    break;
                // Player queries let the caller's projection switch on a special mode, described
                // by the comment below, before the cursor is built.
                case PLAYERS:
                    resultsQueryBuilder = CupboardFactory
                            .getInstance()
                            .withDatabase(sqlDB)
                            .query(Player.class)
                            .withSelection(selection, selectionArgs)
                            .orderBy(sortOrder);

                    // a projection starting with "limit" returns at most 5 players with all columns
                    if (projection != null && projection[0].equals("limit")) {
                        resultsQueryBuilder.limit(5);
                        projection = null;
                    }

                    // Passes null when the limit mode was used, which makes Cupboard return every
                    // Player column.
                    return resultsQueryBuilder.withProjection(projection).getCursor();
                case RESULTS_STATUS:
                    return CupboardFactory
                            .getInstance()
                            .withDatabase(sqlDB)
                            .query(ResultStatus.class)
                            .withProjection(projection)
                            .withSelection(selection, selectionArgs)
                            .orderBy(sortOrder)
                            .getCursor();
                case TEAMS:
                    return CupboardFactory
                            .getInstance()
                            .withDatabase(sqlDB)
                            .query(Team.class)
                            .withProjection(projection)
                            .withSelection(selection, selectionArgs)
                            .orderBy(sortOrder)
                            .getCursor();
                case SEASON:
                    return CupboardFactory
                            .getInstance()
                            .withDatabase(sqlDB)
                            .query(Season.class)
                            .withProjection(projection)
                            .withSelection(selection, selectionArgs)
                            .orderBy(sortOrder)
                            .getCursor();
                case STARRED_LISTS:
                    return CupboardFactory
                            .getInstance()
                            .withDatabase(sqlDB)
                            .query(StarredList.class)
                            .withProjection(projection)
                            .withSelection(selection, selectionArgs)
                            .orderBy(sortOrder)
                            .getCursor();
                case STARRED:
                    return CupboardFactory
                            .getInstance()
                            .withDatabase(sqlDB)
                            .query(Starred.class)
                            .withProjection(projection)
                            .withSelection(selection, selectionArgs)
                            .orderBy(sortOrder)
                            .getCursor();
                // Filters by the day stored in the ResultStatus row flagged current = 1, resolved
                // inside SQLite at query time instead of being passed as an argument.
                case RESULTS_CURRENT_DAY:
                    // LIMIT 1 keeps the subquery to a single value even if several rows are
                    // flagged current; if none is flagged the subquery yields NULL, day = NULL is
                    // never true, and the cursor is empty.
                    selection += selection.length() > 0 ? " AND day = (SELECT day FROM ResultStatus WHERE current = 1 LIMIT 1)" : "day = (SELECT day FROM ResultStatus WHERE current = 1 LIMIT 1)";

                    return CupboardFactory
                            .getInstance()
                            .withDatabase(sqlDB)
                            .query(Result.class)
                            .withProjection(projection)
                            .withSelection(selection, selectionArgs)
                            .orderBy(sortOrder)
                            .getCursor();
                // The caller's projection, selection, arguments and order are all replaced, so
                // these leaderboards cannot be filtered or sorted from outside.
                case STATS_SCORERS:
                    // The whole column list is one array element, placed into the SELECT as
                    // written; each row holds a pid and that player's summed goals and penalties.
                    projection = new String[]{"pid, SUM(goals) AS goals_number, SUM(penalties) AS penalties_number"};

                    // the source is taken from the ResultStatus row marked current = 1
                    selection = "source = (SELECT source FROM ResultStatus WHERE current = 1)";
                    // Grouping by pid turns one row per player per day into one total per player.
                    groupBy = "pid";
                    // Sorts by the combined total, so a player with 3 goals and 1 penalty (4)
                    // comes before one with 3 goals and none (3).
                    sortOrder = "(goals_number + penalties_number) DESC";
                    // HAVING runs after grouping, so players whose totals are both zero are
                    // dropped from the board.
                    String having = "goals_number > 0 OR penalties_number > 0";

                    // The selection is passed without arguments because it has no placeholders; at
                    // most 100 players are returned.
                    return CupboardFactory
                            .getInstance()
                            .withDatabase(sqlDB)
                            .query(Result.class)
                            .withProjection(projection)
                            .withSelection(selection)
                            .groupBy(groupBy)
                            .having(having)
                            .orderBy(sortOrder)
                            .limit(100)
                            .getCursor();
                // Same shape as the scorers board, but sums assists and keeps only players with at
                // least one.
                case STATS_ASSISTMEN:
                    projection = new String[]{"pid, SUM(assists) AS assists_number"};

                    // no params in stats
                    // the source is taken from the ResultStatus row marked current = 1
                    selection = "source = (SELECT source FROM ResultStatus WHERE current = 1)";
                    groupBy = "pid";
                    sortOrder = "assists_number DESC";
                    having = "assists_number > 0";

                    return CupboardFactory
                            .getInstance()
                            .withDatabase(sqlDB)
                            .query(Result.class)
                            .withProjection(projection)
                            .withSelection(selection)
                            .groupBy(groupBy)
                            .having(having)
                            .orderBy(sortOrder)
                            .limit(100)
                            .getCursor();
                // Sums yellow cards per player for the current source and keeps only players with
                // at least one; the column is named cards, as in the red cards board.
                case STATS_YELLOWS:
                    projection = new String[]{"pid, SUM(yellow_cards) AS cards"};

                    // the source is taken from the ResultStatus row marked current = 1
                    selection = "source = (SELECT source FROM ResultStatus WHERE current = 1)";
                    groupBy = "pid";
                    sortOrder = "cards DESC";
                    having = "cards > 0";

                    return CupboardFactory
                            .getInstance()
                            .withDatabase(sqlDB)
                            .query(Result.class)
                            .withProjection(projection)
                            .withSelection(selection)
                            .groupBy(groupBy)
                            .having(having)
                            .orderBy(sortOrder)
                            .limit(100)
                            .getCursor();
                // Same query as the yellow cards board, summing red_cards instead.
                case STATS_REDS:
                    projection = new String[]{"pid, SUM(red_cards) AS cards"};

                    // the source is taken from the ResultStatus row marked current = 1
                    selection = "source = (SELECT source FROM ResultStatus WHERE current = 1)";
                    groupBy = "pid";
                    sortOrder = "cards DESC";
                    having = "cards > 0";

                    return CupboardFactory
                            .getInstance()
                            .withDatabase(sqlDB)
                            .query(Result.class)
                            .withProjection(projection)
                            .withSelection(selection)
                            .groupBy(groupBy)
                            .having(having)
                            .orderBy(sortOrder)
                            .limit(100)
                            .getCursor();
                // Average of the result column per player, counted only over rows where played =
                // 1.
                case STATS_AVG_RESULT:
                    // Because the selection keeps only played = 1 rows, SUM(played) equals the
                    // number of matches each player actually played.
                    projection = new String[]{"pid, AVG(result) AS average, SUM(played) as played_matches"};
                    // Both conditions must hold: the row belongs to the current source and the
                    // player took part in that match.
                    selection = "source = (SELECT source FROM ResultStatus WHERE current = 1) AND played = 1";
                    groupBy = "pid";
                    // Players with more appearances come first and the average only breaks ties,
                    // so 12 matches at 5.8 ranks above 10 matches at 6.2.
                    sortOrder = "played_matches DESC, average DESC";
                    having = "average > 0";

                    return CupboardFactory
                            .getInstance()
                            .withDatabase(sqlDB)
                            .query(Result.class)
                            .withProjection(projection)
                            .withSelection(selection)
                            .groupBy(groupBy)
                            .having(having)
                            .orderBy(sortOrder)
                            .limit(100)
                            .getCursor();
                // Same query as the result average board, but it averages the base column instead
                // of result.
                case STATS_AVG_BASE:
                    projection = new String[]{"pid, AVG(base) AS average, SUM(played) as played_matches"};

                    // the source is taken from the ResultStatus row marked current = 1
                    selection = "source = (SELECT source FROM ResultStatus WHERE current = 1) AND played = 1";
                    groupBy = "pid";
                    sortOrder = "played_matches DESC, average DESC";
                    having = "average > 0";

                    return CupboardFactory
                            .getInstance()
                            .withDatabase(sqlDB)
                            .query(Result.class)
                            .withProjection(projection)
                            .withSelection(selection)
                            .groupBy(groupBy)
                            .having(having)
                            .orderBy(sortOrder)
                            .limit(100)
                            .getCursor();
                // Plain Cupboard pass-throughs for SerieAMatch and Fixture, using the caller's
                // projection, filter and order unchanged.
                case SERIE_A_MATCHES:
                    return CupboardFactory
                            .getInstance()
                            .withDatabase(sqlDB)
                            .query(SerieAMatch.class)
                            .withProjection(projection)
                            .withSelection(selection, selectionArgs)
                            .orderBy(sortOrder)
                            .getCursor();
                case FIXTURES:
                    return CupboardFactory
                            .getInstance()
                            .withDatabase(sqlDB)
                            .query(Fixture.class)
                            .withProjection(projection)
                            .withSelection(selection, selectionArgs)
                            .orderBy(sortOrder)
                            .getCursor();

                // Unmatched URIs, including codes with no branch here such as RESULTS_DAY_TEAM,
                // RESULTS_DAY_ROLE, RESULT_DETAIL, RESULTS_PLAYER and PLAYERS_ID, get a null
                // cursor instead of an exception.
                default:
                    Log.e(TAG, "no case found");
                    return null;
            }
        } catch (NullPointerException e) {
            Log.e(TAG, "cant get db");
            return null;
        }

        // Reached only from the RESULTS_ID branch; it uses the caller's projection, selection and
        // order together with the id condition appended above.
        Cursor c = queryBuilder.query(sqlDB, projection, selection, selectionArgs, groupBy, null, sortOrder);

        return c;
    }

    /**
     * Returns a directory MIME type built from the authority and the path for the codes listed
     * below; all of them are multi-row types.
     */
    @Override
    public String getType(Uri uri) {
        int uriType = sURIMatcher.match(uri);

        // Only these codes have a MIME type. Every other URI, including ones query() accepts,
        // throws here. The lists path matches STARRED_LISTS.
        switch (uriType) {
            case RESULTS:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + RESULTS_PATH;
            case PLAYERS:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + PLAYERS_PATH;
            case TEAMS:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + TEAMS_PATH;
            case LISTS:
            case STARRED_LISTS:
                // This type string is written out in full and is not built from AUTHORITY like the
                // other cases.
                return "vnd.android.cursor.dir/vnd.org.melraren.votifantacalciofantamanagercontentprovider.lists";
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

    /**
     * Dispatches to a Cupboard put for the matched table and returns the caller's URI with the new
     * row id appended, so inserting into PLAYERS_URI with id 42 gives .../players/42.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db;

        // Writes need a writable database, so unlike query there is no read-only fallback; failure
        // is logged and null is returned.
        try {
            db = mDb.getWritableDatabase();
        } catch (SQLiteException e) {
            Logger.e(TAG, "Can't get writable database in insert()");
            return null;
        }

        long id;
        switch (sURIMatcher.match(uri)) {
            case RESULTS:
                id = CupboardFactory
                        .getInstance()
                        .withDatabase(db)
                        .put(Result.class, values);

                break;
            case PLAYERS:
                id = CupboardFactory
                        .getInstance()
                        .withDatabase(db)
                        .put(Player.class, values);

                break;
            case RESULTS_STATUS:
                id = CupboardFactory
                        .getInstance()
                        .withDatabase(db)
                        .put(ResultStatus.class, values);

                break;
            case TEAMS:
                id = CupboardFactory
                        .getInstance()
                        .withDatabase(db)
                        .put(Team.class, values);

                break;
            // Clears the Season table before storing the new row, so after a successful insert the
            // table holds only the row just written.
            case SEASON:
                CupboardFactory
                        .getInstance()
                        .withDatabase(db)
                        .delete(Season.class, null);
                // The delete and the put are separate statements with no transaction around them;
                // if the put throws, the table is left empty.
                id = CupboardFactory
                        .getInstance()
                        .withDatabase(db)
                        .put(Season.class, values);

                break;
            case SERIE_A_MATCHES:
                id = CupboardFactory
                        .getInstance()
                        .withDatabase(db)
                        .put(SerieAMatch.class, values);

                break;
            case FIXTURES:
                id = CupboardFactory
                        .getInstance()
                        .withDatabase(db)
                        .put(Fixture.class, values);

                break;
            case STARRED_LISTS:
                id = CupboardFactory
                        .getInstance()
                        .withDatabase(db)
                        .put(StarredList.class, values);

                break;
            case STARRED:
                id = CupboardFactory
                        .getInstance()
                        .withDatabase(db)
                        .put(Starred.class, values);

                break;
            // Unmatched URIs throw, so id is always assigned before the URI is built below.
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        // Appends the id as a new path segment to the URI that was passed in, whatever its shape.
        return Uri.withAppendedPath(uri, Long.toString(id));
    }

    /**
     * Only PLAYERS_STATUS, PLAYERS and RESULTS have custom handling; other URIs go to the base
     * ContentProvider, which inserts the rows one by one through insert().
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase sqlDB;

        try {
            sqlDB = mDb.getWritableDatabase();
        } catch (SQLiteException e) {
            Logger.e(TAG, "Can't get writable database in insert()");
            return 0;
        }

        // Logs the numeric match code, not the URI, so -1 here means the URI matched no pattern.
        Logger.d(TAG, "uri: " + sURIMatcher.match(uri));

        // inserts run in a single transaction through an insert helper
        switch (sURIMatcher.match(uri)) {
            case PLAYERS_STATUS:
                // InsertHelper compiles one insert statement for PlayerStatus, and the column
                // indexes below are resolved once instead of per row.
                DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper(sqlDB, "PlayerStatus");

                int pid_index = insertHelper.getColumnIndex("pid");
                int status_index = insertHelper.getColumnIndex("status");
                int desc_index = insertHelper.getColumnIndex("desc");
                int probability_index = insertHelper.getColumnIndex("probability");
                int current_day_index = insertHelper.getColumnIndex("day");

                try {
                    sqlDB.beginTransaction();
                    // delete all PlayerStatus rows
                    sqlDB.delete("PlayerStatus", "", null);

                    // Each incoming row is inserted in the same transaction that emptied the
                    // table, so a failure rolls back both the delete and the inserts and keeps the
                    // old rows.
                    for(ContentValues value: values) {
                        // Clears the bindings from the previous row; without it a row lacking desc
                        // or probability would reuse the previous row's values.
                        insertHelper.prepareForInsert();

                        insertHelper.bind(current_day_index, value.getAsInteger("day"));
                        insertHelper.bind(pid_index, value.getAsInteger("pid"));
                        insertHelper.bind(status_index, value.getAsInteger("status"));

                        // Optional fields are bound only when present and non-null, otherwise the
                        // column stays unbound for this row.
                        if(value.containsKey("desc") &&  value.get("desc") != null)
                            insertHelper.bind(desc_index, value.getAsString("desc"));

                        if(value.containsKey("probability") &&  value.get("probability") != null)
                            insertHelper.bind(probability_index, value.getAsInteger("probability"));

                        insertHelper.execute();
                    }

                    // Marking success before the finally block commits the transaction; any
                    // exception skips this line and endTransaction rolls everything back.
                    sqlDB.setTransactionSuccessful();
                } finally {
                    // Always ends the transaction and then closes the helper, whether the loop
                    // finished or threw.
                    sqlDB.endTransaction();
                    insertHelper.close();
                }
                break;
            case PLAYERS:
                // Replaces the entire Player table inside one transaction, using the same helper
                // pattern as PlayerStatus.
                insertHelper = new DatabaseUtils.InsertHelper(sqlDB, "Player");

                int name_index = insertHelper.getColumnIndex("name");
                int team_name_index = insertHelper.getColumnIndex("team_name");
                int role_fg_index = insertHelper.getColumnIndex("role_fg");
                int role_gs_index = insertHelper.getColumnIndex("role_gs");
                // pid_index and the other shared locals are reassigned for the Player table,
                // because the indexes found for PlayerStatus do not apply here.
                pid_index = insertHelper.getColumnIndex("pid");
                int price_fg_index = insertHelper.getColumnIndex("price_fg");
                int price_gs_index = insertHelper.getColumnIndex("price_gs");
                int updated_at_index = insertHelper.getColumnIndex("updated_at");
                int out_index = insertHelper.getColumnIndex("out");
                int tid_index = insertHelper.getColumnIndex("tid");
                int status_index1 = insertHelper.getColumnIndex("status");
                int next_opponent_index = insertHelper.getColumnIndex("next_opponent");
                int next_opponent_away_index = insertHelper.getColumnIndex("next_opponent_away");
                int playmaker_index = insertHelper.getColumnIndex("playmaker");
                int base_avg_index = insertHelper.getColumnIndex("base_avg");
                int result_avg_index = insertHelper.getColumnIndex("result_avg");
                int five_avg_index = insertHelper.getColumnIndex("last_five_avg");
                int has_stats_index = insertHelper.getColumnIndex("has_stats");
                int injured_index = insertHelper.getColumnIndex("injured");
                int injury_reason_index = insertHelper.getColumnIndex("injury_reason");
                int played_index = insertHelper.getColumnIndex("played");

                try {
                    sqlDB.beginTransaction();

                    // delete all Player rows
                    sqlDB.delete("Player", "", null);

                    // The table was emptied just above, so the rows of this call become the whole
                    // Player table once the transaction commits.
                    for(ContentValues value: values) {
                        insertHelper.prepareForInsert();

                        // Rows flagged out are skipped and never written; the clear done by
                        // prepareForInsert has no effect because execute is not reached for them.
                        if(value.getAsBoolean("out")) {
                            continue;
                        }

                        insertHelper.bind(name_index, value.getAsString("name"));
                        insertHelper.bind(team_name_index, value.getAsString("team_name"));
                        insertHelper.bind(role_fg_index, value.getAsInteger("role_fg"));
                        insertHelper.bind(role_gs_index, value.getAsInteger("role_gs"));
                        insertHelper.bind(pid_index, value.getAsInteger("pid"));
                        insertHelper.bind(price_fg_index, value.getAsInteger("price_fg"));
                        insertHelper.bind(price_gs_index, value.getAsInteger("price_gs"));
                        insertHelper.bind(updated_at_index, value.getAsString("updated_at"));
                        // Only rows with out false get this far, so the stored out column is
                        // always false.
                        insertHelper.bind(out_index, value.getAsBoolean("out"));
                        insertHelper.bind(tid_index, value.getAsInteger("tid"));
                        insertHelper.bind(status_index1, value.getAsString("status"));
                        insertHelper.bind(next_opponent_index, value.getAsString("next_opponent"));
                        insertHelper.bind(next_opponent_away_index, value.getAsBoolean("next_opponent_away"));
                        insertHelper.bind(playmaker_index, value.getAsBoolean("playmaker"));
                        insertHelper.bind(has_stats_index, value.getAsBoolean("has_stats"));
                        insertHelper.bind(base_avg_index, value.getAsString("base_avg"));
                        insertHelper.bind(result_avg_index, value.getAsString("result_avg"));
                        insertHelper.bind(five_avg_index, value.getAsString("last_five_avg"));
                        insertHelper.bind(injured_index, value.getAsBoolean("injured"));
                        insertHelper.bind(injury_reason_index, value.getAsString("injury_reason"));
                        insertHelper.bind(played_index, value.getAsInteger("played"));

                        // Runs the compiled insert with the values bound for this row.
                        insertHelper.execute();
                    }

                    sqlDB.setTransactionSuccessful();
                }  finally {
                    sqlDB.endTransaction();
                    insertHelper.close();
                }
                break;
            // Unlike the player tables, results are not wiped wholesale: only rows for the days
            // and source present in the incoming batch are removed before inserting.
            case RESULTS:
                insertHelper = new DatabaseUtils.InsertHelper(sqlDB, "Result");

                played_index = insertHelper.getColumnIndex("played");
                int arbitrary_index = insertHelper.getColumnIndex("arbitrary");
                int goals_index = insertHelper.getColumnIndex("goals");
                int goals_got_index = insertHelper.getColumnIndex("goals_got");
                int penalties_index = insertHelper.getColumnIndex("penalties");
                int penalties_mistake_index = insertHelper.getColumnIndex("penalties_mistake");
                int penalties_got_index = insertHelper.getColumnIndex("penalties_got");
                int own_goals_index = insertHelper.getColumnIndex("own_goals");
                int assists_index = insertHelper.getColumnIndex("assists");
                int yellow_cards_index = insertHelper.getColumnIndex("yellow_cards");
                int red_cards_index = insertHelper.getColumnIndex("red_cards");
                int base_index = insertHelper.getColumnIndex("base");
                int result_index = insertHelper.getColumnIndex("result");
                current_day_index = insertHelper.getColumnIndex("day");
                int updated_at_index1 = insertHelper.getColumnIndex("updated_at");
                int source_index = insertHelper.getColumnIndex("source");
                pid_index = insertHelper.getColumnIndex("pid");

                try {
                    sqlDB.beginTransaction();

                    // existing results of the incoming days and source are replaced
                    ArrayList<Integer> results_deleted = new ArrayList<>();
                    // Overwritten on every row, so it ends holding the source of the last row; the
                    // deletes below use that one source for all days, which assumes the batch
                    // comes from a single source.
                    int source_id = 0;
                    // Collects each distinct day once; for rows with days 5, 5 and 6 the list
                    // becomes [5, 6].
                    for (ContentValues value: values) {
                        if(!results_deleted.contains(value.getAsInteger("day")))
                            results_deleted.add(value.getAsInteger("day"));

                        // An empty values array leaves source_id at 0 and the day list empty, so
                        // nothing is deleted and nothing is inserted.
                        source_id = value.getAsInteger("source");
                    }


                    // With days [5, 6] and source 2 this deletes the rows for day 5 and source 2,
                    // then the rows for day 6 and source 2, leaving other days and sources
                    // untouched.
                    for(int daies: results_deleted) {
                        Logger.i(TAG, "Removing all results of day: " + daies + " and source: " + source_id);

                        // The day and source go in as bound arguments rather than being
                        // concatenated into the clause.
                        String where = "day=? AND source=?";
                        String[] whereArgs = {Integer.toString(daies), Integer.toString(source_id)};

                        sqlDB.delete("Result", where, whereArgs);
                    }

                    // Totals the values returned by execute() for each row; that total is what the
                    // method returns.
                    long insert_counter = 0;
                    for(ContentValues value: values) {
                        insertHelper.prepareForInsert();

                        insertHelper.bind(played_index, value.getAsBoolean("played"));
                        insertHelper.bind(arbitrary_index, value.getAsBoolean("arbitrary"));
                        insertHelper.bind(goals_index, value.getAsInteger("goals"));
                        insertHelper.bind(goals_got_index, value.getAsInteger("goals_got"));
                        insertHelper.bind(penalties_index, value.getAsInteger("penalties"));
                        insertHelper.bind(penalties_mistake_index, value.getAsInteger("penalties_mistake"));
                        insertHelper.bind(penalties_got_index, value.getAsInteger("penalties_got"));
                        insertHelper.bind(own_goals_index, value.getAsInteger("own_goals"));
                        insertHelper.bind(assists_index, value.getAsInteger("assists"));
                        insertHelper.bind(yellow_cards_index, value.getAsInteger("yellow_cards"));
                        insertHelper.bind(red_cards_index, value.getAsInteger("red_cards"));
                        insertHelper.bind(current_day_index, value.getAsInteger("day"));
                        insertHelper.bind(source_index, value.getAsInteger("source"));
                        insertHelper.bind(pid_index, value.getAsInteger("pid"));
                        insertHelper.bind(base_index, value.getAsFloat("base"));
                        insertHelper.bind(result_index, value.getAsFloat("result"));
                        insertHelper.bind(updated_at_index1, value.getAsString("updated_at"));

                        // All deletes and inserts share one transaction, so a failure on any row
                        // restores the deleted results.
                        insert_counter += insertHelper.execute();
                    }

                    sqlDB.setTransactionSuccessful();

                    // Returning from inside try still runs the finally block, so the transaction
                    // is ended and the helper closed before the caller receives the count.
                    return (int) insert_counter;
                }  finally {
                    sqlDB.endTransaction();
                    insertHelper.close();
                }

            // URIs without a custom branch are handed to the base implementation, which runs
            // insert() once per row with no shared transaction.
            default:
                return super.bulkInsert(uri, values);
        }

        // Reached only after the PLAYERS_STATUS and PLAYERS branches, which report 0 to the caller
        // however many rows were written.
        return 0;
    }

    /**
     * Forwards the caller's selection and arguments to Cupboard for the matched table and returns
     * Cupboard's count of deleted rows; unmatched URIs, including TEAMS and SEASON, throw.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db;

        try {
            db = mDb.getWritableDatabase();
        } catch (SQLiteException e) {
            Logger.e(TAG, "Can't get writable database in insert()");
            return 0;
        }

        int rowsDeleted;

        // A null selection passes no WHERE condition to Cupboard, so callers must supply a filter
        // unless they mean to clear the table.
        switch (sURIMatcher.match(uri)) {
            case RESULTS:
                rowsDeleted = CupboardFactory
                        .getInstance()
                        .withDatabase(db)
                        .delete(Result.class, selection, selectionArgs);

                break;
            case PLAYERS:
                rowsDeleted = CupboardFactory
                        .getInstance()
                        .withDatabase(db)
                        .delete(Player.class, selection, selectionArgs);

                break;
            case STARRED_LISTS:
                rowsDeleted = CupboardFactory
                        .getInstance()
                        .withDatabase(db)
                        .delete(StarredList.class, selection, selectionArgs);

                break;
            case STARRED:
                rowsDeleted = CupboardFactory
                        .getInstance()
                        .withDatabase(db)
                        .delete(Starred.class, selection, selectionArgs);

                break;
            // Logs the selection before deleting, which records which status rows were removed.
            case RESULTS_STATUS:
                Logger.i(TAG, String.format("Removing result status: %s", selection));

                rowsDeleted = CupboardFactory
                        .getInstance()
                        .withDatabase(db)
                        .delete(ResultStatus.class, selection, selectionArgs);

                break;
            case SERIE_A_MATCHES:
                rowsDeleted = CupboardFactory
                        .getInstance()
                        .withDatabase(db)
                        .delete(SerieAMatch.class, selection, selectionArgs);

                break;
            case FIXTURES:
                rowsDeleted = CupboardFactory
                        .getInstance()
                        .withDatabase(db)
                        .delete(Fixture.class, selection, selectionArgs);

                break;
            // Throwing here guarantees rowsDeleted is set on every path that reaches the return.
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        return rowsDeleted;
    }

    /**
     * Forwards to a Cupboard update for the matched table and returns the number of rows changed;
     * the starred lists branch also strips a control flag and may notify observers.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db;

        try {
            db = mDb.getWritableDatabase();
        } catch (SQLiteException e) {
            Logger.e(TAG, "Can't get writable database in update()");
            return 0;
        }

        int rowsUpdated;
        switch (sURIMatcher.match(uri)) {
            case RESULTS:
                rowsUpdated = CupboardFactory
                        .getInstance()
                        .withDatabase(db)
                        .update(Result.class, values, selection, selectionArgs);
                break;
            case PLAYERS:
                rowsUpdated = CupboardFactory
                        .getInstance()
                        .withDatabase(db)
                        .update(Player.class, values, selection, selectionArgs);
                break;
            case SERIE_A_MATCHES:
                rowsUpdated = CupboardFactory
                        .getInstance()
                        .withDatabase(db)
                        .update(SerieAMatch.class, values, selection, selectionArgs);
                break;
            case FIXTURES:
                rowsUpdated = CupboardFactory
                        .getInstance()
                        .withDatabase(db)
                        .update(Fixture.class, values, selection, selectionArgs);
                break;
            // The notify key is a control flag, not a column, and defaults to true when absent.
            case STARRED_LISTS:
                boolean notify = true;

                // Reads the flag only when present; a null value stored under notify would fail
                // when unboxed to boolean.
                if(values.containsKey("notify")) {
                    notify = values.getAsBoolean("notify");
                }

                // Removed before the update so Cupboard does not try to write a notify column;
                // removing a missing key does nothing.
                values.remove("notify");

                rowsUpdated = CupboardFactory
                        .getInstance()
                        .withDatabase(db)
                        .update(StarredList.class, values, selection, selectionArgs);

                // Observers of STARRED_LISTS_URI are told about the change only when at least one
                // row changed and the caller did not pass notify = false.
                if(rowsUpdated > 0 && notify) {
                    getContext().getContentResolver().notifyChange(STARRED_LISTS_URI, null);
                }

                break;
            case STARRED:
                rowsUpdated = CupboardFactory
                        .getInstance()
                        .withDatabase(db)
                        .update(Starred.class, values, selection, selectionArgs);

                break;
            case TEAMS:
                rowsUpdated = CupboardFactory
                        .getInstance()
                        .withDatabase(db)
                        .update(Team.class, values, selection, selectionArgs);

                break;
            case RESULTS_STATUS:
                rowsUpdated = CupboardFactory
                        .getInstance()
                        .withDatabase(db)
                        .update(ResultStatus.class, values, selection, selectionArgs);

                break;
            // Throws for unmatched URIs and for tables with no update branch, such as SEASON and
            // PLAYERS_STATUS.
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        // Returns the number of rows the update changed, as reported by Cupboard.
        return rowsUpdated;
    }
}
