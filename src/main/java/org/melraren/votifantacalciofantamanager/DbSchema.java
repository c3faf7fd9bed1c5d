/*
 * Holds the SQLite names and create statements for the app's six tables: version, results,
 * players, teams, starred_lists and starred. Each column comes in up to three forms: the plain
 * column name used in the create statements, a K-prefixed alias under which the column appears in
 * joined cursors, and a J-prefixed "alias.column AS name" projection string whose name matches the
 * K constant. The JTABLE constants give each table the short alias (v, r, p, t, s, sl) that those
 * projection strings expect. Because _id, name and _sid recur across tables, the aliases are what
 * keep joined columns apart.
 */
package org.melraren.votifantacalciofantamanager;

/**
 * Only static constants; nothing here needs an instance.
 */
public final class DbSchema {
    /**
     * Protected in a final class, so in effect visible only within this package.
     */
    protected static final String DATABASE_NAME = "voti_db";

    //Version table
    public static final String TABLE_VERSION_NAME = "version";
    /**
     * The same _id name is the autoincrement row id of every table declared below.
     */
    public static final String VERSION_KEY_ROWID = "_id";
    public static final String VERSION_KEY_DAY = "day";
    /**
     * The three last_update columns are declared text not null with no default, so any insert into
     * version must supply a string for each.
     */
    public static final String VERSION_KEY_PLAYERS = "last_update_players";
    public static final String VERSION_KEY_TEAMS = "last_update_teams";
    public static final String VERSION_KEY_RESULTS = "last_update_results";
    public static final String VERSION_KEY_PARTIAL_RESULTS = "partial_results";
    /**
     * The only version column with a default (0) in the create statement, so inserts may leave it
     * out.
     */
    public static final String VERSION_ALIGN_STARRED = "align_starred";


    public static final String TABLE_RESULTS_NAME = "results";
    public static final String RESULTS_KEY_ROWID = "_id";
    /**
     * The K constants are the names given by the matching J projections below, so they are what a
     * joined cursor must be read with; for example r._id becomes rid, while the plain
     * RESULTS_KEY_ROWID is _id.
     */
    public static final String KRESULTS_KEY_ROWID = "rid";

    public static final String RESULTS_KEY_SOURCE = "source";
    /**
     * Where a column name exists only in results, such as source, penalties, own_goals or played,
     * the alias stays equal to the plain name, since no other table here has a column it could
     * clash with.
     */
    public static final String KRESULTS_KEY_SOURCE = "source";

    public static final String RESULTS_KEY_GOALS = "goals";
    public static final String KRESULTS_KEY_GOALS = "rgoals";

    public static final String RESULTS_KEY_GOALS_GOT = "goals_got";
    public static final String KRESULTS_KEY_GOALS_GOT = "rgg";

    public static final String RESULTS_KEY_PENALTIES = "penalties";
    public static final String KRESULTS_KEY_PENALTIES = "penalties";

    public static final String RESULTS_KEY_PENALTIES_GOT= "penalties_got";
    public static final String KRESULTS_KEY_PENALTIES_GOT= "pg";

    public static final String RESULTS_KEY_PENALTIES_MISTAKE = "penalties_mistake";
    public static final String KRESULTS_KEY_PENALTIES_MISTAKE = "pm";

    public static final String RESULTS_KEY_OWN_GOALS = "own_goals";
    public static final String KRESULTS_KEY_OWN_GOALS = "own_goals";

    public static final String RESULTS_KEY_ASSISTS = "assists";
    public static final String KRESULTS_KEY_ASSISTS = "assists";

    public static final String RESULTS_KEY_YELLOW_CARDS = "yellow_cards";
    public static final String KRESULTS_KEY_YELLOW_CARDS = "yellow_cards";

    public static final String RESULTS_KEY_RED_CARDS = "red_cards";
    public static final String KRESULTS_KEY_RED_CARDS = "red_cards";

    public static final String RESULTS_KEY_BASE = "base";
    public static final String KRESULTS_KEY_BASE = "rbase";

    public static final String RESULTS_KEY_RESULT = "result";
    public static final String KRESULTS_KEY_RESULT = "rresult";

