/*
 * Wraps the fragment_access_recycler layout in typed, final references to its root LinearLayout
 * and a single RecyclerView. Both inflate overloads end in bind, which finds the RecyclerView by
 * ID. It returns the binding, or throws a NullPointerException naming that ID if the view is
 * absent.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentAccessRecyclerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView accessListRecycler;

  public FragmentAccessRecyclerBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView accessListRecycler) {
    this.rootView = rootView;
    this.accessListRecycler = accessListRecycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccessRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccessRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root is returned and not the parent. addView attaches it
    // afterward when asked, and throws if parent is null in that case.
    View root = inflater.inflate(R.layout.fragment_access_recycler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccessRecyclerBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID for the error message.
    int id;
    // With one required child, a miss always leaves id as access_list_recycler, so that is the
    // only name the error can report.
    missingId: {
      id = R.id.access_list_recycler;
      RecyclerView accessListRecycler = ViewBindings.findChildViewById(rootView, id);
      if (accessListRecycler == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a LinearLayout.
      return new FragmentAccessRecyclerBinding((LinearLayout) rootView, accessListRecycler);
    }
    // Converts the numeric ID to its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
