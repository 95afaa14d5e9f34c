/*
 * Binds the status row layout: a LinearLayout containing a status icon view and a status TextView.
 * bind finds both children by id in order, and on the first one missing throws a
 * NullPointerException naming that id's resource. The inflate overloads inflate the layout and
 * pass its root to bind.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ViewSettingStatusBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final View statusIcon;

  @NonNull
  public final TextView statusText;

  public ViewSettingStatusBinding(@NonNull LinearLayout rootView, @NonNull View statusIcon,
      @NonNull TextView statusText) {
    this.rootView = rootView;
    this.statusIcon = statusIcon;
    this.statusText = statusText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSettingStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSettingStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the parent only supplies layout params. The addView below attaches when
    // asked and needs a non-null parent.
    View root = inflater.inflate(R.layout.view_setting_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSettingStatusBinding bind(@NonNull View rootView) {
    // Leaving the block reports the id of the first missing child view.
    int id;
    // id is updated before each lookup, so breaking out leaves it set to the absent view. For
    // example, a layout with the icon but no text exits with id equal to R.id.status_text.
    missingId: {
      id = R.id.status_icon;
      View statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // Both children exist at this point. The root must be a LinearLayout, or the cast throws
      // ClassCastException.
      return new ViewSettingStatusBinding((LinearLayout) rootView, statusIcon, statusText);
    }
    // The numeric id is converted to its resource name so the message names the missing view. An
    // unknown id throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
