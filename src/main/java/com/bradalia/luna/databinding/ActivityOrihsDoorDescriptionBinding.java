/*
 * Binds the door-description layout, a ConstraintLayout root holding a FragmentContainerView and
 * the toolbar. Each inflate overload funnels into bind, which resolves the two children in order
 * and returns a full binding. If one is missing, bind throws a NullPointerException that names the
 * missing resource.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.OrchestraToolbar;

public final class ActivityOrihsDoorDescriptionBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Must be a FragmentContainerView, since bind casts the lookup result to that class.
     */
    @NonNull
    public final FragmentContainerView fragmentContainer;

    @NonNull
    public final OrchestraToolbar orchestraToolbar;

    public ActivityOrihsDoorDescriptionBinding(@NonNull ConstraintLayout rootView,
            @NonNull FragmentContainerView fragmentContainer,
            @NonNull OrchestraToolbar orchestraToolbar) {
        this.rootView = rootView;
        this.fragmentContainer = fragmentContainer;
        this.orchestraToolbar = orchestraToolbar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityOrihsDoorDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityOrihsDoorDescriptionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params; attaching is a separate step below and needs
        // a non-null parent when requested.
        View root = inflater.inflate(R.layout.activity_orihs_door_description, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityOrihsDoorDescriptionBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            // If the container is missing, the break happens with id still set to
            // R.id.fragment_container, so the toolbar is never searched and the message names the
            // container.
            id = R.id.fragment_container;
            FragmentContainerView fragmentContainer =
                    (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer == null) {
                break missingId;
            }

            // Looks up the camelCase id orchestraToolbar, unlike the snake_case orchestra_toolbar
            // used by the sign-up and dashboard bindings.
            id = R.id.orchestraToolbar;
            OrchestraToolbar orchestraToolbar = (OrchestraToolbar) ViewBindings.findChildViewById(rootView, id);
            if (orchestraToolbar == null) {
                break missingId;
            }

            // Runs only after both lookups succeed; a root that is not a ConstraintLayout throws a
            // ClassCastException here.
            return new ActivityOrihsDoorDescriptionBinding((ConstraintLayout) rootView,
                    fragmentContainer, orchestraToolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
