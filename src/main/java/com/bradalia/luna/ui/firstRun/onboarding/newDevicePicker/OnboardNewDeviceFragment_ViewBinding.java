/*
 * Looks up the five views of the device-picker layout and stores them directly in the fragment's
 * public fields, each cast to its declared type; it fails if an id is missing or a view has the
 * wrong type. The try-again view gets a debouncing click listener that calls onTryAgainCLick. The
 * binding keeps its own reference to that view so that unbind can still remove the listener after
 * clearing the fragment's field. unbind nulls every field it set and may run only once.
 */
package com.bradalia.luna.ui.firstRun.onboarding.newDevicePicker;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class OnboardNewDeviceFragment_ViewBinding implements Unbinder {
  public OnboardNewDeviceFragment target;

  public View tryAgainButtonView;

  @UiThread
  public OnboardNewDeviceFragment_ViewBinding(final OnboardNewDeviceFragment target,
      View source) {
    this.target = target;

    View view;
    target.errorIcon = Utils.findRequiredViewAsType(source, R.id.device_picker_error_icon, "field 'errorIcon'", ImageView.class);
    target.errorMessage = Utils.findRequiredViewAsType(source, R.id.device_picker_error_text, "field 'errorMessage'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.device_picker_recycler_view, "field 'recyclerView'", RecyclerView.class);
    // The view is fetched untyped first because it serves both as the listener target and, after
    // castView, as the TextView field.
    view = Utils.findRequiredView(source, R.id.device_picker_try_again, "field 'tryAgainButton' and method 'onTryAgainCLick'");
    target.tryAgainButton = Utils.castView(view, R.id.device_picker_try_again, "field 'tryAgainButton'", TextView.class);
    tryAgainButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTryAgainCLick();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.device_picker_progressbar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OnboardNewDeviceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.errorIcon = null;
    target.errorMessage = null;
    target.recyclerView = null;
    target.tryAgainButton = null;
    target.progressBar = null;

    tryAgainButtonView.setOnClickListener(null);
    tryAgainButtonView = null;
  }
}
