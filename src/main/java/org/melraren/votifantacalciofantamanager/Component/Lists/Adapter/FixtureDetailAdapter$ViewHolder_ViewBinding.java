/*
 * Fills the seven view fields of a fixture detail row holder by looking each one up by id in the
 * inflated row. unbind sets each field back to null, so the holder drops its view references.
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

import org.melraren.votifantacalciofantamanager.R;

public class FixtureDetailAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FixtureDetailAdapter.ViewHolder target;

  @UiThread
  public FixtureDetailAdapter$ViewHolder_ViewBinding(FixtureDetailAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Every lookup is required: a missing id or a view of another class throws, and the quoted
    // field name appears in the message. The cast type must match the layout; for example, rl_root
    // must be a RelativeLayout.
    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
    target.rlRow = Utils.findRequiredViewAsType(source, R.id.rl_row, "field 'rlRow'", RelativeLayout.class);
    target.llMiddle = Utils.findRequiredViewAsType(source, R.id.ll_middle, "field 'llMiddle'", LinearLayout.class);
    target.role = Utils.findRequiredViewAsType(source, R.id.tv_role, "field 'role'", TextView.class);
    target.firstRow = Utils.findRequiredViewAsType(source, R.id.tv_first_row, "field 'firstRow'", TextView.class);
    target.section = Utils.findRequiredViewAsType(source, R.id.tv_section, "field 'section'", TextView.class);
    target.result = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'result'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FixtureDetailAdapter.ViewHolder target = this.target;
    // Calling unbind twice throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlRoot = null;
    target.rlRow = null;
    target.llMiddle = null;
    target.role = null;
    target.firstRow = null;
    target.section = null;
    target.result = null;
  }
}
