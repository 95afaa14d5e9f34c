/*
 * Binds the country picker layout: a LinearLayout root holding a ListView of entries and an
 * EditText search box. The inflate overloads inflate the layout and call bind, which needs both
 * views below the root. It casts the root last, and the binding exists only if every step
 * succeeds.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class CountryPickerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ListView countryPickerListview;

  @NonNull
  public final EditText countryPickerSearch;

  public CountryPickerBinding(@NonNull LinearLayout rootView,
      @NonNull ListView countryPickerListview, @NonNull EditText countryPickerSearch) {
    this.rootView = rootView;
    this.countryPickerListview = countryPickerListview;
    this.countryPickerSearch = countryPickerSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CountryPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CountryPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here only defers attaching; parent still supplies layout parameters, and the branch
    // below attaches it when requested.
    View root = inflater.inflate(R.layout.country_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CountryPickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The list is searched before the search box; if only the search box is missing, id moves on
      // to it before the break. The message then names the search box.
      id = R.id.country_picker_listview;
      ListView countryPickerListview = ViewBindings.findChildViewById(rootView, id);
      if (countryPickerListview == null) {
        break missingId;
      }

      id = R.id.country_picker_search;
      EditText countryPickerSearch = ViewBindings.findChildViewById(rootView, id);
      if (countryPickerSearch == null) {
        break missingId;
      }

      // Both children are confirmed before the cast, so a root of another type gives
      // ClassCastException rather than the missing-view error.
      return new CountryPickerBinding((LinearLayout) rootView, countryPickerListview,
          countryPickerSearch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
