/*
 * Reads and writes app-wide settings kept in one private SharedPreferences store: four
 * notification toggles and an integer source choice. The getters take a SharedPreferences the
 * caller has opened, normally with getName() passed to PreferencesManager.get. Each getter has a
 * fallback for a null store. setSource opens the store itself by the same name, so reads and
 * writes meet in one file. init forces all four toggles on.
 */
package org.melraren.votifantacalciofantamanager.SharedPref;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    public static final String NOTIFY_NEWS = "pref_notification_news_update";
    public static final String NOTIFY_PLAYERS = "pref_notification_players_update";
    public static final String NOTIFY_RESULTS = "pref_notification_results_update";
    public static final String NOTIFY_ASSISTS = "pref_notification_assits_update";
    private static final String PREF_NAME = "app_preferences";
    private static final boolean DEFAULT_VALUE_BOOLEAN = true;
    private static final int DEFAULT_VALUE_INT = -1;

    /**
     * Returns false for a null store but true for a missing key. A toggle the user never saved
     * counts as enabled. This holds for all four notify getters.
     */
    public static boolean notifyNews(SharedPreferences pref) {
        if (pref == null)
            return false;
        return pref.getBoolean(NOTIFY_NEWS, true);
    }

    public static boolean notifyPlayers(SharedPreferences pref) {
        if (pref == null)
            return false;
        return pref.getBoolean(NOTIFY_PLAYERS, true);
    }

    public static boolean notifyResults(SharedPreferences pref) {
        if (pref == null)
            return false;
        return pref.getBoolean(NOTIFY_RESULTS, true);
    }

    public static boolean notifyAssists(SharedPreferences pref) {
        if (pref == null)
            return false;
        return pref.getBoolean(NOTIFY_ASSISTS, true);
    }

    /**
     * Returns 2 both for a null store and for a missing key, so callers cannot tell those two
     * cases apart.
     */
    public static int getSource(SharedPreferences pref) {
        if (pref == null)
            return 2;
        return pref.getInt("pref_source", 2);
    }

    @SuppressLint("CommitPrefEdits")
    public static void setSource(Context ctx, int source) {
        // commit() writes synchronously on the calling thread.
        ctx.getSharedPreferences(getName(), Context.MODE_PRIVATE).edit().putInt("pref_source", source).commit();
    }

    /**
     * Overwrites any saved choice for the four toggles with true. Unlike the getters, pref must be
     * non-null, since edit() is called on it directly.
     */
    public static void init(SharedPreferences pref) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(NOTIFY_NEWS, DEFAULT_VALUE_BOOLEAN);
        editor.putBoolean(NOTIFY_PLAYERS, DEFAULT_VALUE_BOOLEAN);
        editor.putBoolean(NOTIFY_RESULTS, DEFAULT_VALUE_BOOLEAN);
        editor.putBoolean(NOTIFY_ASSISTS, DEFAULT_VALUE_BOOLEAN);
        editor.commit();
    }

    public static String getName() {
        return PREF_NAME;
    }
}
