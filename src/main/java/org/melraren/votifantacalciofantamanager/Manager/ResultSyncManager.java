/*
 * Downloads player results for one source and bulk-inserts them into the results table. The Bundle
 * must carry ARG_SOURCE set to one of five Result source constants. With ARG_FIRST_SETUP every
 * result for that source comes in one request. Otherwise ResultStatusSyncManager.sync runs first,
 * then results are fetched for each status row of the preference source not yet synchronized, each
 * with its own per-day ETag. Results are converted to ContentValues, bulk-inserted, and the status
 * rows are marked synchronized with the latest day set current; findAllByIds and join read stored
 * results and attach their player.
 */
package org.melraren.votifantacalciofantamanager.Manager;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.qbusict.cupboard.Cupboard;
import nl.qbusict.cupboard.CupboardFactory;

import org.melraren.votifantacalciofantamanager.Model.Result;
import org.melraren.votifantacalciofantamanager.Model.ResultStatus;
import org.melraren.votifantacalciofantamanager.MyContentProvider;
import org.melraren.votifantacalciofantamanager.Network.NetworkManager;
import org.melraren.votifantacalciofantamanager.Network.NetworkUtils;
import org.melraren.votifantacalciofantamanager.Util.Logger;
import org.melraren.votifantacalciofantamanager.Util.PrefUtils;
import org.melraren.votifantacalciofantamanager.api.v2.ResultService;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ResultSyncManager implements ISyncManager {
    /**
     * Bundle keys read by sync; ARG_FIRST_SETUP defaults to false when absent.
     */
    public final static String ARG_SOURCE = "source";
    public final static String ARG_FIRST_SETUP = "first_setup";
    public final static String ARG_DAY = "day";
    private final static String TAG = ResultSyncManager.class.getName();

    /**
     * Replaces result.player with the player found by pid; one query per result.
     */
    public static void join(Context ctx, Result result) {
        result.player = PlayerSyncManager.findByPid(ctx, result.pid);
    }

    /**
     * ids is pasted verbatim into the IN clause, so it must be a comma-separated list of pid
     * values such as "12,34"; day and source are bound as parameters. join adds one player lookup
     * per returned row.
     */
    public static List<Result> findAllByIds(Context ctx, String ids, int day, int source, boolean join) {
        Logger.d(TAG, "findByIds (" + ids + ")");

        List<Result> resultList = CupboardFactory.getInstance().withContext(ctx)
                .query(MyContentProvider.RESULTS_URI, Result.class)
                .withSelection("day=? AND source=? AND pid IN (" + ids + ")", Integer.toString(day), Integer.toString(source))
                .list();

        if (join) {
            for (Result result : resultList)
                join(ctx, result);
        }

        return resultList;
    }

    @Override
    public SyncResult sync(Context ctx, Bundle data) {
        // data is dereferenced directly, so unlike the status sync this one needs a non-null
        // Bundle.
        int source = data.getInt(ARG_SOURCE);
        boolean firstSetup = data.getBoolean(ARG_FIRST_SETUP, false);

        if (source != Result.SOURCE_FG && source != Result.SOURCE_GS && source != Result.SOURCE_CS
                && source != Result.SOURCE_GS_TREQUARTISTI && source != Result.SOURCE_GS_STANDARD) {
            Logger.e(TAG, "Bad source passed in");

            return new SyncResult(false);
        }
        List<Result> result = new ArrayList<>();
        Result[] remoteResults;

        // First setup skips the status sync and takes all results for the source in one request;
        // any exception ends the sync with its message.
        if (firstSetup) {
            try {
                Retrofit adapter = NetworkUtils.getDefaultRestAdapter(ctx);

                ResultService api = adapter.create(ResultService.class);

                remoteResults = getRemoteResults(api.getAll("none----", Integer.toString(source), NetworkManager.getCurrentTime()));

                result.addAll(Arrays.asList(remoteResults));
            } catch (Exception e) {
                Logger.e(TAG, e.getMessage());

                return new SyncResult(false, e.getMessage());
            }
        } else {
            ResultStatusSyncManager syncManager = new ResultStatusSyncManager();
            // The status sync ignores its Bundle, so null is passed.
            SyncResult syncResult = syncManager.sync(ctx, null);

            // Only a failed status sync stops here; status 0 is just logged and the flow
            // continues, so days left unsynchronized by an earlier run are still fetched.
            if (!syncResult.isSuccess() || (syncResult.isSuccess() && syncResult.getStatus() == 0)) {
                if (syncResult.isSuccess() && syncResult.getStatus() == 0) {
                    Logger.i(TAG, "ResultStatus is up-to-day, thus no new results are available");
                } else if (!syncResult.isSuccess()) {
                    Logger.e(TAG, "ResultStatus sync returned with failure. Skipping sync...");

                    return new SyncResult(false);
                }
            }

            Logger.i(TAG, "ResultStatus updated. Proceeding with result sync..");
            //sync every day
            List<ResultStatus> days = ResultStatusSyncManager.findNotSynchronized(ctx);
            result.clear();

            String etag;

            for (ResultStatus day : days) {
                try {
                    // The ETag key is per day and source, e.g. day 5 of source 2 reads
                    // "v2_pref_sync_results_etag_5_2".
                    etag = PrefUtils.getEtag(ctx, String.format("v2_pref_sync_results_etag_%d_%d", day.day, day.source));

                    Retrofit adapter = NetworkUtils.getDefaultRestAdapter(ctx);

                    ResultService api = adapter.create(ResultService.class);
                    // A 304 yields an empty array, so that day adds nothing to the list.
                    remoteResults = getRemoteResults(api.get(
                            etag,
                            day.source.toString(),
                            day.day.toString(),
                            NetworkManager.getCurrentTime()
                    ));

                    result.addAll(Arrays.asList(remoteResults));
                } catch (Exception e) {
                    // The first failing day aborts the whole sync, dropping results already
                    // gathered for earlier days.
                    return new SyncResult(false, e.getMessage());
                }
            }
        }

        Logger.d(TAG, "Beginning build content provider operation");
        Result[] resultPayload = new Result[result.size()];
        result.toArray(resultPayload);
        ContentValues[] cv = getContentValues(ctx, resultPayload);
        Logger.d(TAG, "Ending build content provider operation");

        // Nothing to insert still marks the statuses synchronized, so those days are not requested
        // again, but the current day is left as it was.
        if (cv.length == 0) {
            ResultStatusSyncManager.setAllAsSynchronized(ctx);

            return new SyncResult(true, 0);
        }

        int inserted;

        try {
            Logger.d(TAG, "Beginning bulkInsert()");
            inserted = ctx.getContentResolver().bulkInsert(MyContentProvider.RESULTS_URI, cv);
            Logger.d(TAG, "Inserted " + inserted);
            Logger.d(TAG, "Ending bulkInsert()");
            Logger.i(TAG, "Added " + inserted + " results");

            // Statuses are marked synchronized only after bulkInsert returns, and the latest day
            // of the requested source then becomes current.
            ResultStatusSyncManager.setAllAsSynchronized(ctx);
            ResultStatusSyncManager.setAsCurrent(ctx, source);

            Logger.i(TAG, "Finished ResultSync sync.");

            return new SyncResult(true, 1);
        } catch (Exception e) {
            Logger.e(TAG, "Sync failure.");
            return new SyncResult(false, e.getMessage());
        }
    }

    /**
     * A 304 gives an empty array; any other unsuccessful code or an IOException becomes a generic
     * Exception. A successful response returns its body as is, which may be null.
     */
    private Result[] getRemoteResults(Call<Result[]> apiCall) throws Exception {
        Response<Result[]> response = null;
        try {
            response = apiCall.execute();
        } catch (IOException e) {
            e.printStackTrace();
            throw new Exception("Unsuccessful response from get results");
        }

        if (!response.isSuccessful()) {
            if (response.code() == 304) {
                Logger.i(TAG, "Result get returned 304 Not Modified.");
                return new Result[0];
            } else {
                Logger.e(TAG, "Unsuccessful response");
                throw new Exception("Unsuccessful response from get results");
            }
        }

        return response.body();
    }

    /**
     * Null and empty payloads both give an empty array, which sync treats as "nothing to insert";
     * otherwise one ContentValues per result in the same order.
     */
    private ContentValues[] getContentValues(Context ctx, Result[] resultPayload) {
        ContentValues[] cv;
        if (resultPayload == null) {
            Logger.e(TAG, "What? Results are null...");
            return new ContentValues[0];
        } else {
            if (resultPayload.length == 0) {
                Logger.i(TAG, "No results found.");
                return new ContentValues[0];
            } else {
                cv = new ContentValues[resultPayload.length];

                Cupboard cb = CupboardFactory.getInstance();
                for (int i = 0; i < resultPayload.length; i++) {
                    cv[i] = cb.withEntity(Result.class).toContentValues(resultPayload[i]);
                }
            }
        }
        return cv;
    }
}
