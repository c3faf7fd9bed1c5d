/*
 * Builds the line-up for one matchday of a starred list. Each starred player is tagged as titular,
 * reserve or outside the fixture, placed in fixture order and given its result for that day, and
 * titulars who did not play are paired with a played reserve of the same role. Without a saved
 * fixture, every starred player is listed as outside it and no results are loaded. The final list
 * is sorted by role. Like the fixtures loader, it caches its last result and reuses it when
 * restarted.
 */
package org.melraren.votifantacalciofantamanager.Component.Lists.Loader;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.loader.content.AsyncTaskLoader;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.NoSuchElementException;

import org.melraren.votifantacalciofantamanager.Component.Lists.Model.FixturePlayer;
import org.melraren.votifantacalciofantamanager.Component.Lists.Model.IFixturePlayer;
import org.melraren.votifantacalciofantamanager.Manager.FixtureManager;
import org.melraren.votifantacalciofantamanager.Manager.PlayerSyncManager;
import org.melraren.votifantacalciofantamanager.Manager.ResultSyncManager;
import org.melraren.votifantacalciofantamanager.Manager.StarredSyncManager;
import org.melraren.votifantacalciofantamanager.Model.Fixture;
import org.melraren.votifantacalciofantamanager.Model.Result;
import org.melraren.votifantacalciofantamanager.Model.Starred;
import org.melraren.votifantacalciofantamanager.Model.StarredList;
import org.melraren.votifantacalciofantamanager.Util.Logger;
import org.melraren.votifantacalciofantamanager.Util.PrefUtils;

public class FixturesMakingLoader extends AsyncTaskLoader<List<IFixturePlayer>> {

    private static final String TAG = FixturesMakingLoader.class.getCanonicalName();
    private final StarredList mList;
    private final int mDay;
    private final int mSource;
    private List<IFixturePlayer> mResults;

    public FixturesMakingLoader(Context context, StarredList list, int day) {
        super(context);
        mList = list;
        mDay = day;
        // The result source is read once, here, so later preference changes do not affect this
        // loader.
        mSource = PrefUtils.getCurrentSource(getContext());
    }

    /**
     * This is where the bulk of our work is done.  This function is
     * called in a background thread and should generate a new set of
     * data to be published by the loader.
     */
    @Override
    public List<IFixturePlayer> loadInBackground() {
        Logger.d(TAG, "Starting loader for FixtureMaking for day: " + mDay);
        Fixture fixture = FixtureManager.findByDay(getContext(), mDay, mList);
        List<IFixturePlayer> results = new ArrayList<>();
        // With no fixture for the day, no results are looked up and every starred player gets
        // status 2.
        if (null == fixture) {
            Logger.i(TAG, "No fixtures found.");
            List<Starred> starred = StarredSyncManager.findAll(getContext(), mList, true);
            for (Starred starredElement : starred) {
                // 2: not in the fixture
                results.add(new FixturePlayer(starredElement, 2));
            }
            // Orders players by their role number for the current source, lowest first.
            Collections.sort(results, new Comparator<IFixturePlayer>() {
                @Override
                public int compare(IFixturePlayer e1, IFixturePlayer e2) {
                    return PlayerSyncManager.getRole(e1.getPlayer(), mSource)
                            - PlayerSyncManager.getRole(e2.getPlayer(), mSource);
                }
            });
        } else {
            List<Starred> titular = StarredSyncManager
                    .findByIds(getContext(), mList, fixture.titulars, true, true);
            for (Starred starredElement : titular) {
                // 0: titular
                results.add(new FixturePlayer(starredElement, 0));
            }
            List<Starred> reserves = StarredSyncManager
                    .findByIds(getContext(), mList, fixture.reserves, true, true);
            for (Starred starredElement : reserves) {
                // 1: reserve
                results.add(new FixturePlayer(starredElement, 1));
            }
            // Joins titulars and reserves into one id string, used both to find the remaining
            // starred players and to load the day's results. For example, titulars "3,7" and
            // reserves "9" give "3,7,9", empty titulars give "9", and both empty give an empty
            // string.
            String ids = "";
            if (fixture.titulars.length() > 0) {
                ids += fixture.titulars;
                if (fixture.reserves.length() > 0) {
                    ids += "," + fixture.reserves;
                }
            } else if (fixture.reserves.length() > 0) {
                ids += fixture.reserves;
            }

            // Players returned here with the fourth argument false are listed with status 2, the
            // code used for players outside the fixture.
            List<Starred> unaccounted = StarredSyncManager
                    .findByIds(getContext(), mList, ids, false, true);
            for (Starred starredElement : unaccounted) {
                results.add(new FixturePlayer(starredElement, 2));
            }

            // orderedResults follows the fixture: titulars in their saved order, then reserves,
            // then everyone else.
            List<IFixturePlayer> orderedResults = new ArrayList<>();
            if (fixture.titulars.length() > 0) {
                // Ids may be quoted, so quotes are stripped before each id is parsed; a
                // non-numeric id throws NumberFormatException.
                final String[] strings = fixture.titulars.split(",");
                for (final String id : strings) {
                    IFixturePlayer e = null;
                    try {
                        // Iterables.find returns the first entry with this pid, and throws
                        // NoSuchElementException when there is none.
                        e = Iterables.find(results, new Predicate<IFixturePlayer>() {
                            @Override
                            public boolean apply(@Nullable IFixturePlayer input) {
                                return null != input && null != input.getPlayer() &&
                                        input.getPlayer().pid.equals(Integer.parseInt(id.replace("\"", "")));
                            }
                        });
                    } catch (NoSuchElementException nsee) {
                        // A fixture player who is no longer starred is rebuilt from the players
                        // table with status 0, so the line-up stays complete. An entry left
                        // without a player is dropped by the null-player filter below.
                        Logger.i(TAG, "Player is no more starred. Looking into players");
                        Starred player = new Starred();
                        player.player = PlayerSyncManager.findByPid(getContext(), Integer.parseInt(id.replace("\"", "")));
                        e = new FixturePlayer(player, 0);
                    }
                    if (null != e) {
                        orderedResults.add(e);
                    }
                }
            }

            // Same lookup as for titulars, except that a missing reserve is rebuilt with status 1.
            if (fixture.reserves.length() > 0) {
                String[] strings = fixture.reserves.split(",");
                for (final String id : strings) {
                    IFixturePlayer e = null;
                    try {
                        e = Iterables.find(results, new Predicate<IFixturePlayer>() {
                            @Override
                            public boolean apply(@Nullable IFixturePlayer input) {
                                return null != input && null != input.getPlayer() &&
                                        input.getPlayer().pid.equals(Integer.parseInt(id.replace("\"", "")));
                            }
                        });
                    } catch (NoSuchElementException nsee) {
                        Logger.i(TAG, "Player is no more starred. Looking into players");
                        Starred player = new Starred();
                        player.player = PlayerSyncManager.findByPid(getContext(), Integer.parseInt(id.replace("\"", "")));
                        e = new FixturePlayer(player, 1);
                    }
                    if (null != e) {
                        orderedResults.add(e);
                    }
                }
            }

            // Entries not already placed, as judged by contains, are appended in their earlier
            // order.
            Collection<IFixturePlayer> leftResults = Collections2.filter(results,
                    new Predicate<IFixturePlayer>() {
                        @Override
                        public boolean apply(IFixturePlayer result) {
                            return !orderedResults.contains(result);
                        }
                    });
            orderedResults.addAll(leftResults);

            // Remove NULL players from list
            results = new ArrayList<>(Collections2.filter(orderedResults,
                    new Predicate<IFixturePlayer>() {
                        @Override
                        public boolean apply(IFixturePlayer input) {
                            return null != input.getPlayer();
                        }
                    }));

            // Match results with players
            List<Result> resultsBatch = ResultSyncManager.findAllByIds(getContext(), ids, mDay, mSource, false);
            // Each result must be assigned before checkSubstitutions runs, since it relies on the
            // accounted flags assignResult sets.
            for (Result r : resultsBatch) {
                ResultSyncManager.join(getContext(), r);
                assignResult(r, results);
            }

            // Check substitutions
            checkSubstitutions(results);
        }

        // Collections.sort is stable, so within one role the order built above is kept: titulars
        // before reserves before the rest.
        Collections.sort(results, new Comparator<IFixturePlayer>() {
            @Override
            public int compare(IFixturePlayer result, IFixturePlayer result2) {
                return PlayerSyncManager.getRole(result.getPlayer(), mSource)
                        - PlayerSyncManager.getRole(result2.getPlayer(), mSource);
            }
        });
        return results;
    }

