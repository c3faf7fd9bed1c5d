/*
 * Keeps the local result-status table in step with the server's status list and offers queries on
 * it. sync sends the stored ETag and returns success with status 0 on a 304. An empty payload only
 * raises the preSeason flag. Otherwise sync builds one batch: inserts for new (day, source) pairs,
 * updates where the remote updated_at is later, and deletes for local rows the server no longer
 * lists. After the batch applies, setCurrentDay flags the highest day of the preference source as
 * current. Inserted and updated rows get is_synchronized false, which findNotSynchronized reads
 * and setAllAsSynchronized clears, per current source.
 */
package org.melraren.votifantacalciofantamanager.Manager;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import nl.qbusict.cupboard.CupboardFactory;

import org.melraren.votifantacalciofantamanager.CustomApplication;
import org.melraren.votifantacalciofantamanager.Model.ResultStatus;
import org.melraren.votifantacalciofantamanager.MyContentProvider;
import org.melraren.votifantacalciofantamanager.Network.NetworkManager;
import org.melraren.votifantacalciofantamanager.Network.NetworkUtils;
import org.melraren.votifantacalciofantamanager.Util.Logger;
import org.melraren.votifantacalciofantamanager.Util.PrefUtils;
import org.melraren.votifantacalciofantamanager.api.v2.StatusService;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ResultStatusSyncManager implements ISyncManager {
    private final static String TAG = ResultStatusSyncManager.class.getName();

    /**
     * Returns every status row with no filter or ordering.
     */
    public static List<ResultStatus> findAll(Context context) {
        return CupboardFactory.getInstance().withContext(context)
                .query(MyContentProvider.RESULTS_STATUS_URI, ResultStatus.class)
                .list();
    }

    /**
     * The second argument is a source value bound to "source=?", not an SQL clause, e.g. "2"
     * returns the rows of source 2.
     */
    public static List<ResultStatus> findAll(Context context, String selection) {
        return CupboardFactory.getInstance().withContext(context)
                .query(MyContentProvider.RESULTS_STATUS_URI, ResultStatus.class)
                .withSelection("source=?", selection)
                .list();
    }

    /**
     * orderBy is passed through as a raw ORDER BY clause, e.g. "day DESC" lists the latest day
     * first.
     */
    public static List<ResultStatus> findAll(Context context, String selection, String orderBy) {
        return CupboardFactory.getInstance().withContext(context)
                .query(MyContentProvider.RESULTS_STATUS_URI, ResultStatus.class)
                .withSelection("source=?", selection)
                .orderBy(orderBy)
                .list();
    }

    /**
     * Returns (true, 0) when nothing changed, (true, 1) after a batch was applied, and (false) on
     * network or batch failure; data is never read, so callers may pass null.
     */
    @Override
    public SyncResult sync(Context ctx, @Nullable Bundle data) {
        Logger.d(TAG, "Starting result sync");

        try {
            Retrofit adapter = NetworkUtils.getDefaultRestAdapter(ctx);

            StatusService api = adapter.create(StatusService.class);

            // The stored ETag goes with the request so the server can answer 304 when the status
            // list is unchanged.
            Response<ResultStatus[]> response = api.get(
                    PrefUtils.getEtag(ctx, "v2_pref_sync_results_etag"),
                    NetworkManager.getCurrentTime()
            ).execute();

            // If not modified skip sync
            if (!response.isSuccessful()) {
                // A 304 counts as success with status 0, which ResultSyncManager reads as "no new
                // results".
                if (response.code() == 304) {
                    Logger.i(TAG, "ResultStatus get returned 304 Not Modified. Skipping sync..");

                    return new SyncResult(true, 0);
                }

                Logger.e(TAG, "Skipping sync as the network response was unsuccessful");

                return new SyncResult(false);
            }

            ResultStatus[] statusPayload = response.body();

            // A null or empty body leaves the local table untouched, marks the app as pre-season
            // and still reports success.
            if (statusPayload == null || statusPayload.length == 0) {
                Logger.e(TAG, "Can't get remote status. May be no days ongoing");

                CustomApplication.preSeason = true;

                return new SyncResult(true);
            }
            // Any non-empty payload clears the pre-season flag set by an earlier empty response.
            CustomApplication.preSeason = false;

            // The local rows are read once; both loops below match against this snapshot by day
            // and source.
            List<ResultStatus> currentStatusList = CupboardFactory.getInstance().withContext(ctx)
                    .query(MyContentProvider.RESULTS_STATUS_URI, ResultStatus.class)
                    .list();
            ArrayList<ContentProviderOperation> successStatus = new ArrayList<>(statusPayload.length);

            ResultStatus currentStatus;
            for (ResultStatus status : statusPayload) {
                // Despite its name, findRemoteStatus returns the local row with the same day and
                // source, or null if there is none.
                currentStatus = findRemoteStatus(currentStatusList, status);

                if (currentStatus == null) {
                    // New rows start unsynchronized so findNotSynchronized later picks their day
                    // for a result download.
                    status.is_synchronized = false;
                    successStatus.add(ContentProviderOperation.newInsert(MyContentProvider.RESULTS_STATUS_URI)
                            .withValues(CupboardFactory.getInstance().withEntity(ResultStatus.class).toContentValues(status))
                            .build());
                } else {
                    // Update only if there is new data
                    if (currentStatus.updated_at.before(status.updated_at)) {
                        // Only updated_at and is_synchronized are changed on the local copy, so
                        // other columns such as current keep their local values. Example: local
                        // 10:00, remote 11:00 gives an update; equal times are skipped because
                        // before() is strict.
                        currentStatus.updated_at = status.updated_at;
                        currentStatus.is_synchronized = false;

                        // The update is matched by day and source rather than _id, the same key
                        // used to pair local and remote rows.
                        successStatus.add(ContentProviderOperation
                                .newUpdate(MyContentProvider.RESULTS_STATUS_URI)
                                .withValues(CupboardFactory.getInstance().withEntity(ResultStatus.class).toContentValues(currentStatus))
                                .withSelection(
                                        "day=? AND source=?",
                                        new String[]{Integer.toString(currentStatus.day), Integer.toString(currentStatus.source)}
                                )
                                .build()
                        );
                    } else {
                        Logger.i(TAG, "Skipping result status sync as it's up to date");
                    }
                }
            }

            //Delete all local status which are not in remote status
            for (ResultStatus status : currentStatusList) {
                // A local row survives only if some payload entry has its day and source;
                // otherwise a delete by that pair is queued.
                if (isInRemoteStatus(status, statusPayload)) {
                    continue;
                }
                successStatus.add(ContentProviderOperation.newDelete(MyContentProvider.RESULTS_STATUS_URI).withSelection("day=? AND source=?",
                        new String[]{Integer.toString(status.day), Integer.toString(status.source)}).build());
            }

            // The ETag is saved before the batch is applied, and cleared again if applyBatch then
            // throws, so the next sync fetches the statuses again.
            String etag = NetworkUtils.getEtagFromHeaders(response.headers());
            // A missing or empty ETag header is not stored, so the previous ETag stays in place.
            if (etag != null && etag.length() > 0) {
                Logger.i(TAG, "Setting result status etag: " + etag);

                PrefUtils.setEtag(ctx, "v2_pref_sync_results_etag", etag);
            }

            // With no operations the current-day flag is not recomputed and status 0 is returned.
            if (successStatus.size() == 0) {
                Logger.i(TAG, "ResultStatus is up-to-date");

                return new SyncResult(true, 0);
            }
            try {
                // The authority string must name the app's content provider or applyBatch fails.
                // setCurrentDay's result is not checked, so success is reported even if no current
                // day could be set.
                ctx.getContentResolver().applyBatch("org.melraren.votifantacalciofantamanager.contentprovider", successStatus);
                setCurrentDay(ctx);

                return new SyncResult(true, 1);
            } catch (RemoteException e) {
                e.printStackTrace();
                PrefUtils.setEtag(ctx, "v2_pref_sync_results_etag", "");
            } catch (OperationApplicationException e) {
                e.printStackTrace();
                PrefUtils.setEtag(ctx, "v2_pref_sync_results_etag", "");
            }
        } catch (IOException e) {
            // An IOException from the request skips the ETag handling and ends in the failure
            // result below.
            e.printStackTrace();
        }

        return new SyncResult(false);
    }

    /**
     * Linear scan of the payload for an entry with the same source and day as the local row.
     */
    private boolean isInRemoteStatus(ResultStatus localStatus, ResultStatus[] remoteStatusList) {
        for (ResultStatus remoteStatus : remoteStatusList) {
            if (remoteStatus.source.equals(localStatus.source) && remoteStatus.day.equals(localStatus.day)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the source stored in preferences, not the sources of the rows just changed.
     */
    private boolean setCurrentDay(Context ctx) {
        int source = PrefUtils.getCurrentSource(ctx);

        boolean success = setAsCurrent(ctx, source);

        if (!success) {
            Logger.e(TAG, "Failed to synchronize the current app day");
        }

        return success;
    }

    /**
     * Returns null for a null or empty list; otherwise the first row matching both day and source.
     */
    private ResultStatus findRemoteStatus(List<ResultStatus> statusList, ResultStatus remoteStatus) {
        if (statusList == null || statusList.size() == 0) {
            return null;
        }

        for (ResultStatus status : statusList) {
            if (status.day.equals(remoteStatus.day) && status.source.equals(remoteStatus.source)) {
                return status;
            }
        }

        return null;
    }

    /**
     * Rows of the current preference source whose results still need downloading, i.e. inserted or
     * updated by sync and not yet marked synchronized.
     */
    public static List<ResultStatus> findNotSynchronized(Context context) {
        int currentSource = PrefUtils.getCurrentSource(context);

        return CupboardFactory.getInstance().withContext(context)
                .query(MyContentProvider.RESULTS_STATUS_URI, ResultStatus.class)
                .withSelection("is_synchronized = 0 AND source = ?", Integer.toString(currentSource))
                .list();
    }

    /**
     * Marks every row of the current preference source as synchronized and returns the number of
     * rows changed; zero is only logged.
     */
    public static int setAllAsSynchronized(Context context) {
        ContentValues values = new ContentValues();
        values.put("is_synchronized", true);

        int updated = CupboardFactory.getInstance().withContext(context)
                .update(MyContentProvider.RESULTS_STATUS_URI, values, "source=?", Integer.toString(PrefUtils.getCurrentSource(context)));

        if (updated == 0) {
            Logger.e(TAG, "No rows updated..");
        }

        return updated;
    }

    /**
     * Clears current on every row of every source, then sets it on the row with the highest day
     * for the given source. Example: source 1 with days 3, 4 and 5 flags day 5 and notifies
     * RESULTS_URI/5. With no rows for the source it returns false and leaves no row flagged.
     */
    public static boolean setAsCurrent(Context ctx, int source) {
        //Reset current statuses
        ContentValues values = new ContentValues();
        values.put("current", "0");
        int updated = CupboardFactory.getInstance().withContext(ctx)
                .update(MyContentProvider.RESULTS_STATUS_URI, values);

        if (updated < 0) {
            Logger.e(TAG, "Reset of current status of result status updated 0 rows.");
        }

        //Get latest day
        values.put("current", "1");
        List<ResultStatus> list = CupboardFactory.getInstance().withContext(ctx)
                .query(MyContentProvider.RESULTS_STATUS_URI, ResultStatus.class)
                .withSelection("source=?", Integer.toString(source))
                .orderBy("day DESC")
                .list();

        if (list == null || list.size() == 0) {
            Logger.e(TAG, "No result status found while trying to update the latest as default");
            return false;
        }

        // The first row of the day-descending list is the latest day, updated by its _id.
        updated = CupboardFactory.getInstance().withContext(ctx)
                .update(MyContentProvider.RESULTS_STATUS_URI, values, "_id=?", list.get(0)._id.toString());

        if (updated > 0) {
            Logger.i(TAG, "Current result status changed. Notifying observers.");
            ctx.getContentResolver().notifyChange(Uri.withAppendedPath(MyContentProvider.RESULTS_URI, list.get(0).day.toString()), null);
        } else {
            Logger.d(TAG, "Update of result status current updated 0 rows.");
        }

        return updated > 0;
    }

    /**
     * Finds the row flagged current, across all sources; after setAsCurrent at most one row
     * carries the flag.
     */
    public static ResultStatus findCurrent(Context ctx) {
        return CupboardFactory.getInstance().withContext(ctx)
                .query(MyContentProvider.RESULTS_STATUS_URI, ResultStatus.class)
                .withSelection("current=1")
                .get();
    }
}
