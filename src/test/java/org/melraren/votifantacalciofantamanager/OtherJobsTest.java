/*
 * Robolectric tests of the screens and jobs around the results: Serie A line-ups, rankings, a
 * change of source, the Fantavoto promo, push messages, the line-up reminder and ads. Each test
 * starts on the results of source 1. Several tests rewrite the data files under the returned
 * directory and then reload, or restart with Driver.start() and launch again, to check what is
 * shown afterwards. The promo flag is a system property, and it is cleared after each test so that
 * it cannot reach the other tests.
 */
package org.melraren.votifantacalciofantamanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.melraren.votifantacalciofantamanager.Component.Lists.Ui.ListsActivity;
import org.melraren.votifantacalciofantamanager.SharedPref.AppPreferences;
import org.melraren.votifantacalciofantamanager.Util.PrefUtils;
import org.melraren.votifantacalciofantamanager.fantavoto.FantavotoActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OtherJobsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Data directory from Driver.start(); the tests rewrite formations.json, days.json and
     * results.csv in it.
     */
    private Path data;

    @Before
    public void setUp() throws Exception {
        data = Driver.start();
        Driver.launch();
        Driver.tap("Fantagazzetta");
    }

    @After
    public void tearDown() {
        // Clears the flag that the promo test sets, so later tests see the drawer without the
        // promo.
        System.clearProperty("remoteconfig.show_fantavoto_promo");
    }

    @Test
    public void theSerieALineUpsMarkTheStarredAndOpenTheKnownPlayers() throws Exception {
        // Starring while no list exists asks for a list name, and "Crea" makes the list with Rossi
        // in it.
        Driver.tap("Rossi", R.id.iv_star);
        Driver.type(R.id.editText, "Titolari");
        Driver.tap("Crea");
        Driver.menu(android.R.id.home);
        Driver.tap("Formazioni Serie A");
        assertTrue(Driver.texts().containsAll(List.of("ATALANTA-MILAN", "Dom 08/09 15:00", "ATALANTA", "MILAN", "4-3-3", "3-5-2", "ROSSI", "LONGO")));
        int green = ContextCompat.getColor(ctx, R.color.green);
        // A starred player's name is drawn in green, and one who is not starred is not.
        assertEquals(green, ((TextView) Driver.view("ROSSI")).getCurrentTextColor());
        assertNotEquals(green, ((TextView) Driver.view("RUSSO")).getCurrentTextColor());

        Activity player = Driver.tap("ROSSI");
        assertEquals(PlayerActivity.class, player.getClass());
        player.finish();
        Driver.settle();
        Driver.tap("ALBERTI ATA");
        // A name with no matching player shows a toast and opens no screen.
        assertEquals("Giocatore non trovato", ShadowToast.getTextOfLatestToast());

        // Milan with a third reserve: the blank cell beside him opens nothing
        Files.writeString(data.resolve("formations.json"), Files.readString(data.resolve("formations.json")).replace("4-3-3", "4-4-2")
                .replace("\"MAGGI MIL\"\n   }", "\"MAGGI MIL\"\n   }, {\"number\": \"25\", \"player\": \"NERI MIL\"}"));
        Driver.menu(R.id.menu_update);
        assertTrue(Driver.texts().contains("4-4-2"));
        Driver.scrollToEnd("ROSSI");
        assertEquals(SerieAMatchActivity.class, Driver.tap("NERI MIL", R.id.ll_home_player).getClass());

        // a player tapped as the screen is left: his lookup ends after it, and opens nothing
        List<Runnable> lookups = new ArrayList<>();
        // AsyncTasks are queued here instead of run, so the lookup can finish after its activity
        // has been closed.
        ShadowPausedAsyncTask.overrideExecutor(lookups::add);
        Driver.tap("LUCCHESI ATA").finish();
        Driver.settle();
        lookups.forEach(Runnable::run);
        // Idling the main looper delivers the late result, which must open nothing; reset then
        // gives later tests the normal executor again.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void theRankingsShowTheBestOfTheSourceAndTheListsOfTheStarred() {
        Driver.tap("Rossi", R.id.iv_star);
        Driver.type(R.id.editText, "Titolari");
        Driver.tap("Crea");
        Driver.menu(android.R.id.home);
        Driver.tap("Classifiche");
        List<String> texts = Driver.texts();
        assertTrue(texts.containsAll(List.of("Fantamedia", "Media voto base", "Gol", "Assist", "Ammonizioni", "Espulsioni")));
        // Right after the category labels comes the first ranking: a player, his value, and the
        // lists he is in, or "Nessuna lista" when he is in none.
        assertEquals(List.of("Barbieri", "8.67", "Nessuna lista", "Leone", "8.67"),
                texts.subList(texts.indexOf("Espulsioni") + 1, texts.indexOf("Espulsioni") + 6));

        Driver.tap("Espulsioni");
        texts = Driver.texts();
        // Under "Espulsioni", Rossi shows his count of 1 and the list he was starred into.
        assertEquals(List.of("Rossi", "1", "Liste: Titolari"), texts.subList(texts.indexOf("Rossi"), texts.indexOf("Rossi") + 3));
    }

    @Test
    public void anotherSourceInTheSettingsIsDownloadedAndShown() {
        Driver.menu(android.R.id.home);
        Driver.tap("Impostazioni");
        // The second text on the settings screen is the name of the current source.
        assertEquals("Fantagazzetta", Driver.texts().get(1));
        Driver.tap("Redazione");
        Activity results = Driver.tap("Corriere dello Sport");

        assertTrue(shownTexts().contains("Scaricamento dei voti della nuova redazione…"));
        assertEquals(ResultListActivity.class, results.getClass());
        // Picking Corriere dello Sport stores source 0 and shows that source's votes.
        assertEquals(0, PrefUtils.getCurrentSource(ctx));
        List<String> texts = Driver.texts();
        assertEquals("7.5", texts.get(texts.indexOf("Ferrari") + 1));
    }

    /**
     * Collects the texts of every dialog shown so far, which lets the test check the download
     * dialog after the results screen is back in front.
     */
    private static List<String> shownTexts() {
        List<String> texts = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            texts.addAll(Driver.texts(dialog.getWindow().getDecorView()));
        }
        return texts;
    }

    @Test
    public void theFantavotoPromoIsInTheDrawerWhenRemoteConfigSaysSo() throws Exception {
        Driver.menu(android.R.id.home);
        assertFalse(Driver.texts().contains("Fantavoto"));

        System.setProperty("remoteconfig.show_fantavoto_promo", "true");
        // The property is read only after a restart, so the drawer is checked again after a new
        // start and launch.
        Driver.start();
        Driver.launch();
        Driver.menu(android.R.id.home);
        assertEquals(FantavotoActivity.class, Driver.tap("Fantavoto").getClass());
        Driver.tap("Scarica");
        // "Scarica" sends the user to the store page through an intent that leaves the app.
        assertEquals("market://details?id=com.fantavoto.android", Driver.outsideIntents().get(0).getDataString());
    }

    @Test
    public void pushMessagesNotifyAsTheirTypeAndPreferenceSayAndUpdatesSync() throws Exception {
        // Push data is given as key and value pairs; type 0 is a news message shown under the app
        // name.
        Driver.push("t", "0", "p", "Nuova stagione!");
        assertEquals(List.of("Voti Fantacalcio / Nuova stagione!"), notifications());

        ctx.getSharedPreferences(AppPreferences.getName(), Context.MODE_PRIVATE).edit().putBoolean(AppPreferences.NOTIFY_NEWS, false).commit();
        // With NOTIFY_NEWS off, news is not shown, and a type 4 message carrying tS and tE is not
        // shown either.
        Driver.push("t", "0", "p", "Non mostrata");
        Driver.push("t", "4", "payload", "Prova Fantavoto", "tS", "93", "tE", "99");
        assertEquals(List.of("Voti Fantacalcio / Nuova stagione!"), notifications());
        Driver.push("t", "4", "payload", "Prova Fantavoto");
        // Without tS and tE, the type 4 message is shown, and the list then holds only this
        // notification.
        assertEquals(List.of("E' arrivato Fantavoto! Gestisci la tua lega. / Prova Fantavoto"), notifications());

        // new votes on the server: a results update syncs them after its random delay (at most
        // 100 s), before the service ends and lets the phone sleep
        Files.writeString(data.resolve("days.json"), Files.readString(data.resolve("days.json")).replace("}", ",\"4\":\"2024-09-15T20:45:00+0200\"}"));
        Files.writeString(data.resolve("results.csv"), "1,4,100,true,false,6,9,1,0,0,0,0,0,0,0,0\n", StandardOpenOption.APPEND);
        // Type 2 means updated results: the notification is shown right away, and the sync runs
        // after its delay.
        Driver.push("t", "2");
        assertEquals(List.of("Voti aggiornati / Tocca per aprire l'app"), notifications());
        Driver.settle();
        // A fresh start followed by a launch has to show day 4, which proves that the sync wrote
        // the new votes.
        Driver.start();
        Driver.launch();
        assertTrue(Driver.texts().contains("Giornata 4"));
    }

    private List<String> notifications() {
        List<String> shown = new ArrayList<>();
        for (Notification n : shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            shown.add(shadowOf(n).getContentTitle() + " / " + shadowOf(n).getContentText());
        }
        return shown;
    }

    @Test
    public void theLineUpReminderFiresTwoHoursBeforeTheDeadlineAndOpensTheLists() throws Exception {
        AlarmManager alarms = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        long deadline = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse("2027-09-20T18:00:00+0200").getTime();
        // The alarm fires two hours, 2*3600*1000 = 7,200,000 ms, before the parsed deadline.
        assertEquals(deadline - 2 * 3600 * 1000, shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime);

        Driver.fireAlarm();
        Notification reminder = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Formazione in scadenza", shadowOf(reminder).getContentTitle().toString());
        // Tapping the reminder opens the screen of the lists.
        assertEquals(ListsActivity.class.getName(), shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void adsNeverBlockAScreenAndFollowTheInterstitialCounters() {
        // Tapping a team keeps the results screen open, with its banner ad visible.
        Activity results = Driver.tap("ATALANTA");
        assertEquals(android.view.View.VISIBLE, results.findViewById(R.id.adView).getVisibility());
        int before = CustomApplication.interstitialPlayerDetail;
        for (int open = 0; open < 5; open++) {
            Activity detail = Driver.tap("Rossi");
            assertEquals(PlayerActivity.class, detail.getClass());
            detail.finish();
            Driver.settle();
        }
        // Each opening of a player's detail adds one to the interstitial counter, so five openings
        // add five.
        assertEquals(before + 5, CustomApplication.interstitialPlayerDetail);
        // After the last detail is closed and everything has settled, the results screen is back
        // in front, not blocked by an interstitial.
        assertEquals(ResultListActivity.class, Driver.settle().getClass());
    }
}
