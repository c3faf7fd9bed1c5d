/*
 * Holds process-wide state: static fields that other classes read and write, a lazily built Gson,
 * a cached team list and analytics trackers cached per name. At startup it installs MultiDex, then
 * loads the current source from preferences into the static source field. It tags crash reports
 * with that value and starts an asynchronous Remote Config fetch that onCreate does not wait for.
 * Static values live only as long as the process, and after a restart they begin again from their
 * initializers.
 */
package org.melraren.votifantacalciofantamanager;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.List;

import org.melraren.votifantacalciofantamanager.Helper.DataAnalysis;
import org.melraren.votifantacalciofantamanager.Model.ResultStatus;
import org.melraren.votifantacalciofantamanager.Model.Team;
import org.melraren.votifantacalciofantamanager.Util.Logger;
import org.melraren.votifantacalciofantamanager.Util.PrefUtils;

public class CustomApplication extends Application {

    public final static String PROPERTY_ID = "UA-XXXXXXXX-X";

    // Interstitial counters
    public static int interstitialSerieAMatches = 0;
    public static int interstitialPlayers = 0;
    public static int interstitialPlayerDetail = 0;
    public static int interstitialLists = 0;
    public static int interstitialResults = 0;
    public static int interstitialCalculus = 0;
    /**
     * Set in onCreate from preferences; getSource reloads it from preferences whenever it holds
     * -1.
     */
    public static int source;
    public static ResultStatus resultStatus;
    public static boolean preSeason = false;

    private static Gson sGsonInstance;
    private static List<Team> teams;
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();

    /**
     * Returns the cached source and reads PrefUtils only when the field is -1, so setting the
     * field to -1 forces the next call to reload it.
     */
    public static int getSource(Context ctx) {
        if (source == -1)
            source = PrefUtils.getCurrentSource(ctx);

        return source;
    }

    /**
     * Builds the shared Gson on the first call with a date pattern carrying a numeric zone offset,
     * e.g. 2017-08-20T18:00:00+0200. Later calls return that same instance.
     */
    public static Gson getDefaultGson() {
        if (sGsonInstance == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.setDateFormat("yyyy-MM-dd\'T\'HH:mm:ssZ");
            sGsonInstance = gsonBuilder.create();
        }
        return sGsonInstance;
    }

    public static void setTeams(List<Team> teams) {
        CustomApplication.teams = teams;
    }

    public static List<Team> getTeams() {
        return teams;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run here, before onCreate, so that classes in secondary dex files can be loaded.
        MultiDex.install(this);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onCreate() {
        super.onCreate();

        source = PrefUtils.getCurrentSource(this);
        DataAnalysis.setCrashlyticsKey("Source", source);

        firebase();

    }

    private void firebase() {
        remoteConfig();
    }

    private void remoteConfig() {

        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        // In seconds: a fetch made within an hour of the last successful one is served from the
        // cache.
        long cacheExpiration = 3600;

        remoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        Logger.i(CustomApplication.class.getSimpleName(), "Firebase fetch successful.");
                        // Fetched values stay inactive until activate(), so readers see the XML
                        // defaults or earlier values until this runs.
                        remoteConfig.activate();
                    } else {
                        Logger.i(CustomApplication.class.getSimpleName(), "Firebase fetch failed.");
                    }
                });

    }

    /**
     * Creates each tracker on its first request and caches it by name. It is synchronized so
     * concurrent callers share one instance. Any name other than APP_TRACKER, ECOMMERCE_TRACKER
     * included, is built from the global_tracker configuration.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t;
            if (trackerId == TrackerName.APP_TRACKER) {
                t = analytics.newTracker(PROPERTY_ID);
            } else if (trackerId == TrackerName.GLOBAL_TRACKER) {
                t = analytics.newTracker(R.xml.global_tracker);
            } else {
                t = analytics.newTracker(R.xml.global_tracker);
            }
            mTrackers.put(trackerId, t);
        }
        return mTrackers.get(trackerId);
    }

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }
}
