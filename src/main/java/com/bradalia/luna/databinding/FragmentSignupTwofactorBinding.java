/*
 * Holds typed references to the views of the fragment_signup_twofactor layout, whose root is a
 * LinearLayout. The named views include a PinEntryView, a ProgressBar, a countdown and counter,
 * instruction texts and a RelativeLayout labelled sendsms. The inflate overloads create the tree
 * detached, attach it to the parent only on request, and pass the root to bind. bind looks up
 * eight required children in a fixed order, casts the root when it builds the binding, and throws
 * with the name of the first child it cannot find.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.commons.libextensions.PinEntryView;

public final class FragmentSignupTwofactorBinding implements ViewBinding {
  /**
   * There is no second field aliasing this root, and bind casts it to LinearLayout only after all
   * children are found.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView signupTwofactorCountdown;

  @NonNull
  public final ImageView signupTwofactorCounter;

  @NonNull
  public final TextView signupTwofactorInstructions;

  @NonNull
  public final TextView signupTwofactorNocode;

  /**
   * Because this field is typed as PinEntryView, the view under signup_twofactor_pin must be of
   * that type, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final PinEntryView signupTwofactorPin;

  @NonNull
  public final ProgressBar signupTwofactorProgress;

  @NonNull
  public final RelativeLayout signupTwofactorSendsms;

  @NonNull
  public final TextView signupTwofactorText;

  /**
   * Parameters follow the field order, and several share the TextView type, so callers must keep
   * this order for each view to reach its matching field.
   */
  public FragmentSignupTwofactorBinding(@NonNull LinearLayout rootView,
      @NonNull TextView signupTwofactorCountdown, @NonNull ImageView signupTwofactorCounter,
      @NonNull TextView signupTwofactorInstructions, @NonNull TextView signupTwofactorNocode,
      @NonNull PinEntryView signupTwofactorPin, @NonNull ProgressBar signupTwofactorProgress,
      @NonNull RelativeLayout signupTwofactorSendsms, @NonNull TextView signupTwofactorText) {
    this.rootView = rootView;
    this.signupTwofactorCountdown = signupTwofactorCountdown;
    this.signupTwofactorCounter = signupTwofactorCounter;
    this.signupTwofactorInstructions = signupTwofactorInstructions;
    this.signupTwofactorNocode = signupTwofactorNocode;
    this.signupTwofactorPin = signupTwofactorPin;
    this.signupTwofactorProgress = signupTwofactorProgress;
    this.signupTwofactorSendsms = signupTwofactorSendsms;
    this.signupTwofactorText = signupTwofactorText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSignupTwofactorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, leaving the returned tree unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSignupTwofactorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout root; parent, if given, supplies layout
    // params for it but does not receive it.
    View root = inflater.inflate(R.layout.fragment_signup_twofactor, parent, false);
    // Attaching needs a non-null parent, because addView is called on parent here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSignupTwofactorBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported below.
    int id;
    // A null lookup breaks to the throw with id still set to the ID just searched. The return
    // inside the block is reached only after all eight lookups succeed. If signup_twofactor_pin is
    // missing, the message names it, and the progress, sendsms and text lookups are never run.
    missingId: {
      id = R.id.signup_twofactor_countdown;
      TextView signupTwofactorCountdown = ViewBindings.findChildViewById(rootView, id);
      if (signupTwofactorCountdown == null) {
        break missingId;
      }

      id = R.id.signup_twofactor_counter;
      ImageView signupTwofactorCounter = ViewBindings.findChildViewById(rootView, id);
      if (signupTwofactorCounter == null) {
        break missingId;
      }

      id = R.id.signup_twofactor_instructions;
      TextView signupTwofactorInstructions = ViewBindings.findChildViewById(rootView, id);
      if (signupTwofactorInstructions == null) {
        break missingId;
      }

      id = R.id.signup_twofactor_nocode;
      TextView signupTwofactorNocode = ViewBindings.findChildViewById(rootView, id);
      if (signupTwofactorNocode == null) {
        break missingId;
      }

      id = R.id.signup_twofactor_pin;
      // findChildViewById is generic, so the cast to PinEntryView happens at this assignment; a
      // view of another type under this ID fails there rather than on the missing-view path.
      PinEntryView signupTwofactorPin = ViewBindings.findChildViewById(rootView, id);
      if (signupTwofactorPin == null) {
        break missingId;
      }

      id = R.id.signup_twofactor_progress;
      ProgressBar signupTwofactorProgress = ViewBindings.findChildViewById(rootView, id);
      if (signupTwofactorProgress == null) {
        break missingId;
      }

      id = R.id.signup_twofactor_sendsms;
      RelativeLayout signupTwofactorSendsms = ViewBindings.findChildViewById(rootView, id);
      if (signupTwofactorSendsms == null) {
        break missingId;
      }

      id = R.id.signup_twofactor_text;
      TextView signupTwofactorText = ViewBindings.findChildViewById(rootView, id);
      if (signupTwofactorText == null) {
        break missingId;
      }

      // The root cast is done here, after every lookup, so a root that is not a LinearLayout
      // throws ClassCastException only when all eight children exist.
      return new FragmentSignupTwofactorBinding((LinearLayout) rootView, signupTwofactorCountdown,
          signupTwofactorCounter, signupTwofactorInstructions, signupTwofactorNocode,
          signupTwofactorPin, signupTwofactorProgress, signupTwofactorSendsms, signupTwofactorText);
    }
    // The failed ID becomes a readable package:type/entry name, which is appended to the fixed
    // prefix in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
