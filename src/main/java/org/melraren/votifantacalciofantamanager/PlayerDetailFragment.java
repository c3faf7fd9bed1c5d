/*
 * Shows one player's detail screen: a header with name, role, team abbreviation and price, then
 * tabbed pages fed by a cursor loader over the results table. A second loader, id 1, reads the
 * starred table to set the star icon, and a content observer reloads it on change. Tapping the
 * star hands the player to StarredService. Replies come back as StarredEvents on the event bus,
 * filtered by caller id, and may open list-creation or management dialogs; a later
 * StarredListDialogEvent persists a new list and calls the service again with force_add. Arguments
 * must come from newInstance, since onViewCreated reads the player, day and dual-pane flag from
 * them.
 */
package org.melraren.votifantacalciofantamanager;

import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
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

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import org.melraren.votifantacalciofantamanager.Dialog.StarredListCreationDialogFragment;
import org.melraren.votifantacalciofantamanager.Dialog.StarredManagementDialog;
import org.melraren.votifantacalciofantamanager.EventBus.AdRequestEvent;
import org.melraren.votifantacalciofantamanager.EventBus.EventBusProvider;
import org.melraren.votifantacalciofantamanager.EventBus.StarredEvent;
import org.melraren.votifantacalciofantamanager.EventBus.StarredListDialogEvent;
import org.melraren.votifantacalciofantamanager.Manager.StarredListSyncManager;
import org.melraren.votifantacalciofantamanager.Model.Player;
import org.melraren.votifantacalciofantamanager.Model.Result;
import org.melraren.votifantacalciofantamanager.Model.StarredList;
import org.melraren.votifantacalciofantamanager.Service.StarredService;
import org.melraren.votifantacalciofantamanager.Util.Logger;
import org.melraren.votifantacalciofantamanager.Util.PrefUtils;
import org.melraren.votifantacalciofantamanager.ui.UiUtils;

