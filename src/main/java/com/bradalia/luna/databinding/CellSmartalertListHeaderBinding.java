/*
 * Wraps the inflated list-header cell layout so callers get its root LinearLayout and its one
 * header TextView as typed fields instead of looking them up. Both inflate overloads inflate the
 * layout and pass the view to bind. bind can also be used on a view inflated elsewhere: it finds
 * the text view, casts the root and builds the instance.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class CellSmartalertListHeaderBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView cellAlertlistHeaderText;

  public CellSmartalertListHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cellAlertlistHeaderText) {
    this.rootView = rootView;
    this.cellAlertlistHeaderText = cellAlertlistHeaderText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellSmartalertListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellSmartalertListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching, yet parent still supplies layout
    // parameters; attaching happens below, so attachToParent true with a null parent fails on
    // addView.
    View root = inflater.inflate(R.layout.cell_smartalert_list_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellSmartalertListHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cell_alertlist_header_text;
      TextView cellAlertlistHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (cellAlertlistHeaderText == null) {
        break missingId;
      }

      return new CellSmartalertListHeaderBinding((LinearLayout) rootView, cellAlertlistHeaderText);
    }
    // Only reached through the break, so id still holds the ID whose lookup came back null, and
    // the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
