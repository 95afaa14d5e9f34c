/*
 * Wraps the device-network row layout, giving typed access to its network name text and its remove
 * button. Both inflate overloads inflate the layout, optionally attach it, and pass the root to
 * bind. bind looks up both children and, if either is absent, throws with that id's resource name.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ViewDeviceNetworkBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final TextView networkName;

    @NonNull
    public final Button removeButton;

    public ViewDeviceNetworkBinding(@NonNull RelativeLayout rootView, @NonNull TextView networkName,
                                    @NonNull Button removeButton) {
        this.rootView = rootView;
        this.networkName = networkName;
        this.removeButton = removeButton;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewDeviceNetworkBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewDeviceNetworkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                   boolean attachToParent) {
        // Inflated unattached so parent only provides layout params. When attachToParent is true,
        // parent must be non-null for addView.
        View root = inflater.inflate(R.layout.view_device_network, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewDeviceNetworkBinding bind(@NonNull View rootView) {
        int id;
        // A break from this block skips construction and leaves id holding the lookup that failed.
        // For example, if networkName exists but removeButton does not, id is R.id.removeButton.
        missingId: {
            id = R.id.networkName;
            TextView networkName = ViewBindings.findChildViewById(rootView, id);
            if (networkName == null) {
                break missingId;
            }

            id = R.id.removeButton;
            Button removeButton = ViewBindings.findChildViewById(rootView, id);
            if (removeButton == null) {
                break missingId;
            }

            // The RelativeLayout cast runs after both lookups, so a root of another type throws
            // ClassCastException here even when both children exist.
            return new ViewDeviceNetworkBinding((RelativeLayout) rootView, networkName, removeButton);
        }
        // Reached only through a break above. The resulting message reads like
        // com.bradalia.luna:id/removeButton.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
