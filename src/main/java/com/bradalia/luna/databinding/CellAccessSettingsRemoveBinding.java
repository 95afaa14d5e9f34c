/*
 * Binds a layout whose root is a FrameLayout with no required children. bind therefore does no ID
 * lookups: it casts the given view and stores that one object in both fields. The inflate
 * overloads inflate the layout, optionally attach it to a parent, and hand the root to bind.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bradalia.luna.R;

/**
 * A view binding for the {@code cell_access_settings_remove} layout.
 */
public final class CellAccessSettingsRemoveBinding implements ViewBinding {
    @NonNull
    public final FrameLayout root;

    /**
     * Always the very same object as root, because bind passes the one cast view for both
     * constructor arguments.
     */
    @NonNull
    public final FrameLayout cellAccessSettingsRemove;

    public CellAccessSettingsRemoveBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout cellAccessSettingsRemove) {
        this.root = rootView;
        this.cellAccessSettingsRemove = cellAccessSettingsRemove;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static CellAccessSettingsRemoveBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CellAccessSettingsRemoveBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is kept false so the inflater returns the new FrameLayout itself; parent,
        // when given, only supplies suitable layout params until addView runs.
        View root = inflater.inflate(R.layout.cell_access_settings_remove, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CellAccessSettingsRemoveBinding bind(@NonNull View rootView) {
        // Rejects a null view up front with a NullPointerException whose message is "rootView", so
        // no binding is ever built around null.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Any root that is not a FrameLayout fails here with ClassCastException.
        FrameLayout cellAccessSettingsRemove = (FrameLayout) rootView;
        return new CellAccessSettingsRemoveBinding(cellAccessSettingsRemove, cellAccessSettingsRemove);
    }
}
