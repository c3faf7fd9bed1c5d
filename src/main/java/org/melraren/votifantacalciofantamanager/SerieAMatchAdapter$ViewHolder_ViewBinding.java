/*
 * Binds the six row views that SerieAMatchAdapter.ViewHolder marks with @BindView, looking each up
 * by id in the given row view. The two container halves are bound as plain Views and the four
 * labels as TextViews, with a type check on each. unbind nulls every field and throws if called
 * twice.
 */
package org.melraren.votifantacalciofantamanager;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SerieAMatchAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SerieAMatchAdapter.ViewHolder target;

  @UiThread
  public SerieAMatchAdapter$ViewHolder_ViewBinding(SerieAMatchAdapter.ViewHolder target, View source) {
    this.target = target;

    // The two halves are the click targets that the holder wires to its listener.
    target.mLlHomePlayer = Utils.findRequiredView(source, R.id.ll_home_player, "field 'mLlHomePlayer'");
    target.mLlAwayPlayer = Utils.findRequiredView(source, R.id.ll_away_player, "field 'mLlAwayPlayer'");
    target.mTvHomePlayer = Utils.findRequiredViewAsType(source, R.id.tv_home_player, "field 'mTvHomePlayer'", TextView.class);
    target.mTvHomePlayerNumber = Utils.findRequiredViewAsType(source, R.id.tv_home_player_number, "field 'mTvHomePlayerNumber'", TextView.class);
    target.mTvAwayPlayer = Utils.findRequiredViewAsType(source, R.id.tv_away_player, "field 'mTvAwayPlayer'", TextView.class);
    target.mTvAwayPlayerNumber = Utils.findRequiredViewAsType(source, R.id.tv_away_player_number, "field 'mTvAwayPlayerNumber'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SerieAMatchAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference first means a second unbind throws instead of clearing the fields
    // again.
    this.target = null;

    target.mLlHomePlayer = null;
    target.mLlAwayPlayer = null;
    target.mTvHomePlayer = null;
    target.mTvHomePlayerNumber = null;
    target.mTvAwayPlayer = null;
    target.mTvAwayPlayerNumber = null;
  }
}
