/*
 * Shows the players grouped by role, lets the user reorder them with a toolbar spinner, star
 * players and start a sync. Data comes from the content provider through two loaders. Loader 0
 * queries priced players not marked out, in the spinner's order, and splits the result into
 * section and entry rows in mItems. Each time it finishes it restarts LOADER_LIST, which refills
 * mStarreds. Both lists are the objects handed to the adapter in init and are only changed in
 * place before notifyDataSetChanged. A content observer and a sticky SyncEvent, both active
 * between onStart and onStop, trigger reloads and snackbars.
 */
package org.melraren.votifantacalciofantamanager;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.common.collect.Collections2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nl.qbusict.cupboard.CupboardFactory;

import org.melraren.votifantacalciofantamanager.Component.Search.Ui.SearchActivity;
import org.melraren.votifantacalciofantamanager.EventBus.AdRequestEvent;
import org.melraren.votifantacalciofantamanager.EventBus.EventBusProvider;
import org.melraren.votifantacalciofantamanager.EventBus.SyncEvent;
import org.melraren.votifantacalciofantamanager.Helper.DataAnalysis;
import org.melraren.votifantacalciofantamanager.Manager.FantavotoManager;
import org.melraren.votifantacalciofantamanager.Manager.Filter;
import org.melraren.votifantacalciofantamanager.Manager.PlayerSyncManager;
import org.melraren.votifantacalciofantamanager.Model.Player;
import org.melraren.votifantacalciofantamanager.Model.Result;
import org.melraren.votifantacalciofantamanager.Model.Starred;
import org.melraren.votifantacalciofantamanager.Network.NetworkManager;
import org.melraren.votifantacalciofantamanager.SectionedList.Entry;
import org.melraren.votifantacalciofantamanager.SectionedList.Item;
import org.melraren.votifantacalciofantamanager.SectionedList.Section;
import org.melraren.votifantacalciofantamanager.Service.StarredService;
import org.melraren.votifantacalciofantamanager.Sync.SyncService;
import org.melraren.votifantacalciofantamanager.Util.Logger;
import org.melraren.votifantacalciofantamanager.Util.PrefUtils;
import org.melraren.votifantacalciofantamanager.ui.UiUtils;

