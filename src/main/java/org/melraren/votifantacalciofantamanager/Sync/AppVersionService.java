/*
 * Checks in the background whether a newer app version is available, at most once every three
 * hours. The last check time and the last ETag live in PrefUtils. The request sends that ETag
 * together with the constant 92. What gets stored as the latest version depends on the HTTP code
 * that comes back. An IOException is only printed, and the sync time stays unchanged, so the next
 * start retries at once.
 */
package org.melraren.votifantacalciofantamanager.Sync;

import android.app.IntentService;
import android.content.Intent;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Calendar;
import java.util.Date;

import org.melraren.votifantacalciofantamanager.Network.NetworkUtils;
import org.melraren.votifantacalciofantamanager.Util.Logger;
import org.melraren.votifantacalciofantamanager.Util.PrefUtils;
import org.melraren.votifantacalciofantamanager.gson.AppVersion;

import retrofit2.Call;
import retrofit2.Response;

public class AppVersionService extends IntentService {

    private static final String TAG = AppVersionService.class.getName();

    //Perform sync request after this time ONLY.
    private static final int ALLOWED_SYNC_INTERVAL = (60 * 60) * 3;
    /**
     * PrefUtils key under which the ETag for this endpoint is stored and read back.
     */
    private static final String PREF_SYNC_V2_APP_VERSION = "v2_pref_app_version_etga";

    public AppVersionService(String name) {
        super(name);
    }

    public AppVersionService() {
        super(AppVersionService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.d(TAG, "Starting app version check");

        Date lastSyncDate = new Date(PrefUtils.getLastAppVersionSync(this));
        // Despite its name, this is the earliest time a new check is allowed: the last sync plus
        // 10,800,000 ms. A sync at 10:00 makes every start before 13:00 skip.
        Date now = new Date(lastSyncDate.getTime() + (ALLOWED_SYNC_INTERVAL * 1000L));

        if (now.after(new Date())) {
            Logger.i(TAG, "Too short time passed since last sync. Skipping...");
            return;
        }

        try {
            org.melraren.votifantacalciofantamanager.api.v2.AppVersionService service = NetworkUtils.getDefaultRestAdapter(this)
                    .create(org.melraren.votifantacalciofantamanager.api.v2.AppVersionService.class);
            String etag = PrefUtils.getEtag(this, PREF_SYNC_V2_APP_VERSION);

            // The stored ETag lets the server answer 304 when nothing changed. The same 92 sent
            // here is later checked against the target range and stored on 204.
            Call<AppVersion> serviceCall = service.get(etag, Integer.toString(92));

            Response<AppVersion> resolve = serviceCall.execute();

            Logger.i(TAG, "Updating last app version sync time");
            // The timestamp is saved as soon as a response returns, before its code is inspected.
            // Any answer, including an error code, starts a new three-hour window.
            PrefUtils.setLastAppVersionSync(this, Calendar.getInstance().getTimeInMillis());

            if (resolve == null) {
                Logger.e(TAG, "Errore while synchronizing app version");
                return;
            }

            if (resolve.isSuccessful() && resolve.code() == HttpURLConnection.HTTP_OK) {
                AppVersion appVersion = resolve.body();

                // Both bounds are inclusive. A range of 90 to 95 accepts 92, while a range
                // starting at 93 rejects it and leaves the stored version unchanged.
                if (92 >= appVersion.getTarget_starting_from()
                        && 92 <= appVersion.getTarget_ending_to()) {
                    Logger.i(TAG, "Setting new app version to " + appVersion.getVersionCode());
                    PrefUtils.setLatestAppVersion(this, appVersion.getVersionCode());
                    return;
                }

                Logger.i(TAG, "Not handling app version as we're not targeted");
                return;
            }

            // 304 keeps whatever latest version was stored before.
            if (resolve.code() == HttpURLConnection.HTTP_NOT_MODIFIED) {
                Logger.i(TAG, "App version up-to-date as not modified has been got");
                return;
            }

            // 204 stores 92 itself as the latest version. Codes other than 200, 304 and 204 change
            // nothing.
            if (resolve.code() == HttpURLConnection.HTTP_NO_CONTENT) {
                PrefUtils.setLatestAppVersion(this, 92);
                Logger.i(TAG, "App version up-to-date");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
