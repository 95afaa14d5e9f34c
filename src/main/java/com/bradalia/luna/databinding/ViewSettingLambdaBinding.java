/*
 * Wraps a layout whose only view is a TextView and exposes it both as the root and as
 * agSettingLambda. Both inflate overloads end in bind, which checks for null and then casts.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bradalia.luna.R;

public final class ViewSettingLambdaBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  @NonNull
  public final TextView agSettingLambda;

  public ViewSettingLambdaBinding(@NonNull TextView rootView, @NonNull TextView agSettingLambda) {
    this.rootView = rootView;
    this.agSettingLambda = agSettingLambda;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSettingLambdaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSettingLambdaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params without attaching. Attaching is done by hand below and
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_setting_lambda, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSettingLambdaBinding bind(@NonNull View rootView) {
    // A null root would otherwise pass the cast unchanged, so it is rejected here with the message
    // "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the only view, so both fields hold the same TextView. Any other view type throws
    // ClassCastException.
    TextView agSettingLambda = (TextView) rootView;

    return new ViewSettingLambdaBinding((TextView) rootView, agSettingLambda);
  }
}
