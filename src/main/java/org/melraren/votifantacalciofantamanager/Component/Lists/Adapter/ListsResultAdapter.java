/*
 * Shows a sectioned list of player results in a RecyclerView, where each item is either a section
 * header or an entry wrapping a Result. onBindViewHolder reuses one row layout for both kinds by
 * toggling which child views are visible and setting the row height. It also stores the Result as
 * a tag on the row and on its menu view. The ViewHolder reads that tag back on click and forwards
 * it to the listener, which the constructor requires. The list is held by reference, so callers
 * must notify the adapter after changing it.
 */
package org.melraren.votifantacalciofantamanager.Component.Lists.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import org.melraren.votifantacalciofantamanager.CustomView.PriceTextView;
import org.melraren.votifantacalciofantamanager.Manager.PlayerManager;
import org.melraren.votifantacalciofantamanager.Model.Result;
import org.melraren.votifantacalciofantamanager.R;
import org.melraren.votifantacalciofantamanager.ResultAdapter;
import org.melraren.votifantacalciofantamanager.SectionedList.Entry;
import org.melraren.votifantacalciofantamanager.SectionedList.Item;
import org.melraren.votifantacalciofantamanager.SectionedList.Section;
import org.melraren.votifantacalciofantamanager.TeamColor;
import org.melraren.votifantacalciofantamanager.Util.DensityUtil;
import org.melraren.votifantacalciofantamanager.ui.UiUtils;

public class ListsResultAdapter extends RecyclerView.Adapter<ListsResultAdapter.ViewHolder> {

    private static final String TAG = ListsResultAdapter.class.getCanonicalName();
    /**
     * Receives row and menu clicks; it is handed to every holder this adapter creates.
     */
    private final ResultAdapterListener mListener;
    private List<Item> mItems;
    private Context mContext;

