/*
 * Runs the player sync on the IntentService worker thread. It then reports the outcome through the
 * event bus, so a setup screen can track this step alongside the teams, results and match steps.
 */
package org.melraren.votifantacalciofantamanager.Sync;

import android.app.IntentService;
import android.content.Intent;

import org.melraren.votifantacalciofantamanager.EventBus.EventBusProvider;
import org.melraren.votifantacalciofantamanager.EventBus.SetupProgressEvent;
import org.melraren.votifantacalciofantamanager.Manager.PlayerSyncManager;
import org.melraren.votifantacalciofantamanager.Manager.SyncResult;
import org.melraren.votifantacalciofantamanager.Util.Logger;

public class PlayerSyncService extends IntentService {

    private static final String TAG = PlayerSyncService.class.getName();

    public PlayerSyncService(String name) {
        super(name);
    }

    public PlayerSyncService() {
        super(PlayerSyncService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Logger.d(TAG, "Starting players sync");

        SyncResult result = new PlayerSyncManager().sync(this, null);

        // The event is sticky, so a subscriber that registers after the sync finishes still gets
        // it. The "players" tag names the step that completed.
        EventBusProvider.getInstance().postSticky(new SetupProgressEvent(result.isSuccess(), "players"));
    }
}
