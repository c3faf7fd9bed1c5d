/*
 * Fills a RecyclerView with a mixed list of section headers and player entries, all drawn with the
 * same row layout. onBindViewHolder switches each row between a slim header form and a full player
 * form. For a player it reads the Player either directly or from a Result, fills in price and
 * stats, and colours the row by team. The starred list decides whether the action button shows the
 * add or the delete icon. Each ViewHolder reads the Player back from the root view's tag and
 * forwards clicks on the row, the action button or the injury marker to the ResultAdapterListener
 * given to the constructor.
 */
package org.melraren.votifantacalciofantamanager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import org.melraren.votifantacalciofantamanager.CustomView.PriceTextView;
import org.melraren.votifantacalciofantamanager.Manager.PlayerManager;
import org.melraren.votifantacalciofantamanager.Model.Player;
import org.melraren.votifantacalciofantamanager.Model.Result;
import org.melraren.votifantacalciofantamanager.Model.Starred;
import org.melraren.votifantacalciofantamanager.SectionedList.Entry;
import org.melraren.votifantacalciofantamanager.SectionedList.Item;
import org.melraren.votifantacalciofantamanager.SectionedList.Section;
import org.melraren.votifantacalciofantamanager.Util.DensityUtil;
import org.melraren.votifantacalciofantamanager.Util.PrefUtils;
import org.melraren.votifantacalciofantamanager.ui.UiUtils;

public class PlayerAdapter extends RecyclerView.Adapter<PlayerAdapter.ViewHolder> {
    private static final String TAG = "org.melraren.votifantacalciofantamanager.PlayerAdapter";
    private boolean mShowStar = true;
    private boolean mBuildRosterMode;
    private Context mContext;
    private List<Item> mItems;
    /**
     * Starred players. The list may be null or empty, and in either case no player counts as
     * starred.
     */
    private List<Starred> mStarred;
    /**
     * The data source is read once at construction; it picks which price PlayerManager returns and
     * also gates the playmaker marker.
     */
    private int mSource;
    private ResultAdapterListener mListener;
    /**
     * True only when the playmaker preference is on and the source is Result.SOURCE_GS. It is
     * fixed for the adapter's lifetime, so a later change to the preference needs a new adapter.
     */
    private boolean showPlaymaker;

    public PlayerAdapter(Context context, List<Item> items, List<Starred> starred, boolean buildRosterMode,
                         ResultAdapterListener listener) {
        mItems = items;
        mStarred = starred;
        mContext = context;
        mSource = CustomApplication.getSource(context);
        mListener = listener;
        showPlaymaker = PrefUtils.showPlaymaker(mContext) && mSource == Result.SOURCE_GS;
    }

    public PlayerAdapter(Context context, List<Item> items, List<Starred> starred, boolean buildRosterMode,
                         ResultAdapterListener listener, boolean showStar) {
        mShowStar = showStar;
        mItems = items;
        mStarred = starred;
        mContext = context;
        mSource = CustomApplication.getSource(context);
        mListener = listener;
        showPlaymaker = PrefUtils.showPlaymaker(mContext) && mSource == Result.SOURCE_GS;
    }

