/*
 * Builds a binding object for a carousel page layout whose root is a ConstraintLayout holding one
 * ImageView and one TextView. Both inflate overloads end in bind, and bind is also usable on its
 * own for a view tree that already exists. bind looks up each required child by ID. It either
 * returns a binding whose fields are all non-null, or throws a NullPointerException naming the
 * first ID it could not find.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

/**
 * A view binding for the {@code carousel_page_centered_text_no_link_color} layout.
 */
public final class CarouselPageCenteredTextNoLinkColorBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final ImageView carouselPageImage;

    @NonNull
    public final TextView carouselPageText;

    public CarouselPageCenteredTextNoLinkColorBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView carouselPageImage,
            @NonNull TextView carouselPageText) {
        this.root = rootView;
        this.carouselPageImage = carouselPageImage;
        this.carouselPageText = carouselPageText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static CarouselPageCenteredTextNoLinkColorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CarouselPageCenteredTextNoLinkColorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed so the inflater can give the new root layout params that suit that
        // parent, but attachToRoot stays false so the call returns the inflated root rather than
        // the parent; attaching happens separately below.
        View root = inflater.inflate(R.layout.carousel_page_centered_text_no_link_color, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CarouselPageCenteredTextNoLinkColorBinding bind(@NonNull View rootView) {
        int id;
        // When a lookup fails, the break jumps past the return with id still holding the ID just
        // tried, so the exception after the block names exactly that view.
        missingId: {
            id = R.id.carousel_page_image;
            ImageView carouselPageImage = ViewBindings.findChildViewById(rootView, id);
            if (carouselPageImage == null) {
                break missingId;
            }

            id = R.id.carousel_page_text;
            TextView carouselPageText = ViewBindings.findChildViewById(rootView, id);
            if (carouselPageText == null) {
                break missingId;
            }

            // Reached only when both lookups succeeded; the cast throws ClassCastException if
            // rootView is not a ConstraintLayout, for example a view from a different layout.
            return new CarouselPageCenteredTextNoLinkColorBinding((ConstraintLayout) rootView, carouselPageImage, carouselPageText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown only when a required child is absent; the message ends with the resource name of
        // the missing ID.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
