/*
 * Robolectric tests of the first launch, each starting from the data directory that Driver.start()
 * returns. The first test checks the setup screen and its pick of a source, which must be stored
 * and must lead to that source's current day. The second test takes the network away and expects a
 * retry offer. The third test rewrites the season and results files before launching, to check
 * where the launch goes before any matchday.
 */
package org.melraren.votifantacalciofantamanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.melraren.votifantacalciofantamanager.Util.PrefUtils;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Directory of the data files that a test may rewrite before it launches; it is set afresh for
     * each test.
     */
    private Path data;

    @Before
    public void setUp() throws Exception {
        data = Driver.start();
    }

    @Test
    public void aFreshInstallSetsUpThePickedSourceAndOpensItsCurrentDay() {
        Activity setup = Driver.launch();
        assertEquals(SetupActivity.class, setup.getClass());
        assertTrue(Driver.texts().contains("Quale redazione ti interessa?"));

        Activity results = Driver.tap("Fantagazzetta");

        assertEquals(ResultListActivity.class, results.getClass());
        // Picking "Fantagazzetta" stores source 1 and marks the setup as done.
        assertEquals(1, PrefUtils.getCurrentSource(results));
        assertTrue(PrefUtils.isSetupSuccessful(results));
        assertTrue(Driver.texts().toString(), Driver.texts().contains("Giornata 3"));
    }

    @Test
    public void withoutNetworkTheSetupOffersToRetry() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the shadowed ConnectivityManager reports no connection.
        shadowOf(cm).setActiveNetworkInfo(null);

        assertEquals(SetupActivity.class, Driver.launch().getClass());
        assertTrue(Driver.texts().contains("Nessuna connessione a internet"));
        assertTrue(Driver.texts().contains("Riprova"));
    }

    @Test
    public void beforeTheFirstMatchdayTheLaunchOpensThePlayers() throws Exception {
        Files.writeString(data.resolve("season.json"), "{\"days\":38,\"current_day\":1,\"played\":0}");
        // Truncates results.csv to its first line, while season.json says no day has been played
        // yet.
        Files.writeString(data.resolve("results.csv"), Files.readAllLines(data.resolve("results.csv")).get(0) + "\n");
        Driver.launch();

        assertEquals(PlayersListActivity.class, Driver.tap("Fantagazzetta").getClass());
    }
}
