/*
 * Runs the season sync once in the background. The result is ignored, with no event or log on
 * failure.
 */
package org.melraren.votifantacalciofantamanager.Sync;

import android.app.IntentService;
import android.content.Intent;

import org.melraren.votifantacalciofantamanager.Manager.SeasonSyncManager;
import org.melraren.votifantacalciofantamanager.Util.Logger;

public class SeasonSyncService extends IntentService {

    private static final String TAG = SeasonSyncService.class.getName();

    public SeasonSyncService(String name) {
        super(name);
    }

    public SeasonSyncService() {
        super(SeasonSyncService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.d(TAG, "Starting sync for teams");

        new SeasonSyncManager().sync(this, null);
    }
}
