/*
 * Holds typed references to the nine views of the orchestra_dashboard_access_request_item layout:
 * a RelativeLayout root plus text, image and nested layout children. Either inflate overload
 * builds the view tree and hands its root to bind. bind looks up each child by id in a fixed order
 * and passes them all to the constructor, so a binding is only returned when every child was
 * found. The fields are assigned once in the constructor, and callers read them directly to fill
 * in the row.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class OrchestraDashboardAccessRequestItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView orchestraAccessRequestCompanyName;

  @NonNull
  public final TextView orchestraAccessRequestDescription;

  @NonNull
  public final ImageView orchestraAccessRequestLogo;

  @NonNull
  public final ImageView orchestraAccessRequestRightArrow;

  @NonNull
  public final TextView orchestraAccessRequestStatus;

  @NonNull
  public final TextView orchestraAccessRequestStatusTitle;

  /**
   * A RelativeLayout found by id among the root's descendants, separate from rootView itself.
   */
  @NonNull
  public final RelativeLayout orchestraAccessRequestTextLayout;

  @NonNull
  public final TextView orchestraAccessRequestTimeWindow;

  public OrchestraDashboardAccessRequestItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView orchestraAccessRequestCompanyName,
      @NonNull TextView orchestraAccessRequestDescription,
      @NonNull ImageView orchestraAccessRequestLogo,
      @NonNull ImageView orchestraAccessRequestRightArrow,
      @NonNull TextView orchestraAccessRequestStatus,
      @NonNull TextView orchestraAccessRequestStatusTitle,
      @NonNull RelativeLayout orchestraAccessRequestTextLayout,
      @NonNull TextView orchestraAccessRequestTimeWindow) {
    this.rootView = rootView;
    this.orchestraAccessRequestCompanyName = orchestraAccessRequestCompanyName;
    this.orchestraAccessRequestDescription = orchestraAccessRequestDescription;
    this.orchestraAccessRequestLogo = orchestraAccessRequestLogo;
    this.orchestraAccessRequestRightArrow = orchestraAccessRequestRightArrow;
    this.orchestraAccessRequestStatus = orchestraAccessRequestStatus;
    this.orchestraAccessRequestStatusTitle = orchestraAccessRequestStatusTitle;
    this.orchestraAccessRequestTextLayout = orchestraAccessRequestTextLayout;
    this.orchestraAccessRequestTimeWindow = orchestraAccessRequestTimeWindow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrchestraDashboardAccessRequestItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent nothing is attached, and the root's layout_ attributes are not turned
    // into LayoutParams, so the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrchestraDashboardAccessRequestItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that the layout's own root is returned rather than
    // parent, while parent still supplies matching LayoutParams. Attaching is done by hand below,
    // so bind always receives the layout root.
    View root = inflater.inflate(R.layout.orchestra_dashboard_access_request_item, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrchestraDashboardAccessRequestItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // findChildViewById searches only below rootView, never rootView itself. Its result is cast to
    // the declared variable type, so a view with the right id but another class throws
    // ClassCastException rather than being reported as missing.
    missingId: {
      // Lookups run in this order, so if both company name and description are absent, only
      // company name is reported.
      id = R.id.orchestra_access_request_company_name;
      TextView orchestraAccessRequestCompanyName = ViewBindings.findChildViewById(rootView, id);
      if (orchestraAccessRequestCompanyName == null) {
        break missingId;
      }

      id = R.id.orchestra_access_request_description;
      TextView orchestraAccessRequestDescription = ViewBindings.findChildViewById(rootView, id);
      if (orchestraAccessRequestDescription == null) {
        break missingId;
      }

      id = R.id.orchestra_access_request_logo;
      ImageView orchestraAccessRequestLogo = ViewBindings.findChildViewById(rootView, id);
      if (orchestraAccessRequestLogo == null) {
        break missingId;
      }

      id = R.id.orchestra_access_request_right_arrow;
      ImageView orchestraAccessRequestRightArrow = ViewBindings.findChildViewById(rootView, id);
      if (orchestraAccessRequestRightArrow == null) {
        break missingId;
      }

      id = R.id.orchestra_access_request_status;
      TextView orchestraAccessRequestStatus = ViewBindings.findChildViewById(rootView, id);
      if (orchestraAccessRequestStatus == null) {
        break missingId;
      }

      id = R.id.orchestra_access_request_status_title;
      TextView orchestraAccessRequestStatusTitle = ViewBindings.findChildViewById(rootView, id);
      if (orchestraAccessRequestStatusTitle == null) {
        break missingId;
      }

      id = R.id.orchestra_access_request_text_layout;
      RelativeLayout orchestraAccessRequestTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (orchestraAccessRequestTextLayout == null) {
        break missingId;
      }

      id = R.id.orchestra_access_request_time_window;
      TextView orchestraAccessRequestTimeWindow = ViewBindings.findChildViewById(rootView, id);
      if (orchestraAccessRequestTimeWindow == null) {
        break missingId;
      }

      // rootView must be a RelativeLayout; any other root type throws ClassCastException here,
      // after all eight children were found.
      return new OrchestraDashboardAccessRequestItemBinding((RelativeLayout) rootView,
          orchestraAccessRequestCompanyName, orchestraAccessRequestDescription,
          orchestraAccessRequestLogo, orchestraAccessRequestRightArrow, orchestraAccessRequestStatus,
          orchestraAccessRequestStatusTitle, orchestraAccessRequestTextLayout,
          orchestraAccessRequestTimeWindow);
    }
    // getResourceName turns the int id into a name of the form package:id/entry. For example, if
    // only the last lookup failed, the name ends in id/orchestra_access_request_time_window. It
    // throws Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is an unchecked NullPointerException, so it crashes the caller unless caught.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
