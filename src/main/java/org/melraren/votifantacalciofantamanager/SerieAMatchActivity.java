/*
 * Shows the Serie A matches as a tabbed pager with one page per match, fed by a CursorLoader (id
 * 0) over the matches content URI. onCreate starts the sync service, and a content observer,
 * registered in onStart and removed in onStop, restarts the loader whenever that URI changes, so
 * every refreshed load rebuilds the pager. An empty load hides the tabs and shows a dialog that
 * can send the user back to EntryActivity. The update menu item turns on the swipe-refresh spinner
 * and restarts the sync; a SetupProgressEvent for "serie_a_matches" turns the spinner off.
 */
package org.melraren.votifantacalciofantamanager;

import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

import nl.qbusict.cupboard.CupboardFactory;

import org.melraren.votifantacalciofantamanager.EventBus.AdRequestEvent;
import org.melraren.votifantacalciofantamanager.EventBus.EventBusProvider;
import org.melraren.votifantacalciofantamanager.EventBus.SetupProgressEvent;
import org.melraren.votifantacalciofantamanager.Model.SerieAMatch;
import org.melraren.votifantacalciofantamanager.Sync.SerieAMatchSyncService;
import org.melraren.votifantacalciofantamanager.Util.Logger;
import org.melraren.votifantacalciofantamanager.ui.UiUtils;

public class SerieAMatchActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Log tag, used when a load returns no rows.
     */
    private static final String TAG = SerieAMatchActivity.class.getName();

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tabs)
    TabLayout mTabs;
    @BindView(R.id.pager)
    ViewPager mPager;
    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout mSwipeRefresh;

    /**
     * Built at most once per activity instance, on the first empty load; a later non-empty load
     * only dismisses it if it is still showing.
     */
    private MaterialDialog mNoDataDialog;
    /**
     * Created in onCreate but only registered between onStart and onStop, so changes made while
     * the activity is stopped do not trigger reloads.
     */
    private ContentObserver mContentObserver;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero resource ids turn off the window transition animation for this activity.
        overridePendingTransition(0,0);
        setContentView(R.layout.activity_serie_a_match);
        ButterKnife.bind(this);
        // The layout's swipe gesture is disabled, so it serves only as a spinner, turned on by the
        // update menu item and off by the progress event.
        mSwipeRefresh.setEnabled(false);

        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_action_navigation_menu);

        // Id 0 is the only id onCreateLoader answers; restarting drops any existing loader with
        // that id and starts a fresh query.
        getSupportLoaderManager().restartLoader(0, null, this);
        // Keeps one page on each side of the current one.
        mPager.setOffscreenPageLimit(1);

        setupNavigationDrawer();

        // The Handler is created on the main thread here, so onChange and the loader restart it
        // triggers also run on the main thread.
        mContentObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                super.onChange(selfChange, uri);
                // Every change notification re-queries the whole matches URI, and onLoadFinished
                // then rebuilds the pager from scratch.
                getSupportLoaderManager().restartLoader(0, null, SerieAMatchActivity.this);
            }
        };

        Intent intent = new Intent(this, SerieAMatchSyncService.class);
        // A sync runs on every creation, whatever data is already cached.
        startService(intent);

        setSelected(2);

    }

    @Override
    protected void onStart() {
        // Paired with unregister in onStop, so onEventMainThread receives events only while the
        // activity is started.
        EventBusProvider.registerSticky(this);
        // With notifyForDescendants set to false, only changes reported for this exact URI reach
        // the observer.
        getContentResolver().registerContentObserver(MyContentProvider.SERIE_A_MATCHES_URI, false, mContentObserver);
        super.onStart();
    }

    @Override
    protected void onStop() {
        EventBusProvider.unregister(this);
        getContentResolver().unregisterContentObserver(mContentObserver);
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_serieamatches, menu);
        // Shows the home icon without the up arrow, because a home press opens the navigation
        // drawer instead of going up.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            // The settings item is consumed without any action.
            return true;
        } else if (id == android.R.id.home) {
            openDrawer();
            return true;
        } else if (id == R.id.menu_update) {
            // The spinner stays on until a matching SetupProgressEvent arrives.
            mSwipeRefresh.setRefreshing(true);
            Intent intent = new Intent(this, SerieAMatchSyncService.class);
            startService(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Any other id gets null, so this activity must only request loader 0.
        if (id == 0)
            return new CursorLoader(this, MyContentProvider.SERIE_A_MATCHES_URI, null, null, null, null);
        else
            return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (loader.getId() == 0) {

            // On a null or empty cursor the method returns before touching the pager, so any
            // adapter from an earlier load stays in place behind the dialog.
            if (data == null || data.getCount() == 0) {
                Logger.e(TAG, "No data found");

                mTabs.setVisibility(View.GONE);

                if (mNoDataDialog == null) {
                    mNoDataDialog = UiUtils.getDefaultDialog(this)
                            .title(R.string.lineups_not_available)
                            .content(R.string.we_will_notify_you_when_data_is_available)
                            .positiveText(R.string.go_back)
                            .onPositive((dialog, which) -> {
                                // The positive button opens EntryActivity and closes this screen.
                                startActivity(new Intent(this, EntryActivity.class));
                                finish();
                            })
                            .autoDismiss(true)
                            .cancelable(true)
                            .show();
                }
                return;
            } else {
                if (mNoDataDialog != null && mNoDataDialog.isShowing()) {
                    mNoDataDialog.dismiss();
                }
            }

            // Cupboard maps each cursor row to a SerieAMatch.
            List<SerieAMatch> matches = CupboardFactory.getInstance()
                    .withCursor(data)
                    .list(SerieAMatch.class);

            // When the mapped list and the cursor disagree in size, the load is dropped and the
            // current pager is kept.
            if (matches.size() != data.getCount()) return;

            // A new adapter is built for every load, and the tabs are linked to the pager again so
            // their titles match the new pages.
            MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager(), matches);
            mPager.setAdapter(adapter);
            mTabs.setupWithViewPager(mPager);

            // An ad request is posted only after a successful, non-empty load.
            EventBusProvider.getInstance().post(new AdRequestEvent(AdRequestEvent.TYPE_SERIEA_MATCHES));
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    public void onEventMainThread(SetupProgressEvent event) {
        // Only the progress named "serie_a_matches" stops the spinner; removing the sticky event
        // stops it from being delivered again on the next onStart.
        if (event.getCurrentProgress().equals("serie_a_matches")) {
            mSwipeRefresh.setRefreshing(false);
            EventBusProvider.getInstance().removeStickyEvent(event);
        }
    }

    public class MyPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Page order follows the cursor row order.
         */
        private final List<SerieAMatch> matches;

        public MyPagerAdapter(final FragmentManager fm, List<SerieAMatch> matches) {
            super(fm);
            this.matches = matches;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab title is the two team names joined by a hyphen, so home "Inter" and away
            // "Milan" give "Inter-Milan".
            return matches.get(position).homeTeam.concat("-").concat(matches.get(position).awayTeam);
        }

        @Override
        public int getCount() {
            return matches.size();
        }

        @Override
        public Fragment getItem(int position) {
            return SerieAMatchFragment.newInstance(matches.get(position));
        }
    }
}
