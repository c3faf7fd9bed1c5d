/*
 * Drives the app's screens under Robolectric through the Driver helper and checks what a user
 * would see: visible texts, toolbar and star icons, intents sent outside the app, and the starred
 * lists stored behind the screens. Each test gets a data folder from setUp and may overwrite or
 * append to its JSON and CSV files before launching or refreshing; the assertions show the screens
 * following those files. Most tests begin with results(), which picks the first source, then tap,
 * type, open menu items or rotate and read the texts again. The helpers at the end read state that
 * has no text: an icon's resource, a row's star and a player's lists.
 */
package org.melraren.votifantacalciofantamanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.melraren.votifantacalciofantamanager.Component.Lists.Ui.ListCreationActivity;
import org.melraren.votifantacalciofantamanager.Component.Search.Loader.SearchLoader;
import org.melraren.votifantacalciofantamanager.Component.Stats.Ui.StatsActivity;
import org.melraren.votifantacalciofantamanager.Model.Starred;
import org.melraren.votifantacalciofantamanager.Model.StarredList;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.view.LineChartView;
import nl.qbusict.cupboard.CupboardFactory;

@RunWith(RobolectricTestRunner.class)
public class ResultsAndPlayersTest {

    private Path data;

    @Before
    public void setUp() throws Exception {
        // Only the folder from this first call is kept; tests call Driver.start() again when they
        // need a new launch, as in the drawer loop and the rating count.
        data = Driver.start();
    }

    /** First run: the user picks Fantagazzetta and lands on the results of its current day. */
    private Activity results() {
        Driver.launch();
        // In most tests this tap leads to the results screen, but with season.json at played 0 the
        // same tap opens PlayersListActivity, so callers check the class where it matters.
        return Driver.tap("Fantagazzetta");
    }

