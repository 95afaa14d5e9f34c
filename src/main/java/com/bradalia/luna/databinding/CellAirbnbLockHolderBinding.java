/*
 * Builds a binding for a lock holder cell: a ConstraintLayout root with two required TextViews.
 * Either inflate overload inflates the layout, attaches it to the parent when asked, and passes
 * the root to bind. bind finds the two children in order. It returns a binding holding both, or
 * throws a NullPointerException naming the first ID it could not resolve.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

/**
 * A view binding for the {@code cell_airbnb_lock_holder} layout.
 */
public final class CellAirbnbLockHolderBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final TextView airbnbLockHouseName;

    @NonNull
    public final TextView airbnbLockName;

    public CellAirbnbLockHolderBinding(@NonNull ConstraintLayout rootView, @NonNull TextView airbnbLockHouseName,
            @NonNull TextView airbnbLockName) {
        this.root = rootView;
        this.airbnbLockHouseName = airbnbLockHouseName;
        this.airbnbLockName = airbnbLockName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static CellAirbnbLockHolderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CellAirbnbLockHolderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Not attached during inflation so the call returns the inflated root itself; attaching is
        // left to addView below.
        View root = inflater.inflate(R.layout.cell_airbnb_lock_holder, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CellAirbnbLockHolderBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks out with id naming that child, so the code after the block
        // reports the exact missing view.
        missingId: {
            id = R.id.airbnb_lock_house_name;
            TextView airbnbLockHouseName = ViewBindings.findChildViewById(rootView, id);
            if (airbnbLockHouseName == null) {
                break missingId;
            }

            // Checked after the first TextView; a view here of a class other than TextView throws
            // ClassCastException at the assignment.
            id = R.id.airbnb_lock_name;
            TextView airbnbLockName = ViewBindings.findChildViewById(rootView, id);
            if (airbnbLockName == null) {
                break missingId;
            }

            // Reached only when both children exist; the root must be a ConstraintLayout or the
            // cast throws ClassCastException.
            return new CellAirbnbLockHolderBinding((ConstraintLayout) rootView, airbnbLockHouseName,
                    airbnbLockName);
        }
        // Builds the message from the full resource name of the ID that failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
