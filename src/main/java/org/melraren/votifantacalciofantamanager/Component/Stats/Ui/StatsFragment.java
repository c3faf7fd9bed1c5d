/*
 * Shows one ranking of player statistics, chosen by a type argument that selects the remote path a
 * StatsLoader fetches from (loader id 0). Once results arrive, a second loader (id 1) queries the
 * starred content provider for the loaded player ids and also reloads all starred lists, filling
 * lists shared with the adapter in place. Between onStart and onStop a content observer reruns
 * that starred query whenever the starred URI changes. Star clicks start StarredService tagged
 * with a per-type caller id, and replies come back as StarredEvents filtered by that id, which
 * show toasts or open list creation and management dialogs. A StarredListDialogEvent received
 * while a starred reply is pending creates the named list and asks the service to force-add the
 * player to it.
 */
package org.melraren.votifantacalciofantamanager.Component.Stats.Ui;

import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import nl.qbusict.cupboard.CupboardFactory;

import org.melraren.votifantacalciofantamanager.Component.Stats.Adapter.PlayerStatAdapter;
import org.melraren.votifantacalciofantamanager.Component.Stats.Loader.StatsLoader;
import org.melraren.votifantacalciofantamanager.Component.Stats.Model.PlayerStat;
import org.melraren.votifantacalciofantamanager.Dialog.StarredListCreationDialogFragment;
import org.melraren.votifantacalciofantamanager.Dialog.StarredManagementDialog;
import org.melraren.votifantacalciofantamanager.EventBus.EventBusProvider;
import org.melraren.votifantacalciofantamanager.EventBus.StarredEvent;
import org.melraren.votifantacalciofantamanager.EventBus.StarredListDialogEvent;
import org.melraren.votifantacalciofantamanager.Helper.DataAnalysis;
import org.melraren.votifantacalciofantamanager.Manager.StarredListSyncManager;
import org.melraren.votifantacalciofantamanager.Model.Player;
import org.melraren.votifantacalciofantamanager.Model.Starred;
import org.melraren.votifantacalciofantamanager.Model.StarredList;
import org.melraren.votifantacalciofantamanager.MyContentProvider;
import org.melraren.votifantacalciofantamanager.PlayerActivity;
import org.melraren.votifantacalciofantamanager.R;
import org.melraren.votifantacalciofantamanager.Service.StarredService;
import org.melraren.votifantacalciofantamanager.Util.Logger;
import org.melraren.votifantacalciofantamanager.Util.PrefUtils;

public class StatsFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<PlayerStat>>, PlayerStatAdapter.PlayerStatAdapterListener {

    public static final String TAG = StatsFragment.class.getName();

    public static final int TYPE_RESULT_AVG = 0;
    public static final int TYPE_BASE_AVG = 1;
    public static final int TYPE_SCORERS = 2;
    public static final int TYPE_ASSIST_MAN = 3;
    public static final int TYPE_YELLOW_CARDS = 4;
    public static final int TYPE_RED_CARDS = 5;

    private static final String ARG_STATS_TYPE = "StatsFragment.ArgStatsType";
    private static final String CURRENT_LIST_POSITION = "current_list_position";

    /**
     * Stays -1 when the argument is missing; that value falls to the default branch in
     * onCreateLoader and loads the scorers path.
     */
    private int mStatsType;

    @BindView(R.id.list) RecyclerView mList;
    @BindView(R.id.textViewEmpty) TextView mTextViewEmpty;
    @BindView(R.id.progressBar) ProgressBar mProgressBar;

    private PlayerStatAdapter mAdapter;
    /**
     * Null until the first stats load finishes; initStarredLoader and the pid query both depend on
     * it.
     */
    private List<PlayerStat> mResults;
    /**
     * These two lists are handed to each new adapter and are only cleared and refilled, never
     * reassigned, so notifyDataSetChanged shows the new content.
     */
    private List<Starred> mStarred;
    private List<StarredList> mStarredLists;

