/*
 * Binds LockCalibrationActivity's layout views to its fields using ButterKnife, and makes the
 * header's action button call the activity's back handling. The constructor resolves every
 * required id under a root view, casting each to its declared type and wiring one debounced click
 * listener. unbind nulls all eight fields and removes that listener, and it may run only once per
 * binding.
 */
package com.bradalia.luna.ui.settings.calibration;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public final class LockCalibrationActivity_ViewBinding implements Unbinder {
  public LockCalibrationActivity target;

  /**
   * This is kept so unbind can detach the click listener independently of the activity's
   * backButton field, which it has already nulled.
   */
  public View backButtonView;

  /**
   * Uses the decor view as the lookup root, so the layout must be set before this runs.
   */
  @UiThread
  public LockCalibrationActivity_ViewBinding(LockCalibrationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LockCalibrationActivity_ViewBinding(final LockCalibrationActivity target, View source) {
    this.target = target;

    View view;
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout_a, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.actionbarTitle = Utils.findRequiredViewAsType(source, R.id.header_action_bar_title, "field 'actionbarTitle'", TextView.class);
    // The view is looked up as a plain View because it is used both as the backButton field and as
    // the source of the back click.
    view = Utils.findRequiredView(source, R.id.header_action_bar_button, "field 'backButton' and method 'onBackPressed'");
    target.backButton = Utils.castView(view, R.id.header_action_bar_button, "field 'backButton'", ImageButton.class);
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // A tap on the header button goes through onBackPressed, so it follows the same path as
        // the system back action. The debounce keeps a quick double tap from calling it twice.
        target.onBackPressed();
      }
    });
    target.heroImageView = Utils.findRequiredViewAsType(source, R.id.calibrate_hero, "field 'heroImageView'", ImageView.class);
    target.contentTextView = Utils.findRequiredViewAsType(source, R.id.calibrate_body, "field 'contentTextView'", TextView.class);
    target.neutralButton = Utils.findRequiredViewAsType(source, R.id.calibrate_button_neutral, "field 'neutralButton'", TextView.class);
    target.positiveButton = Utils.findRequiredViewAsType(source, R.id.calibrate_button_positive, "field 'positiveButton'", TextView.class);
    target.fragmentFrame = Utils.findRequiredViewAsType(source, R.id.calibrate_fragment_frame, "field 'fragmentFrame'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    LockCalibrationActivity target = this.target;
    // Nulling this.target before clearing the fields means a repeated unbind fails fast rather
    // than silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coordinatorLayout = null;
    target.actionbarTitle = null;
    target.backButton = null;
    target.heroImageView = null;
    target.contentTextView = null;
    target.neutralButton = null;
    target.positiveButton = null;
    target.fragmentFrame = null;

    // Removing the listener stops later taps from reaching an activity whose view fields are null.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
