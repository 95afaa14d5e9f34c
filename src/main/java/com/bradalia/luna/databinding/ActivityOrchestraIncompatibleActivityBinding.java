/*
 * Binds the incompatible-activity layout, whose RelativeLayout root doubles as
 * orchestraDashboardContentView, and whose only looked-up child is the toolbar. Both inflate
 * overloads end in bind, which either returns a complete binding or throws a NullPointerException
 * naming the missing id.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.OrchestraToolbar;

public final class ActivityOrchestraIncompatibleActivityBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    /**
     * When bind builds the instance, this is the root itself and the same object as rootView.
     */
    @NonNull
    public final RelativeLayout orchestraDashboardContentView;

    @NonNull
    public final OrchestraToolbar orchestraToolbar;

    public ActivityOrchestraIncompatibleActivityBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout orchestraDashboardContentView,
            @NonNull OrchestraToolbar orchestraToolbar) {
        this.rootView = rootView;
        this.orchestraDashboardContentView = orchestraDashboardContentView;
        this.orchestraToolbar = orchestraToolbar;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityOrchestraIncompatibleActivityBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityOrchestraIncompatibleActivityBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // A given parent only supplies layout params here. Attaching happens below and requires a
        // non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.activity_orchestra_incompatible_activity, parent,
                false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityOrchestraIncompatibleActivityBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // id is assigned only before the toolbar lookup, so a break from this block always reports
        // R.id.orchestra_toolbar.
        missingId: {
            // A root that is not a RelativeLayout throws a ClassCastException here, before any
            // child lookup.
            RelativeLayout orchestraDashboardContentView = (RelativeLayout) rootView;

            id = R.id.orchestra_toolbar;
            OrchestraToolbar orchestraToolbar = (OrchestraToolbar) ViewBindings.findChildViewById(rootView, id);
            if (orchestraToolbar == null) {
                break missingId;
            }

            return new ActivityOrchestraIncompatibleActivityBinding((RelativeLayout) rootView,
                    orchestraDashboardContentView, orchestraToolbar);
        }
        // Resolves the numeric id to its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
