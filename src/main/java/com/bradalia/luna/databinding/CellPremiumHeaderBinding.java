/*
 * Binds the cell_premium_header layout, a ConstraintLayout root with an icon, a text label and a
 * plain View, into a holder of typed references. bind checks the three children in a fixed order
 * and throws on the first absent one, so it returns a holder only with all fields set. Both
 * inflate overloads end in bind.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class CellPremiumHeaderBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView subscriptionHeaderIcon;

  @NonNull
  public final TextView subscriptionHeaderText;

  /**
   * Kept as a plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View subscriptionHeaderTop;

  public CellPremiumHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView subscriptionHeaderIcon, @NonNull TextView subscriptionHeaderText,
      @NonNull View subscriptionHeaderTop) {
    this.rootView = rootView;
    this.subscriptionHeaderIcon = subscriptionHeaderIcon;
    this.subscriptionHeaderText = subscriptionHeaderText;
    this.subscriptionHeaderTop = subscriptionHeaderTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellPremiumHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellPremiumHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater's return value the root itself. The addView that follows
    // attaches it when asked, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.cell_premium_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellPremiumHeaderBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id for the error message.
    int id;
    // Order is icon, text, top. A layout lacking both the text and the top view reports only the
    // text, since the break happens at the first null.
    missingId: {
      id = R.id.subscription_header_icon;
      ImageView subscriptionHeaderIcon = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionHeaderIcon == null) {
        break missingId;
      }

      id = R.id.subscription_header_text;
      TextView subscriptionHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionHeaderText == null) {
        break missingId;
      }

      id = R.id.subscription_header_top;
      View subscriptionHeaderTop = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionHeaderTop == null) {
        break missingId;
      }

      // The root cast assumes a ConstraintLayout root.
      return new CellPremiumHeaderBinding((ConstraintLayout) rootView, subscriptionHeaderIcon,
          subscriptionHeaderText, subscriptionHeaderTop);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
