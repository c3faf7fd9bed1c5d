/*
 * Checks the background sync services against the files of the data folder: each test starts
 * services with intents, runs them with Driver.runServices(), then reads what they stored through
 * Cupboard queries on the provider or through PrefUtils. The test registers itself on the event
 * bus, and its onEvent methods put setup progress as text and sync events as objects into one
 * list, in arrival order, which the tests compare or index. setUp(int) repeats the first-start
 * sequence of the setup screen, and most tests begin with it.
 */
package org.melraren.votifantacalciofantamanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.melraren.votifantacalciofantamanager.EventBus.EventBusProvider;
import org.melraren.votifantacalciofantamanager.EventBus.SetupProgressEvent;
import org.melraren.votifantacalciofantamanager.EventBus.SyncEvent;
import org.melraren.votifantacalciofantamanager.Model.Player;
import org.melraren.votifantacalciofantamanager.Model.Result;
import org.melraren.votifantacalciofantamanager.Model.ResultStatus;
import org.melraren.votifantacalciofantamanager.Model.Season;
import org.melraren.votifantacalciofantamanager.Model.SerieAMatch;
import org.melraren.votifantacalciofantamanager.Model.Team;
import org.melraren.votifantacalciofantamanager.Service.GcmRegistrationService;
import org.melraren.votifantacalciofantamanager.Sync.AppVersionService;
import org.melraren.votifantacalciofantamanager.Sync.DeprecationSyncService;
import org.melraren.votifantacalciofantamanager.Sync.ResultSyncService;
import org.melraren.votifantacalciofantamanager.Sync.SetupService;
import org.melraren.votifantacalciofantamanager.Sync.SyncService;
import org.melraren.votifantacalciofantamanager.Util.PrefUtils;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

