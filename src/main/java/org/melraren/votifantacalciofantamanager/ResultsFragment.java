/*
 * Shows one team's player results for a day as a list grouped by role, and lets the user open a
 * player or star them. onCreateView calls startLoaderManager, which builds an SQL selection from
 * the current source, the team, the role filter, the saved "played" preference and the
 * scorer/assist filters, then runs loader 0. onLoadFinished hands the list to publish, which
 * builds the section items and a fresh ResultAdapter, then starts loader 1 for the team's starred
 * rows. Star actions go to StarredService tagged with getCallerId, and the replies come back as
 * StarredEvent. The event bus and the content observer are registered only between onStart and
 * onStop.
 */
package org.melraren.votifantacalciofantamanager;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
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
import java.util.Locale;

import nl.qbusict.cupboard.CupboardFactory;

import org.melraren.votifantacalciofantamanager.Dialog.StarredListCreationDialogFragment;
import org.melraren.votifantacalciofantamanager.Dialog.StarredManagementDialog;
import org.melraren.votifantacalciofantamanager.EventBus.ApplyFilterEvent;
import org.melraren.votifantacalciofantamanager.EventBus.EventBusProvider;
import org.melraren.votifantacalciofantamanager.EventBus.PlayerDetailRequestEvent;
import org.melraren.votifantacalciofantamanager.EventBus.StarredEvent;
import org.melraren.votifantacalciofantamanager.EventBus.StarredListDialogEvent;
import org.melraren.votifantacalciofantamanager.EventBus.StartTutorialEvent;
import org.melraren.votifantacalciofantamanager.Helper.DataAnalysis;
import org.melraren.votifantacalciofantamanager.Loader.ResultsLoader;
import org.melraren.votifantacalciofantamanager.Manager.Filter;
import org.melraren.votifantacalciofantamanager.Manager.PlayerSyncManager;
import org.melraren.votifantacalciofantamanager.Manager.StarredListSyncManager;
import org.melraren.votifantacalciofantamanager.Model.Result;
import org.melraren.votifantacalciofantamanager.Model.ResultStatus;
import org.melraren.votifantacalciofantamanager.Model.Starred;
import org.melraren.votifantacalciofantamanager.Model.StarredList;
import org.melraren.votifantacalciofantamanager.Model.Team;
import org.melraren.votifantacalciofantamanager.SectionedList.Entry;
import org.melraren.votifantacalciofantamanager.SectionedList.Item;
import org.melraren.votifantacalciofantamanager.SectionedList.Section;
import org.melraren.votifantacalciofantamanager.Service.StarredService;
import org.melraren.votifantacalciofantamanager.SharedPref.LastSettingPreferences;
import org.melraren.votifantacalciofantamanager.SharedPref.PreferencesManager;
import org.melraren.votifantacalciofantamanager.Util.Logger;
import org.melraren.votifantacalciofantamanager.Util.PrefUtils;

/**
 * Results are loaded through this fragment's own LoaderCallbacks (loader id 0), while starred rows
 * use a separate anonymous callback on loader id 1, so the two loads never replace each other.
 */
public class ResultsFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<Result>>, ResultAdapter.ResultAdapterListener {
    public static final String TAG = "ResultsFragment";
    public static final String FILTER = "filter";
    private static final String TEAM = TAG + ".Team";
    /**
     * Argument keys are prefixed with TAG so they stay distinct inside the shared arguments
     * Bundle, unlike the plain keys below.
     */
    private static final String RESULT_STATUS = TAG + ".ArgResultStatus";
    private static final String BUILD_ROSTER_MODE = "build_roster_mode";
    private static final String STARRED_LIST = "starred_list";
    private ContentObserver mObserver;
    private LoaderManager.LoaderCallbacks<Cursor> starredLoaderCallback;
    @BindView(R.id.list) RecyclerView mList;
    @BindView(R.id.progressBar) ProgressBar mProgressBar;
    @BindView(R.id.textViewEmpty) TextView mTextViewEmpty;
    /**
     * Set by onEventMainThread for every event from this fragment's caller, and cleared again only
     * for TYPE_ADDED and TYPE_REMOVED. A non-null value is what lets a later
     * StarredListDialogEvent create a list.
     */
    private StarredEvent lastStarredEvent;
    private List<Result> mResults;
    private ResultStatus mResultStatus; //we can accept null
    private Team mTeam;
    private Filter mFilter;
    private boolean mBuildRosterMode;
    private StarredList mStarredList;
    /**
     * Rebuilt on every publish as Section headers, each followed by the Entry rows of that role.
     */
    private ArrayList<Item> mItems;
    private ResultAdapter mAdapter;
    /**
     * The same list instance is passed to every adapter and refilled in place by the starred
     * loader, so notifyDataSetChanged is enough to show new stars without building a new adapter.
     */
    private List<Starred> mStarred;
    /**
     * Set when a tutorial request arrives before there is anything to show; publish then checks it
     * once the list is filled.
     */
    private boolean mShowTutorial = false;

