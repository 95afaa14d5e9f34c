/*
 * Binds a country-code row layout: a LinearLayout root holding a code TextView and a title
 * TextView. The inflate overloads inflate the row and then call bind. bind finds both texts and
 * casts the root. bind also works on a row view inflated elsewhere, such as one being reused.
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

public final class CountryCodeRowBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView countryCode;

  @NonNull
  public final TextView rowTitle;

  public CountryCodeRowBinding(@NonNull LinearLayout rootView, @NonNull TextView countryCode,
      @NonNull TextView rowTitle) {
    this.rootView = rootView;
    this.countryCode = countryCode;
    this.rowTitle = rowTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CountryCodeRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CountryCodeRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.country_code_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CountryCodeRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The code text is searched first; when both texts are missing the exception names the code
      // text and the title is never looked up.
      id = R.id.country_code;
      TextView countryCode = ViewBindings.findChildViewById(rootView, id);
      if (countryCode == null) {
        break missingId;
      }

      id = R.id.row_title;
      TextView rowTitle = ViewBindings.findChildViewById(rootView, id);
      if (rowTitle == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here with ClassCastException after both lookups
      // have passed.
      return new CountryCodeRowBinding((LinearLayout) rootView, countryCode, rowTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