    public static final String RESULTS_KEY_DAY = "day";
    public static final String KRESULTS_KEY_DAY = "rday";

    public static final String RESULTS_KEY_PLAYER_ID = "player_id";
    public static final String KRESULTS_KEY_PLAYER_ID = "rpid";

    /**
     * _sid also names a column in players and teams, so in a joined cursor the three are told
     * apart only through the aliases rsid, psid and tsid.
     */
    public static final String RESULTS_KEY_SID = "_sid";
    public static final String KRESULTS_KEY_SID = "rsid";

    public static final String RESULTS_KEY_PLAYED = "played";
    public static final String KRESULTS_KEY_PLAYED = "played";

    public static final String TABLE_PLAYERS_NAME = "players";
    public static final String PLAYERS_KEY_ROWID = "_id";
    public static final String KPLAYERS_KEY_ROWID = "pid";

    /**
     * name exists in players, teams and starred_lists; the aliases pname, tname and slname keep
     * them separate in a join.
     */
    public static final String PLAYERS_KEY_NAME = "name";
    public static final String KPLAYERS_KEY_NAME = "pname";

    public static final String PLAYERS_KEY_PRICE = "price";
    public static final String KPLAYERS_KEY_PRICE = "pprice";

    /**
     * Players carry two parallel price and role pairs, the plain ones and the _fg ones; both
     * prices are required on insert, while both roles default to 0.
     */
    public static final String PLAYERS_KEY_PRICE_FG = "price_fg";
    public static final String KPLAYERS_KEY_PRICE_FG = "pprice_fg";

    public static final String PLAYERS_KEY_ROLE = "role";
    public static final String KPLAYERS_KEY_ROLE = "prole";

    public static final String PLAYERS_KEY_ROLE_FG = "role_fg";
    public static final String KPLAYERS_KEY_ROLE_FG = "prole_fg";

    public static final String PLAYERS_KEY_TEAM_ID = "team_id";
    public static final String KPLAYERS_KEY_TEAM_ID = "ptid";

    public static final String PLAYERS_KEY_SID = "_sid";
    public static final String KPLAYERS_KEY_SID = "psid";

    public static final String PLAYERS_KEY_TITULAR = "titular";
    public static final String KPLAYERS_KEY_TITULAR = "ptitular";

    public static final String PLAYERS_KEY_STARRED = "starred";
    public static final String KPLAYERS_KEY_STARRED = "pstarred";

    public static final String PLAYERS_KEY_OUT = "out";
    public static final String KPLAYERS_KEY_OUT = "pout";

    public static final String TABLE_TEAMS_NAME = "teams";
    public static final String TEAMS_KEY_ROWID = "_id";
    public static final String KTEAMS_KEY_ROWID = "tid";

    public static final String TEAMS_KEY_NAME = "name";
    public static final String KTEAMS_KEY_NAME = "tname";

    public static final String TEAMS_KEY_SID = "_sid";
    public static final String KTEAMS_KEY_SID = "tsid";

    public static final String TABLE_STARRED_LISTS_NAME = "starred_lists";
    public static final String STARRED_LISTS_KEY_ROWID = "_id";
    public static final String KSTARRED_LISTS_KEY_ROWID = "slid";

    public static final String STARRED_LISTS_KEY_NAME = "name";
    public static final String KSTARRED_LISTS_KEY_NAME = "slname";

    public static final String TABLE_STARRED_NAME = "starred";
    public static final String STARRED_KEY_ROWID = "_id";
    /**
     * The alias sid belongs to the starred row id and is distinct from the _sid columns, which
     * surface as rsid, psid and tsid.
     */
    public static final String KSTARRED_KEY_ROWID = "sid";

    public static final String STARRED_LIST_ID = "list_id";
    /**
     * Shares the alias slid with KSTARRED_LISTS_KEY_ROWID, so a cursor column named slid holds a
     * list row id whether the projection came from starred or from starred_lists.
     */
    public static final String KSTARRED_LIST_ID = "slid";

    public static final String STARRED_KEY_PLAYER_ID = "player_id";
    public static final String KSTARRED_KEY_PLAYER_ID = "spid";

