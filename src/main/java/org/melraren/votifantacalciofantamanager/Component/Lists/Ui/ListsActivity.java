/*
 * Shows the user's starred lists in a toolbar spinner and, for the selected list, its player
 * count, total price and two tabbed pages. Two cursor loaders drive the screen. LOADER_LISTS fills
 * the spinner with every list, and choosing a list restarts LOADER_LIST, which loads that list's
 * players and sums their prices. A content observer, registered only between onStart and onStop,
 * restarts the matching loader when lists or memberships change. Dialog events from the event bus
 * create or rename lists, and menu actions open dialogs, start a removal service or open a player
 * picker.
 */
package org.melraren.votifantacalciofantamanager.Component.Lists.Ui;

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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import nl.qbusict.cupboard.CupboardFactory;

import org.melraren.votifantacalciofantamanager.BaseActivity;
import org.melraren.votifantacalciofantamanager.Component.Lists.Adapter.SpinnerAdapter;
import org.melraren.votifantacalciofantamanager.Component.Lists.Service.StarredListService;
import org.melraren.votifantacalciofantamanager.Component.Stats.Ui.StarredListRenameDialogFragment;
import org.melraren.votifantacalciofantamanager.CustomApplication;
import org.melraren.votifantacalciofantamanager.Dialog.StarredListCreationDialogFragment;
import org.melraren.votifantacalciofantamanager.EventBus.EventBusProvider;
import org.melraren.votifantacalciofantamanager.EventBus.StarredListDialogEvent;
import org.melraren.votifantacalciofantamanager.Helper.DataAnalysis;
import org.melraren.votifantacalciofantamanager.Manager.PlayerManager;
import org.melraren.votifantacalciofantamanager.Manager.StarredListSyncManager;
import org.melraren.votifantacalciofantamanager.Model.Player;
import org.melraren.votifantacalciofantamanager.Model.StarredList;
import org.melraren.votifantacalciofantamanager.MyContentProvider;
import org.melraren.votifantacalciofantamanager.PlayersListActivity;
import org.melraren.votifantacalciofantamanager.R;
import org.melraren.votifantacalciofantamanager.ResultListActivity;
import org.melraren.votifantacalciofantamanager.Util.Logger;
import org.melraren.votifantacalciofantamanager.Util.PrefUtils;
import org.melraren.votifantacalciofantamanager.ui.UiUtils;

