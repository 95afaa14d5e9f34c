/*
 * Binds a RelativeLayout-rooted layout with six required children: two RelativeLayouts, an
 * ImageButton, two FrameLayouts and a TextView. inflate produces the tree and hands its root to
 * bind, which looks the six ids up in sequence. The binding is built only when all six resolve;
 * otherwise a NullPointerException names the first missing id. Every field is final and set once
 * by the constructor.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityHavingProblemsBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout havingProblemsActionBar;

  @NonNull
  public final ImageButton havingProblemsActionBarButton;

  @NonNull
  public final FrameLayout havingProblemsBackButtonRipple;

  @NonNull
  public final FrameLayout havingProblemsFooterButton;

  @NonNull
  public final TextView rateAppActionBarTitle;

  @NonNull
  public final RelativeLayout rateAppFooter;

  public ActivityHavingProblemsBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout havingProblemsActionBar,
      @NonNull ImageButton havingProblemsActionBarButton,
      @NonNull FrameLayout havingProblemsBackButtonRipple,
      @NonNull FrameLayout havingProblemsFooterButton,
      @NonNull TextView rateAppActionBarTitle, @NonNull RelativeLayout rateAppFooter) {
    this.rootView = rootView;
    this.havingProblemsActionBar = havingProblemsActionBar;
    this.havingProblemsActionBarButton = havingProblemsActionBarButton;
    this.havingProblemsBackButtonRipple = havingProblemsBackButtonRipple;
    this.havingProblemsFooterButton = havingProblemsFooterButton;
    this.rateAppActionBarTitle = rateAppActionBarTitle;
    this.rateAppFooter = rateAppFooter;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHavingProblemsBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no layout params from a container, and the caller is left to
    // attach getRoot() wherever it is needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHavingProblemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent when one is given, yet attachment is left to addView, so this
    // call always returns the RelativeLayout root that bind casts.
    View root = inflater.inflate(R.layout.activity_having_problems, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHavingProblemsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing child can be reported by name.
    int id;
    missingId: {
      id = R.id.having_problems_action_bar;
      // findChildViewById is generic and casts its result to the declared type; if this id sat on
      // a different widget class, this assignment would throw ClassCastException rather than
      // reaching the null check.
      RelativeLayout havingProblemsActionBar = ViewBindings.findChildViewById(rootView, id);
      if (havingProblemsActionBar == null) {
        break missingId;
      }

      id = R.id.having_problems_action_bar_button;
      ImageButton havingProblemsActionBarButton = ViewBindings.findChildViewById(rootView, id);
      if (havingProblemsActionBarButton == null) {
        break missingId;
      }

      id = R.id.having_problems_back_button_ripple;
      FrameLayout havingProblemsBackButtonRipple = ViewBindings.findChildViewById(rootView, id);
      if (havingProblemsBackButtonRipple == null) {
        break missingId;
      }

      id = R.id.having_problems_footer_button;
      FrameLayout havingProblemsFooterButton = ViewBindings.findChildViewById(rootView, id);
      if (havingProblemsFooterButton == null) {
        break missingId;
      }

      id = R.id.rate_app_action_bar_title;
      TextView rateAppActionBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (rateAppActionBarTitle == null) {
        break missingId;
      }

      id = R.id.rate_app_footer;
      RelativeLayout rateAppFooter = ViewBindings.findChildViewById(rootView, id);
      if (rateAppFooter == null) {
        break missingId;
      }

      // Every local passed here is non-null, because each null result left the block before this
      // point; that is what makes the constructor's @NonNull parameters hold.
      return new ActivityHavingProblemsBinding((RelativeLayout) rootView, havingProblemsActionBar,
          havingProblemsActionBarButton, havingProblemsBackButtonRipple,
          havingProblemsFooterButton, rateAppActionBarTitle, rateAppFooter);
    }
    // Only the first missing child is reported, since later lookups are never run once one fails;
    // a layout missing several ids needs one rerun per fix to see them all.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
