/*
 * Holds typed references to the views of the orchestra enrollment layout, so callers reach each
 * view without doing their own lookups. Both inflate overloads end in bind, and callers can also
 * pass an already inflated tree to bind directly. bind resolves every required child id in a fixed
 * order and builds the instance only after all of them are found. If a child is missing, bind
 * stops at that id and throws a NullPointerException that names it, so a partly filled binding is
 * never returned. bind passes the same CoordinatorLayout for both rootView and
 * orchestraEnrollmentRoot.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.OrchestraToolbar;

public final class ActivityOrchestraEnrollmentBinding implements ViewBinding {
    /**
     * Outermost view of the inflated tree and the value getRoot returns; the cast in bind fixes
     * its type.
     */
    @NonNull
    public final CoordinatorLayout rootView;

    /**
     * Looked up as a descendant of the root by R.id.drawer_layout, because the root of this layout
     * is a CoordinatorLayout rather than the drawer.
     */
    @NonNull
    public final DrawerLayout drawerLayout;

    @NonNull
    public final LinearLayout optinFeaturesLayout;

    @NonNull
    public final Button orchestraEnrollmentButton;

    @NonNull
    public final ConstraintLayout orchestraEnrollmentContentView;

    @NonNull
    public final ContentLoadingProgressBar orchestraEnrollmentProgressbar;

    /**
     * When bind builds the instance, this is the same object as rootView, so a change made through
     * either field affects one view.
     */
    @NonNull
    public final CoordinatorLayout orchestraEnrollmentRoot;

    @NonNull
    public final OrchestraToolbar orchestraEnrollmentToolbar;

    @NonNull
    public final TextView orchestraOptinDescription;

    @NonNull
    public final ImageView orchestraOptinHero;

    @NonNull
    public final TextView orchestraOptinInstructions;

    /**
     * Stores the views as given and checks none of them; only bind guarantees that each one was
     * actually found.
     */
    public ActivityOrchestraEnrollmentBinding(@NonNull CoordinatorLayout rootView,
            @NonNull DrawerLayout drawerLayout, @NonNull LinearLayout optinFeaturesLayout,
            @NonNull Button orchestraEnrollmentButton,
            @NonNull ConstraintLayout orchestraEnrollmentContentView,
            @NonNull ContentLoadingProgressBar orchestraEnrollmentProgressbar,
            @NonNull CoordinatorLayout orchestraEnrollmentRoot,
            @NonNull OrchestraToolbar orchestraEnrollmentToolbar,
            @NonNull TextView orchestraOptinDescription, @NonNull ImageView orchestraOptinHero,
            @NonNull TextView orchestraOptinInstructions) {
        this.rootView = rootView;
        this.drawerLayout = drawerLayout;
        this.optinFeaturesLayout = optinFeaturesLayout;
        this.orchestraEnrollmentButton = orchestraEnrollmentButton;
        this.orchestraEnrollmentContentView = orchestraEnrollmentContentView;
        this.orchestraEnrollmentProgressbar = orchestraEnrollmentProgressbar;
        this.orchestraEnrollmentRoot = orchestraEnrollmentRoot;
        this.orchestraEnrollmentToolbar = orchestraEnrollmentToolbar;
        this.orchestraOptinDescription = orchestraOptinDescription;
        this.orchestraOptinHero = orchestraOptinHero;
        this.orchestraOptinInstructions = orchestraOptinInstructions;
    }

    /**
     * Narrows the View return type of the ViewBinding interface to the CoordinatorLayout root.
     */
    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityOrchestraEnrollmentBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root gets no container layout params and stays
        // unattached until the caller adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityOrchestraEnrollmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes false for attachment even when a parent is given: the parent only supplies layout
        // params here, and attaching is done below so that the returned root is the inflated view,
        // not the parent.
        View root = inflater.inflate(R.layout.activity_orchestra_enrollment, parent, false);
        // When attachToParent is true the parent must be non-null, otherwise addView is called on
        // null and throws a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // A missing child surfaces here as the exception from bind, after the root may already
        // have been added to the parent.
        return bind(root);
    }

    /**
     * Expects rootView to be the CoordinatorLayout root of this layout. A root of another type
     * fails with a ClassCastException, but only after the first five lookups succeed, because the
     * cast comes after them.
     */
    @NonNull
    public static ActivityOrchestraEnrollmentBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.drawer_layout;
            // findChildViewById searches the children of rootView and skips rootView itself. A
            // view with a matching id but a different class fails this cast instead of returning
            // null.
            DrawerLayout drawerLayout = (DrawerLayout) ViewBindings.findChildViewById(rootView, id);
            if (drawerLayout == null) {
                break missingId;
            }

            id = R.id.optin_features_layout;
            LinearLayout optinFeaturesLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (optinFeaturesLayout == null) {
                break missingId;
            }

            id = R.id.orchestra_enrollment_button;
            Button orchestraEnrollmentButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (orchestraEnrollmentButton == null) {
                break missingId;
            }

            id = R.id.orchestra_enrollment_content_view;
            ConstraintLayout orchestraEnrollmentContentView =
                    (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (orchestraEnrollmentContentView == null) {
                break missingId;
            }

            // Example: if the first four views exist but the progress bar does not, id still holds
            // R.id.orchestra_enrollment_progressbar at the break, and the message names that
            // resource.
            id = R.id.orchestra_enrollment_progressbar;
            ContentLoadingProgressBar orchestraEnrollmentProgressbar =
                    (ContentLoadingProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (orchestraEnrollmentProgressbar == null) {
                break missingId;
            }

            // The root needs no lookup because it is the view passed in; it is cast again for the
            // rootView argument below.
            CoordinatorLayout orchestraEnrollmentRoot = (CoordinatorLayout) rootView;

            id = R.id.orchestra_enrollment_toolbar;
            OrchestraToolbar orchestraEnrollmentToolbar =
                    (OrchestraToolbar) ViewBindings.findChildViewById(rootView, id);
            if (orchestraEnrollmentToolbar == null) {
                break missingId;
            }

            id = R.id.orchestra_optin_description;
            TextView orchestraOptinDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (orchestraOptinDescription == null) {
                break missingId;
            }

            id = R.id.orchestra_optin_hero;
            ImageView orchestraOptinHero = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (orchestraOptinHero == null) {
                break missingId;
            }

            id = R.id.orchestra_optin_instructions;
            TextView orchestraOptinInstructions = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (orchestraOptinInstructions == null) {
                break missingId;
            }

            // Reached only when all nine child lookups returned non-null.
            return new ActivityOrchestraEnrollmentBinding((CoordinatorLayout) rootView, drawerLayout,
                    optinFeaturesLayout, orchestraEnrollmentButton, orchestraEnrollmentContentView,
                    orchestraEnrollmentProgressbar, orchestraEnrollmentRoot,
                    orchestraEnrollmentToolbar, orchestraOptinDescription, orchestraOptinHero,
                    orchestraOptinInstructions);
        }
        // Turns the numeric id into its full resource name, in the form package:id/name, so the
        // message points at the layout entry.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing here instead of returning null means callers of bind and inflate never receive
        // a binding with absent views.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
