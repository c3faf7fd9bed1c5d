/*
 * Shows one row per FixtureEntry loaded for a starred list and routes taps either to the detail of
 * an existing formation or to FixtureMakingActivity to create or edit one. The loader is restarted
 * on every onStart, and its result is copied into mItems, the list the adapter was built with. The
 * list is then scrolled to the current season's day. Clicks come back through the
 * ResultAdapterListener callbacks with a row position that indexes mItems.
 */
package org.melraren.votifantacalciofantamanager.Component.Lists.Ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import org.melraren.votifantacalciofantamanager.Component.Lists.Adapter.FixtureAdapter;
import org.melraren.votifantacalciofantamanager.Component.Lists.Loader.FixturesLoader;
import org.melraren.votifantacalciofantamanager.Component.Lists.Model.FixtureEntry;
import org.melraren.votifantacalciofantamanager.Helper.DataAnalysis;
import org.melraren.votifantacalciofantamanager.Manager.SeasonSyncManager;
import org.melraren.votifantacalciofantamanager.Model.Season;
import org.melraren.votifantacalciofantamanager.Model.StarredList;
import org.melraren.votifantacalciofantamanager.R;
import org.melraren.votifantacalciofantamanager.Util.Logger;

/**
 * Fragment details for each list. Contain details for its list of fixures (+ fixtures availables)
 */
public class FixturesFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<FixtureEntry>>, FixtureAdapter.ResultAdapterListener {

    /**
     * Used to write to logcat
     */
    public static final String TAG = FixturesFragment.class.getName();
    @BindView(R.id.list)
    RecyclerView mList;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    /**
     * The starred list instance
     */
    private StarredList mStarredList;
    /**
     * List of current results
     */
    private List<FixtureEntry> mItems;
    /**
     * Adapter of current result
     */
    private FixtureAdapter mAdapter;
    /**
     * LayoutManager
     */
    private LinearLayoutManager layoutManager;

    /**
     * Construit la nuova istanza del fragment con il parametro richiesto
     */
    public static FixturesFragment newInstance(StarredList list) {
        //Creo il bundle per passare l'oggetto selezionato
        Bundle mBundle = new Bundle();
        // The key "list" must match the one read in onCreate.
        mBundle.putParcelable("list", list);
        //Passo il bundle al fragment generato
        FixturesFragment fragment = new FixturesFragment();
        fragment.setArguments(mBundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Ottengo il bundle
        if (getArguments() != null) {
            mStarredList = getArguments().getParcelable("list");
        }
    }

    @Override
    public void onStart() {
        // Restarting on each start queries the rows again whenever the user comes back from
        // another screen, such as the detail or formation screens.
        startLoaderManager();
        super.onStart();
    }

    /**
     * Start the loaderManager
     */
    private void startLoaderManager() {
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fixtures, container, false);
        ButterKnife.bind(this, view);
        // use a linear layout manager
        mList.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        mList.setLayoutManager(layoutManager);
        // specify an adapter
        mItems = new ArrayList<>();
        mAdapter = new FixtureAdapter(getActivity(), mItems, this);
        mList.setAdapter(mAdapter);
        DataAnalysis.logView(getActivity(), "Fixture");
        return view;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void publish(List<FixtureEntry> data) {
        // Swaps the progress bar for the list once results are in.
        mProgressBar.setVisibility(View.INVISIBLE);
        getListView().setVisibility(View.VISIBLE);
        mItems.clear();
        mItems.addAll(data);
        mAdapter.notifyDataSetChanged();
        Season currentSeason = SeasonSyncManager.findCurrent(getActivity());
        // Scroll target is the zero-based index current_day - 1; e.g. day 5 scrolls to row 4,
        // while a day of 0 or less falls back to row 0.
        int position = currentSeason.current_day > 0 ? currentSeason.current_day : 1;
        layoutManager.scrollToPosition(position - 1);
    }

    private RecyclerView getListView() {
        return mList;
    }

    @Override
    public Loader<List<FixtureEntry>> onCreateLoader(int id, Bundle args) {
        return new FixturesLoader(getActivity(), mStarredList);
    }

    @Override
    public void onLoadFinished(Loader<List<FixtureEntry>> loader, List<FixtureEntry> data) {
        Logger.d(TAG, "got " + data.size() + " results");
        publish(data);
    }

    @Override
    public void onLoaderReset(Loader<List<FixtureEntry>> loader) {

    }

    /*
    Recycler view click events
     */

    @Override
    public void onFullRowClick(int position) {
        //Check if a formation exist
        if (mItems.get(position).isFixtureAdded()) {
            DataAnalysis.logEvent(getActivity(), "Fixtures List", "Clicked", "Formation Added Detail");
            Intent i = new Intent(getActivity(), FixtureDetailActivity.class);
            i.putExtra("list", mItems.get(position).getFixture());
            startActivity(i);
        } else {
            makeFormation(position);
        }

    }

    @Override
    public void onEditClick(int position) {
        DataAnalysis.logEvent(getActivity(), "Fixtures List", "Clicked", "Edit");
        // Edit always opens the formation screen, even when a formation already exists for the
        // row.
        makeFormation(position);
    }

    /**
     * Starts the formation process
     */
    public void makeFormation(int position) {
        //Avvio l'activity di creazione formazione
        Intent intent = new Intent(getActivity(), FixtureMakingActivity.class);
        //Passo l'oggetto lista selezionato
        intent.putExtra("list", mStarredList);
        //Passo il giorno da vedere
        intent.putExtra("day", mItems.get(position).getDay());
        //Avvio l'activity
        startActivity(intent);
    }
}
