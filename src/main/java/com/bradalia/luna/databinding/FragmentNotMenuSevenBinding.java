/*
 * Holds typed references to seven child views of the fragment_not_menu_seven layout and to its
 * ConstraintLayout root. The two inflate overloads both end in bind. bind checks the views in
 * declaration order and returns a binding only when all seven resolve, otherwise throwing with the
 * resource name of the first one missing. Callers keep the binding, use its fields, and give the
 * view from getRoot to the host.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentNotMenuSevenBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageButton headerRightClose;

  /**
   * Resolved from R.id.how_to_regisiter, so the layout ID must keep that exact spelling for bind
   * to compile and find the button.
   */
  @NonNull
  public final Button howToRegisiter;

  /**
   * This is the androidx.appcompat Toolbar, not android.widget.Toolbar, so the layout must use the
   * appcompat class or a subclass of it.
   */
  @NonNull
  public final Toolbar menuSevenInfoToolbar;

  /**
   * The lookup's result is assigned without a type check, so a view of another class under this ID
   * fails in bind with ClassCastException.
   */
  @NonNull
  public final AppCompatImageView setupFlowNotmenusevenBackground;

  @NonNull
  public final TextView setupFlowNotmenusevenTitle;

  @NonNull
  public final TextView setupNotmenusevenBody;

  @NonNull
  public final Button tryagainButton;

  /**
   * Several parameters share the TextView and Button types, so swapped arguments would still
   * compile; keep the order matching the call in bind.
   */
  public FragmentNotMenuSevenBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton headerRightClose, @NonNull Button howToRegisiter,
      @NonNull Toolbar menuSevenInfoToolbar,
      @NonNull AppCompatImageView setupFlowNotmenusevenBackground,
      @NonNull TextView setupFlowNotmenusevenTitle, @NonNull TextView setupNotmenusevenBody,
      @NonNull Button tryagainButton) {
    this.rootView = rootView;
    this.headerRightClose = headerRightClose;
    this.howToRegisiter = howToRegisiter;
    this.menuSevenInfoToolbar = menuSevenInfoToolbar;
    this.setupFlowNotmenusevenBackground = setupFlowNotmenusevenBackground;
    this.setupFlowNotmenusevenTitle = setupFlowNotmenusevenTitle;
    this.setupNotmenusevenBody = setupNotmenusevenBody;
    this.tryagainButton = tryagainButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotMenuSevenBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotMenuSevenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, the root is added as the parent's last child, and parent must not
    // be null.
    View root = inflater.inflate(R.layout.fragment_not_menu_seven, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotMenuSevenBinding bind(@NonNull View rootView) {
    int id;
    // Seven lookups run in a fixed order; the first null result breaks out of the block with its
    // ID still held in id.
    missingId: {
      id = R.id.header_right_close;
      ImageButton headerRightClose = ViewBindings.findChildViewById(rootView, id);
      if (headerRightClose == null) {
        break missingId;
      }

      id = R.id.how_to_regisiter;
      Button howToRegisiter = ViewBindings.findChildViewById(rootView, id);
      if (howToRegisiter == null) {
        break missingId;
      }

      id = R.id.menu_seven_info_toolbar;
      Toolbar menuSevenInfoToolbar = ViewBindings.findChildViewById(rootView, id);
      if (menuSevenInfoToolbar == null) {
        break missingId;
      }

      id = R.id.setup_flow_notmenuseven_background;
      AppCompatImageView setupFlowNotmenusevenBackground = ViewBindings.findChildViewById(rootView, id);
      if (setupFlowNotmenusevenBackground == null) {
        break missingId;
      }

      id = R.id.setup_flow_notmenuseven_title;
      TextView setupFlowNotmenusevenTitle = ViewBindings.findChildViewById(rootView, id);
      if (setupFlowNotmenusevenTitle == null) {
        break missingId;
      }

      id = R.id.setup_notmenuseven_body;
      TextView setupNotmenusevenBody = ViewBindings.findChildViewById(rootView, id);
      if (setupNotmenusevenBody == null) {
        break missingId;
      }

      id = R.id.tryagain_button;
      Button tryagainButton = ViewBindings.findChildViewById(rootView, id);
      if (tryagainButton == null) {
        break missingId;
      }

      // The root cast requires a ConstraintLayout root and is reached only after all seven
      // children were found.
      return new FragmentNotMenuSevenBinding((ConstraintLayout) rootView, headerRightClose,
          howToRegisiter, menuSevenInfoToolbar, setupFlowNotmenusevenBackground,
          setupFlowNotmenusevenTitle, setupNotmenusevenBody, tryagainButton);
    }
    // Turns the numeric ID into its resource name so the message shows the layout entry to fix,
    // such as one ending in id/tryagain_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
