/*
 * ButterKnife binding for AUEditLocationActivity. It sets the activity's toolbar field from the
 * given root view and forwards clicks on the save-location button to onSaveLocation. unbind undoes
 * both and throws if called twice.
 */
package com.bradalia.luna.autounlock.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class AUEditLocationActivity_ViewBinding implements Unbinder {
  public AUEditLocationActivity target;

  public View saveLocationButtonView;

  @UiThread
  public AUEditLocationActivity_ViewBinding(AUEditLocationActivity target) {
    // Searches the window's decor view, so it must run after the layout is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AUEditLocationActivity_ViewBinding(final AUEditLocationActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Only the button's listener is kept, not a field on the activity, so unbind can detach it.
    view = Utils.findRequiredView(source, R.id.saveLocationButton, "method 'onSaveLocation'");
    saveLocationButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveLocation();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AUEditLocationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;

    saveLocationButtonView.setOnClickListener(null);
    saveLocationButtonView = null;
  }
}
