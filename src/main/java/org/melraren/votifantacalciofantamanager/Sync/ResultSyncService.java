/*
 * Downloads results for a chosen source during setup and then makes that source current. An intent
 * whose action is not ACTION_SETUP does nothing and posts no event. The intent must carry an
 * action, since getAction() is compared directly.
 */
package org.melraren.votifantacalciofantamanager.Sync;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import org.melraren.votifantacalciofantamanager.EventBus.EventBusProvider;
import org.melraren.votifantacalciofantamanager.EventBus.SetupProgressEvent;
import org.melraren.votifantacalciofantamanager.Manager.ResultStatusSyncManager;
import org.melraren.votifantacalciofantamanager.Manager.ResultSyncManager;
import org.melraren.votifantacalciofantamanager.Manager.SyncResult;
import org.melraren.votifantacalciofantamanager.Util.Logger;
import org.melraren.votifantacalciofantamanager.Util.PrefUtils;

public class ResultSyncService extends IntentService {

    private static final String TAG = ResultSyncService.class.getName();

    public static final String ACTION_SETUP = "setup";
    public static final String ARG_CHANGE_SOURCE = "change_source";
    public static final String ARG_SOURCE = "arg_source";

    public ResultSyncService(String name) {
        super(name);
    }

    public ResultSyncService() {
        super(ResultSyncService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.d(TAG, "Starting results sync");

        SyncResult result;
        Bundle args = new Bundle();

        if (intent.getAction().equals(ACTION_SETUP)) {
            Logger.i(TAG, "Matched action setup");

            // Defaults to source 2, the same fallback AppPreferences.getSource uses.
            int newSource = intent.getIntExtra(ARG_SOURCE, 2);
            args.putInt("source", newSource);
            args.putBoolean("first_setup", true);

            boolean isChangingSource = intent.getBooleanExtra(ARG_CHANGE_SOURCE, false);

            // When switching source, the status sync runs before the results sync, and its own
            // result is ignored.
            if (isChangingSource) {
                new ResultStatusSyncManager().sync(this, null);
            }

            result = new ResultSyncManager().sync(this, args);

            // The new source is saved only after the results sync returns, whether it succeeded or
            // not.
            if (isChangingSource) {
                PrefUtils.setCurrentSource(this, newSource);
            }

            // Runs whether or not the source is changing.
            ResultStatusSyncManager.setAsCurrent(this, newSource);

            // Sticky "results" progress event, carrying the results sync outcome.
            EventBusProvider.getInstance().postSticky(new SetupProgressEvent(result.isSuccess(), "results"));
        }
    }
}
