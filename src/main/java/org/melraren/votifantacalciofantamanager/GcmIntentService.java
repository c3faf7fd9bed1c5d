/*
 * Handles push messages delivered through Google Cloud Messaging: onHandleIntent accepts only
 * non-empty messages of type "gcm" and passes their extras to elaborateNotification, which reads
 * the "t" key to choose an action. Some types post a notification right away. The update types
 * wait a random delay on the service's worker thread and then run DelayedSync, which syncs players
 * and then results and notifies only if either brought new data. The wake lock from the broadcast
 * receiver is released only after all this work, including the delay, has ended.
 */
package org.melraren.votifantacalciofantamanager;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TimerTask;

import org.melraren.votifantacalciofantamanager.Helper.DataAnalysis;
import org.melraren.votifantacalciofantamanager.Manager.PlayerSyncManager;
import org.melraren.votifantacalciofantamanager.Manager.ResultSyncManager;
import org.melraren.votifantacalciofantamanager.Manager.SyncResult;
import org.melraren.votifantacalciofantamanager.SharedPref.AppPreferences;
import org.melraren.votifantacalciofantamanager.SharedPref.PreferencesManager;
import org.melraren.votifantacalciofantamanager.Sync.AppVersionService;
import org.melraren.votifantacalciofantamanager.Sync.SeasonSyncService;
import org.melraren.votifantacalciofantamanager.Util.Logger;
import org.melraren.votifantacalciofantamanager.Util.PrefUtils;

public class GcmIntentService extends IntentService {

    /**
     * Shared by every notification this service posts, so each new one replaces the one shown
     * before.
     */
    public static final int NOTIFICATION_ID = 1;
    /**
     * Extras key whose string value selects the case in elaborateNotification; the value must
     * parse as an integer.
     */
    public static final String NOTIFICATION_TYPE = "t";
    private static final String TAG = "GcmIntentService";
    /**
     * Type codes compared with the parsed "t" value; codes 1 and 2 are also stored in
     * DelayedSync's list to record which sync brought new data.
     */
    private static final int TYPE_NEWS = 0;
    private static final int TYPE_PLAYERS_UPDATE = 1;
    private static final int TYPE_RESULTS_UPDATE = 2;
    private static final int TYPE_ASSISTS_UPDATE = 3;
    private static final int TYPE_FANTAMOBILE_PROMO = 4;
    private static final int TYPE_FORMATION_REMINDER = 5;
    private static final int TYPE_NEWS_WITH_LINK = 6;
    NotificationCompat.Builder builder;
    private NotificationManager mNotificationManager;
    /**
     * Set from the latest message's type and read only within elaborateNotification.
     */
    private Integer mType;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        Logger.i(TAG, "Got notification");
        // Messages that fail this check are dropped, but the wake lock is still released below.
        if (!extras.isEmpty() && "gcm".equals(messageType)) {
            // parse data
            elaborateNotification(extras);
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void elaborateNotification(Bundle extras) {
        SharedPreferences preferences = PreferencesManager.get(this, AppPreferences.getName());
        TimerTask task;

        Logger.i(TAG, "Elaborating notification");

        // checking if message type is set
        if (!extras.containsKey(NOTIFICATION_TYPE)) {
            Logger.e(TAG, "Can't process notification: " + extras.toString());
            return;
        }

        task = new DelayedSync();

        Logger.i(TAG, "Notification has type: " + extras.getString("t"));

        // Range checking happens before the type is parsed, so an out-of-range message of any type
        // is ignored.
        if (!isSupported(extras)) {
            Logger.i(TAG, "Unsupported notification");
            return;
        }

        // Integer.valueOf throws NumberFormatException on a non-numeric type string, and nothing
        // here catches it.
        mType = Integer.valueOf(extras.getString(NOTIFICATION_TYPE));

        switch (mType) {
            case TYPE_NEWS:
                Logger.i(TAG, "News notification");
                if (AppPreferences.notifyNews(preferences)) {
                    // The body text comes from the "p" extra, the title is the app name, and
                    // tapping opens EntryActivity.
                    notify(getResources().getString(R.string.app_name), extras.getString("p"), PendingIntent.getActivity(this, 0, new Intent(this, EntryActivity.class), 0));
                } else {
                    Logger.i(TAG, "User does not want news notification");
                }
                break;
            // The three update types differ only in which preference picks the delay window; all
            // run the same DelayedSync, which syncs both players and results.
            case TYPE_PLAYERS_UPDATE:
                Logger.i(TAG, "Players update notification");
                doTheWork(task, getRandomSecondsDelay(AppPreferences.notifyPlayers(preferences)));
                break;
            case TYPE_RESULTS_UPDATE:
                Logger.i(TAG, "Results update notification");
                doTheWork(task, getRandomSecondsDelay(AppPreferences.notifyResults(preferences)));
                break;
            case TYPE_ASSISTS_UPDATE:
                Logger.i(TAG, "Assists update notification");
                doTheWork(task, getRandomSecondsDelay(AppPreferences.notifyAssists(preferences)));
                break;
            case TYPE_FANTAMOBILE_PROMO:
                Logger.i(TAG, "Fantavoto promo notification");
                String payload = extras.getString("payload");
                Intent fantaIntent = new Intent(Intent.ACTION_VIEW);
                fantaIntent.setData(Uri.parse("https://fantavoto.com"));
                // The body comes from the "payload" extra, and tapping opens the fixed web address
                // in a viewer.
                notify("E' arrivato Fantavoto! Gestisci la tua lega.", payload, PendingIntent.getActivity(this, 0, fantaIntent, 0));
                break;
            case TYPE_FORMATION_REMINDER:
                Logger.i(TAG, "Formation reminder notification");
                String messageFormationReminder = extras.getString("payload");
                Intent formationIntent = new Intent(this, SerieAMatchActivity.class);
                formationIntent.putExtra("animate", true);
                notify("E' tempo di fare la formazione", messageFormationReminder, PendingIntent.getActivity(this, 0, formationIntent, 0));
                break;
            case TYPE_NEWS_WITH_LINK:
                Logger.i(TAG, "News with link notification");
                String message = extras.getString("m");
                // The "m" extra becomes the body and the "l" extra the address that tapping opens.
                String link = extras.getString("l");
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(link));
                notify("News", message, PendingIntent.getActivity(this, 0, i, 0));

            default:
                break;
        }
    }

