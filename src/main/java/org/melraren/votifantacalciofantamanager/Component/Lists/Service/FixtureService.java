/*
 * Saves the fixture for one day of a starred list from players sent in an UPDATE intent. Titular
 * and reserve players become comma-separated strings of quoted player ids. These are written onto
 * the existing fixture for that day and list, or onto a new one, then stamped with the current
 * time and persisted. Intents run one at a time on the IntentService worker thread.
 */
package org.melraren.votifantacalciofantamanager.Component.Lists.Service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Locale;

import org.melraren.votifantacalciofantamanager.Manager.FixtureManager;
import org.melraren.votifantacalciofantamanager.Model.Fixture;
import org.melraren.votifantacalciofantamanager.Model.Player;
import org.melraren.votifantacalciofantamanager.Model.StarredList;
import org.melraren.votifantacalciofantamanager.Util.Logger;

public class FixtureService extends IntentService {

    private static final String TAG = FixtureService.class.getName();

    public static final String ACTION_UPDATE = "UPDATE";
    public static final String ARG_TITULARS = "arg_titulars";
    public static final String ARG_RESERVES = "arg_reserves";
    public static final String ARG_FIXTURE = "arg_fixture";
    public static final String ARG_LIST = "list";
    public static final String ARG_DAY = "day";

    public FixtureService() {
        super("FixtureService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents carrying any other action are ignored.
        if (intent != null && intent.getAction().equals(ACTION_UPDATE)) {
            ArrayList<Player> titulars = intent.getParcelableArrayListExtra(ARG_TITULARS);
            ArrayList<Player> reserves = intent.getParcelableArrayListExtra(ARG_RESERVES);
            int day = intent.getIntExtra(ARG_DAY, -1);
            StarredList starredList = intent.getParcelableExtra(ARG_LIST);


            // -1 is also the default when the day extra is absent, so such an intent stops here
            // and nothing is stored.
            if (day == -1) {
                Logger.e(TAG, "Can't continue as day is negative.");
                return;
            }

            // Each pid is wrapped in double quotes, e.g. players 12 and 34 become "12" and "34",
            // joined below as "12","34". The transformed collection is a lazy view that join reads
            // once.
            Collection<String> titularsId = Collections2.transform(titulars, new Function<Player, String>() {
                @Override
                public String apply(Player input) {
                    return "\"" + input.pid.toString() + "\"";
                }
            });

            Collection<String> reservesId = Collections2.transform(reserves, new Function<Player, String>() {
                @Override
                public String apply(Player input) {
                    return "\"" + input.pid.toString() + "\"";
                }
            });

            // The lookup uses both day and list, so each list keeps its own fixture per day. A
            // fixture that is not found is created and then filled in by the assignments below.
            Fixture fixture = FixtureManager.findByDay(this, day, starredList);

            if (fixture == null) {
                fixture = FixtureManager.create(starredList);
            }

            fixture.titulars = TextUtils.join(",", titularsId);
            fixture.reserves = TextUtils.join(",", reservesId);
            // getTime yields the current instant; the Italian locale does not change it.
            fixture.updatedAt = Calendar.getInstance(Locale.ITALY).getTime();
            // Day and list id are set even on a found fixture, so a newly created one gets them
            // before persist.
            fixture.day = day;
            fixture.list_id = starredList._id;

            FixtureManager.persist(this, fixture);
        }
    }
}
