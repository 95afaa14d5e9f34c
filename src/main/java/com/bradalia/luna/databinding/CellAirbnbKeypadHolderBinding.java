/*
 * Builds a binding for a keypad holder cell: a ConstraintLayout root with two required TextViews.
 * The inflate overloads inflate the layout, add it to the parent only on request, and hand the
 * root to bind. bind resolves the two children in a fixed order. It either constructs the binding
 * or throws a NullPointerException naming the first missing ID, so fields are never null.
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
 * A view binding for the {@code cell_airbnb_keypad_holder} layout.
 */
public final class CellAirbnbKeypadHolderBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final TextView airbnbKeypadHouseName;

    @NonNull
    public final TextView airbnbKeypadName;

    public CellAirbnbKeypadHolderBinding(@NonNull ConstraintLayout rootView, @NonNull TextView airbnbKeypadHouseName,
            @NonNull TextView airbnbKeypadName) {
        this.root = rootView;
        this.airbnbKeypadHouseName = airbnbKeypadHouseName;
        this.airbnbKeypadName = airbnbKeypadName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static CellAirbnbKeypadHolderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CellAirbnbKeypadHolderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater returns the new root rather than parent because attachToRoot is false;
        // parent only shapes the layout params.
        View root = inflater.inflate(R.layout.cell_airbnb_keypad_holder, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CellAirbnbKeypadHolderBinding bind(@NonNull View rootView) {
        int id;
        // Each null lookup breaks here with id left at that view's ID; falling past the block
        // therefore always means a missing child.
        missingId: {
            id = R.id.airbnb_keypad_house_name;
            TextView airbnbKeypadHouseName = ViewBindings.findChildViewById(rootView, id);
            if (airbnbKeypadHouseName == null) {
                break missingId;
            }

            // Only reached when the first TextView exists; if both are missing, the message names
            // the first.
            id = R.id.airbnb_keypad_name;
            TextView airbnbKeypadName = ViewBindings.findChildViewById(rootView, id);
            if (airbnbKeypadName == null) {
                break missingId;
            }

            // Both lookups succeeded here; casting the root throws ClassCastException if it is not
            // a ConstraintLayout.
            return new CellAirbnbKeypadHolderBinding((ConstraintLayout) rootView, airbnbKeypadHouseName,
                    airbnbKeypadName);
        }
        // Turns the failing ID into its full resource name; an ID with no resource entry makes
        // this call throw Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
