/*
 * Connects the wizard activity's layout views to its fields and wires the header action bar button
 * to onExitClicked. The constructor looks up each view by id under source, and a missing view or a
 * view of the wrong type makes it fail. Only the exit view is kept, so unbind can remove its
 * listener after clearing the nine view fields. A second unbind throws.
 */
package com.bradalia.luna.autounlock.ui;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.ProgressBubbleView;

public class AutoUnlockWizardActivity_ViewBinding implements Unbinder {
  public AutoUnlockWizardActivity target;

  public View exitClickView;

  @UiThread
  public AutoUnlockWizardActivity_ViewBinding(AutoUnlockWizardActivity target) {
    // Uses the window's decor view as the search root, which needs the activity's content view to
    // be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AutoUnlockWizardActivity_ViewBinding(final AutoUnlockWizardActivity target, View source) {
    this.target = target;

    target.heroImage = Utils.findRequiredViewAsType(source, R.id.unlock_wizard_hero_image, "field 'heroImage'", ImageView.class);
    target.bigButton = Utils.findRequiredViewAsType(source, R.id.unlock_wizard_bottom_button, "field 'bigButton'", Button.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.unlock_wizard_title, "field 'titleText'", TextView.class);
    target.mainText = Utils.findRequiredViewAsType(source, R.id.unlock_wizard_text, "field 'mainText'", TextView.class);
    target.progressBubbles = Utils.findRequiredViewAsType(source, R.id.unlock_wizard_progress_bubbles, "field 'progressBubbles'", ProgressBubbleView.class);
    // The picker field is typed as RelativeLayout, so the view with this id must be that class or
    // a subclass of it.
    target.picker = Utils.findRequiredViewAsType(source, R.id.unlock_wizard_picker_container, "field 'picker'", RelativeLayout.class);
    target.pickerText = Utils.findRequiredViewAsType(source, R.id.unlock_wizard_picker_text, "field 'pickerText'", TextView.class);
    target.negativeButton = Utils.findRequiredViewAsType(source, R.id.unlock_wizard_negative_button, "field 'negativeButton'", Button.class);
    target.mapLayout = Utils.findRequiredViewAsType(source, R.id.mapLayout, "field 'mapLayout'", FrameLayout.class);
    // The header button gets only a handler and no field, so this view reference is the only thing
    // that keeps it for unbind.
    View view = Utils.findRequiredView(source, R.id.header_action_bar_button, "method 'onExitClicked'");
    exitClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onExitClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AutoUnlockWizardActivity target = this.target;
    // Nulling target straight after this check is what makes a repeated unbind fail instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.heroImage = null;
    target.bigButton = null;
    target.titleText = null;
    target.mainText = null;
    target.progressBubbles = null;
    target.picker = null;
    target.pickerText = null;
    target.negativeButton = null;
    target.mapLayout = null;

    // The listener holds the activity, so removing it releases that reference.
    exitClickView.setOnClickListener(null);
    exitClickView = null;
  }
}
