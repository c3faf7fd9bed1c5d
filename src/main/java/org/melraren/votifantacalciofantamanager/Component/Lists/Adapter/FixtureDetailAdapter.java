/*
 * Lists the players of one fixture under a titulars heading and a reserves heading, each group
 * ordered by role, and can also show each player's score. The constructor flattens the players
 * into mItems: each Section header is followed by its Entry rows. onBindViewHolder reuses one row
 * layout for both kinds of item and hides whichever part does not apply. Tapping a player row
 * passes the Player stored in the row's tag to the listener. showResult switches an already built
 * list to score display by rebinding every row.
 */
package org.melraren.votifantacalciofantamanager.Component.Lists.Adapter;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.melraren.votifantacalciofantamanager.Component.Lists.Model.IFixturePlayer;
import org.melraren.votifantacalciofantamanager.Manager.PlayerSyncManager;
import org.melraren.votifantacalciofantamanager.Model.Player;
import org.melraren.votifantacalciofantamanager.R;
import org.melraren.votifantacalciofantamanager.SectionedList.Entry;
import org.melraren.votifantacalciofantamanager.SectionedList.Item;
import org.melraren.votifantacalciofantamanager.SectionedList.Section;
import org.melraren.votifantacalciofantamanager.Util.Logger;
import org.melraren.votifantacalciofantamanager.Util.PrefUtils;
import org.melraren.votifantacalciofantamanager.ui.UiUtils;