public class ListsActivity extends BaseActivity implements AdapterView.OnItemSelectedListener,
        LoaderManager.LoaderCallbacks<Cursor> {

    private static final String TAG = ListsActivity.class.getName();

    /**
     * The two loader ids must differ because onCreateLoader and onLoadFinished choose their branch
     * by id alone.
     */
    private static final int LOADER_LIST = 11;
    private static final int LOADER_LISTS = 10;
    /**
     * Request code that addPlayers passes to startActivityForResult when it opens
     * ResultListActivity.
     */
    private static final int REQUEST_CODE_ADD_PLAYERS = 4000;
    /**
     * Intent extra that, when true, opens the player picker once, right after the selected list's
     * players have loaded for the first time.
     */
    public static final String ARG_ADD_PLAYERS = "arg_add_players";

    /**
     * Backing list of the spinner adapter. It is cleared and refilled in place on each lists load,
     * so positions reported by onItemSelected index straight into it.
     */
    private ArrayList<StarredList> mLists;
    private ContentObserver mObserver;
    
    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.spinner_nav) Spinner mSpinner;
    @BindView(R.id.tv_list_players_count) TextView mTvPlayersCount;
    @BindView(R.id.tv_list_value) TextView mTvListValue;
    @BindView(R.id.ll_list_header) LinearLayout mLlListHeader;
    @BindView(R.id.pager) ViewPager mPager;
    @BindView(R.id.tabs) TabLayout mTabs;

    /**
     * One-shot flag copied from ARG_ADD_PLAYERS; onLoadFinished clears it before acting on it.
     */
    private boolean mAddPlayers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing 0 for both resources disables the window transition animation for this activity.
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_lists);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_action_navigation_menu);

        mLists = new ArrayList<>();
        setupNavigationDrawer();
        setSelected(1);

        // The handler is bound to the main looper, so onChange runs on the main thread, where
        // loader restarts and view updates belong.
        mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {

            @Override
            public void onChange(boolean selfChange, Uri uri) {
                super.onChange(selfChange, uri);
                // The URIs are matched exactly. A change to list membership reloads the players of
                // the selected list, if any, and a change to the lists themselves reloads the
                // spinner.
                if (uri.equals(MyContentProvider.STARRED_URI)) {
                    // LOADER_LIST is guarded because onCreateLoader dereferences
                    // getCurrentList()._id, which would fail before any list is selected.
                    if (getCurrentList() != null) {
                        getSupportLoaderManager().restartLoader(LOADER_LIST, null, ListsActivity.this);
                    }
                } else if (uri.equals(MyContentProvider.STARRED_LISTS_URI)) {
                    getSupportLoaderManager().restartLoader(LOADER_LISTS, null, ListsActivity.this);
                }
            }

        };
        // Only the lists are loaded here; the players load follows once onLoadFinished fills the
        // spinner and a list becomes selected.
        getSupportLoaderManager().restartLoader(LOADER_LISTS, null, this);

        mAddPlayers = getIntent().getBooleanExtra(ARG_ADD_PLAYERS, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The title is hidden because the spinner in the toolbar shows the current list name
        // instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getMenuInflater().inflate(R.menu.menu_lists, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                DataAnalysis.logEvent(this, "Results List", "Clicked", "Home");
                openDrawer();
                break;
            case R.id.menu_add_list:
                StarredListCreationDialogFragment.newInstance()
                        .show(getSupportFragmentManager(), StarredListCreationDialogFragment.TAG);
                break;
            case R.id.menu_edit_name:
                DataAnalysis.logEvent(this, "Results List", "Clicked", "Edit List Name");
                // getCurrentList is null until the lists have loaded and the spinner has a
                // selection, so there is nothing to rename yet.
                if (getCurrentList() == null) return true;

                StarredListRenameDialogFragment.newInstance(getCurrentList())
                        .show(getSupportFragmentManager(), StarredListRenameDialogFragment.TAG);
                break;
            case R.id.menu_add_players:
                addPlayers();
                break;
            case R.id.menu_remove:
                DataAnalysis.logEvent(this, "Results List", "Clicked", "Remove List");
                if (getCurrentList() == null) return true;

                UiUtils.getDefaultDialog(this).title(getString(R.string.dialog_list_remove_title))
                        .content(getString(R.string.dialog_list_players_remove_title))
                        .negativeText(getString(R.string.dialog_abort))
                        .onNegative((dialog, which) -> {
                            DataAnalysis.logEvent(this, "Results List", "Clicked", "Abort Delete");
                        })
                        .positiveText(getString(R.string.remove))
                        .onPositive((dialog, which) -> {
                            DataAnalysis.logEvent(this, "Results List", "Clicked", "Confirm Delete");
                            // Removal is handed to StarredListService with the "action_remove"
                            // action and the selected list as the "starred_list" extra.
                            Intent i = new Intent(this, StarredListService.class);
                            i.setAction("action_remove");
                            i.putExtra("starred_list", getCurrentList());
                            startService(i);
                        })
                        .show();
                break;
            case R.id.menu_guide:
                DataAnalysis.logEvent(this, "Results List", "Clicked", "Guide");
                showTutorial();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    private void addPlayers() {
        DataAnalysis.logEvent(this, "Results List", "Clicked", "Add Players");
        // In pre-season this activity hands over to the full players screen and finishes.
        // Otherwise it opens ResultListActivity in modal mode for the current list and waits for a
        // result.
        if (CustomApplication.preSeason) {
            startActivity(new Intent(this, PlayersListActivity.class));
            finish();
        } else {
            Intent intent = new Intent(this, ResultListActivity.class);
            intent.putExtra("arg_modal_mode", true);
            intent.putExtra("arg_starred_list", getCurrentList());
            intent.putExtra("ResultListActivity.ResultStatus", CustomApplication.resultStatus);
            startActivityForResult(intent, REQUEST_CODE_ADD_PLAYERS);
        }
    }

    /**
     * The tutorial step currently consists only of logging the analytics event.
     */
    public void showTutorial() {
        DataAnalysis.logEvent(this, "List", "Showed", "Tutorial");
    }

    /**
     * The cast holds because the spinner adapter is always built from mLists of StarredList. The
     * result is null when the spinner has no selection.
     */
    private StarredList getCurrentList() {
        return (StarredList) mSpinner.getSelectedItem();
    }

    @Override
    protected void onStart() {
        EventBusProvider.register(this);
        // The observer is unregistered while the activity is stopped, so the players are reloaded
        // here to pick up membership changes made meanwhile.
        if (getCurrentList() != null) {
            getSupportLoaderManager().restartLoader(LOADER_LIST, null, this);
        }
        // With notifyForDescendants false, only these exact URIs trigger onChange, which matches
        // the equals checks there.
        getContentResolver()
                .registerContentObserver(MyContentProvider.STARRED_LISTS_URI, false, mObserver);
        getContentResolver()
                .registerContentObserver(MyContentProvider.STARRED_URI, false, mObserver);
        super.onStart();
    }

    @Override
    protected void onStop() {
        EventBusProvider.unregister(this);
        // A single unregister call removes the observer from both URIs it was registered for.
        getContentResolver().unregisterContentObserver(mObserver);
        super.onStop();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        DataAnalysis.logEvent(this, "Results List", "Clicked", "List from spinner");
        // A restart is needed rather than reuse, because the query binds the id of the list that
        // is selected now.
        getSupportLoaderManager().restartLoader(LOADER_LIST, null, this);
        // Stamping the view date makes this list sort first the next time the lists load, since
        // they are ordered by lastViewedAt descending.
        StarredListSyncManager.updateLastViewedDate(this, mLists.get(position));

        // A fresh adapter is set on each selection so both pages are rebuilt; getItem reads
        // getCurrentList, so old fragments would still show the previous list.
        mPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        mTabs.setupWithViewPager(mPager);

        // The tutorial flag is marked as shown right away, so the tutorial runs at most once.
        if (PrefUtils.isTutorialPending(this, "pref_tutorial_favourite_lists")) {
            showTutorial();
            PrefUtils.setTutorialAsShown(this, "pref_tutorial_favourite_lists");
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        if (id == LOADER_LISTS) {
            return new CursorLoader(this, MyContentProvider.STARRED_LISTS_URI, null, null, null,
                    "lastViewedAt DESC, name ASC");
        } else if (id == LOADER_LIST) {
            // Selects players that have a row in Starred with their pid and the selected list id.
            // For example, a list with _id 3 and rows pairing pids 10 and 12 with list 3 yields
            // those two players.
            return new CursorLoader(this, MyContentProvider.PLAYERS_URI, null,
                    "EXISTS (SELECT * FROM Starred s WHERE s.pid = Player.pid AND s.starred_list_id=?)",
                    new String[] { getCurrentList()._id.toString() }, null);

        } return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        if (loader.getId() == LOADER_LISTS) {
            List<StarredList> list =
                    CupboardFactory.getInstance().withCursor(cursor).list(StarredList.class);
            // If Cupboard mapped fewer rows than the cursor holds, the result is ignored and the
            // current display is left as it is.
            if (list.size() != cursor.getCount()) return;
            // With no lists at all, the screen has nothing to show, so it forwards to list
            // creation and finishes.
            if (list.size() == 0) {
                startActivity(new Intent(this, ListCreationActivity.class));
                finish();
                return;
            }
            mTabs.setVisibility(View.VISIBLE);
            mPager.setVisibility(View.VISIBLE);
            mLlListHeader.setVisibility(View.VISIBLE);
            mLists.clear();
            mLists.addAll(list);
            SpinnerAdapter adapter = new SpinnerAdapter(this, R.layout.list_spinner, mLists);
            mSpinner.setAdapter(adapter);
            // Position 0 is the most recently viewed list because of the "lastViewedAt DESC, name
            // ASC" sort.
            mSpinner.setSelection(0);
            mSpinner.setOnItemSelectedListener(this);
        } else if (loader.getId() == LOADER_LIST) {
            List<Player> players = CupboardFactory.getInstance().withCursor(cursor).list(Player.class);
            if (players.size() != cursor.getCount()) return;
            // Each price is truncated by intValue before it is summed. For example, prices of 12.7
            // and 8.4 from the current source give 12 + 8 = 20, not 21.
            int totalValue = 0;
            int playersCount = players.size();
            for (Player player : players) {
                totalValue += PlayerManager
                        .getPrice(player, PrefUtils.getCurrentSource(this)).intValue();
            }
            mTvPlayersCount.setText(Integer.toString(playersCount));
            mTvListValue.setText(Integer.toString(totalValue));

            // The flag is reset before addPlayers runs, so later reloads of the same list do not
            // reopen the picker.
            if (mAddPlayers) {
                mAddPlayers = false;
                addPlayers();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Handles list creation and rename events posted by the list dialogs.
     */
    @Override
    public void onEvent(StarredListDialogEvent event) {
        String listName = event.getText();
        Logger.i(TAG, "New list name " + listName);
        // An empty name is rejected for both creation and rename, and the method returns before
        // touching any data.
        if (listName.length() == 0) {
            Logger.e(TAG, "Empty name given to rename the list");
            return;
        }

        // Action 1 creates a new list; every other action value renames the list selected in the
        // spinner.
        if (event.getAction() == 1) {
            StarredList list = StarredListSyncManager.create(event.getText());
            StarredList starredList = StarredListSyncManager.persist(this, list);
            // A positive _id returned by persist is taken as proof that the row was stored.
            if (starredList._id > 0) {
                Logger.i(TAG, "Successfully created a list.");
                try {
                    DataAnalysis.logEvent(this, "Starred List", "Created", "New List");
                    showSnackBar(getString(R.string.list_created), R.id.root_layout, Snackbar.LENGTH_SHORT);
                    // The lists loader is restarted here explicitly so the new list appears in the
                    // spinner.
                    getSupportLoaderManager().restartLoader(LOADER_LISTS, null, this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {

            // The rename changes the spinner's own StarredList object in place and then writes all
            // of its fields back to the row whose _id matches.
            StarredList list = (StarredList) mSpinner.getSelectedItem();
            list.name = listName;
            CupboardFactory.getInstance()
                    .withContext(this)
                    .update(MyContentProvider.STARRED_LISTS_URI,
                            CupboardFactory.getInstance().withEntity(StarredList.class).toContentValues(list),
                            "_id=?",
                            list._id.toString());
        }
    }

    /**
     * Provides exactly two pages for the selected list: its players' results and its fixtures.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return ListsResultsFragment.newInstance(getCurrentList());
                case 1:
                    return FixturesFragment.newInstance(getCurrentList());
            }
            // getCount is 2, so only positions 0 and 1 are ever requested and this null is not
            // reached in practice.
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0: return getString(R.string.players);
                case 1: return getString(R.string.fixtures);
            } Logger.e(TAG, "No case found inside viewpager");
            return "";
        }
    }
}
