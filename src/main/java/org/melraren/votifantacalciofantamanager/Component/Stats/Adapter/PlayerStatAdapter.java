/*
 * Shows a list of per-player stat rows: each row has the player's price, name and stat value, plus
 * a star that shows whether the player is saved in any starred list. Rows are built once in
 * onCreateViewHolder and refilled in onBindViewHolder, which stores the PlayerStat and its Player
 * as view tags. The holder's click handler reads those tags back and passes them to the listener.
 * The star state and the list names come from the Starred and StarredList collections given to the
 * constructor: a Starred entry links a player pid to a list id, and StarredList supplies that id's
 * name.
 */
package org.melraren.votifantacalciofantamanager.Component.Stats.Adapter;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import org.melraren.votifantacalciofantamanager.Component.Stats.Model.PlayerStat;
import org.melraren.votifantacalciofantamanager.CustomView.PriceTextView;
import org.melraren.votifantacalciofantamanager.Manager.PlayerManager;
import org.melraren.votifantacalciofantamanager.Model.Player;
import org.melraren.votifantacalciofantamanager.Model.Starred;
import org.melraren.votifantacalciofantamanager.Model.StarredList;
import org.melraren.votifantacalciofantamanager.R;
import org.melraren.votifantacalciofantamanager.TeamColor;
import org.melraren.votifantacalciofantamanager.Util.DensityUtil;
import org.melraren.votifantacalciofantamanager.Util.Logger;
import org.melraren.votifantacalciofantamanager.ui.UiUtils;

public class PlayerStatAdapter extends RecyclerView.Adapter<PlayerStatAdapter.ViewHolder> {

    private static final String TAG =
            "org.melraren.votifantacalciofantamanager.Component.Stats.Adapter.PlayerStatAdapter";

