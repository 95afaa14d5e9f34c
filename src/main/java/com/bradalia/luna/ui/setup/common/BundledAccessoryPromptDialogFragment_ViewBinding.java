/*
 * Binds the dialog's image, text and two button views to the fragment's fields and routes button
 * clicks to its onDismissClick and onConnectSetupClick methods. The button views are also kept
 * here so that unbind can detach the click listeners after the fragment's fields are cleared.
 * unbind may run only once.
 */
package com.bradalia.luna.ui.setup.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class BundledAccessoryPromptDialogFragment_ViewBinding implements Unbinder {
  public BundledAccessoryPromptDialogFragment target;

  /**
   * Kept separately from the fragment's field because unbind nulls that field but still needs this
   * view to remove its listener.
   */
  public View neutralButtonView;

  public View positiveButtonView;

  @UiThread
  public BundledAccessoryPromptDialogFragment_ViewBinding(
      final BundledAccessoryPromptDialogFragment target, View source) {
    this.target = target;

    target.heroImage = Utils.findRequiredViewAsType(source, R.id.accessory_bundle_prompt_hero, "field 'heroImage'", ImageView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.accessory_bundle_prompt_content, "field 'content'", TextView.class);

    // The view is fetched as a plain View to attach the listener, then cast for the field; the
    // text names both the field and the method in any failure message.
    View neutralButton = Utils.findRequiredView(source, R.id.accessory_bundle_prompt_button_neutral,
        "field 'neutralButton' and method 'onDismissClick'");
    target.neutralButton = Utils.castView(neutralButton, R.id.accessory_bundle_prompt_button_neutral, "field 'neutralButton'", TextView.class);
    neutralButtonView = neutralButton;
    // DebouncingOnClickListener drops a click that arrives right after another, so a double tap
    // does not run the handler twice.
    neutralButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // The listener keeps the fragment reachable until unbind removes it.
        target.onDismissClick();
      }
    });

    View positiveButton = Utils.findRequiredView(source, R.id.accessory_bundle_prompt_button_positive,
        "field 'positiveButton' and method 'onConnectSetupClick'");
    target.positiveButton = Utils.castView(positiveButton, R.id.accessory_bundle_prompt_button_positive, "field 'positiveButton'", TextView.class);
    positiveButtonView = positiveButton;
    positiveButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onConnectSetupClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BundledAccessoryPromptDialogFragment target = this.target;
    // A second unbind finds null here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.heroImage = null;
    target.content = null;
    target.neutralButton = null;
    target.positiveButton = null;

    // Removing the listeners stops clicks from reaching the fragment after unbind, when its button
    // fields are already null.
    neutralButtonView.setOnClickListener(null);
    neutralButtonView = null;
    positiveButtonView.setOnClickListener(null);
    positiveButtonView = null;
  }
}
