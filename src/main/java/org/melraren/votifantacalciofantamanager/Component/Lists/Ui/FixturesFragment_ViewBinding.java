/*
 * Binds the list and progress bar of a FixturesFragment by id and nulls them on unbind.
 */
package org.melraren.votifantacalciofantamanager.Component.Lists.Ui;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.melraren.votifantacalciofantamanager.R;

/**
 * Fills FixturesFragment's bound fields from its view tree. unbind clears them again.
 */
public class FixturesFragment_ViewBinding implements Unbinder {
  private FixturesFragment target;

  @UiThread
  public FixturesFragment_ViewBinding(FixturesFragment target, View source) {
    // Kept until unbind so unbind can reach the fragment; unbind sets it to null first, so a
    // second call throws.
    this.target = target;

    // Throws if the id is missing from source or the view is not of the given class.
    target.mList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mList'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FixturesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mList = null;
    target.mProgressBar = null;
  }
}
