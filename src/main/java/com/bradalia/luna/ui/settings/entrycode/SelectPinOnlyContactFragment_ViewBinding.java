/*
 * Binds the fragment's annotated view fields to views in the inflated layout and wires the
 * continue button to continueClick. The constructor looks up each id with ButterKnife's
 * required-view helpers, which throw when a view is missing or of another type. unbind clears
 * every assigned field and removes the click listener. The fragment gets this object from
 * ButterKnife.bind in onCreateView and releases it in onDestroyView, so unbind follows
 * construction and runs once.
 */
package com.bradalia.luna.ui.settings.entrycode;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class SelectPinOnlyContactFragment_ViewBinding implements Unbinder {
  public SelectPinOnlyContactFragment target;

  /**
   * Kept apart from target.continueButton so unbind can still detach the listener after that field
   * is cleared.
   */
  public View continueButtonView;

  @UiThread
  public SelectPinOnlyContactFragment_ViewBinding(final SelectPinOnlyContactFragment target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.select_contact_title_message, "field 'title'", TextView.class);

    target.collectNameContainer = Utils.findRequiredViewAsType(source, R.id.select_contact_collect_name_container, "field 'collectNameContainer'", ViewGroup.class);

    target.firstNameField = Utils.findRequiredViewAsType(source, R.id.user_name_first_name_field, "field 'firstNameField'", EditText.class);
    target.lastNameField = Utils.findRequiredViewAsType(source, R.id.user_name_last_name_field, "field 'lastNameField'", EditText.class);

    // One lookup serves both the field and the click method; castView then checks that the view is
    // a TextView.
    View view = Utils.findRequiredView(source, R.id.pin_code_continue, "field 'continueButton' and method 'continueClick'");
    target.continueButton = Utils.castView(
        view,
        R.id.pin_code_continue, "field 'continueButton'", TextView.class
    );
    continueButtonView = view;
    // DebouncingOnClickListener drops clicks arriving in quick succession, so a double tap runs
    // continueClick once.
    continueButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.continueClick();
      }
    });

    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout_f, "field 'coordinatorLayout'", CoordinatorLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second call finds target null and throws, so each binding can be released only once.
    SelectPinOnlyContactFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.title = null;

    target.collectNameContainer = null;

    target.firstNameField = null;
    target.lastNameField = null;

    target.continueButton = null;

    target.coordinatorLayout = null;

    // Detaching the listener stops the button from calling continueClick on a fragment whose view
    // fields are now null.
    continueButtonView.setOnClickListener(null);
    continueButtonView = null;
  }
}
