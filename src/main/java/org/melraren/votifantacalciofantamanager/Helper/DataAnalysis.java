/*
 * Sends screen views and events to an analytics tracker that comes from the application object,
 * and copies each one into Crashlytics custom keys so that crash reports show the last screen and
 * the last event. Each logging method sets the Crashlytics key first, then gets the app tracker
 * through getTracker, then sends a hit. Callers pass the CATEGORY_ and ACTION_ constants as event
 * fields.
 */
package org.melraren.votifantacalciofantamanager.Helper;

import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.melraren.votifantacalciofantamanager.CustomApplication;

public class DataAnalysis {

	public static final String CATEGORY_APPLICATION = "Application";
	public static final String CATEGORY_LIST = "List";
	public static final String CATEGORY_USER = "User";
	public static final String CATEGORY_MENU = "Menu";
	public static final String CATEGORY_FILTER = "Filter";
	public static final String CATEGORY_INAPP = "In-App";
    public static final String CATEGORY_STATS = "Stats";
    public static final String CATEGORY_STARRED_LIST = "Starred List";
    public static final String CATEGORY_FIXTURE = "Fixture";

	public static final String ACTION_PURCHASED = "Purchased";
	public static final String ACTION_SENT = "Sent";
	public static final String ACTION_CLICKED = "Clicked";
    public static final String ACTION_SHARED = "Shared";
	
	public static Tracker getTracker(Context ctx) {
		// The application context is cast, so this throws ClassCastException if the application
		// class is not CustomApplication.
		return ((CustomApplication) ctx.getApplicationContext()).getTracker(CustomApplication.TrackerName.APP_TRACKER);
	}

	public static void logView(Context ctx, String viewName) {
        FirebaseCrashlytics.getInstance().setCustomKey("view", viewName);
        Tracker tracker = getTracker(ctx);
		// setScreenName is stored on the shared tracker, so later event hits are also credited to
		// this screen until another view is logged.
		tracker.setScreenName(viewName);
		tracker.send(new HitBuilders.AppViewBuilder().build());
	}
	
	public static void logEvent(Context ctx, String category, String action, String label) {
        // The same key is overwritten on every call, so only the latest event is kept. For
        // example, category "List", action "Clicked" and label "x" give "List - Clicked - x". A
        // null category throws NullPointerException at concat.
        FirebaseCrashlytics.getInstance().setCustomKey("last event", category.concat(" - " + action).concat(" - " + label));
        Tracker tracker = getTracker(ctx);
		tracker.send(new HitBuilders.EventBuilder()
			.setCategory(category)
			.setAction(action)
			.setLabel(label)
			.build());
	}

	public static void logEvent(Context ctx, String category, String action) {
        // Uses the same key as the three-argument form but holds only category and action, for
        // example "Menu - Clicked".
        FirebaseCrashlytics.getInstance().setCustomKey("last event", category.concat(" - " + action));
        Tracker tracker = getTracker(ctx);
		tracker.send(new HitBuilders.EventBuilder()
			.setCategory(category)
			.setAction(action)
			.build());
	}

    public static void setCrashlyticsKey(String key, String value) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }

    public static void setCrashlyticsKey(String key, int value) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }

}
