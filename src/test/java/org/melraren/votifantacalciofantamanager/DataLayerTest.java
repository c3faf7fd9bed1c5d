/*
 * Robolectric tests of the data layer through MyContentProvider: statuses and results are written
 * with Cupboard or a bulk insert, then ResultStatusSyncManager.setAsCurrent,
 * PlayerSyncManager.getRole and ResultsLoader are checked against them. The helpers build rows,
 * and currentResults reads back what the provider's current path returns. Driver.start runs before
 * each test.
 */
package org.melraren.votifantacalciofantamanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import androidx.loader.content.AsyncTaskLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.melraren.votifantacalciofantamanager.Loader.ResultsLoader;
import org.melraren.votifantacalciofantamanager.Manager.PlayerSyncManager;
import org.melraren.votifantacalciofantamanager.Manager.ResultStatusSyncManager;
import org.melraren.votifantacalciofantamanager.Model.Player;
import org.melraren.votifantacalciofantamanager.Model.Result;
import org.melraren.votifantacalciofantamanager.Model.ResultStatus;
import org.melraren.votifantacalciofantamanager.Util.PrefUtils;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nl.qbusict.cupboard.CupboardFactory;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Registers MyContentProvider, without which the content resolver calls in these tests
        // find no provider.
        Driver.start();
    }

    @Test
    public void storesResultsAndMakesOnlyTheHighestDayOfTheSourceCurrent() {
        // Source 1 gets days 3 and 5 and source 2 day 7, so setAsCurrent(1) must pick 5 over 3 and
        // ignore the higher day of the other source.
        putStatus(1, 3);
        putStatus(1, 5);
        putStatus(2, 7);
        // Two day-5 results and one day-3 result for source 1, hence two current results below.
        storeResults(result(10, 1, 5, 6.5), result(11, 1, 5, 7.0), result(10, 1, 3, 5.0));

        ResultStatusSyncManager.setAsCurrent(ctx, 1);

        List<ResultStatus> current = CupboardFactory.getInstance().withContext(ctx)
                .query(MyContentProvider.RESULTS_STATUS_URI, ResultStatus.class).withSelection("current = 1").list();
        assertEquals(1, current.size());
        assertEquals(1, (int) current.get(0).source);
        assertEquals(5, (int) current.get(0).day);
        assertEquals(2, currentResults().size());

        // a new payload for a day replaces that day's results of the source
        storeResults(result(12, 1, 5, 8.0));
        // One row, not three: an update per player would have kept pids 10 and 11 beside the new
        // 12.
        List<Result> replaced = currentResults();
        assertEquals(1, replaced.size());
        assertEquals(12, (int) replaced.get(0).pid);
        assertEquals(8.0, replaced.get(0).result, 0.001);
    }

    @Test
    public void setAsCurrentWithoutStatusesOfTheSourceLeavesNoneCurrent() {
        putStatus(2, 7);
        // Sets a mark for source 2, which the call for source 4 must clear as well.
        ResultStatusSyncManager.setAsCurrent(ctx, 2);

        assertFalse(ResultStatusSyncManager.setAsCurrent(ctx, 4));
        assertEquals(0, currentResults().size());
        assertEquals(0, CupboardFactory.getInstance().withContext(ctx)
                .query(MyContentProvider.RESULTS_STATUS_URI, ResultStatus.class).withSelection("current = 1").list().size());
    }

    @Test
    public void getRoleReadsTheRoleOfTheSourceAndFallsBackToTheOther() {
        // With player(roleFg, roleGs), source 1 reads the first role and source 2 the second, -1
        // sends the lookup to the other role, and both missing or a null player give 0; source 0
        // with only the first role yields that role.
        assertEquals(3, PlayerSyncManager.getRole(player(3, 1), 1));
        assertEquals(1, PlayerSyncManager.getRole(player(3, 1), 2));
        assertEquals(1, PlayerSyncManager.getRole(player(-1, 1), 1));
        assertEquals(3, PlayerSyncManager.getRole(player(3, -1), 0));
        assertEquals(0, PlayerSyncManager.getRole(player(-1, -1), 4));
        assertEquals(0, PlayerSyncManager.getRole(null, 1));
    }

    @Test
    public void resultsLoaderKeepsThePricedPlayersOfTheRolesInTheSourceAndAddsTheUnplayed() {
        PrefUtils.setCurrentSource(ctx, 1);
        ContentValues[] players = {
                player(1, 3, 2, 10, 0), // a forward for source 1, priced there
                player(2, 3, 3, 0, 5),  // not priced in source 1
                player(3, 3, 1, 7, 7),  // a forward with no vote that day
                player(4, 2, 3, 9, 9)}; // a forward only in the other role system
        ctx.getContentResolver().bulkInsert(MyContentProvider.PLAYERS_URI, players);
        storeResults(result(1, 1, 4, 6.0), result(2, 1, 4, 7.0), result(4, 1, 4, 8.0));

        // Going by the expectations below, 4 is the day of the stored results and "3" is the
        // forward role kept.
        List<Result> results = new ResultsLoader(ctx, "source = ?", new String[]{"1"}, 4, null, true, "3").loadInBackground();

        // Trace: pid 1 is role 3, priced 10 and voted, so kept; pid 2 is priced 0 in source 1 and
        // dropped despite its vote; pid 3 has no vote and comes second as unplayed; pid 4 is role
        // 2 in source 1 and dropped.
        assertEquals(2, results.size());
        assertEquals(1, (int) results.get(0).pid);
        assertEquals("player 1", results.get(0).player.name);
        assertEquals(3, (int) results.get(1).player.pid);
        assertFalse(results.get(1).played);

        assertOnlyAFinishedLoadIsDelivered(new ResultsLoader(ctx, "source = ?", new String[]{"1"}, 4, null, true, "3"));
    }

    /**
     * A loader restarted while its load still runs in the background delivers nothing of that
     * load: it loads again.
     */
    static void assertOnlyAFinishedLoadIsDelivered(AsyncTaskLoader<List<Result>> loader) {
        List<List<Result>> delivered = new ArrayList<>();
        loader.registerListener(0, (l, data) -> delivered.add(data));
        // A direct call returns its list to this thread and hands nothing to the listener.
        loader.loadInBackground();
        // The assertion right after requires that startLoading delivers nothing synchronously.
        loader.startLoading();
        assertTrue(delivered.isEmpty());
        // Takes the loader out of its started state before the method returns.
        loader.reset();
    }

    private void putStatus(int source, int day) {
        ResultStatus status = new ResultStatus();
        status.source = source;
        status.day = day;
        status.updated_at = new Date();
        CupboardFactory.getInstance().withContext(ctx).put(MyContentProvider.RESULTS_STATUS_URI, status);
    }

    private void storeResults(Result... results) {
        ContentValues[] values = new ContentValues[results.length];
        for (int i = 0; i < results.length; i++) {
            values[i] = CupboardFactory.getInstance().withEntity(Result.class).toContentValues(results[i]);
        }
        ctx.getContentResolver().bulkInsert(MyContentProvider.RESULTS_URI, values);
    }

    private List<Result> currentResults() {
        // The current path under RESULTS_URI yields only the results of the status marked current,
        // as the assertions above rely on.
        return CupboardFactory.getInstance().withContext(ctx)
                .query(Uri.withAppendedPath(MyContentProvider.RESULTS_URI, "current"), Result.class).withSelection("").list();
    }

    /**
     * A played, non-arbitrary result with each counter at zero and base and result both set to the
     * vote.
     */
    private static Result result(int pid, int source, int day, double vote) {
        Result r = new Result();
        r.pid = pid;
        r.source = source;
        r.day = day;
        r.played = true;
        r.arbitrary = false;
        r.goals = r.goals_got = r.penalties = r.penalties_mistake = r.penalties_got = 0;
        r.own_goals = r.assists = r.yellow_cards = r.red_cards = 0;
        r.base = vote;
        r.result = vote;
        r.updated_at = "2024-09-01T18:00:00+0200";
        return r;
    }

    /**
     * A full player row named "player <pid>" in team 1; the first role and price are the ones
     * source 1 uses in these tests.
     */
    private static ContentValues player(int pid, int roleFg, int roleGs, int priceFg, int priceGs) {
        Player p = player(roleFg, roleGs);
        p.pid = pid;
        p.name = "player " + pid;
        p.price_fg = priceFg;
        p.price_gs = priceGs;
        p.tid = 1;
        p.team_name = "ATALANTA";
        p.out = false;
        p.playmaker = false;
        return CupboardFactory.getInstance().withEntity(Player.class).toContentValues(p);
    }

    /**
     * A player with only the two roles set, as the getRole cases need.
     */
    private static Player player(int roleFg, int roleGs) {
        Player p = new Player();
        p.role_fg = roleFg;
        p.role_gs = roleGs;
        return p;
    }
}
