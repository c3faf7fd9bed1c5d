/*
 * Loads the search screen's results in the background. It queries results at a day-dependent URI
 * with the caller's selection, then queries players whose name contains the search text and who
 * have a non-zero price. Each matching player is attached to its result by pid, and every matched
 * player left without a result gets an empty unplayed one. The last list is cached in mResults and
 * redelivered on start; a reload happens only when content changed or nothing is cached.
 */
package org.melraren.votifantacalciofantamanager.Component.Search.Loader;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;

import androidx.loader.content.AsyncTaskLoader;

import java.util.HashMap;
import java.util.List;

import nl.qbusict.cupboard.CupboardFactory;

import org.melraren.votifantacalciofantamanager.CustomApplication;
import org.melraren.votifantacalciofantamanager.Model.Player;
import org.melraren.votifantacalciofantamanager.Model.Result;
import org.melraren.votifantacalciofantamanager.MyContentProvider;
import org.melraren.votifantacalciofantamanager.Util.Logger;
import org.melraren.votifantacalciofantamanager.Util.PrefUtils;

public class SearchLoader extends AsyncTaskLoader<List<Result>> {

    /**
     * Sentinel day values that getUri maps to the current day and to all days. Any other value is
     * used as a day number in the URI.
     */
    public static final int CURRENT_DAY = -1;
    public static final int ALL_DAYS = -2;
    private static final String TAG = SearchLoader.class.getName();
    private ContentObserver mObserver;
    private List<Result> mResults;
    private int mDay;
    private boolean mIncludeOtherPlayers;
    private String mSelection;
    private String[] mSelectionArgs;
    private final String mLike;

    public SearchLoader(Context context, String selection, String[] selectionArgs, int day,
                        final String like) {
        super(context);
        mDay = day;
        mSelection = selection;
        mSelectionArgs = selectionArgs;
        mLike = like;
    }

    @Override
    public List<Result> loadInBackground() {

        Logger.d(TAG, "Starting loader for results");
        Logger.d(TAG, "Loader selection: " + mSelection);
        // The list stays local: mResults is set only by deliverResult, on the main thread.
        List<Result> results = CupboardFactory.getInstance().withContext(getContext()).query(getUri(),
                Result.class).withSelection(mSelection, mSelectionArgs).list();
        Logger.i(TAG, "Got " + results.size() + " results");

        // Only players priced for the source in CustomApplication.source count as matches.
        String priceColumn = (CustomApplication.source == Result.SOURCE_FG) ? "price_fg" : "price_gs";
        List<Player> listPlayers = CupboardFactory.getInstance().withContext(getContext()).query(MyContentProvider.PLAYERS_URI,
                Player.class).withSelection("name LIKE ? AND " + String.format("%s <> 0", priceColumn), "%" + mLike + "%").list();
        Logger.i(TAG, "Got " + listPlayers.size() + " players");

        // Keyed by pid so each result needs one lookup; if two players share a pid, the later one
        // wins.
        HashMap<Object, Player> playerMap = new HashMap<>(listPlayers.size());
        for (Player player : listPlayers) {
            playerMap.put(player.pid, player);
        }

        for (int i = 0; i < results.size(); i++) {
            // A result whose player did not match keeps a null player, and SearchActivity's role
            // filters drop it.
            if (playerMap.get(results.get(i).pid) == null)
                Logger.e(TAG, "Nothing found for player with pid: " + results.get(i).pid);
            else {
                results.get(i).player = playerMap.get(results.get(i).pid);
                // The flag tells the next loop that this player already has a result.
                results.get(i).player.isResultBound = true;
            }

        }

        // Players matching the query without a result for the day get an empty one
        int source = PrefUtils.getCurrentSource(getContext());
        // Example: if a query matches players A and B and only A has a result for the day, the
        // list holds A's result plus a new unplayed result for B.
        for (Player player : listPlayers) {
            if (player.isResultBound) continue;
            Result result = new Result();
            result.played = false;
            result.player = player;
            result.source = source;
            results.add(result);
        }
        return results;
    }


    @Override
    protected void onStartLoading() {
        if (mResults != null) {
            deliverResult(mResults);
        }

        if (takeContentChanged() || mResults == null) {
            Logger.i(TAG, "Got content changed or results null");
            forceLoad();
        }
    }

    /**
     * Example: mDay 5 gives RESULTS_URI/5, CURRENT_DAY gives RESULTS_URI/current, and ALL_DAYS
     * gives the bare RESULTS_URI.
     */
    private Uri getUri() {
        if (mDay == CURRENT_DAY) return Uri.withAppendedPath(MyContentProvider.RESULTS_URI,
                "current");
        else if (mDay == ALL_DAYS) return MyContentProvider.RESULTS_URI;
        else return Uri.withAppendedPath(MyContentProvider.RESULTS_URI, Integer.toString(mDay));
    }

    @Override
    public void deliverResult(List<Result> data) {
        Logger.d(TAG, "Delivery -> Loader results found: " + data.size());

        isReset();
        // Cached even while stopped, so the next onStartLoading can deliver it without querying
        // again.
        mResults = data;

        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    /**
     * Errors while unregistering are printed and swallowed, so cancel and reset carry on.
     */
    private void onReleaseResources() {
        try {
            if (mObserver != null)
                getContext().getContentResolver().unregisterContentObserver(mObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    @Override
    public void onCanceled(List<Result> data) {
        super.onCanceled(data);
        onReleaseResources();
    }

    @Override
    protected void onReset() {
        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();
        onReleaseResources();
    }
}