    @Override
    public PlayerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params are built for it.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_player, viewGroup, false);
        return new PlayerAdapter.ViewHolder(view, mListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Holders are recycled between headers and players, so each branch below sets every
        // visibility, height, tag and alpha it relies on instead of trusting the previous state.
        Item currentItem = mItems.get(i);
        if (currentItem.isSection()) {
            viewHolder.mRlStart.setVisibility(View.GONE);
            viewHolder.mLlMiddle.setVisibility(View.GONE);
            viewHolder.mPrice.setVisibility(View.GONE);
            viewHolder.mBuySell.setVisibility(View.GONE);
            viewHolder.mTvSection.setVisibility(View.VISIBLE);
            viewHolder.mTvSection.setText(((Section) currentItem).getText());
            // Header rows are 30dp tall against 80dp for player rows; the height is written into
            // the existing layout params after conversion to pixels for the screen density.
            viewHolder.mLlRoot.getLayoutParams().height = DensityUtil.convertToPx(mContext, 30);
            // A null tag makes every click on a header row do nothing in onClick.
            viewHolder.mLlRoot.setTag(null);
            // A recycled row of a player who is out comes dimmed: headers are never dimmed.
            ViewCompat.setAlpha(viewHolder.mLlRoot, 1);
        } else {
            // An entry wraps either a Player or a Result; any object that is not a Player is cast
            // to Result, so another type would throw here.
            Entry entry = (Entry) currentItem;
            Player player;
            if (entry.getObject() instanceof Player) {
                player = ((Player) entry.getObject());
            } else
                player = ((Result) entry.getObject()).player;
            viewHolder.mBuySell.setVisibility(View.VISIBLE);
            viewHolder.mRlStart.setVisibility(View.VISIBLE);
            viewHolder.mLlMiddle.setVisibility(View.VISIBLE);
            viewHolder.mPrice.setVisibility(View.VISIBLE);
            viewHolder.mTvSection.setVisibility(View.GONE);
            viewHolder.mLlRoot.getLayoutParams().height = DensityUtil.convertToPx(mContext, 80);
            // The tag is the only link from a click back to the player shown, and it is replaced
            // on every bind.
            viewHolder.mLlRoot.setTag(player);
            viewHolder.mPrice.setText(PlayerManager.getPrice(player, mSource).toString());
            viewHolder.mTvPrice.setText(PlayerManager.getPrice(player, mSource).toString());
            viewHolder.mTvPlayerName.setText(UiUtils.ucfirst(player.name));
            // playmaker is a Boolean that may be null, and null counts as false; when all three
            // conditions hold, " (T)" is appended after the formatted name.
            if (player.playmaker != null && player.playmaker && showPlaymaker) {
                viewHolder.mTvPlayerName.append(" (T)");
            }
            // Shows the first three characters in upper case, for example "Juventus" becomes
            // "JUV"; team_name must have at least three characters or substring throws.
            viewHolder.mTvTeamName.setText(player.team_name.substring(0, 3).toUpperCase());
            if (player.has_stats) {
                viewHolder.mPlayed.setVisibility(View.VISIBLE);
                viewHolder.mSep1.setVisibility(View.VISIBLE);
                viewHolder.mSep2.setVisibility(View.VISIBLE);
                viewHolder.mPlayed.setText(Integer.toString(player.played));
                if (!TextUtils.isEmpty(player.base_avg)) {
                    viewHolder.mTvBaseLabel.setVisibility(View.VISIBLE);
                    viewHolder.mTvBaseValue.setVisibility(View.VISIBLE);
                    String baseAvg = player.base_avg;
                    // Values longer than four characters are cut to three, so "6.125" becomes
                    // "6.1", while a four-character "6.25" is kept whole.
                    if (baseAvg.length() > 4)
                        baseAvg = baseAvg.substring(0, 3);
                    viewHolder.mTvBaseValue.setText(baseAvg);
                } else {
                    viewHolder.mTvBaseLabel.setVisibility(View.GONE);
                    viewHolder.mTvBaseValue.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(player.result_avg)) {
                    viewHolder.mTvResultLabel.setVisibility(View.VISIBLE);
                    viewHolder.mTvResultValue.setVisibility(View.VISIBLE);
                    String resultAvg = player.result_avg;
                    if (resultAvg.length() > 4)
                        resultAvg = resultAvg.substring(0, 3);
                    viewHolder.mTvResultValue.setText(resultAvg);
                } else {
                    viewHolder.mTvResultValue.setVisibility(View.GONE);
                    viewHolder.mTvResultLabel.setVisibility(View.GONE);
                }
            } else {
                // Without stats every stat view is hidden, including both separators, so only the
                // name, team, price and the markers handled below remain.
                viewHolder.mPlayed.setVisibility(View.GONE);
                viewHolder.mSep1.setVisibility(View.GONE);
                viewHolder.mSep2.setVisibility(View.GONE);
                viewHolder.mTvBaseValue.setVisibility(View.GONE);
                viewHolder.mTvBaseLabel.setVisibility(View.GONE);
                viewHolder.mTvResultValue.setVisibility(View.GONE);
                viewHolder.mTvResultLabel.setVisibility(View.GONE);
            }
            // The injury marker is set on every bind, so a recycled row never keeps another
            // player's marker.
            viewHolder.mInjury.setVisibility(player.injured ? View.VISIBLE : View.GONE);

            // Handle starring state
            if (isStarred(player)) {
                // A starred player gets the delete icon on the sell background; an unstarred one
                // gets the add icon on the buy background.
                viewHolder.mIvDelete.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_action_delete_white));
                UiUtils.setBackground(mContext, viewHolder.mBuySell, R.drawable.selector_bg_sell);
            } else {
                viewHolder.mIvDelete.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_action_content_add));
                UiUtils.setBackground(mContext, viewHolder.mBuySell, R.drawable.selector_bg_buy);
            }
            // ViewCompat.setElevation takes pixels, so this shadow is not scaled for screen
            // density.
            ViewCompat.setElevation(viewHolder.mBuySell, 12);

            // Dims the row for players marked as out
            if (player.out)
                ViewCompat.setAlpha(viewHolder.mLlRoot, 0.5f);
            else
                ViewCompat.setAlpha(viewHolder.mLlRoot, 1);

            // The pair carries the team's primary colour first and its secondary colour second;
            // both are applied to the price badge before the theme properties for the same team.
            Pair<Integer, Integer> colors = TeamColor.getColors(mContext, player.team_name);
            viewHolder.mPrice.setPrimaryColor(colors.first);
            viewHolder.mPrice.setSecondaryColor(colors.second);
            TeamColor.setThemeProperties(viewHolder.mPrice, mContext, player.team_name);}
    }

    /**
     * Linear scan of the starred list comparing pid with equals. It runs once per bound player
     * row, so its cost grows with the size of the list.
     */
    private boolean isStarred(Player player) {
        if (mStarred == null || mStarred.size() == 0) return false;
        for (Starred s : mStarred) {
            if (s.pid.equals(player.pid)) return true;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        // Counts headers and players together, matching the positions used by onBindViewHolder.
        return mItems.size();
    }

    /**
     * Callbacks for the three clickable areas of a player row; each one receives the player stored
     * in the row's tag.
     */
    public interface ResultAdapterListener {
        void onFullRowClick(Player player);
        void onInjuredClick(Player player);
        void onStarClick(Player player);
    }

    /**
     * Holds one row's views and acts as the click listener for the root, the action button and the
     * injury marker.
     */
    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.ll_root)
        LinearLayout mLlRoot;
        @BindView(R.id.played)
        TextView mPlayed;
        @BindView(R.id.rl_price_container)
        View mBuySell;
        @BindView(R.id.injury)
        View mInjury;
        @BindView(R.id.price)
        PriceTextView mPrice;
        @BindView(R.id.ll_middle)
        LinearLayout mLlMiddle;
        @BindView(R.id.rl_start)
        RelativeLayout mRlStart;
        @BindView(R.id.tv_player_name)
        TextView mTvPlayerName;
        @BindView(R.id.tv_team_name)
        TextView mTvTeamName;
        @BindView(R.id.base_avg_label)
        TextView mTvBaseLabel;
        @BindView(R.id.base_avg_value)
        TextView mTvBaseValue;
        @BindView(R.id.result_avg_label)
        TextView mTvResultLabel;
        @BindView(R.id.result_avg_value)
        TextView mTvResultValue;
        @BindView(R.id.tv_price)
        TextView mTvPrice;
        @BindView(R.id.sep1)
        TextView mSep1;
        @BindView(R.id.sep2)
        TextView mSep2;
        @BindView(R.id.tv_section)
        TextView mTvSection;
        @BindView(R.id.iv_action)
        ImageView mIvDelete;

        private ResultAdapterListener mListener;

        ViewHolder(View v, ResultAdapterListener listener) {
            super(v);
            // Binding has to happen before the listeners are attached, because mLlRoot, mBuySell
            // and mInjury are null until then.
            ButterKnife.bind(this, v);

            mListener = listener;
            mLlRoot.setOnClickListener(this);
            mBuySell.setOnClickListener(this);
            mInjury.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks are told apart by view id. A null tag, as on a header row, drops the click.
            if (v.getId() == mLlRoot.getId()) {
                if (mLlRoot.getTag() != null)
                    mListener.onFullRowClick((Player) mLlRoot.getTag());
            } else if (v.getId() == mBuySell.getId()){
                if (mLlRoot.getTag() != null)
                    mListener.onStarClick((Player) mLlRoot.getTag());
            } else if (v.getId() == mInjury.getId()) {
                if (mLlRoot.getTag() != null)
                    mListener.onInjuredClick((Player) mLlRoot.getTag());
            }
        }
    }
}