    /**
     * resultStatus, starred_list and filter may be null. A null resultStatus makes the loader use
     * day 0, and a null starred_list widens the starred query to every list. The team must not be
     * null, because both queries and getCallerId read its tid.
     */
    public static ResultsFragment newInstance(ResultStatus resultStatus, Team team, boolean buildRosterMode, StarredList starred_list, Filter filter) {
        ResultsFragment f = new ResultsFragment();
        Bundle args = new Bundle();
        args.putParcelable(RESULT_STATUS, resultStatus);
        args.putParcelable(TEAM, team);
        args.putBoolean(BUILD_ROSTER_MODE, buildRosterMode);
        args.putParcelable(STARRED_LIST, starred_list);
        args.putParcelable(FILTER, filter);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mResultStatus = getArguments().getParcelable(RESULT_STATUS);
        mTeam = getArguments().getParcelable(TEAM);
        mFilter = getArguments().getParcelable(FILTER);
        mBuildRosterMode = getArguments().getBoolean(BUILD_ROSTER_MODE, false);
        mStarredList = getArguments().getParcelable(STARRED_LIST);
        mStarred = new ArrayList<>();
        // starred player loader
        starredLoaderCallback = new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                String selection = "EXISTS (SELECT * FROM Player p WHERE p.pid = Starred.pid AND p.tid = ?)";
                String[] selectionArgs = {mTeam.tid.toString()};

                if (mStarredList != null) {
                    selection = selection.concat(" AND starred_list_id=?");
                    selectionArgs = new String[]{mTeam.tid.toString(), mStarredList._id.toString()};
                }

                return new CursorLoader(getActivity(), MyContentProvider.STARRED_URI,
                        null, selection, selectionArgs, null);
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
                // If the rows arrive before publish has made the adapter, the notify call below
                // fails and is only logged. The rows stay in mStarred, and the next adapter
                // receives that list in its constructor.
                Logger.i(TAG, "Found " + cursor.getCount() + " starred players");
                mStarred.clear();
                mStarred.addAll(CupboardFactory.getInstance().withCursor(cursor).list(Starred.class));
                try {
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Logger.e(TAG, "Adapter is null");
                }
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {

            }
        };
        // Observer for changes to starred players
        mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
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

        // After a stop and restart, starred rows are reloaded only if results are already shown.
        // Otherwise onLoadFinished starts that load once results exist.
        if (mAdapter != null && mAdapter.getItemCount() > 0) initStarredLoader();

        registerContentObserver();

