/*
 * Binds the installation-instruction layout: a continue frame and label, a link with its frame, a
 * TextSwitcher, a ViewSwitcher and an included dark-status-bar header. inflate produces the tree,
 * and bind walks the seven IDs in a fixed order, storing each found view as a final field and
 * throwing on the first one absent. The header is wrapped in its own
 * HeaderActivityDarkStatusbarBinding, so code reaches its children through that nested object
 * rather than through this class.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityInstallationInstructionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout installationInstructionButtonContinue;

  @NonNull
  public final TextView installationInstructionContinue;

  @NonNull
  public final TextView installationInstructionLink;

  @NonNull
  public final FrameLayout installationInstructionLinkFrame;

  /**
   * The switcher itself is stored; the views it swaps between are not exposed by this binding.
   */
  @NonNull
  public final TextSwitcher installationInstructionSetupContent;

  /**
   * Nested binding built from the view found under installation_instruction_setup_header, not that
   * view itself.
   */
  @NonNull
  public final HeaderActivityDarkStatusbarBinding installationInstructionSetupHeader;

  /**
   * As with the TextSwitcher, only the switcher is exposed, not its children.
   */
  @NonNull
  public final ViewSwitcher installationInstructionSetupHero;

  public ActivityInstallationInstructionBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout installationInstructionButtonContinue,
      @NonNull TextView installationInstructionContinue,
      @NonNull TextView installationInstructionLink,
      @NonNull FrameLayout installationInstructionLinkFrame,
      @NonNull TextSwitcher installationInstructionSetupContent,
      @NonNull HeaderActivityDarkStatusbarBinding installationInstructionSetupHeader,
      @NonNull ViewSwitcher installationInstructionSetupHero) {
    this.rootView = rootView;
    this.installationInstructionButtonContinue = installationInstructionButtonContinue;
    this.installationInstructionContinue = installationInstructionContinue;
    this.installationInstructionLink = installationInstructionLink;
    this.installationInstructionLinkFrame = installationInstructionLinkFrame;
    this.installationInstructionSetupContent = installationInstructionSetupContent;
    this.installationInstructionSetupHeader = installationInstructionSetupHeader;
    this.installationInstructionSetupHero = installationInstructionSetupHero;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInstallationInstructionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInstallationInstructionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that the returned view is the layout root; the parent, if any, only
    // supplies layout params.
    View root = inflater.inflate(R.layout.activity_installation_instruction, parent, false);
    // addView is called on parent, so a true attachToParent with a null parent throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInstallationInstructionBinding bind(@NonNull View rootView) {
    int id;
    // A break out of this block leaves id holding the ID of the lookup that failed, which the
    // error path after the block reports.
    missingId: {
      // Lookups run top to bottom. For example, if the link frame is absent, id is left at
      // installation_instruction_link_frame and the content switcher, header and hero are never
      // looked up.
      id = R.id.installation_instruction_button_continue;
      FrameLayout installationInstructionButtonContinue = ViewBindings.findChildViewById(rootView, id);
      if (installationInstructionButtonContinue == null) {
        break missingId;
      }

      id = R.id.installation_instruction_continue;
      TextView installationInstructionContinue = ViewBindings.findChildViewById(rootView, id);
      if (installationInstructionContinue == null) {
        break missingId;
      }

      id = R.id.installation_instruction_link;
      TextView installationInstructionLink = ViewBindings.findChildViewById(rootView, id);
      if (installationInstructionLink == null) {
        break missingId;
      }

      id = R.id.installation_instruction_link_frame;
      FrameLayout installationInstructionLinkFrame = ViewBindings.findChildViewById(rootView, id);
      if (installationInstructionLinkFrame == null) {
        break missingId;
      }

      id = R.id.installation_instruction_setup_content;
      TextSwitcher installationInstructionSetupContent = ViewBindings.findChildViewById(rootView, id);
      if (installationInstructionSetupContent == null) {
        break missingId;
      }

      id = R.id.installation_instruction_setup_header;
      // Kept as a plain View, since it is handed straight to the header's own bind.
      View installationInstructionSetupHeader = ViewBindings.findChildViewById(rootView, id);
      if (installationInstructionSetupHeader == null) {
        break missingId;
      }
      // This runs before the hero lookup, so any exception from the nested bind is raised while
      // the hero switcher is still unchecked.
      HeaderActivityDarkStatusbarBinding binding_installationInstructionSetupHeader = HeaderActivityDarkStatusbarBinding.bind(installationInstructionSetupHeader);

      id = R.id.installation_instruction_setup_hero;
      ViewSwitcher installationInstructionSetupHero = ViewBindings.findChildViewById(rootView, id);
      if (installationInstructionSetupHero == null) {
        break missingId;
      }

      // The root cast runs only after every lookup succeeds, and it throws ClassCastException if
      // the root is not a ConstraintLayout.
      return new ActivityInstallationInstructionBinding((ConstraintLayout) rootView,
          installationInstructionButtonContinue, installationInstructionContinue,
          installationInstructionLink, installationInstructionLinkFrame,
          installationInstructionSetupContent, binding_installationInstructionSetupHeader,
          installationInstructionSetupHero);
    }
    // Maps the remembered ID back to its package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
