/*
 * Binds the sign-up layout: a RelativeLayout root holding a FrameLayout fragment container and the
 * toolbar. Each inflate overload delegates to bind. bind resolves the container first and then the
 * toolbar, and throws a NullPointerException named after the first of them that cannot be found.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.OrchestraToolbar;

public final class ActivityOrchestraSignUpBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    /**
     * Looked up by R.id.fragment_container as a FrameLayout. The access-request and
     * door-description bindings use the same id with a FragmentContainerView, so a layout that
     * swaps the class here fails the cast in bind.
     */
    @NonNull
    public final FrameLayout fragmentContainer;

    @NonNull
    public final OrchestraToolbar orchestraToolbar;

    public ActivityOrchestraSignUpBinding(@NonNull RelativeLayout rootView,
            @NonNull FrameLayout fragmentContainer,
            @NonNull OrchestraToolbar orchestraToolbar) {
        this.rootView = rootView;
        this.fragmentContainer = fragmentContainer;
        this.orchestraToolbar = orchestraToolbar;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityOrchestraSignUpBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityOrchestraSignUpBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches directly; the parent only shapes layout params, and addView
        // below does the attaching, which needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_orchestra_sign_up, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityOrchestraSignUpBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            // If both views are absent, the container check breaks first, so the message names
            // fragment_container and the toolbar is never searched.
            id = R.id.fragment_container;
            FrameLayout fragmentContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer == null) {
                break missingId;
            }

            id = R.id.orchestra_toolbar;
            OrchestraToolbar orchestraToolbar = (OrchestraToolbar) ViewBindings.findChildViewById(rootView, id);
            if (orchestraToolbar == null) {
                break missingId;
            }

            // The root is cast only after both children are found, so a root that is not a
            // RelativeLayout fails here with a ClassCastException.
            return new ActivityOrchestraSignUpBinding((RelativeLayout) rootView, fragmentContainer,
                    orchestraToolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
