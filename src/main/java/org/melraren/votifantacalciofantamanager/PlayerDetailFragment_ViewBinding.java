/*
 * Binds PlayerDetailFragment's six view fields to views found by id in the inflated layout and
 * later clears them. unbind may run only once per binding.
 */
package org.melraren.votifantacalciofantamanager;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

public class PlayerDetailFragment_ViewBinding implements Unbinder {
  private PlayerDetailFragment target;

  @UiThread
  public PlayerDetailFragment_ViewBinding(PlayerDetailFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view is not the given type; the
    // quoted field name appears in that error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTextViewPlayerData = Utils.findRequiredViewAsType(source, R.id.textViewPlayerData,
        "field 'mTextViewPlayerData'", TextView.class);
    target.mTextViewPlayerName = Utils.findRequiredViewAsType(source, R.id.textViewPlayerName,
        "field 'mTextViewPlayerName'", TextView.class);
    target.mTvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'mTvEmpty'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
    target.mTabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabs'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayerDetailFragment target = this.target;
    // A second unbind throws, because target is nulled on the first call before the fields are
    // cleared.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mToolbar = null;
    target.mTextViewPlayerData = null;
    target.mTextViewPlayerName = null;
    target.mTvEmpty = null;
    target.mViewPager = null;
    target.mTabs = null;
  }
}
