/*
 * Lays out two lineups side by side in a RecyclerView, where row i shows home player i on the left
 * and away player i on the right. The row count is the longer list's size, so the shorter side
 * shows blank cells at the bottom. Each filled cell carries its FormationPlayer as a view tag, and
 * a click passes that tag and the side to the listener. The colours of the number badge and the
 * name depend on whether the name matches a starred Player and whether the entry is titular.
 */
package org.melraren.votifantacalciofantamanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import org.melraren.votifantacalciofantamanager.Model.Player;
import org.melraren.votifantacalciofantamanager.gson.FormationPlayer;

public class SerieAMatchAdapter extends RecyclerView.Adapter<SerieAMatchAdapter.ViewHolder>  {

    private final static String TAG = "org.melraren.votifantacalciofantamanager.SerieAMatchAdapter";

    private final List<SerieAMatchFragment.SectionPlayer> mHomePlayers;
    private final List<SerieAMatchFragment.SectionPlayer> mAwayPlayers;
    private final SerieAMatchAdapterListener mListener;
    private Context mContext;
    /**
     * Must not be null: isStarred walks it for every filled cell on every bind.
     */
    private List<Player> mStarred;

	public SerieAMatchAdapter(Context context, List<SerieAMatchFragment.SectionPlayer> homePlayers, 
                              List<SerieAMatchFragment.SectionPlayer> awayPlayers,
                              List<Player> starred,
                              SerieAMatchAdapterListener listener) {

        mHomePlayers = homePlayers;
        mAwayPlayers = awayPlayers;
		mContext = context;
        mStarred = starred;
        mListener = listener;

        // The check runs after the fields are assigned, but a null listener still stops
        // construction with a RuntimeException.
        if (listener == null) {
            throw new RuntimeException("You must pass a listener");
        }
	}

    /**
     * Both halves share one click handler, which tells them apart by view id.
     */
    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        @BindView(R.id.ll_home_player)
        View mLlHomePlayer;
        @BindView(R.id.ll_away_player)
        View mLlAwayPlayer;
        @BindView(R.id.tv_home_player)
        TextView mTvHomePlayer;
        @BindView(R.id.tv_home_player_number)
        TextView mTvHomePlayerNumber;
        @BindView(R.id.tv_away_player)
        TextView mTvAwayPlayer;
        @BindView(R.id.tv_away_player_number)
        TextView mTvAwayPlayerNumber;

        private SerieAMatchAdapterListener mListener;

        ViewHolder(View v, SerieAMatchAdapterListener listener) {

            super(v);
            ButterKnife.bind(this, v);
            mListener = listener;
            mLlHomePlayer.setOnClickListener(this);
            mLlAwayPlayer.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The player is whatever tag onBindViewHolder left on the clicked half, so a blank
            // cell sends null; isHome is true only for the home half.
            mListener.onFormationPlayerClick((FormationPlayer)v.getTag(), v.getId() == R.id.ll_home_player);
        }
    }

    public interface SerieAMatchAdapterListener {
        void onFormationPlayerClick(FormationPlayer player, boolean isHome);
    }

	// Create new views (invoked by the layout manager)
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

		View v;

        // create a new view
        v = LayoutInflater.from(viewGroup.getContext())
				.inflate(R.layout.row_formation, viewGroup, false);

		return new ViewHolder(v, mListener);
	}

	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        // Example: with 11 home and 13 away players, rows 11 and 12 take this branch on the home
        // side. The tag is cleared because recycled holders would otherwise keep the previous
        // player.
        if (mHomePlayers.size() <= position) { // no value
            viewHolder.mTvHomePlayer.setText("");
            // INVISIBLE rather than GONE keeps the badge's space, so the columns stay aligned.
            viewHolder.mTvHomePlayerNumber.setVisibility(View.INVISIBLE);
            viewHolder.mLlHomePlayer.setTag(null);
        } else { // got value
            viewHolder.mTvHomePlayerNumber.setVisibility(View.VISIBLE);
            FormationPlayer player = mHomePlayers.get(position).getPlayer();
            viewHolder.mTvHomePlayer.setText(player.getPlayer());
            viewHolder.mTvHomePlayerNumber.setText(player.getNumber());
            viewHolder.mLlHomePlayer.setTag(player);
            // The style is reapplied on every bind, so a recycled row never keeps colours from
            // another player.
            setStyle(viewHolder.mTvHomePlayerNumber, viewHolder.mTvHomePlayer, isStarred(player.getPlayer()),
                    mHomePlayers.get(position).isTitular());
        }

        if (mAwayPlayers.size() <= position) { // no value
            viewHolder.mTvAwayPlayer.setText("");
            viewHolder.mTvAwayPlayerNumber.setVisibility(View.INVISIBLE);
            viewHolder.mLlAwayPlayer.setTag(null);
        } else {
            viewHolder.mTvAwayPlayerNumber.setVisibility(View.VISIBLE);
            FormationPlayer player = mAwayPlayers.get(position).getPlayer();
            viewHolder.mTvAwayPlayer.setText(player.getPlayer());
            viewHolder.mTvAwayPlayerNumber.setText(player.getNumber());
            viewHolder.mLlAwayPlayer.setTag(player);
            setStyle(viewHolder.mTvAwayPlayerNumber, viewHolder.mTvAwayPlayer, isStarred(player.getPlayer()),
                    mAwayPlayers.get(position).isTitular());
        }
	}

    /**
     * Starred players get a green name and a green badge when titular, or green text on the darker
     * background otherwise; other players use the default colour the same way. A titular player
     * always gets white text on a filled badge.
     */
    private void setStyle(TextView number, TextView name, boolean isStarred, boolean isTitular) {
        if (isStarred) {
            if (isTitular) {
                number.setBackgroundColor(mContext.getResources().getColor(R.color.green));
                number.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
                number.setBackgroundColor(mContext.getResources().getColor(R.color.backgroundColorDarker));
                number.setTextColor(mContext.getResources().getColor(R.color.green));
            }
            name.setTextColor(mContext.getResources().getColor(R.color.green));
        } else {
            if (isTitular) {
                number.setBackgroundColor(mContext.getResources().getColor(R.color.defaultTextColor));
                number.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
                number.setBackgroundColor(mContext.getResources().getColor(R.color.backgroundColorDarker));
                number.setTextColor(mContext.getResources().getColor(R.color.defaultTextColor));
            }
            name.setTextColor(mContext.getResources().getColor(R.color.defaultTextColor));
        }
    }

    /**
     * Linear scan using exact, case-sensitive String.equals on the name, so a player who differs
     * only in spelling or case is not treated as starred.
     */
    private boolean isStarred(String player) {
        for (int i = 0; i < mStarred.size(); i++) {
            if (player.equals(mStarred.get(i).name)) {
                return true;
            }
        }
        return false;
    }

    private void setNumberStyle(TextView tv, boolean isTitular) {
        if (!isTitular) {
            tv.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            tv.setTextColor(mContext.getResources().getColor(R.color.defaultTextColor));
        } else {
            tv.setBackgroundColor(mContext.getResources().getColor(R.color.defaultTextColor));
            tv.setTextColor(mContext.getResources().getColor(R.color.white));
        }
    }

	// Return the size of the data set (invoked by the layout manager)
	@Override
	public int getItemCount() {

        // Example: 11 home and 13 away players give 13 rows.
        return Math.max(mHomePlayers.size(), mAwayPlayers.size());
	}
}
