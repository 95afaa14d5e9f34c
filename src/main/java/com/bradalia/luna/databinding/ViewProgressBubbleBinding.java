/*
 * Holds only the container that the progress-bubble layout is inflated into. The layout declares
 * no views with ids that this binding references.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.bradalia.luna.R;

import java.util.Objects;

public final class ViewProgressBubbleBinding implements ViewBinding {
    @NonNull
    public final View rootView;

    public ViewProgressBubbleBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewProgressBubbleBinding inflate(@NonNull LayoutInflater inflater,
                                                    @NonNull ViewGroup parent) {
        Objects.requireNonNull(parent, "parent");
        // Attaches the layout's views to parent, then binds to parent itself, so getRoot returns
        // the caller's container.
        inflater.inflate(R.layout.view_progress_bubble, parent);
        return bind(parent);
    }

    @NonNull
    public static ViewProgressBubbleBinding bind(@NonNull View rootView) {
        // With no child lookups, a null rootView is the only failure case, and it throws with the
        // message rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new ViewProgressBubbleBinding(rootView);
    }
}
