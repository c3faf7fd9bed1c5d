/*
 * Replaces the local Serie A match table with the list fetched through FormationService. sync
 * sends the stored ETag and returns success with status 0 on a 304. Otherwise it builds one batch:
 * a delete on the matches URI queued ahead of one insert per received match. Only after the batch
 * applies is the new ETag stored and observers of the matches URI notified.
 */
package org.melraren.votifantacalciofantamanager.Manager;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.Bundle;
import android.os.RemoteException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import nl.qbusict.cupboard.Cupboard;
import nl.qbusict.cupboard.CupboardFactory;

import org.melraren.votifantacalciofantamanager.Model.SerieAMatch;
import org.melraren.votifantacalciofantamanager.MyContentProvider;
import org.melraren.votifantacalciofantamanager.Network.NetworkManager;
import org.melraren.votifantacalciofantamanager.Network.NetworkUtils;
import org.melraren.votifantacalciofantamanager.Util.Logger;
import org.melraren.votifantacalciofantamanager.Util.PrefUtils;
import org.melraren.votifantacalciofantamanager.api.v2.FormationService;

import retrofit2.Response;
import retrofit2.Retrofit;

public class SerieAMatchSyncManager implements ISyncManager {
    private final static String TAG = SerieAMatchSyncManager.class.getName();

    /**
     * Returns every stored match with no filter or ordering.
     */
    public static List<SerieAMatch> findAll(Context ctx) {
        return CupboardFactory.getInstance()
                .withContext(ctx)
                .query(MyContentProvider.SERIE_A_MATCHES_URI, SerieAMatch.class)
                .list();
    }

    @Override
    public SyncResult sync(Context ctx, Bundle data) {
        Logger.d(TAG, "Starting formations sync");

        try {
            Retrofit adapter = NetworkUtils.getDefaultRestAdapter(ctx);

            FormationService api = adapter.create(FormationService.class);

            Response<SerieAMatch[]> response = api
                    .get(
                            PrefUtils.getEtag(ctx, "v2_pref_sync_serieamatch_etag"),
                            NetworkManager.getCurrentTime()
                    )
                    .execute();

            // If not modified skip sync
            if (!response.isSuccessful()) {
                if (response.code() == 304) {
                    Logger.i(TAG, "SerieAMatch get returned 304 Not Modified.");

                    return new SyncResult(true, 0);
                } else {
                    Logger.e(TAG, "Unsuccessful response");

                    return new SyncResult(false);
                }
            }

            SerieAMatch[] serieAMatchesPayload = response.body();

            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            Cupboard cupboard = CupboardFactory.getInstance();

            // The delete is queued first so the inserts that follow land in a cleared table
            // instead of adding to old rows.
            operations.add(ContentProviderOperation.newDelete(MyContentProvider.SERIE_A_MATCHES_URI).withSelection("", null).build());
            for (SerieAMatch serieAMatch : serieAMatchesPayload) {
                // Each match is turned into ContentValues by Cupboard, so its columns follow the
                // SerieAMatch fields.
                operations.add(ContentProviderOperation.newInsert(MyContentProvider.SERIE_A_MATCHES_URI)
                        .withValues(cupboard.withEntity(SerieAMatch.class).toContentValues(serieAMatch))
                        .build()
                );
            }

            try {
                ctx.getContentResolver().applyBatch("org.melraren.votifantacalciofantamanager.contentprovider", operations);

                // The ETag is saved only after the batch succeeds; if applyBatch throws, the old
                // ETag stays and the next sync fetches the matches again.
                PrefUtils.setEtag(ctx, "v2_pref_sync_serieamatch_etag", NetworkUtils.getEtagFromHeaders(response.headers()));
                ctx.getContentResolver().notifyChange(MyContentProvider.SERIE_A_MATCHES_URI, null);

                return new SyncResult(true);
            } catch (RemoteException e) {
                // Batch failures are only printed and end in the failure result below.
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return new SyncResult(false);
    }
}