    /**
     * These strings resolve only when the FROM clause names the table with the matching alias,
     * here JTABLE_PLAYERS_NAME ("players p").
     */
    public static final String JPLAYERS_KEY_ROWID = "p._id AS pid";
    public static final String JPLAYERS_KEY_NAME = "p.name AS pname";
    public static final String JPLAYERS_KEY_PRICE = "p.price AS pprice";
    public static final String JPLAYERS_KEY_PRICE_FG = "p.price_fg AS pprice_fg";
    public static final String JPLAYERS_KEY_ROLE = "p.role AS prole";
    public static final String JPLAYERS_KEY_ROLE_FG = "p.role_fg AS prole_fg";
    public static final String JPLAYERS_KEY_TEAM_ID = "p.team_id AS ptid";
    public static final String JPLAYERS_KEY_SID = "p._sid AS psid";
    public static final String JPLAYERS_KEY_TITULAR = "p.titular AS ptitular";
    public static final String JPLAYERS_KEY_STARRED = "p.starred AS pstarred";
    public static final String JPLAYERS_KEY_OUT = "p.out AS pout";

    public static final String JTEAMS_KEY_ROWID = "t._id AS tid";
    public static final String JTEAMS_KEY_NAME = "t.name AS tname";
    public static final String JTEAMS_KEY_SID = "t._sid AS tsid";

    public static final String JRESULTS_KEY_ROWID = "r._id AS rid";
    public static final String JRESULTS_KEY_SOURCE = "r.source AS source";
    public static final String JRESULTS_KEY_GOALS = "r.goals AS rgoals";
    public static final String JRESULTS_KEY_GOALS_GOT = "r.goals_got AS rgg";
    public static final String JRESULTS_KEY_PENALTIES = "r.penalties AS penalties";
    public static final String JRESULTS_KEY_PENALTIES_GOT = "r.penalties_got AS pg";
    public static final String JRESULTS_KEY_PENALTIES_MISTAKE = "r.penalties_mistake AS pm";
    public static final String JRESULTS_KEY_OWN_GOALS = "r.own_goals AS own_goals";
    public static final String JRESULTS_KEY_ASSISTS = "r.assists AS assists";
    public static final String JRESULTS_KEY_YELLOW_CARDS = "r.yellow_cards AS yellow_cards";
    public static final String JRESULTS_KEY_RED_CARDS = "r.red_cards AS red_cards";
    public static final String JRESULTS_KEY_BASE = "r.base AS rbase";
    public static final String JRESULTS_KEY_RESULT = "r.result AS rresult";
    public static final String JRESULTS_KEY_DAY = "r.day AS rday";
    public static final String JRESULTS_KEY_PLAYER_ID = "r.player_id AS rpid";
    public static final String JRESULTS_KEY_SID = "r._sid AS rsid";
    public static final String JRESULTS_KEY_PLAYED = "r.played AS played";

    /**
     * Starred and starred_lists projections rely on the s and sl aliases from JTABLE_STARRED_NAME
     * and JTABLE_STARRED_LISTS_NAME.
     */
    public static final String JSTARRED_LIST_ID = "s.list_id AS slid";
    public static final String JSTARRED_KEY_ROWID = "s._id AS sid";
    public static final String JSTARRED_KEY_PLAYER_ID = "s.player_id AS spid";

    public static final String JSTARRED_LISTS_KEY_ROWID = "sl._id AS slid";
    public static final String JSTARRED_LISTS_KEY_NAME = "sl.name AS slname";

    /**
     * Table names followed by their alias letter, for FROM clauses used with the J projections;
     * version has an alias here but no J column constants.
     */
    public static final String JTABLE_VERSION_NAME = "version v";

    public static final String JTABLE_RESULTS_NAME = "results r";
    public static final String JTABLE_PLAYERS_NAME = "players p";
    public static final String JTABLE_TEAMS_NAME = "teams t";
    public static final String JTABLE_STARRED_NAME = "starred s";
    public static final String JTABLE_STARRED_LISTS_NAME = "starred_lists sl";

