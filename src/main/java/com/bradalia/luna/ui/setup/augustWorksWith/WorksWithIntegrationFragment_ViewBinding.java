/*
 * ButterKnife binding for WorksWithIntegrationFragment. The constructor finds each required view
 * in the inflated layout, stores it in the fragment's fields and wires the two buttons to the
 * fragment's click handlers. unbind reverses all of this and may run only once.
 */
package com.bradalia.luna.ui.setup.augustWorksWith;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class WorksWithIntegrationFragment_ViewBinding implements Unbinder {
  public WorksWithIntegrationFragment target;

  /**
   * Kept so unbind can remove the click listener after the fragment's field has been cleared.
   */
  public View connectButtonView;

  public View learnMoreButtonView;

  @UiThread
  public WorksWithIntegrationFragment_ViewBinding(final WorksWithIntegrationFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, naming the field in the message, so
    // a layout missing any of these views fails at bind time rather than on first use.
    target.connectTitle = Utils.findRequiredViewAsType(source, R.id.workswith_integration_connect_title, "field 'connectTitle'", TextView.class);
    target.connectMessage = Utils.findRequiredViewAsType(source, R.id.workswith_integration_connect_message, "field 'connectMessage'", TextView.class);
    target.augustTitle = Utils.findRequiredViewAsType(source, R.id.workswith_integration_connect_august_title, "field 'augustTitle'", TextView.class);
    target.augustMessage = Utils.findRequiredViewAsType(source, R.id.workswith_integration_connect_august_message, "field 'augustMessage'", TextView.class);
    target.disclaimer = Utils.findRequiredViewAsType(source, R.id.workswith_integration_connect_disclaimer, "field 'disclaimer'", TextView.class);
    view = Utils.findRequiredView(source, R.id.workswith_integration_connect_connect_button, "field 'connectButton' and method 'onConnectClicked'");
    target.connectButton = Utils.castView(view, R.id.workswith_integration_connect_connect_button, "field 'connectButton'", TextView.class);
    connectButtonView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap does
    // not run onConnectClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConnectClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.workswith_integration_connect_learn_button, "field 'learnMoreButton' and method 'OnLearnMoreClicked'");
    target.learnMoreButton = Utils.castView(view, R.id.workswith_integration_connect_learn_button, "field 'learnMoreButton'", TextView.class);
    learnMoreButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnLearnMoreClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WorksWithIntegrationFragment target = this.target;
    // A second unbind throws, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields lets the views be released while the fragment lives on; the
    // fragment must not touch them until it binds again.
    target.connectTitle = null;
    target.connectMessage = null;
    target.augustTitle = null;
    target.augustMessage = null;
    target.disclaimer = null;
    target.connectButton = null;
    target.learnMoreButton = null;

    // Removing the listeners drops the anonymous classes' references to the fragment.
    connectButtonView.setOnClickListener(null);
    connectButtonView = null;
    learnMoreButtonView.setOnClickListener(null);
    learnMoreButtonView = null;
  }
}
