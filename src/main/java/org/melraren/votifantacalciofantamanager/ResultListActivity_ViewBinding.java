/*
 * Binds each annotated view field of ResultListActivity to the view with the matching id under a
 * root view, and clears those fields again on unbind. The one-argument constructor uses the
 * window's decor view as the root. findRequiredViewAsType fails if an id is missing or has the
 * wrong type.
 */
package org.melraren.votifantacalciofantamanager;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

public class ResultListActivity_ViewBinding implements Unbinder {
  private ResultListActivity target;

  @UiThread
  public ResultListActivity_ViewBinding(ResultListActivity target) {
    // Uses the window's decor view as the root, so the layout must already be set, as onCreate
    // does before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResultListActivity_ViewBinding(ResultListActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mSpinner = Utils.findRequiredViewAsType(source, R.id.spinner_nav, "field 'mSpinner'", Spinner.class);
    target.mTabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabs'", TabLayout.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
    target.mTvPlayersCount = Utils.findRequiredViewAsType(source, R.id.tv_list_players_count, "field 'mTvPlayersCount'", TextView.class);
    target.mTvListValue = Utils.findRequiredViewAsType(source, R.id.tv_list_value, "field 'mTvListValue'", TextView.class);
    target.mTvList = Utils.findRequiredViewAsType(source, R.id.tv_list, "field 'mTvList'", TextView.class);
    target.mTvPlayers = Utils.findRequiredViewAsType(source, R.id.tv_list_players, "field 'mTvPlayers'", TextView.class);
    target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'mSwipeLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResultListActivity target = this.target;
    // A cleared target marks an unbind that has already run, so a second call throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to its views; the activity must not use
    // them after unbinding.
    target.mToolbar = null;
    target.mSpinner = null;
    target.mTabs = null;
    target.mPager = null;
    target.mTvPlayersCount = null;
    target.mTvListValue = null;
    target.mTvList = null;
    target.mTvPlayers = null;
    target.mSwipeLayout = null;
  }
}
