/*
 * Shows the players of one fixture day in a list, loading them in the background through a loader
 * built from the fixture's list and day. When the load finishes, publish fills the shared mEntries
 * list, builds the adapter and pops in a floating button. Tapping that button adds up the results
 * of accounted players, switches the adapter to result mode and swaps the button for the
 * calculation panel. The share menu item turns mEntries into plain text: the calculation once
 * mShowResult is set, otherwise the lineup. The chooser's outcome comes back through request code
 * 9091 and is logged.
 */
package org.melraren.votifantacalciofantamanager.Component.Lists.Ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.util.ArrayList;
import java.util.List;

import org.melraren.votifantacalciofantamanager.Component.Lists.Adapter.FixtureDetailAdapter;
import org.melraren.votifantacalciofantamanager.Component.Lists.Loader.FixturesMakingLoader;
import org.melraren.votifantacalciofantamanager.Component.Lists.Model.IFixturePlayer;
import org.melraren.votifantacalciofantamanager.EventBus.AdRequestEvent;
import org.melraren.votifantacalciofantamanager.EventBus.EventBusProvider;
import org.melraren.votifantacalciofantamanager.Helper.DataAnalysis;
import org.melraren.votifantacalciofantamanager.Model.Fixture;
import org.melraren.votifantacalciofantamanager.Model.Player;
import org.melraren.votifantacalciofantamanager.PlayerActivity;
import org.melraren.votifantacalciofantamanager.R;
import org.melraren.votifantacalciofantamanager.Util.Logger;
import org.melraren.votifantacalciofantamanager.Util.PrefUtils;
import org.melraren.votifantacalciofantamanager.ui.UiUtils;

/**
 * A simple {@link Fragment} subclass.
 */
