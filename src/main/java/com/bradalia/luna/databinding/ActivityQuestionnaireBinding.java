/*
 * Binds the activity_questionnaire layout, rooted in a CoordinatorLayout, to typed fields. These
 * are a nested dark status bar header binding, a Lottie animation view, body text, neutral and
 * positive button frames each with an inner text view, a fragment frame and an image view. inflate
 * builds the tree from the layout and passes it to bind. bind resolves nine child ids one after
 * another, stops at the first absent one and throws with its name, so a returned binding never
 * carries a null field.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.bradalia.luna.R;

public final class ActivityQuestionnaireBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * The same object as rootView, taken by casting the root in bind.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutA;

  /**
   * Wraps the view with id include in the binding type of the nested header layout.
   */
  @NonNull
  public final HeaderActivityDarkStatusbarBinding include;

  @NonNull
  public final LottieAnimationView lottieAnimation;

  @NonNull
  public final TextView questionnaireBody;

  /**
   * Outer frame of the neutral button; its label is the separate questionnaireButtonNeutralInner
   * view, and bind requires both.
   */
  @NonNull
  public final FrameLayout questionnaireButtonNeutral;

  @NonNull
  public final TextView questionnaireButtonNeutralInner;

  @NonNull
  public final FrameLayout questionnaireButtonPositive;

  @NonNull
  public final TextView questionnaireButtonPositiveInner;

  @NonNull
  public final FrameLayout questionnaireFragmentFrame;

  @NonNull
  public final ImageView questionnaireImageView;

  /**
   * Assigns the arguments unchanged without checking them, so non-null fields depend on going
   * through bind.
   */
  public ActivityQuestionnaireBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayoutA,
      @NonNull HeaderActivityDarkStatusbarBinding include,
      @NonNull LottieAnimationView lottieAnimation, @NonNull TextView questionnaireBody,
      @NonNull FrameLayout questionnaireButtonNeutral,
      @NonNull TextView questionnaireButtonNeutralInner,
      @NonNull FrameLayout questionnaireButtonPositive,
      @NonNull TextView questionnaireButtonPositiveInner,
      @NonNull FrameLayout questionnaireFragmentFrame,
      @NonNull ImageView questionnaireImageView) {
    this.rootView = rootView;
    this.coordinatorLayoutA = coordinatorLayoutA;
    this.include = include;
    this.lottieAnimation = lottieAnimation;
    this.questionnaireBody = questionnaireBody;
    this.questionnaireButtonNeutral = questionnaireButtonNeutral;
    this.questionnaireButtonNeutralInner = questionnaireButtonNeutralInner;
    this.questionnaireButtonPositive = questionnaireButtonPositive;
    this.questionnaireButtonPositiveInner = questionnaireButtonPositiveInner;
    this.questionnaireFragmentFrame = questionnaireFragmentFrame;
    this.questionnaireImageView = questionnaireImageView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQuestionnaireBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes false to the inflater and attaches with addView itself, which needs parent to be
   * non-null when attachToParent is true.
   */
  @NonNull
  public static ActivityQuestionnaireBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_questionnaire, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQuestionnaireBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id for the error below.
    int id;
    missingId: {
      // Cast before any lookup, so a root of another type throws ClassCastException, not the
      // missing-view error.
      CoordinatorLayout coordinatorLayoutA = (CoordinatorLayout) rootView;

      id = R.id.include;
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      // The nested header is bound only after its view is found, and before the Lottie view is
      // checked.
      HeaderActivityDarkStatusbarBinding binding_include = HeaderActivityDarkStatusbarBinding.bind(include);

      id = R.id.lottie_animation;
      LottieAnimationView lottieAnimation = ViewBindings.findChildViewById(rootView, id);
      if (lottieAnimation == null) {
        break missingId;
      }

      id = R.id.questionnaire_body;
      TextView questionnaireBody = ViewBindings.findChildViewById(rootView, id);
      if (questionnaireBody == null) {
        break missingId;
      }

      id = R.id.questionnaire_button_neutral;
      FrameLayout questionnaireButtonNeutral = ViewBindings.findChildViewById(rootView, id);
      if (questionnaireButtonNeutral == null) {
        break missingId;
      }

      // Inner views are found from the root, not from their frame, so the id only has to occur
      // somewhere under the root.
      id = R.id.questionnaire_button_neutral_inner;
      TextView questionnaireButtonNeutralInner = ViewBindings.findChildViewById(rootView, id);
      if (questionnaireButtonNeutralInner == null) {
        break missingId;
      }

      id = R.id.questionnaire_button_positive;
      FrameLayout questionnaireButtonPositive = ViewBindings.findChildViewById(rootView, id);
      if (questionnaireButtonPositive == null) {
        break missingId;
      }

      id = R.id.questionnaire_button_positive_inner;
      TextView questionnaireButtonPositiveInner = ViewBindings.findChildViewById(rootView, id);
      if (questionnaireButtonPositiveInner == null) {
        break missingId;
      }

      id = R.id.questionnaire_fragment_frame;
      FrameLayout questionnaireFragmentFrame = ViewBindings.findChildViewById(rootView, id);
      if (questionnaireFragmentFrame == null) {
        break missingId;
      }

      // Last lookup, attempted only when the eight before it all succeeded.
      id = R.id.questionnaire_imageView;
      ImageView questionnaireImageView = ViewBindings.findChildViewById(rootView, id);
      if (questionnaireImageView == null) {
        break missingId;
      }

      return new ActivityQuestionnaireBinding((CoordinatorLayout) rootView, coordinatorLayoutA,
          binding_include, lottieAnimation, questionnaireBody, questionnaireButtonNeutral,
          questionnaireButtonNeutralInner, questionnaireButtonPositive,
          questionnaireButtonPositiveInner, questionnaireFragmentFrame, questionnaireImageView);
    }
    // Example: with questionnaire_body absent, id still holds R.id.questionnaire_body, so the
    // message ends in id/questionnaire_body.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
