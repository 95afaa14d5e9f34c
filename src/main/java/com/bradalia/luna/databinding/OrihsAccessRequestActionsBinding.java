/*
 * Binds the orihs_access_request_actions layout, a LinearLayout root containing approve, deny and
 * revoke buttons. bind looks up the three buttons by id and reuses the root itself as
 * requestActionGroup, so that field and rootView refer to one object. The approve button is typed
 * as ButtonThatCanLookDisabled and the other two as plain Button, so a layout change to any of
 * these classes must keep those types.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.ButtonThatCanLookDisabled;

public final class OrihsAccessRequestActionsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ButtonThatCanLookDisabled approveRequest;

  @NonNull
  public final Button denyRequest;

  /**
   * The same LinearLayout object as rootView; bind assigns it from the root rather than by id.
   */
  @NonNull
  public final LinearLayout requestActionGroup;

  @NonNull
  public final Button revokeRequest;

  public OrihsAccessRequestActionsBinding(@NonNull LinearLayout rootView,
      @NonNull ButtonThatCanLookDisabled approveRequest, @NonNull Button denyRequest,
      @NonNull LinearLayout requestActionGroup, @NonNull Button revokeRequest) {
    this.rootView = rootView;
    this.approveRequest = approveRequest;
    this.denyRequest = denyRequest;
    this.requestActionGroup = requestActionGroup;
    this.revokeRequest = revokeRequest;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrihsAccessRequestActionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrihsAccessRequestActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The returned view is the layout root, not parent, since attachToRoot is false. It is
    // attached below only when requested, and only if parent is non-null.
    View root = inflater.inflate(R.layout.orihs_access_request_actions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrihsAccessRequestActionsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.approveRequest;
      ButtonThatCanLookDisabled approveRequest = ViewBindings.findChildViewById(rootView, id);
      if (approveRequest == null) {
        break missingId;
      }

      id = R.id.denyRequest;
      Button denyRequest = ViewBindings.findChildViewById(rootView, id);
      if (denyRequest == null) {
        break missingId;
      }

      // Taken from rootView instead of being searched for, because findChildViewById examines only
      // descendants and would never return the root. The cast throws ClassCastException for a
      // non-LinearLayout root, before revokeRequest is looked up.
      LinearLayout requestActionGroup = (LinearLayout) rootView;

      id = R.id.revokeRequest;
      Button revokeRequest = ViewBindings.findChildViewById(rootView, id);
      if (revokeRequest == null) {
        break missingId;
      }

      return new OrihsAccessRequestActionsBinding((LinearLayout) rootView, approveRequest,
          denyRequest, requestActionGroup, revokeRequest);
    }
    // If revokeRequest is the one missing, id still holds R.id.revokeRequest, because it was set
    // just before the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