public class FixtureDetailAdapter extends RecyclerView.Adapter<FixtureDetailAdapter.ViewHolder>
        implements View.OnClickListener {
    private static final String TAG = FixtureDetailAdapter.class.getName();

    /**
     * Flat list that is read by position. It is built once in the constructor and never rebuilt
     * afterwards.
     */
    private List<Item> mItems;
    private Context mContext;
    private final ResultAdapterListener mListener;
    private final List<IFixturePlayer> mPlayers;
    private boolean mDrawn;
    private final AnimatorSet mAnimatorSet;
    private int lastPosition = -1;
    private boolean mShowResult;
    /**
     * Read from preferences once, so role ordering and role styling use the same source for the
     * adapter's whole lifetime.
     */
    private final int mSource;
    private List<IFixturePlayer> alreadyDrawn = new ArrayList<>();

    public FixtureDetailAdapter(Context context, final List<IFixturePlayer> items, ResultAdapterListener listener, boolean showResult) {
        mPlayers = items;
        mContext = context;
        mListener = listener;
        mShowResult = showResult;
        if (listener == null) {
            throw new RuntimeException("You must pass a listener");
        }
        mItems = new ArrayList<>();
        // Guava's filter returns a live view of items, and copying it into an ArrayList gives a
        // snapshot that can be sorted. A player that is both titular and reserve appears in both
        // sections; a player that is neither is not listed.
        ArrayList<IFixturePlayer> titulars = new ArrayList<IFixturePlayer>(Collections2.filter(items, new Predicate<IFixturePlayer>() {
            @Override
            public boolean apply(IFixturePlayer input) {
                return input.isTitular();
            }
        }));
        ArrayList<IFixturePlayer> reserves = new ArrayList<IFixturePlayer>(Collections2.filter(items, new Predicate<IFixturePlayer>() {
            @Override
            public boolean apply(IFixturePlayer input) {
                return input.isReserve();
            }
        }));
        // mSource must be set before sorting, because both comparators read it.
        mSource = PrefUtils.getCurrentSource(context);
        // Sorts in ascending order of the numeric role from PlayerSyncManager. The sort is stable,
        // so players with the same role keep their input order.
        Collections.sort(titulars, new Comparator<IFixturePlayer>() {
            @Override
            public int compare(IFixturePlayer object1, IFixturePlayer object2) {
                return PlayerSyncManager.getRole(object1.getPlayer(), mSource) - PlayerSyncManager.getRole(object2.getPlayer(), mSource);
            }
        });
        Collections.sort(reserves, new Comparator<IFixturePlayer>() {
            @Override
            public int compare(IFixturePlayer object1, IFixturePlayer object2) {
                return PlayerSyncManager.getRole(object1.getPlayer(), mSource) - PlayerSyncManager.getRole(object2.getPlayer(), mSource);
            }
        });
        // Titulars go first. For example, one titular and two reserves give five positions:
        // Section, Entry, Section, Entry, Entry.
        addToItems(titulars, context.getString(R.string.titulars));
        addToItems(reserves, context.getString(R.string.reserves));
        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    private void addToItems(ArrayList<IFixturePlayer> players, String title) {
        Logger.i(TAG, "Adding " + title + " " + players.size());
        // An empty group adds nothing, not even its heading, so a fixture with no reserves shows
        // no reserves title.
        if (players.size() > 0) {
            Section section = new Section();
            section.setText(title);
            mItems.add(section);
            for (IFixturePlayer player : players) {
                Entry entry = new Entry();
                entry.setObject(player);
                mItems.add(entry);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_fixture_detail, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Item item = mItems.get(position);
        // Holders are recycled across both kinds of item, so each branch sets the visibility of
        // both the row and the heading. Otherwise a reused holder could show content from its
        // previous bind.
        if (item.isSection()) {
            holder.rlRow.setVisibility(View.GONE);
            holder.section.setVisibility(View.VISIBLE);
            holder.section.setText(((Section) item).getText());
            lastPosition = position;
        } else {
            IFixturePlayer player = (IFixturePlayer) ((Entry) item).getObject();
            // The tag carries the Player itself rather than a position, so the click handler needs
            // no lookup in mItems.
            holder.rlRow.setOnClickListener(this);
            holder.rlRow.setTag(player.getPlayer());
            holder.rlRow.setVisibility(View.VISIBLE);
            holder.section.setVisibility(View.GONE);
            FixtureMakingAdapter.setRoleStyle(mContext, holder.role, player.getPlayer(), mSource);
            holder.firstRow.setText(UiUtils.ucfirst(player.getPlayer().name));
            // Accounted players are shown bold in the default color; the others use the lighter
            // color and normal weight. Both color and weight are set in each branch because views
            // are reused.
            if (mShowResult) {
                setResult(holder.result, player);
                if (player.isAccounted()) {
                    holder.firstRow.setTextColor(mContext.getResources().getColor(R.color.defaultTextColor));
                    holder.result.setTextColor(mContext.getResources().getColor(R.color.defaultTextColor));
                    holder.firstRow.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    holder.firstRow.setTextColor(mContext.getResources().getColor(R.color.defaultTextColorMediumLight));
                    holder.result.setTextColor(mContext.getResources().getColor(R.color.defaultTextColorMediumLight));
                    setResult(holder.result, player);
                    holder.firstRow.setTypeface(Typeface.DEFAULT);
                }
            } else {
                // With results off, the score view is hidden; setResult is what makes it visible
                // again.
                holder.result.setVisibility(View.GONE);
            }
        }
    }

    private void setResult(final TextView result, IFixturePlayer player) {
        // A player who has not played shows "s.v."; otherwise the score is printed with
        // Double.toString, so 6.5 becomes "6.5" and 6 becomes "6.0".
        result.setText(player.hasPlayed() ? Double.toString(player.getResult()) : "s.v.");
        result.setVisibility(View.VISIBLE);
    }

    /**
     * Rebinds every row so that scores appear on the existing list. Like other adapter
     * notifications, it belongs on the main thread.
     */
    public void showResult() {
        mShowResult = true;
        mDrawn = false;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }


    @Override
    public void onClick(View view) {
        // Heading rows hide rl_row, so only visible player rows can deliver a click here. The tag
        // is the Player set at bind time.
        if (view.getId() == R.id.rl_row && view.getTag() != null) {
            mListener.onFullRowClick((Player) view.getTag());
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rl_root)
        RelativeLayout rlRoot;
        @BindView(R.id.rl_row)
        RelativeLayout rlRow;
        @BindView(R.id.ll_middle)
        LinearLayout llMiddle;
        @BindView(R.id.tv_role)
        TextView role;
        @BindView(R.id.tv_first_row)
        TextView firstRow;
        @BindView(R.id.tv_section)
        TextView section;
        @BindView(R.id.tv_result)
        TextView result;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public interface ResultAdapterListener {
        void onFullRowClick(Player item);
    }
}
