/*
 * ButterKnife binding that copies the fragment's six annotated views out of the inflated layout
 * into its fields, and clears them again on unbind. The constructor fails if any required id is
 * missing or has the wrong type, naming the field in the error.
 */
package org.melraren.votifantacalciofantamanager;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class LastDayResultFragment_ViewBinding implements Unbinder {
  private LastDayResultFragment target;

  @UiThread
  public LastDayResultFragment_ViewBinding(LastDayResultFragment target, View source) {
    this.target = target;

    target.mRlButton = Utils.findRequiredViewAsType(source, R.id.floating_button, "field 'mRlButton'", FloatingActionButton.class);
    target.mSpinner = Utils.findRequiredViewAsType(source, R.id.spinner_day, "field 'mSpinner'", Spinner.class);
    target.mLlContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'mLlContainer'", LinearLayout.class);
    target.mTvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'mTvEmpty'", TextView.class);
    target.mTvPlayer = Utils.findRequiredViewAsType(source, R.id.tv_player, "field 'mTvPlayer'", TextView.class);
    target.mTvDay = Utils.findRequiredViewAsType(source, R.id.tv_day, "field 'mTvDay'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LastDayResultFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind hit the check above and throw, instead of
    // silently nulling the fields again.
    this.target = null;

    target.mRlButton = null;
    target.mSpinner = null;
    target.mLlContainer = null;
    target.mTvEmpty = null;
    target.mTvPlayer = null;
    target.mTvDay = null;
  }
}
