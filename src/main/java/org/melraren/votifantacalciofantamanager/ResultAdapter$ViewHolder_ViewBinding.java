/*
 * Wires the view fields of a ResultAdapter.ViewHolder to the views of one row layout, and later
 * releases them. The constructor looks up each view by id inside the source view and stores it on
 * the holder. unbind sets every one of those fields back to null. So a holder's fields can only be
 * read after construction, and unbind may run at most once.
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

public class ResultAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ResultAdapter.ViewHolder target;

  @UiThread
  public ResultAdapter$ViewHolder_ViewBinding(ResultAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup fails at bind time if the id is missing from source or the view has a different
    // type; the quoted field name appears in that error. mIvStar is filled from a TextView and
    // mIvDelete from the iv_menu id.
    target.mLlRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'mLlRoot'", LinearLayout.class);
    target.mPrice = Utils.findRequiredViewAsType(source, R.id.price, "field 'mPrice'", PriceTextView.class);
    target.mRlStart = Utils.findRequiredViewAsType(source, R.id.rl_start, "field 'mRlStart'", RelativeLayout.class);
    target.mTvPlayerName = Utils.findRequiredViewAsType(source, R.id.tv_player_name, "field 'mTvPlayerName'", TextView.class);
    target.mLlMiddle = Utils.findRequiredViewAsType(source, R.id.ll_middle, "field 'mLlMiddle'", LinearLayout.class);
    target.mTvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'mTvResult'", TextView.class);
    target.mTvSection = Utils.findRequiredViewAsType(source, R.id.tv_section, "field 'mTvSection'", TextView.class);
    target.mIvStar = Utils.findRequiredViewAsType(source, R.id.iv_star, "field 'mIvStar'", TextView.class);
    target.mIvDelete = Utils.findRequiredViewAsType(source, R.id.iv_menu, "field 'mIvDelete'", ImageView.class);
    target.mLlResults = Utils.findRequiredViewAsType(source, R.id.ll_results, "field 'mLlResults'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResultAdapter.ViewHolder target = this.target;
    // A second call to unbind lands here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlRoot = null;
    target.mPrice = null;
    target.mRlStart = null;
    target.mTvPlayerName = null;
    target.mLlMiddle = null;
    target.mTvResult = null;
    target.mTvSection = null;
    target.mIvStar = null;
    target.mIvDelete = null;
    target.mLlResults = null;
  }
}
