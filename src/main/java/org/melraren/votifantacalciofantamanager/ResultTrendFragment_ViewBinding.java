/*
 * Finds the chart view of ResultTrendFragment in an inflated layout, assigns it to the field, and
 * clears the field on unbind.
 */
package org.melraren.votifantacalciofantamanager;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import lecho.lib.hellocharts.view.LineChartView;

public class ResultTrendFragment_ViewBinding implements Unbinder {
  private ResultTrendFragment target;

  @UiThread
  public ResultTrendFragment_ViewBinding(ResultTrendFragment target, View source) {
    this.target = target;

    // Fails with a message naming mChart if the layout has no LineChartView with this id.
    target.mChart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'mChart'", LineChartView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResultTrendFragment target = this.target;
    // A second unbind throws, because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChart = null;
  }
}