    public ListsResultAdapter(Context context, List<Item> results, ResultAdapterListener listener) {
        mItems = results;
        mContext = context;
        mListener = listener;
        // A null listener is rejected at once, because the holders call it without checking.
        if (null == mListener) {
            throw new RuntimeException("You must pass a listener");
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A single layout serves headers and entries alike; viewType is ignored.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_lists_result, parent, false);
        ViewHolder viewHolder = new ViewHolder(view, mListener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        Item item = mItems.get(position);

        // A recycled holder may have shown either kind of item, so both branches set every
        // visibility, the row height and both tags.
        if (item.isSection()) {
            viewHolder.mRlStart.setVisibility(View.GONE);
            viewHolder.menu.setVisibility(View.GONE);
            viewHolder.mLlMiddle.setVisibility(View.GONE);
            viewHolder.mPrice.setVisibility(View.GONE);
            viewHolder.mTvResult.setVisibility(View.GONE);
            viewHolder.mTvSection.setVisibility(View.VISIBLE);
            viewHolder.mTvSection.setText(((Section) item).getText());
            // Header rows are 30 dp high, converted to pixels for the current screen density.
            viewHolder.mLlRoot.getLayoutParams().height = DensityUtil.convertToPx(mContext, 30);
            // Clearing the tags makes onClick ignore taps on a header row.
            viewHolder.mLlRoot.setTag(null);
            viewHolder.menu.setTag(null);
        } else {
            // Non-section items are assumed to be Entry objects wrapping a Result; anything else
            // fails on these casts.
            Result result = (Result) ((Entry) item).getObject();

            viewHolder.mRlStart.setVisibility(View.VISIBLE);
            viewHolder.mLlMiddle.setVisibility(View.VISIBLE);
            viewHolder.menu.setVisibility(View.VISIBLE);
            viewHolder.mPrice.setVisibility(View.VISIBLE);
            viewHolder.mTvResult.setVisibility(View.VISIBLE);
            viewHolder.mTvSection.setVisibility(View.GONE);
            // Entry rows are 80 dp high, set again here because the holder may last have shown a
            // 30 dp header.
            viewHolder.mLlRoot.getLayoutParams().height = DensityUtil.convertToPx(mContext, 80);
            viewHolder.mLlRoot.setTag(result);
            viewHolder.menu.setTag(result);

            viewHolder.mPrice.setText(PlayerManager.getPrice(result).toString());
            viewHolder.mTvPlayerName.setText(UiUtils.ucfirst(result.player.name));
            // An unplayed result shows an empty score and gets no event icons below.
            if (result.played) {
                viewHolder.mTvResult.setText(result.result.toString());
                // A score above 6 is shown in green, one below 6 in red, and exactly 6 in black.
                if (result.result > 6) {
                    viewHolder.mTvResult.setTextColor(
                            mContext.getResources().getColor(R.color.holo_green_light));
                } else if (result.result < 6) {
                    viewHolder.mTvResult.setTextColor(
                            mContext.getResources().getColor(R.color.holo_red_light));
                } else {
                    viewHolder.mTvResult.setTextColor(Color.BLACK);
                }
            } else {
                viewHolder.mTvResult.setText("");
            }
            // The colour pair looked up by team name supplies the price badge's primary and
            // secondary colours.
            Pair<Integer, Integer> colors = TeamColor
                    .getColors(mContext, result.player.team_name);
            viewHolder.mPrice.setPrimaryColor(colors.first);
            viewHolder.mPrice.setSecondaryColor(colors.second);

            TeamColor.setThemeProperties(viewHolder.mPrice, mContext, result.player.team_name);

            // Assist, goal etc
            viewHolder.mLlResults.removeAllViews();
            // Icons are added in a fixed order, goals first and assists last, each call with its
            // own drawable. The container was emptied just above, so icons left over from a
            // recycled row do not pile up.
            if (result.played) {
                ResultAdapter.addImages(mContext, viewHolder.mLlResults, result.goals, R.drawable.ic_ball_green);
                ResultAdapter.addImages(mContext, viewHolder.mLlResults, result.penalties, R.drawable.ic_ball_green);
                ResultAdapter.addImages(mContext, viewHolder.mLlResults, result.penalties_got, R.drawable.ic_hand);
                ResultAdapter.addImages(mContext, viewHolder.mLlResults, result.goals_got, R.drawable.ic_ball_red);
                ResultAdapter.addImages(mContext, viewHolder.mLlResults, result.penalties_mistake, R.drawable.ic_ball_wrong);
                ResultAdapter.addImages(mContext, viewHolder.mLlResults, result.own_goals, R.drawable.ic_own_goals);
                ResultAdapter.addImages(mContext, viewHolder.mLlResults, result.yellow_cards, R.drawable.ic_yellow_card);
                ResultAdapter.addImages(mContext, viewHolder.mLlResults, result.red_cards, R.drawable.ic_red_card);
                ResultAdapter.addImages(mContext, viewHolder.mLlResults, result.assists, R.drawable.ic_soccer_shoes);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Headers and entries both count, so positions index straight into mItems.
        return mItems.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.ll_root)
        LinearLayout mLlRoot;

        @BindView(R.id.price)
        PriceTextView mPrice;

        @BindView(R.id.rl_start)
        RelativeLayout mRlStart;

        @BindView(R.id.tv_player_name)
        TextView mTvPlayerName;

        @BindView(R.id.ll_middle)
        LinearLayout mLlMiddle;

        @BindView(R.id.tv_result)
        TextView mTvResult;

        @BindView(R.id.tv_section)
        TextView mTvSection;

        @BindView(R.id.iv_menu)
        View menu;

        @BindView(R.id.ll_results)
        LinearLayout mLlResults;

        private ResultAdapterListener mListener;

        /**
         * The annotated fields are bound before the click listeners are attached, because
         * attaching them needs mLlRoot and menu.
         */
        ViewHolder(View view, ResultAdapterListener listener) {
            super(view);
            ButterKnife.bind(this, view);
            mListener = listener;
            mLlRoot.setOnClickListener(this);
            menu.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Both branches read the Result from the row's tag. A menu click also passes the
            // holder's position, so the listener knows which row was tapped.
            if (v.getId() == mLlRoot.getId() && null != mLlRoot.getTag()) {
                mListener.onFullRowClick((Result) mLlRoot.getTag());
            } else if (menu.getId() == v.getId() && null != mLlRoot.getTag()) {
                mListener.onMenuClick((Result) mLlRoot.getTag(), getPosition());
            }
        }
    }

    /**
     * Callbacks for entry rows only; taps on header rows never reach them because their tags are
     * null.
     */
    public interface ResultAdapterListener {

        void onFullRowClick(Result result);

        void onMenuClick(Result result, int position);
    }
}
