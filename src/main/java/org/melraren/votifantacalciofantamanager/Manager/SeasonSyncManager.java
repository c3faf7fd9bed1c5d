/*
 * Fetches the current season, stores it, and schedules a reminder ahead of the squad deadline.
 * sync sends the stored ETag and treats a 304 as success with status 0. Otherwise it persists the
 * returned season through the content provider and, when squad_ending_at lies in the future, sets
 * a wake-up alarm two hours earlier that broadcasts to AlarmReceiver. The response ETag is saved
 * only after these steps; findCurrent reads a season row back with no filter.
 */
package org.melraren.votifantacalciofantamanager.Manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import nl.qbusict.cupboard.CupboardFactory;

import org.melraren.votifantacalciofantamanager.AlarmReceiver;
import org.melraren.votifantacalciofantamanager.Model.Season;
import org.melraren.votifantacalciofantamanager.MyContentProvider;
import org.melraren.votifantacalciofantamanager.Network.NetworkManager;
import org.melraren.votifantacalciofantamanager.Network.NetworkUtils;
import org.melraren.votifantacalciofantamanager.Util.Logger;
import org.melraren.votifantacalciofantamanager.Util.PrefUtils;
import org.melraren.votifantacalciofantamanager.api.v2.SeasonService;

import retrofit2.Response;
import retrofit2.Retrofit;

public class SeasonSyncManager implements ISyncManager {
    private final static String TAG = SeasonSyncManager.class.getName();

    /**
     * Inserts the season through the provider; the new row id is parsed from the last segment of
     * the returned URI, so that segment must be numeric. A null URI gives null.
     */
    public static Season persist(Context ctx, Season season) {
        Uri uri = CupboardFactory.getInstance().withContext(ctx).put(MyContentProvider.SEASON_URI, season);

        if (uri == null) {
            Logger.e(TAG, "Failed to persist");

            return null;
        }

        season._id = Long.parseLong(uri.getLastPathSegment());

        return season;
    }

    /**
     * Has no selection or ordering, so which row it returns is not fixed here when several seasons
     * are stored.
     */
    public static Season findCurrent(Context ctx) {
        return CupboardFactory.getInstance()
                .withContext(ctx)
                .query(MyContentProvider.SEASON_URI, Season.class)
                .get();
    }

    @Override
    public SyncResult sync(Context ctx, Bundle data) {
        Logger.d(TAG, "Starting seasons sync");

        try {
            Retrofit adapter = NetworkUtils.getDefaultRestAdapter(ctx);

            SeasonService api = adapter.create(SeasonService.class);

            Response<Season> response = api
                    .get(
                            PrefUtils.getEtag(ctx, "v2_pref_sync_season_etag"),
                            NetworkManager.getCurrentTime()
                    )
                    .execute();

            // If not modified skip sync
            if (!response.isSuccessful()) {
                if (response.code() == 304) {
                    Logger.i(TAG, "got 304 Not Modified. Skipping sync...");

                    return new SyncResult(true, 0);
                } else {
                    Logger.e(TAG, "Skipping sync as the network response was unsuccessful");

                    return new SyncResult(false);
                }
            }

            Season remoteSeason = response.body();
            if (remoteSeason == null) {
                Logger.e(TAG, "Can't get season from ws");

                return new SyncResult(false);
            }

            remoteSeason = persist(ctx, remoteSeason);

            // A failed persist returns before the ETag is saved, so the next sync asks for the
            // season again.
            if (remoteSeason == null) {
                Logger.e(TAG, "Failed to the get the current season from ws");

                return new SyncResult(false);
            }

            Date seasonEnd = remoteSeason.squad_ending_at;
            // Date holds an absolute instant, so the Italian locale does not change the comparison
            // with the deadline.
            Date now = Calendar.getInstance(Locale.ITALY).getTime();

            if (seasonEnd != null && seasonEnd.after(now)) {
                // Set reminder two hours before the squad deadline
                Logger.i(TAG, "Setting alarm for formations reminder");
                AlarmManager alarm = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
                // Request code 0 with the same Intent gives the same PendingIntent on each sync,
                // so setting the alarm replaces any earlier one instead of adding a second.
                PendingIntent pending = PendingIntent.getBroadcast(ctx, 0, new Intent(ctx, AlarmReceiver.class), 0);

                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yy HH:mm:ss", Locale.ITALY);
                // Two hours is 2 * 60 * 60 * 1000 = 7,200,000 ms; a deadline at 20:00 gives an
                // alarm at 18:00.
                Logger.i(TAG, formatter.format(new Date(remoteSeason.squad_ending_at.getTime() - (2 * 60 * 60 * 1000))));

                // From KitKat on, set() may be deferred by the system, so setExact is used to keep
                // the reminder on time.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarm.setExact(AlarmManager.RTC_WAKEUP, new Date(remoteSeason.squad_ending_at.getTime() - (2 * 60 * 60 * 1000)).getTime(), pending);
                } else {
                    alarm.set(AlarmManager.RTC_WAKEUP, new Date(remoteSeason.squad_ending_at.getTime() - (2 * 60 * 60 * 1000)).getTime(), pending);
                }
            }

            PrefUtils.setEtag(ctx, "v2_pref_sync_season_etag", NetworkUtils.getEtagFromHeaders(response.headers()));

            Logger.i(TAG, "Sync Season finished.");

            return new SyncResult(true);
        } catch (IOException e) {
            // An IOException skips the ETag update and falls through to the failure result.
            e.printStackTrace();
        }

        return new SyncResult(false);
    }
}
