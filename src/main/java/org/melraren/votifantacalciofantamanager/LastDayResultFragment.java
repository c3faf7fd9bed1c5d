/*
 * Shows one player's match results as a list of coloured badges, either as a full screen with a
 * day picker or as a dialog fixed to one day. In screen mode, a first cursor loader fetches the
 * result statuses for the current source and fills the spinner. Choosing a spinner entry restarts
 * a second loader keyed by player id, day and source. In dialog mode that second loader starts
 * directly from the fragment arguments. Each finished result load runs publish, which rebuilds the
 * badge rows and the share text from the single Result row.
 */
package org.melraren.votifantacalciofantamanager;

import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import nl.qbusict.cupboard.CupboardFactory;

import org.melraren.votifantacalciofantamanager.Helper.DataAnalysis;
import org.melraren.votifantacalciofantamanager.Manager.ResultStatusSyncManager;
import org.melraren.votifantacalciofantamanager.Model.Player;
import org.melraren.votifantacalciofantamanager.Model.Result;
import org.melraren.votifantacalciofantamanager.Model.ResultStatus;
import org.melraren.votifantacalciofantamanager.Util.Logger;
import org.melraren.votifantacalciofantamanager.Util.PrefUtils;
import org.melraren.votifantacalciofantamanager.ui.UiUtils;

public class LastDayResultFragment extends DialogFragment implements AdapterView.OnItemSelectedListener, LoaderManager.LoaderCallbacks<Cursor> {

    public static final String   ARG_RESULT       = "result";
    /**
     * Style codes accepted by setStyle; any other value makes it throw.
     */
    public static final int TYPE_NEGATIVE = 0;
    public static final int TYPE_NEUTRAL = 1;
    public static final int TYPE_POSITIVE = 2;
    @BindView(R.id.floating_button)
    FloatingActionButton     mRlButton;
    @BindView(R.id.spinner_day)
    Spinner        mSpinner;
    @BindView(R.id.ll_container)
    LinearLayout   mLlContainer;
    @BindView(R.id.tv_empty)
    TextView       mTvEmpty;
    @BindView(R.id.tv_player)
    TextView       mTvPlayer;
    @BindView(R.id.tv_day)
    TextView       mTvDay;
    private LoaderManager.LoaderCallbacks<Cursor> mResultStatusLoaderCallbacks;
    /**
     * Separate loader ids keep the status list loader and the per-day result loader apart, so
     * restarting one never replaces the other.
     */
    private static final int      LOADER_RESULT_STATUS = 10;
    private static final int      LOADER_RESULT        = 11;
    /**
     * Backing list shared with the spinner adapter; it is cleared and refilled in place, so the
     * adapter keeps pointing at the same list.
     */
    private      ArrayList<ResultStatus> mResultStatuses;
    /**
     * Scratch fields set by inflate and read right after by publish; they only ever point at the
     * most recently inflated row.
     */
    private View view;
    private TextView value;
    private TextView label;
    private LayoutInflater mLayoutInflater;
    private SpinnerResultStatusAdapter mSpinnerAdapter;
    private Result mResult;
    private Player mPlayer;
    /**
     * Day number to open on; 0 means none was given and is replaced in onCreate.
     */
    private int    mDay;
    public static final String TAG           = LastDayResultFragment.class.getName();
    /**
     * Source id from preferences, used as the filter for the status list and, in dialog mode, for
     * the result query.
     */
    private             int    mSource;
    private boolean mIsDialogMode;

    public LastDayResultFragment() {
        // Required empty public constructor
    }