    @Test
    public void theDrawerOpensEachScreenAndHandsTheOuterActionsOn() throws Exception {
        results();
        // Map.of has no fixed iteration order, so the screens are visited in any order; each pass
        // restarts and relaunches so no check depends on the screen the previous pass left open.
        Map<String, Class<?>> screens = Map.of("Giocatori", PlayersListActivity.class, "Liste", ListCreationActivity.class,
                "Formazioni Serie A", SerieAMatchActivity.class, "Classifiche", StatsActivity.class,
                "Impostazioni", PreferencesActivity.class, "Voti", ResultListActivity.class);
        for (Map.Entry<String, Class<?>> screen : screens.entrySet()) {
            Driver.start();
            Driver.launch();
            Driver.menu(android.R.id.home);
            // The drawer's version line is among the texts only while the drawer is open, so it is
            // the check that the home button opened it.
            assertTrue(Driver.texts().contains("Versione 2.6.1"));
            assertEquals(screen.getKey(), screen.getValue(), Driver.tap(screen.getKey()).getClass());
        }
        // the rankings open the drawer too, and lead back to the results
        Driver.start();
        Driver.launch();
        Driver.menu(android.R.id.home);
        Driver.tap("Classifiche");
        Driver.menu(android.R.id.home);
        assertTrue(Driver.texts().contains("Versione 2.6.1"));
        assertEquals(ResultListActivity.class, Driver.tap("Voti").getClass());

        Driver.start();
        Activity activity = Driver.launch();
        Driver.menu(android.R.id.home);
        Driver.tap("Segnala un errore");
        Driver.menu(android.R.id.home);
        Driver.tap("Condividi l'app");
        // Both taps leave the app, so they are read from the intents sent outside it: the test
        // expects a chooser first, then an intent whose text carries the app's store page id.
        List<Intent> outside = Driver.outsideIntents();
        assertEquals(Intent.ACTION_CHOOSER, outside.get(0).getAction());
        assertTrue(outside.get(1).getStringExtra(Intent.EXTRA_TEXT).contains("details?id=org.melraren.votifantacalciofantamanager"));

        Driver.menu(android.R.id.home);
        Driver.tap("Rimuovi la pubblicità");
        // In the test environment the purchase ends in an "Error" toast, and the banner must stay
        // visible after that failed purchase.
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void aDeprecatedVersionAsksToUpgradeAndANewerOneIsAnnounced() throws Exception {
        // The server marks builds below 93 as deprecated and offers version 95; the assertions
        // need the installed build to be below both, so the mandatory dialog comes first and the
        // optional notice after it.
        Files.writeString(data.resolve("app.json"),
                "{\"deprecated_below_build\":93,\"latest\":{\"target_starting_from\":80,\"target_ending_to\":92,\"versionCode\":95}}");
        results();
        assertTrue(Driver.texts().contains("Aggiornamento obbligatorio"));

        Driver.tap("Aggiorna");
        assertEquals("market://details?id=org.melraren.votifantacalciofantamanager",
                Driver.outsideIntents().get(0).getDataString());
        Driver.menu(android.R.id.home);
        assertTrue(Driver.texts().contains("Aggiornamento disponibile"));
    }

    @Test
    public void theResultsShowTheVotesOfTheChosenDayRefreshAndAskToRateAfterSixLaunches() throws Exception {
        Activity activity = results();
        List<String> texts = Driver.texts();
        assertTrue(texts.contains("Giornata 3"));
        // A player's value is the text right after the name: the same player reads 5.0 on day 3
        // and 4.0 on day 2.
        assertEquals("5.0", texts.get(texts.indexOf("Rossi") + 1));
        assertFalse(texts.contains("Valuta l'app"));

        ((Spinner) activity.findViewById(R.id.spinner_nav)).setSelection(1);
        // Position 1 of the day spinner gives day 2 while day 3 is current, so the days run from
        // the newest down; texts are read only after Driver.settle().
        Driver.settle();
        texts = Driver.texts();
        assertTrue(texts.contains("Giornata 2"));
        assertEquals("4.0", texts.get(texts.indexOf("Rossi") + 1));

        Driver.menu(R.id.menu_update);
        assertTrue(Driver.texts().contains("Nessun dato nuovo disponibile"));
        Files.writeString(data.resolve("days.json"), "{\"1\":\"2024-08-18T20:45:00+0200\",\"2\":\"2024-08-25T20:45:00+0200\","
                + "\"3\":\"2024-09-01T20:45:00+0200\",\"4\":\"2024-09-15T20:45:00+0200\"}");
        // APPEND keeps the header and the earlier days; the first three columns are source, day
        // and pid (here 1, 4, 100), and the server names every column after the header line.
        Files.writeString(data.resolve("results.csv"), "1,4,100,true,false,6,9,1,0,0,0,0,0,0,0,0\n", StandardOpenOption.APPEND);
        Driver.menu(R.id.menu_update);
        assertTrue(Driver.texts().containsAll(List.of("Voti aggiornati", "Ricarica")));

        // installed three days ago: the sixth launch asks for a rating
        RuntimeEnvironment.getApplication().getSharedPreferences("apprater", Context.MODE_PRIVATE).edit()
                .putLong("date_firstlaunch", System.currentTimeMillis() - 3 * 24 * 3600 * 1000L).commit();
        // results() was launch one; each pass checks that no prompt is shown yet and launches
        // again, so the loop ends after launch six, the first one expected to prompt. The
        // first-launch date is backdated by 3 × 24 × 3600 × 1000 = 259,200,000 ms, and commit()
        // writes it synchronously before the next launch reads it.
        for (int launch = 2; launch <= 6; launch++) {
            assertFalse(Driver.texts().contains("Valuta l'app"));
            Driver.start();
            Driver.launch();
        }
        assertTrue(Driver.texts().contains("Valuta l'app"));
    }

    @Test
    public void theScorerFilterShowsOnlyScorersUntilReset() {
        Activity activity = results();
        // Inside the team entry, the goal filter must keep the scorer and hide the non-scorer, and
        // the toolbar icon switches to its filled form while a filter is on; "Azzera" undoes both.
        Driver.tap("EMPOLI");
        Driver.menu(R.id.menu_filter);
        Driver.tap("Gol");
        Driver.tap("Applica");
        assertTrue(Driver.texts().contains("Gallo"));
        assertFalse(Driver.texts().contains("Greco"));
        assertEquals(R.drawable.ic_action_filled_filter, filterIcon(activity));

        Driver.menu(R.id.menu_filter);
        Driver.tap("Azzera");
        assertTrue(Driver.texts().contains("Greco"));
        assertEquals(R.drawable.ic_action_empty_filter, filterIcon(activity));
    }

    /**
     * A Drawable does not tell which resource it came from; Robolectric's shadow records the
     * resource id it was created from, so the test compares ids.
     */
    private static int filterIcon(Activity activity) {
        return shadowOf(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_filter).getIcon())
                .getCreatedFromResId();
    }

