/*
 * Connects UnityLostKeyActivity to its layout with ButterKnife. The constructor finds seven views
 * by id and casts them into the activity's fields. It also gives the header action bar button a
 * click handler that calls the activity's onBackPressed. unbind later clears those fields and the
 * handler, and may be called only once per binding.
 */
package com.bradalia.luna.ui.settings.lock.unity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class UnityLostKeyActivity_ViewBinding implements Unbinder {
  public UnityLostKeyActivity target;

  public View headerActionBarButton;

  @UiThread
  public UnityLostKeyActivity_ViewBinding(UnityLostKeyActivity target) {
    // Searches the window's decor view, so the activity's content view has to be set before
    // binding; a missing id makes the required-view lookup throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UnityLostKeyActivity_ViewBinding(final UnityLostKeyActivity target, View source) {
    this.target = target;

    View view;
    target.actionbarTitle = Utils.findRequiredViewAsType(source, R.id.header_action_bar_title, "field 'actionbarTitle'", TextView.class);
    target.heroSwitcher = Utils.findRequiredViewAsType(source, R.id.unity_lost_key_hero, "field 'heroSwitcher'", ViewSwitcher.class);
    target.textSwitcher = Utils.findRequiredViewAsType(source, R.id.unity_lost_key_content, "field 'textSwitcher'", TextSwitcher.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.unity_lost_key_progress, "field 'progress'", MaterialProgressBar.class);
    target.positiveButton = Utils.findRequiredViewAsType(source, R.id.unity_lost_key_button_positive, "field 'positiveButton'", TextView.class);
    target.neutralButton = Utils.findRequiredViewAsType(source, R.id.unity_lost_key_button_neutral, "field 'neutralButton'", TextView.class);
    target.headerBackButton = Utils.findRequiredViewAsType(source, R.id.header_back_button_ripple, "field 'headerBackButton'", FrameLayout.class);
    // This button goes into no activity field; it is kept here only so unbind can remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.header_action_bar_button, "method 'onBackPressed'");
    headerActionBarButton = view;
    // The debouncing listener ignores repeat clicks that come in before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackPressed();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UnityLostKeyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any second unbind fail at the check above instead of nulling
    // fields again.
    this.target = null;

    target.actionbarTitle = null;
    target.heroSwitcher = null;
    target.textSwitcher = null;
    target.progress = null;
    target.positiveButton = null;
    target.neutralButton = null;
    target.headerBackButton = null;

    headerActionBarButton.setOnClickListener(null);
    headerActionBarButton = null;
  }
}
