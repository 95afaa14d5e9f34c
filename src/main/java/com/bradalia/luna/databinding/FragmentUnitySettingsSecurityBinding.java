/*
 * Gives typed, non-null access to the views of the fragment_unity_settings_security layout: two
 * SeekBars, each with a title and a value TextView, plus one explanation TextView. Both inflate
 * overloads build the layout and pass its root to bind, and bind can also be called on a root that
 * already exists. bind finds each required child by id and constructs the holder only when all
 * seven are present; otherwise it throws, so no instance ever has a null field. The root is cast
 * to CoordinatorLayout and stored twice, as rootView and as coordinatorLayoutF.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentUnitySettingsSecurityBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * Always the same object as rootView, because bind passes the one cast root for both; it is a
   * second name for the root, not a separate view.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutF;

  @NonNull
  public final TextView unityKeypadShutdownExplanation;

  @NonNull
  public final SeekBar unityKeypadShutdownSeekbar;

  @NonNull
  public final TextView unityKeypadShutdownTitle;

  @NonNull
  public final TextView unityKeypadShutdownValue;

  @NonNull
  public final SeekBar unityKeypadWrongCodeSeekbar;

  @NonNull
  public final TextView unityKeypadWrongCodeTitle;

  @NonNull
  public final TextView unityKeypadWrongCodeValue;

  public FragmentUnitySettingsSecurityBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayoutF,
      @NonNull TextView unityKeypadShutdownExplanation, @NonNull SeekBar unityKeypadShutdownSeekbar,
      @NonNull TextView unityKeypadShutdownTitle, @NonNull TextView unityKeypadShutdownValue,
      @NonNull SeekBar unityKeypadWrongCodeSeekbar, @NonNull TextView unityKeypadWrongCodeTitle,
      @NonNull TextView unityKeypadWrongCodeValue) {
    this.rootView = rootView;
    this.coordinatorLayoutF = coordinatorLayoutF;
    this.unityKeypadShutdownExplanation = unityKeypadShutdownExplanation;
    this.unityKeypadShutdownSeekbar = unityKeypadShutdownSeekbar;
    this.unityKeypadShutdownTitle = unityKeypadShutdownTitle;
    this.unityKeypadShutdownValue = unityKeypadShutdownValue;
    this.unityKeypadWrongCodeSeekbar = unityKeypadWrongCodeSeekbar;
    this.unityKeypadWrongCodeTitle = unityKeypadWrongCodeTitle;
    this.unityKeypadWrongCodeValue = unityKeypadWrongCodeValue;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and stays
   * unattached.
   */
  @NonNull
  public static FragmentUnitySettingsSecurityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUnitySettingsSecurityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is handed to the inflater so the root gets layout params for that container, while
    // attaching is left to the check below; the view joins parent only when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_unity_settings_security, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUnitySettingsSecurityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a CoordinatorLayout fails with
      // ClassCastException before the missing-id check can run.
      CoordinatorLayout coordinatorLayoutF = (CoordinatorLayout) rootView;

      // Each step stores its id before the lookup, and a null result breaks out of the labeled
      // block past the return, with id still naming that view. The checks run in this order, so if
      // both shutdown_title and wrong_code_value are absent, shutdown_title is the one reported.
      id = R.id.unity_keypad_shutdown_explanation;
      TextView unityKeypadShutdownExplanation = ViewBindings.findChildViewById(rootView, id);
      if (unityKeypadShutdownExplanation == null) {
        break missingId;
      }

      id = R.id.unity_keypad_shutdown_seekbar;
      SeekBar unityKeypadShutdownSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (unityKeypadShutdownSeekbar == null) {
        break missingId;
      }

      id = R.id.unity_keypad_shutdown_title;
      TextView unityKeypadShutdownTitle = ViewBindings.findChildViewById(rootView, id);
      if (unityKeypadShutdownTitle == null) {
        break missingId;
      }

      id = R.id.unity_keypad_shutdown_value;
      TextView unityKeypadShutdownValue = ViewBindings.findChildViewById(rootView, id);
      if (unityKeypadShutdownValue == null) {
        break missingId;
      }

      id = R.id.unity_keypad_wrong_code_seekbar;
      SeekBar unityKeypadWrongCodeSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (unityKeypadWrongCodeSeekbar == null) {
        break missingId;
      }

      id = R.id.unity_keypad_wrong_code_title;
      TextView unityKeypadWrongCodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (unityKeypadWrongCodeTitle == null) {
        break missingId;
      }

      id = R.id.unity_keypad_wrong_code_value;
      TextView unityKeypadWrongCodeValue = ViewBindings.findChildViewById(rootView, id);
      if (unityKeypadWrongCodeValue == null) {
        break missingId;
      }

      // rootView is cast a second time here, yielding the same object already held in
      // coordinatorLayoutF.
      return new FragmentUnitySettingsSecurityBinding((CoordinatorLayout) rootView,
          coordinatorLayoutF, unityKeypadShutdownExplanation, unityKeypadShutdownSeekbar,
          unityKeypadShutdownTitle, unityKeypadShutdownValue, unityKeypadWrongCodeSeekbar,
          unityKeypadWrongCodeTitle, unityKeypadWrongCodeValue);
    }
    // getResourceName turns the int into package:type/entry form, so a missing value text gives a
    // message ending in com.bradalia.luna:id/unity_keypad_shutdown_value rather than a bare
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
