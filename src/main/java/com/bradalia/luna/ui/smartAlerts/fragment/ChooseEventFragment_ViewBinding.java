/*
 * Binds ChooseEventFragment's view fields, click handlers and colours to the views inside the
 * given root, and undoes all of it in unbind(). Each required view is found by id and cast,
 * failing with the quoted field or method description if it is missing or has the wrong type.
 * Clicks go through DebouncingOnClickListener, and every view that gets a listener is kept in its
 * own field so unbind can detach it. unbind may run only once.
 */
package com.bradalia.luna.ui.smartAlerts.fragment;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.CustomImageTextView;

public class ChooseEventFragment_ViewBinding implements Unbinder {
  public ChooseEventFragment target;

  /**
   * Clickable views kept so their listeners can be removed; manual lock and auto lock have no
   * field in the fragment, only a handler.
   */
  public View doneView;
  public View userOperationView;
  public View oneTouchView;
  public View doorAjarView;
  public View actionBarButtonView;
  public View manualLockView;
  public View autoLockView;

  @UiThread
  public ChooseEventFragment_ViewBinding(ChooseEventFragment target, View source) {
    this.target = target;

    View view;
    // The same view is both stored as doneButton and wired to onDoneClick.
    view = Utils.findRequiredView(source, R.id.choose_smartalert_done, "field 'doneButton' and method 'onDoneClick'");
    target.doneButton = Utils.castView(view, R.id.choose_smartalert_done, "field 'doneButton'", Button.class);
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.choose_smartalert_user_operation, "field 'userLockEvent' and method 'userOperationClick'");
    target.userLockEvent = Utils.castView(view, R.id.choose_smartalert_user_operation, "field 'userLockEvent'", CustomImageTextView.class);
    userOperationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on, and the fragment stores it as the highlighted row.
        target.userOperationClick(p0);
      }
    });
    // The one-touch and door ajar rows go to the shared chooseEventClick, which tells the events
    // apart by view id.
    view = Utils.findRequiredView(source, R.id.choose_smartalert_onetouch_lock, "field 'oneTouchEvent' and method 'chooseEventClick'");
    target.oneTouchEvent = Utils.castView(view, R.id.choose_smartalert_onetouch_lock, "field 'oneTouchEvent'", CustomImageTextView.class);
    oneTouchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseEventClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.choose_smartalert_door_ajar, "field 'doorAjarEvent' and method 'chooseEventClick'");
    target.doorAjarEvent = Utils.castView(view, R.id.choose_smartalert_door_ajar, "field 'doorAjarEvent'", CustomImageTextView.class);
    doorAjarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseEventClick(p0);
      }
    });
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.header_action_bar_title, "field 'headerTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.header_action_bar_button, "field 'actionBarLeftButton' and method 'backPressed'");
    target.actionBarLeftButton = Utils.castView(view, R.id.header_action_bar_button, "field 'actionBarLeftButton'", ImageView.class);
    actionBarButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backPressed();
      }
    });
    // Only a click target: the fragment reaches this row through bridgeEvents and the click
    // handler.
    view = Utils.findRequiredView(source, R.id.choose_smartalert_manual_lock, "method 'chooseEventClick'");
    manualLockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseEventClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.choose_smartalert_auto_lock, "method 'chooseEventClick'");
    autoLockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseEventClick(p0);
      }
    });
    // The four lookups follow the order of the fragment's @BindViews ids and return the same views
    // wired above, so hiding the list hides those clickable rows.
    target.bridgeEvents = Utils.listFilteringNull(Utils.findRequiredView(source, R.id.choose_smartalert_manual_lock, "field 'bridgeEvents'"), Utils.findRequiredView(source, R.id.choose_smartalert_door_ajar, "field 'bridgeEvents'"), Utils.findRequiredView(source, R.id.choose_smartalert_auto_lock, "field 'bridgeEvents'"), Utils.findRequiredView(source, R.id.choose_smartalert_onetouch_lock, "field 'bridgeEvents'"));
    // Colours are resolved once, at bind time, from the root view's context.
    Context context = source.getContext();
    target.unselectedColor = context.getColor(R.color.transparent);
    target.selectedColor = context.getColor(R.color.aug_form_field);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseEventFragment target = this.target;
    // A second unbind throws here, because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else so that the check above catches any repeat call.
    this.target = null;

    target.doneButton = null;
    target.userLockEvent = null;
    target.oneTouchEvent = null;
    target.doorAjarEvent = null;
    target.headerTitle = null;
    target.actionBarLeftButton = null;
    target.bridgeEvents = null;

    // Detaching the listeners stops the views from calling back into the fragment after its view
    // is destroyed.
    doneView.setOnClickListener(null);
    doneView = null;
    userOperationView.setOnClickListener(null);
    userOperationView = null;
    oneTouchView.setOnClickListener(null);
    oneTouchView = null;
    doorAjarView.setOnClickListener(null);
    doorAjarView = null;
    actionBarButtonView.setOnClickListener(null);
    actionBarButtonView = null;
    manualLockView.setOnClickListener(null);
    manualLockView = null;
    autoLockView.setOnClickListener(null);
    autoLockView = null;
  }
}
