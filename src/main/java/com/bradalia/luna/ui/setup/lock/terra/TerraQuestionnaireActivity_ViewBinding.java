/*
 * Assigns the questionnaire screen's views into fields of a TerraQuestionnaireActivity and routes
 * header button clicks to its backButtonClicked. The constructor looks up each view by id under a
 * root view, so every id must exist in the layout and each field must be reachable from this
 * class. unbind clears the same fields and detaches the listener.
 */
package com.bradalia.luna.ui.setup.lock.terra;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.bradalia.luna.R;

public final class TerraQuestionnaireActivity_ViewBinding implements Unbinder {
  public TerraQuestionnaireActivity target;

  /**
   * Same view as target.backButton, kept here so unbind can still remove the listener after the
   * activity fields are nulled.
   */
  public View headerActionBarButton;

  @UiThread
  public TerraQuestionnaireActivity_ViewBinding(TerraQuestionnaireActivity target) {
    // The decor view is the lookup root, so the activity must set its content view first, or the
    // first required lookup throws IllegalStateException.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TerraQuestionnaireActivity_ViewBinding(final TerraQuestionnaireActivity target,
      View source) {
    this.target = target;

    View view;
    target.actionbarTitle = Utils.findRequiredViewAsType(source, R.id.header_action_bar_title, "field 'actionbarTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.header_action_bar_button, "field 'backButton' and method 'backButtonClicked'");
    target.backButton = Utils.castView(view, R.id.header_action_bar_button, "field 'backButton'", ImageButton.class);
    headerActionBarButton = view;
    // The debouncing listener drops taps that arrive in quick succession, so a burst of taps calls
    // backButtonClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.backButtonClicked();
      }
    });
    target.lottieAnimationView = Utils.findRequiredViewAsType(source, R.id.lottie_animation, "field 'lottieAnimationView'", LottieAnimationView.class);
    target.bodyTextView = Utils.findRequiredViewAsType(source, R.id.questionnaire_body, "field 'bodyTextView'", TextView.class);
    target.neutralButtonLayout = Utils.findRequiredViewAsType(source, R.id.questionnaire_button_neutral, "field 'neutralButtonLayout'", FrameLayout.class);
    target.positiveButtonLayout = Utils.findRequiredViewAsType(source, R.id.questionnaire_button_positive, "field 'positiveButtonLayout'", FrameLayout.class);
    target.neutralButtonTextView = Utils.findRequiredViewAsType(source, R.id.questionnaire_button_neutral_inner, "field 'neutralButtonTextView'", TextView.class);
    target.positiveButtonTextView = Utils.findRequiredViewAsType(source, R.id.questionnaire_button_positive_inner, "field 'positiveButtonTextView'", TextView.class);
    target.questionnaireImage = Utils.findRequiredViewAsType(source, R.id.questionnaire_imageView, "field 'questionnaireImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    TerraQuestionnaireActivity target = this.target;
    // A second unbind fails here, because target is nulled before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionbarTitle = null;
    target.backButton = null;
    target.lottieAnimationView = null;
    target.bodyTextView = null;
    target.neutralButtonLayout = null;
    target.positiveButtonLayout = null;
    target.neutralButtonTextView = null;
    target.positiveButtonTextView = null;
    target.questionnaireImage = null;

    // The anonymous listener captures the activity, so it must be detached to drop the view's
    // reference to it.
    headerActionBarButton.setOnClickListener(null);
    headerActionBarButton = null;
  }
}
