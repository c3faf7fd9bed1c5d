/*
 * Asks the server whether this app build is deprecated, saves the answer in preferences and
 * reports the outcome as a SyncResult. sync sends the build and SDK level as query parameters
 * through a service made from the default REST adapter. It runs the call synchronously and turns
 * each kind of response into success or failure.
 */
package org.melraren.votifantacalciofantamanager.Manager;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.melraren.votifantacalciofantamanager.Network.NetworkUtils;
import org.melraren.votifantacalciofantamanager.Util.Logger;
import org.melraren.votifantacalciofantamanager.Util.PrefUtils;
import org.melraren.votifantacalciofantamanager.api.v2.DeprecationService;
import org.melraren.votifantacalciofantamanager.gson.DeprecateCheck;

import retrofit2.Response;

public class DeprecationSyncManager implements ISyncManager {

    private static final String TAG = DeprecationSyncManager.class.getName();

    @Override
    public SyncResult sync(Context ctx, Bundle extras) {

        SyncResult syncResult;

        Logger.d(TAG, "Starting deprecation sync");

        try {

            Map<String, Integer> paramsMap = new HashMap<>();
            // The build value is a fixed number written here; it is not read from the package.
            paramsMap.put("build", 92);
            paramsMap.put("sdk",
                    Build.VERSION.SDK_INT);

            DeprecationService service = NetworkUtils.getDefaultRestAdapter(ctx).create(DeprecationService.class);
            // execute() blocks until the response arrives, so sync must be called off the main
            // thread.
            Response<DeprecateCheck> response = service.get(paramsMap).execute();

            if (!response.isSuccessful()) {

                // A 304 counts as success with zero changes, so the stored deprecation flag keeps
                // its earlier value.
                if (response.code() == HttpURLConnection.HTTP_NOT_MODIFIED) {
                    Logger.i(TAG, "got 304 Not Modified. Skipping sync...");
                    syncResult = new SyncResult(true, 0);
                }
                else {
                    Logger.e(TAG, "Unsuccessful response");
                    syncResult = new SyncResult(false);
                }
            }
            else {

                DeprecateCheck deprecateCheck = response.body();

                // A successful response can still have no body. That case is treated as failure
                // and leaves preferences unchanged.
                if (deprecateCheck == null) {
                    Logger.e(TAG, "Null response");
                    syncResult = new SyncResult(false);
                }
                else {
                    PrefUtils.setVersionDeprecated(ctx, deprecateCheck.isDeprecated());
                    syncResult = new SyncResult(true);
                }
            }

        } catch (IOException e) {
            // Network and conversion errors are turned into a failed result instead of being
            // thrown to the caller.
            e.printStackTrace();
            syncResult = new SyncResult(false);
        }

        return syncResult;
    }
}
