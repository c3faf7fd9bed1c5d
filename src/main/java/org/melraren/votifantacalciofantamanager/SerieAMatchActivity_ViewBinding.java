/*
 * Binds the four views that SerieAMatchActivity marks with @BindView. Each view is looked up by id
 * and checked against the expected type, either in the window's decor view or in a given source
 * view. unbind clears the fields, and a second call throws.
 */
package org.melraren.votifantacalciofantamanager;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

public class SerieAMatchActivity_ViewBinding implements Unbinder {
  private SerieAMatchActivity target;

  @UiThread
  public SerieAMatchActivity_ViewBinding(SerieAMatchActivity target) {
    // Uses the activity's whole decor view as the search root, so the layout must already be set
    // before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SerieAMatchActivity_ViewBinding(SerieAMatchActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabs'", TabLayout.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SerieAMatchActivity target = this.target;
    // Clearing target first makes unbind a one-shot; a repeated call fails here instead of
    // silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTabs = null;
    target.mPager = null;
    target.mSwipeRefresh = null;
  }
}
