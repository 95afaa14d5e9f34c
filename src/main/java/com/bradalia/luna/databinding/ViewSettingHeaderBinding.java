/*
 * Binds the settings header layout: a ConstraintLayout holding a header TextView and a divider
 * View. bind looks up each child by id in a fixed order and stops at the first one that is absent,
 * then turns that id into a resource name for the error. The inflate overloads only inflate the
 * layout and pass its root to bind.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ViewSettingHeaderBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView agSettingsHeaderText;

  @NonNull
  public final View titledViewGroupDivider;

  public ViewSettingHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView agSettingsHeaderText, @NonNull View titledViewGroupDivider) {
    this.rootView = rootView;
    this.agSettingsHeaderText = agSettingsHeaderText;
    this.titledViewGroupDivider = titledViewGroupDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSettingHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSettingHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false lets it supply layout params. The addView below does
    // the attaching, so a null parent with attachToParent true fails there.
    View root = inflater.inflate(R.layout.view_setting_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSettingHeaderBinding bind(@NonNull View rootView) {
    // Leaving the block reports the id of the first missing child view.
    int id;
    // Each lookup sets id before searching, so a break leaves id naming the missing view. For
    // example, if the text is found but the divider is not, id holds
    // R.id.titled_view_group_divider when the block exits.
    missingId: {
      id = R.id.ag_settings_header_text;
      TextView agSettingsHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (agSettingsHeaderText == null) {
        break missingId;
      }

      id = R.id.titled_view_group_divider;
      View titledViewGroupDivider = ViewBindings.findChildViewById(rootView, id);
      if (titledViewGroupDivider == null) {
        break missingId;
      }

      // Reaching this line means both children were found. The root itself must be a
      // ConstraintLayout, or the cast throws ClassCastException.
      return new ViewSettingHeaderBinding((ConstraintLayout) rootView, agSettingsHeaderText,
          titledViewGroupDivider);
    }
    // getResourceName turns the numeric id into its full resource name for the message. It throws
    // Resources.NotFoundException if the id is unknown to the view's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