    /**
     * Pairs each titular who is not accounted with the first reserve that has played, is not yet
     * accounted and has the same role. That reserve is then marked accounted, so it replaces at
     * most one titular. For example, with two unplayed defender titulars and played defender
     * reserves A then B, the first titular gets A and the second gets B; a third titular would get
     * none.
     */
    private void checkSubstitutions(List<IFixturePlayer> entries) {
        // Both collections are live filtered views of entries, not copies.
        final Collection<IFixturePlayer> titulars = Collections2.filter(entries, new Predicate<IFixturePlayer>() {
            @Override
            public boolean apply(IFixturePlayer input) {
                return input.isTitular();
            }
        });

        final Collection<IFixturePlayer> reserves = Collections2.filter(entries, new Predicate<IFixturePlayer>() {
            @Override
            public boolean apply(IFixturePlayer input) {
                return input.isReserve();
            }
        });

        for (final IFixturePlayer titular : titulars) {
            // Titulars who played were already accounted by assignResult and need no substitute.
            if (titular.isAccounted()) {
                continue;
            }

            Logger.i(TAG, "Looking for a substitution");
            Collection<IFixturePlayer> myReserves = Collections2.filter(reserves,
                    new Predicate<IFixturePlayer>() {
                        @Override
                        public boolean apply(IFixturePlayer input) {
                            return !input.isAccounted() && input.hasPlayed() &&
                                    PlayerSyncManager.getRole(input.getPlayer(), mSource) ==
                                            PlayerSyncManager.getRole(titular.getPlayer(), mSource);
                        }
                    });
            if (myReserves.size() > 0) {
                Logger.i(TAG, "Found substitution");
                // The first match in list order wins, so the reserves' order in the fixture sets
                // their priority.
                IFixturePlayer substitution = myReserves.iterator().next();
                substitution.setAccounted(true);
                titular.setSubstitution(substitution);
            }
        }

    }

    /**
     * Attaches a result to the first entry with the same pid and stops there. A titular is also
     * marked accounted when the result says the player played, while reserves stay unaccounted so
     * checkSubstitutions can still pick them.
     */
    private void assignResult(Result result, List<IFixturePlayer> results) {
        for (IFixturePlayer r : results) {
            if (null != r.getPlayer() && r.getPlayer().pid.equals(result.player.pid)) {
                r.setResult(result);
                if (r.isTitular() && result.played) {
                    r.setAccounted(true);
                }
                break;
            }
        }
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
    public void deliverResult(List<IFixturePlayer> data) {
        Logger.d(TAG, "Loader results found: " + data.size());
        // The data is cached even while the loader is stopped, and delivered only once it is
        // started.
        mResults = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }
}