    @Test
    public void searchListsThePlayersWhoseNameMatches() {
        results();
        Driver.menu(R.id.action_search);
        // Lowercase "ro" matches the names starting with "Ro" but not the one starting with "Ru",
        // so the search ignores case.
        Driver.type(androidx.appcompat.R.id.search_src_text, "ro");
        List<String> texts = Driver.texts();
        assertTrue(texts.contains("Rossi"));
        assertTrue(texts.contains("Romano"));
        assertFalse(texts.contains("Russo"));

        Driver.type(androidx.appcompat.R.id.search_src_text, "zzz");
        assertFalse(Driver.texts().contains("Rossi"));
        // With no match, the role heading goes too, so no empty section is left.
        assertFalse(Driver.texts().contains("Portieri"));

        // The loader is checked on its own with the day 3 and source 1 the screen shows; the
        // shared helper asserts that only a finished load is delivered.
        DataLayerTest.assertOnlyAFinishedLoadIsDelivered(new SearchLoader(RuntimeEnvironment.getApplication(),
                "day=? AND source=?", new String[]{"3", "1"}, 3, "ro"));
    }

    @Test
    public void beforeTheSeasonThePlayersAreListedSortedAndExplainedOnce() throws Exception {
        // A season with nothing played and a results file with only its header give the server no
        // statuses and no results, and the app opens the players list instead of the results.
        Files.writeString(data.resolve("season.json"), "{\"days\":38,\"current_day\":1,\"played\":0}");
        Files.writeString(data.resolve("results.csv"), "source,day,pid\n");
        Activity activity = results();
        assertEquals(PlayersListActivity.class, activity.getClass());
        // the legend, then every player by role with team and price of the source
        List<String> texts = Driver.texts();
        // Index 1 is skipped: it sits between the sort label and the legend's "Chiudi". Indexes 4
        // to 6 are the first row's name, team and price.
        assertEquals(List.of("Ordina per nome", "Chiudi", "Portieri", "Bianco", "SAM", "10"),
                List.of(texts.get(0), texts.get(2), texts.get(3), texts.get(4), texts.get(5), texts.get(6)));

        Spinner sort = activity.findViewById(R.id.spinner_nav);
        // The label at index 0 follows the spinner selection, and the first row changes with the
        // sort.
        sort.setSelection(1);
        Driver.settle();
        assertEquals(List.of("Ordina per prezzo", "Vitale", "40"), List.of(Driver.texts().get(0), Driver.texts().get(4), Driver.texts().get(6)));
        sort.setSelection(2);
        Driver.settle();
        assertEquals(List.of("Ordina per squadra", "Rossi", "ATA"), List.of(Driver.texts().get(0), Driver.texts().get(4), Driver.texts().get(5)));

        Driver.tap("Chiudi");
        assertFalse(Driver.texts().contains("Chiudi"));
        Driver.start();
        Driver.launch();
        // The legend must stay closed after a restart, not only on the screen where it was closed.
        assertFalse(Driver.texts().contains("Chiudi"));
    }

    @Test
    public void aPlayersDetailShowsItsLastDaySeasonAndTrend() {
        results();
        Activity detail = Driver.tap("Rossi");
        assertEquals(PlayerActivity.class, detail.getClass());
        List<String> texts = Driver.texts();
        // On the detail screen each value comes before its label: 7.0 before "Voto base" and 5.0
        // before "Fantavoto"; text 1 holds role, team and price.
        assertEquals("Portiere · ATA · 26FM", texts.get(1));
        assertEquals("7.0", texts.get(texts.indexOf("Voto base") - 1));
        assertEquals("5.0", texts.get(texts.indexOf("Fantavoto") - 1));

        Driver.tap("Statistiche");
        assertTrue(Driver.texts().contains("Presenze"));
        Driver.tap("Andamento");
        LineChartView chart = detail.findViewById(R.id.chart);
        assertEquals(3, chart.getLineChartData().getLines().get(0).getValues().size());

        // turned, the screen shows the player's tabs again
        Driver.rotate();
        assertTrue(Driver.texts().containsAll(List.of("Rossi", "VOTI", "Statistiche", "Andamento")));

        // starring the player in a new list reloads the star once, with one observer as before
        Context ctx = RuntimeEnvironment.getApplication();
        // Robolectric's content resolver shadow lists the observers registered on the starred URI;
        // the count is taken before the list is created and compared afterwards.
        int observers = shadowOf(ctx.getContentResolver()).getContentObservers(MyContentProvider.STARRED_URI).size();
        Driver.menu(R.id.menu_create);
        Driver.type(R.id.editText, "Titolari");
        Driver.tap("Crea");
        assertEquals(List.of("Titolari"), listsOf(100));
        assertEquals(observers, shadowOf(ctx.getContentResolver()).getContentObservers(MyContentProvider.STARRED_URI).size());
    }

