/*
 * Binds the activity_cooperation_platform layout, whose root is a DrawerLayout, to typed fields.
 * bind casts the root, then finds the header action bar, menu icon, container and text by ID in
 * that order. Any one of them missing stops the lookups and throws with its resource name. Both
 * inflate overloads route through bind.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityCooperationPlatformBinding implements ViewBinding {
    @NonNull
    public final DrawerLayout rootView;

    /**
     * Same object as rootView; bind takes it from the root cast rather than from a lookup.
     */
    @NonNull
    public final DrawerLayout drawerLayout;

    @NonNull
    public final ActionbarLightBinding headerActionBar;

    @NonNull
    public final ImageView iconMainMenu;

    @NonNull
    public final RelativeLayout rlCooperationContainer;

    @NonNull
    public final TextView textCooperationPlatform;

    public ActivityCooperationPlatformBinding(@NonNull DrawerLayout rootView,
            @NonNull DrawerLayout drawerLayout, @NonNull ActionbarLightBinding headerActionBar,
            @NonNull ImageView iconMainMenu, @NonNull RelativeLayout rlCooperationContainer,
            @NonNull TextView textCooperationPlatform) {
        this.rootView = rootView;
        this.drawerLayout = drawerLayout;
        this.headerActionBar = headerActionBar;
        this.iconMainMenu = iconMainMenu;
        this.rlCooperationContainer = rlCooperationContainer;
        this.textCooperationPlatform = textCooperationPlatform;
    }

    @Override
    @NonNull
    public DrawerLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCooperationPlatformBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCooperationPlatformBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the parent supply layout parameters while
        // the addView call does any attaching, so attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_cooperation_platform, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCooperationPlatformBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The cast comes before any lookup, so a root of the wrong type fails with
            // ClassCastException before any missing-view check.
            DrawerLayout drawerLayout = (DrawerLayout) rootView;

            id = R.id.header_action_bar;
            // Kept as a bare View and wrapped by ActionbarLightBinding.bind, so headerActionBar
            // exposes the included action bar's binding.
            View headerActionBar = ViewBindings.findChildViewById(rootView, id);
            if (headerActionBar == null) {
                break missingId;
            }
            ActionbarLightBinding binding_headerActionBar = ActionbarLightBinding.bind(headerActionBar);

            // Each id assignment precedes its lookup, so a break reports exactly the view that was
            // not found, e.g. icon_main_menu when the header was found but the icon was not.
            id = R.id.icon_main_menu;
            ImageView iconMainMenu = ViewBindings.findChildViewById(rootView, id);
            if (iconMainMenu == null) {
                break missingId;
            }

            id = R.id.rl_cooperation_container;
            RelativeLayout rlCooperationContainer = ViewBindings.findChildViewById(rootView, id);
            if (rlCooperationContainer == null) {
                break missingId;
            }

            id = R.id.text_cooperation_platform;
            TextView textCooperationPlatform = ViewBindings.findChildViewById(rootView, id);
            if (textCooperationPlatform == null) {
                break missingId;
            }

            return new ActivityCooperationPlatformBinding((DrawerLayout) rootView, drawerLayout,
                    binding_headerActionBar, iconMainMenu, rlCooperationContainer, textCooperationPlatform);
        }
        // The message ends with the name of the failing ID, resolved through the root's Resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
