/*
 * Binds the lock selector layout: a ConstraintLayout root holding an action button, a footnote
 * text, a FragmentContainerView and the toolbar. Both inflate overloads delegate to bind. bind
 * checks the four children in a fixed order and records each id before its lookup, so the first
 * missing one ends the search. That missing view is reported by a NullPointerException carrying
 * its resource name, and no binding is built unless all four views exist.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.OrchestraToolbar;

public final class ActivityOrihsLockSelectorBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Looked up by R.id.actionButton; it must be a Button, or the cast in bind throws a
     * ClassCastException.
     */
    @NonNull
    public final Button actionButton;

    @NonNull
    public final TextView footnote;

    @NonNull
    public final FragmentContainerView fragmentContainer;

    @NonNull
    public final OrchestraToolbar orchestraToolbar;

    /**
     * Stores the four children and the root without checks; only bind verifies that they were
     * found.
     */
    public ActivityOrihsLockSelectorBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button actionButton, @NonNull TextView footnote,
            @NonNull FragmentContainerView fragmentContainer,
            @NonNull OrchestraToolbar orchestraToolbar) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.footnote = footnote;
        this.fragmentContainer = fragmentContainer;
        this.orchestraToolbar = orchestraToolbar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityOrihsLockSelectorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityOrihsLockSelectorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params, so the returned root is the inflated view; it is
        // added to the parent below when attachToParent is true, which requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_orihs_lock_selector, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityOrihsLockSelectorBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            // Order of checks: action button, footnote, fragment container, toolbar. Example: with
            // the button present and the footnote absent, id holds R.id.footnote at the break, and
            // the last two views are never searched.
            id = R.id.actionButton;
            Button actionButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = R.id.footnote;
            TextView footnote = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (footnote == null) {
                break missingId;
            }

            id = R.id.fragment_container;
            FragmentContainerView fragmentContainer =
                    (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer == null) {
                break missingId;
            }

            // The camelCase toolbar id shared with the access-request and door-description
            // bindings.
            id = R.id.orchestraToolbar;
            OrchestraToolbar orchestraToolbar = (OrchestraToolbar) ViewBindings.findChildViewById(rootView, id);
            if (orchestraToolbar == null) {
                break missingId;
            }

            // Reached only when all four child lookups returned non-null; the root cast here is
            // the last point where a wrong root type can fail.
            return new ActivityOrihsLockSelectorBinding((ConstraintLayout) rootView, actionButton,
                    footnote, fragmentContainer, orchestraToolbar);
        }
        // Resolves the id left by the break into its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
