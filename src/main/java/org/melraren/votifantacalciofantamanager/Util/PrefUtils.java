/*
 * Reads and writes the app's default SharedPreferences through key constants, typed getters that
 * supply defaults, and setters. Some setters use commit(), which writes to disk before returning,
 * and others use apply(), which updates memory at once and writes later. The private open, edit,
 * put and getBoolean helpers back the playmaker, legend and new-season methods at the end. Change
 * listeners registered here see changes to any key in the same file.
 */
package org.melraren.votifantacalciofantamanager.Util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import java.util.Calendar;

/**
 * Utility class to manage application preferences.
 */
@SuppressWarnings("WeakerAccess")
public class PrefUtils {
    public static final String PREF_CURRENT_SOURCE = "pref_current_source";
    public static final String PREF_DEPRECATED_VERSION = "pref_deprecated_version";
    public static final String PREF_LATEST_APP_VERSION = "pref_app_version";
    public static final String PREF_APP_SETUP_SUCCESSFUL = "pref_app_setup_successful";
    public static final String PREF_FANTAVOTO_PROMO_LAST_SHOWN_AT = "pref_fantavoto_promo_last_shown_at";
    private static final String PREF_HIDE_LEGEND = "pref_hide_legend";
    private static final String PREF_SHOW_PLAYMAKER = "pref_show_playmaker";
    public static final String PREF_NOTIFY_SYNC_RESULTS = "pref_notify_sync_results";
    public static final String PREF_NOTIFY_SYNC_PLAYERS = "pref_notify_sync_players";
    public static final String PREF_NOTIFY_FORMATION_REMINDER = "pref_notify_formation_reminder";
    public static final String PREF_LAST_APP_VERSION_SYNC = "pref_last_app_version_sync";
    private static final String TAG = PrefUtils.class.getName();
    public static final String PREF_TUTORIAL_FAVOURITE_LISTS = "pref_tutorial_favourite_lists";
    public static final String PREF_TUTORIAL_FIXTURE_MAKING = "pref_tutorial_fixture_making";
    public static final String PREF_TUTORIAL_RESULTS_LIST = "pref_tutorial_results_list";
    private static final String PREF_NEW_SEASON_DIALOG = "pref_new_season_dialog";

    /**
     * Each constant is the stored key itself. Renaming one orphans the value saved under the old
     * string, and its getter falls back to the default.
     */
    public static final String PREF_ETAG_APP_VERSION = "v2_pref_app_version_etga";
    public static final String PREF_ETAG_PLAYER = "v2_pref_sync_players_etag";
    public static final String PREF_ETAG_PLAYER_STATUS = "v2_pref_sync_players_status_etag";
    public static final String PREF_ETAG_RESULT_STATUS = "v2_pref_sync_results_etag";
    /**
     * This is a format template, not a key. Callers fill it with two integers, so
     * String.format(PREF_ETAG_RESULT_DAY_SOURCE, 3, 12) gives "v2_pref_sync_results_etag_3_12",
     * and each pair gets its own stored ETag.
     */
    public static final String PREF_ETAG_RESULT_DAY_SOURCE = "v2_pref_sync_results_etag_%d_%d";
    public static final String PREF_ETAG_SERIEAMATCH = "v2_pref_sync_serieamatch_etag";
    public static final String PREF_ETAG_SEASON = "v2_pref_sync_season_etag";

    // get application latest sync
    public static long getLastAppVersionSync(@NonNull final Context context) {
        // Returns 0 when no sync time has ever been stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(PREF_LAST_APP_VERSION_SYNC, 0);
    }

    // set application latest sync
    @SuppressLint("CommitPrefEdits")
    public static void setLastAppVersionSync(@NonNull final Context context, long time) {
        // commit() blocks the calling thread until the write is on disk, and its boolean result is
        // discarded.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(PREF_LAST_APP_VERSION_SYNC, time).commit();
    }

    // get last ETag
    public static String getEtag(@NonNull final Context context, @NonNull final String id) {
        // The id is used directly as the key and is usually a PREF_ETAG_* constant. An id with
        // nothing stored yields an empty string.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(id, "");
    }

    // set last ETag
    @SuppressLint("CommitPrefEdits")
    public static void setEtag(@NonNull final Context context, @NonNull final String id, @NonNull final String etag) {
        // Any key is accepted, so a wrong id overwrites whatever preference uses that name.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(id, etag).commit();
    }

    // get current Source
    public static int getCurrentSource(@NonNull final Context context) {
       // Falls back to source 2 until setCurrentSource stores another id.
       return PreferenceManager.getDefaultSharedPreferences(context).getInt(PREF_CURRENT_SOURCE, 2);
    }

    public static boolean notifyForResults(@NonNull final Context context) {
        // This and the next two notification flags default to true, so they stay enabled until
        // false is stored under their keys, for example by a settings screen using these
        // constants.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_NOTIFY_SYNC_RESULTS, true);
    }

