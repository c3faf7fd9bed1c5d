/*
 * Binds the save button, name field and toolbar of a ListCreationActivity by id and nulls them on
 * unbind.
 */
package org.melraren.votifantacalciofantamanager.Component.Lists.Ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.melraren.votifantacalciofantamanager.R;

/**
 * Fills ListCreationActivity's bound fields from its view tree. unbind clears them again.
 */
public class ListCreationActivity_ViewBinding implements Unbinder {
  private ListCreationActivity target;

  /**
   * Searches the activity's whole window through its decor view, so the content view must be set
   * before binding.
   */
  @UiThread
  public ListCreationActivity_ViewBinding(ListCreationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ListCreationActivity_ViewBinding(ListCreationActivity target, View source) {
    this.target = target;

    // Each lookup throws at once, naming the field, if the id is missing or the view is of another
    // class.
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btnSave'", Button.class);
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", EditText.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListCreationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later unbind throws rather than acting twice.
    this.target = null;

    target.btnSave = null;
    target.mEtName = null;
    target.mToolbar = null;
  }
}
