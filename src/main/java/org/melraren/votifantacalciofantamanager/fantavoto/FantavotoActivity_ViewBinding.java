/*
 * Wires FantavotoActivity's annotated fields and click handler to views in its layout, and undoes
 * that wiring on unbind. The constructor looks up each id under a root view and fails if a
 * required view is absent. It fills btnSave and the bold list and attaches a debounced listener to
 * the close view. unbind later nulls those fields and detaches the listener.
 */
package org.melraren.votifantacalciofantamanager.fantavoto;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.melraren.votifantacalciofantamanager.R;

public class FantavotoActivity_ViewBinding implements Unbinder {
  private FantavotoActivity target;

  private View closeView;

  @UiThread
  public FantavotoActivity_ViewBinding(FantavotoActivity target) {
    // Using the window's decor view as root lets lookups reach any view in the activity's content,
    // so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FantavotoActivity_ViewBinding(final FantavotoActivity target, View source) {
    this.target = target;

    View view;
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.download, "field 'btnSave'", Button.class);
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    // The close view is kept so unbind can remove its listener later.
    closeView = view;
    // The debouncing listener drops clicks that arrive right after one it has already handled, so
    // a fast double tap does not run close() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    // The download view appears here as well, so the same widget is both btnSave and a member of
    // bold; listFilteringNull drops any null entries.
    target.bold = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.text1, "field 'bold'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.text2, "field 'bold'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.text3, "field 'bold'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.textView, "field 'bold'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.textView3, "field 'bold'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.textView2, "field 'bold'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.name, "field 'bold'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.formations, "field 'bold'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.league, "field 'bold'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.live, "field 'bold'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.market, "field 'bold'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.download, "field 'bold'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.other, "field 'bold'", TextView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    FantavotoActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnSave = null;
    target.bold = null;

    // Detaching the listener keeps it from holding on to the activity after unbinding.
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