    /**
     * Messages lacking either "tS" or "tE" are accepted; otherwise both are parsed as integers and
     * the message passes only when the fixed value 92 lies in the inclusive range, e.g. tS 90 and
     * tE 95 pass while tS 93 and tE 95 are rejected. A non-numeric bound throws
     * NumberFormatException.
     */
    private boolean isSupported(Bundle bundle) {
        if (!bundle.containsKey("tS") || !bundle.containsKey("tE")) {
            return true;
        }
        int start = Integer.parseInt(bundle.getString("tS"));
        int end = Integer.parseInt(bundle.getString("tE"));

        int currentTurn = 92;

        int supported = 0;
        if (currentTurn >= start && currentTurn <= end) {
            supported = 1;
        }
        return supported == 1;
    }

    private void doTheWork(final TimerTask task, final int randomSecondsDelay) {
        Logger.i(TAG, "Waiting for " + randomSecondsDelay + " milliseconds before starting sync");

        // The delay is in milliseconds. The service's own thread waits and runs the task, so
        // onHandleIntent returns, and the wake lock is released, only after the sync.
        try {
            Thread.sleep(randomSecondsDelay);
        } catch (InterruptedException e) {
            // If interrupted, the wait ends early and the sync still runs at once.
            Logger.e(TAG, "Interrupted while waiting to sync");
        }
        task.run();
    }

