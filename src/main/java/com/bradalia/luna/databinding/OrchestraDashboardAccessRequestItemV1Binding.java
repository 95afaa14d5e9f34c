/*
 * Holds typed references to the six child views of the orchestra_dashboard_access_request_item_v1
 * layout, whose root is a ConstraintLayout. inflate builds the tree and hands it to bind. bind
 * resolves arrow, company name, description, logo, status and time by id in that order, then
 * constructs the binding. The first missing view stops the sequence and causes an exception, so a
 * partly filled binding never exists.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class OrchestraDashboardAccessRequestItemV1Binding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView orihsArrow;

  @NonNull
  public final TextView orihsCompanyName;

  @NonNull
  public final TextView orihsDescription;

  @NonNull
  public final ImageView orihsLogo;

  @NonNull
  public final TextView orihsStatus;

  @NonNull
  public final TextView orihsTime;

  public OrchestraDashboardAccessRequestItemV1Binding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView orihsArrow, @NonNull TextView orihsCompanyName,
      @NonNull TextView orihsDescription, @NonNull ImageView orihsLogo,
      @NonNull TextView orihsStatus, @NonNull TextView orihsTime) {
    this.rootView = rootView;
    this.orihsArrow = orihsArrow;
    this.orihsCompanyName = orihsCompanyName;
    this.orihsDescription = orihsDescription;
    this.orihsLogo = orihsLogo;
    this.orihsStatus = orihsStatus;
    this.orihsTime = orihsTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrchestraDashboardAccessRequestItemV1Binding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrchestraDashboardAccessRequestItemV1Binding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false keeps parent-compatible LayoutParams on the
    // root while returning the root itself. Attaching happens only in the next step and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.orchestra_dashboard_access_request_item_v1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrchestraDashboardAccessRequestItemV1Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is overwritten before each lookup, so it always holds the id of the step that broke out.
    // For example, a layout lacking orihs_logo leaves id at R.id.orihs_logo even though arrow,
    // company name and description were found.
    missingId: {
      id = R.id.orihs_arrow;
      ImageView orihsArrow = ViewBindings.findChildViewById(rootView, id);
      if (orihsArrow == null) {
        break missingId;
      }

      id = R.id.orihs_company_name;
      TextView orihsCompanyName = ViewBindings.findChildViewById(rootView, id);
      if (orihsCompanyName == null) {
        break missingId;
      }

      id = R.id.orihs_description;
      TextView orihsDescription = ViewBindings.findChildViewById(rootView, id);
      if (orihsDescription == null) {
        break missingId;
      }

      id = R.id.orihs_logo;
      ImageView orihsLogo = ViewBindings.findChildViewById(rootView, id);
      if (orihsLogo == null) {
        break missingId;
      }

      id = R.id.orihs_status;
      TextView orihsStatus = ViewBindings.findChildViewById(rootView, id);
      if (orihsStatus == null) {
        break missingId;
      }

      id = R.id.orihs_time;
      TextView orihsTime = ViewBindings.findChildViewById(rootView, id);
      if (orihsTime == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails here with ClassCastException.
      return new OrchestraDashboardAccessRequestItemV1Binding((ConstraintLayout) rootView, orihsArrow,
          orihsCompanyName, orihsDescription, orihsLogo, orihsStatus, orihsTime);
    }
    // The message carries the resource name rather than the raw int, so the missing entry can be
    // read directly in a stack trace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
