/*
 * End-to-end tests of the starred lists and the line-ups, with direct checks of the loaders, the
 * validator and the substitution service. Each test starts on the results of source 1, reached
 * through the setup that LaunchTest covers. Driver moves the UI through taps, menus, swipes and
 * drags, and tap and menu return the activity in front afterwards. Lists and starred players are
 * stored through the sync managers, and FixtureService writes the line-ups that
 * FixturesMakingLoader reads back. The loader and validator tests build their input directly
 * instead of going through the screens.
 */
package org.melraren.votifantacalciofantamanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.melraren.votifantacalciofantamanager.Component.Lists.Loader.FixturesMakingLoader;
import org.melraren.votifantacalciofantamanager.Component.Lists.Loader.StarredResultsLoader;
import org.melraren.votifantacalciofantamanager.Component.Lists.Model.FixturePlayer;
import org.melraren.votifantacalciofantamanager.Component.Lists.Model.IFixturePlayer;
import org.melraren.votifantacalciofantamanager.Component.Lists.Service.FixtureService;
import org.melraren.votifantacalciofantamanager.Component.Lists.Ui.FixtureDetailActivity;
import org.melraren.votifantacalciofantamanager.Component.Lists.Ui.FixtureMakingActivity;
import org.melraren.votifantacalciofantamanager.Component.Lists.Ui.ListCreationActivity;
import org.melraren.votifantacalciofantamanager.Component.Lists.Ui.ListsActivity;
import org.melraren.votifantacalciofantamanager.Component.Lists.Validator.FixtureValidator;
import org.melraren.votifantacalciofantamanager.Component.Lists.Validator.InvalidFixtureException;
import org.melraren.votifantacalciofantamanager.Manager.PlayerSyncManager;
import org.melraren.votifantacalciofantamanager.Manager.StarredListSyncManager;
import org.melraren.votifantacalciofantamanager.Manager.StarredSyncManager;
import org.melraren.votifantacalciofantamanager.Model.Player;
import org.melraren.votifantacalciofantamanager.Model.Result;
import org.melraren.votifantacalciofantamanager.Model.Starred;
import org.melraren.votifantacalciofantamanager.Model.StarredList;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** On a tall phone, so that a list of twelve players shows whole. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ListsAndFixturesTest {

    /**
     * Application context shared by the direct calls to the managers, loaders and services.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Each test leaves this setup on ResultListActivity, showing source 1's current day.
        Driver.start();
        Driver.launch();
        Driver.tap("Fantagazzetta");
    }

    @Test
    public void aListIsCreatedFilledRenamedTrimmedAndRemoved() {
        Driver.menu(android.R.id.home);
        Activity creation = Driver.tap("Liste");
        assertEquals(ListCreationActivity.class, creation.getClass());
        // Save stays disabled while the name is empty and is enabled once a name is typed.
        assertFalse(creation.findViewById(R.id.btn_save).isEnabled());
        Driver.type(R.id.et_name, "Titolari");
        assertTrue(creation.findViewById(R.id.btn_save).isEnabled());

        // the new list goes on to the results, where the stars add players to it
        assertEquals(ResultListActivity.class, Driver.tap("Crea").getClass());
        Driver.tap("Rossi", R.id.iv_star);
        Driver.tap("Russo", R.id.iv_star);
        Activity lists = Driver.menu(android.R.id.home);
        assertEquals(ListsActivity.class, lists.getClass());
        List<String> texts = Driver.texts();
        // The list header shows the name, then the count of starred players (2 here), then a
        // further figure.
        assertEquals(List.of("Titolari", "2", "33"), texts.subList(0, 3));
        assertEquals("5.0", texts.get(texts.indexOf("Rossi") + 1));
        assertEquals("7.0", texts.get(texts.indexOf("Russo") + 1));

        // the list's votes reload on a change of the day's results, also after a load was
        // cancelled by a newer one
        StarredList list = StarredListSyncManager.findAll(ctx).get(0);
        // Loads the list's results for source 1 and day 3; the selection arguments bind "1" to
        // source=?.
        StarredResultsLoader loader = new StarredResultsLoader(ctx, list, "source=?", new String[]{"1"}, 3);
        List<List<Result>> loads = new ArrayList<>();
        loader.registerListener(0, (l, results) -> loads.add(results));
        loader.startLoading();
        // forceLoad right after startLoading starts a newer load that cancels the first one, which
        // is the case the reload must survive.
        loader.forceLoad();
        Driver.settle();
        // Drops the deliveries of the first loads, so that only the reload caused by the change
        // notice below is counted.
        loads.clear();
        // The notice goes to the results URI of day 3, the day the loader was built for.
        ctx.getContentResolver().notifyChange(Uri.withAppendedPath(MyContentProvider.RESULTS_URI, "3"), null);
        Driver.settle();
        assertEquals(1, loads.size());
        // Stops the loader, so that later change notices in this test do not reach it.
        loader.reset();

        Driver.menu(R.id.menu_add_list);
        Driver.type(R.id.editText, "Titolari");
        // A second list with a name already in use is refused, and the dialog stays open with an
        // error on its field.
        Driver.tap("Crea");
        assertEquals("Esiste già una lista chiamata Titolari",
                ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText)).getError().toString());
        Driver.tap("Annulla");

        Driver.menu(R.id.menu_edit_name);
        Driver.type(R.id.editText, "Squadra");
        Driver.tap("Rinomina");
        assertEquals("Squadra", Driver.texts().get(0));

        // The row menu of Russo removes him from the list, so the count drops from 2 to 1 and the
        // figure drops from 33 to 26.
        Driver.tap("Russo", R.id.iv_menu);
        assertFalse(Driver.texts().contains("Russo"));
        assertEquals(List.of("Squadra", "1", "26"), Driver.texts().subList(0, 3));

        Driver.menu(R.id.menu_remove);
        // Removing the only list leads back to list creation, and the database holds no list at
        // all.
        assertEquals(ListCreationActivity.class, Driver.tap("Rimuovi").getClass());
        assertEquals(0, StarredListSyncManager.findAll(ctx).size());

        // the lists screen, with no list to select, takes a change of the starred players
        Robolectric.buildActivity(ListsActivity.class).setup();
        ctx.getContentResolver().notifyChange(MyContentProvider.STARRED_URI, null);
        // Runs the change callback on the main looper; the test only needs it to complete without
        // throwing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aLineUpIsMadeValidatedSavedTotalledSharedAndDeleted() {
        Driver.menu(android.R.id.home);
        Driver.tap("Liste");
        Driver.type(R.id.et_name, "Titolari");
        Driver.tap("Crea");
        // Each row has a team name and then three of its players; tapping the team shows its
        // players so that they can be starred, which gives twelve players in all.
        String[][] teams = {{"ATALANTA", "Rossi", "Russo", "Ferrari"}, {"BOLOGNA", "Esposito", "Bianchi", "Romano"},
                {"CAGLIARI", "Colombo", "Ricci", "Marino"}, {"EMPOLI", "Greco", "Bruno", "Gallo"}};
        for (String[] team : teams) {
            Driver.tap(team[0]);
            for (int i = 1; i < team.length; i++) {
                Driver.tap(team[i], R.id.iv_star);
            }
        }
        Driver.menu(android.R.id.home);
        Driver.tap("Formazioni");
        Driver.scrollToTop("4a Giornata");
        assertTrue(Driver.texts().containsAll(List.of("1a Giornata", "Formazione non inserita", "3a Giornata")));

        assertEquals(FixtureMakingActivity.class, Driver.tap("3a Giornata").getClass());
        // The counts read goalkeepers-defenders-midfielders-forwards, first for the titulars and
        // then for the bench.
        assertTrue(Driver.texts().containsAll(List.of("Titolari 0-0-0-0", "Panchina 0-0-0-0")));
        // dragged two rows down, Ferrari lands there and the two rows between move up
        Driver.drag("Ferrari", 2);
        List<String> rows = Driver.texts();
        assertTrue(rows.indexOf("Bianchi") < rows.indexOf("Marino") && rows.indexOf("Marino") < rows.indexOf("Ferrari"));
        // A right swipe makes these ten players titulars, for 1+3+4+2 = 10.
        for (String player : new String[]{"Rossi", "Russo", "Esposito", "Ricci", "Ferrari", "Bianchi", "Marino", "Bruno", "Romano", "Gallo"}) {
            Driver.swipe(player, true);
        }
        // A left swipe puts Colombo and Greco on the bench, giving Panchina 1-1-0-0.
        Driver.swipe("Colombo", false);
        Driver.swipe("Greco", false);
        assertTrue(Driver.texts().containsAll(List.of("Titolari 1-3-4-2", "Panchina 1-1-0-0")));

        // Saving with ten titulars shows the error dialog, and "Correggi" goes back to the editor.
        Driver.menu(R.id.action_save);
        assertTrue(Driver.texts().containsAll(List.of("Formazione non valida", "I titolari devono essere 11")));
        Driver.tap("Correggi");
        Driver.swipe("Greco", true); // a reserve swiped right leaves the line-up
        Driver.swipe("Greco", true); // and then joins the titulars
        assertTrue(Driver.texts().contains("Titolari 1-4-4-2"));
        // With 1+4+4+2 = 11 titulars the save is accepted, and the day's entry shows the saved
        // line-up.
        Driver.menu(R.id.action_save);
        Driver.scrollToTop("4a Giornata");
        assertTrue(Driver.texts().contains("Formazione per la 3a giornata"));

        Activity detail = Driver.tap("Formazione per la 3a giornata");
        assertEquals(FixtureDetailActivity.class, detail.getClass());
        // The floating button fills in each player's vote and the total, 74.5, the same total that
        // the substitution test gets for its line-up.
        detail.findViewById(R.id.floating_button).performClick();
        Driver.settle();
        List<String> texts = Driver.texts();
        assertEquals("5.0", texts.get(texts.indexOf("Rossi") + 1));
        assertTrue(texts.contains("74.5"));
        Driver.menu(R.id.action_share);
        // The share goes out wrapped in another intent, and the text to share is that intent's
        // EXTRA_INTENT.
        Intent share = Driver.outsideIntents().get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Il mio calcolo della 3a giornata Rossi 5.0,"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Totale: 74.5"));

        detail.finish();
        Driver.settle();
        Driver.scrollToTop("4a Giornata");
        // The edit icon reopens the saved line-up in the editor, and its delete action removes the
        // day's entry from the list.
        Driver.tap("Formazione per la 3a giornata", R.id.iv_edit);
        Driver.menu(R.id.action_delete);
        assertFalse(Driver.texts().contains("Formazione per la 3a giornata"));
    }

    @Test
    public void theValidatorWantsElevenTitularsOfTheFormationRules() {
        // Eleven titulars in 1-4-4-2 and in 1-3-6-1 both pass.
        assertValid(lineUp(1, 4, 4, 2), null);
        assertValid(lineUp(1, 3, 6, 1), null);
        // Each failing case breaks one rule: 10 titulars, then two goalkeepers among 11, then 2
        // defenders, then 7 midfielders, then 4 forwards.
        assertValid(lineUp(1, 4, 4, 1), "I titolari devono essere 11");
        assertValid(lineUp(2, 4, 3, 2), "Serve uno e un solo portiere");
        assertValid(lineUp(1, 2, 5, 3), "Servono da 3 a 6 difensori");
        // This case also has no forward, but the midfielder message comes out, so the midfielder
        // check runs before the forward check.
        assertValid(lineUp(1, 3, 7, 0), "Servono da 3 a 6 centrocampisti");
        assertValid(lineUp(1, 3, 3, 4), "Servono da 1 a 3 attaccanti");
    }

    @Test
    public void aTitularWhoDidNotPlayIsReplacedByTheFirstReserveOfHisRoleWhoDid() {
        // The line-up is built without the UI: a persisted list, eleven titulars and three
        // reserves, all starred on that list.
        StarredList list = StarredListSyncManager.persist(ctx, StarredListSyncManager.create("Titolari"));
        // De Luca (defender, FIORENTINA) did not play day 3; Fontana (defender) neither; Ricci and Greco did
        ArrayList<Player> titulars = players(100, 101, 113, 103, 102, 104, 108, 110, 105, 111, 109);
        ArrayList<Player> reserves = players(121, 107, 106);
        for (Player player : titulars) {
            StarredSyncManager.persist(ctx, StarredSyncManager.create(player, list));
        }
        for (Player player : reserves) {
            StarredSyncManager.persist(ctx, StarredSyncManager.create(player, list));
        }
        // The UPDATE action receives the day, the list and both player lists as extras;
        // runServices then runs the service before the loader reads the line-up back.
        ctx.startService(new Intent(ctx, FixtureService.class).setAction("UPDATE").putExtra("day", 3).putExtra("list", list)
                .putExtra("arg_titulars", titulars).putExtra("arg_reserves", reserves));
        Driver.runServices();

        List<IFixturePlayer> lineUp = new FixturesMakingLoader(ctx, list, 3).loadInBackground();

        IFixturePlayer deLuca = find(lineUp, 113);
        // The titular who did not play is marked as substituted, and the second reserve counts in
        // his place.
        assertFalse(deLuca.hasPlayed());
        assertTrue(deLuca.isSubstituted());
        assertTrue(find(lineUp, 107).isAccounted());
        // The reserve that did not play is skipped, and once one substitution is made the last
        // reserve stays out as well.
        assertFalse(find(lineUp, 121).isAccounted());
        assertFalse(find(lineUp, 106).isAccounted());
        double total = 0;
        for (IFixturePlayer player : lineUp) {
            // Only players marked as accounted add their result, so the sum covers the eleven
            // players in play.
            total += player.isAccounted() ? player.getResult() : 0;
        }
        assertEquals(11, lineUp.stream().filter(IFixturePlayer::isAccounted).count());
        assertEquals(74.5, total, 0.001);
    }

    /**
     * Looks up each pid in the given order, so the titulars and reserves keep the order they are
     * passed in.
     */
    private ArrayList<Player> players(int... pids) {
        ArrayList<Player> players = new ArrayList<>();
        for (int pid : pids) {
            players.add(PlayerSyncManager.findByPid(ctx, pid));
        }
        return players;
    }

    private static IFixturePlayer find(List<IFixturePlayer> lineUp, int pid) {
        // Fails the test with NoSuchElementException when no player in the line-up has the pid.
        return lineUp.stream().filter(p -> p.getPlayer().pid == pid).findFirst().get();
    }

    /** Titulars with these numbers of goalkeepers, defenders, midfielders and forwards, and a reserve of each role. */
    private static List<IFixturePlayer> lineUp(int... perRole) {
        // Each role gets perRole[role] titulars plus one reserve, because the loop runs while i <=
        // perRole[role].
        List<IFixturePlayer> lineUp = new ArrayList<>();
        for (int role = 0; role < 4; role++) {
            for (int i = 0; i <= perRole[role]; i++) {
                Starred starred = new Starred();
                starred.player = new Player();
                starred.player.role_fg = role;
                starred.player.role_gs = role;
                lineUp.add(new FixturePlayer(starred, i < perRole[role] ? FixturePlayer.STATUS_TITULAR : FixturePlayer.STATUS_RESERVE));
            }
        }
        return lineUp;
    }

    /**
     * A null message means the line-up must be accepted, and any other message must equal the
     * exception's text exactly. The AssertionError from fail() is not an InvalidFixtureException,
     * so the catch does not swallow it.
     */
    private void assertValid(List<IFixturePlayer> lineUp, String message) {
        try {
            new FixtureValidator().validate(lineUp, 1, ctx);
            if (message != null) {
                fail("accepted, expected: " + message);
            }
        } catch (InvalidFixtureException e) {
            assertEquals(message, e.getMessage());
        }
    }
}