    public static boolean notifyForPlayers(@NonNull final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_NOTIFY_SYNC_PLAYERS, true);
    }

    public static boolean notifyForFormationReminder(@NonNull final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_NOTIFY_FORMATION_REMINDER, true);
    }

    public static boolean isSetupSuccessful(@NonNull final Context context) {
        // Stays false until setSetupSuccessful(true) has run.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_APP_SETUP_SUCCESSFUL, false);
    }

    @SuppressLint("CommitPrefEdits")
    public static void setLatestAppVersion(@NonNull final Context context, int id) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(PREF_LATEST_APP_VERSION, id).commit();
    }

    public static int getLatestAppVersion(@NonNull final Context context) {
        // Defaults to 92 when setLatestAppVersion has never run.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(PREF_LATEST_APP_VERSION, 92);
    }

    @SuppressLint({"CommitPrefEdits", "ApplySharedPref"})
    public static void setLastFantavotoPromoShownAt(@NonNull final Context context, @NonNull final Calendar date) {
        // Only the instant in milliseconds is stored. The time zone is lost, and the getter
        // rebuilds the Calendar in the device's default zone.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(PREF_FANTAVOTO_PROMO_LAST_SHOWN_AT, date.getTimeInMillis()).commit();
    }

    public static Calendar getLastFantavotoPromoShownAt(@NonNull final Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // An unset value reads as 0, so the returned Calendar sits at the epoch and looks older
        // than any real shown date.
        long millis = prefs.getLong(PREF_FANTAVOTO_PROMO_LAST_SHOWN_AT, 0);
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(millis);
        return date;
    }

    @SuppressLint("CommitPrefEdits")
    public static void setCurrentSource(@NonNull final Context context, int id) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(PREF_CURRENT_SOURCE, id).commit();
    }

    public static void registerOnSharedPreferenceChangeListener(@NonNull final Context context, @NonNull SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // SharedPreferences keeps only a weak reference to the listener, so the caller must hold a
        // strong one. The caller should pair this with unregisterOnSharedPreferenceChangeListener.
        PreferenceManager.getDefaultSharedPreferences(context).registerOnSharedPreferenceChangeListener(listener);
    }

    public static void unregisterOnSharedPreferenceChangeListener(@NonNull final Context context, @NonNull SharedPreferences.OnSharedPreferenceChangeListener listener) {
        PreferenceManager.getDefaultSharedPreferences(context).unregisterOnSharedPreferenceChangeListener(listener);
    }

    public static boolean isTutorialPending(@NonNull final Context context, @NonNull final String page) {
        // The page string is itself the key, for example PREF_TUTORIAL_RESULTS_LIST. Each tutorial
        // counts as pending (true) until setTutorialAsShown stores false for it.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(page, true);
    }

    @SuppressLint("ApplySharedPref")
    public static void setTutorialAsShown(@NonNull final Context context, @NonNull final String page) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(page, false).apply();
    }

    public static boolean isVersionDeprecated(@NonNull final Context context) {
        // The key is built as "deprecated_92", the same one setVersionDeprecated writes. It is
        // unrelated to PREF_DEPRECATED_VERSION.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(String.format("deprecated_%d", 92), false);
    }

    @SuppressLint("ApplySharedPref")
    public static void setVersionDeprecated(@NonNull final Context context, boolean value) {
        // apply() makes the new flag readable immediately, while the disk write finishes in the
        // background.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(String.format("deprecated_%d", 92), value).apply();
    }

    @SuppressLint("ApplySharedPref")
    public static void setSetupSuccessful(@NonNull final Context context, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_APP_SETUP_SUCCESSFUL, value).apply();
    }

    // Open default SharedPreferences file
    private static SharedPreferences open(@NonNull final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    // Open default SharedPreferences Editor
    @SuppressLint("CommitPrefEdits")
    private static SharedPreferences.Editor edit(@NonNull final Context context) {
        return open(context).edit();
    }

    // Set value as string
    @SuppressLint("ApplySharedPref")
    private static void put(@NonNull final Context context, @NonNull final String key, final String value) {
        // Like the boolean overload, this writes with apply(), so the call returns before the
        // value reaches disk.
        edit(context).putString(key, value).apply();
    }

    // Set value as boolean
    @SuppressLint("ApplySharedPref")
    private static void put(@NonNull final Context context, @NonNull final String key, final boolean value) {
        edit(context).putBoolean(key, value).apply();
    }

    // Get value as string, default ""
    private static String getString(@NonNull final Context context, @NonNull final String key) {
        return open(context).getString(key, "");
    }

    // Get value as boolean
    private static Boolean getBoolean(@NonNull final Context context, @NonNull final String key, boolean value) {
        // Returns a boxed Boolean, which callers unbox. The stored value always wins over the
        // default passed as value.
        return open(context).getBoolean(key, value);
    }

    public static boolean showPlaymaker(Context context) {
        return getBoolean(context, PREF_SHOW_PLAYMAKER, true);
    }

    public static void setShowPlaymaker(Context context, boolean isShown) {
        put(context, PREF_SHOW_PLAYMAKER, isShown);
    }

    public static boolean canShowLegend(Context context) {
        // The stored flag means hidden, so it is negated. When unset it reads false, so the legend
        // shows.
        return !getBoolean(context, PREF_HIDE_LEGEND, false);
    }

    public static void hideLegend(Context context, boolean isShown) {
        // isShown is written to the hide key as it is, so passing true hides the legend and
        // canShowLegend then returns false.
        put(context, PREF_HIDE_LEGEND, isShown);
    }

    public static void setNewSeasonDialogAsShown(Context context) {
        // This is a one-way flag: nothing in this class resets it to false.
        put(context, PREF_NEW_SEASON_DIALOG, true);
    }

    public static boolean hasNewSeasonDialogBeenShown(Context context) {
        return getBoolean(context, PREF_NEW_SEASON_DIALOG, false);
    }
}
