/*
 * Connects LocationPermissionPromptDialogFragment to its inflated layout. The constructor looks up
 * each required view by id, casts it and writes it into the fragment's fields, and sends the
 * decline button's clicks to onNegativeClick. unbind reverses this so the fragment holds no views
 * after its view is destroyed.
 */
package com.bradalia.luna.ui.firstRun.permissions;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;
import com.google.android.material.appbar.AppBarLayout;

public class LocationPermissionPromptDialogFragment_ViewBinding implements Unbinder {
  public LocationPermissionPromptDialogFragment target;

  public View negativeButtonView;

  @UiThread
  public LocationPermissionPromptDialogFragment_ViewBinding(final LocationPermissionPromptDialogFragment target, View source) {
    this.target = target;

    // The positive button is only stored here; its clicks are consumed by the fragment's own Rx
    // click stream.
    View view;
    target.appbar = Utils.findRequiredViewAsType(source, R.id.doubleprompt_header, "field 'appbar'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.header_toolbar, "field 'toolbar'", Toolbar.class);
    target.hero = Utils.findRequiredViewAsType(source, R.id.doubleprompt_hero, "field 'hero'", ImageView.class);
    target.bodyText = Utils.findRequiredViewAsType(source, R.id.doubleprompt_text, "field 'bodyText'", TextView.class);
    target.positiveButton = Utils.findRequiredViewAsType(source, R.id.doubleprompt_positive, "field 'positiveButton'", TextView.class);
    view = Utils.findRequiredView(source, R.id.doubleprompt_negative, "field 'negativeButton' and method 'onNegativeClick'");
    target.negativeButton = Utils.castView(view, R.id.doubleprompt_negative, "field 'negativeButton'", TextView.class);
    // The negative view is kept so that unbind can remove this listener later.
    negativeButtonView = view;
    // DebouncingOnClickListener drops rapid repeat taps before forwarding to onNegativeClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onNegativeClick(clickedView);
      }
    });
    target.backgroundImage = Utils.findRequiredViewAsType(source, R.id.doubleprompt_backgroundImage, "field 'backgroundImage'", ImageView.class);
    target.deviceImage = Utils.findRequiredViewAsType(source, R.id.doubleprompt_deviceImageView, "field 'deviceImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocationPermissionPromptDialogFragment target = this.target;
    // A second unbind fails with an exception instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

        target.appbar = null;
    target.toolbar = null;
    target.hero = null;
    target.bodyText = null;
    target.positiveButton = null;
    target.negativeButton = null;
    target.backgroundImage = null;
    target.deviceImage = null;

    // Detaching the listener stops the old view from calling back into the fragment after
    // unbinding.
    negativeButtonView.setOnClickListener(null);
    negativeButtonView = null;
  }
}
