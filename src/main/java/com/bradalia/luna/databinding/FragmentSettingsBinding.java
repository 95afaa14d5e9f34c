/*
 * Holds typed references to the views of the fragment_settings layout. Its root is a
 * NestedScrollView, and the named views include two RippleFrameLayout entries, a title with its
 * divider, a RecyclerView and a TextView. Both inflate overloads create the tree without attaching
 * it, attach it by hand when asked, and pass the root to bind. bind resolves six required children
 * in a fixed order and returns a binding only when all of them are present; otherwise it throws
 * with the resource name of the first absent view.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.RippleFrameLayout;

public final class FragmentSettingsBinding implements ViewBinding {
  /**
   * This is the layout root; bind casts the passed view to this type only when it builds the
   * binding, after every lookup.
   */
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final RippleFrameLayout settingsHouseEditOwners;

  @NonNull
  public final RippleFrameLayout settingsHouseSettings;

  @NonNull
  public final TextView settingsHouseSettingsTitle;

  /**
   * The field is declared as a plain View, so a view of any type under this ID passes the lookup.
   */
  @NonNull
  public final View settingsHouseSettingsTitleDivider;

  @NonNull
  public final RecyclerView settingsRecycler;

  @NonNull
  public final TextView typefaceTextView;

  public FragmentSettingsBinding(@NonNull NestedScrollView rootView,
      @NonNull RippleFrameLayout settingsHouseEditOwners,
      @NonNull RippleFrameLayout settingsHouseSettings,
      @NonNull TextView settingsHouseSettingsTitle,
      @NonNull View settingsHouseSettingsTitleDivider, @NonNull RecyclerView settingsRecycler,
      @NonNull TextView typefaceTextView) {
    this.rootView = rootView;
    this.settingsHouseEditOwners = settingsHouseEditOwners;
    this.settingsHouseSettings = settingsHouseSettings;
    this.settingsHouseSettingsTitle = settingsHouseSettingsTitle;
    this.settingsHouseSettingsTitleDivider = settingsHouseSettingsTitleDivider;
    this.settingsRecycler = settingsRecycler;
    this.typefaceTextView = typefaceTextView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout root itself; passing parent lets
    // its layout params be generated.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported below.
    int id;
    // A break skips the return and falls through to the throw, with id naming the failed view.
    // Because the lookups run in the order below, the first absent view is the one reported, even
    // when later ones are missing too.
    missingId: {
      id = R.id.settings_house_edit_owners;
      RippleFrameLayout settingsHouseEditOwners = ViewBindings.findChildViewById(rootView, id);
      if (settingsHouseEditOwners == null) {
        break missingId;
      }

      id = R.id.settings_house_settings;
      RippleFrameLayout settingsHouseSettings = ViewBindings.findChildViewById(rootView, id);
      if (settingsHouseSettings == null) {
        break missingId;
      }

      id = R.id.settings_house_settings_title;
      TextView settingsHouseSettingsTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingsHouseSettingsTitle == null) {
        break missingId;
      }

      id = R.id.settings_house_settings_title_divider;
      View settingsHouseSettingsTitleDivider = ViewBindings.findChildViewById(rootView, id);
      if (settingsHouseSettingsTitleDivider == null) {
        break missingId;
      }

      id = R.id.settings_recycler;
      // findChildViewById is generic, so its result is cast to RecyclerView at this assignment; a
      // view of another type under this ID fails with ClassCastException, not with the
      // missing-view error.
      RecyclerView settingsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (settingsRecycler == null) {
        break missingId;
      }

      id = R.id.typefaceTextView;
      TextView typefaceTextView = ViewBindings.findChildViewById(rootView, id);
      if (typefaceTextView == null) {
        break missingId;
      }

      // A wrong root type surfaces as ClassCastException here only after all six lookups have
      // succeeded.
      return new FragmentSettingsBinding((NestedScrollView) rootView, settingsHouseEditOwners,
          settingsHouseSettings, settingsHouseSettingsTitle, settingsHouseSettingsTitleDivider,
          settingsRecycler, typefaceTextView);
    }
    // This is reached only through a break. For a missing settings_recycler, the message is the
    // fixed prefix followed by that ID's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
