/*
 * Binds the version-one dashboard layout, whose DrawerLayout root also fills the drawerLayout
 * field. The layout holds two FrameLayouts, one for modal fragments and one for dashboard content,
 * together with a RelativeLayout content view, a bottom navigation bar and the toolbar. bind
 * resolves four children in order and returns a binding only when each of them is present.
 * Otherwise it throws a NullPointerException naming the first absent id.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.OrchestraToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class ActivityOrchestraV1DashboardBinding implements ViewBinding {
    /**
     * When bind builds the instance, this is the same DrawerLayout object as drawerLayout.
     */
    @NonNull
    public final DrawerLayout rootView;

    /**
     * Not looked up by id: bind takes it from the cast of the root, so no R.id entry is checked
     * for it.
     */
    @NonNull
    public final DrawerLayout drawerLayout;

    @NonNull
    public final FrameLayout modalFragmentContainer;

    @NonNull
    public final FrameLayout orchestraDashboardContentContainer;

    /**
     * A child found by R.id.orchestra_dashboard_content_view, whereas the incompatible-activity
     * binding maps the same field name onto its root.
     */
    @NonNull
    public final RelativeLayout orchestraDashboardContentView;

    @NonNull
    public final BottomNavigationView orchestraDashboardNavigationTabs;

    @NonNull
    public final OrchestraToolbar orchestraToolbar;

    /**
     * Takes rootView and drawerLayout separately, but bind always passes the same view for both.
     */
    public ActivityOrchestraV1DashboardBinding(@NonNull DrawerLayout rootView,
            @NonNull DrawerLayout drawerLayout, @NonNull FrameLayout modalFragmentContainer,
            @NonNull FrameLayout orchestraDashboardContentContainer,
            @NonNull RelativeLayout orchestraDashboardContentView,
            @NonNull BottomNavigationView orchestraDashboardNavigationTabs,
            @NonNull OrchestraToolbar orchestraToolbar) {
        this.rootView = rootView;
        this.drawerLayout = drawerLayout;
        this.modalFragmentContainer = modalFragmentContainer;
        this.orchestraDashboardContentContainer = orchestraDashboardContentContainer;
        this.orchestraDashboardContentView = orchestraDashboardContentView;
        this.orchestraDashboardNavigationTabs = orchestraDashboardNavigationTabs;
        this.orchestraToolbar = orchestraToolbar;
    }

    @Override
    @NonNull
    public DrawerLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityOrchestraV1DashboardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityOrchestraV1DashboardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, if any, only supplies layout params; the inflated view is added below, so
        // the method returns the dashboard root and not the parent.
        View root = inflater.inflate(R.layout.activity_orchestra_v1_dashboard, parent, false);
        // A true attachToParent with a null parent throws a NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a DrawerLayout. The cast is the first step, so a root of the wrong type
     * throws a ClassCastException before any lookup.
     */
    @NonNull
    public static ActivityOrchestraV1DashboardBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            DrawerLayout drawerLayout = (DrawerLayout) rootView;

            // Example: if the modal container exists but the content container is missing, id was
            // last set to R.id.orchestra_dashboard_content_container, and that name appears in the
            // exception.
            id = R.id.modal_fragment_container;
            FrameLayout modalFragmentContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (modalFragmentContainer == null) {
                break missingId;
            }

            id = R.id.orchestra_dashboard_content_container;
            FrameLayout orchestraDashboardContentContainer =
                    (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (orchestraDashboardContentContainer == null) {
                break missingId;
            }

            id = R.id.orchestra_dashboard_content_view;
            RelativeLayout orchestraDashboardContentView =
                    (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (orchestraDashboardContentView == null) {
                break missingId;
            }

            // The tab bar must be a BottomNavigationView from the Material library; another view
            // class with this id fails the cast instead of returning null.
            id = R.id.orchestra_dashboard_navigation_tabs;
            BottomNavigationView orchestraDashboardNavigationTabs =
                    (BottomNavigationView) ViewBindings.findChildViewById(rootView, id);
            if (orchestraDashboardNavigationTabs == null) {
                break missingId;
            }

            id = R.id.orchestra_toolbar;
            OrchestraToolbar orchestraToolbar = (OrchestraToolbar) ViewBindings.findChildViewById(rootView, id);
            if (orchestraToolbar == null) {
                break missingId;
            }

            // The root is cast a second time for the rootView argument, which gives the same
            // object as drawerLayout.
            return new ActivityOrchestraV1DashboardBinding((DrawerLayout) rootView, drawerLayout,
                    modalFragmentContainer, orchestraDashboardContentContainer,
                    orchestraDashboardContentView, orchestraDashboardNavigationTabs,
                    orchestraToolbar);
        }
        // Converts the recorded id to its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
