/*
 * Runs the Serie A match sync on the worker thread and reports the outcome as a sticky progress
 * event tagged "serie_a_matches". Subscribers that register late still get it.
 */
package org.melraren.votifantacalciofantamanager.Sync;

import android.app.IntentService;
import android.content.Intent;

import org.melraren.votifantacalciofantamanager.EventBus.EventBusProvider;
import org.melraren.votifantacalciofantamanager.EventBus.SetupProgressEvent;
import org.melraren.votifantacalciofantamanager.Manager.SerieAMatchSyncManager;
import org.melraren.votifantacalciofantamanager.Manager.SyncResult;
import org.melraren.votifantacalciofantamanager.Util.Logger;

public class SerieAMatchSyncService extends IntentService {

    private static final String TAG = SerieAMatchSyncService.class.getName();

    public SerieAMatchSyncService(String name) {
        super(name);
    }

    public SerieAMatchSyncService() {
        super(SerieAMatchSyncService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.d(TAG, "Starting titulars sync");

        SyncResult result = new SerieAMatchSyncManager().sync(this, null);

        EventBusProvider.getInstance().postSticky(new SetupProgressEvent(result.isSuccess(), "serie_a_matches"));
    }
}
