/*
 * Binds the fragment_access_v2_detail layout the same way: inflate creates the views, bind finds
 * the six required children by id, and the constructor stores them in final fields. The root must
 * be a CoordinatorLayout; it is stored twice, as rootView and as coordinatorLayout. An absent
 * child makes bind throw a NullPointerException that names the first id that failed.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentAccessV2DetailBinding implements ViewBinding {
    @NonNull
    public final CoordinatorLayout rootView;

    @NonNull
    public final TextView accessDetailContent;

    @NonNull
    public final ImageView accessDetailIcon;

    /**
     * Same object as rootView, because bind passes the cast root for both.
     */
    @NonNull
    public final CoordinatorLayout coordinatorLayout;

    @NonNull
    public final TextView loadingAccessLevelText;

    @NonNull
    public final ProgressBar loadingAccessLevelView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView saveButton;

    /**
     * Stores the references without checking them; only bind guarantees they are real views.
     */
    public FragmentAccessV2DetailBinding(@NonNull CoordinatorLayout rootView,
            @NonNull TextView accessDetailContent, @NonNull ImageView accessDetailIcon,
            @NonNull CoordinatorLayout coordinatorLayout,
            @NonNull TextView loadingAccessLevelText,
            @NonNull ProgressBar loadingAccessLevelView, @NonNull RecyclerView recyclerView,
            @NonNull TextView saveButton) {
        this.rootView = rootView;
        this.accessDetailContent = accessDetailContent;
        this.accessDetailIcon = accessDetailIcon;
        this.coordinatorLayout = coordinatorLayout;
        this.loadingAccessLevelText = loadingAccessLevelText;
        this.loadingAccessLevelView = loadingAccessLevelView;
        this.recyclerView = recyclerView;
        this.saveButton = saveButton;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentAccessV2DetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentAccessV2DetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the return value is the layout root itself; any attaching
        // happens on the next line.
        View root = inflater.inflate(R.layout.fragment_access_v2_detail, parent, false);
        // Needs a non-null parent whenever this is true, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAccessV2DetailBinding bind(@NonNull View rootView) {
        // Stops at the first missing child view and reports its resource name.
        int id;
        // Each break skips the return and lands at the throw with id set to the lookup that
        // failed.
        missingId: {
            id = R.id.access_detail_content;
            TextView accessDetailContent = ViewBindings.findChildViewById(rootView, id);
            if (accessDetailContent == null) {
                break missingId;
            }

            id = R.id.access_detail_icon;
            ImageView accessDetailIcon = ViewBindings.findChildViewById(rootView, id);
            if (accessDetailIcon == null) {
                break missingId;
            }

            // Cast between the lookups, so a non-CoordinatorLayout root throws ClassCastException
            // only after both access_detail lookups succeed, and before the other four are
            // checked.
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

            id = R.id.loading_access_level_text;
            TextView loadingAccessLevelText = ViewBindings.findChildViewById(rootView, id);
            if (loadingAccessLevelText == null) {
                break missingId;
            }

            id = R.id.loading_access_level_view;
            ProgressBar loadingAccessLevelView = ViewBindings.findChildViewById(rootView, id);
            if (loadingAccessLevelView == null) {
                break missingId;
            }

            // These two ids are camelCase in the resources, so the error names them as
            // id/recyclerView and id/saveButton.
            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.saveButton;
            TextView saveButton = ViewBindings.findChildViewById(rootView, id);
            if (saveButton == null) {
                break missingId;
            }

            return new FragmentAccessV2DetailBinding((CoordinatorLayout) rootView,
                    accessDetailContent, accessDetailIcon, coordinatorLayout,
                    loadingAccessLevelText, loadingAccessLevelView, recyclerView, saveButton);
        }
        // Resolves the failed id to its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
