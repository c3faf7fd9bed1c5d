/*
 * Shows a day's results as one pager tab per team, in two modes picked by an intent extra: a
 * normal mode with a day spinner fed by a results-status loader, and a modal mode that sums the
 * players of one starred list. Choosing a day in the spinner stores it in mResultStatus and
 * rebuilds the pager, so every page is created with that day, the current filter and the mode
 * flags. Content observers and event-bus handlers are registered in onStart and removed in onStop.
 * They react to sync results, filter changes, starred-list and team changes, and player-detail
 * requests.
 */
package org.melraren.votifantacalciofantamanager;

import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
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

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import nl.qbusict.cupboard.CupboardFactory;

import org.codechimp.apprater.AppRater;
import org.melraren.votifantacalciofantamanager.Component.Search.Ui.SearchActivity;
import org.melraren.votifantacalciofantamanager.Dialog.FiltersDialogFragment;
import org.melraren.votifantacalciofantamanager.EventBus.ApplyFilterEvent;
import org.melraren.votifantacalciofantamanager.EventBus.EventBusProvider;
import org.melraren.votifantacalciofantamanager.EventBus.PlayerDetailRequestEvent;
import org.melraren.votifantacalciofantamanager.EventBus.StartTutorialEvent;
import org.melraren.votifantacalciofantamanager.EventBus.SyncEvent;
import org.melraren.votifantacalciofantamanager.Helper.DataAnalysis;
import org.melraren.votifantacalciofantamanager.Manager.FantavotoManager;
import org.melraren.votifantacalciofantamanager.Manager.Filter;
import org.melraren.votifantacalciofantamanager.Manager.PlayerManager;
import org.melraren.votifantacalciofantamanager.Manager.TeamSyncManager;
import org.melraren.votifantacalciofantamanager.Model.Player;
import org.melraren.votifantacalciofantamanager.Model.ResultStatus;
import org.melraren.votifantacalciofantamanager.Model.StarredList;
import org.melraren.votifantacalciofantamanager.Model.Team;
import org.melraren.votifantacalciofantamanager.Network.NetworkManager;
import org.melraren.votifantacalciofantamanager.SharedPref.LastSettingPreferences;
import org.melraren.votifantacalciofantamanager.SharedPref.PreferencesManager;
import org.melraren.votifantacalciofantamanager.Sync.SyncService;
import org.melraren.votifantacalciofantamanager.Util.Logger;
import org.melraren.votifantacalciofantamanager.Util.PrefUtils;

