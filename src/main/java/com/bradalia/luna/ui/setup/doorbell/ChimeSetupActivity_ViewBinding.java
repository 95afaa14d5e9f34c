/*
 * Binds ChimeSetupActivity's @BindView fields and its hero drawable. The one-argument constructor
 * uses the window's decor view as the root. The two-argument constructor looks up each ID and
 * checks its type, and unbind sets the view fields back to null. findRequiredViewAsType throws,
 * naming the field, when an ID is missing or has the wrong type, so the content view must be set
 * before binding, as onCreate does.
 */
package com.bradalia.luna.ui.setup.doorbell;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.RippleFrameLayout;
import com.google.android.material.appbar.AppBarLayout;

public class ChimeSetupActivity_ViewBinding implements Unbinder {
  public ChimeSetupActivity target;

  @UiThread
  public ChimeSetupActivity_ViewBinding(ChimeSetupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChimeSetupActivity_ViewBinding(ChimeSetupActivity target, View source) {
    this.target = target;

    target.headerAppBar = Utils.findRequiredViewAsType(source, R.id.chime_setup_header, "field 'headerAppBar'", AppBarLayout.class);
    target.headerToolbar = Utils.findRequiredViewAsType(source, R.id.header_toolbar, "field 'headerToolbar'", Toolbar.class);
    target.heroImage = Utils.findRequiredViewAsType(source, R.id.chime_setup_hero, "field 'heroImage'", ViewSwitcher.class);
    target.positiveButton = Utils.findRequiredViewAsType(source, R.id.chime_setup_positive, "field 'positiveButton'", TextView.class);
    target.neutralButton = Utils.findRequiredViewAsType(source, R.id.chime_setup_neutral_light, "field 'neutralButton'", TextView.class);
    target.progressText = Utils.findRequiredViewAsType(source, R.id.chime_setup_progress_text, "field 'progressText'", TextView.class);
    target.progressContainer = Utils.findRequiredViewAsType(source, R.id.chime_setup_progress_container, "field 'progressContainer'", LinearLayout.class);
    target.bodyContent = Utils.findRequiredViewAsType(source, R.id.chime_setup_content, "field 'bodyContent'", TextSwitcher.class);
    target.frame = Utils.findRequiredViewAsType(source, R.id.chime_setup_frame, "field 'frame'", RippleFrameLayout.class);
    // The drawable comes from the root view's context rather than from a view lookup.
    target.nixHeroImage = source.getContext().getDrawable(R.drawable.nix_hero_image);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChimeSetupActivity target = this.target;
    // A second unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // nixHeroImage is left as it is; only the view fields are set to null.
    target.headerAppBar = null;
    target.headerToolbar = null;
    target.heroImage = null;
    target.positiveButton = null;
    target.neutralButton = null;
    target.progressText = null;
    target.progressContainer = null;
    target.bodyContent = null;
    target.frame = null;
  }
}
