/*
 * Shows a list of IFixturePlayer rows, lets the user reorder them by dragging a handle, and cycles
 * each player between titular, reserve and no status by horizontal swipes. The adapter works
 * directly on the list object it is given, so moves and status changes show up in the caller's
 * list. A swipe flows through onGetSwipeReactionType (allowed directions), onSetSwipeBackground
 * (what shows under the row), onSwipeItem (builds a SwipeResultAction) and finally
 * SwipeResultAction.onPerformAction, which changes the status, refreshes the row and calls
 * EventListener.onChange. Row taps go to EventListener.onItemViewClicked.
 */
package org.melraren.votifantacalciofantamanager.Component.Lists.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionMoveToSwipedDirection;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableSwipeableItemViewHolder;

import java.util.List;

import org.melraren.votifantacalciofantamanager.Component.Lists.Model.FixturePlayer;
import org.melraren.votifantacalciofantamanager.Component.Lists.Model.IFixturePlayer;
import org.melraren.votifantacalciofantamanager.Manager.PlayerSyncManager;
import org.melraren.votifantacalciofantamanager.Model.Player;
import org.melraren.votifantacalciofantamanager.R;
import org.melraren.votifantacalciofantamanager.Util.Logger;
import org.melraren.votifantacalciofantamanager.Util.PrefUtils;
import org.melraren.votifantacalciofantamanager.ui.UiUtils;

