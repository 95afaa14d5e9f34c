/*
 * Binds the activity_auto_unlock_report layout, exposing its twelve child views and its
 * CoordinatorLayout root as final fields. These include an EditText, five RadioButtons, a
 * RadioGroup, a ScrollView and a Button. Inflation goes through one of the inflate methods, and
 * each of them ends in bind. bind looks the children up in alphabetical order of id name and stops
 * at the first one that is absent. It then throws with that id's full resource name; otherwise it
 * passes all twelve views to the constructor.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityAutoUnlockReportBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * additionInfoBox and additionalInfo are distinct ids and fields. The first is the editable
   * EditText, the second a TextView.
   */
  @NonNull
  public final EditText additionInfoBox;

  @NonNull
  public final TextView additionalInfo;

  /**
   * Each of the five RadioButton fields holds its own view, found by its own id. The RadioGroup is
   * bound separately in radioGroup, and bind does not tie the buttons to it.
   */
  @NonNull
  public final RadioButton didNotUnlock;

  @NonNull
  public final RadioButton modeDetection;

  @NonNull
  public final RadioButton other;

  @NonNull
  public final TextView pleaseSelect;

  @NonNull
  public final RadioGroup radioGroup;

  /**
   * Lookups search the whole tree under rootView by id, so views sitting inside this ScrollView
   * are found just as directly as its siblings.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final Button sendReportBtn;

  @NonNull
  public final RadioButton spuriousUnlock;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final RadioButton unlockedLate;

  /**
   * Keeps each argument as given without checks; only instances returned by bind guarantee that
   * every field is non-null.
   */
  public ActivityAutoUnlockReportBinding(@NonNull CoordinatorLayout rootView,
      @NonNull EditText additionInfoBox, @NonNull TextView additionalInfo,
      @NonNull RadioButton didNotUnlock, @NonNull RadioButton modeDetection,
      @NonNull RadioButton other, @NonNull TextView pleaseSelect, @NonNull RadioGroup radioGroup,
      @NonNull ScrollView scrollView, @NonNull Button sendReportBtn,
      @NonNull RadioButton spuriousUnlock, @NonNull Toolbar toolbar,
      @NonNull RadioButton unlockedLate) {
    this.rootView = rootView;
    this.additionInfoBox = additionInfoBox;
    this.additionalInfo = additionalInfo;
    this.didNotUnlock = didNotUnlock;
    this.modeDetection = modeDetection;
    this.other = other;
    this.pleaseSelect = pleaseSelect;
    this.radioGroup = radioGroup;
    this.scrollView = scrollView;
    this.sendReportBtn = sendReportBtn;
    this.spuriousUnlock = spuriousUnlock;
    this.toolbar = toolbar;
    this.unlockedLate = unlockedLate;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAutoUnlockReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent requires a non-null parent, because the root is added with addView after
   * inflation rather than by the inflater itself.
   */
  @NonNull
  public static ActivityAutoUnlockReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_auto_unlock_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAutoUnlockReportBinding bind(@NonNull View rootView) {
    // id must outlive the labeled block because the error message after it reads the value set by
    // the step that broke out.
    int id;
    // Twelve steps follow, each setting id and then testing its lookup for null. For example, if
    // radioGroup is absent, the six lookups before it succeed, id is R.id.radioGroup at the break,
    // and scrollView, sendReportBtn, spuriousUnlock, toolbar and unlockedLate are skipped.
    missingId: {
      id = R.id.additionInfoBox;
      EditText additionInfoBox = ViewBindings.findChildViewById(rootView, id);
      if (additionInfoBox == null) {
        break missingId;
      }

      id = R.id.additionalInfo;
      TextView additionalInfo = ViewBindings.findChildViewById(rootView, id);
      if (additionalInfo == null) {
        break missingId;
      }

      id = R.id.didNotUnlock;
      RadioButton didNotUnlock = ViewBindings.findChildViewById(rootView, id);
      if (didNotUnlock == null) {
        break missingId;
      }

      id = R.id.modeDetection;
      RadioButton modeDetection = ViewBindings.findChildViewById(rootView, id);
      if (modeDetection == null) {
        break missingId;
      }

      id = R.id.other;
      RadioButton other = ViewBindings.findChildViewById(rootView, id);
      if (other == null) {
        break missingId;
      }

      id = R.id.pleaseSelect;
      TextView pleaseSelect = ViewBindings.findChildViewById(rootView, id);
      if (pleaseSelect == null) {
        break missingId;
      }

      id = R.id.radioGroup;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.sendReportBtn;
      Button sendReportBtn = ViewBindings.findChildViewById(rootView, id);
      if (sendReportBtn == null) {
        break missingId;
      }

      id = R.id.spuriousUnlock;
      RadioButton spuriousUnlock = ViewBindings.findChildViewById(rootView, id);
      if (spuriousUnlock == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.unlockedLate;
      RadioButton unlockedLate = ViewBindings.findChildViewById(rootView, id);
      if (unlockedLate == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeed; the cast throws ClassCastException if the
      // root is not a CoordinatorLayout.
      return new ActivityAutoUnlockReportBinding((CoordinatorLayout) rootView, additionInfoBox,
          additionalInfo, didNotUnlock, modeDetection, other, pleaseSelect, radioGroup, scrollView,
          sendReportBtn, spuriousUnlock, toolbar, unlockedLate);
    }
    // getResourceName yields the package:type/entry form, such as "com.bradalia.luna:id/radioGroup",
    // which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so a layout missing any of these twelve ids makes inflate and
    // bind fail immediately for their callers.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
