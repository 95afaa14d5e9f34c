/*
 * Binds the activity_auto_unlock_report_thankyou layout: a RelativeLayout root with two Buttons, a
 * TextView and a Toolbar. Either inflate method creates the tree and hands it to bind. bind finds
 * the four children by id and returns the instance, or throws naming the first id it could not
 * find.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityAutoUnlockReportThankyouBinding implements ViewBinding {
  /**
   * Holds the view given to bind, cast to RelativeLayout, and getRoot returns it unchanged.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button exitButton;

  @NonNull
  public final Button learnMoreBtn;

  @NonNull
  public final TextView thankYouMessage;

  @NonNull
  public final Toolbar toolbar;

  /**
   * No argument is checked here; only bind guarantees that all four children exist before
   * construction.
   */
  public ActivityAutoUnlockReportThankyouBinding(@NonNull RelativeLayout rootView,
      @NonNull Button exitButton, @NonNull Button learnMoreBtn, @NonNull TextView thankYouMessage,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.exitButton = exitButton;
    this.learnMoreBtn = learnMoreBtn;
    this.thankYouMessage = thankYouMessage;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent with no attachment, so the root gets no layout parameters from a parent
   * until the caller adds it somewhere.
   */
  @NonNull
  public static ActivityAutoUnlockReportThankyouBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAutoUnlockReportThankyouBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, and attaching is done separately by addView, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_auto_unlock_report_thankyou, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAutoUnlockReportThankyouBinding bind(@NonNull View rootView) {
    int id;
    // The order exitButton, learnMoreBtn, thankYouMessage, toolbar decides which id is reported.
    // If learnMoreBtn and toolbar are both absent, id holds R.id.learnMoreBtn at the break, and
    // toolbar is never searched for.
    missingId: {
      id = R.id.exitButton;
      Button exitButton = ViewBindings.findChildViewById(rootView, id);
      if (exitButton == null) {
        break missingId;
      }

      id = R.id.learnMoreBtn;
      Button learnMoreBtn = ViewBindings.findChildViewById(rootView, id);
      if (learnMoreBtn == null) {
        break missingId;
      }

      id = R.id.thankYouMessage;
      TextView thankYouMessage = ViewBindings.findChildViewById(rootView, id);
      if (thankYouMessage == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The RelativeLayout cast runs last, after all four children were found, so a root of
      // another type fails with ClassCastException.
      return new ActivityAutoUnlockReportThankyouBinding((RelativeLayout) rootView, exitButton,
          learnMoreBtn, thankYouMessage, toolbar);
    }
    // Reads id as left by the failing step to name that single missing view in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
