/*
 * Binds each view of one result row to the matching holder field by its resource id, and releases
 * those references again on unbind. A view that is missing, or not of the expected type, fails at
 * bind time, and the quoted field name appears in the error message.
 */
package org.melraren.votifantacalciofantamanager.Component.Lists.Adapter;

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

public class ListsResultAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound. unbind sets it to null so that a second unbind call can be detected.
   */
  private ListsResultAdapter.ViewHolder target;

  @UiThread
  public ListsResultAdapter$ViewHolder_ViewBinding(ListsResultAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mLlRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'mLlRoot'", LinearLayout.class);
    target.mPrice = Utils.findRequiredViewAsType(source, R.id.price, "field 'mPrice'", PriceTextView.class);
    target.mRlStart = Utils.findRequiredViewAsType(source, R.id.rl_start, "field 'mRlStart'", RelativeLayout.class);
    target.mTvPlayerName = Utils.findRequiredViewAsType(source, R.id.tv_player_name, "field 'mTvPlayerName'", TextView.class);
    target.mLlMiddle = Utils.findRequiredViewAsType(source, R.id.ll_middle, "field 'mLlMiddle'", LinearLayout.class);
    target.mTvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'mTvResult'", TextView.class);
    target.mTvSection = Utils.findRequiredViewAsType(source, R.id.tv_section, "field 'mTvSection'", TextView.class);
    // The menu is looked up as a plain View, so any view type under that id is accepted.
    target.menu = Utils.findRequiredView(source, R.id.iv_menu, "field 'menu'");
    target.mLlResults = Utils.findRequiredViewAsType(source, R.id.ll_results, "field 'mLlResults'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListsResultAdapter.ViewHolder target = this.target;
    // Calling unbind twice throws here instead of silently clearing an already detached holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is cleared, so the holder no longer refers to any view of its row.
    target.mLlRoot = null;
    target.mPrice = null;
    target.mRlStart = null;
    target.mTvPlayerName = null;
    target.mLlMiddle = null;
    target.mTvResult = null;
    target.mTvSection = null;
    target.menu = null;
    target.mLlResults = null;
  }
}
