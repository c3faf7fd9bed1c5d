/*
 * Decides whether to show the entry menu and the promo screen for a companion app. The decision
 * uses a remote config flag, whether that app is installed, and a one-day cooldown kept in
 * preferences. startPromoActivity records the time it shows the promo, and shouldShowPromo later
 * checks that time.
 */
package org.melraren.votifantacalciofantamanager.Manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Calendar;

import org.melraren.votifantacalciofantamanager.Util.Logger;
import org.melraren.votifantacalciofantamanager.Util.PrefUtils;
import org.melraren.votifantacalciofantamanager.fantavoto.FantavotoActivity;

public class FantavotoManager {

    public static boolean shouldShowEntryMenu() {
        return isEnabled();
    }

    public static boolean shouldShowPromo(Context context) {
        Calendar today = Calendar.getInstance();
        Calendar last = PrefUtils.getLastFantavotoPromoShownAt(context);
        // Adds one day to the stored time. If the promo was last shown at 10:00 on Monday, it can
        // show again only after 10:00 on Tuesday.
        last.add(Calendar.DAY_OF_MONTH, 1);
        boolean enoughDaysPassed = today.after(last);
        // The && short-circuits, so the package lookup runs only when the flag is on and the
        // cooldown has passed.
        return isEnabled() && enoughDaysPassed && !isFantavotoInstalled(context);
    }

    private static boolean isEnabled() {
        return FirebaseRemoteConfig.getInstance().getBoolean("show_fantavoto_promo");
    }

    public static void startPromoActivity(Activity activity) {
        final Intent promoActivity = new Intent(activity, FantavotoActivity.class);
        activity.startActivity(promoActivity);
        PrefUtils.setLastFantavotoPromoShownAt(activity, Calendar.getInstance());
    }

    public static boolean isFantavotoInstalled(Context context) {
        try {
            // Flags 0 only checks that the package exists. NameNotFoundException means it is not
            // installed.
            context.getPackageManager().getApplicationInfo("com.fantavoto.android", 0);
            Logger.i(FantavotoManager.class.getSimpleName(), "Fantavoto is installed!");
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