public class PlayerDetailFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    public static final String PLAYER_ID = "PlayerActivity.PlayerId";
    public static final String SOURCE = "PlayerActivity.Source";
    public static final String DAY = "day";
    public static final String TAG = PlayerDetailFragment.class.getSimpleName();
    public static final String ARG_PLAYER = "player_id";
    public static final String ARG_SOURCE = "source";
    private static final String ARG_IS_DUAL_PANE = "arg_is_dual_pane";

    /**
     * Filled by ButterKnife.bind in onCreateView and nulled again by the binding's unbind, so
     * these are only usable while the view exists.
     */
    @BindView(R.id.textViewPlayerName) TextView mTextViewPlayerName;
    @BindView(R.id.textViewPlayerData) TextView mTextViewPlayerData;
    @BindView(R.id.tv_empty) TextView mTvEmpty;
    @BindView(R.id.pager) ViewPager mViewPager;
    @BindView(R.id.tabs) TabLayout mTabs;
    @BindView(R.id.toolbar) Toolbar mToolbar;

    private Player mPlayer;
    /**
     * Read from preferences, not from arguments, so it follows the current source setting at view
     * creation. It picks the role label, the query source and whether the playmaker mark shows.
     */
    private int mSource;
    /**
     * Falls back to 0 when the arguments carry no day, and is passed on to the first tab.
     */
    private int mDay;
    private boolean mIsStarred = false;
    private boolean mIsDualPane;
    /**
     * Stays null until onCreateOptionsMenu runs, which only happens in single pane; setStarred
     * skips the icon while it is null.
     */
    private MenuItem mMenuStar;
    private ContentObserver mObserver;
    /**
     * Holds this caller's last StarredEvent unless it was an add or a remove;
     * onEvent(StarredListDialogEvent) acts only while it is non-null.
     */
    private StarredEvent lastStarredEvent;

    /**
     * Only the player, day and dual-pane flag go into the arguments; the source is read later from
     * preferences.
     */
    public static PlayerDetailFragment newInstance(Player player,
                                                   int day,
                                                   boolean isDualPane) {
        PlayerDetailFragment f = new PlayerDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PLAYER, player);
        args.putInt(DAY, day);
        args.putBoolean(ARG_IS_DUAL_PANE, isDualPane);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so bus events reach this fragment between onStart and
        // onStop.
        EventBusProvider.registerSticky(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mObserver != null) {
            // Stops starred reloads while the fragment is not started.
            getParentActivity().getContentResolver().unregisterContentObserver(mObserver);
        }
        EventBusProvider.unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A fragment replaced before it started never stops: its observer goes with its view.
        if (mObserver != null) {
            getParentActivity().getContentResolver().unregisterContentObserver(mObserver);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_player_detail, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    private AppCompatActivity getParentActivity() {
        // Casts the host, so any host that is not an AppCompatActivity throws a ClassCastException
        // here.
        return ((AppCompatActivity)getActivity());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The toolbar from this fragment's layout becomes the activity's action bar, so the most
        // recently created detail view owns it.
        getParentActivity().setSupportActionBar(mToolbar);
        getParentActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mPlayer = getArguments().getParcelable(ARG_PLAYER);
        mSource = PrefUtils.getCurrentSource(getParentActivity());
        mDay = getArguments().getInt(DAY, 0);
        mIsDualPane = getArguments().getBoolean(ARG_IS_DUAL_PANE);
        // Without an options menu, mMenuStar stays null and the star cannot be toggled from this
        // fragment.
        if (!mIsDualPane) {
            setHasOptionsMenu(true);
        }
        // Only a PlayerActivity host is finished; in any other host the view stays up with an
        // empty header and no loaders or observer.
        if (mPlayer == null) {
            Toast.makeText(getParentActivity(), R.string.player_not_found, Toast.LENGTH_LONG).show();
            if (getParentActivity() instanceof PlayerActivity) {
                getParentActivity().finish();
            }
            return;
        }
        mTextViewPlayerName.setText(UiUtils.ucfirst(mPlayer.name));
        // " (T)" is added only when the preference is on, the source is SOURCE_GS and the player
        // is flagged playmaker.
        if (PrefUtils.showPlaymaker(getActivity()) && mSource == Result.SOURCE_GS && mPlayer.playmaker) {
            mTextViewPlayerName.append(" (T)");
        }
        // Joins, with middle dots, the full role label (FG or GS role by source), the first three
        // characters of the team name, the price for the current source and the money suffix. The
        // team name must have at least three characters, or substring throws.
        mTextViewPlayerData.setText(getString(Player.getRoleLabel(
                        mSource == Result.SOURCE_FG ?
                                mPlayer.role_fg :
                                mPlayer.role_gs, Player.ROLE_FULL)
                ).concat(" \u00b7 ")
                .concat(mPlayer.team_name.substring(0, 3))
                .concat(" \u00b7 ")
                .concat(Player.getPrice(mPlayer, PrefUtils.getCurrentSource(getParentActivity()))
                        .toString())
                .concat(getString(R.string.fantamoney_short)));
        // The results loader is restarted only on first creation. When the state is being
        // restored, the kept loader is handed to this new fragment.
        if (savedInstanceState == null) {
            init();
        } else {
            getParentActivity().getSupportLoaderManager().initLoader(0, null, this);
        }
        // Asks for a player-detail ad each time the view is created.
        EventBusProvider.getInstance().post(new AdRequestEvent(AdRequestEvent.TYPE_PLAYER_DETAIL));
        // Bound to the main looper, so onChange and the loader restart it triggers run on the UI
        // thread.
        mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                startStarredLoader();
            }
        };
        // First load of the starred state; this call also registers the observer.
        startStarredLoader();
    }

    private void init() {
        Bundle args;
        args = new Bundle();
        args.putString("selection", "pid = ? AND source = ?");
        args.putStringArray("selection_args", new String[] {
                mPlayer.pid.toString(),
                Integer.toString(mSource)
        });
        // Id 0 is the results loader; restartLoader drops any earlier one, so the results are
        // queried again for the current player and source.
        getParentActivity().getSupportLoaderManager().restartLoader(0, args, this);
    }

    /**
     * restartLoader with id 1 replaces any earlier starred loader, so repeated changes reload
     * rather than stack, and the observer is registered once however often this runs. The cursor
     * being non-empty is the only test for starred.
     */
    private void startStarredLoader() {
        getParentActivity().getSupportLoaderManager().restartLoader(1, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                return new CursorLoader(getParentActivity(),
                        MyContentProvider.STARRED_URI,
                        null,
                        "pid=?",
                        new String[] {
                                mPlayer.pid.toString()
                        }, 
                        null);
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                // A null or empty cursor counts as not starred.
                mIsStarred = (data != null && data.getCount() > 0);
                setStarred();
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {

            }
        });
        getParentActivity().getContentResolver().unregisterContentObserver(mObserver);
        // With notifyForDescendants false, only changes notified on exactly STARRED_URI trigger a
        // reload.
        getParentActivity().getContentResolver().registerContentObserver(MyContentProvider.STARRED_URI, false, mObserver);
    }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.player_activity, menu);
    // Clears the activity title so the toolbar shows no label next to the header views.
    getParentActivity().setTitle("");
    mMenuStar = menu.findItem(R.id.menu_create);
    // Applies a starred state that may have loaded before the menu existed.
    setStarred();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.menu_create:
            Logger.d(TAG, "Star clicked for player: " + mPlayer);
            Intent intent = new Intent(getParentActivity(), StarredService.class);
            // The caller id lets onEventMainThread ignore replies meant for other screens; every
            // instance sends the same TAG.
            intent.putExtra("caller", getCallerId());
            intent.putExtra("player", mPlayer);
            // The icon is not changed here; it changes only when the starred loader delivers a new
            // result.
            getParentActivity().startService(intent);
        return true;
        case android.R.id.home:
            // Up finishes the host activity instead of navigating to a parent screen.
            getParentActivity().finish();
            return true;
    }
    return super.onOptionsItemSelected(item);
  }

  private void setStarred() {
    if (mMenuStar == null) {
        return;
    }
    if (mIsStarred) {
        mMenuStar.setIcon(R.drawable.ic_action_toggle_star_active);
    } else {
        mMenuStar.setIcon(R.drawable.ic_action_toggle_star);
    }
  }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Keeps only played rows for this player and source, newest day first. "LIMIT 2" rides in
        // the sort clause, so at most two rows come back. Only their count is used, to decide on
        // the trend tab.
        CursorLoader cursorLoader = new CursorLoader(getParentActivity(),
                MyContentProvider.RESULTS_URI,
                null,
                "pid=? AND played=1 AND source=?",
                new String[] {
                mPlayer.pid.toString(),
                Integer.toString(mSource)
            },
                "day DESC LIMIT 2");
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor results) {
        // A null or empty cursor hides the pager and tabs and shows the empty text.
        if (results == null || results.getCount() == 0) {
            mTvEmpty.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);
            mTabs.setVisibility(View.GONE);
        } else {
            mTvEmpty.setVisibility(View.GONE);
            mViewPager.setVisibility(View.VISIBLE);
            mTabs.setVisibility(View.VISIBLE);
            ArrayList<String> tabs = new ArrayList<>();
            // The title order must match the positions in getItem, 0 to 3. Only the first two
            // titles are uppercased.
            tabs.add(getString(R.string.results).toUpperCase());
            tabs.add(getString(R.string.player_stats_last_n_days).toUpperCase());
            tabs.add(getString(R.string.player_stats));
            // The trend tab needs at least two played days. With one day the count is 3, so
            // position 3 is never requested.
            if (results.getCount() > 1) {
                tabs.add(getString(R.string.player_result_trend));
            }
            // A new adapter on the child fragment manager is built on every load, replacing the
            // earlier pages.
            PagerAdapter adapter = new PagerAdapter(getChildFragmentManager(), tabs);
            mViewPager.setAdapter(adapter);
            mTabs.setupWithViewPager(mViewPager);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    public void onEvent(final StarredListDialogEvent event) {
        if (lastStarredEvent != null) {
            // The new list is created from the dialog text and then persisted; a null from persist
            // is treated as failure.
            StarredList starredList = StarredListSyncManager.create(event.getText());
            starredList = StarredListSyncManager.persist(getParentActivity(), starredList);
            if (starredList == null) {
                Toast.makeText(getParentActivity(), R.string.operation_error, Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(getParentActivity(), StarredService.class);
                ArrayList<StarredList> starredLists = new ArrayList<>();
                starredLists.add(starredList);
                intent.putExtra("starred_list", starredLists);
                // The player comes from the dialog event, not from mPlayer.
                intent.putExtra("player", event.getPlayer());
                intent.putExtra("caller", getCallerId());
                intent.putExtra("force_add", true);
                getParentActivity().startService(intent);
            }
        }
    }

    public void onEventMainThread(StarredEvent event) {
        // The event's caller must be non-null, or equals throws.
        if (!event.getCaller().equals(getCallerId())) {
            return;
        }
        // Set first, then cleared for added and removed. It stays set after failed, no-lists,
        // manage-lists or unknown types, which enables the dialog handler.
        lastStarredEvent = event;
        if (event.getType() == StarredEvent.TYPE_ADDED) {
            lastStarredEvent = null;
            Toast.makeText(getParentActivity(), getString(R.string.star_success), Toast.LENGTH_SHORT).show();
        } else if (event.getType() == StarredEvent.TYPE_REMOVED) {
            lastStarredEvent = null;
            Toast.makeText(getParentActivity(), getString(R.string.star_removed), Toast.LENGTH_SHORT).show();
        } else if (event.getType() == StarredEvent.TYPE_FAILED) {
            Toast.makeText(getParentActivity(), getString(R.string.operation_error), Toast.LENGTH_SHORT).show();
        } else if (event.getType() == StarredEvent.TYPE_NO_LISTS) {
            // With no lists yet, a creation dialog opens for mPlayer; its text comes back as a
            // StarredListDialogEvent.
            StarredListCreationDialogFragment f = StarredListCreationDialogFragment.newInstance(mPlayer);
            f.show(getParentActivity().getSupportFragmentManager(), StarredListCreationDialogFragment.TAG);
        } else if (event.getType() == StarredEvent.TYPE_MANAGE_LISTS) {
            // The raw casts need the event's collections to be ArrayLists, or a ClassCastException
            // follows.
            StarredManagementDialog.newInstance(event.getPlayer(),
                    (ArrayList) event.getStarred(),
                    (ArrayList) event.getFreeLists(),
                    getCallerId())
                    .show(getParentActivity().getSupportFragmentManager(), StarredManagementDialog.TAG);
        }
    }

    private String getCallerId() {
        // The same value for every instance.
        return TAG;
    }

    /**
     * Non-static, so getItem reads mPlayer, mDay and mSource from the enclosing fragment whenever
     * a page is built.
     */
    class PagerAdapter extends FragmentStatePagerAdapter {
        ArrayList<String> mTitles;

        public PagerAdapter(FragmentManager fm, ArrayList<String> titles) {
            super(fm);
            mTitles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return LastDayResultFragment.newInstance(mPlayer, mDay, false);
                case 1:
                    return PlayerSeasonStatsFragment.newInstance(mPlayer, 5);
                case 2:
                    return PlayerSeasonStatsFragment.newInstance(mPlayer, PlayerSeasonStatsFragment.TYPE_FULL);
                case 3:
                    return ResultTrendFragment.newInstance(mPlayer, mSource);
                default:
                    return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles.get(position);
        }

        @Override
        public int getCount() {
            // The count is the number of titles, 3 or 4, so getItem is asked only for positions
            // that have a tab.
            return mTitles.size();
        }
    }
}
