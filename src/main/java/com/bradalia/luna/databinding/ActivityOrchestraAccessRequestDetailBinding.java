/*
 * Binds the access-request detail layout to typed view references. The inflate overloads turn the
 * layout resource into a view tree and always finish in bind. bind looks up fourteen required
 * views by id beneath a root that must be a FrameLayout. Each reference is set once, in the
 * constructor, as a final field that callers read directly from the returned object. If any
 * required id is absent, bind throws instead of returning a partly filled binding.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.OrchestraToolbar;

/**
 * Holds one final reference per required view plus the root, so the set of views cannot change
 * after construction.
 */
public final class ActivityOrchestraAccessRequestDetailBinding implements ViewBinding {
  /**
   * This is the view the fourteen child lookups are made under. It is typed as FrameLayout because
   * bind casts the root to that type.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final Button orchestraAccessRequestApproveButton;

  @NonNull
  public final TextView orchestraAccessRequestCompanyName;

  @NonNull
  public final RelativeLayout orchestraAccessRequestContentView;

  @NonNull
  public final Button orchestraAccessRequestDenyButton;

  @NonNull
  public final TextView orchestraAccessRequestDescription;

  @NonNull
  public final ContentLoadingProgressBar orchestraAccessRequestDetailProgressbar;

  @NonNull
  public final ImageView orchestraAccessRequestLogo;

  @NonNull
  public final Button orchestraAccessRequestRevokeButton;

  @NonNull
  public final TextView orchestraAccessRequestStatus;

  @NonNull
  public final TextView orchestraAccessRequestStatusTitle;

  @NonNull
  public final TextView orchestraAccessRequestTimeWindow;

  @NonNull
  public final OrchestraToolbar orchestraAccessRequestToolbar;

  @NonNull
  public final LinearLayout referenceLayout;

  /**
   * Bound from the id reference_layout_2; the field name drops the underscore before the digit.
   */
  @NonNull
  public final LinearLayout referenceLayout2;

  public ActivityOrchestraAccessRequestDetailBinding(@NonNull FrameLayout rootView,
      @NonNull Button orchestraAccessRequestApproveButton,
      @NonNull TextView orchestraAccessRequestCompanyName,
      @NonNull RelativeLayout orchestraAccessRequestContentView,
      @NonNull Button orchestraAccessRequestDenyButton,
      @NonNull TextView orchestraAccessRequestDescription,
      @NonNull ContentLoadingProgressBar orchestraAccessRequestDetailProgressbar,
      @NonNull ImageView orchestraAccessRequestLogo,
      @NonNull Button orchestraAccessRequestRevokeButton,
      @NonNull TextView orchestraAccessRequestStatus,
      @NonNull TextView orchestraAccessRequestStatusTitle,
      @NonNull TextView orchestraAccessRequestTimeWindow,
      @NonNull OrchestraToolbar orchestraAccessRequestToolbar,
      @NonNull LinearLayout referenceLayout, @NonNull LinearLayout referenceLayout2) {
    this.rootView = rootView;
    this.orchestraAccessRequestApproveButton = orchestraAccessRequestApproveButton;
    this.orchestraAccessRequestCompanyName = orchestraAccessRequestCompanyName;
    this.orchestraAccessRequestContentView = orchestraAccessRequestContentView;
    this.orchestraAccessRequestDenyButton = orchestraAccessRequestDenyButton;
    this.orchestraAccessRequestDescription = orchestraAccessRequestDescription;
    this.orchestraAccessRequestDetailProgressbar = orchestraAccessRequestDetailProgressbar;
    this.orchestraAccessRequestLogo = orchestraAccessRequestLogo;
    this.orchestraAccessRequestRevokeButton = orchestraAccessRequestRevokeButton;
    this.orchestraAccessRequestStatus = orchestraAccessRequestStatus;
    this.orchestraAccessRequestStatusTitle = orchestraAccessRequestStatusTitle;
    this.orchestraAccessRequestTimeWindow = orchestraAccessRequestTimeWindow;
    this.orchestraAccessRequestToolbar = orchestraAccessRequestToolbar;
    this.referenceLayout = referenceLayout;
    this.referenceLayout2 = referenceLayout2;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns FrameLayout, narrower than the View the ViewBinding interface declares, so callers
    // get the concrete type without a cast.
    return rootView;
  }

