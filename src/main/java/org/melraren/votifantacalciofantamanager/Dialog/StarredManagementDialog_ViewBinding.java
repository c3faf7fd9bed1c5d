/*
 * Binds the dialog's mLlData field to the ll_data view of the inflated layout when
 * ButterKnife.bind runs, and clears it on unbind.
 */
package org.melraren.votifantacalciofantamanager.Dialog;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.melraren.votifantacalciofantamanager.R;

public class StarredManagementDialog_ViewBinding implements Unbinder {
  private StarredManagementDialog target;

  @UiThread
  public StarredManagementDialog_ViewBinding(StarredManagementDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the layout has no ll_data view or if that view is not a
    // LinearLayout.
    target.mLlData = Utils.findRequiredViewAsType(source, R.id.ll_data, "field 'mLlData'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StarredManagementDialog target = this.target;
    // unbind works once; after that target is null, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlData = null;
  }
}