public class FixtureDetailFragment extends Fragment
        implements LoaderManager.LoaderCallbacks<List<IFixturePlayer>>,
        FixtureDetailAdapter.ResultAdapterListener, View.OnClickListener {

    /**
     * Bundle key under which newInstance stores the Fixture parcelable and onCreate reads it back.
     */
    public static final String ARG_FIXTURE = "fixture";
    public static final String TAG = FixtureDetailFragment.class.getName();
    /**
     * Read from the arguments in onCreate; its list and day feed the loader, and its day fills the
     * title and the share text.
     */
    private Fixture mFixture;
    @BindView(R.id.list)
    RecyclerView mList;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    /**
     * Created in onCreateView and refilled in place by publish, so the adapter built on it and the
     * share and total code all read the same list.
     */
    private List<IFixturePlayer> mEntries;

    /**
     * Null until the first load finishes; whether it is set decides if the share item starts
     * enabled.
     */
    private FixtureDetailAdapter mAdapter;
    /**
     * Kept so publish can enable sharing when data arrives after the menu was built.
     */
    private MenuItem mShareMenuItem;
    @BindView(R.id.floating_button)
    View mFloatingButton;
    @BindView(R.id.ll_calculation)
    View mLlCalculation;
    @BindView(R.id.tv_total)
    TextView mTvTotal;
    /**
     *  flag when true make this fragment to display the calculation;
     */
    private boolean mShowResult = false;

    /**
     * Holds only the reveal animation started in onClick, so onDestroy can strip its listeners;
     * publish uses its own local set.
     */
    private AnimatorSet set;

    /**
     * Wraps the fixture in the arguments Bundle rather than a field, so the fragment manager can
     * restore it when it recreates the fragment.
     */
    public static FixtureDetailFragment newInstance(Fixture f) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_FIXTURE, f);
        FixtureDetailFragment fragment = new FixtureDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public FixtureDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mFixture = getArguments().getParcelable(ARG_FIXTURE);
        }
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * restartLoader with id 0 drops any earlier loader for that id and asks onCreateLoader for a
     * fresh one, so each new view triggers a reload.
     */
    private void startLoaderManager() {
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_fixtures, container, false);

        // Binding must come before any use of the @BindView fields below.
        ButterKnife.bind(this, v);
        mList.setHasFixedSize(true);
        mList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mList.setItemAnimator(new DefaultItemAnimator());
        // A new list per view; publish later fills this same instance.
        mEntries = new ArrayList<>();

        mFloatingButton.setOnClickListener(this);
        // Started only after the views are bound, because onLoadFinished reaches them through
        // publish.
        startLoaderManager();

        DataAnalysis.logView(getActivity(), "Fixture Detail");

        return v;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public Loader<List<IFixturePlayer>> onCreateLoader(int id, Bundle args) {
        // The loader receives the fixture's list and day; its result arrives in onLoadFinished.
        return new FixturesMakingLoader(
                getActivity(), mFixture.list, mFixture.day);
    }

    @Override
    public void onLoadFinished(Loader<List<IFixturePlayer>> loader,
                               List<IFixturePlayer> iPlayers) {
        publish(iPlayers);
    }

    @Override
    public void onLoaderReset(Loader<List<IFixturePlayer>> loader) {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Covers both orders: if data loaded before the menu existed, the adapter is already set
        // and sharing starts enabled.
        mShareMenuItem = menu.findItem(R.id.action_share);
        if(mAdapter != null) {
            mShareMenuItem.setEnabled(true);
        } else {
            mShareMenuItem.setEnabled(false);
        }

        // Any exception here, such as a host that is not an AppCompatActivity or has no action
        // bar, is swallowed and the title stays unchanged.
        try {
            ((AppCompatActivity) getActivity())
                    .getSupportActionBar().setTitle(
                    String.format(getString(R.string.fixture_for_day), mFixture.day));
        } catch (Exception e) {
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Sets the same day title as onCreateOptionsMenu, with the same swallowed failures.
        try {
            ((AppCompatActivity) getActivity())
                    .getSupportActionBar().setTitle(
                    String.format(getString(R.string.fixture_for_day), mFixture.day));
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_share) {
            StringBuilder sb = new StringBuilder();
            // mShowResult picks the text: the calculation after the floating button was tapped,
            // otherwise the lineup.
            if(mShowResult){
                // Guava filters a live view of mEntries; copying it into an ArrayList fixes the
                // selection before iterating.
                List<IFixturePlayer> accounted = new ArrayList<>(
                        Collections2.filter(mEntries, new Predicate<IFixturePlayer>() {
                            @Override public boolean apply(IFixturePlayer input) {
                                return input.isAccounted();
                            }
                        }));

                sb.append(String.format(getString(R.string.my_calculation_for_day), mFixture.day)).append(" ");
                double total = 0;
                // The flag puts a comma before every name but the first; for accounted players A
                // with 6.5 and B with 7.0 the text reads "A 6.5, B 7.0. " then the total label and
                // "13.5".
                boolean first = false;
                for (IFixturePlayer fp : accounted) {
                    if (first) {
                        sb.append(", ");
                    } else first = true;
                    sb.append(UiUtils.ucfirst(fp.getPlayer().name)).append(" ").append(Double.toString(fp.getResult()));
                    total += fp.getResult();
                }
                sb.append(". ").append(getString(R.string.total)).append(": ").append(Double.toString(total));
                DataAnalysis.logEvent(getActivity(), "Fixture", "Shared", "Calculation");
            } else {
                // Lineup text lists titular players first, then reserves after the localized bench
                // label.
                List<IFixturePlayer> formation = new ArrayList<>(
                        Collections2.filter(mEntries, new Predicate<IFixturePlayer>() {
                            @Override public boolean apply(IFixturePlayer input) {
                                return input.isTitular();
                            }
                        }));

                List<IFixturePlayer> reserves = new ArrayList<>(
                        Collections2.filter(mEntries, new Predicate<IFixturePlayer>() {
                            @Override public boolean apply(IFixturePlayer input) {
                                return input.isReserve();
                            }
                        }));

                sb.append(String.format(getString(R.string.my_fixture_for_day), mFixture.day)).append(" ");
                boolean first = false;
                for (IFixturePlayer fp : formation) {
                    if (first) {
                        sb.append(", ");
                    } else first = true;
                    sb.append(UiUtils.ucfirst(fp.getPlayer().name));
                }
                sb.append(" - ").append(getString(R.string.panch)).append(" ");
                // The flag is reset so the reserves list also starts without a leading comma.
                first = false;
                for (IFixturePlayer rp : reserves) {
                    if (first) {
                        sb.append(", ");
                    } else first = true;
                    sb.append(UiUtils.ucfirst(rp.getPlayer().name));
                }
                DataAnalysis.logEvent(getActivity(), "Fixture", "Shared", "Fixture");
            }
            
            // The signature is appended in both branches.
            sb.append(UiUtils.getShareSignature(getActivity()));

            Intent i = new Intent();
            i.setAction(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_TEXT, sb.toString());
            i.setType("text/plain");
            // The request code 9091 is the one onActivityResult checks.
            startActivityForResult(
                    Intent.createChooser(i, getResources().getString(R.string.share)), 9091);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Scales the floating button from 0 to 1 on both axes over 500 ms, then shows the list in
     * place of the progress bar.
     */
    private void publish(List<IFixturePlayer> iPlayers) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator x = ObjectAnimator.ofFloat(mFloatingButton,
                "scaleX", 0, 1).setDuration(500);
        ObjectAnimator y = ObjectAnimator.ofFloat(mFloatingButton,
                "scaleY", 0, 1).setDuration(500);
        set.playTogether(x, y);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.start();
        mFloatingButton.setVisibility(View.VISIBLE);

        mProgressBar.setVisibility(View.GONE);
        mList.setVisibility(View.VISIBLE);
        // Clearing and refilling keeps the list instance that the share and total code read.
        mEntries.clear();
        mEntries.addAll(iPlayers);
        // The adapter is rebuilt on each load with the current mShowResult, so a reload after the
        // calculation stays in result mode.
        mAdapter = new FixtureDetailAdapter(
                getActivity(), mEntries, this, mShowResult);
        mList.setAdapter(mAdapter);
        // Null when the menu has not been created yet; onCreateOptionsMenu then enables the item
        // itself.
        if(mShareMenuItem != null) {
            mShareMenuItem.setEnabled(true);
        }
    }

    @Override
    public void onFullRowClick(Player player) {
        DataAnalysis.logEvent(getActivity(), "Fixture", "Clicked", "Player");
        Intent intent = new Intent(getActivity(), PlayerActivity.class);
        // The Player object goes under the "player_id" extra, with the current source alongside
        // it.
        intent.putExtra("player_id", player);
        intent.putExtra("source", PrefUtils.getCurrentSource(getActivity()));
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the share chooser uses this code; other results are passed to super and otherwise
        // ignored.
        if(requestCode == 9091) {
            if(resultCode == Activity.RESULT_OK) {
                Logger.i(TAG, "Content has been shared");
                DataAnalysis.logEvent(getActivity(), "Fixture", "Shared", "Success");
            } else {
                Logger.i(TAG, "Content has not been shared");
                DataAnalysis.logEvent(getActivity(), "Fixture", "Shared", "Aborted");
            }
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == mFloatingButton.getId()) {
            // Only accounted players count; with accounted results 6.0 and 7.5 and an unaccounted
            // 5.0, the total shown is 13.5.
            double total = 0;
            for(IFixturePlayer iFixturePlayer : mEntries) {
                if(iFixturePlayer.isAccounted()) {
                    total += iFixturePlayer.getResult();
                }
            }
            mTvTotal.setText(Double.toString(total));
            // From now on share produces the calculation text and later loads build the adapter in
            // result mode.
            mShowResult = true;
            mAdapter.showResult();

            WindowManager wm = (WindowManager)
                    getActivity().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            set = new AnimatorSet();
            // Moves the button's absolute x past the right edge of the screen; with a
            // 1080-pixel-wide display and a 168-pixel button it ends at 1248.
            ObjectAnimator x = ObjectAnimator.ofFloat(mFloatingButton,
                    "x", display.getWidth() + mFloatingButton.getMeasuredWidth());  // past the right edge of the screen
            // The panel slides from one button height below its layout position up to a
            // translation of 1.
            ObjectAnimator y = ObjectAnimator.ofFloat(mLlCalculation,
                    "translationY", mFloatingButton.getMeasuredHeight(), 1);
            set.playTogether(x, y);
            set.setDuration(400);

            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    // Made visible at the start so the slide-in can be seen.
                    mLlCalculation.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Hidden once it is off screen, so it no longer takes clicks.
                    if(mFloatingButton != null)
                        mFloatingButton.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.start();

            // Posts an ad request of the calculation type through the app's event bus.
            EventBusProvider.getInstance().post(new AdRequestEvent(AdRequestEvent.TYPE_CALCULUS));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the listeners keeps onAnimationEnd from touching the button after the fragment
        // is destroyed.
        if(set != null) {
            set.removeAllListeners();
        }
    }
}
