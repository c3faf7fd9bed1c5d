/*
 * Fills the fragment's six view fields, five text views and the recycler list, by looking each id
 * up under the given root view. unbind sets them back to null. Each lookup is a required one, so a
 * missing id or a view of the wrong type fails at bind time rather than later on use.
 */
package org.melraren.votifantacalciofantamanager;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SerieAMatchFragment_ViewBinding implements Unbinder {
  private SerieAMatchFragment target;

  @UiThread
  public SerieAMatchFragment_ViewBinding(SerieAMatchFragment target, View source) {
    this.target = target;

    target.mTextDateTime = Utils.findRequiredViewAsType(source, R.id.textDateTime, "field 'mTextDateTime'", TextView.class);
    target.mTvHomeTeam = Utils.findRequiredViewAsType(source, R.id.tv_home_team, "field 'mTvHomeTeam'", TextView.class);
    target.mTvAwayTeam = Utils.findRequiredViewAsType(source, R.id.tv_away_team, "field 'mTvAwayTeam'", TextView.class);
    target.mTvHomeSchema = Utils.findRequiredViewAsType(source, R.id.tv_home_schema, "field 'mTvHomeSchema'", TextView.class);
    target.mTvAwaySchema = Utils.findRequiredViewAsType(source, R.id.tv_away_schema, "field 'mTvAwaySchema'", TextView.class);
    target.mList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SerieAMatchFragment target = this.target;
    // target is cleared before the fields, so a second unbind call finds it null and throws
    // instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextDateTime = null;
    target.mTvHomeTeam = null;
    target.mTvAwayTeam = null;
    target.mTvHomeSchema = null;
    target.mTvAwaySchema = null;
    target.mList = null;
  }
}
