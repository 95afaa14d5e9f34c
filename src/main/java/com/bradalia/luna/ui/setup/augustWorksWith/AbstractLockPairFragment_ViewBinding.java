/*
 * Connects the lock-pair fragment's view fields to the inflated layout. The constructor finds each
 * view by id, checks its type and assigns it to the target; unbind sets the same five fields back
 * to null. Each lookup fails at bind time if the id is missing from the view, and the quoted field
 * text is used in that failure message.
 */
package com.bradalia.luna.ui.setup.augustWorksWith;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class AbstractLockPairFragment_ViewBinding implements Unbinder {
  public AbstractLockPairFragment target;

  @UiThread
  public AbstractLockPairFragment_ViewBinding(AbstractLockPairFragment target, View source) {
    this.target = target;

    target.messageField = Utils.findRequiredViewAsType(source, R.id.pairlock_message_top, "field 'messageField'", TextView.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.pairlock_listview, "field 'listview'", ListView.class);
    target.listviewTopMessage = Utils.findRequiredViewAsType(source, R.id.pairlock_list_header, "field 'listviewTopMessage'", TextView.class);
    target.listviewBottomLine = Utils.findRequiredView(source, R.id.pairlock_bottom_divider, "field 'listviewBottomLine'");
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout_f, "field 'coordinatorLayout'", CoordinatorLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    AbstractLockPairFragment target = this.target;
    // A second unbind throws because the first one cleared target. @CallSuper means subclasses
    // must reach this through super.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.messageField = null;
    target.listview = null;
    target.listviewTopMessage = null;
    target.listviewBottomLine = null;
    target.coordinatorLayout = null;
  }
}
