/*
 * Runs the team sync in the background. If the caller set NOTIFY_OBSERVERS_ON_FINISH, it notifies
 * content observers of the teams URI. It always posts a sticky "teams" progress event.
 */
package org.melraren.votifantacalciofantamanager.Sync;

import android.app.IntentService;
import android.content.Intent;

import org.melraren.votifantacalciofantamanager.EventBus.EventBusProvider;
import org.melraren.votifantacalciofantamanager.EventBus.SetupProgressEvent;
import org.melraren.votifantacalciofantamanager.Manager.SyncResult;
import org.melraren.votifantacalciofantamanager.Manager.TeamSyncManager;
import org.melraren.votifantacalciofantamanager.MyContentProvider;
import org.melraren.votifantacalciofantamanager.Util.Logger;

public class TeamSyncService extends IntentService {

    private static final String TAG = TeamSyncService.class.getName();
    public static final String NOTIFY_OBSERVERS_ON_FINISH = "NOTIFY_OBSERVERS_ON_FINISH";

    public TeamSyncService(String name) {
        super(name);
    }

    public TeamSyncService() {
        super(TeamSyncService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.d(TAG, "Starting sync for teams");

        SyncResult result = new TeamSyncManager().sync(this, null);

        // The extra defaults to false, so observers are notified only on request. The notification
        // is sent whether the sync succeeded or not.
        if (intent.getBooleanExtra(NOTIFY_OBSERVERS_ON_FINISH, false)) {
            getContentResolver().notifyChange(MyContentProvider.TEAMS_URI, null);
        }

        // Sticky, so a setup screen that subscribes late still sees the teams step finish.
        EventBusProvider.getInstance().postSticky(new SetupProgressEvent(result.isSuccess(), "teams"));
    }
}
