/*
 * All three lookups happen eagerly in the constructor, so a layout lacking list, progressBar or
 * textViewEmpty fails when binding starts, not when the fragment first touches the view; unbind
 * may follow only once.
 */
package org.melraren.votifantacalciofantamanager;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Fills ResultsFragment's bound fields from its view tree. unbind clears them again.
 */
public class ResultsFragment_ViewBinding implements Unbinder {
  private ResultsFragment target;

  @UiThread
  public ResultsFragment_ViewBinding(ResultsFragment target, View source) {
    this.target = target;

    // Each lookup checks both the id and the view's class, and the quoted field name goes into the
    // failure message.
    target.mList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mList'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mTextViewEmpty = Utils.findRequiredViewAsType(source, R.id.textViewEmpty, "field 'mTextViewEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResultsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its own reference to the fragment, so a later call finds null and throws.
    this.target = null;

    // The fragment outlives its views, so these fields must not keep a torn-down hierarchy
    // reachable.
    target.mList = null;
    target.mProgressBar = null;
    target.mTextViewEmpty = null;
  }
}
