/*
 * Builds a binding for a header cell whose ConstraintLayout root must contain two TextViews and a
 * divider View. The inflate overloads inflate the layout, optionally attach it, and delegate to
 * bind. bind looks the three children up in order and stops at the first absent one. It then
 * throws a NullPointerException naming that ID, so any binding that is returned holds all three
 * views.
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
 * A view binding for the {@code cell_airbnb_header} layout.
 */
public final class CellAirbnbHeaderBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final TextView airbnbListingName;

    @NonNull
    public final TextView airbnbListingSelectListing;

    /**
     * Held only as a plain View, so its lookup succeeds for a view of any class that has the
     * matching ID.
     */
    @NonNull
    public final View listingDivider;

    public CellAirbnbHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull TextView airbnbListingName,
            @NonNull TextView airbnbListingSelectListing, @NonNull View listingDivider) {
        this.root = rootView;
        this.airbnbListingName = airbnbListingName;
        this.airbnbListingSelectListing = airbnbListingSelectListing;
        this.listingDivider = listingDivider;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static CellAirbnbHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CellAirbnbHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so the returned view is this layout's root; parent, if
        // non-null, supplies fitting layout params until addView runs.
        View root = inflater.inflate(R.layout.cell_airbnb_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CellAirbnbHeaderBinding bind(@NonNull View rootView) {
        int id;
        // A null lookup breaks out of this block with id naming that view, skipping the remaining
        // lookups and the return.
        missingId: {
            id = R.id.airbnb_listing_name;
            TextView airbnbListingName = ViewBindings.findChildViewById(rootView, id);
            if (airbnbListingName == null) {
                break missingId;
            }

            // Checked second: when both TextViews are missing, only the first one's ID appears in
            // the exception.
            id = R.id.airbnb_listing_select_listing;
            TextView airbnbListingSelectListing = ViewBindings.findChildViewById(rootView, id);
            if (airbnbListingSelectListing == null) {
                break missingId;
            }

            id = R.id.listing_divider;
            View listingDivider = ViewBindings.findChildViewById(rootView, id);
            if (listingDivider == null) {
                break missingId;
            }

            // Reached only after all three lookups succeed; the root cast throws
            // ClassCastException for a non-ConstraintLayout root.
            return new CellAirbnbHeaderBinding((ConstraintLayout) rootView, airbnbListingName,
                    airbnbListingSelectListing, listingDivider);
        }
        // id holds the failing lookup's ID; getResourceName expands it to the full resource name
        // used in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
