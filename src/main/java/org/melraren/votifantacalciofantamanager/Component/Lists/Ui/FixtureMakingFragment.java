/*
 * Lets the user build the line-up of one starred list for one match day. A loader fills a shared
 * list of player entries, and a RecyclerView with drag-and-drop and swipe support shows it. Two
 * text views sum up how many titulars and reserves fall into each of four role slots. mEntries is
 * the one list that the loader result is copied into and that the adapter, the summary, the
 * validation and the save code all read. The adapter's onChange callback recomputes the summary
 * after each edit. The save item validates, may ask for confirmation, hands titulars and reserves
 * to FixtureService and closes the activity; the delete item removes the stored fixture for the
 * day.
 */
package org.melraren.votifantacalciofantamanager.Component.Lists.Ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.h6ah4i.android.widget.advrecyclerview.animator.SwipeDismissItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;
import com.h6ah4i.android.widget.advrecyclerview.touchguard.RecyclerViewTouchActionGuardManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.melraren.votifantacalciofantamanager.Component.Lists.Adapter.FixtureMakingAdapter;
import org.melraren.votifantacalciofantamanager.Component.Lists.Loader.FixturesMakingLoader;
import org.melraren.votifantacalciofantamanager.Component.Lists.Model.IFixturePlayer;
import org.melraren.votifantacalciofantamanager.Component.Lists.Service.FixtureService;
import org.melraren.votifantacalciofantamanager.Component.Lists.Validator.FixtureValidator;
import org.melraren.votifantacalciofantamanager.Component.Lists.Validator.InvalidFixtureException;
import org.melraren.votifantacalciofantamanager.Helper.DataAnalysis;
import org.melraren.votifantacalciofantamanager.Manager.FixtureManager;
import org.melraren.votifantacalciofantamanager.Manager.PlayerSyncManager;
import org.melraren.votifantacalciofantamanager.Model.Fixture;
import org.melraren.votifantacalciofantamanager.Model.Player;
import org.melraren.votifantacalciofantamanager.Model.StarredList;
import org.melraren.votifantacalciofantamanager.R;
import org.melraren.votifantacalciofantamanager.Util.Logger;
import org.melraren.votifantacalciofantamanager.Util.PrefUtils;
import org.melraren.votifantacalciofantamanager.ui.UiUtils;

public class FixtureMakingFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<IFixturePlayer>> {
    public static final String TAG = FixtureMakingFragment.class.getSimpleName();

    /**
     * Bundle keys written by newInstance and read back in onCreate; the list is stored as a
     * Parcelable and the day as an int.
     */
    public static final String ARG_LIST = "list";
    public static final String ARG_DAY = "day";
    private RecyclerView mRecyclerView;
    /**
     * Starred list and match day taken from the arguments; both go to the loader and are reused by
     * save and delete, and nothing reassigns them afterwards.
     */
    private StarredList mList;
    private int mDay;
    private TextView mTvSchema;
    private TextView mTvPanch;
    /**
     * mAdapter is the unwrapped FixtureMakingAdapter that gets change notifications, while
     * mWrappedAdapter is the outermost swipe-over-drag wrapper that is set on the RecyclerView and
     * later released.
     */
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.Adapter mWrappedAdapter;
    /**
     * Shared entries: created in onViewCreated, handed to the adapter, refilled by publish; null
     * until the first view has been created.
     */
    private ArrayList<IFixturePlayer> mEntries;
    private RecyclerViewTouchActionGuardManager mRecyclerViewTouchActionGuardManager;
    private RecyclerViewSwipeManager mRecyclerViewSwipeManager;
    private RecyclerViewDragDropManager mRecyclerViewDragDropManager;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Returns a new instance for this fragment
     */
    public static Fragment newInstance(StarredList list, int day) {
        //Creo il bundle per passare l'oggetto selezionato
        Bundle mBundle = new Bundle();
        mBundle.putParcelable(ARG_LIST, list);
        mBundle.putInt(ARG_DAY, day);
        //Passo il bundle al fragment generato
        Fragment fragment = new FixtureMakingFragment();
        fragment.setArguments(mBundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mList = getArguments().getParcelable(ARG_LIST);
            mDay = getArguments().getInt(ARG_DAY);
        }
        // Needed so the save and delete menu items are delivered to onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View vw = inflater.inflate(R.layout.fragment_recycler_list_view, container, false);
        mRecyclerView = (RecyclerView) vw.findViewById(R.id.rv);
        mTvSchema = (TextView) vw.findViewById(R.id.tv_schema);
        mTvPanch = (TextView) vw.findViewById(R.id.tv_panch);
        // On the first creation mEntries is still null here, so this returns early and the summary
        // is written by publish once data arrives.
        setCurrentSchema();
        return vw;
    }

