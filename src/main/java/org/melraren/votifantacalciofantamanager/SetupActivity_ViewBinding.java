/*
 * Fills the activity's ten bound fields, six text views and four progress bars, by looking each id
 * up under a root view, and clears them on unbind. Each lookup is a required one, so a layout
 * missing any of these ids, or using the wrong view type, fails while binding instead of later
 * when the field is used. The one-argument constructor is the usual entry point for an activity,
 * and the two-argument form takes an explicit root view.
 */
package org.melraren.votifantacalciofantamanager;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SetupActivity_ViewBinding implements Unbinder {
  private SetupActivity target;

  @UiThread
  public SetupActivity_ViewBinding(SetupActivity target) {
    // The window's decor view is used as the root, so the ids are searched across the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetupActivity_ViewBinding(SetupActivity target, View source) {
    this.target = target;

    target.mTvConfiguration = Utils.findRequiredViewAsType(source, R.id.tv_configuration, "field 'mTvConfiguration'", TextView.class);
    target.mTvPlayers = Utils.findRequiredViewAsType(source, R.id.tv_players, "field 'mTvPlayers'", TextView.class);
    target.mTvFormations = Utils.findRequiredViewAsType(source, R.id.tv_formations, "field 'mTvFormations'", TextView.class);
    target.mTvResults = Utils.findRequiredViewAsType(source, R.id.tv_results, "field 'mTvResults'", TextView.class);
    target.mTvConfigurationText = Utils.findRequiredViewAsType(source, R.id.tv_configuration_text, "field 'mTvConfigurationText'", TextView.class);
    target.mPbConfiguration = Utils.findRequiredViewAsType(source, R.id.pb_configuration, "field 'mPbConfiguration'", ProgressBar.class);
    target.mTvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mTvVersion'", TextView.class);
    target.mPbFormations = Utils.findRequiredViewAsType(source, R.id.pb_formations, "field 'mPbFormations'", ProgressBar.class);
    target.mPbPlayers = Utils.findRequiredViewAsType(source, R.id.pb_players, "field 'mPbPlayers'", ProgressBar.class);
    target.mPbResults = Utils.findRequiredViewAsType(source, R.id.pb_results, "field 'mPbResults'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetupActivity target = this.target;
    // A second unbind finds target already null and throws, so the fields are cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvConfiguration = null;
    target.mTvPlayers = null;
    target.mTvFormations = null;
    target.mTvResults = null;
    target.mTvConfigurationText = null;
    target.mPbConfiguration = null;
    target.mTvVersion = null;
    target.mPbFormations = null;
    target.mPbPlayers = null;
    target.mPbResults = null;
  }
}
