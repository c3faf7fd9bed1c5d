/*
 * Fills the nine view fields of PlayerStatAdapter.ViewHolder by looking up each id in the row's
 * root view and checking it against the field's type, then sets them back to null on unbind. Every
 * lookup runs in the constructor, so a row layout that lacks an id, or holds a view of another
 * type, fails at binding rather than on first use. Call unbind only once per binding, because a
 * second call finds no target and throws.
 */
package org.melraren.votifantacalciofantamanager.Component.Stats.Adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.melraren.votifantacalciofantamanager.CustomView.PriceTextView;
import org.melraren.votifantacalciofantamanager.R;

public class PlayerStatAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Kept only so that unbind can reach the same holder, and nulled there to mark the binding as
   * used.
   */
  private PlayerStatAdapter.ViewHolder target;

  @UiThread
  public PlayerStatAdapter$ViewHolder_ViewBinding(PlayerStatAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mLlRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'mLlRoot'", LinearLayout.class);
    target.mPrice = Utils.findRequiredViewAsType(source, R.id.price, "field 'mPrice'", PriceTextView.class);
    target.mRlStart = Utils.findRequiredViewAsType(source, R.id.rl_start, "field 'mRlStart'", RelativeLayout.class);
    target.mTvPlayerName = Utils.findRequiredViewAsType(source, R.id.tv_player_name, "field 'mTvPlayerName'", TextView.class);
    // The view with id tv_share goes into mTvLists, so the id and the field name differ.
    target.mTvLists = Utils.findRequiredViewAsType(source, R.id.tv_share, "field 'mTvLists'", TextView.class);
    target.mLlMiddle = Utils.findRequiredViewAsType(source, R.id.ll_middle, "field 'mLlMiddle'", LinearLayout.class);
    target.mTvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'mTvResult'", TextView.class);
    target.mTvSection = Utils.findRequiredViewAsType(source, R.id.tv_section, "field 'mTvSection'", TextView.class);
    // iv_star is looked up as a TextView, matching the holder's field type.
    target.mIvStar = Utils.findRequiredViewAsType(source, R.id.iv_star, "field 'mIvStar'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayerStatAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later unbind call hits the check above.
    this.target = null;

    target.mLlRoot = null;
    target.mPrice = null;
    target.mRlStart = null;
    target.mTvPlayerName = null;
    target.mTvLists = null;
    target.mLlMiddle = null;
    target.mTvResult = null;
    target.mTvSection = null;
    target.mIvStar = null;
  }
}
