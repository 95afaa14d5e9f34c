/*
 * Wraps the activity_message_box layout, with a CoordinatorLayout root, as typed final fields:
 * text views, a divider, a progress bar, a RecyclerView, a SwipeRefreshLayout, a load-end
 * container and an included light action bar. inflate builds the tree and hands it to bind. bind
 * resolves each child by id, binds the action bar with ActionbarLightBinding, and constructs the
 * object. Any absent child aborts with an exception naming it, so a returned instance has every
 * field set.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityMessageBoxBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final TextView clearUnreadMessageBox;

  /**
   * Same object as rootView, taken from the root inside bind.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  /**
   * Typed as a plain View, so any widget class declared with this id satisfies the lookup.
   */
  @NonNull
  public final View divider;

  /**
   * A nested binding over the included action bar; its children are found through it, not by ids
   * on this root.
   */
  @NonNull
  public final ActionbarLightBinding headerActionBar;

  @NonNull
  public final TextView loadEndText;

  @NonNull
  public final ConstraintLayout loadMoreLoadEndView;

  @NonNull
  public final ProgressBar messageProcess;

  @NonNull
  public final RecyclerView messageRecycleView;

  @NonNull
  public final SwipeRefreshLayout messageSwipeRefreshLayout;

  public ActivityMessageBoxBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView clearUnreadMessageBox, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull View divider, @NonNull ActionbarLightBinding headerActionBar,
      @NonNull TextView loadEndText, @NonNull ConstraintLayout loadMoreLoadEndView,
      @NonNull ProgressBar messageProcess, @NonNull RecyclerView messageRecycleView,
      @NonNull SwipeRefreshLayout messageSwipeRefreshLayout) {
    this.rootView = rootView;
    this.clearUnreadMessageBox = clearUnreadMessageBox;
    this.coordinatorLayout = coordinatorLayout;
    this.divider = divider;
    this.headerActionBar = headerActionBar;
    this.loadEndText = loadEndText;
    this.loadMoreLoadEndView = loadMoreLoadEndView;
    this.messageProcess = messageProcess;
    this.messageRecycleView = messageRecycleView;
    this.messageSwipeRefreshLayout = messageSwipeRefreshLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMessageBoxBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMessageBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is forced off here and done by addView below, so a true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_message_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMessageBoxBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup so a break leaves it naming the missing view. Checks run in
    // alphabetical order of id name, which decides which id is reported when several are missing.
    missingId: {
      id = R.id.clear_unread_message_box;
      TextView clearUnreadMessageBox = ViewBindings.findChildViewById(rootView, id);
      if (clearUnreadMessageBox == null) {
        break missingId;
      }

      // The root cast runs only after the first lookup succeeds. A root lacking
      // clear_unread_message_box therefore reports that id even if the root is not a
      // CoordinatorLayout; otherwise a wrong root type throws a ClassCastException here.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.header_action_bar;
      View headerActionBar = ViewBindings.findChildViewById(rootView, id);
      if (headerActionBar == null) {
        break missingId;
      }
      // The included view is validated by ActionbarLightBinding.bind, which throws on its own if
      // one of the action bar's children is missing.
      ActionbarLightBinding binding_headerActionBar = ActionbarLightBinding.bind(headerActionBar);

      id = R.id.load_end_text;
      TextView loadEndText = ViewBindings.findChildViewById(rootView, id);
      if (loadEndText == null) {
        break missingId;
      }

      id = R.id.load_more_load_end_view;
      ConstraintLayout loadMoreLoadEndView = ViewBindings.findChildViewById(rootView, id);
      if (loadMoreLoadEndView == null) {
        break missingId;
      }

      id = R.id.message_process;
      ProgressBar messageProcess = ViewBindings.findChildViewById(rootView, id);
      if (messageProcess == null) {
        break missingId;
      }

      id = R.id.message_recycle_view;
      RecyclerView messageRecycleView = ViewBindings.findChildViewById(rootView, id);
      if (messageRecycleView == null) {
        break missingId;
      }

      id = R.id.message_swipe_refresh_layout;
      SwipeRefreshLayout messageSwipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (messageSwipeRefreshLayout == null) {
        break missingId;
      }

      // The root is cast again for rootView, so rootView and coordinatorLayout end up as the same
      // object.
      return new ActivityMessageBoxBinding((CoordinatorLayout) rootView, clearUnreadMessageBox,
          coordinatorLayout, divider, binding_headerActionBar, loadEndText, loadMoreLoadEndView,
          messageProcess, messageRecycleView, messageSwipeRefreshLayout);
    }
    // Example: if only the RecyclerView is absent, id here is R.id.message_recycle_view, and the
    // message ends with its package:id/message_recycle_view name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
