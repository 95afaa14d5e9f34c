/*
 * Wraps the tree inflated from R.layout.activity_access_partner: a LinearLayout root and twelve
 * descendants. These are an action bar row with its button, title image and ripple frame, plus
 * text and image views for headers, a hero image and text, description, location, signup and
 * tagline. The inflate overloads create the tree and hand it to bind. bind resolves each id in a
 * fixed order and either constructs the binding or throws a NullPointerException naming the first
 * id not found.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityAccessPartnerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout accessPartnerActionbar;

  @NonNull
  public final ImageButton accessPartnerActionbarButton;

  @NonNull
  public final ImageView accessPartnerActionbarTitle;

  @NonNull
  public final FrameLayout accessPartnerBackButtonRipple;

  @NonNull
  public final TextView accessPartnerDescription;

  @NonNull
  public final TextView accessPartnerHeader1;

  @NonNull
  public final TextView accessPartnerHeader2;

  @NonNull
  public final ImageView accessPartnerHeroImg;

  @NonNull
  public final TextView accessPartnerHeroText;

  @NonNull
  public final TextView accessPartnerLocation;

  @NonNull
  public final TextView accessPartnerSignup;

  @NonNull
  public final TextView accessPartnerTagline;

  /**
   * The constructor stores its arguments without lookup or validation. Going through bind is what
   * ensures each argument was found under the same root and matches its declared type.
   */
  public ActivityAccessPartnerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout accessPartnerActionbar,
      @NonNull ImageButton accessPartnerActionbarButton,
      @NonNull ImageView accessPartnerActionbarTitle,
      @NonNull FrameLayout accessPartnerBackButtonRipple,
      @NonNull TextView accessPartnerDescription, @NonNull TextView accessPartnerHeader1,
      @NonNull TextView accessPartnerHeader2, @NonNull ImageView accessPartnerHeroImg,
      @NonNull TextView accessPartnerHeroText, @NonNull TextView accessPartnerLocation,
      @NonNull TextView accessPartnerSignup, @NonNull TextView accessPartnerTagline) {
    this.rootView = rootView;
    this.accessPartnerActionbar = accessPartnerActionbar;
    this.accessPartnerActionbarButton = accessPartnerActionbarButton;
    this.accessPartnerActionbarTitle = accessPartnerActionbarTitle;
    this.accessPartnerBackButtonRipple = accessPartnerBackButtonRipple;
    this.accessPartnerDescription = accessPartnerDescription;
    this.accessPartnerHeader1 = accessPartnerHeader1;
    this.accessPartnerHeader2 = accessPartnerHeader2;
    this.accessPartnerHeroImg = accessPartnerHeroImg;
    this.accessPartnerHeroText = accessPartnerHeroText;
    this.accessPartnerLocation = accessPartnerLocation;
    this.accessPartnerSignup = accessPartnerSignup;
    this.accessPartnerTagline = accessPartnerTagline;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccessPartnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccessPartnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params here. The addView that follows requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_access_partner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccessPartnerBinding bind(@NonNull View rootView) {
    // Each missing child breaks out with its id for the error message.
    int id;
    // All twelve ids are checked top to bottom, and the first null breaks out with that id. For
    // example, a layout lacking both access_partner_header2 and access_partner_tagline reports
    // header2, because it is checked earlier. id is assigned on every break, so the throw below
    // always has a value.
    missingId: {
      LinearLayout accessPartnerActionbar = ViewBindings.findChildViewById(rootView, R.id.access_partner_actionbar);
      if (accessPartnerActionbar == null) {
        id = R.id.access_partner_actionbar;
        break missingId;
      }

      // The result is cast to ImageButton, so a plain ImageView under this id throws
      // ClassCastException rather than being treated as missing.
      ImageButton accessPartnerActionbarButton = ViewBindings.findChildViewById(rootView, R.id.access_partner_actionbar_button);
      if (accessPartnerActionbarButton == null) {
        id = R.id.access_partner_actionbar_button;
        break missingId;
      }

      // This id is typed as ImageView, not TextView, so the layout element for it must be an
      // ImageView or a subclass.
      ImageView accessPartnerActionbarTitle = ViewBindings.findChildViewById(rootView, R.id.access_partner_actionbar_title);
      if (accessPartnerActionbarTitle == null) {
        id = R.id.access_partner_actionbar_title;
        break missingId;
      }

      FrameLayout accessPartnerBackButtonRipple = ViewBindings.findChildViewById(rootView, R.id.access_partner_back_button_ripple);
      if (accessPartnerBackButtonRipple == null) {
        id = R.id.access_partner_back_button_ripple;
        break missingId;
      }

      TextView accessPartnerDescription = ViewBindings.findChildViewById(rootView, R.id.access_partner_description);
      if (accessPartnerDescription == null) {
        id = R.id.access_partner_description;
        break missingId;
      }

      TextView accessPartnerHeader1 = ViewBindings.findChildViewById(rootView, R.id.access_partner_header1);
      if (accessPartnerHeader1 == null) {
        id = R.id.access_partner_header1;
        break missingId;
      }

      TextView accessPartnerHeader2 = ViewBindings.findChildViewById(rootView, R.id.access_partner_header2);
      if (accessPartnerHeader2 == null) {
        id = R.id.access_partner_header2;
        break missingId;
      }

      ImageView accessPartnerHeroImg = ViewBindings.findChildViewById(rootView, R.id.access_partner_hero_img);
      if (accessPartnerHeroImg == null) {
        id = R.id.access_partner_hero_img;
        break missingId;
      }

      TextView accessPartnerHeroText = ViewBindings.findChildViewById(rootView, R.id.access_partner_hero_text);
      if (accessPartnerHeroText == null) {
        id = R.id.access_partner_hero_text;
        break missingId;
      }

      TextView accessPartnerLocation = ViewBindings.findChildViewById(rootView, R.id.access_partner_location);
      if (accessPartnerLocation == null) {
        id = R.id.access_partner_location;
        break missingId;
      }

      TextView accessPartnerSignup = ViewBindings.findChildViewById(rootView, R.id.access_partner_signup);
      if (accessPartnerSignup == null) {
        id = R.id.access_partner_signup;
        break missingId;
      }

      TextView accessPartnerTagline = ViewBindings.findChildViewById(rootView, R.id.access_partner_tagline);
      if (accessPartnerTagline == null) {
        id = R.id.access_partner_tagline;
        break missingId;
      }

      // The root is cast to LinearLayout only after all twelve lookups succeed. A root of another
      // type therefore fails with ClassCastException after the descendant checks.
      return new ActivityAccessPartnerBinding((LinearLayout) rootView, accessPartnerActionbar,
          accessPartnerActionbarButton, accessPartnerActionbarTitle, accessPartnerBackButtonRipple,
          accessPartnerDescription, accessPartnerHeader1, accessPartnerHeader2,
          accessPartnerHeroImg, accessPartnerHeroText, accessPartnerLocation, accessPartnerSignup,
          accessPartnerTagline);
    }
    // The full resource name, in package:type/entry form, is appended to the fixed prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
