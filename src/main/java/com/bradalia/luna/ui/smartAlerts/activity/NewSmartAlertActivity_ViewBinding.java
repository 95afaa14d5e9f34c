/*
 * Connects NewSmartAlertActivity to its layout: the constructor looks up each view by id under a
 * root view, casts it to the field's type, stores it in the activity's fields and attaches click
 * listeners that call the activity's handler methods. Seven views get listeners, and this object
 * keeps its own reference to each of them, because the back button has no activity field and
 * unbind must reach every listener. Some views are also gathered into lists, so one view can sit
 * in a single field and in one or more lists at once. Call unbind once, after which the activity's
 * view fields are null again.
 */
package com.bradalia.luna.ui.smartAlerts.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.CustomImageTextView;

public class NewSmartAlertActivity_ViewBinding implements Unbinder {
  public NewSmartAlertActivity target;

  /**
   * Views that carry click listeners are held here until unbind detaches them.
   */
  public View timeChooserView;

  public View eventChooserView;

  public View saveButtonView;

  public View deleteButtonView;

  public View startTimeView;

  public View endTimeView;

  public View backButtonView;

  @UiThread
  public NewSmartAlertActivity_ViewBinding(NewSmartAlertActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewSmartAlertActivity_ViewBinding(final NewSmartAlertActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an error if the id is missing; the quoted text names the field
    // in that error.
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout_nsa, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.header_action_bar_title, "field 'headerTitle'", TextView.class);
    target.actionBarLeftButton = Utils.findRequiredViewAsType(source, R.id.header_action_bar_button, "field 'actionBarLeftButton'", ImageView.class);
    // One lookup serves both the field and the listener, so the description names both.
    view = Utils.findRequiredView(source, R.id.time_chooser, "field 'timeChooser' and method 'onClickTimeChooser'");
    target.timeChooser = Utils.castView(view, R.id.time_chooser, "field 'timeChooser'", CustomImageTextView.class);
    timeChooserView = view;
    // The debouncing listener drops a click that arrives before the previous debounced click has
    // been released, so a fast double tap runs onClickTimeChooser once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickTimeChooser();
      }
    });
    view = Utils.findRequiredView(source, R.id.event_chooser, "field 'eventChooser' and method 'onClickEventChooser'");
    target.eventChooser = Utils.castView(view, R.id.event_chooser, "field 'eventChooser'", CustomImageTextView.class);
    eventChooserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEventChooser();
      }
    });
    view = Utils.findRequiredView(source, R.id.save_button, "field 'saveButton' and method 'save'");
    target.saveButton = Utils.castView(view, R.id.save_button, "field 'saveButton'", TextView.class);
    saveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.save();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_button, "field 'deleteButton' and method 'delete'");
    target.deleteButton = Utils.castView(view, R.id.delete_button, "field 'deleteButton'", TextView.class);
    deleteButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.delete();
      }
    });
    // The start and end time views get their own fields and listeners here and are also put into
    // schedulePicker below as the same view objects.
    view = Utils.findRequiredView(source, R.id.smartalert_start_time, "field 'startTimeText' and method 'onClickStartTime'");
    target.startTimeText = Utils.castView(view, R.id.smartalert_start_time, "field 'startTimeText'", TextView.class);
    startTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickStartTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.smartalert_end_time, "field 'endTimeText' and method 'onClickEndTime'");
    target.endTimeText = Utils.castView(view, R.id.smartalert_end_time, "field 'endTimeText'", TextView.class);
    endTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEndTime();
      }
    });
    // The back button is never stored on the activity; only its listener is attached, and this
    // object keeps the view for unbind.
    view = Utils.findRequiredView(source, R.id.header_back_button_ripple, "method 'onBackPressed'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackPressed();
      }
    });
    // Each element is a required lookup and so is never null, which means the filtered list keeps
    // all four views in argument order.
    target.schedulePicker = Utils.listFilteringNull(Utils.findRequiredView(source, R.id.smartalert_start_time, "field 'schedulePicker'"), 
        Utils.findRequiredView(source, R.id.smartalert_end_time, "field 'schedulePicker'"), 
        Utils.findRequiredView(source, R.id.label_day_picker, "field 'schedulePicker'"), 
        Utils.findRequiredView(source, R.id.day_picker, "field 'schedulePicker'"));
    // Event chooser, save and delete appear here as well as in their own fields, so showing or
    // hiding the module list also affects those buttons.
    target.module = Utils.listFilteringNull(Utils.findRequiredView(source, R.id.new_smartalert_header, "field 'module'"), 
        Utils.findRequiredView(source, R.id.title, "field 'module'"), 
        Utils.findRequiredView(source, R.id.event_chooser, "field 'module'"), 
        Utils.findRequiredView(source, R.id.save_button, "field 'module'"), 
        Utils.findRequiredView(source, R.id.delete_button, "field 'module'"));
    // Index order follows the arguments: index 0 is su_day_picker and index 6 is sa_day_picker, so
    // callers that index by position depend on this order.
    target.dayPicker = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.su_day_picker, "field 'dayPicker'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.mo_day_picker, "field 'dayPicker'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tu_day_picker, "field 'dayPicker'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.we_day_picker, "field 'dayPicker'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.th_day_picker, "field 'dayPicker'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.fr_day_picker, "field 'dayPicker'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.sa_day_picker, "field 'dayPicker'", TextView.class));
    // Index 0 is the start timezone text and index 1 is the end timezone text.
    target.timezoneInfo = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.timezone_start, "field 'timezoneInfo'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.timezone_end, "field 'timezoneInfo'", TextView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    NewSmartAlertActivity target = this.target;
    // The target reference is cleared before anything else, so a second unbind call reaches this
    // check and throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coordinatorLayout = null;
    target.headerTitle = null;
    target.actionBarLeftButton = null;
    target.timeChooser = null;
    target.eventChooser = null;
    target.saveButton = null;
    target.deleteButton = null;
    target.startTimeText = null;
    target.endTimeText = null;
    target.schedulePicker = null;
    target.module = null;
    target.dayPicker = null;
    target.timezoneInfo = null;

    // Removing the listeners stops the views from keeping the activity reachable through the
    // anonymous listeners, which capture target.
    timeChooserView.setOnClickListener(null);
    timeChooserView = null;
    eventChooserView.setOnClickListener(null);
    eventChooserView = null;
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
    deleteButtonView.setOnClickListener(null);
    deleteButtonView = null;
    startTimeView.setOnClickListener(null);
    startTimeView = null;
    endTimeView.setOnClickListener(null);
    endTimeView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
