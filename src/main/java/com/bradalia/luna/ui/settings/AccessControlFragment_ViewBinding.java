/*
 * Binds the access-control screen's views into AccessControlFragment: the user icon, the phone and
 * name labels, and the device list. A debounced click on the name goes to
 * target.onUserNameClicked. unbind clears those four fields and the click listener, and throws if
 * it is called a second time.
 */
package com.bradalia.luna.ui.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class AccessControlFragment_ViewBinding implements Unbinder {
  public AccessControlFragment target;

  /**
   * Holds the name label apart from target.userName so unbind can remove its click listener after
   * the target field is nulled.
   */
  public View userNameView;

  @UiThread
  public AccessControlFragment_ViewBinding(final AccessControlFragment target, View source) {
    this.target = target;

    View view;
    target.userIcon = Utils.findRequiredViewAsType(source, R.id.access_control_user_icon, "field 'userIcon'", ImageView.class);
    target.userPhone = Utils.findRequiredViewAsType(source, R.id.access_control_user_phone, "field 'userPhone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.access_control_user_name, "field 'userName' and method 'onUserNameClicked'");
    target.userName = Utils.castView(view, R.id.access_control_user_name, "field 'userName'", TextView.class);
    userNameView = view;
    // Debouncing drops clicks that follow each other quickly, so a double tap on the name runs
    // onUserNameClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onUserNameClicked();
      }
    });
    target.deviceList = Utils.findRequiredViewAsType(source, R.id.access_control_lock_list, "field 'deviceList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccessControlFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userIcon = null;
    target.userPhone = null;
    target.userName = null;
    target.deviceList = null;

    // Removing the listener releases the anonymous click handler, which holds a reference to the
    // fragment.
    userNameView.setOnClickListener(null);
    userNameView = null;
  }
}