public class PlayersListActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemSelectedListener,
        PlayerAdapter.ResultAdapterListener {
    public static final String ARG_STARRED_LIST = "arg_starred_list";
    /**
     * Id of the loader that reads the starred table; the players loader uses the literal id 0, so
     * the two values must stay distinct.
     */
    private static final int LOADER_LIST = 3;
    private static final String TAG = PlayersListActivity.class.getName();
    @BindView(R.id.spinner_nav)
    Spinner mSpinner;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.rv)
    RecyclerView mRecyclerView;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout mSwipeLayout;
    private ArrayList<String> mEntries; /* Contains the text displayed on spinner */
    private PlayerAdapter mAdapter;
    private List<Starred> mStarreds;
    private Filter mFilter;
    /**
     * Read once in onCreate; it picks the role used for grouping, the price column used for
     * filtering and sorting, and the legend text.
     */
    private int mSource;
    private String lastSpinnerSelection;
    /**
     * Created in onCreate, registered for the starred and players URIs in onStart and unregistered
     * in onStop, so changes made while the activity is stopped are not observed.
     */
    private ContentObserver mContentObserver;

    // This will contain the list of mItems (row and section rows) to be passed to mAdapter
    // to display in the RecyclerView
    private ArrayList<Item> mItems;
    private boolean adRequested = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Unless the starting intent sets the "animate" extra to true, the enter transition is
        // suppressed.
        if (!getIntent().getBooleanExtra("animate", false))
            overridePendingTransition(0, 0);
        mSource = CustomApplication.getSource(this);

        mFilter = new Filter();

        setContentView(R.layout.activity_players_list);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        // Init legend message
        if (PrefUtils.canShowLegend(this)) {
            findViewById(R.id.legend).setVisibility(View.VISIBLE);
            // Result.SOURCE_GS gets the legend text that mentions the playmaker; every other
            // source gets the plain description.
            if (mSource == Result.SOURCE_GS)
                ((TextView) findViewById(R.id.legend_info)).setText(R.string.legend_description_with_playmaker);
            else ((TextView) findViewById(R.id.legend_info)).setText(R.string.legend_description);
        }
        // init must run after ButterKnife.bind, because it uses the bound recycler view, progress
        // bar, toolbar and spinner.
        init();

        setupNavigationDrawer();
        setSelected(11);

        // The handler on the main looper makes onChange run on the UI thread, where restarting
        // loaders and showing snackbars is allowed.
        mContentObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {

            @Override
            public void onChange(boolean selfChange, Uri uri) {
                super.onChange(selfChange, uri);
                // Reload the starred list when it changes, notify the user when players change
                if (uri.equals(MyContentProvider.STARRED_URI)) {
                    getSupportLoaderManager().restartLoader(LOADER_LIST, null, PlayersListActivity.this);
                } else if (uri.equals(MyContentProvider.PLAYERS_URI))
                    try {
                        showSnackbarForNewData(getResources().getString(R.string.players_updated));
                    } catch (Exception e) {
                        Logger.e(TAG, e.getMessage());
                    }
            }
        };

        // Handle swipe layout
        mSwipeLayout.setEnabled(false);
        // Load an ad.
        requireBannerAd();

        // The swipe layout is disabled for gestures and used only as a refresh indicator;
        // onEventMainThread turns it off when the sync reports back. Without network no sync
        // starts at launch.
        if (NetworkManager.isNetworkAvailable(this)) {
            mSwipeLayout.setRefreshing(true);
            startService(new Intent(this, SyncService.class));
        }
        if (!FantavotoManager.shouldShowPromo(this))
            EventBusProvider.getInstance().post(new AdRequestEvent(AdRequestEvent.TYPE_PLAYERS));
    }

    @OnClick(R.id.do_not_show_again)
    public void hideLegend() {
        PrefUtils.hideLegend(this, true);
        // Animate it
        final View container = findViewById(R.id.legend);
        // Fades the legend out over 500 ms; it is set to GONE only when the animation ends, so it
        // keeps its layout space until the fade is over.
        ObjectAnimator animator = ObjectAnimator.ofFloat(container, "alpha", 1f, 0f).setDuration(500);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                container.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }

    /**
     * Builds the adapter over the empty mItems and mStarreds lists and shows the progress bar in
     * place of the list until the first players load succeeds.
     */
    private void init() {
        Logger.i(TAG, "init");
        mStarreds = new ArrayList<>();
        mItems = new ArrayList<>();

        mAdapter = new PlayerAdapter(this, mItems, mStarreds, false, this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);

        // Init toolbar
        mToolbar.setNavigationIcon(R.drawable.ic_action_navigation_menu);
        // Init spinner
        mEntries = new ArrayList<>();
        // The three labels map by position to the orderings in onCreateLoader and to the analytics
        // names in onItemSelected; adding or reordering entries means updating both switches.
        mEntries.add("Ordina per nome");
        mEntries.add("Ordina per prezzo");
        mEntries.add("Ordina per squadra");

        SpinnerPlayersAdapter adapter = new SpinnerPlayersAdapter(this, R.layout.spinner_current_actionbar, R.layout.spinner_item, mEntries);
        mSpinner.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        // Registration here is paired with onStop; registerSticky also delivers a SyncEvent that
        // was posted while the activity was stopped.
        getContentResolver().registerContentObserver(MyContentProvider.STARRED_URI, false, mContentObserver);
        getContentResolver().registerContentObserver(MyContentProvider.PLAYERS_URI, false, mContentObserver);
        EventBusProvider.registerSticky(this);
        // The selection listener is attached here, not in init. Loader 0 is started only from
        // onItemSelected or after new data, so the first list load waits for the spinner to report
        // a selection.
        mSpinner.setOnItemSelectedListener(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        getContentResolver().unregisterContentObserver(mContentObserver);
        EventBusProvider.unregister(this);
        super.onStop();
        // Detaching the listener on stop keeps selection callbacks from restarting loaders while
        // the activity is not visible.
        mSpinner.setOnItemSelectedListener(null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getMenuInflater().inflate(R.menu.menu_players_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle the menu item
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            DataAnalysis.logEvent(this, "Players List", "Clicked", "Home");
            openDrawer();
            return true;
        } else if (id == R.id.action_search) {
            DataAnalysis.logEvent(this, "Players List", "Clicked", "Search");
            Intent intent = new Intent(this, SearchActivity.class);
            intent.putExtra("mode", 1);
            intent.putExtra("day", 0);
            startActivity(intent);
            return true;
        } else if (id == R.id.menu_update) {
            DataAnalysis.logEvent(this, "Players List", "Clicked", "Update");
            // Without network only a snackbar is shown, and the refresh indicator is left
            // untouched.
            if (!NetworkManager.isNetworkAvailable(this)) {
                showSnackBar(getString(R.string.no_internet_connection), R.id.root_layout, -1);
                return true;
            }
            // Refresh items
            mSwipeLayout.setRefreshing(true);
            startService(new Intent(this, SyncService.class));
            return true;
        } else if (id == R.id.menu_guide) {
            // Show or update tutorial
            DataAnalysis.logEvent(this, "Result List", "Clicked", "Guide");
            showTutorial();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void showTutorial() {
        DataAnalysis.logEvent(this, "Players List", "Showed", "Tutorial");
    }


    /**
     * Called by the event bus on the main thread with the sync outcome. Removing the sticky event
     * first stops it from being delivered again on the next registerSticky in onStart.
     */
    public void onEventMainThread(SyncEvent event) {
        EventBusProvider.getInstance().removeStickyEvent(event);
        mSwipeLayout.setRefreshing(false);
        if (event.getResult().isSuccess()) {
            // The updated-entities collection picks the message. Two entries means both kinds
            // changed. A single entry equal to 1 gives players_updated, and any other single entry
            // gives results_updated.
            if (event.getUpdatedEntities().size() > 0) {
                DataAnalysis.logEvent(this, "Players List", "Synchronized", "New Data");
                showSnackbarForNewData(
                        // both players and results were updated
                        event.getUpdatedEntities().size() == 2
                                ? getResources().getString(R.string.players_and_results_updated)
                                // players or results
                                : event.getUpdatedEntities().contains(1)
                                ? getResources().getString(R.string.players_updated)
                                : getResources().getString(R.string.results_updated));
            } else {
                DataAnalysis.logEvent(this, "Players List", "Synchronized", "Nothing");
                showSnackBar(getString(R.string.no_fresh_data_available), R.id.root_layout, -1);
            }
        } else {
            DataAnalysis.logEvent(this, "Players List", "Error", "Sync");
            showSnackBar(getString(R.string.operation_error), R.id.root_layout, -1);
        }
    }

    /**
     * After one second the players are loaded again, in the order chosen in the spinner; the rows
     * shown stay until the new ones arrive.
     */
    private void showSnackbarForNewData(String message) {
        DataAnalysis.logEvent(this, "Players List", "Shown", "Fresh data available");
        showSnackBar(message, R.id.root_layout, -1);
        // Reload data //
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Restarting loader 0 builds the query again from the spinner's current position.
                getSupportLoaderManager().restartLoader(0, null, PlayersListActivity.this);
            }
        }, 1000);
    }

    /**
     * Formats the passed list of players, reorganizing them into groups.
     * This checks the user source too.
     *
     * @param players list of mPlayers
     */
    public void formatAdapterCollection(List<Player> players) {
        // Clearing in place keeps the list object the adapter was built with; the caller must call
        // notifyDataSetChanged afterwards.
        mItems.clear();
        Logger.i(TAG, String.format("source: %d", mSource));
        // Collections2.filter returns lazy views, so each role test runs when addToItems iterates.
        // Players whose role for the current source is not 0 to 3 fall into no group and are not
        // shown. Input order is kept inside each group, so the SQL ordering applies within each
        // role.
        Collection<Player> goalkeepers = Collections2.filter(players, player -> PlayerSyncManager.getRole(player, mSource) == 0);
        Collection<Player> defensors = Collections2.filter(players, player -> PlayerSyncManager.getRole(player, mSource) == 1);
        Collection<Player> midfielders = Collections2.filter(players, player -> PlayerSyncManager.getRole(player, mSource) == 2);
        Collection<Player> forwarders = Collections2.filter(players, player -> PlayerSyncManager.getRole(player, mSource) == 3);
        addToItems(goalkeepers, getString(R.string.goalkeepers));
        addToItems(defensors, getString(R.string.defensors));
        addToItems(midfielders, getString(R.string.midfielders));
        addToItems(forwarders, getString(R.string.forwarders));
    }

    /**
     * Adds a Section header followed by one Entry per player; an empty group adds nothing, so no
     * header appears without rows.
     */
    private void addToItems(Collection<Player> results, String label) {
        if (results.size() > 0) {
            // draw role section
            Section section = new Section();
            section.setText(label);
            mItems.add(section);

            // draw players
            for (Player player : results) {
                Entry entry = new Entry();
                entry.setObject(player);
                mItems.add(entry);
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // This is called when a new Loader needs to be created
        if (id == 0) {
            // Returns a new CursorLoader
            String column = "price_gs";
            // The price column follows the source: price_fg for Result.SOURCE_FG, price_gs for any
            // other source.
            if (mSource == Result.SOURCE_FG)
                column = "price_fg";

            String orderBy;
            // For example, position 1 with the FG source gives "price_fg DESC, name ASC, team_name
            // ASC", and the selection "price_fg <> 0 AND out=0" drops unpriced and out players.
            // With nothing selected the spinner reports -1, which falls to the default ordering by
            // name.
            switch (mSpinner.getSelectedItemPosition()) {
                case 0:
                    orderBy = "name ASC, " + column + " DESC, team_name ASC";
                    break;
                case 1:
                    orderBy = column + " DESC, name ASC, team_name ASC";
                    break;
                case 2:
                    orderBy = "team_name ASC, name ASC, " + column + " DESC, team_name ASC";
                    break;
                default:
                    orderBy = "name ASC";
                    break;
            }
            return new CursorLoader(
                    this,   // Parent activity context
                    MyContentProvider.PLAYERS_URI,        // Table to query
                    null,     // Projection to return
                    String.format("%s <> 0 AND out=0", column),            // Priced players that are not out
                    null,            // No selection arguments
                    orderBy             // Order chosen in the spinner
            );
        } else if (id == LOADER_LIST)
            return new CursorLoader(
                    this,   // Parent activity context
                    MyContentProvider.STARRED_URI,        // Table to query
                    null,     // Projection to return
                    "",            // No selection clause
                    null,            // No selection arguments
                    null             // Default sort order
            );
        else
            return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (loader.getId() == 0) {
            // With no players the method returns early: the progress bar stays up, any earlier
            // rows stay in place and the starred loader is not restarted.
            if (cursor == null || cursor.getCount() == 0) {
                DataAnalysis.logEvent(this, "Players List", "Error", "No mPlayers found");
                Logger.e(TAG, "No players found");
                return;
            }
            // Cupboard maps each cursor row to a Player.
            List<Player> players = CupboardFactory.getInstance().withCursor(cursor).list(Player.class);
            // just in case the cursor was closed before cupboard had time to read all the items
            if (players.size() != cursor.getCount()) return;
            mRecyclerView.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);

            // mItems is rebuilt from scratch; afterwards the starred loader is restarted so the
            // star marks are matched against the new rows.
            formatAdapterCollection(players);
            mAdapter.notifyDataSetChanged();
            Logger.i(TAG, "Added " + players.size() + " players. Cursor count was: " + cursor.getCount());
            // Restart starred
            getSupportLoaderManager().restartLoader(LOADER_LIST, null, this);
        } else if (loader.getId() == LOADER_LIST) {
            // The starred rows replace the contents of mStarreds in place, the list the adapter
            // received in init.
            List<Starred> starrList = CupboardFactory.getInstance().withCursor(cursor).list(Starred.class);
            mStarreds.clear();
            mStarreds.addAll(starrList);
            Logger.i(TAG, "Got " + mStarreds.size() + " starred players");
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // This is called when the last Cursor provided to onLoadFinished()
        // above is about to be closed. We need to make sure we are no
        // longer using it.
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        Logger.i(TAG, "Spinner: " + mEntries.get(position));
        String order;
        switch (position) {
            case 0:
                order = "name";
                break;
            case 1:
                order = "price";
                break;
            case 2:
                order = "team";
                break;
            default:
                order = "unknown";
                break;
        }
        DataAnalysis.logEvent(this, "Players List", "Ordered", "By " + order);
        // Reload the players with the new order
        getSupportLoaderManager().destroyLoader(0);
        getSupportLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        Logger.i(TAG, "Spinner: nothing selected");
    }

    @Override
    public void onFullRowClick(Player player) {
        // Out players get only a toast; the detail screen is not opened.
        if (player.out) {
            Toast.makeText(this, R.string.player_is_out, Toast.LENGTH_SHORT).show();
            return;
        }
        DataAnalysis.logEvent(this, "Players", "Clicked", "Player");
        Logger.d(TAG, "Full row clicked for player: " + player.name + " (" + player.pid + ") and source " + mSource);
        Intent intent = new Intent(this, PlayerActivity.class);
        // The whole Player object goes in the "player_id" extra, and day 0 stands for the current
        // day.
        intent.putExtra("player_id", player);
        intent.putExtra("day", 0); //current day
        startActivity(intent);
    }

    @Override
    public void onStarClick(Player player) {
        // As with row clicks, out players get only a toast and the starred service is not started.
        if (player.out) {
            Toast.makeText(this, R.string.player_is_out, Toast.LENGTH_SHORT).show();
            return;
        }
        DataAnalysis.logEvent(this, "Players", "Clicked", "Star");
        Logger.d(TAG, "Star clicked for player: " + player.name + " (" + player.pid + ") and source " + mSource);
        Intent intent = new Intent(this, StarredService.class);
        // Starring goes through StarredService; the list's star marks are refreshed only by the
        // STARRED_URI observer, not here.
        intent.putExtra("caller", BaseActivity.TAG);
        intent.putExtra("player", player);
        startService(intent);
    }

    @Override
    public void onInjuredClick(Player player) {
        // The dialog opens only for an injured player with a non-empty injury_reason; every other
        // tap does nothing.
        if (player.injured && !TextUtils.isEmpty(player.injury_reason))
            UiUtils.getDefaultDialog(this)
                    .title(player.name)
                    .content(player.injury_reason)
                    .autoDismiss(true)
                    .cancelable(true)
                    .positiveText(R.string.dialog_close)
                    .show();
    }

    private void tryToStartResultTutorial() {
    }
}
