/*
 * Drives the configuration phase of a sync, in one of two orders chosen by the intent action.
 * ACTION_FIRST_START clears the stored ETags, then syncs season data, then result status.
 * ACTION_SYNC keeps the ETags and syncs status before season. Either path stops on the first
 * failure with an untagged failure event, or posts a "configuration" success event and starts the
 * team, player and match services, each of which posts its own tagged progress event.
 */
package org.melraren.votifantacalciofantamanager.Sync;

import android.app.IntentService;
import android.content.Intent;

import org.melraren.votifantacalciofantamanager.EventBus.EventBusProvider;
import org.melraren.votifantacalciofantamanager.EventBus.SetupProgressEvent;
import org.melraren.votifantacalciofantamanager.Manager.ResultStatusSyncManager;
import org.melraren.votifantacalciofantamanager.Manager.SeasonSyncManager;
import org.melraren.votifantacalciofantamanager.Manager.SyncResult;
import org.melraren.votifantacalciofantamanager.Util.Logger;
import org.melraren.votifantacalciofantamanager.Util.PrefUtils;

public class SetupService extends IntentService {

    private static final String TAG = SetupService.class.getName();

    public static final String ACTION_FIRST_START = "arg_first_start";
    public static final String ACTION_SYNC = "arg_sync";

    public SetupService(String name) {
        super(name);
    }

    public SetupService() {
        super(SetupService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.d(TAG, "Starting sync");

        if (intent.getAction().equals(ACTION_FIRST_START)) {
            // Each key is reset to an empty ETag, so these later syncs carry no stored ETag from
            // before.
            PrefUtils.setEtag(this, "v2_pref_sync_season_etag", "");
            PrefUtils.setEtag(this, "v2_pref_sync_results_etag", "");
            PrefUtils.setEtag(this, "v2_pref_sync_players_etag", "");
            PrefUtils.setEtag(this, "v2_pref_sync_players_status_etag", "");
            PrefUtils.setEtag(this, "v2_pref_sync_results_etag", "");
            PrefUtils.setEtag(this, "v2_pref_sync_serieamatch_etag", "");

            if (!new SeasonSyncManager().sync(this, null).isSuccess()) {
                EventBusProvider.getInstance().postSticky(new SetupProgressEvent(false));
                return;
            }

            SyncResult result = new ResultStatusSyncManager().sync(this, null);

            if (!result.isSuccess()) {
                EventBusProvider.getInstance().postSticky(new SetupProgressEvent(false));
                return;
            }

            EventBusProvider.getInstance().postSticky(new SetupProgressEvent(true, "configuration"));

            if (!result.isSuccess()) {
                EventBusProvider.getInstance().postSticky(new SetupProgressEvent(false));
                return;
            }

            // startService does not wait. The three services run on their own worker threads after
            // this method returns, and report through events tagged "teams", "players" and
            // "serie_a_matches".
            startService(new Intent(this, TeamSyncService.class));
            startService(new Intent(this, PlayerSyncService.class));
            startService(new Intent(this, SerieAMatchSyncService.class));

        } else if (intent.getAction().equals(ACTION_SYNC)) {

            // The stored ETags are left as they are on this path.
            SyncResult result = new ResultStatusSyncManager().sync(this, null);

            if (!result.isSuccess()) {
                EventBusProvider.getInstance().postSticky(new SetupProgressEvent(false));
                return;
            }

            EventBusProvider.getInstance().postSticky(new SetupProgressEvent(true, "configuration"));

            // Season sync runs only after "configuration" has already been reported as a success.
            // A failure here still posts a failure event and stops before starting the three
            // services.
            if (!new SeasonSyncManager().sync(this, null).isSuccess()) {
                EventBusProvider.getInstance().postSticky(new SetupProgressEvent(false));
                return;
            }

            startService(new Intent(this, TeamSyncService.class));
            startService(new Intent(this, PlayerSyncService.class));
            startService(new Intent(this, SerieAMatchSyncService.class));
        }
    }
}
