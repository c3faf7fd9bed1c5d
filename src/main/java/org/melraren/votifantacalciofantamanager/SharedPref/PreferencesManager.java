/*
 * Opens a private SharedPreferences file by name. A null Context gives null, and the null-tolerant
 * getters then fall back to their defaults.
 */
package org.melraren.votifantacalciofantamanager.SharedPref;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesManager {
    public static SharedPreferences get(Context ctx, String prefName) {
        if (ctx == null)
            return null;
        return ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }
}
