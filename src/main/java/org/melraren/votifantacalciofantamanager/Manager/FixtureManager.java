/*
 * Creates, saves, deletes and looks up Fixture rows through the app's content provider with
 * Cupboard, linking each fixture to a StarredList by list_id. create builds a fixture that is not
 * yet saved. persist inserts it when _id is null and updates it otherwise, taking the new _id from
 * the returned URI. join loads the linked list object again from list_id.
 */
package org.melraren.votifantacalciofantamanager.Manager;

import android.content.Context;
import android.net.Uri;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import nl.qbusict.cupboard.CupboardFactory;

import org.melraren.votifantacalciofantamanager.Model.Fixture;
import org.melraren.votifantacalciofantamanager.Model.StarredList;
import org.melraren.votifantacalciofantamanager.MyContentProvider;
import org.melraren.votifantacalciofantamanager.Util.Logger;

public class FixtureManager {

    private static final String TAG = FixtureManager.class.getName();

    public static Fixture create (StarredList list) {
        Fixture fixture = new Fixture();
        // Stamps the current instant, taken from a calendar in the Italian locale.
        fixture.updatedAt = Calendar.getInstance(Locale.ITALY).getTime();
        fixture.list = list;
        // list._id is copied when the fixture is created, so a list that has not been saved leaves
        // list_id null.
        fixture.list_id = list._id;
        return fixture;
    }

    public static int delete (Context ctx, Fixture fixture) {
        // Without an _id no row can be matched, so 0 deleted rows is returned and no query runs.
        if (fixture._id == null) {
            Logger.e(TAG, "Failed to remove. No id given");
            return 0;
        }
        return CupboardFactory.getInstance().withContext(ctx).delete(MyContentProvider.FIXTURES_URI, "_id=?", fixture._id.toString());
    }

    public static Fixture persist (Context ctx, Fixture fixture) {

        if (fixture._id != null) {
            int updated =
                    CupboardFactory.getInstance()
                    .withContext(ctx)
                    .update(MyContentProvider.FIXTURES_URI,
                            CupboardFactory.getInstance().withEntity(Fixture.class).toContentValues(fixture),
                            "_id=?", fixture._id.toString());
            // A failed update is only logged. The fixture is still returned, so the return value
            // does not show the failure.
            if (updated <= 0) Logger.e(TAG, "Failed to updated fixture entity");
        }
        else {
            Uri fixtureUri = CupboardFactory.getInstance().withContext(ctx).put(MyContentProvider.FIXTURES_URI, fixture);
            if (fixtureUri ==  null) {
                Logger.e(TAG, "Failed to persist fixture entity");
                return null;
            }
            // The new row id comes from the last segment of the returned URI, for example
            // ".../fixtures/42" gives 42.
            fixture._id = Long.valueOf(fixtureUri.getLastPathSegment());
        }

        return fixture;
    }

    public static void join (Context ctx, Fixture fixture) {
        // Fetch list info
        StarredList list = StarredListSyncManager.findById(ctx, fixture.list_id);
        fixture.list = list;
    }

    public static Fixture findByDay (Context ctx, int day, StarredList list) {
        // get() returns the first row that matches day and list id, or null if none matches.
        Fixture fixture = CupboardFactory.getInstance()
                .withContext(ctx)
                .query(MyContentProvider.FIXTURES_URI, Fixture.class)
                .withSelection("day=? AND list_id=?", Integer.toString(day), list._id.toString())
                .get();
        return fixture;
    }

    public static List<Fixture> findByList (Context ctx, StarredList list) {
        return CupboardFactory.getInstance()
                .withContext(ctx)
                .query(MyContentProvider.FIXTURES_URI, Fixture.class)
                .withSelection("list_id=?", list._id.toString())
                .list();
    }
}
