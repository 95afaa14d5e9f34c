/*
 * Builds a typed holder for the onboarding invitation layout. Either inflate overload creates the
 * view tree and hands its root to bind. bind looks up six required children by id and passes them,
 * with the LinearLayout root, to the constructor. bind may also be called directly on a tree
 * inflated elsewhere. If any child is absent, bind throws a NullPointerException naming the first
 * missing id, so a returned binding has every field set.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

/**
 * Fields are final and assigned once, so a binding keeps pointing at the views it was built with
 * even if the tree is later changed.
 */
public final class FragmentOnboardingInvitationBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RelativeLayout onboardingChooser1;

  @NonNull
  public final ImageView onboardingChooser1Icon;

  @NonNull
  public final RelativeLayout onboardingChooser2;

  @NonNull
  public final ImageView onboardingChooser2Icon;

  @NonNull
  public final TextView onboardingChooserAirbnbTitle;

  @NonNull
  public final TextView onboardingChooserInviteTitle;

  public FragmentOnboardingInvitationBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout onboardingChooser1, @NonNull ImageView onboardingChooser1Icon,
      @NonNull RelativeLayout onboardingChooser2, @NonNull ImageView onboardingChooser2Icon,
      @NonNull TextView onboardingChooserAirbnbTitle,
      @NonNull TextView onboardingChooserInviteTitle) {
    this.rootView = rootView;
    this.onboardingChooser1 = onboardingChooser1;
    this.onboardingChooser1Icon = onboardingChooser1Icon;
    this.onboardingChooser2 = onboardingChooser2;
    this.onboardingChooser2Icon = onboardingChooser2Icon;
    this.onboardingChooserAirbnbTitle = onboardingChooserAirbnbTitle;
    this.onboardingChooserInviteTitle = onboardingChooserInviteTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnboardingInvitationBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing no parent and false: the root is not attached and gets no layout params from
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnboardingInvitationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflate returns the layout's own top view rather than the parent;
    // the parent, if given, is used only to build the root's layout params.
    View root = inflater.inflate(R.layout.fragment_onboarding_invitation, parent, false);
    if (attachToParent) {
      // A caller passing true must also pass a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnboardingInvitationBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // id is set before each search, so a break leaves it naming the view that failed; for example,
    // if onboarding_chooser_2 is absent, the first two lookups succeed and the message names
    // onboarding_chooser_2.
    missingId: {
      id = R.id.onboarding_chooser_1;
      RelativeLayout onboardingChooser1 = ViewBindings.findChildViewById(rootView, id);
      if (onboardingChooser1 == null) {
        break missingId;
      }

      id = R.id.onboarding_chooser_1_icon;
      ImageView onboardingChooser1Icon = ViewBindings.findChildViewById(rootView, id);
      if (onboardingChooser1Icon == null) {
        break missingId;
      }

      id = R.id.onboarding_chooser_2;
      RelativeLayout onboardingChooser2 = ViewBindings.findChildViewById(rootView, id);
      if (onboardingChooser2 == null) {
        break missingId;
      }

      id = R.id.onboarding_chooser_2_icon;
      ImageView onboardingChooser2Icon = ViewBindings.findChildViewById(rootView, id);
      if (onboardingChooser2Icon == null) {
        break missingId;
      }

      id = R.id.onboarding_chooser_airbnb_title;
      TextView onboardingChooserAirbnbTitle = ViewBindings.findChildViewById(rootView, id);
      if (onboardingChooserAirbnbTitle == null) {
        break missingId;
      }

      id = R.id.onboarding_chooser_invite_title;
      TextView onboardingChooserInviteTitle = ViewBindings.findChildViewById(rootView, id);
      if (onboardingChooserInviteTitle == null) {
        break missingId;
      }

      // The inflated top view must be a LinearLayout, or this cast throws ClassCastException.
      return new FragmentOnboardingInvitationBinding((LinearLayout) rootView, onboardingChooser1,
          onboardingChooser1Icon, onboardingChooser2, onboardingChooser2Icon,
          onboardingChooserAirbnbTitle, onboardingChooserInviteTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
