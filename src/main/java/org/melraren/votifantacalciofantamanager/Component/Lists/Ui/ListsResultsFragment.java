/*
 * Shows the match results of the players saved in one starred list for a chosen day, grouped under
 * goalkeeper, defender, midfielder and forward headers. Creating the view starts a cursor loader
 * for the days that have results in the current source. Its callback fills the spinner, selects
 * the last day and only then attaches the selection listener. Each selection stores the day and
 * restarts the result loader, whose output publish() turns into section and entry rows. A menu tap
 * asks StarredService to unsave a player, and the matching StarredActionEvent removes that row.
 */
package org.melraren.votifantacalciofantamanager.Component.Lists.Ui;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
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

import nl.qbusict.cupboard.CupboardFactory;

import org.melraren.votifantacalciofantamanager.Component.Lists.Adapter.ListsResultAdapter;
import org.melraren.votifantacalciofantamanager.Component.Lists.Loader.StarredResultsLoader;
import org.melraren.votifantacalciofantamanager.CustomApplication;
import org.melraren.votifantacalciofantamanager.EventBus.EventBusProvider;
import org.melraren.votifantacalciofantamanager.EventBus.StarredActionEvent;
import org.melraren.votifantacalciofantamanager.Helper.DataAnalysis;
import org.melraren.votifantacalciofantamanager.Manager.PlayerManager;
import org.melraren.votifantacalciofantamanager.Model.Result;
import org.melraren.votifantacalciofantamanager.Model.ResultStatus;
import org.melraren.votifantacalciofantamanager.Model.StarredList;
import org.melraren.votifantacalciofantamanager.MyContentProvider;
import org.melraren.votifantacalciofantamanager.PlayerActivity;
import org.melraren.votifantacalciofantamanager.R;
import org.melraren.votifantacalciofantamanager.SectionedList.Entry;
import org.melraren.votifantacalciofantamanager.SectionedList.Item;
import org.melraren.votifantacalciofantamanager.SectionedList.Section;
import org.melraren.votifantacalciofantamanager.Service.StarredService;
import org.melraren.votifantacalciofantamanager.SpinnerResultStatusAdapter;
import org.melraren.votifantacalciofantamanager.Util.Logger;
import org.melraren.votifantacalciofantamanager.Util.PrefUtils;

