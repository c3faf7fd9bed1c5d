/*
 * Binds the fragment's empty text, row container and share button by id from the inflated view,
 * failing if any of them is missing or of the wrong type. unbind clears those fields again and is
 * allowed only once.
 */
package org.melraren.votifantacalciofantamanager;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class PlayerSeasonStatsFragment_ViewBinding implements Unbinder {
  private PlayerSeasonStatsFragment target;

  @UiThread
  public PlayerSeasonStatsFragment_ViewBinding(PlayerSeasonStatsFragment target, View source) {
    this.target = target;

    target.mTvEmpty = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'mTvEmpty'", TextView.class);
    target.mLlContainer = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'mLlContainer'", LinearLayout.class);
    target.mFloatingButton = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.floating_button, "field 'mFloatingButton'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayerSeasonStatsFragment target = this.target;
    // target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvEmpty = null;
    target.mLlContainer = null;
    target.mFloatingButton = null;
  }
}
