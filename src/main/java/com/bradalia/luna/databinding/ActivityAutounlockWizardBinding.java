/*
 * Binds the activity_autounlock_wizard layout into typed fields: the inflate overloads create the
 * tree and pass its root to bind, which resolves twelve entries by ID in a fixed order. One entry
 * is an included header. bind finds it as a plain view and then wraps it with
 * HeaderActivityDarkBinding.bind, so that field holds a nested binding rather than a view. The
 * first missing ID stops the work and is reported in a NullPointerException. When every lookup
 * succeeds, the root is cast to RelativeLayout and all references go into public final fields.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.ProgressBubbleView;

public final class ActivityAutounlockWizardBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView houseLocationIcon;

  @NonNull
  public final FrameLayout mapLayout;

  @NonNull
  public final ConstraintLayout topLayout;

  @NonNull
  public final Button unlockWizardBottomButton;

  /**
   * Holds a binding for the included header, not a view; the header's own views are reached
   * through this object rather than through fields here.
   */
  @NonNull
  public final HeaderActivityDarkBinding unlockWizardHeader;

  @NonNull
  public final ImageView unlockWizardHeroImage;

  @NonNull
  public final Button unlockWizardNegativeButton;

  @NonNull
  public final RelativeLayout unlockWizardPickerContainer;

  @NonNull
  public final TextView unlockWizardPickerText;

  /**
   * The lookup result is assigned directly to the custom ProgressBubbleView type, so a view of
   * another class under this ID throws ClassCastException in bind.
   */
  @NonNull
  public final ProgressBubbleView unlockWizardProgressBubbles;

  @NonNull
  public final TextView unlockWizardText;

  @NonNull
  public final TextView unlockWizardTitle;

  /**
   * Takes the already-built header binding, so bind must wrap the header view before this
   * constructor runs.
   */
  public ActivityAutounlockWizardBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView houseLocationIcon, @NonNull FrameLayout mapLayout,
      @NonNull ConstraintLayout topLayout, @NonNull Button unlockWizardBottomButton,
      @NonNull HeaderActivityDarkBinding unlockWizardHeader,
      @NonNull ImageView unlockWizardHeroImage, @NonNull Button unlockWizardNegativeButton,
      @NonNull RelativeLayout unlockWizardPickerContainer, @NonNull TextView unlockWizardPickerText,
      @NonNull ProgressBubbleView unlockWizardProgressBubbles, @NonNull TextView unlockWizardText,
      @NonNull TextView unlockWizardTitle) {
    this.rootView = rootView;
    this.houseLocationIcon = houseLocationIcon;
    this.mapLayout = mapLayout;
    this.topLayout = topLayout;
    this.unlockWizardBottomButton = unlockWizardBottomButton;
    this.unlockWizardHeader = unlockWizardHeader;
    this.unlockWizardHeroImage = unlockWizardHeroImage;
    this.unlockWizardNegativeButton = unlockWizardNegativeButton;
    this.unlockWizardPickerContainer = unlockWizardPickerContainer;
    this.unlockWizardPickerText = unlockWizardPickerText;
    this.unlockWizardProgressBubbles = unlockWizardProgressBubbles;
    this.unlockWizardText = unlockWizardText;
    this.unlockWizardTitle = unlockWizardTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAutounlockWizardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, leaving the caller to place the root, for example
    // with setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAutounlockWizardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout params; attachment is done
    // explicitly below.
    View root = inflater.inflate(R.layout.activity_autounlock_wizard, parent, false);
    // A null parent with attachToParent true would fail at addView; the root is attached before
    // bind, so it remains attached if bind throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAutounlockWizardBinding bind(@NonNull View rootView) {
    // Lives outside the labelled block, so after a break it still holds the ID that was being
    // looked up.
    int id;
    // The order of lookups fixes which missing view is reported: if unlock_wizard_title and
    // unlock_wizard_text are both absent, id stops at R.id.unlock_wizard_text and the title is
    // never searched.
    missingId: {
      id = R.id.houseLocationIcon;
      ImageView houseLocationIcon = ViewBindings.findChildViewById(rootView, id);
      if (houseLocationIcon == null) {
        break missingId;
      }

      id = R.id.mapLayout;
      FrameLayout mapLayout = ViewBindings.findChildViewById(rootView, id);
      if (mapLayout == null) {
        break missingId;
      }

      id = R.id.topLayout;
      ConstraintLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.unlock_wizard_bottom_button;
      Button unlockWizardBottomButton = ViewBindings.findChildViewById(rootView, id);
      if (unlockWizardBottomButton == null) {
        break missingId;
      }

      id = R.id.unlock_wizard_header;
      // The include is first found as a plain View, so a missing include is reported by this ID
      // like any other view.
      View unlockWizardHeader = ViewBindings.findChildViewById(rootView, id);
      if (unlockWizardHeader == null) {
        break missingId;
      }
      // The nested bind runs at once, before the six remaining lookups; any exception it throws
      // propagates from this method, so later missing IDs here go unreported. id still holds the
      // header's ID at this point.
      HeaderActivityDarkBinding binding_unlockWizardHeader = HeaderActivityDarkBinding.bind(unlockWizardHeader);

      id = R.id.unlock_wizard_hero_image;
      ImageView unlockWizardHeroImage = ViewBindings.findChildViewById(rootView, id);
      if (unlockWizardHeroImage == null) {
        break missingId;
      }

      id = R.id.unlock_wizard_negative_button;
      Button unlockWizardNegativeButton = ViewBindings.findChildViewById(rootView, id);
      if (unlockWizardNegativeButton == null) {
        break missingId;
      }

      id = R.id.unlock_wizard_picker_container;
      RelativeLayout unlockWizardPickerContainer = ViewBindings.findChildViewById(rootView, id);
      if (unlockWizardPickerContainer == null) {
        break missingId;
      }

      id = R.id.unlock_wizard_picker_text;
      TextView unlockWizardPickerText = ViewBindings.findChildViewById(rootView, id);
      if (unlockWizardPickerText == null) {
        break missingId;
      }

      id = R.id.unlock_wizard_progress_bubbles;
      ProgressBubbleView unlockWizardProgressBubbles = ViewBindings.findChildViewById(rootView, id);
      if (unlockWizardProgressBubbles == null) {
        break missingId;
      }

      id = R.id.unlock_wizard_text;
      TextView unlockWizardText = ViewBindings.findChildViewById(rootView, id);
      if (unlockWizardText == null) {
        break missingId;
      }

      id = R.id.unlock_wizard_title;
      TextView unlockWizardTitle = ViewBindings.findChildViewById(rootView, id);
      if (unlockWizardTitle == null) {
        break missingId;
      }

      // Passes the nested binding, not the raw header view; the root cast happens only after every
      // lookup has succeeded.
      return new ActivityAutounlockWizardBinding((RelativeLayout) rootView, houseLocationIcon,
          mapLayout, topLayout, unlockWizardBottomButton, binding_unlockWizardHeader,
          unlockWizardHeroImage, unlockWizardNegativeButton, unlockWizardPickerContainer,
          unlockWizardPickerText, unlockWizardProgressBubbles, unlockWizardText, unlockWizardTitle);
    }
    // getResourceName converts the failed ID into its package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
