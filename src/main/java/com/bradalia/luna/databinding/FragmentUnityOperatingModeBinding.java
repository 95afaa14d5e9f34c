/*
 * Holds typed references to the operating-mode layout: an explanation TextSwitcher, a RadioGroup
 * and three RadioButtons. bind takes the root as a CoordinatorLayout and resolves five child ids
 * in order. It builds the binding only when all five exist; otherwise it throws a
 * NullPointerException naming the first missing one. On any instance bind returns, rootView and
 * coordinatorLayoutF are the same object.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentUnityOperatingModeBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout coordinatorLayoutF;

  @NonNull
  public final TextSwitcher unityOpModeExplanation;

  @NonNull
  public final RadioButton unityOpModeNormal;

  @NonNull
  public final RadioButton unityOpModePrivacy;

  /**
   * The group and the three buttons are separate lookups under rootView; nothing here checks that
   * the buttons sit inside this group, so how they behave as one group depends on the layout
   * itself.
   */
  @NonNull
  public final RadioGroup unityOpModeRadioGroup;

  @NonNull
  public final RadioButton unityOpModeVacation;

  /**
   * Assigns the references without checking them; bind is what guarantees they are non-null.
   */
  public FragmentUnityOperatingModeBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayoutF,
      @NonNull TextSwitcher unityOpModeExplanation, @NonNull RadioButton unityOpModeNormal,
      @NonNull RadioButton unityOpModePrivacy, @NonNull RadioGroup unityOpModeRadioGroup,
      @NonNull RadioButton unityOpModeVacation) {
    this.rootView = rootView;
    this.coordinatorLayoutF = coordinatorLayoutF;
    this.unityOpModeExplanation = unityOpModeExplanation;
    this.unityOpModeNormal = unityOpModeNormal;
    this.unityOpModePrivacy = unityOpModePrivacy;
    this.unityOpModeRadioGroup = unityOpModeRadioGroup;
    this.unityOpModeVacation = unityOpModeVacation;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUnityOperatingModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUnityOperatingModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so that inflate returns the layout root for bind, with parent used only
    // for layout params. addView then attaches the root when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_unity_operating_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUnityOperatingModeBinding bind(@NonNull View rootView) {
    int id;
    // The cast comes before the first lookup, so a root that is not a CoordinatorLayout fails with
    // ClassCastException even when every child exists.
    missingId: {
      // The root view itself serves as the coordinator layout
      CoordinatorLayout coordinatorLayoutF = (CoordinatorLayout) rootView;

      id = R.id.unity_op_mode_explanation;
      TextSwitcher unityOpModeExplanation = (TextSwitcher) ViewBindings.findChildViewById(rootView, id);
      if (unityOpModeExplanation == null) {
        break missingId;
      }

      id = R.id.unity_op_mode_normal;
      RadioButton unityOpModeNormal = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (unityOpModeNormal == null) {
        break missingId;
      }

      id = R.id.unity_op_mode_privacy;
      RadioButton unityOpModePrivacy = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (unityOpModePrivacy == null) {
        break missingId;
      }

      id = R.id.unity_op_mode_radio_group;
      RadioGroup unityOpModeRadioGroup = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (unityOpModeRadioGroup == null) {
        break missingId;
      }

      // Example: with the other four views present and this button absent, id holds this button's
      // id when the block is left, so the message names it.
      id = R.id.unity_op_mode_vacation;
      RadioButton unityOpModeVacation = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (unityOpModeVacation == null) {
        break missingId;
      }

      // Reached only when none of the five lookups returned null.
      return new FragmentUnityOperatingModeBinding((CoordinatorLayout) rootView,
          coordinatorLayoutF, unityOpModeExplanation, unityOpModeNormal, unityOpModePrivacy,
          unityOpModeRadioGroup, unityOpModeVacation);
    }
    // Turns the numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
