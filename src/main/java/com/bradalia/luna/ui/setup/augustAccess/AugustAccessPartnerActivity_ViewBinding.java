/*
 * Connects AugustAccessPartnerActivity's annotated fields and click methods to its layout. The
 * constructor finds each required view by id, assigns it to the matching activity field, and wires
 * the sign-up and back views to their handlers. unbind reverses all of this and can run only once
 * per binding.
 */
package com.bradalia.luna.ui.setup.augustAccess;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class AugustAccessPartnerActivity_ViewBinding implements Unbinder {
  public AugustAccessPartnerActivity target;

  public View signupView;

  public View backRippleView;

  @UiThread
  public AugustAccessPartnerActivity_ViewBinding(AugustAccessPartnerActivity target) {
    // Uses the window's decor view as the root, so every id below is searched across the whole
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AugustAccessPartnerActivity_ViewBinding(final AugustAccessPartnerActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong type. The quoted field
    // name goes into that exception's message.
    target.actionbarTitleImage = Utils.findRequiredViewAsType(source, R.id.access_partner_actionbar_title, "field 'actionbarTitleImage'", ImageView.class);
    target.heroImage = Utils.findRequiredViewAsType(source, R.id.access_partner_hero_img, "field 'heroImage'", ImageView.class);
    target.heroText = Utils.findRequiredViewAsType(source, R.id.access_partner_hero_text, "field 'heroText'", TextView.class);
    target.header1 = Utils.findRequiredViewAsType(source, R.id.access_partner_header1, "field 'header1'", TextView.class);
    target.tagline = Utils.findRequiredViewAsType(source, R.id.access_partner_tagline, "field 'tagline'", TextView.class);
    target.header2 = Utils.findRequiredViewAsType(source, R.id.access_partner_header2, "field 'header2'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.access_partner_description, "field 'description'", TextView.class);
    // The sign-up view is both a field and a click target, so it is looked up once and then cast
    // to TextView for the field.
    view = Utils.findRequiredView(source, R.id.access_partner_signup, "field 'signup' and method 'onSignupClicked'");
    target.signup = Utils.castView(view, R.id.access_partner_signup, "field 'signup'", TextView.class);
    signupView = view;
    // The debouncing listener ignores a further tap that arrives before the first tap has been
    // handled, so a double tap opens a single dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignupClicked();
      }
    });
    target.location = Utils.findRequiredViewAsType(source, R.id.access_partner_location, "field 'location'", TextView.class);
    // The back ripple is only a click target and is kept here just so unbind can detach its
    // listener.
    view = Utils.findRequiredView(source, R.id.access_partner_back_button_ripple, "method 'onBackRippleClicked'");
    backRippleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackRippleClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AugustAccessPartnerActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionbarTitleImage = null;
    target.heroImage = null;
    target.heroText = null;
    target.header1 = null;
    target.tagline = null;
    target.header2 = null;
    target.description = null;
    target.signup = null;
    target.location = null;

    // Detaching the listeners stops the two views from keeping references to the activity after
    // unbind.
    signupView.setOnClickListener(null);
    signupView = null;
    backRippleView.setOnClickListener(null);
    backRippleView = null;
  }
}
