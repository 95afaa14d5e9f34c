/*
 * Builds a binding for a settings cell whose ConstraintLayout root holds six divider views and
 * eleven TextViews, each required. The inflate overloads inflate the layout, attach it to a parent
 * only on request, and pass the root to bind. bind looks up the seventeen children one after
 * another in a fixed order and stops at the first one that is absent. It then throws a
 * NullPointerException naming that ID, so a constructed binding always holds non-null views. The
 * constructor only stores references, so the binding shares its views with the inflated tree
 * rather than owning copies.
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
 * A view binding for the {@code cell_acm_lock_settings} layout.
 */
public final class CellAcmLockSettingsBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    /**
     * The six divider fields are held as plain View, so callers get only the generic View API on
     * them unless they cast.
     */
    @NonNull
    public final View accessControlAccessLevelDivider;

    @NonNull
    public final View accessControlContactlessDivider;

    @NonNull
    public final View accessControlEntrycodeDivider;

    @NonNull
    public final View accessControlFingerprintDivider;

    @NonNull
    public final View accessControlLockNameDivider;

    @NonNull
    public final View accessControlScheduleDivider;

    /**
     * The eleven TextView fields follow; each is resolved in bind with a checked cast, so a view
     * with a matching ID but a different class fails with ClassCastException rather than the
     * missing-view error.
     */
    @NonNull
    public final TextView cellAccessControlAccessLevelLevelTextview;

    @NonNull
    public final TextView cellAccessControlAccessLevelTitle;

    @NonNull
    public final TextView cellAccessControlAccessScheduleTitle;

    @NonNull
    public final TextView cellAccessControlAccessScheduleValue;

    @NonNull
    public final TextView cellAccessControlCardTitle;

    @NonNull
    public final TextView cellAccessControlFingerprintTitle;

    @NonNull
    public final TextView cellAccessControlFingerprintValue;

    @NonNull
    public final TextView cellAccessControlLockName;

    @NonNull
    public final TextView cellAccessControlPinCodeTitle;

    @NonNull
    public final TextView cellAccessControlPinCodeValue;

    @NonNull
    public final TextView cellAccessControlRfidValue;

    /**
     * Parameters are positional and many share a type: all dividers are View and all text fields
     * are TextView. A swapped argument would still compile and silently bind the wrong view to a
     * field, so the order here must match the call in bind.
     */
    public CellAcmLockSettingsBinding(@NonNull ConstraintLayout rootView,
            @NonNull View accessControlAccessLevelDivider,
            @NonNull View accessControlContactlessDivider,
            @NonNull View accessControlEntrycodeDivider,
            @NonNull View accessControlFingerprintDivider,
            @NonNull View accessControlLockNameDivider,
            @NonNull View accessControlScheduleDivider,
            @NonNull TextView cellAccessControlAccessLevelLevelTextview,
            @NonNull TextView cellAccessControlAccessLevelTitle,
            @NonNull TextView cellAccessControlAccessScheduleTitle,
            @NonNull TextView cellAccessControlAccessScheduleValue,
            @NonNull TextView cellAccessControlCardTitle,
            @NonNull TextView cellAccessControlFingerprintTitle,
            @NonNull TextView cellAccessControlFingerprintValue,
            @NonNull TextView cellAccessControlLockName,
            @NonNull TextView cellAccessControlPinCodeTitle,
            @NonNull TextView cellAccessControlPinCodeValue,
            @NonNull TextView cellAccessControlRfidValue) {
        this.root = rootView;
        this.accessControlAccessLevelDivider = accessControlAccessLevelDivider;
        this.accessControlContactlessDivider = accessControlContactlessDivider;
        this.accessControlEntrycodeDivider = accessControlEntrycodeDivider;
        this.accessControlFingerprintDivider = accessControlFingerprintDivider;
        this.accessControlLockNameDivider = accessControlLockNameDivider;
        this.accessControlScheduleDivider = accessControlScheduleDivider;
        this.cellAccessControlAccessLevelLevelTextview = cellAccessControlAccessLevelLevelTextview;
        this.cellAccessControlAccessLevelTitle = cellAccessControlAccessLevelTitle;
        this.cellAccessControlAccessScheduleTitle = cellAccessControlAccessScheduleTitle;
        this.cellAccessControlAccessScheduleValue = cellAccessControlAccessScheduleValue;
        this.cellAccessControlCardTitle = cellAccessControlCardTitle;
        this.cellAccessControlFingerprintTitle = cellAccessControlFingerprintTitle;
        this.cellAccessControlFingerprintValue = cellAccessControlFingerprintValue;
        this.cellAccessControlLockName = cellAccessControlLockName;
        this.cellAccessControlPinCodeTitle = cellAccessControlPinCodeTitle;
        this.cellAccessControlPinCodeValue = cellAccessControlPinCodeValue;
        this.cellAccessControlRfidValue = cellAccessControlRfidValue;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static CellAcmLockSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToRoot is always false in the inflater call so it returns the inflated root rather
     * than parent; parent, when non-null, still lends layout params, and addView below attaches
     * only when asked.
     */
    @NonNull
    public static CellAcmLockSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.cell_acm_lock_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CellAcmLockSettingsBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so the code after the block can still read the ID of
        // the lookup that failed.
        int id;
        // Each lookup sets id first and breaks out of this block on null, skipping every later
        // lookup and the final return; control only falls past the block on a failure.
        missingId: {
            // Lookup order decides which ID is reported when several are absent: if both this
            // divider and the pin code value are missing, the message names this divider because
            // it is checked first.
            id = R.id.access_control_access_level_divider;
            View accessControlAccessLevelDivider = ViewBindings.findChildViewById(rootView, id);
            if (accessControlAccessLevelDivider == null) {
                break missingId;
            }

            id = R.id.access_control_contactless_divider;
            View accessControlContactlessDivider = ViewBindings.findChildViewById(rootView, id);
            if (accessControlContactlessDivider == null) {
                break missingId;
            }

            id = R.id.access_control_entrycode_divider;
            View accessControlEntrycodeDivider = ViewBindings.findChildViewById(rootView, id);
            if (accessControlEntrycodeDivider == null) {
                break missingId;
            }

            id = R.id.access_control_fingerprint_divider;
            View accessControlFingerprintDivider = ViewBindings.findChildViewById(rootView, id);
            if (accessControlFingerprintDivider == null) {
                break missingId;
            }

            id = R.id.access_control_lock_name_divider;
            View accessControlLockNameDivider = ViewBindings.findChildViewById(rootView, id);
            if (accessControlLockNameDivider == null) {
                break missingId;
            }

            id = R.id.access_control_schedule_divider;
            View accessControlScheduleDivider = ViewBindings.findChildViewById(rootView, id);
            if (accessControlScheduleDivider == null) {
                break missingId;
            }

            // From here on the results are TextViews; the generic lookup is cast at this
            // assignment, so a non-TextView carrying this ID throws ClassCastException here.
            id = R.id.cell_access_control_access_level_level_textview;
            TextView cellAccessControlAccessLevelLevelTextview = ViewBindings.findChildViewById(rootView, id);
            if (cellAccessControlAccessLevelLevelTextview == null) {
                break missingId;
            }

            id = R.id.cell_access_control_access_level_title;
            TextView cellAccessControlAccessLevelTitle = ViewBindings.findChildViewById(rootView, id);
            if (cellAccessControlAccessLevelTitle == null) {
                break missingId;
            }

            id = R.id.cell_access_control_access_schedule_title;
            TextView cellAccessControlAccessScheduleTitle = ViewBindings.findChildViewById(rootView, id);
            if (cellAccessControlAccessScheduleTitle == null) {
                break missingId;
            }

            id = R.id.cell_access_control_access_schedule_value;
            TextView cellAccessControlAccessScheduleValue = ViewBindings.findChildViewById(rootView, id);
            if (cellAccessControlAccessScheduleValue == null) {
                break missingId;
            }

            id = R.id.cell_access_control_card_title;
            TextView cellAccessControlCardTitle = ViewBindings.findChildViewById(rootView, id);
            if (cellAccessControlCardTitle == null) {
                break missingId;
            }

            id = R.id.cell_access_control_fingerprint_title;
            TextView cellAccessControlFingerprintTitle = ViewBindings.findChildViewById(rootView, id);
            if (cellAccessControlFingerprintTitle == null) {
                break missingId;
            }

            id = R.id.cell_access_control_fingerprint_value;
            TextView cellAccessControlFingerprintValue = ViewBindings.findChildViewById(rootView, id);
            if (cellAccessControlFingerprintValue == null) {
                break missingId;
            }

            // Lookups continue in the same fixed order; each later ID is only reached once every
            // earlier one has been found.
            id = R.id.cell_access_control_lock_name;
            TextView cellAccessControlLockName = ViewBindings.findChildViewById(rootView, id);
            if (cellAccessControlLockName == null) {
                break missingId;
            }

            id = R.id.cell_access_control_pin_code_title;
            TextView cellAccessControlPinCodeTitle = ViewBindings.findChildViewById(rootView, id);
            if (cellAccessControlPinCodeTitle == null) {
                break missingId;
            }

            id = R.id.cell_access_control_pin_code_value;
            TextView cellAccessControlPinCodeValue = ViewBindings.findChildViewById(rootView, id);
            if (cellAccessControlPinCodeValue == null) {
                break missingId;
            }

            // Last of the seventeen lookups; passing it means every required child exists.
            id = R.id.cell_access_control_rfid_value;
            TextView cellAccessControlRfidValue = ViewBindings.findChildViewById(rootView, id);
            if (cellAccessControlRfidValue == null) {
                break missingId;
            }

            // Arguments must keep the constructor's parameter order exactly; the cast of rootView
            // throws ClassCastException if the root is not a ConstraintLayout.
            return new CellAcmLockSettingsBinding((ConstraintLayout) rootView,
                    accessControlAccessLevelDivider,
                    accessControlContactlessDivider,
                    accessControlEntrycodeDivider,
                    accessControlFingerprintDivider,
                    accessControlLockNameDivider,
                    accessControlScheduleDivider,
                    cellAccessControlAccessLevelLevelTextview,
                    cellAccessControlAccessLevelTitle,
                    cellAccessControlAccessScheduleTitle,
                    cellAccessControlAccessScheduleValue,
                    cellAccessControlCardTitle,
                    cellAccessControlFingerprintTitle,
                    cellAccessControlFingerprintValue,
                    cellAccessControlLockName,
                    cellAccessControlPinCodeTitle,
                    cellAccessControlPinCodeValue,
                    cellAccessControlRfidValue);
        }
        // id still holds the ID whose lookup returned null. getResourceName turns it into the full
        // "package:type/entry" name, and throws Resources.NotFoundException instead if the ID has
        // no resource entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
