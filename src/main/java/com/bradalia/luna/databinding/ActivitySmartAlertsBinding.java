/*
 * Gives typed access to the views of the activity_smart_alerts layout, including the alert list,
 * the swipe-to-refresh container, the floating action buttons, the empty and banner texts, and a
 * nested HeaderActivityBinding. inflate creates the tree and passes its root to bind. bind
 * resolves each view by ID in field order, treats the root CoordinatorLayout as coordinatorA, and
 * builds the instance. The first ID that cannot be resolved stops binding with an exception naming
 * it.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ActivitySmartAlertsBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton addSmartAlerts;

  @NonNull
  public final RecyclerView alertRecyclerView;

  @NonNull
  public final TextView bannerText;

  /**
   * Same object as rootView: bind fills it by casting the root, not by looking up a child.
   */
  @NonNull
  public final CoordinatorLayout coordinatorA;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final ConstraintLayout endBanner;

  @NonNull
  public final FloatingActionButton helpSmartAlert;

  @NonNull
  public final TextView learnMore;

  @NonNull
  public final SwipeRefreshLayout smartAlertSwipeRefreshLayout;

  @NonNull
  public final ConstraintLayout smartAlertsConstraint;

  /**
   * Nested binding built from the smartalerts_header view, so that header's own children are
   * reached through it.
   */
  @NonNull
  public final HeaderActivityBinding smartalertsHeader;

  public ActivitySmartAlertsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton addSmartAlerts, @NonNull RecyclerView alertRecyclerView,
      @NonNull TextView bannerText, @NonNull CoordinatorLayout coordinatorA,
      @NonNull TextView emptyView, @NonNull ConstraintLayout endBanner,
      @NonNull FloatingActionButton helpSmartAlert, @NonNull TextView learnMore,
      @NonNull SwipeRefreshLayout smartAlertSwipeRefreshLayout,
      @NonNull ConstraintLayout smartAlertsConstraint,
      @NonNull HeaderActivityBinding smartalertsHeader) {
    this.rootView = rootView;
    this.addSmartAlerts = addSmartAlerts;
    this.alertRecyclerView = alertRecyclerView;
    this.bannerText = bannerText;
    this.coordinatorA = coordinatorA;
    this.emptyView = emptyView;
    this.endBanner = endBanner;
    this.helpSmartAlert = helpSmartAlert;
    this.learnMore = learnMore;
    this.smartAlertSwipeRefreshLayout = smartAlertSwipeRefreshLayout;
    this.smartAlertsConstraint = smartAlertsConstraint;
    this.smartalertsHeader = smartalertsHeader;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySmartAlertsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySmartAlertsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added manually when requested. In that case parent must
    // be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.activity_smart_alerts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySmartAlertsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups break out of this block on the first null. With emptyView and learn_more both
    // absent, only emptyView is reported, because it is checked earlier.
    missingId: {
      id = R.id.add_smart_alerts;
      FloatingActionButton addSmartAlerts = ViewBindings.findChildViewById(rootView, id);
      if (addSmartAlerts == null) {
        break missingId;
      }

      id = R.id.alert_recycler_view;
      RecyclerView alertRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (alertRecyclerView == null) {
        break missingId;
      }

      id = R.id.banner_text;
      TextView bannerText = ViewBindings.findChildViewById(rootView, id);
      if (bannerText == null) {
        break missingId;
      }

      // Placed between lookups to follow the field order, but it cannot fail a lookup; only the
      // cast can fail, with a ClassCastException if the root is not a CoordinatorLayout.
      CoordinatorLayout coordinatorA = (CoordinatorLayout) rootView;

      id = R.id.emptyView;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.end_banner;
      ConstraintLayout endBanner = ViewBindings.findChildViewById(rootView, id);
      if (endBanner == null) {
        break missingId;
      }

      id = R.id.help_smart_alert;
      FloatingActionButton helpSmartAlert = ViewBindings.findChildViewById(rootView, id);
      if (helpSmartAlert == null) {
        break missingId;
      }

      id = R.id.learn_more;
      TextView learnMore = ViewBindings.findChildViewById(rootView, id);
      if (learnMore == null) {
        break missingId;
      }

      id = R.id.smart_alert_swipe_refresh_layout;
      SwipeRefreshLayout smartAlertSwipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (smartAlertSwipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.smart_alerts_constraint;
      ConstraintLayout smartAlertsConstraint = ViewBindings.findChildViewById(rootView, id);
      if (smartAlertsConstraint == null) {
        break missingId;
      }

      id = R.id.smartalerts_header;
      View smartalertsHeader = ViewBindings.findChildViewById(rootView, id);
      if (smartalertsHeader == null) {
        break missingId;
      }
      // The nested header binding replaces the plain View in the result; nothing else keeps a
      // reference to the bare header view.
      HeaderActivityBinding binding_smartalertsHeader = HeaderActivityBinding.bind(smartalertsHeader);

      return new ActivitySmartAlertsBinding((CoordinatorLayout) rootView, addSmartAlerts,
          alertRecyclerView, bannerText, coordinatorA, emptyView, endBanner, helpSmartAlert,
          learnMore, smartAlertSwipeRefreshLayout, smartAlertsConstraint, binding_smartalertsHeader);
    }
    // Reached only by a break, with id still holding the ID that failed. The resource name makes
    // the NullPointerException message identify the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