    /**
     * Calcola e scrive la formazione rappresentata dagli oggetti correnti in lista,
     * ma seleziona como titolari solo i titolari
     */
    private void setCurrentSchema() {
        // With no entries the previous summary text is left as it is.
        if (mEntries == null || mEntries.size() == 0) {
            return;
        }
        int[] titulars = countRoleByState(new Predicate<IFixturePlayer>() {
            @Override
            public boolean apply(IFixturePlayer input) {
                return input.isTitular();
            }
        });
        // Slots print in index order 0-1-2-3; e.g. three titulars with roles 0, 2 and 3 give
        // counts [1,0,1,1], shown as "1-0-1-1" after the titulars label.
        mTvSchema.setText(getString(R.string.titulars)
                .concat(" ")
                .concat(titulars[0] + "-" + titulars[1] + "-" + titulars[2] + "-" + titulars[3]));

        int[] reserves = countRoleByState(new Predicate<IFixturePlayer>() {
            @Override
            public boolean apply(IFixturePlayer input) {
                return input.isReserve();
            }
        });
        mTvPanch.setText(getString(R.string.panch)
                .concat(" ")
                .concat(reserves[0] + "-" + reserves[1] + "-" + reserves[2] + "-" + reserves[3]));
    }

    /**
     * Returns a count of the current players role
     *
     * @return players count for every role in the current source
     */
    private int[] countRoleByState(Predicate<IFixturePlayer> predicate) {
        // One counter per role index; getRole must return 0 to 3, or the increment throws
        // ArrayIndexOutOfBoundsException. Each role is looked up for the data source currently
        // selected in preferences.
        int[] count = new int[4];
        Collection<IFixturePlayer> filteredList = Collections2.filter(mEntries, predicate);
        int currentSource = PrefUtils.getCurrentSource(getActivity());
        for (IFixturePlayer item : filteredList) {
            count[PlayerSyncManager.getRole(item.getPlayer(), currentSource)]++;
        }
        return count;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //Create the layout manager
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerViewTouchActionGuardManager = new RecyclerViewTouchActionGuardManager();
        mRecyclerViewTouchActionGuardManager.setInterceptVerticalScrollingWhileAnimationRunning(true);
        mRecyclerViewTouchActionGuardManager.setEnabled(true);

        // drag & drop manager
        mRecyclerViewDragDropManager = new RecyclerViewDragDropManager();

        // swipe manager
        mRecyclerViewSwipeManager = new RecyclerViewSwipeManager();

        // Create the adapter
        mEntries = new ArrayList<>();
        // The adapter gets the same mEntries instance that publish later refills.
        final FixtureMakingAdapter adapter = new FixtureMakingAdapter(getActivity(), mEntries);
        // onChange keeps the titular and reserve summary in step with edits made in the list.
        adapter.setEventListener(new FixtureMakingAdapter.EventListener() {
            @Override
            public void onItemViewClicked(View v) {
                FixtureMakingFragment.this.onItemViewClick(v);
            }

            @Override
            public void onChange() {
                Logger.d(TAG, "onChange()");
                setCurrentSchema();
            }
        });
        mAdapter = adapter;
        // wrap for dragging
        mWrappedAdapter = mRecyclerViewDragDropManager.createWrappedAdapter(adapter);
        // wrap for swiping
        mWrappedAdapter = mRecyclerViewSwipeManager.createWrappedAdapter(mWrappedAdapter);
        // create your RecyclerView.ItemAnimator
        final SwipeDismissItemAnimator animator = new SwipeDismissItemAnimator();
        // Set LayoutManager and the wrapped adapter
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The RecyclerView receives only the outermost wrapper; notifications still go through
        // mAdapter underneath it.
        mRecyclerView.setAdapter(mWrappedAdapter);
        mRecyclerView.setItemAnimator(animator);

        // The managers are attached only after the layout manager, adapter and animator are set.
        // The loader is then restarted with id 0, which discards any earlier result and delivers a
        // fresh list to publish.
        mRecyclerViewTouchActionGuardManager.attachRecyclerView(mRecyclerView);
        mRecyclerViewSwipeManager.attachRecyclerView(mRecyclerView);
        mRecyclerViewDragDropManager.attachRecyclerView(mRecyclerView);
        //Call the loader manager to load results from the database
        getLoaderManager().restartLoader(0, null, this);
    }