        super.onStart();
    }

    /**
     * Registered with notifyForDescendants false, so only changes reported on STARRED_URI itself
     * trigger onChange. It is called in every onStart and undone in onStop, so registrations do
     * not pile up.
     */
    public void registerContentObserver() {
        getActivity().getContentResolver().registerContentObserver(MyContentProvider.STARRED_URI, false, mObserver);
    }

    @Override
    public void onStop() {
        EventBusProvider.unregister(this);

        if (mObserver != null) {
            getActivity().getContentResolver().unregisterContentObserver(mObserver);
        }

        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.players_list, container, false);
        ButterKnife.bind(this, view);

        mList.setHasFixedSize(true);

        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getActivity());
        mList.setLayoutManager(layoutManager);

        DefaultItemAnimator animator = new DefaultItemAnimator();
        mList.setItemAnimator(animator);

        // Start data loading
        startLoaderManager();


        return view;
    }

    /**
     * Extra clauses are added only when the filter has entries. Scorer and assist together become
     * one OR clause, for example " AND (assists > 0 OR goals > 0 OR penalties > 0)", rather than
     * two ANDed clauses that would demand both. A scorer also counts through penalties.
     */
    private void startLoaderManager() {
        Bundle resultLoaderBundleArgs = getResultLoaderBundleArgs();
        // make request to DB
        if (mFilter != null && mFilter.hasFilters()) {
            String selection = resultLoaderBundleArgs.getString("selection");
            if (mFilter.hasFilter(Filter.FILTER_BY_ASSISTMAN) && mFilter.hasFilter(Filter.FILTER_BY_SCORER))
                selection = selection.concat(" AND (assists > 0 OR goals > 0 OR penalties > 0)");
            else if (mFilter.hasFilter(Filter.FILTER_BY_SCORER))
                selection = selection.concat(" AND (goals > 0 OR penalties > 0)");
            else if (mFilter.hasFilter(Filter.FILTER_BY_ASSISTMAN))
                selection = selection.concat(" AND (assists > 0)");
            Logger.d(TAG, "Starting loader with selection: " + selection);
            resultLoaderBundleArgs.putString("selection", selection);
        } else {
            Logger.i(TAG, "No filters added. Skipping query selection build.");
        }

        // The list is hidden and the spinner shown until publish runs. restartLoader drops any
        // load already running on id 0, so a quick change of filter never publishes stale results.
        mList.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);

        getLoaderManager().restartLoader(0, resultLoaderBundleArgs, this);
    }

    /**
     * The returned codes are 0 for goalkeeper up to 3 for attacker, the same codes setResults
     * groups by. A null result means no role restriction, which happens when all four roles are
     * set or when none are. For example, ATT and POR alone give "3,0", since attackers are added
     * first.
     */
    private String getRoleFilter() {
        if (mFilter == null) return null;

        boolean por = mFilter.hasFilter(Filter.FILTER_BY_ROLE_POR);
        boolean dif = mFilter.hasFilter(Filter.FILTER_BY_ROLE_DIF);
        boolean cen = mFilter.hasFilter(Filter.FILTER_BY_ROLE_CEN);
        boolean att = mFilter.hasFilter(Filter.FILTER_BY_ROLE_ATT);
        boolean no_filters = por && dif && cen && att;
        boolean all_players = !por && !dif && !cen && !att;
        if (!no_filters && !all_players) {
            List<String> roles = new ArrayList<>();
            if (att) roles.add("3");
            if (cen) roles.add("2");
            if (dif) roles.add("1");
            if (por) roles.add("0");
            return TextUtils.join(",", roles);
        }

        return null;
    }

    /**
     * The selection and its arguments must stay in step: source first, then team id. With an FG
     * source, roles "3,0" and played on, the result is "source=? AND EXISTS (SELECT * FROM Player
     * p WHERE p.pid = Result.pid AND p.tid=? AND p.role_fg IN (3,0)) AND played = 1". The role
     * list is put straight into the SQL, not passed as arguments.
     */
    private Bundle getResultLoaderBundleArgs() {
        Bundle b = new Bundle();

        String selection = "";
        selection = selection.concat("source=?");

        String roleFilter = getRoleFilter();
        String rolePlayerSelection = "";
        if (roleFilter != null) {
            // The role column depends on the current source, so the same role code can match
            // different players under FG and under the other source.
            String roleColumn = PrefUtils.getCurrentSource(getActivity()) == Result.SOURCE_FG ? "role_fg" : "role_gs";
            rolePlayerSelection = " AND p." + roleColumn + " IN (" + roleFilter + ")";
            // "roles" is added only when there is a role restriction, so onCreateLoader reads null
            // from the Bundle when there is none.
            b.putString("roles", roleFilter);
        }

        selection = selection.concat(" AND EXISTS (SELECT * FROM Player p WHERE p.pid = Result.pid AND p.tid=?" + rolePlayerSelection + ")");
        String[] selectionArgs = {Integer.toString(PrefUtils.getCurrentSource(getActivity())), mTeam.tid.toString()};

        // Reads the preference that onEvent(ApplyFilterEvent) writes, so a changed "played" filter
        // takes effect through this stored value rather than through mFilter.
        boolean showPlayed = LastSettingPreferences.getFilterShowPlayed(PreferencesManager.get(getActivity(), LastSettingPreferences.getName()));
        selection = selection.concat(showPlayed ? " AND played = 1" : "");
        b.putString("selection", selection);
        b.putStringArray("selection_args", selectionArgs);

        // Without a result status the day defaults to 0
        b.putInt("day", mResultStatus != null ? mResultStatus.day : 0);

        return b;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Called only from onLoadFinished, once mResults is set.
     */
    private void publish() {
        // Log published results
        try {
            Logger.i(TAG, String.format(Locale.ITALY, "Publishing results for %s (%d): ", mTeam.team_name, mTeam.tid));
        } catch (Exception e) {
            Logger.e(TAG, "Exception while loggin published results.");
        }

        // Remove progress view and show list view
        mList.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);

        // With no results only the empty message is shown. The return skips rebuilding items,
        // creating an adapter and the pending tutorial, and mAdapter keeps whatever it held
        // before.
        if (mResults.size() == 0) {
            mTextViewEmpty.setVisibility(View.VISIBLE);
            mList.setVisibility(View.GONE);

            return;
        } else {
            mTextViewEmpty.setVisibility(View.GONE);
            mList.setVisibility(View.VISIBLE);
        }

        setResults(mResults);

        // always create a new instance
        mAdapter = new ResultAdapter(getActivity(), mItems, mStarred, mBuildRosterMode, this);

        if (null != mList) {
            mList.setAdapter(mAdapter);

            // Show animation
            ObjectAnimator animation = ObjectAnimator.ofFloat(mList, "alpha", new float[]{0.4f, 1.0f});
            animation.start();

            // show list
            mList.setVisibility(View.VISIBLE);
        }

        // The 500 ms delay gives the RecyclerView time to lay out its rows, since showTutorial
        // reads child views by position.
        if (mShowTutorial) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    showTutorial();
                }
            }, 500);
        }

    }

    /**
     * Collections2.filter returns live filtered views over results rather than copies. A result
     * whose role is not 0 to 3 falls in no bucket and is not shown. Sections always come in the
     * order goalkeepers, defenders, midfielders, attackers.
     */
    private void setResults(List<Result> results) {
        mItems = new ArrayList<>();

        // The lambdas below capture this value, so it must stay effectively final.
        int source = CustomApplication.getSource(getActivity());

        // split by role
        Collection<Result> goalkeepers = Collections2.filter(results, new Predicate<Result>() {
            public boolean apply(Result result) {
                return PlayerSyncManager.getRole(result.player, source) == 0;
            }
        });
        Collection<Result> defendants = Collections2.filter(results, new Predicate<Result>() {
            public boolean apply(Result result) {
                return PlayerSyncManager.getRole(result.player, source) == 1;
            }
        });
        Collection<Result> midfielders = Collections2.filter(results, new Predicate<Result>() {
            public boolean apply(Result result) {
                return PlayerSyncManager.getRole(result.player, source) == 2;
            }
        });
        Collection<Result> attackers = Collections2.filter(results, new Predicate<Result>() {
            public boolean apply(Result result) {
                return PlayerSyncManager.getRole(result.player, source) == 3;
            }
        });

        addToItems(goalkeepers, getString(R.string.goalkeepers));
        addToItems(defendants, getString(R.string.defensors));
        addToItems(midfielders, getString(R.string.midfielders));
        addToItems(attackers, getString(R.string.forwarders));
    }

    /**
     * An empty bucket adds nothing, not even its header, so the list never shows a section with no
     * players.
     */
    private void addToItems(Collection<Result> results, String label) {
        if (results.size() > 0) {
            // add title
            Section s = new Section();
            s.setText(label);
            mItems.add(s);

            // add results
            for (Result r : results) {
                Entry e = new Entry();
                e.setObject(r);
                mItems.add(e);
            }
        }
    }

    /**
     * When nothing is shown yet, the request is only remembered and publish runs the tutorial
     * later. When the list already has items, it runs only if a request was remembered earlier and
     * the event names this fragment's team. A first request on a filled list does nothing.
     */
    public void onEvent(StartTutorialEvent event) {
        if (mAdapter == null || mAdapter.getItemCount() == 0) {
            mShowTutorial = true;
            return;
        }

        if (mShowTutorial && event.getTeam().tid.equals(mTeam.tid))
            showTutorial();
    }

    public void showTutorial() {
        // Below Honeycomb the tutorial is skipped entirely.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }

        View v = mList.getChildAt(1).findViewById(R.id.price);
        if (v == null) {
            v = mList.getChildAt(2).findViewById(R.id.price);
        }
    }

    @Override
    public Loader<List<Result>> onCreateLoader(int id, Bundle bundle) {
        // The Bundle is the one from getResultLoaderBundleArgs, with any filter clauses added by
        // startLoaderManager.
        String query = bundle.getString("selection");
        String[] args = bundle.getStringArray("selection_args");
        if (mFilter != null)
            Logger.i(TAG, mFilter.toString());
        // include_others is true in roster-building mode, with no filter, or when none of the
        // assistman, scorer, played or starred filters is set. Role filters alone leave it true.
        // For example, only FILTER_BY_SCORER makes it false.
        boolean include_others = mBuildRosterMode || mFilter == null || !mFilter.hasFilters() || (!mFilter.hasFilter(Filter.FILTER_BY_ASSISTMAN) && !mFilter.hasFilter(Filter.FILTER_BY_SCORER) && !mFilter.hasFilter(Filter.FILTER_BY_PLAYED) && !mFilter.hasFilter(Filter.FILTER_BY_STARRED));
        Logger.i(TAG, "Including other players: " + (include_others ? "yes" : "no"));
        return new ResultsLoader(getActivity(), query, args, bundle.getInt("day"), mTeam, include_others, bundle.getString("roles"));
    }

    @Override
    public void onLoadFinished(Loader<List<Result>> objectLoader, List<Result> results) {
        Logger.d(TAG, "got " + results.size() + " results");
        mResults = results;
        publish();

        // The starred load runs only when there are results, because an empty list has no adapter
        // to refresh.
        if (results.size() > 0)
            initStarredLoader();
    }

    @Override
    public void onLoaderReset(Loader<List<Result>> objectLoader) {
    }

    /**
     * restartLoader, not initLoader, so each call runs the starred query again, including calls
     * from the content observer.
     */
    private void initStarredLoader() {
        getLoaderManager().restartLoader(1, null, starredLoaderCallback);
    }

    /**
     * The played choice is saved to preferences before the reload, because
     * getResultLoaderBundleArgs reads it from there. The new filter then replaces mFilter
     * completely.
     */
    public void onEvent(ApplyFilterEvent e) {
        Filter f = e.getFilter();

        boolean showPlayed = false;

        if (f.hasFilter(Filter.FILTER_BY_PLAYED)) {
            showPlayed = true;
        }

        LastSettingPreferences.setFilterShowPlayed(
                PreferencesManager.get(getActivity(),
                        LastSettingPreferences.getName()), showPlayed
        );

        mFilter = f;
        startLoaderManager();
    }

    /**
     * Runs only while a starred attempt is pending in lastStarredEvent, in practice after
     * TYPE_NO_LISTS opened the list creation dialog. The new list is saved first, and the player
     * is then starred into it with force_add set.
     */
    public void onEvent(StarredListDialogEvent event) {
        // create list and try star again
        if (lastStarredEvent != null) {
            StarredList list = StarredListSyncManager.persist(getActivity(), StarredListSyncManager.create(event.getText()));

            // A null from persist means the list was not saved, so the user sees an error and the
            // service is not started.
            if (list == null) {
                DataAnalysis.logEvent(getActivity(), "Results", "Error", "List creation");

                Toast.makeText(getActivity(), R.string.operation_error, Toast.LENGTH_SHORT).show();
                return;
            }

            DataAnalysis.logEvent(getActivity(), "Results", "Created", "List");

            Intent i = new Intent(getActivity(), StarredService.class);

            ArrayList<StarredList> list_array = new ArrayList<>();
            list_array.add(list);

            i.putExtra("starred_list", list_array);
            i.putExtra("player", event.getPlayer());
            i.putExtra("caller", getCallerId());
            // no need starring check
            i.putExtra("force_add", true);
            getActivity().startService(i);
        }
    }

    // Only events sent on behalf of this fragment are handled
    public void onEventMainThread(StarredEvent e) {
        if (!e.getCaller().equals(getCallerId()))
            return;

        // Stored before the type checks, so it is left set for FAILED, NO_LISTS and MANAGE_LISTS,
        // and cleared only when a star was actually added or removed.
        lastStarredEvent = e;

        if (e.getType() == StarredEvent.TYPE_ADDED) {
            lastStarredEvent = null;

            Toast.makeText(getActivity(), getString(R.string.star_success), Toast.LENGTH_SHORT).show();
            DataAnalysis.logEvent(getActivity(), "Results", "Saved", "Player");
        } else if (e.getType() == StarredEvent.TYPE_REMOVED) {
            lastStarredEvent = null;

            Toast.makeText(getActivity(), getString(R.string.star_removed), Toast.LENGTH_SHORT).show();
            DataAnalysis.logEvent(getActivity(), "Results", "Unsaved", "Player");
        } else if (e.getType() == StarredEvent.TYPE_FAILED) {
            Toast.makeText(getActivity(), getString(R.string.operation_error), Toast.LENGTH_SHORT).show();
        } else if (e.getType() == StarredEvent.TYPE_NO_LISTS) {
            DataAnalysis.logEvent(getActivity(), "Results", "Redirected", "List creation");
            // The dialog receives the player so that StarredListDialogEvent can carry it back for
            // the retry.
            StarredListCreationDialogFragment.newInstance(e.getPlayer()).show(getFragmentManager(), StarredListCreationDialogFragment.TAG);
        } else if (e.getType() == StarredEvent.TYPE_MANAGE_LISTS) {
            DataAnalysis.logEvent(getActivity(), "Results", "Redirected", "List management");
            StarredManagementDialog.newInstance(e.getPlayer(),
                    (ArrayList) e.getStarred(),
                    (ArrayList) e.getFreeLists(),
                    getCallerId()).show(getFragmentManager(), StarredManagementDialog.TAG);
        }
    }

    @Override
    public void onFullRowClick(Result result) {
        DataAnalysis.logEvent(getActivity(), "Results", "Clicked", "Player");

        Logger.d(TAG, "Full row clicked for player: " + result.player.name + " (" + result.pid + ") and source " + result.source);

        // A result with no day opens the detail on day 1.
        EventBusProvider.getInstance().post(new PlayerDetailRequestEvent(result.player, result.day != null ? result.day : 1));
    }

    @Override
    public void onStarClick(Result result) {
        DataAnalysis.logEvent(getActivity(), "Results", "Clicked", "Star");

        Logger.d(TAG, "Star clicked for player: " + result.player.name + " (" + result.pid + ") and source " + result.source);

        // The intent has no action and no list, unlike onMenuClick, so StarredService gets only
        // the player and the caller id.
        Intent i = new Intent(getActivity(), StarredService.class);
        i.putExtra("caller", getCallerId());

        i.putExtra("player", result.player);

        getActivity().startService(i);
    }

    @Override
    public void onMenuClick(Result result) {
        DataAnalysis.logEvent(getActivity(), "Results", "Clicked", "Menu");

        Logger.d(TAG, "Star clicked for player: " + result.player.name + " (" + result.pid + ") and source " + result.source);
        // Sends action_toggle together with this fragment's list, which may be null, so the star
        // change applies to that list.
        Intent i = new Intent(getActivity(), StarredService.class);
        i.setAction("action_toggle");
        i.putExtra("caller", getCallerId());

        i.putExtra("starred_list", mStarredList);

        i.putExtra("player", result.player);

        getActivity().startService(i);
    }

    /**
     * For example, team tid 7 gives "ResultsFragment7". Both the intents sent to StarredService
     * and the filter in onEventMainThread rely on this exact string.
     */
    private String getCallerId() {
        return TAG.concat(mTeam.tid.toString());
    }
}
