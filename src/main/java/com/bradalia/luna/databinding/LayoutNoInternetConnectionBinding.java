/*
 * Holds typed references to the views of layout_no_internet_connection: a ConstraintLayout root
 * with a header, a body text and a retry button. Both inflate overloads create the layout detached
 * and hand its root to bind; the three-argument one adds it to the parent afterwards when asked.
 * bind looks up the children by ID in a fixed order and throws a NullPointerException naming the
 * first missing one.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class LayoutNoInternetConnectionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView bodytextNointernet;

  @NonNull
  public final TextView internetConnectionHeader;

  /**
   * Refers to the same object as rootView; bind fills both from the one root view.
   */
  @NonNull
  public final ConstraintLayout noInternetLayout;

  @NonNull
  public final Button retryInternetConnection;

  public LayoutNoInternetConnectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView bodytextNointernet, @NonNull TextView internetConnectionHeader,
      @NonNull ConstraintLayout noInternetLayout, @NonNull Button retryInternetConnection) {
    this.rootView = rootView;
    this.bodytextNointernet = bodytextNointernet;
    this.internetConnectionHeader = internetConnectionHeader;
    this.noInternetLayout = noInternetLayout;
    this.retryInternetConnection = retryInternetConnection;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNoInternetConnectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNoInternetConnectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater size the root from the parent's
    // layout params without adding it yet.
    View root = inflater.inflate(R.layout.layout_no_internet_connection, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this throws; the one-argument
      // overload passes null with false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNoInternetConnectionBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block keeps the last ID tried in id, so breaking out reports exactly the view
    // not found; for example, a missing retry_internet_connection button reaches the error path
    // after both text views were found.
    missingId: {
      id = R.id.bodytext_nointernet;
      TextView bodytextNointernet = ViewBindings.findChildViewById(rootView, id);
      if (bodytextNointernet == null) {
        break missingId;
      }

      id = R.id.internetConnectionHeader;
      TextView internetConnectionHeader = ViewBindings.findChildViewById(rootView, id);
      if (internetConnectionHeader == null) {
        break missingId;
      }

      // The root is cast, not looked up, so this step cannot break out; a root of another type
      // throws ClassCastException instead.
      ConstraintLayout noInternetLayout = (ConstraintLayout) rootView;

      id = R.id.retry_internet_connection;
      Button retryInternetConnection = ViewBindings.findChildViewById(rootView, id);
      if (retryInternetConnection == null) {
        break missingId;
      }

      return new LayoutNoInternetConnectionBinding((ConstraintLayout) rootView, bodytextNointernet,
          internetConnectionHeader, noInternetLayout, retryInternetConnection);
    }
    // The numeric ID is turned into its full resource name so the message identifies the view in
    // the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