    /**
     * Controls if we are in the right context and the user is ready to see tips
     */
    private void showTutorial() {
        //If we are not in honeycomb, we return (not supported)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }
        //Check if we have items to swipe (if we do not have, we cannot show how to do it)
        if (mEntries.size() > 0) {
            // Only records the tutorial key as shown, and only when there is at least one entry.
            // With an empty list the key stays pending, so publish calls this again on the next
            // load.
            PrefUtils.setTutorialAsShown(getActivity(), "pref_tutorial_fixture_making");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Save: a validation failure arrives as InvalidFixtureException, and its message becomes
        // the dialog body.
        if (item.getItemId() == R.id.action_save) {
            DataAnalysis.logEvent(getActivity(), "Fixture", "Clicked", "Save");
            try {
                (new FixtureValidator()).validate(mEntries, PrefUtils.getCurrentSource(getActivity()), getActivity());
            } catch (InvalidFixtureException e) {
                DataAnalysis.logEvent(getActivity(), "Fixture", "Invalid Formation");
                // "Proceed anyway" saves the formation despite the failure; "Correct" only logs
                // the choice, so the user stays on this screen to edit.
                UiUtils.getDefaultDialog(getActivity()).title(R.string.invalid_fixture)
                        .content(e.getMessage())
                        .positiveText(R.string.proceed_anyway)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                //Ritorno al padre. Devo ottenere la lista di tutti gli oggetti inseriti
                                DataAnalysis.logEvent(getActivity(), "Fixture", "Clicked", "Accept Bad Formation");
                                saveAndFinish();
                            }
                        })
                        .negativeText(R.string.correct)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                DataAnalysis.logEvent(getActivity(), "Fixture", "Clicked", "Fix Formation");
                            }
                        })
                        .show();
                // Returning here keeps the save after the try block from running while the dialog
                // is open; saving then depends on the user's choice.
                return true;
            }
            saveAndFinish();
            return true;
        } else if (item.getItemId() == R.id.action_delete) {
            DataAnalysis.logEvent(getActivity(), "Fixture", "Clicked", "Delete");
            // Delete finishes the activity whether or not a fixture was stored for this day and
            // list.
            Fixture fixture = FixtureManager.findByDay(getActivity(), mDay, mList);
            if (fixture != null) {
                FixtureManager.delete(getActivity(), fixture);
            }
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void saveAndFinish() {
        // A player flagged neither titular nor reserve ends up in neither extra.
        Collection<Player> hashTitulars = Collections2.transform(Collections2.filter(mEntries,
                new Predicate<IFixturePlayer>() {
                    public boolean apply(IFixturePlayer j) {
                        return j.isTitular();
                    }
                }), new Function<IFixturePlayer, Player>() {
            @Override
            public Player apply(IFixturePlayer from) {
                return from.getPlayer();
            }
        });
        Collection<Player> hashReserves = Collections2.transform(Collections2.filter(mEntries,
                new Predicate<IFixturePlayer>() {
                    public boolean apply(IFixturePlayer j) {
                        return j.isReserve();
                    }
                }), new Function<IFixturePlayer, Player>() {
            @Override
            public Player apply(IFixturePlayer from) {
                return from.getPlayer();
            }
        });
        // The write itself happens in FixtureService. The "saved" toast and finish() run as soon
        // as the service is started, not after it completes.
        Intent intent = new Intent(getActivity(), FixtureService.class);
        intent.setAction("UPDATE");
        intent.putExtra("day", mDay);
        intent.putExtra("list", mList);
        // Collections2.filter and transform return live views over mEntries, so they are copied
        // into ArrayLists to put a fixed snapshot into the Intent.
        intent.putExtra("arg_titulars", new ArrayList<>(hashTitulars));
        intent.putExtra("arg_reserves", new ArrayList<>(hashReserves));
        getActivity().startService(intent);
        Toast.makeText(getActivity(), getString(R.string.fixture_saved), Toast.LENGTH_LONG).show();
        getActivity().finish();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Releases the three managers first, then detaches the animator and adapter from the
        // RecyclerView, then releases the wrapper chain. Every field is nulled, so a recreated
        // view builds fresh ones in onViewCreated.
        if (mRecyclerViewDragDropManager != null) {
            mRecyclerViewDragDropManager.release();
            mRecyclerViewDragDropManager = null;
        }

        if (mRecyclerViewSwipeManager != null) {
            mRecyclerViewSwipeManager.release();
            mRecyclerViewSwipeManager = null;
        }

        if (mRecyclerViewTouchActionGuardManager != null) {
            mRecyclerViewTouchActionGuardManager.release();
            mRecyclerViewTouchActionGuardManager = null;
        }

        if (mRecyclerView != null) {
            mRecyclerView.setItemAnimator(null);
            mRecyclerView.setAdapter(null);
            mRecyclerView = null;
        }

        if (mWrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(mWrappedAdapter);
            mWrappedAdapter = null;
        }
        mAdapter = null;
        mLayoutManager = null;

        super.onDestroyView();
    }

    private void onItemViewClick(View v) {
        // The position comes from the RecyclerView; NO_POSITION, for a view not bound to an item,
        // is ignored.
        final int viewPosition = mRecyclerView.getChildPosition(v);
        if (viewPosition != RecyclerView.NO_POSITION) {
            Toast.makeText(getActivity(), "Item clicked", Toast.LENGTH_SHORT).show();
        }
    }

    /*
    LoaderCallback methods
     */

    @Override
    public Loader<List<IFixturePlayer>> onCreateLoader(int id, Bundle args) {
        // Uses the list and day read in onCreate, which runs before the view is created and the
        // loader is started.
        return new FixturesMakingLoader(getActivity(), mList, mDay);
    }

    @Override
    public void onLoadFinished(Loader<List<IFixturePlayer>> loader, List<IFixturePlayer> data) {
        publish(data);
    }

    /**
     * Publish the data (sorted)
     */
    private void publish(List<IFixturePlayer> data) {
        // Refills the same list object that was given to the adapter instead of assigning a new
        // one, then refreshes the rows, the summary and the tutorial flag.
        mEntries.clear();
        mEntries.addAll(data);
        mAdapter.notifyDataSetChanged();
        setCurrentSchema();
        if (PrefUtils.isTutorialPending(getActivity(), "pref_tutorial_fixture_making")) {
            showTutorial();
        }
    }

    @Override
    public void onLoaderReset(Loader<List<IFixturePlayer>> loader) {

    }

}
