/*
 * Routes each launch to setup, the pre-season players list or the results list, then finishes
 * itself with no transition animation. onCreate first checks a setup flag, falling back to a
 * one-row results query, and only then starts a cursor loader over result statuses marked current
 * and starts three background services. onLoadFinished picks the destination from that cursor and,
 * when it is empty, from the current season, passing the newest status on through
 * CustomApplication and the intent.
 */
package org.melraren.votifantacalciofantamanager;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import nl.qbusict.cupboard.CupboardFactory;

import org.melraren.votifantacalciofantamanager.Helper.DataAnalysis;
import org.melraren.votifantacalciofantamanager.Manager.SeasonSyncManager;
import org.melraren.votifantacalciofantamanager.Model.Result;
import org.melraren.votifantacalciofantamanager.Model.ResultStatus;
import org.melraren.votifantacalciofantamanager.Model.Season;
import org.melraren.votifantacalciofantamanager.Service.GcmRegistrationService;
import org.melraren.votifantacalciofantamanager.Sync.AppVersionService;
import org.melraren.votifantacalciofantamanager.Sync.DeprecationSyncService;
import org.melraren.votifantacalciofantamanager.Util.Logger;
import org.melraren.votifantacalciofantamanager.Util.PrefUtils;

public class EntryActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String TAG = EntryActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The preference flag alone is not trusted as false: finding at least one results row
        // counts as proof that setup finished, and the flag is then set so later launches skip
        // this query.
        if (!PrefUtils.isSetupSuccessful(this)) {
            // LIMIT 1 is appended through the orderBy string, so the query returns at most one row
            // and size() is 0 or 1.
            if (CupboardFactory.getInstance().withContext(this)
                    .query(MyContentProvider.RESULTS_URI, Result.class)
                    .orderBy("day DESC LIMIT 1")
                    .list()
                    .size() == 0) {

                DataAnalysis.logEvent(this, "Application", "Setup", "Incomplete");

                Logger.i(TAG, "Setup is not successful. Recovering now.");
                Intent i = new Intent(this, SetupActivity.class);
                startActivity(i);
                finish();
                // Returning here keeps the loader and services below from starting once the
                // activity is already finishing.
                return;
            } else {
                Logger.i(TAG, "Setup is ok.");
                PrefUtils.setSetupSuccessful(this, true);
            }
        }

        getSupportActionBar().hide();
        // restartLoader discards any loader 0 kept across recreation, so the status query runs
        // again on every onCreate.
        getSupportLoaderManager().restartLoader(0, null, this);

        startService(new Intent(this, GcmRegistrationService.class));
        startService(new Intent(this, AppVersionService.class));
        startService(new Intent(this, DeprecationSyncService.class));
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The id argument is not checked because only loader 0 is ever started; sorting by day
        // DESC puts the latest current status first, which is the row onLoadFinished keeps.
        return new CursorLoader(getApplicationContext(),
                MyContentProvider.RESULTS_STATUS_URI,
                null,
                "current=1",
                null,
                "day DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        if (loader.getId() == 0) {
            if (cursor == null || cursor.getCount() == 0) {
                Logger.e(TAG, "no result status found");
                Season season = SeasonSyncManager.findCurrent(this);

                if (season == null) {
                    startActivity(new Intent(this, SetupActivity.class));
                    finish();
                    return;
                }

                // Example: current_day 1 or 0 means the season has not started, so the players
                // list opens in pre-season mode; current_day 2 with no status row falls through to
                // setup.
                if (season.current_day <= 1) {
                    Logger.i(TAG, "Season unstarted.");
                    CustomApplication.preSeason = true;
                    startActivity(new Intent(this, PlayersListActivity.class));
                    finish();
                    return;
                }

                startActivity(new Intent(this, SetupActivity.class));
                finish();

                return;
            }

            // Only the first row, the one with the highest day, is kept; it is stored in the
            // shared static and also sent as an extra.
            CustomApplication.resultStatus = CupboardFactory.getInstance().withCursor(cursor).list(ResultStatus.class).get(0);

            Intent i = new Intent(this, ResultListActivity.class);
            i.putExtra("ResultListActivity.ResultStatus", CustomApplication.resultStatus);
            i.putExtra("animate", true);
            // Forwards the tutorial flag this activity was started with, false if absent.
            i.putExtra("start_results_tutorial", getIntent().getBooleanExtra("start_results_tutorial", false));
            startActivity(i);

            finish();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void finish() {
        super.finish();
        // Applies to every finish() call above, so each handoff to another activity runs without
        // an exit animation.
        overridePendingTransition(0, 0);
    }
}