    @Test
    public void theStarPutsThePlayerInANewListAndManagesTwoLists() {
        Activity activity = results();
        Driver.tap("Rossi", R.id.iv_star);
        // A name made only of spaces counts as empty: the dialog stays open with an error on its
        // field.
        Driver.type(R.id.editText, "  ");
        Driver.tap("Crea");
        assertEquals("Il nome non può essere vuoto", ((EditText) find(R.id.editText)).getError().toString());

        Driver.type(R.id.editText, "Titolari");
        Driver.tap("Crea");
        assertEquals(List.of("Titolari"), listsOf(100));
        assertEquals(R.drawable.ic_save, star(activity, "Rossi"));

        Driver.menu(android.R.id.home);
        Driver.tap("Liste");
        Driver.menu(R.id.menu_add_list);
        Driver.type(R.id.editText, "Riserve");
        Driver.tap("Crea");
        Driver.menu(android.R.id.home);
        activity = Driver.tap("Voti");

        Driver.tap("Rossi", R.id.iv_star);
        // In the star dialog each list offers the opposite of its state: "Rimuovi" for the list
        // that holds the player and "Aggiungi" for the other one.
        assertTrue(Driver.texts().containsAll(List.of("Titolari", "Rimuovi", "Riserve", "Aggiungi")));
        Driver.tap("Riserve", R.id.tv_action);
        Driver.tap("Titolari", R.id.tv_action);
        // turned, the dialog shows the lists as they are now
        activity = Driver.rotate();
        assertTrue(Driver.texts().containsAll(List.of("Riserve", "Rimuovi", "Titolari", "Aggiungi")));
        // This checks order, not mere presence: after the rotation, "Rimuovi" must follow the
        // second list's name directly, so the dialog shows the swapped state and not the one it
        // opened with.
        assertEquals(Driver.texts().indexOf("Riserve") + 1, Driver.texts().indexOf("Rimuovi"));
        Driver.tap("Chiudi");
        // Pid 100 is the starred player here; after closing, it is only in the second list, and
        // its star keeps ic_save because one list remains.
        assertEquals(List.of("Riserve"), listsOf(100));
        assertEquals(R.drawable.ic_save, star(activity, "Rossi"));
    }

    private static View find(int id) {
        View view = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(id);
        assertNotNull(view);
        return view;
    }

    private static int star(Activity activity, String player) {
        View row = null;
        // Scans every touchable view for a star whose parent also holds a player name equal to the
        // one given; the last match wins, and if none matches, row stays null and the lookup below
        // throws.
        for (View candidate : activity.getWindow().getDecorView().getTouchables()) {
            if (candidate.getId() == R.id.iv_star && ((View) candidate.getParent()).findViewById(R.id.tv_player_name) != null
                    && player.equals(((android.widget.TextView) ((View) candidate.getParent()).findViewById(R.id.tv_player_name)).getText().toString())) {
                row = candidate;
            }
        }
        return shadowOf(row.getBackground()).getCreatedFromResId();
    }

    /** The names of the lists the player is starred in. */
    private static List<String> listsOf(int pid) {
        Context ctx = RuntimeEnvironment.getApplication();
        List<String> names = new java.util.ArrayList<>();
        // One query finds the player's starred rows, then each row's list is looked up by _id;
        // names follow the order the provider returns, and a player in no list gives an empty
        // list.
        for (Starred starred : CupboardFactory.getInstance().withContext(ctx)
                .query(MyContentProvider.STARRED_URI, Starred.class).withSelection("pid = ?", Integer.toString(pid)).list()) {
            names.add(CupboardFactory.getInstance().withContext(ctx).query(MyContentProvider.STARRED_LISTS_URI, StarredList.class)
                    .withSelection("_id = ?", Long.toString(starred.starred_list_id)).get().name);
        }
        return names;
    }
}
