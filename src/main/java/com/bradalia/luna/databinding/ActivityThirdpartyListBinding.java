/*
 * Links the activity_thirdparty_list layout to typed fields: a coordinator root, a light action
 * bar held as its own binding, a swipe-to-refresh container, the list recycler and a top view. The
 * inflate overloads lead to bind, which checks each child in turn and throws on the first absent
 * one, so a returned binding is complete.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityThirdpartyListBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * Same object as rootView, held under a second name; bind fills it by casting the root, not by
   * searching.
   */
  @NonNull
  public final CoordinatorLayout coordinatorF;

  @NonNull
  public final ActionbarLightBinding headerActionBar;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView thirdpartyListRecycler;

  @NonNull
  public final View viewtop;

  public ActivityThirdpartyListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorF, @NonNull ActionbarLightBinding headerActionBar,
      @NonNull SwipeRefreshLayout refreshLayout, @NonNull RecyclerView thirdpartyListRecycler,
      @NonNull View viewtop) {
    this.rootView = rootView;
    this.coordinatorF = coordinatorF;
    this.headerActionBar = headerActionBar;
    this.refreshLayout = refreshLayout;
    this.thirdpartyListRecycler = thirdpartyListRecycler;
    this.viewtop = viewtop;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityThirdpartyListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityThirdpartyListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. The addView below is the sole attach step, and it
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_thirdparty_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityThirdpartyListBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      // The root is cast before id is ever set, because findChildViewById never checks the root
      // itself. A root that is not a CoordinatorLayout fails here with ClassCastException, not
      // with the missing-view error.
      CoordinatorLayout coordinatorF = (CoordinatorLayout) rootView;

      id = R.id.header_action_bar;
      View headerActionBar = ViewBindings.findChildViewById(rootView, id);
      if (headerActionBar == null) {
        break missingId;
      }
      // The found view is wrapped so that callers reach the action bar's inner views through
      // ActionbarLightBinding.
      ActionbarLightBinding binding_headerActionBar = ActionbarLightBinding.bind(headerActionBar);

      id = R.id.refresh_layout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.thirdparty_list_recycler;
      RecyclerView thirdpartyListRecycler = ViewBindings.findChildViewById(rootView, id);
      if (thirdpartyListRecycler == null) {
        break missingId;
      }

      id = R.id.viewtop;
      View viewtop = ViewBindings.findChildViewById(rootView, id);
      if (viewtop == null) {
        break missingId;
      }

      return new ActivityThirdpartyListBinding((CoordinatorLayout) rootView, coordinatorF,
          binding_headerActionBar, refreshLayout, thirdpartyListRecycler, viewtop);
    }
    // id still holds the last id looked up. If refresh_layout was absent, for example, the message
    // ends in com.bradalia.luna:id/refresh_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
