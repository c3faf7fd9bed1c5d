/*
 * Builds, on a background thread, one entry per matchday of the current season for a starred list,
 * marking each day as having a saved fixture or not. It queries all of the list's fixtures from
 * the content provider once, then walks the days and looks each one up in that result. The
 * finished list is cached in mResults, so a restarted loader delivers it without querying again.
 */
package org.melraren.votifantacalciofantamanager.Component.Lists.Loader;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import nl.qbusict.cupboard.CupboardFactory;

import org.melraren.votifantacalciofantamanager.Component.Lists.Model.FixtureAddedEntry;
import org.melraren.votifantacalciofantamanager.Component.Lists.Model.FixtureEntry;
import org.melraren.votifantacalciofantamanager.Component.Lists.Model.FixtureMissingEntry;
import org.melraren.votifantacalciofantamanager.Manager.FixtureManager;
import org.melraren.votifantacalciofantamanager.Manager.SeasonSyncManager;
import org.melraren.votifantacalciofantamanager.Model.Fixture;
import org.melraren.votifantacalciofantamanager.Model.StarredList;
import org.melraren.votifantacalciofantamanager.MyContentProvider;
import org.melraren.votifantacalciofantamanager.R;
import org.melraren.votifantacalciofantamanager.Util.Logger;

public class FixturesLoader extends AsyncTaskLoader<List<FixtureEntry>> {

    private static final String TAG = FixturesLoader.class.getCanonicalName();
    private final StarredList mStarredList;
    /**
     * Last delivered list; null until the first load finishes.
     */
    private List<FixtureEntry> mResults;

    public FixturesLoader(Context context, StarredList starredList) {
        super(context);
        mStarredList = starredList;
    }

    @Override
    public List<FixtureEntry> loadInBackground() {
        Logger.d(TAG, "Starting loader for Fixture");
        // Only fixtures whose list_id matches this list are loaded, ordered by day.
        List<Fixture> savedFixtures = CupboardFactory.getInstance().withContext(getContext()).query(
                MyContentProvider.FIXTURES_URI, Fixture.class)
                .withSelection("list_id=?", mStarredList._id.toString()).orderBy("day ASC").list();

        List<FixtureEntry> results = new ArrayList<>();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy HH:mm:ss", Locale.ITALY);
        // Walks from the season's day count down to 1; day 0 is never produced.
        for (int i = SeasonSyncManager.findCurrent(getContext()).days; i > 0; i--) {
            Fixture f = findFixture(i, savedFixtures);
            if (null != f) {
                FixtureManager.join(getContext(), f);
                // updatedAt is formatted as day/month/two-digit year with a 24-hour time, using
                // Italian locale rules.
                String updateAt = sdf.format(f.updatedAt);
                results.add(new FixtureAddedEntry(
                        String.format(getContext().getResources().getString(R.string.fixture_for_day), i),
                        getContext().getResources().getString(R.string.last_update) + ": " + updateAt,
                        i,
                        f
                ));
            } else {
                // Days without a saved fixture still get an entry, so every day of the season is
                // listed.
                results.add(new FixtureMissingEntry(
                        i + "a " + getContext().getResources().getString(R.string.day),
                        getContext().getResources().getString(R.string.fixture_not_added),
                        i
                ));
            }
        }

        // Sorting by day undoes the descending loop: with 3 days the list is built as 3, 2, 1 and
        // returned as 1, 2, 3.
        Collections.sort(results, new Comparator<FixtureEntry>() {
            @Override
            public int compare(FixtureEntry e1, FixtureEntry e2) {
                return Integer.valueOf(e1.getDay()).compareTo(Integer.valueOf(e2.getDay()));
            }
        });
        return results;
    }

    /**
     * Linear search that returns the first fixture of the given day. It returns null when no
     * fixture matches or when the list is null or empty.
     */
    private Fixture findFixture(Integer day, List<Fixture> data) {
        Fixture result = null;
        if (null != data && data.size() != 0) {
            for (Fixture item : data) {
                if (item.day.equals(day)) {
                    result = item;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Handles a request to start the Loader.
     */
    @Override
    protected void onStartLoading() {
        // A cached result is redelivered without a reload; otherwise a load is forced.
        if (mResults != null) {
            deliverResult(mResults);
        } else {
            forceLoad();
        }
    }

    /* Runs on the UI thread */
    @Override
    public void deliverResult(List<FixtureEntry> data) {
        Logger.d(TAG, "Loader results found: " + data.size());
        // The data is cached even while the loader is stopped, and delivered only once it is
        // started.
        mResults = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }
}
