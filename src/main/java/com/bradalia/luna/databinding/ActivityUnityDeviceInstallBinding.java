/*
 * Connects the activity_unity_device_install layout to typed references for its ConstraintLayout
 * root and five required children. Callers get an instance from inflate, which builds the view
 * tree and passes it to bind, or they call bind on a tree they already hold. bind looks up every
 * child by ID and either returns a fully filled binding or throws. All fields are final and set
 * once, so one binding always refers to the views of one tree.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityUnityDeviceInstallBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView unityInstallButtonNeutral;

  @NonNull
  public final TextView unityInstallButtonPositive;

  @NonNull
  public final TextSwitcher unityInstallContent;

  /**
   * Holds the header's own binding object rather than its View, so the header's children are
   * reached through this wrapper.
   */
  @NonNull
  public final HeaderActivityDarkStatusbarBinding unityInstallHeader;

  @NonNull
  public final ViewSwitcher unityInstallHero;

  public ActivityUnityDeviceInstallBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView unityInstallButtonNeutral, @NonNull TextView unityInstallButtonPositive,
      @NonNull TextSwitcher unityInstallContent,
      @NonNull HeaderActivityDarkStatusbarBinding unityInstallHeader,
      @NonNull ViewSwitcher unityInstallHero) {
    this.rootView = rootView;
    this.unityInstallButtonNeutral = unityInstallButtonNeutral;
    this.unityInstallButtonPositive = unityInstallButtonPositive;
    this.unityInstallContent = unityInstallContent;
    this.unityInstallHeader = unityInstallHeader;
    this.unityInstallHero = unityInstallHero;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUnityDeviceInstallBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attaching means the root is inflated without layout parameters from
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUnityDeviceInstallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can derive layout parameters. Attaching is done
    // separately below, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_unity_device_install, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUnityDeviceInstallBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before its lookup, so after a break id still holds the ID that was not
    // found. Because the lookups run in this fixed order, only the first missing view is reported.
    missingId: {
      id = R.id.unity_install_button_neutral;
      TextView unityInstallButtonNeutral = ViewBindings.findChildViewById(rootView, id);
      if (unityInstallButtonNeutral == null) {
        break missingId;
      }

      id = R.id.unity_install_button_positive;
      TextView unityInstallButtonPositive = ViewBindings.findChildViewById(rootView, id);
      if (unityInstallButtonPositive == null) {
        break missingId;
      }

      id = R.id.unity_install_content;
      TextSwitcher unityInstallContent = ViewBindings.findChildViewById(rootView, id);
      if (unityInstallContent == null) {
        break missingId;
      }

      id = R.id.unity_install_header;
      View unityInstallHeader = ViewBindings.findChildViewById(rootView, id);
      if (unityInstallHeader == null) {
        break missingId;
      }
      // The header is found as a plain View and then wrapped by its own binding's bind, before the
      // hero lookup runs.
      HeaderActivityDarkStatusbarBinding binding_unityInstallHeader = HeaderActivityDarkStatusbarBinding.bind(unityInstallHeader);

      id = R.id.unity_install_hero;
      ViewSwitcher unityInstallHero = ViewBindings.findChildViewById(rootView, id);
      if (unityInstallHero == null) {
        break missingId;
      }

      return new ActivityUnityDeviceInstallBinding((ConstraintLayout) rootView,
          unityInstallButtonNeutral, unityInstallButtonPositive, unityInstallContent,
          binding_unityInstallHeader, unityInstallHero);
    }
    // Example: both buttons are found but unity_install_content is absent. id then equals
    // R.id.unity_install_content, and the message ends with its full resource name, of the form
    // package:id/unity_install_content.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
