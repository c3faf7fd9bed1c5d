package org.melraren.votifantacalciofantamanager.Component.Lists.Loader;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.loader.content.AsyncTaskLoader;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.util.ArrayList;
import java.util.List;

import nl.qbusict.cupboard.CupboardFactory;

import org.melraren.votifantacalciofantamanager.Manager.ResultSyncManager;
import org.melraren.votifantacalciofantamanager.Manager.StarredSyncManager;
import org.melraren.votifantacalciofantamanager.Model.Result;
import org.melraren.votifantacalciofantamanager.Model.Starred;
import org.melraren.votifantacalciofantamanager.Model.StarredList;
import org.melraren.votifantacalciofantamanager.MyContentProvider;
import org.melraren.votifantacalciofantamanager.Util.Logger;
import org.melraren.votifantacalciofantamanager.Util.PrefUtils;

/**
 * Loads the day's results for a starred list. It then adds a placeholder result for each starred
 * player it found, and reloads whenever the chosen results URI is notified.
 */
public class StarredResultsLoader extends AsyncTaskLoader<List<Result>> {

    /**
     * Sentinel days. getUri maps CURRENT_DAY to the "current" segment and ALL_DAYS to the bare
     * results URI; any other value becomes the day number segment.
     */
    public static final int CURRENT_DAY = -1;
    public static final int ALL_DAYS = -2;
    private static final String TAG = StarredResultsLoader.class.getCanonicalName();
    private final StarredList mList;
    private List<Result> mResults;
    private ContentObserver mObserver;
    private String mSelection;
    private String[] mSelectionArgs;
    private final int mDay;

    public StarredResultsLoader(Context _context, StarredList starredList, String selection, String[] selectionArgs, int day) {
        super(_context);
        mList = starredList;
        mSelection = selection;
        mSelectionArgs = selectionArgs;
        mDay = day;
    }

    @Override
    public List<Result> loadInBackground() {
        Logger.d(TAG, "Starting loader for results");
        Logger.d(TAG, "Loader selection: " + mSelection);

        // The URI from getUri picks the day, and the caller's selection filters within it. The
        // list stays local: mResults is set only by deliverResult, on the main thread.
        List<Result> results = CupboardFactory.getInstance().withContext(getContext()).query(getUri(), Result.class).withSelection(mSelection, mSelectionArgs).list();

        // Builds a comma-separated list of quoted player ids, e.g. pids 12 and 34 give "12","34".
        // Each result with a pid is joined to its player; those whose player is found are listed.
        StringBuilder starredPlayers = new StringBuilder();
        for (Result existingResult : results) {
            if (existingResult != null && existingResult.pid != null) {
                ResultSyncManager.join(getContext(), existingResult);
            }
            if (existingResult != null && existingResult.player != null) {
                // The comma goes only between entries, so there is no leading or trailing
                // separator.
                if (starredPlayers.length() > 0) {
                    starredPlayers.append(",");
                }

                starredPlayers.append("\"").append(existingResult.player.pid.toString()).append("\"");
            }
        }

        // Each starred entry returned here becomes a placeholder result below.
        List<Starred> starredResults = StarredSyncManager.findByIds(getContext(), mList, starredPlayers.toString(), false, true);
        int source = PrefUtils.getCurrentSource(getContext());

        for (Starred starred : starredResults) {
            // Placeholder with played false, so FixturePlayer reports hasPlayed false and a score
            // of 0. Its source comes from the current preference.
            Result result = new Result();
            result.played = false;
            result.player = starred.player;
            result.source = source;
            results.add(result);
        }

        // Drops every result without a player, both queried rows and placeholders. The returned
        // list is a new ArrayList.
        results = new ArrayList<>(Collections2.filter(results, new Predicate<Result>() {
            @Override
            public boolean apply(Result input) {
                return input.player != null;
            }
        }));

        return results;
    }

    @Override
    protected void onStartLoading() {

        // Cached results are shown at once; a reload may still follow below.
        if (mResults != null) {
            deliverResult(mResults);
        }

        // The observer is registered when none is: on the first start, and after a stop released
        // it. Its handler runs on the main looper, so forceLoad is called from the main thread.
        if (mObserver == null) {
            mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);

                    Logger.i(TAG, "Got observer notification");
                    forceLoad();
                }
            };

            // notifyForDescendants is false, so only notifications for this exact URI trigger a
            // reload.
            getContext().getContentResolver().registerContentObserver(getUri(), false, mObserver);
        }

        // Reload on the first start, or when content changed while the loader was stopped.
        if (takeContentChanged() || mResults == null) {
            Logger.i(TAG, "Got content changed or results null");
            forceLoad();
        }
    }

    private Uri getUri() {
        if (mDay == CURRENT_DAY) {
            return Uri.withAppendedPath(MyContentProvider.RESULTS_URI, "current");
        } else if (mDay == ALL_DAYS) {
            return MyContentProvider.RESULTS_URI;
        } else {
            return Uri.withAppendedPath(MyContentProvider.RESULTS_URI, Integer.toString(mDay));
        }
    }

    @Override
    public void deliverResult(List<Result> data) {
        Logger.d(TAG, "Delivery -> Loader results found: " + data.size());

        isReset();

        // Results are cached even when not started, so onStartLoading can deliver them later.
        mResults = data;

        if (isStarted()) {
            // If the Loader is in a started state, deliver the results to the
            // client. The superclass method does this for us.
            super.deliverResult(data);
        }
    }

    private void onReleaseResources() {
        try {
            if (mObserver != null) {
                getContext().getContentResolver().unregisterContentObserver(mObserver);
                // The next onStartLoading registers a new observer.
                mObserver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStopLoading() {
        // Stopping cancels any in-flight load but keeps the cached results.
        cancelLoad();
    }

    @Override
    public void onCanceled(List<Result> data) {
        // A load cancelled by a stop also unregisters the observer; one cancelled by a newer load
        // while started keeps it, so later changes still reload.
        super.onCanceled(data);
        if (!isStarted()) {
            onReleaseResources();
        }
    }

    @Override
    protected void onReset() {
        // Reset cancels loading and unregisters the observer.
        super.onReset();

        onStopLoading();

        onReleaseResources();
    }
}
