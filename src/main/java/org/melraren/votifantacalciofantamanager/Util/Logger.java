/*
 * Sends the app's log calls to Firebase Crashlytics, where each level adds the message to the
 * crash log. Only e also writes to Logcat and hands "tag: message" to DataAnalysis under the key
 * "last error", so the newest error replaces the one before it.
 */
package org.melraren.votifantacalciofantamanager.Util;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.melraren.votifantacalciofantamanager.Helper.DataAnalysis;

public class Logger {
    public static void e(String tag, String message) {
        Log.e(tag, message);
        DataAnalysis.setCrashlyticsKey("last error", tag + ": " + message);
        FirebaseCrashlytics.getInstance().log(message);
    }

    public static void i(String tag, String message) {
        // The tag is ignored here and in w and d, so only the message text reaches Crashlytics.
        FirebaseCrashlytics.getInstance().log(message);
    }

    public static void w(String tag, String message) {
        FirebaseCrashlytics.getInstance().log(message);
    }

    public static void d(String tag, String message) {
        FirebaseCrashlytics.getInstance().log(message);
    }

    public static boolean isDebug() {
        // This is a constant, so callers that branch on it always take the non-debug path.
        return false;
    }
}