public class ResultListActivity extends BaseActivity
        implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemSelectedListener {

    private static final String TAG = ResultListActivity.class.getName();
    /**
     * Intent extra keys: the initial day, the modal flag, the starred list shown in modal mode,
     * and a flag that posts a tutorial event for the first team once a day is chosen.
     */
    public static final String ARG_RESULT_STATUS = "ResultListActivity.ResultStatus";
    public static final String ARG_MODAL_MODE = "arg_modal_mode";
    public static final String ARG_STARRED_LIST = "arg_starred_list";
    public static final String ARG_START_RESULTS_TUTORIAL = "start_results_tutorial";
    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.spinner_nav) Spinner mSpinner;
    @BindView(R.id.tabs) TabLayout mTabs;
    @BindView(R.id.pager) ViewPager mPager;
    @BindView(R.id.tv_list_players_count) TextView mTvPlayersCount;
    @BindView(R.id.tv_list_value) TextView mTvListValue;
    @BindView(R.id.tv_list) TextView mTvList;
    @BindView(R.id.tv_list_players) TextView mTvPlayers;
    @BindView(R.id.swipe_layout) SwipeRefreshLayout mSwipeLayout;

    /**
     * Loader ids; the results-status loader uses the literal id 1 in init, onCreateLoader and
     * onLoadFinished.
     */
    private static final int LOADER_LIST = 3;
    private static final int LOADER_SEARCH = 4;

    private ContentObserver mContentObserver;
    /**
     * Backing list for the spinner adapter; onLoadFinished refills it in place, so the adapter
     * keeps the same list object.
     */
    private ArrayList<ResultStatus> mEntries;
    private SpinnerResultStatusAdapter mSpinnerActionBarAdapter;
    /**
     * Day whose results the pager shows; comes from the intent, is replaced on each spinner
     * selection, and can be null.
     */
    private ResultStatus mResultStatus;
    /**
     * Only assigned in modal mode, and the LOADER_LIST query dereferences it, so that loader must
     * only run in modal mode.
     */
    private StarredList mStarredList;
    private List<Team> teams;
    /**
     * Built before init() runs, because init can build the pager, which passes mFilter to every
     * page it creates.
     */
    private Filter mFilter;
    /**
     * Only assigned when the non-modal menu is inflated; stays null in modal mode.
     */
    private MenuItem mFilterMenuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without the "animate" extra, the window transition is turned off.
        boolean animate = getIntent().getBooleanExtra("animate", false);
        if (!animate) {
            overridePendingTransition(0, 0);
        }

        mFilter = new Filter();
        // Restores the last saved "show played" choice into the starting filter.
        if (LastSettingPreferences.getFilterShowPlayed(PreferencesManager.get(this, LastSettingPreferences.getName()))) {
            mFilter.addFilter(Filter.FILTER_BY_PLAYED);
        }
        mResultStatus = getIntent().getParcelableExtra(ARG_RESULT_STATUS);
        setContentView(R.layout.activity_result_list);
        // Views must be bound before init(), which sets visibility and adapters on them.
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);

        init();

        mPager.setOffscreenPageLimit(1);

        // drawer
        setupNavigationDrawer();
        // Marks the first drawer entry as the selected one.
        setSelected(0);

        // The handler uses the main looper, so onChange runs on the UI thread and can touch views
        // and loaders directly.
        mContentObserver =
                new ContentObserver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        super.onChange(selfChange, uri);
                        // A starred change only reloads the sum when in modal mode, because only
                        // modal mode has mStarredList set for that query.
                        if(uri.equals(MyContentProvider.STARRED_URI) && isModalMode()){
                            getSupportLoaderManager().restartLoader(LOADER_LIST, null, ResultListActivity.this);
                        } else if(uri.equals(Uri.withAppendedPath(MyContentProvider.RESULTS_STATUS_URI, "current"))){
                            try {
                                showSnackbarForNewData(getResources().getString(R.string.results_updated));
                            } catch (Exception ex){
                                Logger.e(TAG, ex.getMessage());
                            }
                        } else if(uri.equals(MyContentProvider.TEAMS_URI)){
                            // A new team list needs a new pager adapter, since MyPagerAdapter
                            // holds the list it was built with.
                            initAdapterWithTeams();
                        }
                    }
                };

        // Pull-to-refresh gestures are off; the layout is only used as a progress indicator while
        // SyncService runs, and the SyncEvent handler clears it.
        mSwipeLayout.setEnabled(false);
        requireBannerAd();

        // app review popup
        AppRater.setNumLaunchesForRemindLater(15);
        AppRater.setNumDaysForRemindLater(6);
        AppRater.setVersionCodeCheckEnabled(true);
        try {
            AppRater.app_launched(this, 2, 6);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A sync starts on each creation when the network is up, and the spinner shows until the
        // SyncEvent arrives.
        if (NetworkManager.isNetworkAvailable(this)) {
            mSwipeLayout.setRefreshing(true);
            startService(new Intent(this, SyncService.class));
        }

        FantavotoManager.shouldShowPromo(this);
    }

    /**
     * Reads every team and swaps in a fresh adapter with the current mResultStatus. This is how a
     * new day or a new team list reaches the pages.
     */
    private void initAdapterWithTeams(){
        teams = TeamSyncManager.findAll(getApplicationContext());
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager(), teams, mResultStatus);
        mPager.setAdapter(adapter);
        mTabs.setupWithViewPager(mPager);
    }

    /**
     * Can run more than once, for example from the snackbar's reload button. In normal mode each
     * run makes a new entry list and spinner adapter and restarts loader 1. In modal mode it
     * rebuilds the pager and restarts the list loader.
     */
    private void init() {
        // configure toolbar as a list or as a normal activity
        if(isModalMode()){
            mToolbar.setNavigationIcon(R.drawable.ic_action_navigation_close);
            mSpinner.setVisibility(View.GONE);
            mTvPlayersCount.setVisibility(View.VISIBLE);
            mTvListValue.setVisibility(View.VISIBLE);
            mTvList.setVisibility(View.VISIBLE);
            mTvPlayers.setVisibility(View.VISIBLE);
            mStarredList = getIntent().getParcelableExtra(ARG_STARRED_LIST);
            initAdapterWithTeams();
            // restartLoader, not initLoader, so a repeat call drops any cached cursor and queries
            // again.
            getSupportLoaderManager().restartLoader(LOADER_LIST, null, this);
        } else {
            mToolbar.setNavigationIcon(R.drawable.ic_action_navigation_menu);
            mEntries = new ArrayList<>();
            mSpinnerActionBarAdapter =
                    new SpinnerResultStatusAdapter(
                            this, R.layout.spinner_current_actionbar, R.layout.spinner_item, mEntries);
            mSpinner.setAdapter(mSpinnerActionBarAdapter);
            mSpinner.setOnItemSelectedListener(this);
            getSupportLoaderManager().restartLoader(1, null, this);
        }
    }

    /**
     * Read from the intent on every call rather than cached.
     */
    private boolean isModalMode(){
        return getIntent().getBooleanExtra(ARG_MODAL_MODE, false);
    }

    @Override
    protected void onStart() {
        // notifyForDescendants is false, so only changes to these exact URIs reach the observer;
        // the "current" child of the results-status URI is registered on its own.
        getContentResolver()
                .registerContentObserver(MyContentProvider.STARRED_URI, false, mContentObserver);
        getContentResolver()
                .registerContentObserver(Uri.withAppendedPath(MyContentProvider.RESULTS_STATUS_URI, "current"), false, mContentObserver);
        getContentResolver()
                .registerContentObserver(MyContentProvider.TEAMS_URI, false, mContentObserver);
        // Registered as sticky so a SyncEvent posted while the activity was stopped is still
        // handled when it returns.
        EventBusProvider.registerSticky(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        getContentResolver().unregisterContentObserver(mContentObserver);
        EventBusProvider.unregister(this);
        super.onStop();
    }

    /**
     * Called when the filters dialog applies a choice. mFilter is replaced, so only pages created
     * from now on get the new filter, and the toolbar icon shows whether any filter is set.
     */
    public void onEvent(ApplyFilterEvent event) {
        mFilter = event.getFilter();
        if (mFilter.hasFilters()) {
            mFilterMenuItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_action_filled_filter));
        } else {
            mFilterMenuItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_action_empty_filter));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ActionBar actionBar = getSupportActionBar();
        // The spinner stands in for the title in normal mode; modal mode shows no menu items at
        // all.
        actionBar.setDisplayShowTitleEnabled(false);
        if(!isModalMode()){
            getMenuInflater().inflate(R.menu.menu_result_list, menu);
            mFilterMenuItem = menu.findItem(R.id.menu_filter);
            // A filter restored in onCreate shows as the filled icon from the first draw.
            if (mFilter != null && mFilter.hasFilter(Filter.FILTER_BY_PLAYED)) {
                mFilterMenuItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_action_filled_filter));
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is handled without doing anything.
        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            // In normal mode the navigation icon is the menu icon and opens the drawer; in modal
            // mode it is the close icon and finishes the activity.
            if(!isModalMode()){
                DataAnalysis.logEvent(this, "Result List", "Clicked", "Home");
                openDrawer();
            } else {
                DataAnalysis.logEvent(this, "Result List Modal", "Clicked", "Home");
                finish();
            }
            return true;
        } else if(id == R.id.menu_filter){
            DataAnalysis.logEvent(this, "Result List", "Clicked", "Filter");
            FiltersDialogFragment fragment;
            // The dialog is seeded with the active filter so it opens with the current choices;
            // its result comes back through onEvent(ApplyFilterEvent).
            if (mFilter != null) {
                fragment = FiltersDialogFragment.newInstance(mFilter);
            } else {
                fragment = FiltersDialogFragment.newInstance();
            }
            fragment.show(getSupportFragmentManager(), FiltersDialogFragment.TAG);
            return true;
        } else if(id == R.id.action_search){
            DataAnalysis.logEvent(this, "Result List", "Clicked", "Search");
            Intent intent = new Intent(this, SearchActivity.class);
            // Search opens for the day selected in the spinner, if any day is loaded yet.
            if (mResultStatus != null) {
                intent.putExtra("day", mResultStatus.day);
            }
            startActivity(intent);
            return true;
        } else if(id == R.id.menu_update){
            DataAnalysis.logEvent(this, "Result List", "Clicked", "Update");
            // Same as the automatic sync in onCreate, but offline it shows a snackbar instead of
            // doing nothing.
            if (NetworkManager.isNetworkAvailable(this)) {
                mSwipeLayout.setRefreshing(true);
                startService(new Intent(this, SyncService.class));
            } else {
                showSnackBar(getString(R.string.no_internet_connection), R.id.root_layout, Snackbar.LENGTH_SHORT);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showTutorial() {
        DataAnalysis.logEvent(this, "Result List", "Showed", "Tutorial");
    }

    private void tryToStartResultTutorial(){
        EventBusProvider.getInstance().post(new StartTutorialEvent(teams.get(0)));
    }

    /**
     * Handles the end of a sync. The sticky event is removed first so a later sticky registration
     * in onStart does not handle it again. The refresh indicator is then stopped whatever the
     * result.
     */
    public void onEventMainThread(SyncEvent event) {
        EventBusProvider.getInstance().removeStickyEvent(event);
        mSwipeLayout.setRefreshing(false);
        if (event.getResult().isSuccess()) {
            if (event.getUpdatedEntities().size() > 0) {
                DataAnalysis.logEvent(this, "Result List", "Synchronized", "New Data");
                String str;
                // The message depends on the updated-entities collection. Exactly two entries
                // picks the combined message. Otherwise an entry equal to 1 picks the players
                // message, and anything else picks the results message.
                if(event.getUpdatedEntities().size() == 2){
                    str = getResources().getString(R.string.players_and_results_updated);
                } else if(event.getUpdatedEntities().contains(1)){
                    str = getResources().getString(R.string.players_updated);
                }
                else {
                    str = getResources().getString(R.string.results_updated);
                }
                showSnackbarForNewData(str);
            } else {
                DataAnalysis.logEvent(this, "Result List", "Synchronized", "Nothing");
                showSnackBar(getString(R.string.no_fresh_data_available), R.id.root_layout, Snackbar.LENGTH_SHORT);
            }
        } else {
            DataAnalysis.logEvent(this, "Result List", "Error", "Sync");
            showSnackBar(getString(R.string.operation_error), R.id.root_layout, Snackbar.LENGTH_SHORT);
        }
    }

    /**
     * The snackbar's reload action calls init(), which re-queries the days or the starred list and
     * rebuilds what it shows.
     */
    private void showSnackbarForNewData(String msg) {
        DataAnalysis.logEvent(this, "Result List", "Shown", "Fresh data available");
        showSnackBar(msg, R.id.root_layout, Snackbar.LENGTH_SHORT, R.string.reload, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d(TAG, "Clicked refresh button");
                try {
                    DataAnalysis.logEvent(ResultListActivity.this,
                            "List", "Clicked", "Refresh");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                init();
            }
        });
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Days for the current source, oldest first, so the spinner position follows day order.
        if (id == 1) {
            String selection = "source=?";
            String[] selectionArgs = new String[] {Integer.toString(PrefUtils.getCurrentSource(this))};
            String sortOrder = "day ASC";
            return new CursorLoader(this, MyContentProvider.RESULTS_STATUS_URI,
                    null, selection, selectionArgs, sortOrder);
        } else if (id == LOADER_LIST) {
            // Keeps players that have at least one Starred row with the same pid and this list's
            // id, so a player appears once even if starred twice.
            String selection = "EXISTS (SELECT * FROM Starred s WHERE s.pid = Player.pid AND s.starred_list_id=?)";
            String[] selectionArgs = new String[]{mStarredList._id.toString()};
            return new CursorLoader(this, MyContentProvider.PLAYERS_URI,
                    null, selection, selectionArgs, null);
        } else if (id == LOADER_SEARCH) {
            String selection = null;
            String[] selectionArgs = null;
            String sortOrder = "name ASC";
            return new CursorLoader(this, MyContentProvider.PLAYERS_URI,
                    null, selection, selectionArgs, sortOrder);
        }
        // Any other id gets no loader.
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Results-status cursor: the loop copies entries up to and including the first one marked
        // current and stops there. For example, with days 1 to 5 and day 3 current, the spinner
        // holds days 1 to 3 and position 2 is selected. With none current, all days are copied and
        // position 0 is selected.
        if (loader.getId() == 1) {
            final List<ResultStatus> entities = CupboardFactory.getInstance().withCursor(data).list(ResultStatus.class);

            int pos = 0;
            // If Cupboard could not map every row, the spinner is left as it was.
            if (entities.size() != data.getCount()) {
                return;
            }
            mEntries.clear();
            for (ResultStatus dp : entities) {
                mEntries.add(dp);
                if (dp.current) {
                    pos = entities.indexOf(dp);
                    break;
                }
            }
            mSpinnerActionBarAdapter.notifyDataSetChanged();
            // When this changes the selection, the spinner calls onItemSelected, which loads the
            // pager for that day.
            mSpinner.setSelection(pos);
        }
        else if(loader.getId() == LOADER_LIST){
            final List<Player> entities = CupboardFactory.getInstance().withCursor(data).list(Player.class);
            if(entities.size() != data.getCount()) return;
            updateListData(entities);
        }
    }

    /**
     * Shows the player count and the summed price for the current source. Each price is cut to an
     * int before adding, so 12.7 and 8.4 give 12 + 8 = 20.
     */
    private void updateListData(List<Player> players){
        int playersCount = players.size();
        int totalValue = 0;
        for(Player player : players){
            totalValue += PlayerManager.getPrice(player, CustomApplication.getSource(this)).intValue();
        }
        mTvPlayersCount.setText(Integer.toString(playersCount));
        mTvListValue.setText(Integer.toString(totalValue));
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // ignore
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        Logger.i(TAG, "Spinner: " + String.valueOf(mEntries.get(position)));
        DataAnalysis.logEvent(this, "Result List", "Selected", "Day from spinner");
        // The selected entry becomes the day for the rebuilt pager. teams is refilled just before
        // the tutorial event uses its first element.
        mResultStatus = mEntries.get(position);
        initAdapterWithTeams();
        boolean startResultTutorial = getIntent().getBooleanExtra(ARG_START_RESULTS_TUTORIAL, false);
        if(startResultTutorial) {
            EventBusProvider.getInstance().post(new StartTutorialEvent(teams.get(0)));
        }
        // The results-list tutorial runs only once, because its preference is marked as shown
        // straight after.
        if (PrefUtils.isTutorialPending(this, "pref_tutorial_results_list")) {
            showTutorial();
            PrefUtils.setTutorialAsShown(this, "pref_tutorial_results_list");
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        Logger.i(TAG, "Spinner: nothing selected");
    }

    /**
     * Opens the player screen with the player, the current source and the day carried by the
     * event.
     */
    public void onEvent(PlayerDetailRequestEvent event) {
        Intent intent = new Intent(this, PlayerActivity.class);
        intent.putExtra("player_id", event.getPlayer());
        intent.putExtra("PlayerActivity.Source", CustomApplication.getSource(this));
        intent.putExtra("day", event.getDay());
        startActivity(intent);
    }

    /**
     * Inner class, so getItem reads the activity's mode, starred list and filter at the time each
     * page is created. The day, however, is fixed when the adapter is constructed.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Team> mTeams;
        private ResultStatus mResultStatus;

        public MyPagerAdapter(FragmentManager fm, List<Team> teams, ResultStatus resultStatus) {
            super(fm);
            mTeams = teams;
            mResultStatus = resultStatus;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles come from team names in list order, matching the page order of getItem.
            return mTeams.get(position).team_name;
        }

        @Override
        public int getCount() {
            return mTeams.size();
        }

        @Override
        public Fragment getItem(int position) {
            return ResultsFragment.newInstance(mResultStatus, mTeams.get(position), isModalMode(), mStarredList, mFilter);
        }
    }
}
