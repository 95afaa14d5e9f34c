/*
 * Binds the views of UnityModuleRegistrationActivity's layout to its fields, wires the header back
 * button to onBackPressed and reads a bullet radius dimension. The constructor does every lookup
 * at once. unbind reverses this by nulling the view fields and detaching the click listener, and
 * it may run only once per binding.
 */
package com.bradalia.luna.ui.setup.lock.unity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class UnityModuleRegistrationActivity_ViewBinding implements Unbinder {
  public UnityModuleRegistrationActivity target;

  public View headerActionBarButton;

  @UiThread
  public UnityModuleRegistrationActivity_ViewBinding(UnityModuleRegistrationActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set or
    // the required-view lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UnityModuleRegistrationActivity_ViewBinding(final UnityModuleRegistrationActivity target,
                                                     View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the hierarchy or the view is not of the stated
    // class; the quoted text names the field in that error.
    target.actionbarTitle = Utils.findRequiredViewAsType(source, R.id.header_action_bar_title, "field 'actionbarTitle'", TextView.class);
    target.heroImage = Utils.findRequiredViewAsType(source, R.id.unity_module_registration_setup_hero, "field 'heroImage'", ImageView.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.unity_module_registration_root, "field 'root'", ConstraintLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.unity_module_registration_title, "field 'title'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.unity_module_registration_content, "field 'content'", TextView.class);
    target.positive = Utils.findRequiredViewAsType(source, R.id.unity_module_registration_button_positive, "field 'positive'", TextView.class);
    target.negative = Utils.findRequiredViewAsType(source, R.id.unity_module_registration_button_negative, "field 'negative'", TextView.class);
    target.deviceImage = Utils.findRequiredViewAsType(source, R.id.deviceImage, "field 'deviceImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.header_action_bar_button, "method 'onBackPressed'");
    // Kept on this binding rather than on the activity, so unbind can remove the listener later.
    headerActionBarButton = view;
    // ButterKnife's debouncing listener ignores rapid repeat clicks, so a quick double tap does
    // not call onBackPressed twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackPressed();
      }
    });

    Context context = source.getContext();
    Resources r = context.getResources();
    // Converted to whole pixels once at bind time; as a primitive it is left alone by unbind.
    target.bulletRadius = r.getDimensionPixelSize(R.dimen.default_bullet_radius);
  }

  @Override
  @CallSuper
  public void unbind() {
    UnityModuleRegistrationActivity target = this.target;
    // A second unbind finds target already null and throws, so the listener cleanup below never
    // runs on a field that is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionbarTitle = null;
    target.heroImage = null;
    target.root = null;
    target.title = null;
    target.content = null;
    target.positive = null;
    target.negative = null;
    target.deviceImage = null;

    headerActionBarButton.setOnClickListener(null);
    headerActionBarButton = null;
  }
}
