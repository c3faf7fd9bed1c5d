/*
 * Shows a player's season totals for the current source as a column of coloured circle rows, with
 * a button that shares the same figures as plain text. onCreateView binds the views and starts a
 * cursor loader keyed by player id and source. onCreateLoader builds the query, onLoadFinished
 * maps the rows to Result objects, and publish sums them and rebuilds the rows. The helpers
 * inflate, setStyle, setValue and setLabel share the view, value and label fields, so each row
 * must be inflated before it is styled, filled and added.
 */
package org.melraren.votifantacalciofantamanager;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

import nl.qbusict.cupboard.CupboardFactory;

import org.melraren.votifantacalciofantamanager.Helper.DataAnalysis;
import org.melraren.votifantacalciofantamanager.Model.Player;
import org.melraren.votifantacalciofantamanager.Model.Result;
import org.melraren.votifantacalciofantamanager.Util.Logger;
import org.melraren.votifantacalciofantamanager.Util.PrefUtils;
import org.melraren.votifantacalciofantamanager.ui.UiUtils;

public class PlayerSeasonStatsFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Only onCreateLoader compares mType with TYPE_FULL, where it picks the default limit of 100
     * rows; the style constants 0 to 2 go only to setStyle.
     */
    public static final int TYPE_FULL = 0;
    private static final String TAG = PlayerSeasonStatsFragment.class.getName();
    public static final int TYPE_NEGATIVE = 0;
    public static final int TYPE_NEUTRAL = 1;
    public static final int TYPE_POSITIVE = 2;
    private TextView label;
    private LayoutInflater mInflater;
    private ListView mList;
    @BindView(R.id.ll_container)
    LinearLayout mLlContainer;
    private Player mPlayer;
    private List<Result> mResults;
    @BindView(R.id.floating_button)
    FloatingActionButton mFloatingButton;
    @BindView(R.id.tv_empty)
    TextView mTvEmpty;
    /**
     * Read from the "type" argument in onCreate and used only as the query's row limit.
     */
    private int mType;
    private Result result;
    private TextView value;
    private View view;

    /**
     * Stores the player and type under the "player" and "type" keys that onCreateView and onCreate
     * read back; arguments are restored by the framework when the fragment is re-created.
     */
    public static PlayerSeasonStatsFragment newInstance(Player player, int type) {
        PlayerSeasonStatsFragment ff = new PlayerSeasonStatsFragment();
        Bundle args = new Bundle();
        args.putParcelable("player", player);
        args.putInt("type", type);
        ff.setArguments(args);
        return ff;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType = getArguments().getInt("type");
    }

    /**
     * Each call overwrites view, value and label, so a row must be finished and added to
     * mLlContainer before the next call. Inflating with a null parent means the row's root layout
     * params are not resolved against the container.
     */
    private void inflate(int layout) {
        view = mInflater.inflate(layout, null);
        value = (TextView) view.findViewById(R.id.textValue);
        label = (TextView) view.findViewById(R.id.textLabel);
    }

    /**
     * Only the value circle is styled: red with white text, grey with black text, or green with
     * white text. Any type other than 0, 1 or 2 throws a RuntimeException.
     */
    private void setStyle(TextView value, TextView label, int type) {
        switch (type) {
            case TYPE_NEGATIVE:
                UiUtils.setBackground(getActivity(),value, R.drawable.circle_red);
                value.setTextColor(getResources().getColor(R.color.white));
                return;
            case TYPE_NEUTRAL:
                UiUtils.setBackground(getActivity(),value, R.drawable.circle_grey);
                value.setTextColor(getResources().getColor(R.color.black));
                return;
            case TYPE_POSITIVE:
                UiUtils.setBackground(getActivity(),value, R.drawable.circle_green);
                value.setTextColor(getResources().getColor(R.color.white));
                return;
            default:
                throw new RuntimeException("Error while setting style");
        }
    }

    /**
     * The string is parsed to a float and reformatted with Utils.formatFloatTwo, so an average
     * such as "6.5" and a count passed as "3.0" go through the same path. Text that is not a
     * number throws NumberFormatException.
     */
    private void setValue(TextView view, String value) {
        value = Utils.formatFloatTwo(Float.parseFloat(value));
        view.setText(value);
    }

    private void setLabel(TextView view, String label) {
        view.setText(label);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_player_season_stats, null);
        ButterKnife.bind(this, layout);
        mInflater = inflater;
        mList = (ListView) layout
                .findViewById(R.id.listResultDetails);
        // Without arguments mPlayer stays null.
        if (getArguments() != null)
            mPlayer = getArguments().getParcelable("player");

        final Bundle args = new Bundle();
        args.putInt("pid", mPlayer.pid);
        args.putInt("source", PrefUtils.getCurrentSource(getActivity()));
        // restartLoader discards any existing loader with id 0, so each new view queries again
        // with the current source instead of reusing old results.
        getLoaderManager().restartLoader(0, args, this);


        // The share button pops in by scaling from 0 to 1 on both axes together over 500 ms.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(mFloatingButton, "scaleX", 0f, 1f).setDuration(500),
                ObjectAnimator.ofFloat(mFloatingButton, "scaleY", 0f, 1f).setDuration(500)
        );
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.start();


        DataAnalysis.logView(getActivity(), "Player Stats");

        return layout;
    }

    private void publish() {
        double tBonus = 0;
        double tGoals = 0;
        int played = 0;
        int countGoals = 0;
        int countPenalies = 0;
        int countPenaliesGot = 0;
        int countAssists = 0;
        int countPenaliesMistake = 0;
        int countYellow = 0;
        int countRed = 0;
        int countGoalsGot = 0;
        int countOwnGoals = 0;
        // played counts only rows whose played flag is true, while every other sum includes each
        // row.
        for (Result result : mResults) {
            played += (result.played ? 1 : 0);
            tBonus += result.base;
            tGoals += result.result;
            countGoals += result.goals;
            countPenalies += result.penalties;
            countPenaliesGot += result.penalties_got;
            countYellow += result.yellow_cards;
            countRed += result.red_cards;
            countPenaliesMistake += result.penalties_mistake;
            countAssists += result.assists;
            countGoalsGot += result.goals_got;
            countOwnGoals += result.own_goals;
        }

        // Clearing first stops a reload from appending a second set of rows.
        mLlContainer.removeAllViews();
        // With no played match there is no average to show: the empty text stands instead.
        mTvEmpty.setVisibility(played == 0 ? View.VISIBLE : View.GONE);
        if (played == 0) {
            return;
        }
        inflate(R.layout.list_result);
        setStyle(value, label, TYPE_NEUTRAL);
        // The cast applies to tBonus before the division, so the division is done in floating
        // point. For example, base values 6, 6.5 and 7 with played 3 give 19.5 / 3 = 6.5.
        float f = (float) tBonus / played;
        setValue(value, Float.toString(f));
        setLabel(label, getString(R.string.details_base));
        StringBuilder rootMessage = new StringBuilder();
        rootMessage.append(mPlayer.name + ": ");
        rootMessage.append(getString(R.string.details_base_avg) + " " + Utils.formatFloatTwo(f));
        mLlContainer.addView(view);
        inflate(R.layout.list_result);
        setStyle(value, label, TYPE_NEUTRAL);
        f = (float) tGoals / played;
        setValue(value, Float.toString(f));
        setLabel(label, getString(R.string.details_result));
        rootMessage.append(", " + getString(R.string.details_result_avg) + " " + Utils.formatFloatTwo(f));
        mLlContainer.addView(view);
        inflate(R.layout.list_result);
        setStyle(value, label, TYPE_NEUTRAL);
        // The played count goes through Float.toString, so 3 becomes "3.0" before setValue parses
        // and formats it.
        setValue(value, Float.toString(played));
        setLabel(label, getString(R.string.details_played));
        rootMessage.append(", " + getString(R.string.details_played) + " " + Integer.toString(played));
        mLlContainer.addView(view);
        // Count rows are added only when nonzero: green for goals, penalties, assists and
        // penalties got, and red for the rest. The order of these blocks sets both the on-screen
        // order and the order in the share text.
        if (countGoals > 0) {
            inflate(R.layout.list_result);
            setStyle(value, label, TYPE_POSITIVE);
            setValue(value, Float.toString((float) countGoals));
            setLabel(label, getString(R.string.details_goals));
            rootMessage.append(", " + getString(R.string.details_goals) + " " + Integer.toString(countGoals));
            mLlContainer.addView(view);
        }
        if (countPenalies > 0) {
            inflate(R.layout.list_result);
            setStyle(value, label, TYPE_POSITIVE);
            setValue(value, Float.toString((float) countPenalies));
            setLabel(label, getString(R.string.details_penalties));
            rootMessage.append(", " + getString(R.string.details_penalties) + " " + Integer.toString(countPenalies));
            mLlContainer.addView(view);
        }
        if (countAssists > 0) {
            inflate(R.layout.list_result);
            setStyle(value, label, TYPE_POSITIVE);
            setValue(value, Float.toString((float) countAssists));
            setLabel(label, getString(R.string.details_assists));
            rootMessage.append(", " + getString(R.string.details_assists) + " " + Integer.toString(countAssists));
            mLlContainer.addView(view);
        }
        if (countPenaliesGot > 0) {
            inflate(R.layout.list_result);
            setStyle(value, label, TYPE_POSITIVE);
            setValue(value, Float.toString((float) countPenaliesGot));
            setLabel(label, getString(R.string.details_penalties_got));
            rootMessage.append(", " + getString(R.string.details_penalties_got) + " " + Integer.toString(countPenaliesGot));
            mLlContainer.addView(view);
        }
        if (countGoalsGot > 0) {
            inflate(R.layout.list_result);
            setStyle(value, label, TYPE_NEGATIVE);
            setValue(value, Float.toString((float) countGoalsGot));
            setLabel(label, getString(R.string.details_goals_got));
            rootMessage.append(", " + getString(R.string.details_goals_got) + " " + Integer.toString(countGoalsGot));
            mLlContainer.addView(view);
        }
        if (countPenaliesMistake > 0) {
            inflate(R.layout.list_result);
            setStyle(value, label, TYPE_NEGATIVE);
            setValue(value, Float.toString((float) countPenaliesMistake));
            setLabel(label, getString(R.string.details_penalties_mistake));
            rootMessage.append(", " + getString(R.string.details_penalties_mistake) + " " + Integer.toString(countPenaliesMistake));
            mLlContainer.addView(view);
        }
        if (countOwnGoals > 0) {
            inflate(R.layout.list_result);
            setStyle(value, label, TYPE_NEGATIVE);
            setValue(value, Float.toString((float) countOwnGoals));
            setLabel(label, getString(R.string.details_own_goals));
            rootMessage.append(", " + getString(R.string.details_own_goals) + " " + Integer.toString(countOwnGoals));
            mLlContainer.addView(view);
        }
        if (countYellow > 0) {
            inflate(R.layout.list_result);
            setStyle(value, label, TYPE_NEGATIVE);
            setValue(value, Float.toString((float) countYellow));
            setLabel(label, getString(R.string.details_yellow_cards));
            rootMessage.append(", " + getString(R.string.details_yellow_cards) + " " + Integer.toString(countYellow));
            mLlContainer.addView(view);
        }
        if (countRed > 0) {
            inflate(R.layout.list_result);
            setStyle(value, label, TYPE_NEGATIVE);
            setValue(value, Float.toString((float) countRed));
            setLabel(label, getString(R.string.details_red_cards));
            rootMessage.append(", " + getString(R.string.details_red_cards) + " " + Integer.toString(countRed));
            mLlContainer.addView(view);
        }
        // rootMessage is built anew on each publish, so the shared text always matches the latest
        // load plus this fixed suffix.
        final StringBuilder stringBuilder = rootMessage.append(" - tramite Voti fantacalcio su Android -> http://link.example/app");
        // The click listener is set only here and is replaced on each publish. Until the first
        // load with a played match, tapping the button does nothing. The share goes out as an
        // ACTION_SEND intent of type text/plain.
        mFloatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction("android.intent.action.SEND");
                sendIntent.putExtra("android.intent.extra.TEXT", stringBuilder.toString());
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = MyContentProvider.RESULTS_URI;
        // A non-full type is used directly as the row count: type 5 gives "LIMIT 5", and TYPE_FULL
        // gives "LIMIT 100".
        String limit = mType != TYPE_FULL ? Integer.toString(mType) : "100" ;
        String selectionArgs[] = new String[2];
        selectionArgs[0] = Integer.toString(args.getInt("pid"));
        selectionArgs[1] = Integer.toString(args.getInt("source"));
        // The placeholders bind pid and source in order, and only played rows are kept, newest day
        // first. The LIMIT clause is carried inside the sort-order string.
        return new CursorLoader(getActivity(), uri, null, "pid=? AND source=? AND played=1", selectionArgs, "day DESC LIMIT " + limit);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A null cursor is only logged, and the rows from any earlier publish stay on screen.
        if(cursor == null) {
            Logger.e(TAG, "Failed to retrieve last results");
            return;
        }
        Logger.i(TAG, "got " + cursor.getCount() + " results");
        // Cupboard maps each cursor row to a Result by column name.
        mResults = CupboardFactory.getInstance().withCursor(cursor).list(Result.class);
        publish();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
