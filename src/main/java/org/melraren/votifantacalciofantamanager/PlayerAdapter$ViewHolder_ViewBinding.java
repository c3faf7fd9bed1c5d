/*
 * Binds the views of one player row into a PlayerAdapter.ViewHolder and releases them again. The
 * constructor looks up each view by id in the inflated row and stores it in the holder's
 * package-visible fields. unbind later nulls every one of those fields and drops the holder
 * reference, so it can succeed only once per binding.
 */
package org.melraren.votifantacalciofantamanager;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.melraren.votifantacalciofantamanager.CustomView.PriceTextView;

/**
 * Implements Unbinder so that whoever owns the holder can release all of its view references with
 * one call.
 */
public class PlayerAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder that receives the views; it becomes null after unbind, which is how a second unbind is
   * detected.
   */
  private PlayerAdapter.ViewHolder target;

  @UiThread
  public PlayerAdapter$ViewHolder_ViewBinding(PlayerAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup is required, so an id missing from the row layout fails here with an error
    // naming the field, rather than leaving a null field for the adapter to hit later.
    target.mLlRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'mLlRoot'", LinearLayout.class);
    // mBuySell and mInjury are stored as plain View, so no type check is made for them.
    target.mBuySell = Utils.findRequiredView(source, R.id.rl_price_container, "field 'mBuySell'");
    target.mPrice = Utils.findRequiredViewAsType(source, R.id.price, "field 'mPrice'", PriceTextView.class);
    target.mRlStart = Utils.findRequiredViewAsType(source, R.id.rl_start, "field 'mRlStart'", RelativeLayout.class);
    target.mTvPlayerName = Utils.findRequiredViewAsType(source, R.id.tv_player_name, "field 'mTvPlayerName'", TextView.class);
    target.mTvTeamName = Utils.findRequiredViewAsType(source, R.id.tv_team_name, "field 'mTvTeamName'", TextView.class);
    target.mLlMiddle = Utils.findRequiredViewAsType(source, R.id.ll_middle, "field 'mLlMiddle'", LinearLayout.class);
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvPrice'", TextView.class);
    target.mTvSection = Utils.findRequiredViewAsType(source, R.id.tv_section, "field 'mTvSection'", TextView.class);
    target.mIvDelete = Utils.findRequiredViewAsType(source, R.id.iv_action, "field 'mIvDelete'", ImageView.class);
    target.mTvBaseLabel = Utils.findRequiredViewAsType(source, R.id.base_avg_label, "field 'mTvBaseLabel'", TextView.class);
    target.mTvBaseValue = Utils.findRequiredViewAsType(source, R.id.base_avg_value, "field 'mTvBaseValue'", TextView.class);
    target.mTvResultLabel = Utils.findRequiredViewAsType(source, R.id.result_avg_label, "field 'mTvResultLabel'", TextView.class);
    target.mTvResultValue = Utils.findRequiredViewAsType(source, R.id.result_avg_value, "field 'mTvResultValue'", TextView.class);
    target.mPlayed = Utils.findRequiredViewAsType(source, R.id.played, "field 'mPlayed'", TextView.class);
    target.mSep1 = Utils.findRequiredViewAsType(source, R.id.sep1, "field 'mSep1'", TextView.class);
    target.mSep2 = Utils.findRequiredViewAsType(source, R.id.sep2, "field 'mSep2'", TextView.class);
    target.mInjury = Utils.findRequiredView(source, R.id.injury, "field 'mInjury'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayerAdapter.ViewHolder target = this.target;
    // A second call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields are nulled, so the binding no longer holds on to
    // the holder.
    this.target = null;

    // Nulling the fields lets the row's views be garbage-collected even while the holder object
    // itself is still referenced.
    target.mLlRoot = null;
    target.mBuySell = null;
    target.mPrice = null;
    target.mRlStart = null;
    target.mTvPlayerName = null;
    target.mTvTeamName = null;
    target.mLlMiddle = null;
    target.mTvPrice = null;
    target.mTvSection = null;
    target.mIvDelete = null;
    target.mTvBaseLabel = null;
    target.mTvBaseValue = null;
    target.mTvResultLabel = null;
    target.mTvResultValue = null;
    target.mPlayed = null;
    target.mSep1 = null;
    target.mSep2 = null;
    target.mInjury = null;
  }
}
