/*
 * Gives typed access to the views of the activity_setup_venus layout, so callers do not have to
 * look each view up themselves. The inflate methods build the view tree from that layout and pass
 * its root to bind. bind finds each required child by ID, wraps the header subtree in its own
 * nested binding, and hands everything to the constructor. Every field is final and points into
 * the tree whose root getRoot returns. bind throws as soon as one ID cannot be found.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.ChooseFlagshipDeviceView;
import com.bradalia.luna.ui.widgets.ProgressBubbleView;

public final class ActivitySetupVenusBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView venusSetupButtonPositive;

  @NonNull
  public final TextView venusSetupButtonSkip;

  @NonNull
  public final ChooseFlagshipDeviceView venusSetupChooseLock;

  @NonNull
  public final TextSwitcher venusSetupContent;

  @NonNull
  public final FrameLayout venusSetupFrame;

  /**
   * The header is a nested binding rather than a plain View; bind builds it from the header view
   * through HeaderActivityDarkStatusbarBinding.bind.
   */
  @NonNull
  public final HeaderActivityDarkStatusbarBinding venusSetupHeader;

  @NonNull
  public final ViewSwitcher venusSetupHero;

  @NonNull
  public final ProgressBubbleView venusSetupProgressBubble;

  @NonNull
  public final LinearLayout venusSetupProgressContainer;

  @NonNull
  public final TextView venusSetupProgressText;

  /**
   * Stores the arguments without checking them; bind is the usual entry point because it makes
   * sure each argument was found under the same root.
   */
  public ActivitySetupVenusBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView venusSetupButtonPositive, @NonNull TextView venusSetupButtonSkip,
      @NonNull ChooseFlagshipDeviceView venusSetupChooseLock, @NonNull TextSwitcher venusSetupContent,
      @NonNull FrameLayout venusSetupFrame, @NonNull HeaderActivityDarkStatusbarBinding venusSetupHeader,
      @NonNull ViewSwitcher venusSetupHero, @NonNull ProgressBubbleView venusSetupProgressBubble,
      @NonNull LinearLayout venusSetupProgressContainer,
      @NonNull TextView venusSetupProgressText) {
    this.rootView = rootView;
    this.venusSetupButtonPositive = venusSetupButtonPositive;
    this.venusSetupButtonSkip = venusSetupButtonSkip;
    this.venusSetupChooseLock = venusSetupChooseLock;
    this.venusSetupContent = venusSetupContent;
    this.venusSetupFrame = venusSetupFrame;
    this.venusSetupHeader = venusSetupHeader;
    this.venusSetupHero = venusSetupHero;
    this.venusSetupProgressBubble = venusSetupProgressBubble;
    this.venusSetupProgressContainer = venusSetupProgressContainer;
    this.venusSetupProgressText = venusSetupProgressText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetupVenusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetupVenusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and the view is added by hand below; passing
    // parent still lets the inflater create the root's layout parameters from it. When
    // attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_setup_venus, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetupVenusBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that, after a break, it still holds the ID of
    // the lookup that failed.
    int id;
    // A failed lookup breaks out of this block and skips the return. Lookups run in field order,
    // so if both the positive and skip buttons are missing, only venus_setup_button_positive is
    // reported.
    missingId: {
      id = R.id.venus_setup_button_positive;
      TextView venusSetupButtonPositive = ViewBindings.findChildViewById(rootView, id);
      if (venusSetupButtonPositive == null) {
        break missingId;
      }

      id = R.id.venus_setup_button_skip;
      TextView venusSetupButtonSkip = ViewBindings.findChildViewById(rootView, id);
      if (venusSetupButtonSkip == null) {
        break missingId;
      }

      id = R.id.venus_setup_choose_lock;
      ChooseFlagshipDeviceView venusSetupChooseLock = ViewBindings.findChildViewById(rootView, id);
      if (venusSetupChooseLock == null) {
        break missingId;
      }

      id = R.id.venus_setup_content;
      TextSwitcher venusSetupContent = ViewBindings.findChildViewById(rootView, id);
      if (venusSetupContent == null) {
        break missingId;
      }

      id = R.id.venus_setup_frame;
      FrameLayout venusSetupFrame = ViewBindings.findChildViewById(rootView, id);
      if (venusSetupFrame == null) {
        break missingId;
      }

      id = R.id.venus_setup_header;
      View venusSetupHeader = ViewBindings.findChildViewById(rootView, id);
      if (venusSetupHeader == null) {
        break missingId;
      }
      HeaderActivityDarkStatusbarBinding binding_venusSetupHeader = HeaderActivityDarkStatusbarBinding.bind(venusSetupHeader);

      id = R.id.venus_setup_hero;
      ViewSwitcher venusSetupHero = ViewBindings.findChildViewById(rootView, id);
      if (venusSetupHero == null) {
        break missingId;
      }

      id = R.id.venus_setup_progress_bubble;
      ProgressBubbleView venusSetupProgressBubble = ViewBindings.findChildViewById(rootView, id);
      if (venusSetupProgressBubble == null) {
        break missingId;
      }

      id = R.id.venus_setup_progress_container;
      LinearLayout venusSetupProgressContainer = ViewBindings.findChildViewById(rootView, id);
      if (venusSetupProgressContainer == null) {
        break missingId;
      }

      id = R.id.venus_setup_progress_text;
      TextView venusSetupProgressText = ViewBindings.findChildViewById(rootView, id);
      if (venusSetupProgressText == null) {
        break missingId;
      }

      // The layout root must itself be a ConstraintLayout; otherwise this cast throws a
      // ClassCastException even though every child was found.
      return new ActivitySetupVenusBinding((ConstraintLayout) rootView, venusSetupButtonPositive,
          venusSetupButtonSkip, venusSetupChooseLock, venusSetupContent, venusSetupFrame,
          binding_venusSetupHeader, venusSetupHero, venusSetupProgressBubble,
          venusSetupProgressContainer, venusSetupProgressText);
    }
    // Reached only through a break; getResourceName turns the numeric ID into its resource name so
    // the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
