/*
 * Deletes a starred list passed as a parcelable extra when asked with the remove action. The work
 * runs on the IntentService worker thread, and the outcome is only logged.
 */
package org.melraren.votifantacalciofantamanager.Component.Lists.Service;

import android.app.IntentService;
import android.content.Intent;

import org.melraren.votifantacalciofantamanager.Manager.StarredListSyncManager;
import org.melraren.votifantacalciofantamanager.Model.StarredList;
import org.melraren.votifantacalciofantamanager.Util.Logger;

public class StarredListService extends IntentService {
    public static final String ACTION_REMOVE = "action_remove";
    public static final String ARG_STARRED_LIST = "starred_list";

    private static final String TAG = StarredListService.class.getName();

    public StarredListService() {
        super("StarredListService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Any other action is ignored.
        if (intent.getAction().equals(ACTION_REMOVE)) {
            StarredList list = intent.getParcelableExtra(ARG_STARRED_LIST);

            // delete reports failure by returning false. Nothing is retried or sent back to the
            // caller.
            if (!StarredListSyncManager.delete(this, list)) {
                Logger.e(TAG, "Failed to remove list");
            } else {
                Logger.i(TAG, "List removed successfully");
            }
        }
    }
}
