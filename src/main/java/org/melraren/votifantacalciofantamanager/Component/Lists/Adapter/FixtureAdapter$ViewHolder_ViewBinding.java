/*
 * Looks up the four views of a fixture list row by id and stores them in the holder's fields.
 * unbind clears those fields again, so the holder no longer references the views.
 */
package org.melraren.votifantacalciofantamanager.Component.Lists.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.melraren.votifantacalciofantamanager.R;

public class FixtureAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FixtureAdapter.ViewHolder target;

  @UiThread
  public FixtureAdapter$ViewHolder_ViewBinding(FixtureAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, if the id is missing from the row or belongs to
    // a view of another type. Note that mLlRoot is filled from ll_middle, not from a root id.
    target.mLlRoot = Utils.findRequiredViewAsType(source, R.id.ll_middle, "field 'mLlRoot'", LinearLayout.class);
    target.tvDay = Utils.findRequiredViewAsType(source, R.id.tv_day, "field 'tvDay'", TextView.class);
    target.tvLastUpdate = Utils.findRequiredViewAsType(source, R.id.tv_last_update, "field 'tvLastUpdate'", TextView.class);
    target.mIvEdit = Utils.findRequiredViewAsType(source, R.id.iv_edit, "field 'mIvEdit'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FixtureAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first call nulls target before it clears the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlRoot = null;
    target.tvDay = null;
    target.tvLastUpdate = null;
    target.mIvEdit = null;
  }
}