    /**
     * Genera un numero random per il ritardo di avvio dell'aggiornamento.
     *
     * @return numero random per il ritardo di aggiornamento
     */
    public static int getRandomSecondsDelay(boolean isNotificationAllowed) {
        // The result is in milliseconds, the unit Thread.sleep expects. Both bounds are
        // inclusive, because nextInt(max - min + 1) yields 0..max-min. Allowed gives 1000..100000
        // and not allowed gives 150000..300000.
        int min = 150000; // 2.5 minutes
        int max = 300000; // 5 minutes

        // The preference only picks the delay window; the sync and its notification happen whether
        // or not the user enabled it.
        if (isNotificationAllowed) {
            min = 1000; // 1 second
            max = 100000; // 1.6 minutes

        }
        Random r = new Random();
        return (r.nextInt((max - min) + 1) + min);
    }

    /**
     * Builds a notification with the default notification sound and an action button that opens
     * PreferencesActivity; tapping the body fires launchPendingIntent, and auto-cancel removes the
     * notification afterwards.
     */
    private void notify(String title, String message, PendingIntent launchPendingIntent) {
        Logger.i(TAG, "Sending notification");

        mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Intent prefIntent = new Intent(this, PreferencesActivity.class);
        // FLAG_UPDATE_CURRENT reuses any matching pending intent and replaces its extras.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, prefIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_stat_ball);

        builder.setSound(sound);

        builder.setAutoCancel(true);
        builder.addAction(0, getString(R.string.configure_notification), pIntent);

        // BigTextStyle lets a long message expand in full, while setContentText supplies the
        // collapsed one-line text.
        builder.setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message);

        builder.setContentIntent(launchPendingIntent);

        mNotificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * Its run method is called directly on the service's thread by doTheWork, not scheduled on a
     * Timer.
     */
    class DelayedSync extends TimerTask {

        @Override
        public void run() {
            Logger.d(TAG, "Starting delayed sync");
            List<Integer> syncedData = new ArrayList<Integer>();
            SyncResult syncResult;

            // Players sync first with no options; on success, status 1 counts as new data, and a
            // failure is logged but does not stop the results sync.
            syncResult = new PlayerSyncManager().sync(GcmIntentService.this, null);
            if (syncResult.isSuccess()) {
                if (syncResult.getStatus() == 1) {
                    syncedData.add(TYPE_PLAYERS_UPDATE);
                }
            } else {
                Logger.e(TAG, "failed to sync players");
            }

            Bundle bundle = new Bundle();
            // The results sync receives the current source from PrefUtils under the key "source";
            // a failure here is not logged.
            bundle.putInt("source", PrefUtils.getCurrentSource(GcmIntentService.this));
            syncResult = new ResultSyncManager().sync(GcmIntentService.this, bundle);
            if (syncResult.isSuccess() && syncResult.getStatus() == 1) {
                syncedData.add(TYPE_RESULTS_UPDATE);
            }


            // An empty list means neither sync reported status 1, so only the analytics event is
            // recorded and nothing is shown.
            if (syncedData.size() > 0) {
                Logger.i(TAG, "Synchronization successful");
                DataAnalysis.logEvent(GcmIntentService.this, "Push-To-Sync", "Synchronized", "New Data");

                PendingIntent launchPendingIntent = PendingIntent.getActivity(GcmIntentService.this, 0, new Intent(GcmIntentService.this, EntryActivity.class), 0);
                // With both codes recorded the list has size 2; with one, containing 1 means
                // players only and otherwise results only, e.g. a list of just 2 gives the
                // results-updated title.
                String notificationTitle = (syncedData.size() == 2) ? getResources().getString(R.string.players_and_results_updated) :
                        (syncedData.contains(TYPE_PLAYERS_UPDATE)) ? getResources().getString(R.string.players_updated) : getResources().getString(R.string.results_updated);

                GcmIntentService.this.notify(notificationTitle, getResources().getString(R.string.tap_to_open_the_app), launchPendingIntent);

                // The two follow-up services are started only when new data arrived.
                startService(new Intent(GcmIntentService.this, AppVersionService.class));
                startService(new Intent(GcmIntentService.this, SeasonSyncService.class));
            } else {
                Logger.i(TAG, "App is up-to-date");
                DataAnalysis.logEvent(GcmIntentService.this, "Push-To-Sync", "Synchronized", "Nothing");
            }
        }
    }
}
