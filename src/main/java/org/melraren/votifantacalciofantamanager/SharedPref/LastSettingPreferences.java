/*
 * Remembers the last list view type and two filter flags between sessions in their own private
 * preference file. Getters return 0 or false when the store is null or the key is missing. Setters
 * ignore a null store and save through apply(), which writes asynchronously.
 */
package org.melraren.votifantacalciofantamanager.SharedPref;

import android.content.SharedPreferences;

public class LastSettingPreferences {

    private static final String PREF_NAME = "last_setting_preferences";
    private static final boolean DEFAULT_VALUE_BOOLEAN = false;
    private static final int DEFAULT_VALUE_INT = -1;
    private static final String DEFAULT_VALUE_STRING = "-1";

    public static final String VIEW_TYPE = "view_type";
    public static final String FILTER_SHOW_PLAYED = "filter_show_played";
    public static final String FILTER_SHOW_STARRED = "filter_show_starred";

    public static int getViewType(SharedPreferences pref) {
        if (pref == null)
            return 0;

        // The -1 sentinel stands for "never saved" and maps to 0. A missing key gives -1 and then
        // 0, and a stored 2 gives 2. An explicitly stored -1 also reads back as 0.
        int viewType = pref.getInt(VIEW_TYPE, DEFAULT_VALUE_INT);
        return (viewType != DEFAULT_VALUE_INT) ? viewType : 0;
    }

    public static boolean getFilterShowPlayed(SharedPreferences pref) {
        if (pref == null)
            return false;
        return pref.getBoolean(FILTER_SHOW_PLAYED, DEFAULT_VALUE_BOOLEAN);
    }

    public static boolean getFilterShowStarred(SharedPreferences pref) {
        if (pref == null)
            return false;
        return pref.getBoolean(FILTER_SHOW_STARRED, DEFAULT_VALUE_BOOLEAN);
    }

    public static void setViewType(SharedPreferences pref, int type) {
        if (pref == null)
            return;

        pref.edit().putInt(VIEW_TYPE, type).apply();
    }

    public static void setFilterShowStarred(SharedPreferences pref, boolean showStarred) {
        if (pref == null)
            return;
        pref.edit().putBoolean(FILTER_SHOW_STARRED, showStarred).apply();
    }

    public static void setFilterShowPlayed(SharedPreferences pref, boolean showPlayed) {
        if (pref == null)
            return;
        pref.edit().putBoolean(FILTER_SHOW_PLAYED, showPlayed).apply();
    }

    public static String getName() {
        return PREF_NAME;
    }
}
