/*
 * Binds the list, empty text and progress bar of a StatsFragment by id and nulls them on unbind.
 */
package org.melraren.votifantacalciofantamanager.Component.Stats.Ui;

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
 * Fills StatsFragment's bound fields from its view tree. unbind clears them again.
 */
public class StatsFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between binding and unbind, which checks it to refuse a second call.
   */
  private StatsFragment target;

  @UiThread
  public StatsFragment_ViewBinding(StatsFragment target, View source) {
    this.target = target;

    // Throws at once if the id is missing from source or the view is of another class.
    target.mList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mList'", RecyclerView.class);
    target.mTextViewEmpty = Utils.findRequiredViewAsType(source, R.id.textViewEmpty, "field 'mTextViewEmpty'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StatsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields so a repeat call hits the check above.
    this.target = null;

    target.mList = null;
    target.mTextViewEmpty = null;
    target.mProgressBar = null;
  }
}
