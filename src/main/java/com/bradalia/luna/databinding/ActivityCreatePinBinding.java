/*
 * Binds the activity_create_pin layout, a CoordinatorLayout root whose only required child is the
 * action bar, exposed as an ActionbarLightBinding. inflate creates the tree and leaves the lookup
 * to bind.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityCreatePinBinding implements ViewBinding {
    @NonNull
    public final CoordinatorLayout rootView;

    @NonNull
    public final ActionbarLightBinding actionbar;

    public ActivityCreatePinBinding(@NonNull CoordinatorLayout rootView,
            @NonNull ActionbarLightBinding actionbar) {
        this.rootView = rootView;
        this.actionbar = actionbar;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCreatePinBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCreatePinBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false; the parent only supplies layout parameters, and attachToParent
        // true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.activity_create_pin, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCreatePinBinding bind(@NonNull View rootView) {
        // With a single required view no labelled block is needed; the check throws at once,
        // naming R.id.actionbar through getResourceName.
        View actionbar = ViewBindings.findChildViewById(rootView, R.id.actionbar);
        if (actionbar == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(R.id.actionbar)));
        }
        ActionbarLightBinding binding_actionbar = ActionbarLightBinding.bind(actionbar);

        // The root is cast, not looked up, so a root that is not a CoordinatorLayout throws
        // ClassCastException.
        return new ActivityCreatePinBinding((CoordinatorLayout) rootView, binding_actionbar);
    }
}
