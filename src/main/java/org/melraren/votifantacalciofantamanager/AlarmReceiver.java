/*
 * Handles an alarm broadcast by posting a formation reminder notification. onReceive only logs and
 * hands off to the static notifyFormationReminder. That method first checks the user's preference:
 * when reminders are turned off, it records an analytics event and posts nothing. Otherwise it
 * posts a notification that plays the default notification sound and opens ListsActivity when
 * tapped.
 */
package org.melraren.votifantacalciofantamanager;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import org.melraren.votifantacalciofantamanager.Component.Lists.Ui.ListsActivity;
import org.melraren.votifantacalciofantamanager.Helper.DataAnalysis;
import org.melraren.votifantacalciofantamanager.Util.Logger;
import org.melraren.votifantacalciofantamanager.Util.PrefUtils;

public class AlarmReceiver extends BroadcastReceiver {

    // Notification ID.
    private static final int NOTIFICATION_ID = 10;
    private final static String TAG = AlarmReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.i(TAG, "Received alarm intent");
        notifyFormationReminder(context);
    }

    /**
     * Static, so it can run from just a Context without a broadcast. The preference check must
     * stay first because its early return skips all notification work.
     */
    public static void notifyFormationReminder(Context context) {

        if (!PrefUtils.notifyForFormationReminder(context)) {
            Logger.i(TAG, "Notification for formation reminder not allowed by the user");
            DataAnalysis.logEvent(context, "Application", "Not notified", "Formation Reminder");
            return;
        }
        NotificationManager mNotifyManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Request code 0 with FLAG_UPDATE_CURRENT means repeated calls reuse a single
        // PendingIntent and update it rather than creating another.
        PendingIntent contentIntent = PendingIntent.getActivity(
                context,
                0,
                new Intent(context, ListsActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat
                .Builder(context)
                .setSmallIcon(R.drawable.ic_field);

        notificationBuilder.setSound(notification);
        // Removes the notification once the user taps it.
        notificationBuilder.setAutoCancel(true);

        // When expanded, the big-text style shows the whole content text.
        notificationBuilder.setContentTitle(context.getString(R.string.formation_reminder_title))
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(context.getString(R.string.formation_reminder_content)))
                .setContentText(context.getString(R.string.formation_reminder_content));

        notificationBuilder.setContentIntent(contentIntent);

        // Deliver the notification
        mNotifyManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }
}
