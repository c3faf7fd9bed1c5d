/*
 * Refreshes players, then results for the current source, and reports which of the two actually
 * changed. Both sync outcomes are folded into a list of resource codes posted with a sticky
 * SyncEvent. After that, four follow-up services are started without waiting for them.
 */
package org.melraren.votifantacalciofantamanager.Sync;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import org.melraren.votifantacalciofantamanager.EventBus.EventBusProvider;
import org.melraren.votifantacalciofantamanager.EventBus.SyncEvent;
import org.melraren.votifantacalciofantamanager.Manager.PlayerSyncManager;
import org.melraren.votifantacalciofantamanager.Manager.ResultSyncManager;
import org.melraren.votifantacalciofantamanager.Manager.SyncResult;
import org.melraren.votifantacalciofantamanager.Util.Logger;
import org.melraren.votifantacalciofantamanager.Util.PrefUtils;

public class SyncService extends IntentService {


    private static final String TAG = SyncService.class.getName();

    /**
     * Manager scaricare i dati necessari. Richiede connessione a internet
     *
     * @param name Used to name the worker thread, important only for debugging.
     */
    public SyncService(String name) {
        super(name);
    }

    public SyncService() {
        super(SyncService.class.getSimpleName());
    }

    /**
     * Performs an action in background
     *
     * @param intent The value passed to {@link android.content.Context#startService(Intent)}. Cannot be null
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.d(TAG, "Starting players and results sync");

        // Collects codes for resources whose sync reported status 1: 1 for players, 2 for results.
        ArrayList<Integer> resourcesUpdated = new ArrayList<>();

        SyncResult result = new PlayerSyncManager().sync(this, null);

        // A player failure is only logged. The results sync still runs.
        if (!result.isSuccess()) {
            Logger.e(TAG, "failed to sync players");
        } else {
            if (result.getStatus() == 1)
                resourcesUpdated.add(1);
        }

        Bundle args = new Bundle();
        // The results sync uses the source stored in PrefUtils, not one taken from the intent.
        args.putInt("source", PrefUtils.getCurrentSource(this));

        result = new ResultSyncManager().sync(this, args);
        if (result.isSuccess() && result.getStatus() == 1)
            resourcesUpdated.add(2);

        // The event carries only the results SyncResult. If players updated and results were
        // unchanged, the list is [1] and the result is the results outcome.
        EventBusProvider.getInstance().postSticky(new SyncEvent(result, resourcesUpdated));

        // AppVersionService started here throttles itself to one check per three hours.
        startService(new Intent(this, SerieAMatchSyncService.class));
        startService(new Intent(this, AppVersionService.class));
        startService(new Intent(this, SeasonSyncService.class));
        startService(new Intent(this, TeamSyncService.class));
    }
}