    /**
     * One entry per row, in display order, and getItemCount reads its size; the adapter keeps the
     * caller's list as is.
     */
    private final List<PlayerStat> mResults;
    private final List<StarredList> mStarredLists;
    private final PlayerStatAdapterListener mListener;
    private Context mContext;
    /**
     * Links from player pid to starred list id, and a player can appear once per list; may be null
     * or empty, which means nothing is starred.
     */
    private List<Starred> mStarred;

    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.ll_root) LinearLayout mLlRoot;
        @BindView(R.id.price) PriceTextView mPrice;
        @BindView(R.id.rl_start) RelativeLayout mRlStart;
        @BindView(R.id.tv_player_name) TextView mTvPlayerName;
        @BindView(R.id.tv_share) TextView mTvLists;
        @BindView(R.id.ll_middle) LinearLayout mLlMiddle;
        @BindView(R.id.tv_result) TextView mTvResult;
        @BindView(R.id.tv_section) TextView mTvSection;
        @BindView(R.id.iv_star) TextView mIvStar;
        private PlayerStatAdapterListener mListener;

        ViewHolder(View v, PlayerStatAdapterListener listener) {
            super(v);
            ButterKnife.bind(this, v);

            this.mListener = listener;

            mLlRoot.setOnClickListener(this);
            mIvStar.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A null tag means the row has not been bound yet, so the click is ignored and the
            // listener is not called.
            if (view.getId() == mLlRoot.getId() && mLlRoot.getTag() != null) {
                this.mListener.onFullRowClick((PlayerStat) mLlRoot.getTag());
            } else if (view.getId() == mIvStar.getId() && mIvStar.getTag() != null) {
                this.mListener.onStarClick((Player) mIvStar.getTag());
            }
        }
    }

    public PlayerStatAdapter(Context context, List<PlayerStat> results,
                             List<Starred> starred, List<StarredList> starredLists,
                             PlayerStatAdapterListener listener) {
        mResults = results;
        mContext = context;
        mStarred = starred;
        mStarredLists = starredLists;
        mListener = listener;

        // The check runs after the fields are set, but a null listener still stops construction,
        // so every holder built by this adapter gets a non-null listener.
        if (listener == null) throw new RuntimeException("You must pass a listener");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_result, parent, false);
        return new ViewHolder(v, mListener);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        PlayerStat playerResult = mResults.get(position);

        // Row views are recycled, so visibility and height are reset on every bind; otherwise
        // state left from an earlier use of the view would carry over. The section header is
        // always hidden here.
        holder.mRlStart.setVisibility(View.VISIBLE);
        holder.mLlMiddle.setVisibility(View.VISIBLE);
        holder.mPrice.setVisibility(View.VISIBLE);
        holder.mTvResult.setVisibility(View.VISIBLE);
        holder.mTvSection.setVisibility(View.GONE);
        // The 80 is in dp and DensityUtil converts it to pixels for the current screen density.
        holder.mLlRoot.getLayoutParams().height = DensityUtil.convertToPx(mContext, 80);

        holder.mLlRoot.setTag(playerResult);
        holder.mIvStar.setTag(playerResult.getPlayer());
        ViewCompat.setElevation(holder.mIvStar, 3);
        holder.mPrice.setText(PlayerManager.getPrice(playerResult).toString());
        holder.mTvPlayerName.setText(UiUtils.ucfirst(playerResult.getPlayer().name));
        holder.mTvResult.setText(playerResult.getValue());

        // isStarred returning true proves that mStarred is non-null and non-empty, which
        // buildStarredListLists depends on because it loops over mStarred without a null check.
        if (isStarred(playerResult.getPlayer())) {
            UiUtils.setBackground(mContext, holder.mIvStar, R.drawable.ic_save);

            Pair<Integer, String> lists = buildStarredListLists(playerResult.getPlayer());

            // A null pair (no StarredList data) or an empty name string both fall back to the
            // "none" text, for example when every matching list id had no name.
            if (lists != null && lists.second != null && lists.second.length() > 0) {
                holder.mTvLists.setText(mContext.getString(R.string.lists_list_prefix)
                        .concat(lists.second));
            } else {
                holder.mTvLists.setText(mContext.getString(R.string.lists_none));
            }
        } else {
            UiUtils.setBackground(mContext, holder.mIvStar, R.drawable.ic_unsave);
            // The star's text is cleared only for unstarred rows, and a starred row keeps whatever
            // text the view already holds.
            holder.mIvStar.setText("");
            holder.mTvLists.setText(mContext.getString(R.string.lists_none));
        }

        // This value replaces the elevation of 3 set earlier, so the star ends up at 5.
        ViewCompat.setElevation(holder.mIvStar, 5);

        // first is applied as the price view's primary color and second as its secondary color.
        Pair<Integer, Integer> colors = TeamColor.getColors(mContext, playerResult.getPlayer().team_name);

        holder.mPrice.setPrimaryColor(colors.first);
        holder.mPrice.setSecondaryColor(colors.second);
        TeamColor.setThemeProperties(holder.mPrice, mContext, playerResult.getPlayer().team_name);
    }

    /**
     * Joins, with ", ", the names of every starred list that holds the player. For example,
     * entries in lists named A and B give (2, "A, B"). The count includes entries whose list name
     * cannot be found, even though those are left out of the string. Returns null when no
     * StarredList data exists.
     */
    private Pair<Integer, String> buildStarredListLists(Player player) {
        if (mStarredLists == null || mStarredLists.size() == 0) {
            Logger.d(TAG, "No starred lists found");
            return null;
        }

        int count = 0;
        StringBuilder sb = new StringBuilder();

        for (Starred starred : mStarred) {
            if (starred.pid.equals(player.pid)) {
                count++;
                String name = getStarredListName(starred.starred_list_id);

                if (name == null) {
                    Logger.e(TAG, "No name found");
                    continue;
                }

                // A separator goes in only after the first name, so the string never starts with a
                // comma.
                if (sb.length() > 0) {
                    sb.append(", ");
                    sb.append(name);
                } else {
                    sb.append(name);
                }
            }
        }

        return new Pair<>(count, sb.toString());
    }

    /**
     * Linear search by id, returning the first match or null if no list has that id.
     */
    private String getStarredListName(Long starredListId) {
        for (StarredList starredList : mStarredLists) {
            if (starredList._id.equals(starredListId)) {
                return starredList.name;
            }
        }

        return null;
    }

    /**
     * True as soon as any Starred entry has the player's pid, and false for a null or empty list.
     */
    private boolean isStarred(Player player) {
        if (mStarred == null || mStarred.size() == 0) {
            return false;
        }

        for (Starred starred : mStarred) {
            if (starred.pid.equals(player.pid)) return true;
        }

        return false;
    }

    @Override
    public int getItemCount() {
        return mResults.size();
    }

    public interface PlayerStatAdapterListener {
        void onStarClick(Player player);
        void onFullRowClick(PlayerStat player);
    }
}
