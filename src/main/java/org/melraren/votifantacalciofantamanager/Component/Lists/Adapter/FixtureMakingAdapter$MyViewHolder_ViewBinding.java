/*
 * Ties each of the ten annotated TextView fields of a FixtureMakingAdapter.MyViewHolder to a view
 * looked up by id under a row's root view, and detaches them again. The constructor fills the
 * holder's fields and unbind empties them; a second unbind throws.
 */
package org.melraren.votifantacalciofantamanager.Component.Lists.Adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.melraren.votifantacalciofantamanager.R;

/**
 * Keeps the holder it filled so that unbind can reach it. A null target means the bindings are
 * already cleared.
 */
public class FixtureMakingAdapter$MyViewHolder_ViewBinding implements Unbinder {
	private FixtureMakingAdapter.MyViewHolder target;

	@UiThread
	public FixtureMakingAdapter$MyViewHolder_ViewBinding(FixtureMakingAdapter.MyViewHolder target,
			View source) {
		this.target = target;

		// Each lookup fails at once if the id is missing from the row layout or is not a TextView.
		// The quoted field name is used in that error message.
		target.mTvBaseLabel = Utils.findRequiredViewAsType(source, R.id.base_avg_label, "field 'mTvBaseLabel'", TextView.class);
		target.mTvBaseValue = Utils.findRequiredViewAsType(source, R.id.base_avg_value, "field 'mTvBaseValue'", TextView.class);
		target.mTvResultLabel = Utils.findRequiredViewAsType(source, R.id.result_avg_label, "field 'mTvResultLabel'", TextView.class);
		target.mTvResultValue = Utils.findRequiredViewAsType(source, R.id.result_avg_value, "field 'mTvResultValue'", TextView.class);
		target.mPlayed = Utils.findRequiredViewAsType(source, R.id.played, "field 'mPlayed'", TextView.class);
		target.mStatus = Utils.findRequiredViewAsType(source, R.id.status, "field 'mStatus'", TextView.class);
		target.mSep2 = Utils.findRequiredViewAsType(source, R.id.sep2, "field 'mSep2'", TextView.class);
		target.mNextMatchPlace = Utils.findRequiredViewAsType(source, R.id.next_match_place, "field 'mNextMatchPlace'", TextView.class);
		target.mHomeTeam = Utils.findRequiredViewAsType(source, R.id.home_team, "field 'mHomeTeam'", TextView.class);
		target.mAwayTeam = Utils.findRequiredViewAsType(source, R.id.away_team, "field 'mAwayTeam'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		FixtureMakingAdapter.MyViewHolder target = this.target;
		// Clearing twice is treated as a usage error rather than ignored.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// The target is dropped before its fields are nulled, so a later unbind call hits the
		// check above.
		this.target = null;

		target.mTvBaseLabel = null;
		target.mTvBaseValue = null;
		target.mTvResultLabel = null;
		target.mTvResultValue = null;
		target.mPlayed = null;
		target.mStatus = null;
		target.mSep2 = null;
		target.mNextMatchPlace = null;
		target.mHomeTeam = null;
		target.mAwayTeam = null;
	}
}
