/*
 * Gives typed access to the fragment_premium_call_to_action layout: a header, a hero image, title
 * and body texts, and positive and negative texts. bind finds the views by id from the root, in
 * order, and throws on the first absent one. The header is not kept as a raw view; it becomes a
 * nested HeaderActivityDarkStatusbarBinding, so callers reach its children through that holder.
 * relativeLayout is not a separate child but the root, cast again.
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

public final class FragmentPremiumCallToActionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A nested holder, built in bind from the view found under premium_cta_header.
   */
  @NonNull
  public final HeaderActivityDarkStatusbarBinding premiumCtaHeader;

  @NonNull
  public final ImageView premiumCtaHero;

  @NonNull
  public final TextView premiumCtaNegative;

  @NonNull
  public final TextView premiumCtaPositive;

  @NonNull
  public final TextView premiumCtaTextBody;

  @NonNull
  public final TextView premiumCtaTextTitle;

  @NonNull
  public final ConstraintLayout relativeLayout;

  public FragmentPremiumCallToActionBinding(@NonNull ConstraintLayout rootView,
      @NonNull HeaderActivityDarkStatusbarBinding premiumCtaHeader,
      @NonNull ImageView premiumCtaHero, @NonNull TextView premiumCtaNegative,
      @NonNull TextView premiumCtaPositive, @NonNull TextView premiumCtaTextBody,
      @NonNull TextView premiumCtaTextTitle, @NonNull ConstraintLayout relativeLayout) {
    this.rootView = rootView;
    this.premiumCtaHeader = premiumCtaHeader;
    this.premiumCtaHero = premiumCtaHero;
    this.premiumCtaNegative = premiumCtaNegative;
    this.premiumCtaPositive = premiumCtaPositive;
    this.premiumCtaTextBody = premiumCtaTextBody;
    this.premiumCtaTextTitle = premiumCtaTextTitle;
    this.relativeLayout = relativeLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPremiumCallToActionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the tree comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPremiumCallToActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root, not the parent.
    // attachToParent true needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_premium_call_to_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPremiumCallToActionBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the resource id to report.
    int id;
    missingId: {
      id = R.id.premium_cta_header;
      // Found as a plain View because only the id is checked here; handling of its contents is
      // left to the nested binding's bind.
      View premiumCtaHeader = ViewBindings.findChildViewById(rootView, id);
      if (premiumCtaHeader == null) {
        break missingId;
      }
      // Runs right after the null check, so the nested bind never receives null. Any exception it
      // throws is not caught here and passes to the caller.
      HeaderActivityDarkStatusbarBinding binding_premiumCtaHeader = HeaderActivityDarkStatusbarBinding.bind(premiumCtaHeader);

      id = R.id.premium_cta_hero;
      ImageView premiumCtaHero = ViewBindings.findChildViewById(rootView, id);
      if (premiumCtaHero == null) {
        break missingId;
      }

      id = R.id.premium_cta_negative;
      TextView premiumCtaNegative = ViewBindings.findChildViewById(rootView, id);
      if (premiumCtaNegative == null) {
        break missingId;
      }

      id = R.id.premium_cta_positive;
      TextView premiumCtaPositive = ViewBindings.findChildViewById(rootView, id);
      if (premiumCtaPositive == null) {
        break missingId;
      }

      id = R.id.premium_cta_text_body;
      TextView premiumCtaTextBody = ViewBindings.findChildViewById(rootView, id);
      if (premiumCtaTextBody == null) {
        break missingId;
      }

      id = R.id.premium_cta_text_title;
      TextView premiumCtaTextTitle = ViewBindings.findChildViewById(rootView, id);
      if (premiumCtaTextTitle == null) {
        break missingId;
      }

      // This is the same object as rootView, cast again; the cast throws ClassCastException if the
      // root is another type.
      ConstraintLayout relativeLayout = (ConstraintLayout) rootView;

      return new FragmentPremiumCallToActionBinding((ConstraintLayout) rootView,
          binding_premiumCtaHeader, premiumCtaHero, premiumCtaNegative, premiumCtaPositive,
          premiumCtaTextBody, premiumCtaTextTitle, relativeLayout);
    }
    // Reached only through a break, with id naming the view not found. For example, it is
    // premium_cta_hero when the header was found but the hero was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
