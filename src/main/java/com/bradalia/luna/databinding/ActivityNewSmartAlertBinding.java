/*
 * Collects the views of the activity_new_smart_alert layout into one object of public final
 * fields. They include a fragment container, a day picker row with seven day text views and a
 * label, time and timezone text views, delete and save text views, two CustomImageTextView
 * choosers and a nested header binding. inflate builds the tree and hands the root to bind. bind
 * looks ids up in alphabetical order of id name and returns a filled binding only when every one
 * is present; otherwise it throws naming the first absent id. The root CoordinatorLayout appears
 * in both rootView and coordinatorLayoutNsa.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.CustomImageTextView;

public final class ActivityNewSmartAlertBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout chooserFragmentContainer;

  /**
   * Always the same object as rootView, since bind fills it by casting the root rather than by a
   * lookup.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutNsa;

  @NonNull
  public final LinearLayout dayPicker;

  @NonNull
  public final TextView deleteButton;

  @NonNull
  public final CustomImageTextView eventChooser;

  @NonNull
  public final TextView frDayPicker;

  @NonNull
  public final TextView labelDayPicker;

  @NonNull
  public final TextView moDayPicker;

  /**
   * A binding over the new_smartalert_header child view rather than the view itself; the header's
   * own views are reached through its fields.
   */
  @NonNull
  public final HeaderActivityBinding newSmartalertHeader;

  @NonNull
  public final TextView saDayPicker;

  @NonNull
  public final TextView saveButton;

  @NonNull
  public final TextView smartalertEndTime;

  @NonNull
  public final TextView smartalertStartTime;

  @NonNull
  public final TextView suDayPicker;

  @NonNull
  public final TextView thDayPicker;

  @NonNull
  public final CustomImageTextView timeChooser;

  @NonNull
  public final TextView timezoneEnd;

  @NonNull
  public final TextView timezoneStart;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tuDayPicker;

  @NonNull
  public final TextView weDayPicker;

  /**
   * Takes the views in bind's lookup order and stores them without checking. A binding built by
   * hand skips bind's check that each view exists.
   */
  public ActivityNewSmartAlertBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout chooserFragmentContainer,
      @NonNull CoordinatorLayout coordinatorLayoutNsa, @NonNull LinearLayout dayPicker,
      @NonNull TextView deleteButton, @NonNull CustomImageTextView eventChooser,
      @NonNull TextView frDayPicker, @NonNull TextView labelDayPicker,
      @NonNull TextView moDayPicker, @NonNull HeaderActivityBinding newSmartalertHeader,
      @NonNull TextView saDayPicker, @NonNull TextView saveButton,
      @NonNull TextView smartalertEndTime, @NonNull TextView smartalertStartTime,
      @NonNull TextView suDayPicker, @NonNull TextView thDayPicker,
      @NonNull CustomImageTextView timeChooser, @NonNull TextView timezoneEnd,
      @NonNull TextView timezoneStart, @NonNull TextView title, @NonNull TextView tuDayPicker,
      @NonNull TextView weDayPicker) {
    this.rootView = rootView;
    this.chooserFragmentContainer = chooserFragmentContainer;
    this.coordinatorLayoutNsa = coordinatorLayoutNsa;
    this.dayPicker = dayPicker;
    this.deleteButton = deleteButton;
    this.eventChooser = eventChooser;
    this.frDayPicker = frDayPicker;
    this.labelDayPicker = labelDayPicker;
    this.moDayPicker = moDayPicker;
    this.newSmartalertHeader = newSmartalertHeader;
    this.saDayPicker = saDayPicker;
    this.saveButton = saveButton;
    this.smartalertEndTime = smartalertEndTime;
    this.smartalertStartTime = smartalertStartTime;
    this.suDayPicker = suDayPicker;
    this.thDayPicker = thDayPicker;
    this.timeChooser = timeChooser;
    this.timezoneEnd = timezoneEnd;
    this.timezoneStart = timezoneStart;
    this.title = title;
    this.tuDayPicker = tuDayPicker;
    this.weDayPicker = weDayPicker;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewSmartAlertBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root's layout params from the XML are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewSmartAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false; attaching is done by addView afterwards, so bind still gets
    // the inflated CoordinatorLayout and not the parent. A true attachToParent needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_new_smart_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewSmartAlertBinding bind(@NonNull View rootView) {
    // Breaks out to the error below with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.chooser_fragment_container;
      // findChildViewById searches the root's descendants and returns null when the id is absent,
      // which is the only case that breaks out. A match of the wrong class throws
      // ClassCastException at the assignment.
      FrameLayout chooserFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (chooserFragmentContainer == null) {
        break missingId;
      }

      // Cast instead of looked up, because the lookup never matches the root. A root of another
      // class fails here with ClassCastException.
      CoordinatorLayout coordinatorLayoutNsa = (CoordinatorLayout) rootView;

      id = R.id.day_picker;
      LinearLayout dayPicker = ViewBindings.findChildViewById(rootView, id);
      if (dayPicker == null) {
        break missingId;
      }

      id = R.id.delete_button;
      TextView deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.event_chooser;
      CustomImageTextView eventChooser = ViewBindings.findChildViewById(rootView, id);
      if (eventChooser == null) {
        break missingId;
      }

      id = R.id.fr_day_picker;
      TextView frDayPicker = ViewBindings.findChildViewById(rootView, id);
      if (frDayPicker == null) {
        break missingId;
      }

      id = R.id.label_day_picker;
      TextView labelDayPicker = ViewBindings.findChildViewById(rootView, id);
      if (labelDayPicker == null) {
        break missingId;
      }

      id = R.id.mo_day_picker;
      TextView moDayPicker = ViewBindings.findChildViewById(rootView, id);
      if (moDayPicker == null) {
        break missingId;
      }

      id = R.id.new_smartalert_header;
      // Kept as a plain View because it is handed to HeaderActivityBinding.bind, which builds the
      // nested binding from it.
      View newSmartalertHeader = ViewBindings.findChildViewById(rootView, id);
      if (newSmartalertHeader == null) {
        break missingId;
      }
      // The nested bind runs before the remaining ids are checked, so an error from inside the
      // header surfaces ahead of any later absent id such as save_button.
      HeaderActivityBinding binding_newSmartalertHeader = HeaderActivityBinding.bind(newSmartalertHeader);

      id = R.id.sa_day_picker;
      TextView saDayPicker = ViewBindings.findChildViewById(rootView, id);
      if (saDayPicker == null) {
        break missingId;
      }

      id = R.id.save_button;
      TextView saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.smartalert_end_time;
      TextView smartalertEndTime = ViewBindings.findChildViewById(rootView, id);
      if (smartalertEndTime == null) {
        break missingId;
      }

      id = R.id.smartalert_start_time;
      TextView smartalertStartTime = ViewBindings.findChildViewById(rootView, id);
      if (smartalertStartTime == null) {
        break missingId;
      }

      id = R.id.su_day_picker;
      TextView suDayPicker = ViewBindings.findChildViewById(rootView, id);
      if (suDayPicker == null) {
        break missingId;
      }

      id = R.id.th_day_picker;
      TextView thDayPicker = ViewBindings.findChildViewById(rootView, id);
      if (thDayPicker == null) {
        break missingId;
      }

      id = R.id.time_chooser;
      CustomImageTextView timeChooser = ViewBindings.findChildViewById(rootView, id);
      if (timeChooser == null) {
        break missingId;
      }

      id = R.id.timezone_end;
      TextView timezoneEnd = ViewBindings.findChildViewById(rootView, id);
      if (timezoneEnd == null) {
        break missingId;
      }

      id = R.id.timezone_start;
      TextView timezoneStart = ViewBindings.findChildViewById(rootView, id);
      if (timezoneStart == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tu_day_picker;
      TextView tuDayPicker = ViewBindings.findChildViewById(rootView, id);
      if (tuDayPicker == null) {
        break missingId;
      }

      id = R.id.we_day_picker;
      TextView weDayPicker = ViewBindings.findChildViewById(rootView, id);
      if (weDayPicker == null) {
        break missingId;
      }

      // Both rootView and coordinatorLayoutNsa receive the root. The arguments must follow the
      // constructor's parameter order, since many share the TextView type and a swap would still
      // compile.
      return new ActivityNewSmartAlertBinding((CoordinatorLayout) rootView, chooserFragmentContainer,
          coordinatorLayoutNsa, dayPicker, deleteButton, eventChooser, frDayPicker, labelDayPicker,
          moDayPicker, binding_newSmartalertHeader, saDayPicker, saveButton, smartalertEndTime,
          smartalertStartTime, suDayPicker, thDayPicker, timeChooser, timezoneEnd, timezoneStart,
          title, tuDayPicker, weDayPicker);
    }
    // Example: if only day_picker and title are absent, the break happens at day_picker, so the
    // message names day_picker's resource and title is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