public class ListsResultsFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<List<Result>>,
        AdapterView.OnItemSelectedListener,
        ListsResultAdapter.ResultAdapterListener {

    /**
     * Argument key under which newInstance stores the starred list and onCreate reads it back.
     */
    public static final String ARG_LIST = "arg_list";

    /**
     * Id of the day-status cursor loader; it must differ from id 0, which the result loader uses
     * on the same LoaderManager.
     */
    private static final int LOADER_RESULT_STATUS = 10;

    public static final String TAG = "ResultsFragment";
    /**
     * The same list instance is handed to the adapter, so publish() and the event handler change
     * rows by editing this list and then notifying the adapter.
     */
    private List<Item> mItems;
    private ListsResultAdapter mAdapter;
    /**
     * Backing list of the spinner adapter. It is created in onCreate, so it keeps its days when
     * the view is recreated; onStart relies on this.
     */
    private ArrayList<ResultStatus> mResultStatuses;
    /**
     * Day picked in the spinner; it stays null before the first selection and in pre season, when
     * no day is passed to the loader.
     */
    private ResultStatus mResultStatus;

    /**
     * The list travels in the fragment arguments instead of a constructor parameter, so it is
     * still available when the system recreates the fragment.
     */
    public static ListsResultsFragment newInstance(StarredList list) {
        ListsResultsFragment fragment = new ListsResultsFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_LIST, list);
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.list)
    RecyclerView mList;
    @BindView(R.id.textViewEmpty)
    TextView mTextViewEmpty;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.spinner_day)
    Spinner mSpinner;
    private SpinnerResultStatusAdapter mSpinnerAdapter;
    private List<Result> mResults;

    private StarredList mStarredList;
    private int mSource;

    public ListsResultsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStarredList = getArguments().getParcelable(ARG_LIST);

        mResultStatuses = new ArrayList<>();
        // Source used to filter the day statuses; the result query reads its source separately in
        // startLoaderManager.
        mSource = PrefUtils.getCurrentSource(getActivity());
    }

    @Override
    public void onStart() {
        EventBusProvider.register(this);
        // Reloads results only once the days are known, for example when the fragment returns to
        // the foreground. On the first start the status loader's callback triggers the load
        // instead.
        if (mResultStatuses != null && mResultStatuses.size() > 0) startLoaderManager();
        super.onStart();
    }

    @Override
    public void onStop() {
        // Paired with the register in onStart, so StarredActionEvent is delivered only while the
        // fragment is started.
        EventBusProvider.unregister(this);
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lists_results, container, false);
        ButterKnife.bind(this, view);
        mList.setHasFixedSize(true);
        mList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mList.setItemAnimator(new DefaultItemAnimator());

        ViewCompat.setElevation(mSpinner, 3f);

        mSpinnerAdapter = new SpinnerResultStatusAdapter(
                getActivity(), R.layout.spinner_current, R.layout.spinner_item, mResultStatuses);
        mSpinner.setAdapter(mSpinnerAdapter);

        // Anonymous callbacks for the day-status cursor, kept apart from the fragment's own
        // callbacks, which handle the List<Result> loader.
        LoaderManager.LoaderCallbacks<Cursor> mLoader = new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                // Load list of result status
                return new CursorLoader(getActivity(),
                        MyContentProvider.RESULTS_STATUS_URI, null,
                        "source=?",
                        new String[]{Integer.toString(mSource)},
                        "day ASC"
                );
            }
            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                // Cupboard maps each cursor row to a ResultStatus; rows arrive sorted by day
                // ascending.
                List<ResultStatus> statuses = CupboardFactory.getInstance().withCursor(data)
                        .list(ResultStatus.class);

                // With no days yet, the spinner is hidden and results load without a day; the
                // Bundle then has no "day" key, so onCreateLoader passes 0.
                if (statuses.size() == 0) {
                    // Pre season..
                    Logger.i(TAG, "Pre season..");
                    mSpinner.setVisibility(View.GONE);
                    startLoaderManager();
                    return;
                } else {
                    mSpinner.setVisibility(View.VISIBLE);
                }

                // Statuses are copied into the existing list rather than replacing it, because the
                // spinner adapter holds a reference to this list.
                mResultStatuses.clear();

                for (ResultStatus status : statuses) {
                    mResultStatuses.add(status);
                }

                mSpinnerAdapter.notifyDataSetChanged();

                // Show the last day as default
                mSpinner.setSelection(mResultStatuses.size() - 1);
                // The listener is attached only after the list is filled, so every call to
                // onItemSelected indexes a populated mResultStatuses.
                mSpinner.setOnItemSelectedListener(ListsResultsFragment.this);
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {

            }
        };
        // restartLoader, not initLoader, so each new view queries the days again instead of
        // reusing an earlier cursor.
        getLoaderManager().restartLoader(LOADER_RESULT_STATUS, null,
                mLoader);

        // A fresh empty item list and adapter are made for each view; rows appear only after the
        // result loader finishes.
        mItems = new ArrayList<>();
        mAdapter = new ListsResultAdapter(getActivity(), mItems, this);
        mList.setAdapter(mAdapter);

        DataAnalysis.logView(getActivity(), "Results List");

        return view;
    }

    private void startLoaderManager() {
        // The EXISTS subquery keeps only results whose pid is starred in this list. The two
        // placeholders are bound in order: source first, then the list id.
        String selection = "".concat("source=?")
                .concat(" AND EXISTS (SELECT * FROM Starred s WHERE s.pid = Result.pid AND s.starred_list_id=?)");
        String[] selectionArgs = new String[]{
                Integer.toString(CustomApplication.getSource(getActivity())),
                mStarredList._id.toString()
        };

        Bundle args = new Bundle();
        args.putString("selection", selection);
        args.putStringArray("selection_args", selectionArgs);

        // The day is added only when one is selected; otherwise the loader receives the Bundle
        // default of 0.
        if (mResultStatus != null) {
            args.putInt("day", mResultStatus.day);
        }

        // Restarting loader 0 discards any earlier query, so a new day or selection always
        // replaces the previous results.
        getLoaderManager().restartLoader(0, args, this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Called only from onLoadFinished after mResults is assigned, so mResults is never null here.
     */
    private void publish() {

        mProgressBar.setVisibility(View.INVISIBLE);

        // An empty result shows the empty-state text and hides the list, leaving mItems and the
        // adapter as they were.
        if (mResults.size() == 0) {
            mTextViewEmpty.setVisibility(View.VISIBLE);
            getListView().setVisibility(View.INVISIBLE);
        } else {
            mTextViewEmpty.setVisibility(View.INVISIBLE);
            getListView().setVisibility(View.VISIBLE);

            // Role codes: 0 goalkeeper, 1 defensor, 2 midfielder, 3 forward
            Collection<Result> goalkeepers = Collections2.filter(mResults,
                    new Predicate<Result>() {
                        @Override
                        public boolean apply(Result input) {
                            return PlayerManager.getRole(input).intValue() == 0;
                        }
                    }
            );

            Collection<Result> defensors = Collections2.filter(mResults,
                    new Predicate<Result>() {
                        @Override
                        public boolean apply(Result input) {
                            return PlayerManager.getRole(input).intValue() == 1;
                        }
                    }
            );

            Collection<Result> midfielders = Collections2.filter(mResults,
                    new Predicate<Result>() {
                        @Override
                        public boolean apply(Result input) {
                            return PlayerManager.getRole(input).intValue() == 2;
                        }
                    }
            );

            Collection<Result> forwarders = Collections2.filter(mResults,
                    new Predicate<Result>() {
                        @Override
                        public boolean apply(Result input) {
                            return PlayerManager.getRole(input).intValue() == 3;
                        }
                    }
            );

            // Set items for the adapter
            mItems.clear();
            addToItems(goalkeepers, getActivity().getString(R.string.goalkeepers));
            addToItems(defensors, getActivity().getString(R.string.defensors));
            addToItems(midfielders, getActivity().getString(R.string.midfielders));
            addToItems(forwarders, getActivity().getString(R.string.forwarders));
            mAdapter.notifyDataSetChanged();

            // Fades the list in from 40% to full opacity each time new results are published.
            float alphaFrom = 0.4f;
            float alphaTo = 1f;
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(getListView(), "alpha", alphaFrom, alphaTo);
            objectAnimator.start();

            getListView().setVisibility(View.VISIBLE);
        }
    }

    private void addToItems(Collection<Result> collection, String title) {
        // Empty groups add nothing, so a role with no players gets no header.
        if (collection.size() > 0) {
            Section section = new Section();
            section.setText(title);
            mItems.add(section);

            for (Result player : collection) {
                Entry entry = new Entry();
                entry.setObject(player);
                mItems.add(entry);
            }
        }
    }

    private RecyclerView getListView() {
        return mList;
    }

    @Override
    public Loader<List<Result>> onCreateLoader(int id, Bundle args) {
        String selection = args.getString("selection");
        String[] selectionArgs = args.getStringArray("selection_args");
        // The day comes from the Bundle and is 0 when startLoaderManager did not set one.
        return new StarredResultsLoader(getActivity(),
                mStarredList, selection, selectionArgs, args.getInt("day"));
    }

    @Override
    public void onLoadFinished(Loader<List<Result>> loader, List<Result> data) {
        Logger.d(TAG, "got " + data.size() + " results");
        // Keeps the loaded list for publish(), which reads it from this field.
        mResults = data;
        publish();
    }

    @Override
    public void onLoaderReset(Loader<List<Result>> loader) {

    }

    @Override
    public void onFullRowClick(Result result) {
        DataAnalysis.logEvent(getActivity(), "Results List", "Clicked", "Player");

        Logger.d(TAG, "Full row clicked for player: "
                + result.player.name + " (" + result.pid + ") "
                + "and source " + result.source);
        Intent intent = new Intent(getActivity(), PlayerActivity.class);
        // The player object and its source are passed as extras under the keys PlayerActivity
        // reads.
        intent.putExtra("player_id", result.player);
        intent.putExtra("PlayerActivity.Source", result.source);
        startActivity(intent);
    }

    /**
     * The position is the adapter position of the tapped row. It is sent to the service and comes
     * back in StarredActionEvent, so the matching row can be removed.
     */
    @Override
    public void onMenuClick(Result result, int position) {
        DataAnalysis.logEvent(getActivity(), "Results List", "Clicked", "Menu");

        Intent updateService = new Intent(getActivity(), StarredService.class);
        // The action string must equal the one onEventMainThread checks, because the returned
        // event carries it back.
        updateService.setAction("action_remove");
        updateService.putExtra("position", position);
        updateService.putExtra("player", result.player);
        updateService.putExtra("starred_list", mStarredList);
        getActivity().startService(updateService);
    }


    /**
     * Receives events posted on the event bus and runs on the main thread, so it can change the
     * adapter directly. Only "action_remove" is handled; other actions are ignored.
     */
    public void onEventMainThread(StarredActionEvent action) {
        if (action.getAction().equals("action_remove")) {
            DataAnalysis.logEvent(getActivity(), "Results List", "Unsaved", "Player");
            // The row is removed by the position sent in onMenuClick, and notifyItemRemoved lets
            // the item animator show the removal instead of redrawing the whole list.
            mItems.remove(action.getPosition());
            mAdapter.notifyItemRemoved(action.getPosition());
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
        Logger.i(TAG, "Spinner: " + String.valueOf(mResultStatuses.get(i)));
        DataAnalysis.logEvent(getActivity(), "Results List", "Selected", "Day from spinner");

        // Index i matches mResultStatuses because the spinner adapter is backed by that same list.
        mResultStatus = mResultStatuses.get(i);
        startLoaderManager();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

}