    // Table statements
    protected static final String TABLE_VERSION = "create table " + TABLE_VERSION_NAME + " ("+
            VERSION_KEY_ROWID + " integer primary key autoincrement, " +
            VERSION_KEY_PLAYERS+" text not null, " +
            VERSION_KEY_TEAMS+" text not null, " +
            VERSION_KEY_RESULTS+" text not null, " +
            VERSION_KEY_DAY+" integer not null, " +
            VERSION_KEY_PARTIAL_RESULTS+" integer not null, " +
            VERSION_ALIGN_STARRED + " integer not null default 0" +
            ");";

    /**
     * Only base, day, player_id, _sid, played and source are required, and source defaults to 0;
     * the count columns and result are nullable, so a row can hold base while result is still
     * null. base and result are real, everything else integer.
     */
    protected static final String TABLE_RESULTS = "create table " + TABLE_RESULTS_NAME +" ("+
            RESULTS_KEY_ROWID+" integer primary key autoincrement, " +
            RESULTS_KEY_GOALS+ " integer, " +
            RESULTS_KEY_GOALS_GOT + " integer, " +
            RESULTS_KEY_PENALTIES + " integer, " +
            RESULTS_KEY_PENALTIES_GOT + " integer, " +
            RESULTS_KEY_PENALTIES_MISTAKE + " integer, " +
            RESULTS_KEY_OWN_GOALS + " integer, " +
            RESULTS_KEY_ASSISTS + " integer, " +
            RESULTS_KEY_YELLOW_CARDS + " integer, " +
            RESULTS_KEY_RED_CARDS + " integer, " +
            RESULTS_KEY_BASE + " real not null, " +
            RESULTS_KEY_RESULT + " real, " +
            RESULTS_KEY_DAY + " integer not null, " +
            RESULTS_KEY_PLAYER_ID + " integer not null, " +
            RESULTS_KEY_SID + " integer not null, " +
            RESULTS_KEY_PLAYED + " integer not null, " +
            RESULTS_KEY_SOURCE + " integer not null default 0" +
            ");";

    /**
     * Every player column except role and role_fg is not null with no default, so an insert must
     * give name, both prices, team_id, _sid, titular, starred and out.
     */
    protected static final String TABLE_PLAYERS = "create table "+TABLE_PLAYERS_NAME +" ("+
            PLAYERS_KEY_ROWID+" integer primary key autoincrement, " +
            PLAYERS_KEY_NAME+" text not null, " +
            PLAYERS_KEY_PRICE+" integer not null, " +
            PLAYERS_KEY_PRICE_FG+" integer not null, " +
            PLAYERS_KEY_ROLE+" integer not null default 0, " +
            PLAYERS_KEY_ROLE_FG+" integer not null default 0, " +
            PLAYERS_KEY_TEAM_ID+" integer not null, " +
            PLAYERS_KEY_SID+" integer not null, " +
            PLAYERS_KEY_TITULAR+" integer not null, " +
            PLAYERS_KEY_STARRED+" integer not null, " +
            PLAYERS_KEY_OUT+" integer not null" +
            ");";

    /**
     * A team row needs only its name and _sid.
     */
    protected static final String TABLE_TEAMS = "create table "+TABLE_TEAMS_NAME +" ("+
            TEAMS_KEY_ROWID+" integer primary key autoincrement, " +
            TEAMS_KEY_NAME+" text not null, " +
            TEAMS_KEY_SID+" integer not null" +
            ");";

    /**
     * A starred list is just an autoincrement id and a required name.
     */
    protected static final String TABLE_STARRED_LISTS = "create table "+TABLE_STARRED_LISTS_NAME +" ("+
            STARRED_LISTS_KEY_ROWID+" integer primary key autoincrement, " +
            STARRED_LISTS_KEY_NAME+" text not null" +
            ")";

    /**
     * Neither list_id nor player_id has a references clause or a unique constraint, so SQLite does
     * not check that the list or player row exists and accepts the same pair twice.
     */
    protected static final String TABLE_STARRED = "create table "+TABLE_STARRED_NAME +" ("+
            STARRED_KEY_ROWID+" integer primary key autoincrement, " +
            STARRED_LIST_ID+" integer not null, " +
            STARRED_KEY_PLAYER_ID+" integer not null" +
            ");";
}
