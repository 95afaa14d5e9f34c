/*
 * Wraps the activity_camera_event_detail layout in a ViewBinding. Both inflate overloads build the
 * view tree and pass it to bind. bind looks up the required action bar and motion frame by ID and
 * stores them in final fields. getRoot hands back the LinearLayout root. Every instance made
 * through inflate or bind therefore comes from a tree in which both views were found.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityCameraEventDetailBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ActionbarLightBinding actionbar;

    @NonNull
    public final FrameLayout motionFrame;

    public ActivityCameraEventDetailBinding(@NonNull LinearLayout rootView,
            @NonNull ActionbarLightBinding actionbar, @NonNull FrameLayout motionFrame) {
        this.rootView = rootView;
        this.actionbar = actionbar;
        this.motionFrame = motionFrame;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCameraEventDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCameraEventDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false even when attaching, so the parent only supplies layout parameters
        // and the addView below does the attaching; attachToParent true therefore needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.activity_camera_event_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCameraEventDetailBinding bind(@NonNull View rootView) {
        int id;
        // id is assigned before each lookup, so a break leaves the first missing ID here, e.g.
        // R.id.motion_frame when the action bar was found but the frame was not.
        missingId: {
            id = R.id.actionbar;
            View actionbar = ViewBindings.findChildViewById(rootView, id);
            if (actionbar == null) {
                break missingId;
            }
            ActionbarLightBinding binding_actionbar = ActionbarLightBinding.bind(actionbar);

            id = R.id.motion_frame;
            FrameLayout motionFrame = ViewBindings.findChildViewById(rootView, id);
            if (motionFrame == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout's top view is not a LinearLayout.
            return new ActivityCameraEventDetailBinding((LinearLayout) rootView, binding_actionbar,
                    motionFrame);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
