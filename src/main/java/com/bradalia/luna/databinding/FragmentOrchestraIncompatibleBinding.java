/*
 * Builds a typed holder for the orchestra incompatible layout, whose ScrollView root holds two
 * ImageViews and six TextViews looked up by id. The inflate overloads create the tree and delegate
 * to bind, and bind can also wrap a tree inflated elsewhere. Lookups run in a fixed order and stop
 * at the first child that is not found. That child is reported by resource name in a
 * NullPointerException, so no partly filled binding is returned.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

/**
 * Holds eight child references plus the root; callers read the public fields directly rather than
 * searching the tree again.
 */
public final class FragmentOrchestraIncompatibleBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final ImageView orihsIncompatibleIv1;

  @NonNull
  public final ImageView orihsIncompatibleIv2;

  @NonNull
  public final TextView orihsIncompatibleTv1;

  @NonNull
  public final TextView orihsIncompatibleTv2;

  @NonNull
  public final TextView orihsIncompatibleTv3;

  @NonNull
  public final TextView orihsIncompatibleTv4;

  @NonNull
  public final TextView orihsIncompatibleTv5;

  @NonNull
  public final TextView orihsIncompatibleTv6;

  public FragmentOrchestraIncompatibleBinding(@NonNull ScrollView rootView,
      @NonNull ImageView orihsIncompatibleIv1, @NonNull ImageView orihsIncompatibleIv2,
      @NonNull TextView orihsIncompatibleTv1, @NonNull TextView orihsIncompatibleTv2,
      @NonNull TextView orihsIncompatibleTv3, @NonNull TextView orihsIncompatibleTv4,
      @NonNull TextView orihsIncompatibleTv5, @NonNull TextView orihsIncompatibleTv6) {
    this.rootView = rootView;
    this.orihsIncompatibleIv1 = orihsIncompatibleIv1;
    this.orihsIncompatibleIv2 = orihsIncompatibleIv2;
    this.orihsIncompatibleTv1 = orihsIncompatibleTv1;
    this.orihsIncompatibleTv2 = orihsIncompatibleTv2;
    this.orihsIncompatibleTv3 = orihsIncompatibleTv3;
    this.orihsIncompatibleTv4 = orihsIncompatibleTv4;
    this.orihsIncompatibleTv5 = orihsIncompatibleTv5;
    this.orihsIncompatibleTv6 = orihsIncompatibleTv6;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOrchestraIncompatibleBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the returned root is detached and carries no container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOrchestraIncompatibleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater size the root for that container while still
    // returning the root itself, which is what bind expects.
    View root = inflater.inflate(R.layout.fragment_orchestra_incompatible, parent, false);
    if (attachToParent) {
      // Attaching is done here by hand, after inflation; this requires parent to be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOrchestraIncompatibleBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Each id assignment comes before its lookup, so when a search returns null and the block is
    // left, id holds exactly that view's id. For example, a layout lacking orihs_incompatible_tv4
    // passes five lookups and fails on the sixth.
    missingId: {
      id = R.id.orihs_incompatible_iv1;
      ImageView orihsIncompatibleIv1 = ViewBindings.findChildViewById(rootView, id);
      if (orihsIncompatibleIv1 == null) {
        break missingId;
      }

      id = R.id.orihs_incompatible_iv2;
      ImageView orihsIncompatibleIv2 = ViewBindings.findChildViewById(rootView, id);
      if (orihsIncompatibleIv2 == null) {
        break missingId;
      }

      id = R.id.orihs_incompatible_tv1;
      TextView orihsIncompatibleTv1 = ViewBindings.findChildViewById(rootView, id);
      if (orihsIncompatibleTv1 == null) {
        break missingId;
      }

      id = R.id.orihs_incompatible_tv2;
      TextView orihsIncompatibleTv2 = ViewBindings.findChildViewById(rootView, id);
      if (orihsIncompatibleTv2 == null) {
        break missingId;
      }

      id = R.id.orihs_incompatible_tv3;
      TextView orihsIncompatibleTv3 = ViewBindings.findChildViewById(rootView, id);
      if (orihsIncompatibleTv3 == null) {
        break missingId;
      }

      id = R.id.orihs_incompatible_tv4;
      TextView orihsIncompatibleTv4 = ViewBindings.findChildViewById(rootView, id);
      if (orihsIncompatibleTv4 == null) {
        break missingId;
      }

      id = R.id.orihs_incompatible_tv5;
      TextView orihsIncompatibleTv5 = ViewBindings.findChildViewById(rootView, id);
      if (orihsIncompatibleTv5 == null) {
        break missingId;
      }

      id = R.id.orihs_incompatible_tv6;
      TextView orihsIncompatibleTv6 = ViewBindings.findChildViewById(rootView, id);
      if (orihsIncompatibleTv6 == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed; the cast needs the top view to be a
      // ScrollView.
      return new FragmentOrchestraIncompatibleBinding((ScrollView) rootView, orihsIncompatibleIv1,
          orihsIncompatibleIv2, orihsIncompatibleTv1, orihsIncompatibleTv2, orihsIncompatibleTv3,
          orihsIncompatibleTv4, orihsIncompatibleTv5, orihsIncompatibleTv6);
    }
    // getResourceName yields the full package:type/entry form of the id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