    private LoaderManager.LoaderCallbacks<Cursor> starredLoaderCallback;
    private ContentObserver mObserver;
    /**
     * Holds the last StarredEvent for this caller; added and removed replies clear it, and onEvent
     * acts only while it is non-null.
     */
    private StarredEvent lastStarredEvent;

    /**
     * Analytics label used for every logged event; onCreateLoader replaces it according to the
     * stats type.
     */
    private String mView = "Stats";

    public static StatsFragment newInstance(int statsType){
        StatsFragment frag = new StatsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_STATS_TYPE, statsType);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mStatsType = getArguments().getInt(ARG_STATS_TYPE, -1);
        mStarred = new ArrayList<>();
        mStarredLists = new ArrayList<>();

        // Callbacks for loader id 1, which finds which of the loaded players are starred.
        starredLoaderCallback = new LoaderManager.LoaderCallbacks<Cursor>() {
            @NonNull
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                // Builds a quoted, comma-separated id list, skipping stats with no player or pid;
                // e.g. pids 12 and 7 give "12","7", so the selection becomes pid IN ("12","7").
                StringBuilder sb = new StringBuilder();
                for(PlayerStat stat : mResults){
                    if(stat != null && stat.getPlayer() != null && stat.getPlayer().pid != null) {
                        if(sb.length() > 0) sb.append(",");
                        sb.append("\"");
                        sb.append(stat.getPlayer().pid.toString());
                        sb.append("\"");
                    }
                }
                String inPids = sb.toString();
                Logger.i(TAG, inPids);
                return new CursorLoader(getActivity(),
                        MyContentProvider.STARRED_URI,
                        null,
                        "pid IN (" + inPids + ")",
                        null,
                        null);
            }

