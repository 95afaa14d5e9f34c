/*
 * Binds the activity_chime_settings layout to typed fields. inflate creates the tree and passes it
 * to bind, which resolves nine required children in a fixed order and hands them, with the root,
 * to the constructor. The CoordinatorLayout root is stored twice, as rootView and as coordinatorA,
 * so both fields refer to the same object. The delete text, the two LED switches and the
 * RippleTitleValueView rows are reached through the public final fields.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.commons.widgets.RippleTitleValueView;

public final class ActivityChimeSettingsBinding implements ViewBinding {
    @NonNull
    public final CoordinatorLayout rootView;

    @NonNull
    public final TextView chimeSettingsDelete;

    @NonNull
    public final RippleTitleValueView chimeSettingsDoorbellConnection;

    @NonNull
    public final Switch chimeSettingsLedButtonpush;

    @NonNull
    public final Switch chimeSettingsLedMotion;

    @NonNull
    public final RippleTitleValueView chimeSettingsName;

    @NonNull
    public final RippleTitleValueView chimeSettingsSerial;

    @NonNull
    public final RippleTitleValueView chimeSettingsSoundsButtonpush;

    @NonNull
    public final RippleTitleValueView chimeSettingsSoundsMotion;

    @NonNull
    public final RippleTitleValueView chimeSettingsVolume;

    @NonNull
    public final CoordinatorLayout coordinatorA;

    /**
     * Stores each view as given without checks; bind is the path that ensures they were all found
     * under one root.
     */
    public ActivityChimeSettingsBinding(@NonNull CoordinatorLayout rootView,
            @NonNull TextView chimeSettingsDelete,
            @NonNull RippleTitleValueView chimeSettingsDoorbellConnection,
            @NonNull Switch chimeSettingsLedButtonpush, @NonNull Switch chimeSettingsLedMotion,
            @NonNull RippleTitleValueView chimeSettingsName,
            @NonNull RippleTitleValueView chimeSettingsSerial,
            @NonNull RippleTitleValueView chimeSettingsSoundsButtonpush,
            @NonNull RippleTitleValueView chimeSettingsSoundsMotion,
            @NonNull RippleTitleValueView chimeSettingsVolume,
            @NonNull CoordinatorLayout coordinatorA) {
        this.rootView = rootView;
        this.chimeSettingsDelete = chimeSettingsDelete;
        this.chimeSettingsDoorbellConnection = chimeSettingsDoorbellConnection;
        this.chimeSettingsLedButtonpush = chimeSettingsLedButtonpush;
        this.chimeSettingsLedMotion = chimeSettingsLedMotion;
        this.chimeSettingsName = chimeSettingsName;
        this.chimeSettingsSerial = chimeSettingsSerial;
        this.chimeSettingsSoundsButtonpush = chimeSettingsSoundsButtonpush;
        this.chimeSettingsSoundsMotion = chimeSettingsSoundsMotion;
        this.chimeSettingsVolume = chimeSettingsVolume;
        this.coordinatorA = coordinatorA;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        // Returns the same CoordinatorLayout that coordinatorA holds.
        return rootView;
    }

    @NonNull
    public static ActivityChimeSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand with no parent and no attach, so the root gets no parent-derived layout
        // parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityChimeSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is passed as false even when attaching: the parent only supplies layout
        // parameters, and the explicit addView below does the attaching, so a null parent with
        // attachToParent true fails there.
        View root = inflater.inflate(R.layout.activity_chime_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityChimeSettingsBinding bind(@NonNull View rootView) {
        // Holds the ID being looked up; each step assigns it before searching, so a break leaves
        // the failing ID here for the exception message.
        int id;
        // Breaking out of this labelled block is the only way to reach the throw below; if every
        // lookup succeeds, the method returns from inside it.
        missingId: {
            // Lookups run in this order, so when several views are missing only the first one is
            // reported, starting with chime_settings_delete.
            id = R.id.chime_settings_delete;
            TextView chimeSettingsDelete = ViewBindings.findChildViewById(rootView, id);
            if (chimeSettingsDelete == null) {
                break missingId;
            }

            id = R.id.chime_settings_doorbell_connection;
            RippleTitleValueView chimeSettingsDoorbellConnection = ViewBindings.findChildViewById(rootView, id);
            if (chimeSettingsDoorbellConnection == null) {
                break missingId;
            }

            id = R.id.chime_settings_led_buttonpush;
            Switch chimeSettingsLedButtonpush = ViewBindings.findChildViewById(rootView, id);
            if (chimeSettingsLedButtonpush == null) {
                break missingId;
            }

            id = R.id.chime_settings_led_motion;
            Switch chimeSettingsLedMotion = ViewBindings.findChildViewById(rootView, id);
            if (chimeSettingsLedMotion == null) {
                break missingId;
            }

            id = R.id.chime_settings_name;
            RippleTitleValueView chimeSettingsName = ViewBindings.findChildViewById(rootView, id);
            if (chimeSettingsName == null) {
                break missingId;
            }

            id = R.id.chime_settings_serial;
            RippleTitleValueView chimeSettingsSerial = ViewBindings.findChildViewById(rootView, id);
            if (chimeSettingsSerial == null) {
                break missingId;
            }

            id = R.id.chime_settings_sounds_buttonpush;
            RippleTitleValueView chimeSettingsSoundsButtonpush = ViewBindings.findChildViewById(rootView, id);
            if (chimeSettingsSoundsButtonpush == null) {
                break missingId;
            }

            id = R.id.chime_settings_sounds_motion;
            RippleTitleValueView chimeSettingsSoundsMotion = ViewBindings.findChildViewById(rootView, id);
            if (chimeSettingsSoundsMotion == null) {
                break missingId;
            }

            id = R.id.chime_settings_volume;
            RippleTitleValueView chimeSettingsVolume = ViewBindings.findChildViewById(rootView, id);
            if (chimeSettingsVolume == null) {
                break missingId;
            }

            // The coordinator is the root itself rather than a child, so it is cast instead of
            // searched for and cannot take the missing-view path; a root of another type throws
            // ClassCastException.
            CoordinatorLayout coordinatorA = (CoordinatorLayout) rootView;

            return new ActivityChimeSettingsBinding((CoordinatorLayout) rootView,
                    chimeSettingsDelete, chimeSettingsDoorbellConnection, chimeSettingsLedButtonpush,
                    chimeSettingsLedMotion, chimeSettingsName, chimeSettingsSerial,
                    chimeSettingsSoundsButtonpush, chimeSettingsSoundsMotion, chimeSettingsVolume,
                    coordinatorA);
        }
        // getResourceName turns the numeric ID into its package:type/entry form, so the message
        // names the view, e.g. ending in id/chime_settings_volume if only the volume row is
        // absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