  @NonNull
  public static ActivityOrchestraAccessRequestDetailBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the root's
    // layout_ attributes are not applied until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrchestraAccessRequestDetailBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the returned view is the layout root and not the
    // parent; the parent is passed only so the inflater can build layout params for the root.
    View root = inflater.inflate(R.layout.activity_orchestra_access_request_detail, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true; with a null parent this call
      // throws NullPointerException.
      parent.addView(root);
    }
    // Binding runs after attachment, so if a view is missing the exception is thrown while the
    // root is already inside parent.
    return bind(root);
  }

  @NonNull
  public static ActivityOrchestraAccessRequestDetailBinding bind(@NonNull View rootView) {
    // Assigned before each lookup, so after a break it still holds the id of the view that was not
    // found.
    int id;
    // Labeled block used as a single failure exit: any null lookup breaks to the throw after the
    // block, and only a complete set of views reaches the return inside it.
    missingId: {
      id = R.id.orchestra_access_request_approve_button;
      // Lookups run in this fixed order, so when several views are missing the message reports
      // only the first of them, for example the approve button if it is among them.
      Button orchestraAccessRequestApproveButton = ViewBindings.findChildViewById(rootView, id);
      if (orchestraAccessRequestApproveButton == null) {
        break missingId;
      }

      id = R.id.orchestra_access_request_company_name;
      TextView orchestraAccessRequestCompanyName = ViewBindings.findChildViewById(rootView, id);
      if (orchestraAccessRequestCompanyName == null) {
        break missingId;
      }

      id = R.id.orchestra_access_request_content_view;
      RelativeLayout orchestraAccessRequestContentView = ViewBindings.findChildViewById(rootView, id);
      if (orchestraAccessRequestContentView == null) {
        break missingId;
      }

      id = R.id.orchestra_access_request_deny_button;
      Button orchestraAccessRequestDenyButton = ViewBindings.findChildViewById(rootView, id);
      if (orchestraAccessRequestDenyButton == null) {
        break missingId;
      }

      id = R.id.orchestra_access_request_description;
      TextView orchestraAccessRequestDescription = ViewBindings.findChildViewById(rootView, id);
      if (orchestraAccessRequestDescription == null) {
        break missingId;
      }

      id = R.id.orchestra_access_request_detail_progressbar;
      ContentLoadingProgressBar orchestraAccessRequestDetailProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (orchestraAccessRequestDetailProgressbar == null) {
        break missingId;
      }

      id = R.id.orchestra_access_request_logo;
      ImageView orchestraAccessRequestLogo = ViewBindings.findChildViewById(rootView, id);
      if (orchestraAccessRequestLogo == null) {
        break missingId;
      }

      id = R.id.orchestra_access_request_revoke_button;
      Button orchestraAccessRequestRevokeButton = ViewBindings.findChildViewById(rootView, id);
      if (orchestraAccessRequestRevokeButton == null) {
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

      id = R.id.orchestra_access_request_time_window;
      TextView orchestraAccessRequestTimeWindow = ViewBindings.findChildViewById(rootView, id);
      if (orchestraAccessRequestTimeWindow == null) {
        break missingId;
      }

      id = R.id.orchestra_access_request_toolbar;
      OrchestraToolbar orchestraAccessRequestToolbar = ViewBindings.findChildViewById(rootView, id);
      if (orchestraAccessRequestToolbar == null) {
        break missingId;
      }

      id = R.id.reference_layout;
      LinearLayout referenceLayout = ViewBindings.findChildViewById(rootView, id);
      if (referenceLayout == null) {
        break missingId;
      }

      id = R.id.reference_layout_2;
      LinearLayout referenceLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (referenceLayout2 == null) {
        break missingId;
      }

      // The cast happens only after every lookup has succeeded, so a root that is not a
      // FrameLayout fails here with ClassCastException rather than with the missing-view error.
      return new ActivityOrchestraAccessRequestDetailBinding((FrameLayout) rootView,
          orchestraAccessRequestApproveButton, orchestraAccessRequestCompanyName,
          orchestraAccessRequestContentView, orchestraAccessRequestDenyButton,
          orchestraAccessRequestDescription, orchestraAccessRequestDetailProgressbar,
          orchestraAccessRequestLogo, orchestraAccessRequestRevokeButton,
          orchestraAccessRequestStatus, orchestraAccessRequestStatusTitle,
          orchestraAccessRequestTimeWindow, orchestraAccessRequestToolbar, referenceLayout,
          referenceLayout2);
    }
    // Reached only through a break. getResourceName turns the numeric id into its qualified name;
    // for example, a missing status view gives a name ending in
    // id/orchestra_access_request_status.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null keeps the @NonNull promise on bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