            @Override
            public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
                Logger.i(TAG, "Found " + data.getCount() + " starred players");
                mStarred.clear();
                // Cupboard maps each cursor row to a Starred object; the lists are refilled
                // together so the adapter sees starred rows and list names from the same refresh.
                mStarred.addAll(CupboardFactory.getInstance().withCursor(data).list(Starred.class));
                mStarredLists.clear();
                mStarredLists.addAll(StarredListSyncManager.findAll(getActivity()));
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onLoaderReset(@NonNull Loader<Cursor> loader) {}
        };

        // The handler is bound to the main looper, so onChange runs on the main thread where
        // restartLoader is called.
        mObserver = new ContentObserver(new Handler(Looper.getMainLooper())){
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                initStarredLoader();
            }
        };
    }

    @Override
    public void onStart() {
        EventBusProvider.register(this);
        // Reruns the starred query on every return to the screen, since changes made while stopped
        // are not observed; the call does nothing before results exist.
        initStarredLoader();
        // With notifyForDescendants false, only changes notified on STARRED_URI itself trigger the
        // observer.
        getActivity().getContentResolver().registerContentObserver(MyContentProvider.STARRED_URI, false, mObserver);
        super.onStart();
    }

    @Override
    public void onStop() {
        EventBusProvider.unregister(this);
        // Unregistered in onStop to pair with the registration in onStart.
        getActivity().getContentResolver().unregisterContentObserver(mObserver);
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_stats, container, false);
        ButterKnife.bind(this, v);

        mList.setHasFixedSize(true);
        mList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mList.setItemAnimator(new DefaultItemAnimator());

        Bundle args = new Bundle();
        args.putInt("type", mStatsType);
        // restartLoader rather than initLoader, so each creation of the view fetches the stats
        // again for the current type.
        getLoaderManager().restartLoader(0, args, this);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Hides the spinner and shows either the empty message or the list; a non-empty result gets a
     * fresh adapter built over the shared starred lists.
     */
    private void publish(){
        mProgressBar.setVisibility(View.INVISIBLE);
        if(mResults.size() == 0){
            mTextViewEmpty.setVisibility(View.VISIBLE);
            getListView().setVisibility(View.INVISIBLE);
        }else{
            mTextViewEmpty.setVisibility(View.INVISIBLE);
            getListView().setVisibility(View.VISIBLE);
            mAdapter = new PlayerStatAdapter(getActivity(), mResults, mStarred, mStarredLists, this);
            if(getListView() != null){
                mList.setAdapter(mAdapter);
            }
        }
    }

    private RecyclerView getListView() {
        return mList;
    }

    @NonNull
    @Override
    public Loader<List<PlayerStat>> onCreateLoader(int id, Bundle args) {
        // The default is used both for TYPE_SCORERS and for any unknown type.
        String url = "results-stats/scorers";
        // Maps the type to a path and analytics label; TYPE_SCORERS keeps the default path, and
        // the default branch logs an error label while still loading scorers.
        switch(args.getInt("type", -1)){
            case TYPE_RESULT_AVG:
                mView = "Stats Result Avg";
                DataAnalysis.logView(getActivity(), mView);
                url = "results-stats/result-avg";
                break;
            case TYPE_BASE_AVG:
                mView = "Stats Base Avg";
                DataAnalysis.logView(getActivity(), mView);
                url = "results-stats/base-avg";
                break;
            case TYPE_SCORERS:
                mView = "Stats Scorers";
                DataAnalysis.logView(getActivity(), mView);
                break;
            case TYPE_ASSIST_MAN:
                mView = "Stats Assistmen";
                DataAnalysis.logView(getActivity(), mView);
                url = "results-stats/assists";
                break;
            case TYPE_YELLOW_CARDS:
                mView = "Stats Yellow Cards";
                DataAnalysis.logView(getActivity(), mView);
                url = "results-stats/yellows";
                break;
            case TYPE_RED_CARDS:
                mView = "Stats Red Cards";
                DataAnalysis.logView(getActivity(), mView);
                url = "results-stats/reds";
                break;
            default:
                mView = "Stats Error";
                DataAnalysis.logView(getActivity(), mView);
                Logger.e(TAG, "No case found");
        }
        return new StatsLoader(getActivity(), url);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<List<PlayerStat>> loader, List<PlayerStat> data) {
        Logger.d(TAG, "got " + data.size() + " results");
        // mResults must be set before initStarredLoader, which builds its id list from it; publish
        // then builds the adapter from the same list.
        mResults = data;
        initStarredLoader();
        publish();
    }

    @Override
    public void onLoaderReset(@NonNull Loader<List<PlayerStat>> loader) {

    }

    private void initStarredLoader(){
        // Skips the starred query when there are no results, so the selection is never built with
        // an empty IN list.
        if(mResults != null && mResults.size() > 0) {
            // Restarting rebuilds the query with the current player ids each time instead of
            // reusing an earlier loader.
            getLoaderManager().restartLoader(1, null, starredLoaderCallback);
        }
    }

    /**
     * Reached through the event bus with the name typed in a list dialog; it does nothing unless a
     * StarredEvent for this caller is still pending.
     */
    public void onEvent(StarredListDialogEvent event){
        if(lastStarredEvent != null) {
            // try to create list
            StarredList starredList = StarredListSyncManager.persist(getActivity(), StarredListSyncManager.create(event.getText()));

            // list not created
            if(starredList == null){
                // persist returned null, so the list was not created and no service call follows.
                Toast.makeText(getActivity(), R.string.operation_error, Toast.LENGTH_SHORT).show();
                return;
            }

            // list created, call starred service to add player to list
            Intent forceAddIntent = new Intent(getActivity(), StarredService.class);
            // The new list is sent as a one-element ArrayList, and force_add true asks the service
            // to add the player to it directly.
            ArrayList<StarredList> starredLists = new ArrayList<>();
            starredLists.add(starredList);
            forceAddIntent.putExtra("starred_list", starredLists);
            forceAddIntent.putExtra("player", event.getPlayer());
            forceAddIntent.putExtra("caller", getCallerId());
            forceAddIntent.putExtra("force_add", true);
            getActivity().startService(forceAddIntent);
        }
    }

    public void onEventMainThread(StarredEvent event){
        // Several StatsFragments can be registered at once; the caller id drops replies meant for
        // a fragment of another type.
        if(!event.getCaller().equals(getCallerId())) return;
        lastStarredEvent = event;
        // Added and removed replies complete the operation and clear the pending event, while
        // failed, no-lists and manage-lists replies keep it so a later list dialog event can still
        // act.
        if (event.getType() == StarredEvent.TYPE_ADDED) {
            lastStarredEvent = null;
            DataAnalysis.logEvent(getActivity(), mView, "Saved", "Player");
            Toast.makeText(getActivity(), getString(R.string.star_success), Toast.LENGTH_SHORT).show();
        } else if (event.getType() == StarredEvent.TYPE_REMOVED) {
            lastStarredEvent = null;
            DataAnalysis.logEvent(getActivity(), mView, "Unsaved", "Player");
            Toast.makeText(getActivity(), getString(R.string.star_removed), Toast.LENGTH_SHORT).show();
        } else if (event.getType() == StarredEvent.TYPE_FAILED) {
            DataAnalysis.logEvent(getActivity(), mView, "Error", "Player");
            Toast.makeText(getActivity(), getString(R.string.operation_error), Toast.LENGTH_SHORT).show();
        } else if (event.getType() == StarredEvent.TYPE_NO_LISTS) {
            DataAnalysis.logEvent(getActivity(), mView, "Redirected", "List creation");
            // With no lists available, the user is sent to create one for this player.
            StarredListCreationDialogFragment.newInstance(event.getPlayer())
                    .show(getFragmentManager(), StarredListCreationDialogFragment.TAG);
        } else if (event.getType() == StarredEvent.TYPE_MANAGE_LISTS) {
            DataAnalysis.logEvent(getActivity(), mView, "Redirected", "List management");
            // Passes the player's starred entries and the lists not holding the player to the
            // management dialog, cast to ArrayList as the dialog factory requires.
            StarredManagementDialog.newInstance(
                    event.getPlayer(),
                    (ArrayList) event.getStarred(),
                    (ArrayList) event.getFreeLists(),
                    getCallerId())
                    .show(getFragmentManager(), StarredManagementDialog.TAG);
        }
    }

    @Override
    public void onFullRowClick(PlayerStat playerStat) {
        DataAnalysis.logEvent(getActivity(), mView, "Clicked", "Player");
        Logger.d(TAG, "Full row clicked for player: " + playerStat.getPlayer().name + " (" + playerStat.getPlayer().pid + ")");
        // Opens the player's detail screen, passing the whole Player under "player_id" along with
        // the currently selected source.
        Intent i = new Intent(getActivity(), PlayerActivity.class);
        i.putExtra("player_id",playerStat.getPlayer());
        i.putExtra("PlayerActivity.Source", PrefUtils.getCurrentSource(getActivity()));
        startActivity(i);
    }

    @Override
    public void onStarClick(Player player) {
        DataAnalysis.logEvent(getActivity(), mView, "Clicked", "Player");
        Logger.d(TAG, "Star clicked for player: " + player.name + " (" + player.pid + ")");
        // Sent without force_add, so the service decides the outcome and answers with a
        // StarredEvent tagged with this caller id.
        Intent i = new Intent(getActivity(), StarredService.class);
        i.putExtra("caller", getCallerId());
        i.putExtra("player", player);
        getActivity().startService(i);
    }

    /**
     * Combines the class name and the stats type, e.g. type 3 gives the class name followed by
     * "3", so each stats type gets its own id.
     */
    private String getCallerId(){return TAG + Integer.toString(mStatsType);}
}
