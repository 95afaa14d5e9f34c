/*
 * Binds the dashboard layout, whose root is a DrawerLayout, to typed references for its content
 * view, divider, header, opt-out button, progress bar, list, swipe-refresh container and toolbar.
 * The inflate overloads produce the view tree and hand it to bind. bind casts the root first and
 * then looks up the eight remaining ids in a fixed order. The root is stored twice, as rootView
 * and as drawerLayout, so both fields name the same object. A missing id ends binding with an
 * exception naming it, so a partly filled binding is never returned.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.OrchestraToolbar;

public final class ActivityOrchestraDashboardBinding implements ViewBinding {
  @NonNull
  public final DrawerLayout rootView;

  /**
   * Same instance as rootView whenever the binding comes from bind, which passes the cast root for
   * both.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final RelativeLayout orchestraDashboardContentView;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View orchestraDashboardDivider;

  @NonNull
  public final TextView orchestraDashboardHeader;

  @NonNull
  public final Button orchestraDashboardOptOutButton;

  @NonNull
  public final ContentLoadingProgressBar orchestraDashboardProgressbar;

  @NonNull
  public final RecyclerView orchestraDashboardRecyclerview;

  @NonNull
  public final SwipeRefreshLayout orchestraDashboardSwiperefresh;

  @NonNull
  public final OrchestraToolbar orchestraDashboardToolbar;

  /**
   * Takes rootView and drawerLayout as separate parameters although bind passes one object for
   * both; nothing here checks that they match.
   */
  public ActivityOrchestraDashboardBinding(@NonNull DrawerLayout rootView,
      @NonNull DrawerLayout drawerLayout,
      @NonNull RelativeLayout orchestraDashboardContentView,
      @NonNull View orchestraDashboardDivider, @NonNull TextView orchestraDashboardHeader,
      @NonNull Button orchestraDashboardOptOutButton,
      @NonNull ContentLoadingProgressBar orchestraDashboardProgressbar,
      @NonNull RecyclerView orchestraDashboardRecyclerview,
      @NonNull SwipeRefreshLayout orchestraDashboardSwiperefresh,
      @NonNull OrchestraToolbar orchestraDashboardToolbar) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.orchestraDashboardContentView = orchestraDashboardContentView;
    this.orchestraDashboardDivider = orchestraDashboardDivider;
    this.orchestraDashboardHeader = orchestraDashboardHeader;
    this.orchestraDashboardOptOutButton = orchestraDashboardOptOutButton;
    this.orchestraDashboardProgressbar = orchestraDashboardProgressbar;
    this.orchestraDashboardRecyclerview = orchestraDashboardRecyclerview;
    this.orchestraDashboardSwiperefresh = orchestraDashboardSwiperefresh;
    this.orchestraDashboardToolbar = orchestraDashboardToolbar;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    // Returns DrawerLayout, narrower than the View the ViewBinding interface declares.
    return rootView;
  }

  @NonNull
  public static ActivityOrchestraDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrchestraDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that the returned view is the DrawerLayout root. Attaching
    // happens below through addView, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_orchestra_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrchestraDashboardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a DrawerLayout throws
      // ClassCastException at once, before any missing-id check. The drawer is the root itself, so
      // it is not looked up by id.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.orchestra_dashboard_content_view;
      // Each lookup assigns id first. On the first null it breaks out with id naming that view, so
      // of several missing views only the earliest in this order is reported.
      RelativeLayout orchestraDashboardContentView = ViewBindings.findChildViewById(rootView, id);
      if (orchestraDashboardContentView == null) {
        break missingId;
      }

      id = R.id.orchestra_dashboard_divider;
      View orchestraDashboardDivider = ViewBindings.findChildViewById(rootView, id);
      if (orchestraDashboardDivider == null) {
        break missingId;
      }

      id = R.id.orchestra_dashboard_header;
      TextView orchestraDashboardHeader = ViewBindings.findChildViewById(rootView, id);
      if (orchestraDashboardHeader == null) {
        break missingId;
      }

      id = R.id.orchestra_dashboard_opt_out_button;
      Button orchestraDashboardOptOutButton = ViewBindings.findChildViewById(rootView, id);
      if (orchestraDashboardOptOutButton == null) {
        break missingId;
      }

      id = R.id.orchestra_dashboard_progressbar;
      ContentLoadingProgressBar orchestraDashboardProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (orchestraDashboardProgressbar == null) {
        break missingId;
      }

      id = R.id.orchestra_dashboard_recyclerview;
      RecyclerView orchestraDashboardRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (orchestraDashboardRecyclerview == null) {
        break missingId;
      }

      id = R.id.orchestra_dashboard_swiperefresh;
      SwipeRefreshLayout orchestraDashboardSwiperefresh = ViewBindings.findChildViewById(rootView, id);
      if (orchestraDashboardSwiperefresh == null) {
        break missingId;
      }

      id = R.id.orchestra_dashboard_toolbar;
      OrchestraToolbar orchestraDashboardToolbar = ViewBindings.findChildViewById(rootView, id);
      if (orchestraDashboardToolbar == null) {
        break missingId;
      }

      // The one cast root fills both the rootView and the drawerLayout parameters.
      return new ActivityOrchestraDashboardBinding(drawerLayout, drawerLayout,
          orchestraDashboardContentView, orchestraDashboardDivider, orchestraDashboardHeader,
          orchestraDashboardOptOutButton, orchestraDashboardProgressbar,
          orchestraDashboardRecyclerview, orchestraDashboardSwiperefresh,
          orchestraDashboardToolbar);
    }
    // Reached only through a break; for example, if the swipe-refresh view is absent, the message
    // ends with id/orchestra_dashboard_swiperefresh.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