public class FixtureMakingAdapter
    extends RecyclerView.Adapter<FixtureMakingAdapter.MyViewHolder>
    implements SwipeableItemAdapter<FixtureMakingAdapter.MyViewHolder>, DraggableItemAdapter<FixtureMakingAdapter.MyViewHolder> {
    private static final String TAG                 = "MySwipeableItemAdapter";
    private final        Context mContext;
    private              View.OnClickListener mItemViewOnClickListener;
    private              EventListener        mEventListener;
    /**
     * Read once in the constructor, so every row is styled with the source that was current when
     * the adapter was built.
     */
    private final        int                  mSource;

    /**
     * Every entry must be a FixturePlayer, because SwipeResultAction casts entries to that class
     * before changing their status.
     */
    private List<IFixturePlayer> mPlayers;

    public FixtureMakingAdapter(Context ctx, List<IFixturePlayer> players) {
        mPlayers = players;
        mContext = ctx;
        // One listener instance is shared by all rows and forwards taps to the event listener, if
        // one is set.
        mItemViewOnClickListener = this :: onItemViewClick;
        mSource = PrefUtils.getCurrentSource(mContext);

        // SwipeableItemAdapter requires stable ID, and also
        // have to implement the getItemId() method appropriately.
        setHasStableIds(true);
    }

    /**
     * Writes a one-letter role tag into tv with the role's color. The background is made
     * transparent so the row's own background shows behind the tag.
     */
    public static void setRoleStyle(Context ctx, TextView tv, Player player, int source) {
        String role_abbr;
        int    role_color;
        // 1 = D, 2 = C, 3 = A; any other role is shown as P
        switch (PlayerSyncManager.getRole(player, source)) {
            case 1:
                role_color = R.color.def_color;
                role_abbr = "D";
                break;
            case 2:
                role_color = R.color.mid_color;
                role_abbr = "C";
                break;
            case 3:
                role_color = R.color.fw_color;
                role_abbr = "A";
                break;
            default:
                role_color = R.color.gk_color;
                role_abbr = "P";
        }
        tv.setText(role_abbr);
        tv.setTextColor(ContextCompat.getColor(ctx, role_color));
        tv.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Tests whether a point, given in the coordinates of v's parent, lies inside v as currently
     * drawn. The view is shifted by its translation, and all four edges are inclusive.
     */
    public static boolean hitTest(View v, int x, int y) {
        // Adding 0.5 before the int cast rounds a positive translation to the nearest pixel, for
        // example 2.6 becomes 3. A plain cast would truncate it to 2.
        final int tx = (int) (ViewCompat.getTranslationX(v) + 0.5f);
        final int ty = (int) (ViewCompat.getTranslationY(v) + 0.5f);
        final int left = v.getLeft() + tx;
        final int right = v.getRight() + tx;
        final int top = v.getTop() + ty;
        final int bottom = v.getBottom() + ty;

        return (x >= left) && (x <= right) && (y >= top) && (y <= bottom);
    }

    /**
     * Allows a drag only when the touch starts on the drag handle. The touch point is moved from
     * item coordinates into the container's coordinates before the hit test.
     */
    @Override
    public boolean onCheckCanStartDrag(MyViewHolder holder, int position, int x, int y) {
        // x, y --- relative from the itemView's top-left
        final View      containerView = holder.mContainer;
        final View      dragHandleView = holder.mDragHandle;

        // The container's translation is added to its position, for example left 10 and
        // translationX 40.4 give offset 50. A touch at x 70 is therefore tested as x 20 against
        // the handle's bounds.
        final int offsetX = containerView.getLeft() +
                (int) (ViewCompat.getTranslationX(containerView) + 0.5f);
        final int offsetY = containerView.getTop() +
                (int) (ViewCompat.getTranslationY(containerView) + 0.5f);

        return hitTest(dragHandleView, x - offsetX, y - offsetY);
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        Logger.d(TAG, "onMoveItem(fromPosition = " + fromPosition + ", toPosition = " + toPosition + ")");
        if (fromPosition == toPosition) return;
        // The entry moves to its new position and the entries between shift by one, as the rows
        // do on screen.
        mPlayers.add(toPosition, mPlayers.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
    }

    private void onItemViewClick(View v) {
        if (mEventListener != null)
            mEventListener.onItemViewClicked(v);
    }

    /**
     * The player's pid serves as the stable id. Two rows with the same pid would confuse
     * animations and the drag and swipe tracking, which rely on these ids.
     */
    @Override
    public long getItemId(int position) {
        IFixturePlayer player = mPlayers.get(position);
        return player.getPlayer().pid;
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share a single layout, so the type is constant.
        return 1;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate layout
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_fixture_making, parent, false);
        return new MyViewHolder(v);
    }

    /**
     * Fills every text and visibility in the row on each bind, because holders are reused and
     * would otherwise keep values from a previous player. The swipe and drag state flags are read
     * last to pick the container's elevation and the status panel.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final IFixturePlayer fixturePlayer = mPlayers.get(position);
        final Player player = fixturePlayer.getPlayer();

        ViewCompat.setElevation(holder.itemView, 5.0f);
        holder.itemView.setOnClickListener(mItemViewOnClickListener);

        holder.mTvPlayer.setText(UiUtils.ucfirst(player.name));

        if (player.next_opponent_away) {
            holder.mNextMatchPlace.setText(R.string.away);
            // The first three letters of each team name are upper-cased, so both team names need
            // at least three characters.
            holder.mHomeTeam.setText(player.next_opponent.substring(0, 3).toUpperCase());
            holder.mAwayTeam.setText(player.team_name.substring(0, 3).toUpperCase());
        } else {
            holder.mNextMatchPlace.setText(R.string.at_home);
            holder.mHomeTeam.setText(player.team_name.substring(0, 3).toUpperCase());
            holder.mAwayTeam.setText(player.next_opponent.substring(0, 3).toUpperCase());
        }
        // The place label always ends with ", " so that it reads on into the team names.
        holder.mNextMatchPlace.append(", ");

        if (!TextUtils.isEmpty(player.status)) {
            holder.mStatus.setVisibility(View.VISIBLE);
            holder.mStatus.setText(player.status);
            holder.mStatus.append(" - ");
        } else {
            holder.mStatus.setVisibility(View.GONE);
        }

        if (player.has_stats) {
            holder.mPlayed.setText(Integer.toString(player.played));
            holder.mPlayed.setVisibility(View.VISIBLE);
            holder.mSep2.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(player.base_avg)) {
                holder.mTvBaseLabel.setVisibility(View.VISIBLE);
                holder.mTvBaseValue.setVisibility(View.VISIBLE);
                // Averages are cut to at most four characters, for example "6.125" shows as "6.12"
                // and "6" stays "6".
                holder.mTvBaseValue.setText(player.base_avg.substring(0, Math.min(4, player.base_avg.length())));
            } else {
                holder.mTvBaseLabel.setVisibility(View.GONE);
                holder.mTvBaseValue.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(player.result_avg)) {
                holder.mTvResultLabel.setVisibility(View.VISIBLE);
                holder.mTvResultValue.setVisibility(View.VISIBLE);
                holder.mTvResultValue.setText(player.result_avg.substring(0, Math.min(4, player.result_avg.length())));
            } else {
                holder.mTvResultValue.setVisibility(View.GONE);
                holder.mTvResultLabel.setVisibility(View.GONE);
            }
        } else {
            holder.mPlayed.setVisibility(View.GONE);
            holder.mSep2.setVisibility(View.GONE);
            holder.mTvBaseValue.setVisibility(View.GONE);
            holder.mTvBaseLabel.setVisibility(View.GONE);
            holder.mTvResultValue.setVisibility(View.GONE);
            holder.mTvResultLabel.setVisibility(View.GONE);
        }

        setRoleStyle(mContext, holder.mTvRole, player, mSource);

        int swipeState = holder.getSwipeStateFlags();
        int dragState = holder.getDragStateFlags();

        // the item is being swiped
        if ((swipeState & Swipeable.STATE_FLAG_SWIPING) != 0) {
            return;
        }

        // if the item is being dragged...
        if ((dragState & DraggableItemConstants.STATE_FLAG_DRAGGING) != 0) {
            ViewCompat.setElevation(holder.mContainer, 20f);
        } else {
            ViewCompat.setElevation(holder.mContainer, 5f);
        }

        // Exactly one of the titular and reserve panels is shown for a player with a status, and
        // neither is shown for one without.
        if (!fixturePlayer.isNothing()) {
            if (fixturePlayer.isReserve()) {
                holder.mLlTitular.setVisibility(View.GONE);
                holder.mLlReserve.setVisibility(View.VISIBLE);
            } else {
                holder.mLlTitular.setVisibility(View.VISIBLE);
                holder.mLlReserve.setVisibility(View.GONE);
            }
        } else {
            holder.mTvPlayer.setTextColor(Color.BLACK);
            holder.mLlTitular.setVisibility(View.GONE);
            holder.mLlReserve.setVisibility(View.GONE);
        }

        // Resets the row's horizontal slide to 0, so a holder reused from a previously swiped row
        // does not keep its offset.
        holder.setSwipeItemHorizontalSlideAmount(0);
    }

    @Override
    public int getItemCount() {
        return mPlayers.size();
    }

    /**
     * A reserve may only be swiped right and a titular only left; both of these swipes clear the
     * status. A player with no status may go either way, left to become a reserve or right to
     * become a titular.
     */
    @Override
    public int onGetSwipeReactionType(MyViewHolder holder, int position, int x, int y) {
        IFixturePlayer player = mPlayers.get(position);
        if (player.isReserve()) {
            return Swipeable.REACTION_CAN_SWIPE_RIGHT;
        } else if (player.isTitular()) {
            return Swipeable.REACTION_CAN_SWIPE_LEFT;
        }
        return Swipeable.REACTION_CAN_SWIPE_BOTH_H;
    }

    /**
     * Picks what is painted under the row as it slides. A left swipe shows the reserve background
     * unless the player is a titular, and a right swipe shows the titular background unless the
     * player is a reserve. In those two excluded cases the default color stays, because the swipe
     * only clears the status. Unknown types get 0, which removes the background.
     */
    @Override
    public void onSetSwipeBackground(MyViewHolder holder, int position, int type) {
        IFixturePlayer person = mPlayers.get(position);
        int           bgRes   = R.color.defaultTextColorLight;
        switch (type) {
            case Swipeable.DRAWABLE_SWIPE_NEUTRAL_BACKGROUND:
                break;
            case Swipeable.DRAWABLE_SWIPE_LEFT_BACKGROUND:
                if (!person.isTitular()) {
                    bgRes = R.drawable.bg_swipe_reserve;
                }
                break;
            case Swipeable.DRAWABLE_SWIPE_RIGHT_BACKGROUND:
                if (!person.isReserve()) {
                    bgRes = R.drawable.bg_swipe_titular;
                }
                break;
            default:
                bgRes = 0;
        }

        holder.itemView.setBackgroundResource(bgRes);
    }

    /**
     * Both completed directions get an action that applies the status change. Returning null for a
     * cancel or an unknown result means nothing happens.
     */
    @Override
    public SwipeResultAction onSwipeItem(MyViewHolder holder, int position, int result) {
        Logger.d(TAG, "onSwipeItem(result = " + result + ")");

        switch (result) {
            case Swipeable.RESULT_SWIPED_RIGHT:
            case Swipeable.RESULT_SWIPED_LEFT:
                return new SwipeResultAction(this, position, result);
            case Swipeable.RESULT_CANCELED:
            default:
                return null;
        }
    }

    /**
     * Must be called before any swipe completes, because SwipeResultAction calls onChange without
     * checking for null.
     */
    public void setEventListener(EventListener eventListener) {
        mEventListener = eventListener;
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(MyViewHolder holder, int position) {
        return null;
    }

    public interface EventListener {
        void onItemViewClicked(View v);
        /**
         * Called after a swipe has changed a player's status and the row has been refreshed.
         */
        void onChange();
    }

    public static class MyViewHolder extends AbstractDraggableSwipeableItemViewHolder implements View.OnClickListener {
        public final LinearLayout mLlTitular;
        public final LinearLayout mLlReserve;
        public ViewGroup mContainer;
        public TextView mTvRole;
        public TextView mTvPlayer;
        private View    mDragHandle;
        @BindView(R.id.base_avg_label) TextView mTvBaseLabel;
        @BindView(R.id.base_avg_value) TextView mTvBaseValue;
        @BindView(R.id.result_avg_label) TextView mTvResultLabel;
        @BindView(R.id.result_avg_value) TextView mTvResultValue;
        @BindView(R.id.played) TextView mPlayed;
        @BindView(R.id.status) TextView mStatus;
        @BindView(R.id.sep2) TextView mSep2;
        @BindView(R.id.next_match_place) TextView mNextMatchPlace;
        @BindView(R.id.home_team) TextView mHomeTeam;
        @BindView(R.id.away_team) TextView mAwayTeam;

        public MyViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
            mContainer = v.findViewById(R.id.container);
            mTvRole = v.findViewById(R.id.tv_role);
            mTvPlayer = v.findViewById(R.id.tv_player);
            mLlTitular = v.findViewById(R.id.ll_state_titular);
            mLlReserve = v.findViewById(R.id.ll_state_reserve);
            mDragHandle = v.findViewById(R.id.handle);
        }

        @Override
        public void onClick(View view) {
        }

        @Override
        public View getSwipeableContainerView() {
            return mContainer;
        }
    }

    /**
     * Applies a completed swipe to the entry at the position captured when the swipe ended. It
     * holds the adapter until the library cleans up the action.
     */
    private static class SwipeResultAction extends SwipeResultActionMoveToSwipedDirection {
        private final int               mPosition;
        private       FixtureMakingAdapter mAdapter;
        private final int               mSwipeResult;

        SwipeResultAction(FixtureMakingAdapter adapter, int position, int swipeResult) {
            mAdapter = adapter;
            mPosition = position;
            mSwipeResult = swipeResult;
        }

        @Override
        protected void onPerformAction() {
            super.onPerformAction();

            // The cast fails for any IFixturePlayer that is not a FixturePlayer.
            final FixturePlayer player = (FixturePlayer) mAdapter.mPlayers.get(mPosition);

            // Swiping left sets a titular to STATUS_NOTHING and anything else to STATUS_RESERVE.
            // Swiping right sets a reserve to STATUS_NOTHING and anything else to STATUS_TITULAR.
            if (mSwipeResult == Swipeable.RESULT_SWIPED_LEFT) {
                Logger.d(TAG, "Swiped left");
                if (player.isTitular()) {
                    player.setStatus(FixturePlayer.STATUS_NOTHING);
                } else {
                    player.setStatus(FixturePlayer.STATUS_RESERVE);
                }
                // The row is rebound, so the visible panels match the new status.
                mAdapter.notifyItemChanged(mPosition);
                mAdapter.mEventListener.onChange();
            } else if (mSwipeResult == Swipeable.RESULT_SWIPED_RIGHT) {
                Logger.d(TAG, "Swiped right");
                if (player.isReserve()) {
                    player.setStatus(FixturePlayer.STATUS_NOTHING);
                } else {
                    player.setStatus(FixturePlayer.STATUS_TITULAR);
                }
                mAdapter.notifyItemChanged(mPosition);
                mAdapter.mEventListener.onChange();
            }
        }

        @Override
        protected void onSlideAnimationEnd() {
            super.onSlideAnimationEnd();
        }

        @Override
        protected void onCleanUp() {
            // The adapter reference is dropped here, so a finished action does not keep the
            // adapter reachable.
            super.onCleanUp();
            // clear the references
            mAdapter = null;
        }
    }

    /**
     * Gives the library's swipe constants a short Swipeable prefix for use within this adapter.
     */
    private interface Swipeable extends SwipeableItemConstants {
    }
}
