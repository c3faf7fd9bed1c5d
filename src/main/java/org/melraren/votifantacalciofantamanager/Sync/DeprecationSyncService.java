/*
 * Runs the deprecation sync manager once on the service's worker thread. Unlike the player, match
 * and team services, it posts no event: a failure is only logged.
 */
package org.melraren.votifantacalciofantamanager.Sync;

import android.app.IntentService;
import android.content.Intent;

import org.melraren.votifantacalciofantamanager.Manager.DeprecationSyncManager;
import org.melraren.votifantacalciofantamanager.Manager.SyncResult;
import org.melraren.votifantacalciofantamanager.Util.Logger;

public class DeprecationSyncService extends IntentService {

    private static final String TAG = DeprecationSyncService.class.getName();

    public DeprecationSyncService(String name) {
        super(name);
    }

    public DeprecationSyncService() {
        super(DeprecationSyncService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.d(TAG, "Starting deprecation sync service");
        // Null arguments: the manager gets no source or setup flags.
        SyncResult result = new DeprecationSyncManager().sync(this, null);

        if (!result.isSuccess())
            Logger.e(TAG, "Sync failed.");
    }
}
