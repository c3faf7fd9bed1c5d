package org.melraren.votifantacalciofantamanager.Loader;

import android.content.Context;
import android.net.Uri;

import androidx.loader.content.AsyncTaskLoader;

import com.google.common.collect.Collections2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.qbusict.cupboard.CupboardFactory;

import org.melraren.votifantacalciofantamanager.Model.Player;
import org.melraren.votifantacalciofantamanager.Model.Result;
import org.melraren.votifantacalciofantamanager.Model.Team;
import org.melraren.votifantacalciofantamanager.MyContentProvider;
import org.melraren.votifantacalciofantamanager.Util.Logger;
import org.melraren.votifantacalciofantamanager.Util.PrefUtils;

/**
 * Loads results for one day or all days and attaches each result to its player. Players are
 * filtered by team, roles and the current data source.
 */
public class ResultsLoader extends AsyncTaskLoader<List<Result>> {

    private static final String TAG = ResultsLoader.class.getName();

    // The day of the championship to get the results of
    // possible values:
    // -1 (current day),
    // -2 (all days),
    // any number >= 0 (corrisponding day of the competition,
    //     in current league rules)
    private int mDay;

    private List<Result> mResults;

    public static final int CURRENT_DAY = -1;
    public static final int ALL_DAYS = -2;

    private String mSelection;

    private String[] mSelectionArgs;

    private final Team mTeam;

    private String mRoles;

    private boolean mIncludeOtherPlayers;

    /**
     * selection and selectionArgs filter only the results query; team and roles filter the player
     * lookup. roles is placed verbatim inside IN (...), so it must already be a valid
     * comma-separated SQL list.
     */
    public ResultsLoader (Context context, String selection, String selectionArgs[], int day, Team team,
                          boolean includeOtherPlayers, String roles) {
        super(context);
        mDay = day;
        mSelection = selection;
        mSelectionArgs = selectionArgs;
        mTeam = team;
        mIncludeOtherPlayers = includeOtherPlayers;
        mRoles = roles;
    }
    @Override
    public List<Result> loadInBackground () {
        Logger.d(TAG, "Starting loader for results");
        Logger.d(TAG, "Loader selection: " + mSelection);
        // The list stays local: mResults is set only by deliverResult, on the main thread.
        List<Result> results = CupboardFactory.getInstance()
                .withContext(this.getContext())
                .query(this.getUri(), Result.class)
                .withSelection(mSelection, mSelectionArgs)
                .list();

        Logger.i(TAG, "Got " + results.size() + " results");

        String selection = "";
        String selectionArgs[] = null;

        // With no team, selectionArgs stays null and the selection has no placeholder.
        if (mTeam != null) {
            selection += "tid = ?";
            selectionArgs = new String[] { mTeam.tid.toString() };
        }

        // Source 1 reads the _fg columns; every other value uses the _gs columns.
        final int source = PrefUtils.getCurrentSource(getContext());
        String role_column = source == Result.SOURCE_FG ? "role_fg" : "role_gs";
        String quote_column = source == Result.SOURCE_FG ? "price_fg" : "price_gs";

        if (mRoles != null) {
            if (selection.length() > 0)
                selection += " AND " + role_column + " IN (" + mRoles + ")";
            else
                selection += role_column + " IN (" + mRoles + ")";
        }

        // The price condition is always added, so only players priced above zero in the active
        // source are matched. For example, a team plus roles with source 1 gives "tid = ? AND
        // role_fg IN (...) AND price_fg > 0".
        if (selection.length() > 0)
            selection += " AND ";
        selection += String.format("%s > 0", quote_column);

        List<Player> players = CupboardFactory.getInstance().withContext(this.getContext())
                .query(MyContentProvider.PLAYERS_URI, Player.class)
                .withSelection(selection, selectionArgs)
                    .list();

        Logger.i(TAG, "Got " + players.size() + " players");

        // Keyed by pid. If two players share a pid, the later one in the list wins.
        Map<Integer, Player> map = new HashMap<>(players.size());

        for (Player player : players) {
            map.put(player.pid, player);
        }

        for (int i = 0; i < results.size(); i++) {
            // A result whose player was excluded by the team, role or price filter keeps a null
            // player and is dropped below.
            if (map.get(results.get(i).pid) == null) {
                Logger.e(TAG,
                        "Nothing found for player with pid: " + results.get(i).pid);
            }
            else {
                results.get(i).player = map.get(results.get(i).pid);
                // Marking the player lets the next step skip players that already have a result.
                results.get(i).player.isResultBound = true;
            }
        }

        // If it's needed also return the result for all the players of the league
        // that haven't get a match during the day
        if (mIncludeOtherPlayers) {
            // Every remaining player gets a synthetic unplayed result tagged with the current
            // source, so it is listed next to the real results.
            for (Player player : players) {
                if (player.isResultBound) continue;
                Result result = new Result();
                result.played = false;
                result.player = player;
                result.source = source;
                results.add(result);
            }
        }

        // Drops results still lacking a player. Collections2.filter returns a live view, hence the
        // copy into a new ArrayList.
        Collection <Result> filteredCollection = Collections2.filter(results, result -> result.player != null);

        return new ArrayList<>(filteredCollection);
    }

    /**
     * Handles a request to start the Loader.
     */
    @Override protected void onStartLoading() {

        // If we currently have a results List available, deliver it
        // immediately.
        if (mResults != null)
            deliverResult(mResults);

        // takeContentChanged clears the pending-change flag, so one change triggers one reload
        // even after cached results were just delivered.
        if (takeContentChanged() || mResults == null) {
            Logger.i(TAG, "Got content changed or results null");
            forceLoad();
        }
    }

    /**
     * Handles a request to stop the Loader.
     */
    @Override protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    /**
     * Handles a request to completely reset the Loader.
     */
    @Override protected void onReset() {
        super.onReset();
        // Ensure the loader is stopped
        onStopLoading();
    }

    /**
     * @return the uri of the scope of analysis
     * of this loader
     */
    private Uri getUri() {
        // For example, day 5 queries RESULTS_URI/5, CURRENT_DAY queries RESULTS_URI/current, and
        // ALL_DAYS queries RESULTS_URI itself.
        if (mDay == CURRENT_DAY)
            return Uri.withAppendedPath(MyContentProvider.RESULTS_URI, "current");
        else if (mDay == ALL_DAYS)
            return MyContentProvider.RESULTS_URI;
        else return Uri.withAppendedPath(MyContentProvider.RESULTS_URI, Integer.toString(mDay));
    }

    @Override public void deliverResult (List<Result> results){
        Logger.d(TAG, "Delivery -> Loader results found: " + results.size());
        // Cached even while stopped, so onStartLoading can deliver it on the next start.
        this.mResults = results;
        if (isStarted()) {
            super.deliverResult(results);
        }
    }
}
