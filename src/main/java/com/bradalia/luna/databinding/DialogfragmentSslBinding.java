/*
 * Binds the dialogfragment_ssl layout to typed fields for a title, content text and a done button.
 * inflate creates the view tree and passes its root to bind. bind resolves the three children by
 * id and returns the binding, or throws NullPointerException naming the first one missing. The
 * root must be a ConstraintLayout.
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

public final class DialogfragmentSslBinding implements ViewBinding {
  /**
   * The root of the inflated tree, which getRoot returns.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView sslContent;

  @NonNull
  public final Button sslDone;

  @NonNull
  public final TextView sslTitle;

  public DialogfragmentSslBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView sslContent, @NonNull Button sslDone, @NonNull TextView sslTitle) {
    this.rootView = rootView;
    this.sslContent = sslContent;
    this.sslDone = sslDone;
    this.sslTitle = sslTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogfragmentSslBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is left detached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogfragmentSslBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; when attachToParent is true it must be non-null,
    // because addView is called on it.
    View root = inflater.inflate(R.layout.dialogfragment_ssl, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogfragmentSslBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Three lookups run in a fixed order; on a null, the break leaves id naming that view.
    missingId: {
      id = R.id.ssl_content;
      TextView sslContent = ViewBindings.findChildViewById(rootView, id);
      if (sslContent == null) {
        break missingId;
      }

      id = R.id.ssl_done;
      // Typed as Button, so the view with this id in the layout has to be a Button or a subclass
      // of one.
      Button sslDone = ViewBindings.findChildViewById(rootView, id);
      if (sslDone == null) {
        break missingId;
      }

      id = R.id.ssl_title;
      TextView sslTitle = ViewBindings.findChildViewById(rootView, id);
      if (sslTitle == null) {
        break missingId;
      }

      return new DialogfragmentSslBinding((ConstraintLayout) rootView, sslContent, sslDone,
          sslTitle);
    }
    // For example, if ssl_done is missing, the message gives its full resource name rather than
    // the integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
