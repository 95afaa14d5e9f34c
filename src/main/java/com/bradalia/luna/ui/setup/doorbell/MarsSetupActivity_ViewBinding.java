/*
 * Connects a MarsSetupActivity to its layout. The constructor looks up eight views by id, stores
 * each in a field on the activity, and attaches a debounced click listener to the header back
 * ripple that calls the activity's onBackPressed. unbind reverses this by clearing those fields,
 * detaching the listener and dropping its own reference, so a binding can be cleared only once.
 */
package com.bradalia.luna.ui.setup.doorbell;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.RippleFrameLayout;

public class MarsSetupActivity_ViewBinding implements Unbinder {
  public MarsSetupActivity target;

  public View backButton;

  @UiThread
  public MarsSetupActivity_ViewBinding(MarsSetupActivity target) {
    // With no view given, the lookups run against the window's decor view, so the activity's
    // content must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MarsSetupActivity_ViewBinding(final MarsSetupActivity target, View source) {
    this.target = target;

    View view;
    target.actionbarTitle = Utils.findRequiredViewAsType(source, R.id.header_action_bar_title, "field 'actionbarTitle'", TextView.class);
    target.heroSwitcher = Utils.findRequiredViewAsType(source, R.id.mars_setup_hero, "field 'heroSwitcher'", ImageSwitcher.class);
    target.textSwitcher = Utils.findRequiredViewAsType(source, R.id.mars_setup_content, "field 'textSwitcher'", TextSwitcher.class);
    target.fragmentFrame = Utils.findRequiredViewAsType(source, R.id.mars_setup_frame, "field 'fragmentFrame'", FrameLayout.class);
    target.positiveButton = Utils.findRequiredViewAsType(source, R.id.mars_setup_positive, "field 'positiveButton'", RippleFrameLayout.class);
    target.lightNeutralButton = Utils.findRequiredViewAsType(source, R.id.mars_setup_neutral_light, "field 'lightNeutralButton'", RippleFrameLayout.class);
    target.progressText = Utils.findRequiredViewAsType(source, R.id.mars_setup_progress_text, "field 'progressText'", TextView.class);
    target.progressContainer = Utils.findRequiredViewAsType(source, R.id.mars_setup_progress_container, "field 'progressContainer'", LinearLayout.class);
    // The back ripple is kept in backButton only so that unbind can later remove its listener;
    // findRequiredView throws if the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.header_back_button_ripple, "method 'onBackPressed'");
    backButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackPressed();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MarsSetupActivity target = this.target;
    // A null target means unbind has already run, so a second call throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionbarTitle = null;
    target.heroSwitcher = null;
    target.textSwitcher = null;
    target.fragmentFrame = null;
    target.positiveButton = null;
    target.lightNeutralButton = null;
    target.progressText = null;
    target.progressContainer = null;

    // The listener is detached before the reference is dropped, so the view no longer calls back
    // into the activity.
    backButton.setOnClickListener(null);
    backButton = null;
  }
}
