/*
 * Binds the access-request details layout: a ConstraintLayout root with a FragmentContainerView
 * and the toolbar. bind looks up the container and then the toolbar, and builds the binding only
 * after both are found. Otherwise it throws a NullPointerException naming the missing id.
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

public final class ActivityOrihsAccessRequestDetailsBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Typed as FragmentContainerView, so a plain FrameLayout with the same id would fail the cast
     * in bind.
     */
    @NonNull
    public final FragmentContainerView fragmentContainer;

    @NonNull
    public final OrchestraToolbar orchestraToolbar;

    public ActivityOrihsAccessRequestDetailsBinding(@NonNull ConstraintLayout rootView,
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
    public static ActivityOrihsAccessRequestDetailsBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityOrihsAccessRequestDetailsBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps inflate from returning the parent; the parent only supplies layout
        // params, and attaching is done just below.
        View root = inflater.inflate(R.layout.activity_orihs_access_request_details, parent, false);
        // A true attachToParent needs a non-null parent, otherwise addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityOrihsAccessRequestDetailsBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.fragment_container;
            FragmentContainerView fragmentContainer =
                    (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer == null) {
                break missingId;
            }

            // Uses the camelCase id R.id.orchestraToolbar, which is a separate resource from
            // R.id.orchestra_toolbar in the orchestra bindings; renaming one of them in a layout
            // does not carry over to the other.
            id = R.id.orchestraToolbar;
            OrchestraToolbar orchestraToolbar = (OrchestraToolbar) ViewBindings.findChildViewById(rootView, id);
            if (orchestraToolbar == null) {
                break missingId;
            }

            // The root cast comes last, so a root that is not a ConstraintLayout throws a
            // ClassCastException only after both children are found.
            return new ActivityOrihsAccessRequestDetailsBinding((ConstraintLayout) rootView,
                    fragmentContainer, orchestraToolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
