/*
 * Binds a cell layout whose LinearLayout root must contain one StoryView. Both inflate overloads
 * inflate the layout and pass the root to bind. bind either returns a binding with that StoryView
 * or throws a NullPointerException naming the missing ID. The labeled-block pattern is not used
 * here because only a single lookup is needed.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.main.house.activitylog.StoryView;

/**
 * A view binding for the {@code cell_activity_feed} layout.
 */
public final class CellActivityFeedBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final StoryView cellActivityFeedStoryview;

    public CellActivityFeedBinding(@NonNull LinearLayout rootView, @NonNull StoryView cellActivityFeedStoryview) {
        this.root = rootView;
        this.cellActivityFeedStoryview = cellActivityFeedStoryview;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static CellActivityFeedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CellActivityFeedBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the call yields the new LinearLayout rather than parent;
        // attaching, when requested, happens with addView below.
        View root = inflater.inflate(R.layout.cell_activity_feed, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CellActivityFeedBinding bind(@NonNull View rootView) {
        // With one required child the check is inline: a null lookup goes straight to the
        // exception. A view with this ID that is not a StoryView throws ClassCastException at this
        // assignment.
        int id = R.id.cell_activity_feed_storyview;
        StoryView cellActivityFeedStoryview = ViewBindings.findChildViewById(rootView, id);
        if (cellActivityFeedStoryview == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The cast throws ClassCastException if rootView is not a LinearLayout.
        return new CellActivityFeedBinding((LinearLayout) rootView, cellActivityFeedStoryview);
    }
}
