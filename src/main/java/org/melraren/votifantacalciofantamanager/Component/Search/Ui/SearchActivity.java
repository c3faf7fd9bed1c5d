/*
 * Runs the player search screen. Each text change or submit goes through handleQuery: under two
 * characters the search loader is destroyed and the list emptied, otherwise loader 0 restarts with
 * a SearchLoader for the intent's day and the current source. Loaded results are grouped into
 * goalkeeper, defender, midfielder and forward sections in mItems, which the adapter chosen by the
 * intent's mode displays. After every load, and whenever STARRED_URI changes while the activity is
 * started, loader 20 rereads the starred players into mStarreds. Row clicks open PlayerActivity,
 * and star clicks on players start StarredService.
 */
package org.melraren.votifantacalciofantamanager.Component.Search.Ui;

import android.app.SearchManager;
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
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nl.qbusict.cupboard.CupboardFactory;

import org.melraren.votifantacalciofantamanager.BaseActivity;
import org.melraren.votifantacalciofantamanager.Component.Search.Loader.SearchLoader;
import org.melraren.votifantacalciofantamanager.Helper.DataAnalysis;
import org.melraren.votifantacalciofantamanager.Manager.PlayerSyncManager;
import org.melraren.votifantacalciofantamanager.Model.Player;
import org.melraren.votifantacalciofantamanager.Model.Result;
import org.melraren.votifantacalciofantamanager.Model.Starred;
import org.melraren.votifantacalciofantamanager.MyContentProvider;
import org.melraren.votifantacalciofantamanager.PlayerActivity;
import org.melraren.votifantacalciofantamanager.PlayerAdapter;
import org.melraren.votifantacalciofantamanager.R;
import org.melraren.votifantacalciofantamanager.ResultAdapter;
import org.melraren.votifantacalciofantamanager.SectionedList.Entry;
import org.melraren.votifantacalciofantamanager.SectionedList.Item;
import org.melraren.votifantacalciofantamanager.SectionedList.Section;
import org.melraren.votifantacalciofantamanager.Service.StarredService;
import org.melraren.votifantacalciofantamanager.Util.Logger;
import org.melraren.votifantacalciofantamanager.Util.PrefUtils;
import org.melraren.votifantacalciofantamanager.ui.UiUtils;

