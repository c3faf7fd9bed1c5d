/*
 * Binds seven views of a ListsActivity, from toolbar and spinner to pager and tabs, by id and
 * nulls each of them on unbind.
 */
package org.melraren.votifantacalciofantamanager.Component.Lists.Ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import org.melraren.votifantacalciofantamanager.R;

/**
 * Fills ListsActivity's bound fields from its view tree. unbind clears them again.
 */
public class ListsActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value means the bindings are already
   * released.
   */
  private ListsActivity target;

  /**
   * Uses the window's decor view as the search root, so setContentView must have run first.
   */
  @UiThread
  public ListsActivity_ViewBinding(ListsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ListsActivity_ViewBinding(ListsActivity target, View source) {
    this.target = target;

    // A missing id or a view of another class makes the lookup throw, with the quoted field name
    // in the message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mSpinner = Utils.findRequiredViewAsType(source, R.id.spinner_nav, "field 'mSpinner'", Spinner.class);
    target.mTvPlayersCount = Utils.findRequiredViewAsType(source, R.id.tv_list_players_count, "field 'mTvPlayersCount'", TextView.class);
    target.mTvListValue = Utils.findRequiredViewAsType(source, R.id.tv_list_value, "field 'mTvListValue'", TextView.class);
    target.mLlListHeader = Utils.findRequiredViewAsType(source, R.id.ll_list_header, "field 'mLlListHeader'", LinearLayout.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
    target.mTabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabs'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Released before the fields are nulled, so a second unbind fails on the check above.
    this.target = null;

    // After this the activity must not use these fields, which are all null.
    target.mToolbar = null;
    target.mSpinner = null;
    target.mTvPlayersCount = null;
    target.mTvListValue = null;
    target.mLlListHeader = null;
    target.mPager = null;
    target.mTabs = null;
  }
}
