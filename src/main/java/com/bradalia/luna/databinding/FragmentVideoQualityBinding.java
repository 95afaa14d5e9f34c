/*
 * Gives typed, non-null access to three radio buttons, their RadioGroup and a warning TextView in
 * the fragment_video_quality layout. inflate builds the layout and always finishes in bind, which
 * looks up each child by id and builds the holder only when all five are found. If any child is
 * absent, bind throws NullPointerException naming the missing id instead of returning a partial
 * object. The layout's top view is expected to be a LinearLayout, because bind casts it to that
 * type.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentVideoQualityBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatRadioButton videoQualityRadio1;

  @NonNull
  public final AppCompatRadioButton videoQualityRadio2;

  @NonNull
  public final AppCompatRadioButton videoQualityRadio3;

  @NonNull
  public final RadioGroup videoQualityRadios;

  @NonNull
  public final TextView videoQualityWarning;

  public FragmentVideoQualityBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatRadioButton videoQualityRadio1,
      @NonNull AppCompatRadioButton videoQualityRadio2,
      @NonNull AppCompatRadioButton videoQualityRadio3, @NonNull RadioGroup videoQualityRadios,
      @NonNull TextView videoQualityWarning) {
    this.rootView = rootView;
    this.videoQualityRadio1 = videoQualityRadio1;
    this.videoQualityRadio2 = videoQualityRadio2;
    this.videoQualityRadio3 = videoQualityRadio3;
    this.videoQualityRadios = videoQualityRadios;
    this.videoQualityWarning = videoQualityWarning;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoQualityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoQualityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here, and attaching is done by hand below, so bind runs
    // on the same inflated root whether or not it was added to parent.
    View root = inflater.inflate(R.layout.fragment_video_quality, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoQualityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The buttons are checked before their group, and this order decides which id is reported
      // when several are missing. For example, a layout lacking both video_quality_radio_2 and
      // video_quality_warning reports video_quality_radio_2.
      id = R.id.video_quality_radio_1;
      AppCompatRadioButton videoQualityRadio1 = ViewBindings.findChildViewById(rootView, id);
      if (videoQualityRadio1 == null) {
        break missingId;
      }

      id = R.id.video_quality_radio_2;
      AppCompatRadioButton videoQualityRadio2 = ViewBindings.findChildViewById(rootView, id);
      if (videoQualityRadio2 == null) {
        break missingId;
      }

      id = R.id.video_quality_radio_3;
      AppCompatRadioButton videoQualityRadio3 = ViewBindings.findChildViewById(rootView, id);
      if (videoQualityRadio3 == null) {
        break missingId;
      }

      // The group is looked up on its own; nothing here checks that the three buttons are children
      // of this RadioGroup.
      id = R.id.video_quality_radios;
      RadioGroup videoQualityRadios = ViewBindings.findChildViewById(rootView, id);
      if (videoQualityRadios == null) {
        break missingId;
      }

      id = R.id.video_quality_warning;
      TextView videoQualityWarning = ViewBindings.findChildViewById(rootView, id);
      if (videoQualityWarning == null) {
        break missingId;
      }

      // The cast comes only after every lookup has succeeded, so a root that has all five children
      // but is not a LinearLayout fails here with ClassCastException.
      return new FragmentVideoQualityBinding((LinearLayout) rootView, videoQualityRadio1,
          videoQualityRadio2, videoQualityRadio3, videoQualityRadios, videoQualityWarning);
    }
    // Reached only through a break, with id still holding the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