public class SearchActivity extends BaseActivity implements SearchView.OnQueryTextListener,
        LoaderManager.LoaderCallbacks<List<Result>>,
        ResultAdapter.ResultAdapterListener, PlayerAdapter.ResultAdapterListener {

    /**
     * Kept distinct from the search loader's id 0 so the two loaders never replace each other.
     */
    private static final int STARRED_LOADER = 20;
    /**
     * Values of the intent's mode extra; any value other than RESULT_SEARCH_MODE selects the
     * player adapter.
     */
    public static final int PLAYER_SEARCH_MODE = 1;
    public static final int RESULT_SEARCH_MODE = 0;
    /**
     * Queries shorter than this clear the list: "r" shows nothing, while "ro" starts a search.
     */
    private static final int MIN_QUERY_LENGTH = 2;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.list)
    RecyclerView mList;
    private String TAG = SearchActivity.class.getName();
    private SearchView mSearchView;
    private RecyclerView.Adapter mAdapter;
    /**
     * This list and mStarreds are handed to the adapter when it is created. Afterwards they are
     * only cleared and refilled, never reassigned.
     */
    private ArrayList<Item> mItems;
    /**
     * Day from the intent's day extra, 0 when absent. It is used in the search selection, in the
     * loader URI and in player clicks.
     */
    private int mDay;
    private ContentObserver mObserver;
    private LoaderManager.LoaderCallbacks<Cursor> mLoaderCallback;
    private ArrayList<Starred> mStarreds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        mStarreds = new ArrayList<>();
        mItems = new ArrayList<>();
        mDay = getIntent().getIntExtra("day", 0);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_action_arrow_back);
        mList.setLayoutManager(new LinearLayoutManager(this));
        mList.setItemAnimator(new DefaultItemAnimator());
        // The adapter type is fixed for the activity's lifetime; the mode defaults to result
        // search.
        if (getIntent().getIntExtra("mode", RESULT_SEARCH_MODE) == RESULT_SEARCH_MODE)
            mAdapter = new ResultAdapter(this, mItems, mStarreds, false, this, false);
        else
            mAdapter = new PlayerAdapter(this, mItems, mStarreds, false, this, false);
        mList.setAdapter(mAdapter);
        mLoaderCallback = new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                return new CursorLoader(SearchActivity.this, MyContentProvider.STARRED_URI, null,
                        "", null, null);
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

                // The cursor becomes Starred objects that replace mStarreds' contents in place.
                // The whole list is then redrawn so star states update.
                List<Starred> list = CupboardFactory.getInstance().withCursor(data).list(Starred
                        .class);
                mStarreds.clear();
                mStarreds.addAll(list);
                Logger.i(TAG, "Got " + mStarreds.size() + " starred players");
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {

            }
        };
        // The handler runs on the main looper, so onChange and the loader restart happen on the
        // main thread.
        mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                super.onChange(selfChange, uri);
                // Only a change reported for exactly STARRED_URI restarts the starred loader.
                if (uri.equals(MyContentProvider.STARRED_URI))
                    getSupportLoaderManager().restartLoader(STARRED_LOADER, null, mLoaderCallback);
            }
        };
    }

    @Override
    protected void onStart() {
        // Observing only while started, paired with onStop, keeps changes from restarting loaders
        // for a hidden screen.
        getContentResolver().registerContentObserver(MyContentProvider.STARRED_URI, false,
                mObserver);
        super.onStart();
    }

    @Override
    protected void onStop() {
        getContentResolver().unregisterContentObserver(mObserver);
        super.onStop();
    }

    /**
     * Every filter rejects results with a null player, so results that SearchLoader could not bind
     * to a player are never shown. Roles outside 0 to 3 fall into no section.
     */
    private void setResults(List<Result> list) {

        // Roles: 0 goalkeeper, 1 defender, 2 midfielder, 3 forward
        final int source = PrefUtils.getCurrentSource(this);
        // Collections2.filter returns live filtered views of list, and addToItems walks them right
        // away.
        Collection<Result> goalkeepers = Collections2.filter(list, new Predicate<Result>() {
            @Override
            public boolean apply(Result input) {
                if (input.player == null) return false;
                return PlayerSyncManager.getRole(input.player, source) == 0;
            }
        });

        Collection<Result> defensors = Collections2.filter(list, new Predicate<Result>() {
            @Override
            public boolean apply(Result input) {
                if (input.player == null) return false;
                return PlayerSyncManager.getRole(input.player, source) == 1;
            }
        });

        Collection<Result> midfielders = Collections2.filter(list, new Predicate<Result>() {
            @Override
            public boolean apply(Result input) {
                if (input.player == null) return false;
                return PlayerSyncManager.getRole(input.player, source) == 2;
            }
        });

        Collection<Result> forwarders = Collections2.filter(list, new Predicate<Result>() {
            @Override
            public boolean apply(Result input) {
                if (input.player == null) return false;
                return PlayerSyncManager.getRole(input.player, source) == 3;
            }
        });
        // The items are rebuilt from scratch in a fixed section order, then the adapter redraws
        // everything.
        mItems.clear();

        addToItems(goalkeepers, getString(R.string.goalkeepers));
        addToItems(defensors, getString(R.string.defensors));
        addToItems(midfielders, getString(R.string.midfielders));
        addToItems(forwarders, getString(R.string.forwarders));
        mAdapter.notifyDataSetChanged();
    }

    /**
     * An empty role adds no header. Example: one goalkeeper and two forwards give Section, Entry,
     * Section, Entry, Entry.
     */
    private void addToItems(Collection<Result> list, String text) {
        if (list.size() > 0) {
            Section section = new Section();
            section.setText(text);
            mItems.add(section);
            for (Result result : list) {
                Entry entry = new Entry();
                entry.setObject(result);
                mItems.add(entry);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        mSearchView = (SearchView) item.getActionView();
        mSearchView.setQueryHint(getResources().getString(R.string.search_hint_player));
        // Expanded from the start so the user can type immediately.
        mSearchView.setIconified(false);
        mSearchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's back arrow arrives as android.R.id.home and closes the search.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Both query callbacks route to handleQuery, so a submit reruns the current query.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        Logger.i(TAG, "Query text submitted is: " + query);
        handleQuery(query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        Logger.i(TAG, "Query text is: " + query);
        handleQuery(query);
        return true;
    }

    public void handleQuery(String query) {
        if (query.length() < MIN_QUERY_LENGTH) {
            // A search still running must not fill the cleared list later.
            getSupportLoaderManager().destroyLoader(0);
            setResults(new ArrayList<Result>());
        } else {
            Bundle b = new Bundle();
            b.putString("query", query);
            // restartLoader drops the previous search loader, so only the latest query's results
            // reach onLoadFinished.
            getSupportLoaderManager().restartLoader(0, b, this);
        }
    }

    @Override
    public Loader<List<Result>> onCreateLoader(int id, Bundle args) {

        // Example: day 3, source 1 and query "ros" give the arguments 3, 1 and %ros%. The EXISTS
        // subquery keeps only results whose player name contains the text.
        String query = args.getString("query");
        TextUtils.isEmpty(query);
        String[] selectionArgs = new String[]{Integer.toString(mDay),
                Integer.toString(PrefUtils.getCurrentSource(this)), "%" + query + "%"};
        // The query is also passed as the loader's like text, which the loader uses to find
        // matching players without a result for the day.
        return new SearchLoader(this, "day=? AND " +
                "source=? AND EXISTS (SELECT * FROM Player p " +
                "WHERE " +
                "p" + ".pid" +
                " = Result.pid AND p.name LIKE ?)", selectionArgs, mDay, query);
    }

    @Override
    public void onLoadFinished(Loader<List<Result>> loader, List<Result> data) {
        Logger.i(TAG, "Got " + data.size() + " results");
        setResults(data);
        // Starred players are reread after each search so the new rows show current star states.
        getSupportLoaderManager().restartLoader(STARRED_LOADER, null, mLoaderCallback);
    }

    @Override
    public void onLoaderReset(Loader<List<Result>> loader) {

    }

    @Override
    public void onFullRowClick(Result result) {
        DataAnalysis.logEvent(this, "Search", "Clicked", "Player");
        Intent i = new Intent(this, PlayerActivity.class);
        // The result's source and day go with the player, so the player page gets the values of
        // this row.
        i.putExtra("player_id", result.player);
        i.putExtra("PlayerActivity.Source", result.source);
        i.putExtra("day", result.day);
        startActivity(i);
    }

    @Override
    protected void onNewIntent(Intent intent) {

        // Get the intent, verify the action and get the query
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            // Passing true sends the query through onQueryTextSubmit and handleQuery, just like
            // typed text.
            mSearchView.setQuery(query, true);
            mSearchView.clearFocus();
        }
        super.onNewIntent(intent);
    }

    @Override
    public void onFullRowClick(Player player) {

        // Players marked out are refused with a toast before any analytics event or navigation.
        if (player.out) {
            Toast.makeText(this, R.string.player_is_out, Toast.LENGTH_SHORT).show();
            return;
        }
        DataAnalysis.logEvent(this, "Players", "Clicked", "Player");
        Logger.d(TAG, "Full row clicked for player: " + player.name +
                " (" + player.pid + ") and source ");
        Intent i = new Intent(this, PlayerActivity.class);
        // No source extra is sent here, unlike result rows.
        i.putExtra("player_id", player);
        // The searched day; result rows pass result.day.
        i.putExtra("day", mDay);
        startActivity(i);
    }

    @Override
    public void onStarClick(Player player) {
        // The star toggle itself is left to StarredService. This activity refreshes stars only
        // through the STARRED_URI observer and after searches.
        if (player.out) {
            Toast.makeText(this, R.string.player_is_out, Toast.LENGTH_SHORT).show();
            return;
        }
        DataAnalysis.logEvent(this, "Players", "Clicked", "Star");
        Logger.d(TAG, "Star clicked for player: " + player.name +
                " (" + player.pid + ") and source ");
        Intent i = new Intent(this,
                StarredService.class);
        i.putExtra("caller", BaseActivity.TAG);
        i.putExtra("player", player);
        startService(i);
    }

    @Override
    public void onInjuredClick(Player player) {
        // The dialog appears only for injured players with a non-empty reason; otherwise the tap
        // does nothing.
        if (player.injured && !TextUtils.isEmpty(player.injury_reason))
            UiUtils.getDefaultDialog(this).title(player.name).content(player.injury_reason)
                    .autoDismiss(true)
                    .cancelable(true).positiveText(R.string.dialog_close).show();
    }

    @Override
    public void onStarClick(Result result) {

    }

    @Override
    public void onMenuClick(Result result) {

    }
}