    /**
     * Packs player, day and mode into the arguments bundle under the keys onCreate reads back;
     * passing day 0 lets onCreate pick the current day instead.
     */
    public static LastDayResultFragment newInstance(Player player, int day, boolean isDialogMode) {
        LastDayResultFragment fragment = new LastDayResultFragment();
        Bundle                args     = new Bundle();
        args.putParcelable("player", player);
        args.putInt("day", day);
        args.putBoolean("is_dialog_mode", isDialogMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i(TAG, "CREATED");
        if (getArguments() != null) {
            mPlayer = getArguments().getParcelable("player");
            mDay = getArguments().getInt("day", 0);
            mIsDialogMode = getArguments().getBoolean("is_dialog_mode", false);
        }
        // A missing or zero day falls back to the day of the status that
        // ResultStatusSyncManager.findCurrent returns.
        if (mDay == 0)
            mDay = ResultStatusSyncManager.findCurrent(getActivity()).day;

        mSource = PrefUtils.getCurrentSource(getActivity());

        // Created here rather than in onCreateView because the adapter built there wraps this same
        // list.
        mResultStatuses = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_last_day_results, null);
        ButterKnife.bind(this, view);
        ViewCompat.setElevation(mSpinner, 3);
        mLayoutInflater = inflater;
        // The adapter wraps mResultStatuses, which is still empty at this point; rows appear once
        // the status loader fills the list and calls notifyDataSetChanged.
        mSpinnerAdapter = new SpinnerResultStatusAdapter(getActivity(), R.layout.spinner_current, R.layout.spinner_item, mResultStatuses);
        mSpinner.setAdapter(mSpinnerAdapter);
        // Dialog mode skips the spinner: it loads exactly one day and shows the player name and
        // day as headings instead.
        if (mIsDialogMode) {
            // The result loader's selection args are strings, so pid, day and source are converted
            // here; onItemSelected builds the same three keys.
            Bundle args = new Bundle();
            args.putString("pid", mPlayer.pid.toString());
            args.putString("day", Integer.toString(mDay));
            args.putString("source", Integer.toString(mSource));
            getLoaderManager().restartLoader(LOADER_RESULT, args, this);
            mTvPlayer.setText(UiUtils.ucfirst(mPlayer.name));
            mTvDay.setText(String.format(getString(R.string.day_results), mDay));
            mTvPlayer.setVisibility(View.VISIBLE);
            mTvDay.setVisibility(View.VISIBLE);
        }
        else {
            // Animates size changes of the badge container when publish swaps rows; only set on
            // JELLY_BEAN and later, where the CHANGING transition type exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                LayoutTransition transition = new LayoutTransition();
                transition.enableTransitionType(LayoutTransition.CHANGING);
                mLlContainer.setLayoutTransition(transition);
            }
            // Status callbacks are kept separate from the fragment's own callbacks, which serve
            // the result loader.
            mResultStatusLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
                @Override
                public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                    // Only statuses of the current source are loaded, sorted by ascending day, so
                    // spinner order matches day order.
                    String[] selectionArgs = new String[]{Integer.toString(mSource)};
                    return new CursorLoader(getActivity(), MyContentProvider.RESULTS_STATUS_URI, null, "source=?", selectionArgs, "day ASC");
                }

                @Override
                public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                    List<ResultStatus> tmpResultStatuses = CupboardFactory.getInstance().withCursor(data).list(ResultStatus.class);
                    // Position to select; it stays 0 when no status has mDay, so the earliest day
                    // is picked. Example: statuses for days 1, 2, 3 with mDay 3 give position 2.
                    int day = 0;
                    mResultStatuses.clear();
                    for (ResultStatus resultStatus : tmpResultStatuses) {
                        mResultStatuses.add(resultStatus);
                        // equals compares the boxed day with mDay by value.
                        if (resultStatus.day.equals(mDay))
                            day = tmpResultStatuses.indexOf(resultStatus);
                    }
                    mSpinnerAdapter.notifyDataSetChanged();

