/*
 * Gives typed, non-null access to the gmv2_access_schedule layout: content text and icon, a
 * loading text and ProgressBar, a RecyclerView, a save TextView and an included header divider.
 * bind looks up each child by id and wraps the divider view in its own Gmv2HeaderDividerBinding,
 * so the divider is reached through a nested binding rather than as a plain View. Any missing
 * child makes bind throw naming that id, so every field is set once an instance exists. The root
 * is cast to CoordinatorLayout and stored both as rootView and as coordinatorLayout.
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

public final class Gmv2AccessScheduleBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final TextView accessScheduleContent;

  @NonNull
  public final ImageView accessScheduleIcon;

  /**
   * The same object as rootView, because bind passes the one cast root for both parameters.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  /**
   * A nested binding, not a View: the view found under the headerDivider id is passed to
   * Gmv2HeaderDividerBinding.bind, which stores that one view as both its root and its
   * headerDivider.
   */
  @NonNull
  public final Gmv2HeaderDividerBinding headerDivider;

  @NonNull
  public final TextView loadingAccessScheduleText;

  @NonNull
  public final ProgressBar loadingAccessScheduleView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView saveButton;

  public Gmv2AccessScheduleBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView accessScheduleContent, @NonNull ImageView accessScheduleIcon,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull Gmv2HeaderDividerBinding headerDivider,
      @NonNull TextView loadingAccessScheduleText, @NonNull ProgressBar loadingAccessScheduleView,
      @NonNull RecyclerView recyclerView, @NonNull TextView saveButton) {
    this.rootView = rootView;
    this.accessScheduleContent = accessScheduleContent;
    this.accessScheduleIcon = accessScheduleIcon;
    this.coordinatorLayout = coordinatorLayout;
    this.headerDivider = headerDivider;
    this.loadingAccessScheduleText = loadingAccessScheduleText;
    this.loadingAccessScheduleView = loadingAccessScheduleView;
    this.recyclerView = recyclerView;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Gmv2AccessScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Gmv2AccessScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.gmv2_access_schedule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Gmv2AccessScheduleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.access_schedule_content;
      TextView accessScheduleContent = ViewBindings.findChildViewById(rootView, id);
      if (accessScheduleContent == null) {
        break missingId;
      }

      id = R.id.access_schedule_icon;
      ImageView accessScheduleIcon = ViewBindings.findChildViewById(rootView, id);
      if (accessScheduleIcon == null) {
        break missingId;
      }

      // The cast sits after the first two lookups, so a wrong root type is reported as a missing
      // id if one of those fails, and as ClassCastException otherwise.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.headerDivider;
      // Looked up as a plain View because the nested binding supplies the typing. The null check
      // comes first so a missing divider gives the usual missing-id message; after it, the nested
      // bind cannot throw, since it fails only on null.
      View headerDivider = ViewBindings.findChildViewById(rootView, id);
      if (headerDivider == null) {
        break missingId;
      }
      // Wraps the found divider view; the nested binding holds that same view, not a copy.
      Gmv2HeaderDividerBinding binding_headerDivider = Gmv2HeaderDividerBinding.bind(headerDivider);

      id = R.id.loading_access_schedule_text;
      TextView loadingAccessScheduleText = ViewBindings.findChildViewById(rootView, id);
      if (loadingAccessScheduleText == null) {
        break missingId;
      }

      id = R.id.loading_access_schedule_view;
      ProgressBar loadingAccessScheduleView = ViewBindings.findChildViewById(rootView, id);
      if (loadingAccessScheduleView == null) {
        break missingId;
      }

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

      // rootView is cast again here, yielding the same object as coordinatorLayout.
      return new Gmv2AccessScheduleBinding((CoordinatorLayout) rootView, accessScheduleContent,
          accessScheduleIcon, coordinatorLayout, binding_headerDivider, loadingAccessScheduleText,
          loadingAccessScheduleView, recyclerView, saveButton);
    }
    // Reached only through a break, with id holding the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
