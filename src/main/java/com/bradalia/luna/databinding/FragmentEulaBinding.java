/*
 * Holds the root ConstraintLayout of the fragment_eula layout plus six children under it: five
 * TextViews and one ImageView. The one-argument inflate delegates to the three-argument one, which
 * inflates the layout and hands the root to bind. bind resolves every child by id and only builds
 * the holder when all are present. Otherwise it throws a NullPointerException carrying the
 * resource name of the first id that failed.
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

/**
 * Every field is final and filled once by the constructor, so a holder always points at one
 * inflated tree.
 */
public final class FragmentEulaBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView eulaBodyTextview;

  @NonNull
  public final TextView eulaHeaderTextview;

  @NonNull
  public final TextView eulaLicenseAgreement;

  @NonNull
  public final TextView eulaPrivacyPolicy;

  @NonNull
  public final TextView eulaTermsOfService;

  @NonNull
  public final TextView signupFlowEulaAgreeContainer;

  @NonNull
  public final ImageView signupFlowEulaBackground;

  public FragmentEulaBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView eulaBodyTextview, @NonNull TextView eulaHeaderTextview,
      @NonNull TextView eulaLicenseAgreement, @NonNull TextView eulaPrivacyPolicy,
      @NonNull TextView eulaTermsOfService, @NonNull TextView signupFlowEulaAgreeContainer,
      @NonNull ImageView signupFlowEulaBackground) {
    this.rootView = rootView;
    this.eulaBodyTextview = eulaBodyTextview;
    this.eulaHeaderTextview = eulaHeaderTextview;
    this.eulaLicenseAgreement = eulaLicenseAgreement;
    this.eulaPrivacyPolicy = eulaPrivacyPolicy;
    this.eulaTermsOfService = eulaTermsOfService;
    this.signupFlowEulaAgreeContainer = signupFlowEulaAgreeContainer;
    this.signupFlowEulaBackground = signupFlowEulaBackground;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEulaBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent: the root is returned detached and without
    // parent-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEulaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below rather than through the inflater, so the same root is also
    // what bind receives in both cases. Passing attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.fragment_eula, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEulaBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in this fixed order and stop at the first miss. If both the body and the
      // header are absent, only eula_body_textview is reported.
      id = R.id.eula_body_textview;
      TextView eulaBodyTextview = ViewBindings.findChildViewById(rootView, id);
      if (eulaBodyTextview == null) {
        break missingId;
      }

      id = R.id.eula_header_textview;
      TextView eulaHeaderTextview = ViewBindings.findChildViewById(rootView, id);
      if (eulaHeaderTextview == null) {
        break missingId;
      }

      id = R.id.eula_license_agreement;
      TextView eulaLicenseAgreement = ViewBindings.findChildViewById(rootView, id);
      if (eulaLicenseAgreement == null) {
        break missingId;
      }

      id = R.id.eula_privacy_policy;
      TextView eulaPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (eulaPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.eula_terms_of_service;
      TextView eulaTermsOfService = ViewBindings.findChildViewById(rootView, id);
      if (eulaTermsOfService == null) {
        break missingId;
      }

      id = R.id.signup_flow_eula_agree_container;
      TextView signupFlowEulaAgreeContainer = ViewBindings.findChildViewById(rootView, id);
      if (signupFlowEulaAgreeContainer == null) {
        break missingId;
      }

      id = R.id.signup_flow_eula_background;
      ImageView signupFlowEulaBackground = ViewBindings.findChildViewById(rootView, id);
      if (signupFlowEulaBackground == null) {
        break missingId;
      }

      // All seven children were found; the cast requires the inflated root to be a
      // ConstraintLayout.
      return new FragmentEulaBinding((ConstraintLayout) rootView, eulaBodyTextview,
          eulaHeaderTextview, eulaLicenseAgreement, eulaPrivacyPolicy, eulaTermsOfService,
          signupFlowEulaAgreeContainer, signupFlowEulaBackground);
    }
    // For example, if eula_terms_of_service is missing, the lookups before it succeed, id holds
    // R.id.eula_terms_of_service at the break, and getResourceName turns it into a name of the
    // form package:id/eula_terms_of_service for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
