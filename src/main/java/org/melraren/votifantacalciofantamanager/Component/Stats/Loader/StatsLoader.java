/*
 * Loads one kind of player statistic in the background and turns it into PlayerStat rows. mType is
 * appended to the content URI to pick the query, and the same value picks how column 1 (and, for
 * scorers, column 2) is turned into text. All players are loaded once and mapped by pid, so each
 * result row, whose column 0 is a pid, can find its Player without another query. Loaded results
 * are cached, and onStartLoading delivers the cache again instead of querying a second time.
 */
package org.melraren.votifantacalciofantamanager.Component.Stats.Loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.loader.content.AsyncTaskLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.qbusict.cupboard.CupboardFactory;

import org.melraren.votifantacalciofantamanager.Component.Stats.Model.PlayerStat;
import org.melraren.votifantacalciofantamanager.Model.Player;
import org.melraren.votifantacalciofantamanager.Model.Result;
import org.melraren.votifantacalciofantamanager.MyContentProvider;
import org.melraren.votifantacalciofantamanager.Util.Logger;
import org.melraren.votifantacalciofantamanager.Util.PrefUtils;

public class StatsLoader extends AsyncTaskLoader<List<PlayerStat>> {

    private static final String TAG = "org.melraren.votifantacalciofantamanager.Component.Stats.Loader.StatsLoader";

    /**
     * Cache of the last delivered results, used by onStartLoading to skip reloading.
     */
    private List<PlayerStat> mResults;
    private String mType;

    public StatsLoader(Context context) {
        super(context);
    }

    public StatsLoader(Context context, String type) {
        super(context);
        mType = type;
    }

    @Override
    public List<PlayerStat> loadInBackground() {
        Logger.d(TAG, "Starting loader for stats with type " + mType);

        Cursor c = CupboardFactory.getInstance().withContext(getContext())
                .query(Uri.withAppendedPath(MyContentProvider.CONTENT_URI, mType), Result.class)
                .getCursor();

        List<Player> players = CupboardFactory.getInstance().withContext(getContext())
                .query(MyContentProvider.PLAYERS_URI, Player.class)
                .list();

        // Keyed by pid, so a result row whose pid has no player gets a null Player in its
        // PlayerStat.
        Map<Integer, Player> mapPlayer = new HashMap<>(players.size());

        for (Player player : players) {
            mapPlayer.put(player.pid, player);
        }

        List<PlayerStat> results = new ArrayList<>(c.getCount());
        // The separators come from the default locale, and any comma is then replaced with a dot,
        // so a value formatted as "6,50" is shown as "6.50".
        DecimalFormat df = new DecimalFormat("#,###,##0.00");

        while (c.moveToNext()) {
            String value = "";

            // A type that matches no case leaves the value as an empty string, but the row is
            // still added.
            switch (mType) {
                case "results-stats/result-avg":
                    value = df.format(c.getFloat(1)).replace(",", ".");
                    break;
                case "results-stats/base-avg":
                    value = df.format(c.getFloat(1)).replace(",", ".");
                    break;
                case "results-stats/yellows":
                    value = c.getString(1);
                    break;
                case "results-stats/reds":
                    value = c.getString(1);
                    break;
                case "results-stats/assists":
                    value = c.getString(1);
                    break;
                case "results-stats/scorers":
                    // Goals come from the sum of two columns, for example 3 and 1 give "4".
                    value = Integer.toString(c.getInt(1)+c.getInt(2));
                    break;
            }

            results.add(new PlayerStat(
                    mapPlayer.get(c.getInt(0)), value, PrefUtils.getCurrentSource(getContext())));
        }

        // The cursor is closed only after every row has been copied into PlayerStat objects.
        c.close();

        return results;
    }

    @Override
    protected void onStartLoading() {
        // A cached result is handed back right away, and a query runs only when nothing has been
        // loaded yet.
        if (mResults != null) {
            deliverResult(mResults);
        } else {
            forceLoad();
        }
    }

    @Override
    public void deliverResult(List<PlayerStat> results) {
        Logger.d(TAG, "Loader results found: ".concat(Integer.toString(results.size())));

        // The result is cached even while the loader is stopped, so the next onStartLoading can
        // deliver it.
        mResults = results;

        if (isStarted()) {
            super.deliverResult(results);
        }
    }
}
