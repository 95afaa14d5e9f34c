/*
 * Gives typed handles to every view in the generic Wi-Fi setup layout. These are two images, a
 * button container with neutral and positive text actions, a text switcher for content, a view
 * switcher for the hero area, a progress container with its text, and a guideline. Callers either
 * inflate the layout through the inflate overloads, both of which end in bind, or call bind on a
 * root already inflated from this layout. bind resolves the ten children in declaration order and
 * builds the holder only when all are present. Otherwise it throws with the resource name of the
 * first absent id, and the root must be a ConstraintLayout because bind casts it.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ViewGenericWifiSetupBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView backgroundImage;

    @NonNull
    public final ImageView deviceImage;

    @NonNull
    public final LinearLayout genericWifiSetupButtonContainer;

    @NonNull
    public final TextView genericWifiSetupButtonNeutral;

    @NonNull
    public final TextView genericWifiSetupButtonPositive;

    /**
     * A TextSwitcher holds two TextView children and shows one at a time. Its setText writes into
     * the hidden child and then switches to it, so the visible TextView alternates between the
     * two.
     */
    @NonNull
    public final TextSwitcher genericWifiSetupContent;

    /**
     * A ViewSwitcher holds at most two children and displays one. Which one is shown is changed at
     * runtime through showNext, showPrevious or setDisplayedChild.
     */
    @NonNull
    public final ViewSwitcher genericWifiSetupHero;

    @NonNull
    public final LinearLayout genericWifiSetupProgressContainer;

    @NonNull
    public final TextView genericWifiSetupProgressText;

    /**
     * A Guideline is a ConstraintLayout helper that is never drawn. Other views constrain to it,
     * so changing its position moves them, yet it still must exist under the root for bind to
     * succeed.
     */
    @NonNull
    public final Guideline heroImageSeperationGuideline;

    /**
     * Only stores the references it is given and checks nothing. Building a binding outside bind
     * with views from a different tree gives fields that do not match getRoot.
     */
    public ViewGenericWifiSetupBinding(@NonNull ConstraintLayout rootView,
                                       @NonNull ImageView backgroundImage, @NonNull ImageView deviceImage,
                                       @NonNull LinearLayout genericWifiSetupButtonContainer,
                                       @NonNull TextView genericWifiSetupButtonNeutral,
                                       @NonNull TextView genericWifiSetupButtonPositive,
                                       @NonNull TextSwitcher genericWifiSetupContent,
                                       @NonNull ViewSwitcher genericWifiSetupHero,
                                       @NonNull LinearLayout genericWifiSetupProgressContainer,
                                       @NonNull TextView genericWifiSetupProgressText,
                                       @NonNull Guideline heroImageSeperationGuideline) {
        this.rootView = rootView;
        this.backgroundImage = backgroundImage;
        this.deviceImage = deviceImage;
        this.genericWifiSetupButtonContainer = genericWifiSetupButtonContainer;
        this.genericWifiSetupButtonNeutral = genericWifiSetupButtonNeutral;
        this.genericWifiSetupButtonPositive = genericWifiSetupButtonPositive;
        this.genericWifiSetupContent = genericWifiSetupContent;
        this.genericWifiSetupHero = genericWifiSetupHero;
        this.genericWifiSetupProgressContainer = genericWifiSetupProgressContainer;
        this.genericWifiSetupProgressText = genericWifiSetupProgressText;
        this.heroImageSeperationGuideline = heroImageSeperationGuideline;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewGenericWifiSetupBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and leaves the root unattached, so XML layout params are not
        // resolved against a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewGenericWifiSetupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                      boolean attachToParent) {
        // attachToRoot is false so parent only provides layout params. Attaching, if asked,
        // happens below before bind runs.
        View root = inflater.inflate(R.layout.view_generic_wifi_setup, parent, false);
        // With attachToParent true the parent must be non-null, otherwise addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewGenericWifiSetupBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its id in id before searching. A null result breaks out of the block
        // with that id intact, so later lookups are skipped. For example, if the content switcher
        // is missing, the two images and three button views are found, and the error names
        // generic_wifi_setup_content.
        missingId: {
            id = R.id.backgroundImage;
            // findChildViewById returns null when no descendant has the id. A view that has the id
            // but the wrong class fails the assignment with a ClassCastException instead.
            ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
            if (backgroundImage == null) {
                break missingId;
            }

            id = R.id.deviceImage;
            ImageView deviceImage = ViewBindings.findChildViewById(rootView, id);
            if (deviceImage == null) {
                break missingId;
            }

            id = R.id.generic_wifi_setup_button_container;
            LinearLayout genericWifiSetupButtonContainer = ViewBindings.findChildViewById(rootView, id);
            if (genericWifiSetupButtonContainer == null) {
                break missingId;
            }

            id = R.id.generic_wifi_setup_button_neutral;
            TextView genericWifiSetupButtonNeutral = ViewBindings.findChildViewById(rootView, id);
            if (genericWifiSetupButtonNeutral == null) {
                break missingId;
            }

            id = R.id.generic_wifi_setup_button_positive;
            TextView genericWifiSetupButtonPositive = ViewBindings.findChildViewById(rootView, id);
            if (genericWifiSetupButtonPositive == null) {
                break missingId;
            }

            id = R.id.generic_wifi_setup_content;
            TextSwitcher genericWifiSetupContent = ViewBindings.findChildViewById(rootView, id);
            if (genericWifiSetupContent == null) {
                break missingId;
            }

            id = R.id.generic_wifi_setup_hero;
            ViewSwitcher genericWifiSetupHero = ViewBindings.findChildViewById(rootView, id);
            if (genericWifiSetupHero == null) {
                break missingId;
            }

            id = R.id.generic_wifi_setup_progress_container;
            LinearLayout genericWifiSetupProgressContainer = ViewBindings.findChildViewById(rootView, id);
            if (genericWifiSetupProgressContainer == null) {
                break missingId;
            }

            id = R.id.generic_wifi_setup_progress_text;
            TextView genericWifiSetupProgressText = ViewBindings.findChildViewById(rootView, id);
            if (genericWifiSetupProgressText == null) {
                break missingId;
            }

            id = R.id.hero_image_seperation_guideline;
            Guideline heroImageSeperationGuideline = ViewBindings.findChildViewById(rootView, id);
            if (heroImageSeperationGuideline == null) {
                break missingId;
            }

            // The ConstraintLayout cast happens only after all ten lookups succeed. A root of any
            // other type therefore passes the lookups and then throws ClassCastException here.
            return new ViewGenericWifiSetupBinding((ConstraintLayout) rootView, backgroundImage,
                    deviceImage, genericWifiSetupButtonContainer, genericWifiSetupButtonNeutral,
                    genericWifiSetupButtonPositive, genericWifiSetupContent, genericWifiSetupHero,
                    genericWifiSetupProgressContainer, genericWifiSetupProgressText,
                    heroImageSeperationGuideline);
        }
        // Reached only through a break. getResourceName gives the package:type/entry form, such as
        // com.bradalia.luna:id/hero_image_seperation_guideline when only the guideline is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
