// Stand-in for the AppRater library (not served): counts launches and days since the first launch
// in preferences and, once both reach their thresholds, asks the user to rate the app.
package org.codechimp.apprater;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

public class AppRater {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    private static int launchesForRemindLater = -1;
    private static int daysForRemindLater = -1;
    private static boolean versionCodeCheck;

    public static void setNumLaunchesForRemindLater(int launches) {
        launchesForRemindLater = launches;
    }

    public static void setNumDaysForRemindLater(int days) {
        daysForRemindLater = days;
    }

    public static void setVersionCodeCheckEnabled(boolean enabled) {
        versionCodeCheck = enabled;
    }

    public static void app_launched(Context context, int daysUntilPrompt, int launchesUntilPrompt) {
        SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        int versionCode = versionCode(context);
        if (versionCodeCheck && prefs.getInt("versioncode", versionCode) != versionCode) {
            editor.remove("launch_count").remove("date_firstlaunch").remove("remindlater");
        }
        editor.putInt("versioncode", versionCode);
        long launches = prefs.getLong("launch_count", 0) + 1;
        long firstLaunch = prefs.getLong("date_firstlaunch", System.currentTimeMillis());
        editor.putLong("launch_count", launches).putLong("date_firstlaunch", firstLaunch).apply();

        if (prefs.getBoolean("remindlater", false) && launchesForRemindLater >= 0) {
            launchesUntilPrompt = launchesForRemindLater;
            daysUntilPrompt = daysForRemindLater;
        }
        if (launches >= launchesUntilPrompt
                && System.currentTimeMillis() >= firstLaunch + daysUntilPrompt * DAY_MILLIS) {
            showRateDialog(context, prefs);
        }
    }

    private static void showRateDialog(Context context, SharedPreferences prefs) {
        new AlertDialog.Builder(context)
                .setTitle("Valuta l'app")
                .setMessage("Se ti piace l'app, lascia una valutazione. Grazie!")
                .setPositiveButton("Valuta", (dialog, which) -> {
                    prefs.edit().putBoolean("dontshowagain", true).apply();
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName())));
                    } catch (ActivityNotFoundException ignored) {
                    }
                })
                .setNeutralButton("Più tardi", (dialog, which) -> prefs.edit().putBoolean("remindlater", true)
                        .putLong("launch_count", 0).putLong("date_firstlaunch", System.currentTimeMillis()).apply())
                .setNegativeButton("No, grazie", (dialog, which) ->
                        prefs.edit().putBoolean("dontshowagain", true).apply())
                .show();
    }

    private static int versionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
