/*
 * Links CarouselFragment to the views in its inflated root. The constructor finds the pager and
 * the page indicator by id and assigns them to the fragment's fields. unbind clears both fields
 * and detaches the binding.
 */
package com.bradalia.luna.ui.widgets;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradalia.luna.R;
import com.rd.PageIndicatorView;

public class CarouselFragment_ViewBinding implements Unbinder {
  public CarouselFragment target;

  @UiThread
  public CarouselFragment_ViewBinding(CarouselFragment target, View source) {
    this.target = target;

    // Both lookups throw if the view is missing or has another type, so each fragment layout must
    // contain both ids.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.carousel_view_pager, "field 'viewPager'", ViewPager.class);
    target.pageIndicator = Utils.findRequiredViewAsType(source, R.id.carousel_page_indicator, "field 'pageIndicator'", PageIndicatorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CarouselFragment target = this.target;
    // Clearing the target first makes a second unbind throw instead of acting twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.pageIndicator = null;
  }
}
