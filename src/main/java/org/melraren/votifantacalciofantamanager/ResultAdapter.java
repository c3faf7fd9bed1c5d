/*
 * Shows a list of match ratings in a RecyclerView, where each item is either a section header or
 * an entry wrapping a Result. Every row inflates the same layout, and onBindViewHolder hides or
 * shows parts of it for each kind of item. For entries it fills in the rating, price, name, team
 * colors and event icons, and stores the Result as a tag on the row. ViewHolder reads that tag on
 * a click and passes it to the ResultAdapterListener, so header rows, whose tags are cleared,
 * produce no callbacks. The starred list decides which star and action icons each entry shows.
 */
package org.melraren.votifantacalciofantamanager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import org.melraren.votifantacalciofantamanager.ui.UiUtils;

public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ViewHolder> {
	private static final String TAG = ResultAdapter.class.getName();
	private List<Item> mItems;

	private Context mContext;
	private List<Starred> mStarred;
	private ResultAdapterListener mListener;
	private boolean mBuildRosterMode;
	/**
	 * Defaults to true, so the five-argument constructor always shows the star or action icon.
	 */
	private boolean mShowStar = true;

	public ResultAdapter(Context context, List<Item> results, List<Starred> starred, boolean buildRosterMode, ResultAdapterListener listener, boolean showStar) {
		mShowStar = showStar;
		mContext = context;
		mStarred = starred;
		mListener = listener;
		mBuildRosterMode = buildRosterMode;
		mItems = results;
	}

	/**
	 * Leaves mShowStar at its default of true.
	 */
	public ResultAdapter(Context context, List<Item> results, List<Starred> starred, boolean buildRosterMode, ResultAdapterListener listener) {
		mContext = context;
		mStarred = starred;
		mListener = listener;
		mBuildRosterMode = buildRosterMode;
		mItems = results;
	}

	/**
	 * Appends x copies of the drawable res to layout; a count of zero or less adds nothing. Each
	 * icon gets 5 px of padding on both sides, so neighbouring icons sit 10 px apart.
	 */
	public static void addImages(Context context, LinearLayout layout, Integer x, int res) {
		if (x > 0) {
			for (int i = 0; i < x; i++) {
				ImageView img = new ImageView(context.getApplicationContext());
				img.setPadding(5, 0, 5, 0);
				Drawable drawable = ContextCompat.getDrawable(context, res);
				img.setImageDrawable(drawable);
				layout.addView(img);
			}
		}
	}

	/**
	 * Unlike the constructors, this rejects a null listener, but only after all fields have
	 * already been overwritten.
	 */
	public void init(Context context, List<Item> results, List<Starred> starred, boolean buildRosterMode, ResultAdapterListener listener, int flag) {
		mContext = context;
		mStarred = starred;
		mListener = listener;
		mBuildRosterMode = buildRosterMode;
		mItems = results;

		if (listener == null) {
			throw new RuntimeException("You must pass a listener");
		}
	}

	@Override
	@NonNull
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		// Headers and entries share this one layout, so viewType is ignored and binding alone
		// decides what a row shows.
		View view = inflater.inflate(R.layout.row_result, parent, false);
		return new ViewHolder(view, mListener);
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
		// Positions index mItems directly, so headers take up positions just like entries.
		Item item = mItems.get(position);

		if (item.isSection()) {
			holder.mRlStart.setVisibility(View.GONE);
			holder.mLlMiddle.setVisibility(View.GONE);
			holder.mPrice.setVisibility(View.GONE);
			holder.mTvResult.setVisibility(View.GONE);
			holder.mTvSection.setVisibility(View.VISIBLE);
			Section section = (Section) item;
			holder.mTvSection.setText(section.getText());
			// Headers are 30 dp tall and entries 80 dp. The height is set on every bind because a
			// recycled holder keeps the height of its previous item.
			holder.mLlRoot.getLayoutParams().height = DensityUtil.convertToPx(mContext, 30);

			// Clearing the tags makes ViewHolder.onClick ignore taps on header rows.
			holder.mLlRoot.setTag(null);
			holder.mIvStar.setTag(null);

		} else {
			Entry entry = (Entry) item;
			// Entries are expected to wrap a Result; any other object makes this cast throw
			// ClassCastException.
			final Result result = (Result) entry.getObject();
			holder.mRlStart.setVisibility(View.VISIBLE);
			holder.mLlMiddle.setVisibility(View.VISIBLE);
			holder.mPrice.setVisibility(View.VISIBLE);
			holder.mTvResult.setVisibility(View.VISIBLE);
			holder.mTvSection.setVisibility(View.GONE);
			holder.mLlRoot.getLayoutParams().height = DensityUtil.convertToPx(mContext, 80);

			holder.mLlRoot.setTag(result);
			holder.mIvStar.setTag(result);

			ViewCompat.setElevation(holder.mIvStar, 3f);
			holder.mPrice.setText(PlayerManager.getPrice(result).toString());
			holder.mTvPlayerName.setText(UiUtils.ucfirst(result.player.name));

			if (result.played) {
				holder.mTvResult.setText(result.result.toString());
				// Ratings above 6.0 are green, ratings below are red, and exactly 6.0 is black;
				// for example, 6.5 shows green and 5.5 shows red.
				if (result.result > 6.0) {
					holder.mTvResult.setTextColor(ContextCompat.getColor(mContext, R.color.green_melraren));
				} else if (result.result < 6.0) {
					holder.mTvResult.setTextColor(ContextCompat.getColor(mContext, R.color.holo_red_light));
				} else {
					holder.mTvResult.setTextColor(Color.BLACK);
				}
			} else {
				holder.mTvResult.setText("");
			}

			// Starred players get the saved background, elevation 3 and a delete icon; others get
			// the unsaved background, an emptied star text, elevation 5 and an add icon.
			if (isStarred(result.player)) {
				ViewCompat.setElevation(holder.mIvStar, 3f);
				UiUtils.setBackground(mContext, holder.mIvStar, R.drawable.ic_save);

				Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_action_delete);
				holder.mIvDelete.setImageDrawable(drawable);
			} else {
				UiUtils.setBackground(mContext, holder.mIvStar, R.drawable.ic_unsave);
				holder.mIvStar.setText("");
				ViewCompat.setElevation(holder.mIvStar, 5f);
				Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_content_add_dark);
				holder.mIvDelete.setImageDrawable(drawable);
			}

			if (result.player.out) {
				holder.mTvPlayerName.setTextColor(ContextCompat.getColor(mContext, R.color.defaultTextColorLight));
			} else {
				holder.mTvPlayerName.setTextColor(ContextCompat.getColor(mContext, R.color.defaultTextColor));
			}

			// With mShowStar set, roster-building mode swaps the star for the action icon;
			// otherwise only the star is shown. INVISIBLE keeps the star's space in the row,
			// unlike GONE.
			if (mShowStar) {
				if (mBuildRosterMode) {
					holder.mIvStar.setVisibility(View.INVISIBLE);
					holder.mIvDelete.setVisibility(View.VISIBLE);
				} else {
					holder.mIvStar.setVisibility(View.VISIBLE);
					holder.mIvDelete.setVisibility(View.GONE);
				}
			} else {
				holder.mIvStar.setVisibility(View.INVISIBLE);
			}

			// Team colors are looked up by team name and applied to the price badge as its primary
			// and secondary colors.
			Pair<Integer, Integer> colors = TeamColor.getColors(mContext, result.player.team_name);
			holder.mPrice.setPrimaryColor(colors.first);
			holder.mPrice.setSecondaryColor(colors.second);

			TeamColor.setThemeProperties(holder.mPrice, mContext, result.player.team_name);
			// A recycled row still holds the icons of its previous result, so they are removed
			// before the new ones are added.
			holder.mLlResults.removeAllViews();

			// Icons follow a fixed order; for example, goals 2 and yellow_cards 1 give two green
			// balls followed by one yellow card. Scored penalties reuse the goal icon.
			if (result.played) {
				addImages(mContext, holder.mLlResults, result.goals, R.drawable.ic_ball_green);
				addImages(mContext, holder.mLlResults, result.penalties, R.drawable.ic_ball_green);
				addImages(mContext, holder.mLlResults, result.assists, R.drawable.ic_soccer_shoes);
				addImages(mContext, holder.mLlResults, result.penalties_got, R.drawable.ic_hand);
				addImages(mContext, holder.mLlResults, result.goals_got, R.drawable.ic_ball_red);
				addImages(mContext, holder.mLlResults, result.penalties_mistake, R.drawable.ic_ball_wrong);
				addImages(mContext, holder.mLlResults, result.own_goals, R.drawable.ic_own_goals);
				addImages(mContext, holder.mLlResults, result.yellow_cards, R.drawable.ic_yellow_card);
				addImages(mContext, holder.mLlResults, result.red_cards, R.drawable.ic_red_card);
			}
		}
	}

	/**
	 * Matches by pid with a linear scan; a null or empty starred list means no player is starred.
	 */
	private boolean isStarred(Player player) {
		if (mStarred == null)
			return false;
		if (mStarred.size() == 0)
			return false;

		for (Starred fav : mStarred) {
			if (fav.pid.equals(player.pid))
				return true;
		}
		return false;
	}

	@Override
	public int getItemCount() {
		// mItems must not be null once the list is displayed.
		return mItems.size();
	}

	/**
	 * Each callback receives the Result tagged on the tapped row.
	 */
	public interface ResultAdapterListener {
		void onFullRowClick(Result result);

		void onStarClick(Result result);

		void onMenuClick(Result obj);

	}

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
		@BindView(R.id.iv_star)
		TextView mIvStar;
		@BindView(R.id.ll_results)
		LinearLayout mLlResults;
		@BindView(R.id.iv_menu)
		ImageView mIvDelete;
		private ResultAdapterListener mListener;

		ViewHolder(View itemView, ResultAdapterListener listener) {
			super(itemView);
			// This must run before the click listeners are set, because the fields stay null until
			// they are bound.
			ButterKnife.bind(this, itemView);

			mListener = listener;
			mLlRoot.setOnClickListener(this);
			mIvStar.setOnClickListener(this);
			mIvDelete.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// All three branches test the row tag, which onBindViewHolder sets together with the
			// star tag, so a header row ignores every tap.
			if (v.getId() == mLlRoot.getId() && mLlRoot.getTag() != null) {
				mListener.onFullRowClick((Result) mLlRoot.getTag());
			} else if (v.getId() == mIvStar.getId() && mLlRoot.getTag() != null) {
				mListener.onStarClick((Result) mLlRoot.getTag());
			} else if (v.getId() == mIvDelete.getId() && mLlRoot.getTag() != null) {
				mListener.onMenuClick((Result) mLlRoot.getTag());
			}
		}
	}
}