                    // The spinner grows horizontally from zero width over 500 ms as it is made
                    // visible.
                    AnimatorSet     animatorSet = new AnimatorSet();
                    ObjectAnimator  anim        = ObjectAnimator.ofFloat(mSpinner, "scaleX", 0f, 1f).setDuration(500);
                    animatorSet.playTogether(anim);
                    animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                    animatorSet.start();
                    mSpinner.setVisibility(View.VISIBLE);
                    // The listener is attached only after the list is filled, so onItemSelected,
                    // which starts the result load, always indexes a populated list.
                    mSpinner.setOnItemSelectedListener(LastDayResultFragment.this);
                    mSpinner.setSelection(day);
                }

                @Override
                public void onLoaderReset(Loader<Cursor> loader) {
                }
            };
            // restartLoader discards any earlier loader with this id, so recreating the view
            // always runs a fresh status query.
            getLoaderManager().restartLoader(LOADER_RESULT_STATUS, null, mResultStatusLoaderCallbacks);
        }

        DataAnalysis.logView(getActivity(), "Last Day Result");
        // The floating share button scales in only in screen mode.
        if (!mIsDialogMode) {
            AnimatorSet     animatorSet = new AnimatorSet();
            ObjectAnimator animX     = ObjectAnimator.ofFloat(mRlButton, "scaleX", 0f, 1f);
            ObjectAnimator animY     = ObjectAnimator.ofFloat(mRlButton, "scaleY", 0f, 1f);
            animatorSet.playTogether(animX, animY);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSet.setDuration(600);
            animatorSet.start();
        }

        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // FEATURE_NO_TITLE is requested before the dialog gets any content, since window features
        // cannot be requested after content is added; it removes the title bar above the custom
        // layout.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Inflates one badge row without a parent and stores the row and its value and label views in
     * the shared fields; callers must add view to the container themselves.
     */
    private void inflate(int layout) {
        view = mLayoutInflater.inflate(layout, null);
        value = view.findViewById(R.id.textValue);
        label = view.findViewById(R.id.textLabel);
    }

    /**
     * Only the value badge is coloured: red with white text for negative, grey with black for
     * neutral, green with white for positive.
     */
    private void setStyle(TextView value, TextView label, int style) {
        switch (style) {
            case TYPE_NEGATIVE:
                UiUtils.setBackground(getActivity(), value, R.drawable.circle_red);
                value.setTextColor(getResources().getColor(R.color.white));
                break;
            case TYPE_NEUTRAL:
                UiUtils.setBackground(getActivity(), value, R.drawable.circle_grey);
                value.setTextColor(getResources().getColor(R.color.black));
                break;
            case TYPE_POSITIVE:
                UiUtils.setBackground(getActivity(), value, R.drawable.circle_green);
                value.setTextColor(getResources().getColor(R.color.white));
                break;
            default:
                throw new RuntimeException("Error while setting style");
        }
    }

    private void setValue(TextView value, String text) {
        value.setText(text);
    }

    private void setLabel(TextView label, String text) {
        label.setText(text);
    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Old rows are removed first, so repeated selections do not stack badges. Base and final
     * result rows always appear when the player played. Each counted event gets a row only when
     * its count is above zero, green for positive events and red for negative ones. The same
     * values are appended in the same order to the share text.
     */
    private void publish() {
        view = null;
        value = null;
        label = null;
        mLlContainer.removeAllViews();

        // A null result or one not played shows the empty message and returns before any row or
        // share handler is built.
        if (mResult != null && mResult.played) {
            mTvEmpty.setVisibility(View.GONE);
            mLlContainer.setVisibility(View.VISIBLE);
        } else {
            mTvEmpty.setVisibility(View.VISIBLE);
            mLlContainer.setVisibility(View.GONE);
            return;
        }

        // For base 6, one goal and result 9, the text reads name: base 6, goals 1, result 9 in the
        // localised labels, followed by the share signature.
        StringBuilder sb = new StringBuilder();

        inflate(R.layout.list_result);
        setStyle(value, label, TYPE_NEUTRAL);
        setValue(value, mResult.base.toString());
        setLabel(label, getString(R.string.details_base));
        sb.append(mPlayer.name).append(": ").append(getString(R.string.details_base)).append(" ").append(mResult.base.toString());
        mLlContainer.addView(view);

        // Counts are compared with > 0, so zero counts add neither a row nor share text.
        if (mResult.goals > 0) {
            inflate(R.layout.list_result);
            setStyle(value, label, TYPE_POSITIVE);
            setValue(value, mResult.goals.toString());
            setLabel(label, getString(R.string.details_goals));
            mLlContainer.addView(view);
            sb.append(", ").append(getString(R.string.details_goals)).append(" ").append(mResult.goals.toString());
        }

        if (mResult.penalties > 0) {
            inflate(R.layout.list_result);
            setStyle(value, label, TYPE_POSITIVE);
            setValue(value, mResult.penalties.toString());
            setLabel(label, getString(R.string.details_penalties));
            mLlContainer.addView(view);
            sb.append(", ").append(getString(R.string.details_penalties)).append(" ").append(mResult.penalties.toString());
        }

        if (mResult.assists > 0) {
            inflate(R.layout.list_result);
            setStyle(value, label, TYPE_POSITIVE);
            setValue(value, mResult.assists.toString());
            setLabel(label, getString(R.string.details_assists));
            mLlContainer.addView(view);
            sb.append(", ").append(getString(R.string.details_assists)).append(" ").append(mResult.assists.toString());
        }

        if (mResult.penalties_got > 0) {
            inflate(R.layout.list_result);
            setStyle(value, label, TYPE_POSITIVE);
            setValue(value, mResult.penalties_got.toString());
            setLabel(label, getString(R.string.details_penalties_got));
            mLlContainer.addView(view);
            sb.append(", ").append(getString(R.string.details_penalties_got)).append(" ").append(mResult.penalties_got.toString());
        }

        if (mResult.goals_got > 0) {
            inflate(R.layout.list_result);
            setStyle(value, label, TYPE_NEGATIVE);
            setValue(value, mResult.goals_got.toString());
            setLabel(label, getString(R.string.details_goals_got));
            mLlContainer.addView(view);
            sb.append(", ").append(getString(R.string.details_goals_got)).append(" ").append(mResult.goals_got.toString());
        }

        if (mResult.penalties_mistake > 0) {
            inflate(R.layout.list_result);
            setStyle(value, label, TYPE_NEGATIVE);
            setValue(value, mResult.penalties_mistake.toString());
            setLabel(label, getString(R.string.details_penalties_mistake));
            mLlContainer.addView(view);
            sb.append(", ").append(getString(R.string.details_penalties_mistake)).append(" ").append(mResult.penalties_mistake.toString());
        }

        if (mResult.own_goals > 0) {
            inflate(R.layout.list_result);
            setStyle(value, label, TYPE_NEGATIVE);
            setValue(value, mResult.own_goals.toString());
            setLabel(label, getString(R.string.details_own_goals));
            mLlContainer.addView(view);
            sb.append(", ").append(getString(R.string.details_own_goals)).append(" ").append(mResult.own_goals.toString());
        }

        if (mResult.yellow_cards > 0) {
            inflate(R.layout.list_result);
            setStyle(value, label, TYPE_NEGATIVE);
            setValue(value, mResult.yellow_cards.toString());
            setLabel(label, getString(R.string.details_yellow_cards));
            mLlContainer.addView(view);
            sb.append(", ").append(getString(R.string.details_yellow_cards)).append(" ").append(mResult.yellow_cards.toString());
        }

        if (mResult.red_cards > 0) {
            inflate(R.layout.list_result);
            setStyle(value, label, TYPE_NEGATIVE);
            setValue(value, mResult.red_cards.toString());
            setLabel(label, getString(R.string.details_red_cards));
            mLlContainer.addView(view);
            sb.append(", ").append(getString(R.string.details_red_cards)).append(" ").append(mResult.red_cards.toString());
        }

        // The final result row is neutral like the base row and closes the share text before the
        // signature.
        inflate(R.layout.list_result);
        setStyle(value, label, TYPE_NEUTRAL);
        setValue(value, mResult.result.toString());
        setLabel(label, getString(R.string.details_result));
        mLlContainer.addView(view);
        sb.append(", ").append(getString(R.string.details_result)).append(" ").append(mResult.result.toString());

        sb.append(UiUtils.getShareSignature(getActivity()));

        // The listener captures sb, built once per publish, so sharing sends the text of the
        // result currently shown.
        mRlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A standard ACTION_SEND with plain text lets the user pick any app that accepts
                // shared text.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, sb.toString());
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });




    }

    /**
     * position indexes mResultStatuses, which the adapter shows in the same order, so day and
     * source come from the chosen status row.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Bundle args = new Bundle();
        args.putString("pid", mPlayer.pid.toString());
        args.putString("day", mResultStatuses.get(position).day.toString());
        args.putString("source", mResultStatuses.get(position).source.toString());
        // Restarting rather than initialising replaces the previous day's loader, so only the
        // newest selection reaches onLoadFinished.
        getLoaderManager().restartLoader(LOADER_RESULT, args, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Selects the row matching player, day and source; no sort order is given since one row is
        // expected.
        return new CursorLoader(getActivity(),
                MyContentProvider.RESULTS_URI, null,
                "pid=? AND day=? AND source=?",
                new String[] {args.getString("pid"), args.getString("day"), args.getString("source")}, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Reads the row at the cursor into a Result, then rebuilds the display.
        mResult = CupboardFactory.getInstance().withCursor(data).get(Result.class);
        publish();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
