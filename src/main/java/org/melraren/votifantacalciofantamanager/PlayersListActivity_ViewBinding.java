/*
 * Connects ButterKnife to the activity: the constructor looks up each required view in the given
 * root and stores it in the activity's fields. It also attaches a debounced click handler that
 * calls hideLegend, and unbind clears all of these.
 */
package org.melraren.votifantacalciofantamanager;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PlayersListActivity_ViewBinding implements Unbinder {
  private PlayersListActivity target;

  private View doNotShowAgainView;

  @UiThread
  public PlayersListActivity_ViewBinding(PlayersListActivity target) {
    // With no explicit root, views are looked up in the window's decor view, so setContentView
    // must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlayersListActivity_ViewBinding(final PlayersListActivity target, View source) {
    this.target = target;

    target.mSpinner = Utils.findRequiredViewAsType(source, R.id.spinner_nav, "field 'mSpinner'", Spinner.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecyclerView'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'mSwipeLayout'", SwipeRefreshLayout.class);
    View view = Utils.findRequiredView(source, R.id.do_not_show_again, "method 'hideLegend'");
    doNotShowAgainView = view;
    // DebouncingOnClickListener ignores rapid repeated clicks, so hideLegend does not start the
    // fade twice from a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hideLegend();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayersListActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSpinner = null;
    target.mToolbar = null;
    target.mRecyclerView = null;
    target.mProgressBar = null;
    target.mSwipeLayout = null;

    doNotShowAgainView.setOnClickListener(null);
    doNotShowAgainView = null;
  }
}
