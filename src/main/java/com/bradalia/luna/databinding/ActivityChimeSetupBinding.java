/*
 * Binds the activity_chime_setup layout, rooted in a ConstraintLayout, to typed fields, with the
 * header exposed as a nested ActionbarDarkBinding rather than a bare view. inflate builds the tree
 * and delegates to bind. bind looks up eight children in a fixed order and either builds the
 * binding or throws, naming the first ID it could not find.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.RippleFrameLayout;

public final class ActivityChimeSetupBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextSwitcher chimeSetupContent;

    @NonNull
    public final RippleFrameLayout chimeSetupFrame;

    @NonNull
    public final ActionbarDarkBinding chimeSetupHeader;

    @NonNull
    public final ViewSwitcher chimeSetupHero;

    @NonNull
    public final TextView chimeSetupNeutralLight;

    @NonNull
    public final TextView chimeSetupPositive;

    @NonNull
    public final LinearLayout chimeSetupProgressContainer;

    @NonNull
    public final TextView chimeSetupProgressText;

    /**
     * Assigns the given views without checks; only bind ensures they were all found under one
     * root.
     */
    public ActivityChimeSetupBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextSwitcher chimeSetupContent, @NonNull RippleFrameLayout chimeSetupFrame,
            @NonNull ActionbarDarkBinding chimeSetupHeader, @NonNull ViewSwitcher chimeSetupHero,
            @NonNull TextView chimeSetupNeutralLight, @NonNull TextView chimeSetupPositive,
            @NonNull LinearLayout chimeSetupProgressContainer,
            @NonNull TextView chimeSetupProgressText) {
        this.rootView = rootView;
        this.chimeSetupContent = chimeSetupContent;
        this.chimeSetupFrame = chimeSetupFrame;
        this.chimeSetupHeader = chimeSetupHeader;
        this.chimeSetupHero = chimeSetupHero;
        this.chimeSetupNeutralLight = chimeSetupNeutralLight;
        this.chimeSetupPositive = chimeSetupPositive;
        this.chimeSetupProgressContainer = chimeSetupProgressContainer;
        this.chimeSetupProgressText = chimeSetupProgressText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityChimeSetupBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflating with no parent and no attach.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityChimeSetupBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the parent only supplies layout parameters; the addView
        // below does any attaching, and attachToParent true with a null parent fails there.
        View root = inflater.inflate(R.layout.activity_chime_setup, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityChimeSetupBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup first stores its ID in id, so a break out of this block leaves the ID that
        // failed, e.g. R.id.chime_setup_hero if the header was found but the hero was not.
        missingId: {
            id = R.id.chime_setup_content;
            TextSwitcher chimeSetupContent = ViewBindings.findChildViewById(rootView, id);
            if (chimeSetupContent == null) {
                break missingId;
            }

            id = R.id.chime_setup_frame;
            RippleFrameLayout chimeSetupFrame = ViewBindings.findChildViewById(rootView, id);
            if (chimeSetupFrame == null) {
                break missingId;
            }

            // Fetched as a plain View because ActionbarDarkBinding.bind wraps it next, so the
            // field holds the header layout's own binding.
            id = R.id.chime_setup_header;
            View chimeSetupHeader = ViewBindings.findChildViewById(rootView, id);
            if (chimeSetupHeader == null) {
                break missingId;
            }
            // This runs before the remaining lookups, so the header binding is built even when a
            // later view turns out to be missing.
            ActionbarDarkBinding binding_chimeSetupHeader = ActionbarDarkBinding.bind(chimeSetupHeader);

            id = R.id.chime_setup_hero;
            ViewSwitcher chimeSetupHero = ViewBindings.findChildViewById(rootView, id);
            if (chimeSetupHero == null) {
                break missingId;
            }

            id = R.id.chime_setup_neutral_light;
            TextView chimeSetupNeutralLight = ViewBindings.findChildViewById(rootView, id);
            if (chimeSetupNeutralLight == null) {
                break missingId;
            }

            id = R.id.chime_setup_positive;
            TextView chimeSetupPositive = ViewBindings.findChildViewById(rootView, id);
            if (chimeSetupPositive == null) {
                break missingId;
            }

            id = R.id.chime_setup_progress_container;
            LinearLayout chimeSetupProgressContainer = ViewBindings.findChildViewById(rootView, id);
            if (chimeSetupProgressContainer == null) {
                break missingId;
            }

            id = R.id.chime_setup_progress_text;
            TextView chimeSetupProgressText = ViewBindings.findChildViewById(rootView, id);
            if (chimeSetupProgressText == null) {
                break missingId;
            }

            // The root cast throws ClassCastException if the layout's top view is not a
            // ConstraintLayout.
            return new ActivityChimeSetupBinding((ConstraintLayout) rootView, chimeSetupContent,
                    chimeSetupFrame, binding_chimeSetupHeader, chimeSetupHero, chimeSetupNeutralLight,
                    chimeSetupPositive, chimeSetupProgressContainer, chimeSetupProgressText);
        }
        // Converts the failing ID to its resource name for the NullPointerException message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
