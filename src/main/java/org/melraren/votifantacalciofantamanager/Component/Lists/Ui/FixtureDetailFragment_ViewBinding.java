/*
 * Binds five views of a FixtureDetailFragment by id and releases them on unbind, so the fragment
 * holds no views once unbound.
 */
package org.melraren.votifantacalciofantamanager.Component.Lists.Ui;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.melraren.votifantacalciofantamanager.R;

/**
 * Fills FixtureDetailFragment's bound fields from its view tree. unbind clears them again.
 */
public class FixtureDetailFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; its null state is what makes a second
   * unbind throw.
   */
  private FixtureDetailFragment target;

  @UiThread
  public FixtureDetailFragment_ViewBinding(FixtureDetailFragment target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is absent from source; the AsType form also checks the
    // view's class, and the quoted text names the field in that error.
    target.mList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mList'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    // Bound as a plain View, with no type check.
    target.mFloatingButton = Utils.findRequiredView(source, R.id.floating_button, "field 'mFloatingButton'");
    target.mLlCalculation = Utils.findRequiredView(source, R.id.ll_calculation, "field 'mLlCalculation'");
    target.mTvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'mTvTotal'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FixtureDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mList = null;
    target.mProgressBar = null;
    target.mFloatingButton = null;
    target.mLlCalculation = null;
    target.mTvTotal = null;
  }
}
