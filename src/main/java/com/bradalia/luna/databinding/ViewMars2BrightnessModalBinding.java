/*
 * Binds the brightness modal's views onto a container supplied by the caller rather than onto a
 * root of the layout's own. These are four level texts (high, medium, low, off), open and close
 * frame buttons, an open container and a title. inflate requires a parent, inflates the layout
 * straight into it, then hands that parent to bind, so getRoot returns the parent passed in. bind
 * can also be called on a container that already holds these views; it resolves the eight ids in
 * order and throws naming the first missing one. The root is never cast, so any View type works as
 * long as the ids are found beneath it.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

import java.util.Objects;

public final class ViewMars2BrightnessModalBinding implements ViewBinding {
    /**
     * When built through inflate, this is the caller's parent container, not a view declared by
     * this layout. Anything else that container holds also sits under this root.
     */
    @NonNull
    public final View rootView;

    @NonNull
    public final TextView mars2BrightnessButtonHigh;

    @NonNull
    public final TextView mars2BrightnessButtonLow;

    @NonNull
    public final TextView mars2BrightnessButtonMedium;

    @NonNull
    public final TextView mars2BrightnessButtonOff;

    /**
     * The open and close controls are typed as FrameLayout, not Button, so click handling is
     * attached to these frames directly.
     */
    @NonNull
    public final FrameLayout mars2BrightnessCloseButton;

    @NonNull
    public final FrameLayout mars2BrightnessOpenButton;

    @NonNull
    public final ConstraintLayout mars2BrightnessOpenContainer;

    @NonNull
    public final TextView mars2BrightnessTitle;

    public ViewMars2BrightnessModalBinding(@NonNull View rootView,
                                           @NonNull TextView mars2BrightnessButtonHigh,
                                           @NonNull TextView mars2BrightnessButtonLow,
                                           @NonNull TextView mars2BrightnessButtonMedium,
                                           @NonNull TextView mars2BrightnessButtonOff,
                                           @NonNull FrameLayout mars2BrightnessCloseButton,
                                           @NonNull FrameLayout mars2BrightnessOpenButton,
                                           @NonNull ConstraintLayout mars2BrightnessOpenContainer,
                                           @NonNull TextView mars2BrightnessTitle) {
        this.rootView = rootView;
        this.mars2BrightnessButtonHigh = mars2BrightnessButtonHigh;
        this.mars2BrightnessButtonLow = mars2BrightnessButtonLow;
        this.mars2BrightnessButtonMedium = mars2BrightnessButtonMedium;
        this.mars2BrightnessButtonOff = mars2BrightnessButtonOff;
        this.mars2BrightnessCloseButton = mars2BrightnessCloseButton;
        this.mars2BrightnessOpenButton = mars2BrightnessOpenButton;
        this.mars2BrightnessOpenContainer = mars2BrightnessOpenContainer;
        this.mars2BrightnessTitle = mars2BrightnessTitle;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * Only one inflate overload exists because the views must be placed inside a parent. No
     * parentless or attach-optional variant is offered.
     */
    @NonNull
    public static ViewMars2BrightnessModalBinding inflate(@NonNull LayoutInflater inflater,
                                                          @NonNull ViewGroup parent) {
        // A null parent fails here with the message parent, before any inflation is attempted.
        Objects.requireNonNull(parent, "parent");
        // The two-argument inflate adds the inflated views to parent and returns parent itself, so
        // the return value is not needed. bind then searches under parent.
        inflater.inflate(R.layout.view_mars2_brightness_modal, parent);
        // Because bind searches the whole parent, a parent that already contains another view with
        // one of these ids may yield that view instead of the one just inflated.
        return bind(parent);
    }

    @NonNull
    public static ViewMars2BrightnessModalBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks out with id still holding the id being searched. The error below
        // therefore names only the first missing view in this order: high, low, medium, off,
        // close, open, open container, title.
        missingId: {
            id = R.id.mars2_brightness_button_high;
            TextView mars2BrightnessButtonHigh = ViewBindings.findChildViewById(rootView, id);
            if (mars2BrightnessButtonHigh == null) {
                break missingId;
            }

            id = R.id.mars2_brightness_button_low;
            TextView mars2BrightnessButtonLow = ViewBindings.findChildViewById(rootView, id);
            if (mars2BrightnessButtonLow == null) {
                break missingId;
            }

            id = R.id.mars2_brightness_button_medium;
            TextView mars2BrightnessButtonMedium = ViewBindings.findChildViewById(rootView, id);
            if (mars2BrightnessButtonMedium == null) {
                break missingId;
            }

            id = R.id.mars2_brightness_button_off;
            TextView mars2BrightnessButtonOff = ViewBindings.findChildViewById(rootView, id);
            if (mars2BrightnessButtonOff == null) {
                break missingId;
            }

            id = R.id.mars2_brightness_close_button;
            FrameLayout mars2BrightnessCloseButton = ViewBindings.findChildViewById(rootView, id);
            if (mars2BrightnessCloseButton == null) {
                break missingId;
            }

            id = R.id.mars2_brightness_open_button;
            FrameLayout mars2BrightnessOpenButton = ViewBindings.findChildViewById(rootView, id);
            if (mars2BrightnessOpenButton == null) {
                break missingId;
            }

            id = R.id.mars2_brightness_open_container;
            ConstraintLayout mars2BrightnessOpenContainer = ViewBindings.findChildViewById(rootView, id);
            if (mars2BrightnessOpenContainer == null) {
                break missingId;
            }

            id = R.id.mars2_brightness_title;
            TextView mars2BrightnessTitle = ViewBindings.findChildViewById(rootView, id);
            if (mars2BrightnessTitle == null) {
                break missingId;
            }

            // rootView is passed through unchanged, so no ClassCastException can arise from the
            // root here.
            return new ViewMars2BrightnessModalBinding(rootView, mars2BrightnessButtonHigh,
                    mars2BrightnessButtonLow, mars2BrightnessButtonMedium, mars2BrightnessButtonOff,
                    mars2BrightnessCloseButton, mars2BrightnessOpenButton,
                    mars2BrightnessOpenContainer, mars2BrightnessTitle);
        }
        // For example, if the close button is absent, the message ends in
        // com.bradalia.luna:id/mars2_brightness_close_button.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