import nl.qbusict.cupboard.CupboardFactory;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Holds mixed entries, strings such as "true teams" for setup progress and SyncEvent objects,
     * so tests cast by position.
     */
    private final List<Object> events = new ArrayList<>();
    private Path data;

    @Before
    public void setUp() throws Exception {
        data = Driver.start();
        // Registered after Driver.start() and unregistered in tearDown, so the bus holds this
        // instance only while its own test runs.
        EventBusProvider.register(this);
    }

    @After
    public void tearDown() {
        EventBusProvider.unregister(this);
    }

    public void onEvent(SetupProgressEvent event) {
        // String concatenation turns a missing progress into "null", as in "false null" when the
        // setup fails.
        events.add(event.isSuccess() + " " + event.getCurrentProgress());
    }

    public void onEvent(SyncEvent event) {
        events.add(event);
    }

    @Test
    public void firstStartStoresWhatTheServerHoldsForTheChosenSource() {
        setUp(1);

        // Every setup step succeeded, in this order. The season's current day is 4, yet the
        // current status is day 3: the current status is the highest day with results for the
        // source, not the season's day.
        assertEquals(List.of("true configuration", "true results", "true teams", "true players", "true serie_a_matches"), events);
        assertEquals(4, (int) list(MyContentProvider.SEASON_URI, Season.class, null).get(0).current_day);
        assertEquals(20, list(MyContentProvider.TEAMS_URI, Team.class, null).size());
        assertEquals(60, list(MyContentProvider.PLAYERS_URI, Player.class, null).size());
        assertEquals(10, list(MyContentProvider.SERIE_A_MATCHES_URI, SerieAMatch.class, null).size());
        // Statuses are stored for every source in the data, while results are stored only for
        // source 1, the chosen one.
        assertEquals(15, list(MyContentProvider.RESULTS_STATUS_URI, ResultStatus.class, null).size());
        assertEquals(180, list(MyContentProvider.RESULTS_URI, Result.class, "source = 1").size());
        assertEquals(0, list(MyContentProvider.RESULTS_URI, Result.class, "source != 1").size());
        ResultStatus current = list(MyContentProvider.RESULTS_STATUS_URI, ResultStatus.class, "current = 1").get(0);
        assertEquals(1, (int) current.source);
        assertEquals(3, (int) current.day);
    }

    @Test
    public void refreshStoresTheNewDayOfTheCurrentSourceAndPostsItsEvent() throws Exception {
        setUp(1);
        // Cleared so only the refresh's events remain; the appended rows give day 4 to pids 100
        // and 101 in source 1 and to pid 100 in source 2.
        events.clear();
        Files.writeString(data.resolve("days.json"),
                "{\"1\":\"2024-08-18T20:45:00+0200\",\"2\":\"2024-08-25T20:45:00+0200\",\"3\":\"2024-09-01T20:45:00+0200\",\"4\":\"2024-09-15T20:45:00+0200\"}");
        Files.writeString(data.resolve("results.csv"), "1,4,100,true,false,6,9,1,0,0,0,0,0,0,0,0\n1,4,101,true,false,5.5,5.5,0,0,0,0,0,0,0,0,0\n"
                + "2,4,100,true,false,7,7,0,0,0,0,0,0,0,0,0\n", StandardOpenOption.APPEND);

        ctx.startService(new Intent(ctx, SyncService.class));
        Driver.runServices();

        SyncEvent event = (SyncEvent) events.get(0);
        assertTrue(event.getResult().isSuccess());
        assertEquals(List.of(2), event.getUpdatedEntities());
        // Only source 1's two day-4 rows are stored, because source 1 is current; the first one
        // holds 9.0, the value in pid 100's row, and the current status moves to day 4.
        List<Result> day4 = list(MyContentProvider.RESULTS_URI, Result.class, "day = 4");
        assertEquals(2, day4.size());
        assertEquals(9.0, day4.get(0).result, 0.001);
        assertEquals(4, (int) list(MyContentProvider.RESULTS_STATUS_URI, ResultStatus.class, "current = 1").get(0).day);
    }

    @Test
    public void changingTheSourceStoresItsResultsAndMakesItsHighestDayCurrent() {
        setUp(1);
        // ARG_CHANGE_SOURCE makes the result sync also switch sources: source 3's results are
        // stored, the preference becomes 3, and source 3's highest day, 3, becomes current.
        Intent change = new Intent(ctx, ResultSyncService.class).setAction(ResultSyncService.ACTION_SETUP)
                .putExtra(ResultSyncService.ARG_SOURCE, 3).putExtra(ResultSyncService.ARG_CHANGE_SOURCE, true);
        ctx.startService(change);
        Driver.runServices();

        assertEquals(180, list(MyContentProvider.RESULTS_URI, Result.class, "source = 3").size());
        assertEquals(3, PrefUtils.getCurrentSource(ctx));
        ResultStatus current = list(MyContentProvider.RESULTS_STATUS_URI, ResultStatus.class, "current = 1").get(0);
        assertEquals(3, (int) current.source);
        assertEquals(3, (int) current.day);
    }

    @Test
    public void appVersionAndDeprecationChecksStoreWhatTheServerSays() throws Exception {
        Files.writeString(data.resolve("app.json"),
                "{\"deprecated_below_build\":93,\"latest\":{\"target_starting_from\":80,\"target_ending_to\":92,\"versionCode\":95}}");
        // Both services are started before a single runServices(); the server offers 95 and marks
        // builds below 93 deprecated, so the assertions hold only for an installed build below 93.
        ctx.startService(new Intent(ctx, AppVersionService.class));
        ctx.startService(new Intent(ctx, DeprecationSyncService.class));
        Driver.runServices();

        assertEquals(95, PrefUtils.getLatestAppVersion(ctx));
        assertTrue(PrefUtils.isVersionDeprecated(ctx));
    }

    @Test
    public void pushRegistrationPostsTheTokenAndKeepsItsId() {
        ctx.startService(new Intent(ctx, GcmRegistrationService.class));
        Driver.runServices();

        // The registration id is read from the preferences named after EntryActivity; it must be
        // non-empty and match a token the server received with platform "android". The server
        // answers 400 to a token without gcmId or platform.
        String id = ctx.getSharedPreferences(EntryActivity.class.getSimpleName(), Context.MODE_PRIVATE)
                .getString(GcmRegistrationService.PROPERTY_REG_ID, "");
        assertFalse(id.isEmpty());
        assertTrue(Driver.server().tokens().stream().anyMatch(t ->
                t.get("gcmId").getAsString().equals(id) && t.get("platform").getAsString().equals("android")));
    }

    @Test
    public void withoutTheServerTheSetupReportsFailureAndStoresNothing() {
        // With the server stopped, the first-start setup fails before any progress step and the
        // results setup fails at "results", leaving no season or result rows.
        Driver.stopServer();
        setUp(1);

        assertEquals(List.of("false null", "false results"), events);
        assertEquals(0, list(MyContentProvider.SEASON_URI, Season.class, null).size());
        assertEquals(0, list(MyContentProvider.RESULTS_URI, Result.class, null).size());
    }

    /** As the setup screen does: the first-start sync, then the results of the picked source. */
    private void setUp(int source) {
        // The source preference is set before the services start, and both services are queued and
        // run by one runServices(); only the no-argument setUp is the @Before method.
        PrefUtils.setCurrentSource(ctx, source);
        ctx.startService(new Intent(ctx, SetupService.class).setAction(SetupService.ACTION_FIRST_START));
        ctx.startService(new Intent(ctx, ResultSyncService.class).setAction(ResultSyncService.ACTION_SETUP)
                .putExtra(ResultSyncService.ARG_SOURCE, source));
        Driver.runServices();
    }

    private <T> List<T> list(Uri uri, Class<T> type, String selection) {
        // A null selection puts no condition on the query, so all rows are returned.
        return CupboardFactory.getInstance().withContext(ctx).query(uri, type).withSelection(selection).list();
    }
}
