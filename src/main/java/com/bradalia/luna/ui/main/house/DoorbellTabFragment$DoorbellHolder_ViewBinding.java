/*
 * Copies ten child views of a doorbell list cell into the matching fields of a
 * DoorbellTabFragment.DoorbellHolder, and later clears them. The constructor looks up each view by
 * resource ID under the given root view and casts it to the expected widget type. unbind nulls the
 * same fields and can succeed only once per binding.
 */
package com.bradalia.luna.ui.main.house;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class DoorbellTabFragment$DoorbellHolder_ViewBinding implements Unbinder {

  public DoorbellTabFragment.DoorbellHolder target;

  /**
   * Each lookup throws an exception naming the field if the ID is absent under source or the view
   * has a different type. A layout change that drops or retypes any of these views therefore fails
   * here instead of leaving a null field.
   */
  @UiThread public DoorbellTabFragment$DoorbellHolder_ViewBinding(DoorbellTabFragment.DoorbellHolder target,
      View source) {
    this.target = target;

    target.doorbellName = Utils.findRequiredViewAsType(source, R.id.cell_doorbell_name, "field 'doorbellName'", TextView.class);
    target.timestamp = Utils.findRequiredViewAsType(source, R.id.cell_doorbell_timestamp_text, "field 'timestamp'", TextView.class);
    target.snapshot = Utils.findRequiredViewAsType(source, R.id.cell_doorbell_snapshot_view, "field 'snapshot'", ImageView.class);
    target.onlineIcon = Utils.findRequiredViewAsType(source, R.id.cell_doorbell_online, "field 'onlineIcon'", ImageView.class);
    target.battery = Utils.findRequiredViewAsType(source, R.id.cell_doorbell_battery, "field 'battery'", ImageView.class);
    target.userPic = Utils.findRequiredViewAsType(source, R.id.cell_doorbell_list_user_pic, "field 'userPic'", ImageView.class);
    target.otherUserView = Utils.findRequiredViewAsType(source, R.id.cell_doorbell_other_user_viewing, "field 'otherUserView'", RelativeLayout.class);
    target.otherUserWatching = Utils.findRequiredViewAsType(source, R.id.cell_doorbell_list_user_watching_text, "field 'otherUserWatching'", TextView.class);
    target.watchLiveText = Utils.findRequiredViewAsType(source, R.id.cell_doorbell_watch_live, "field 'watchLiveText'", TextView.class);
    target.asleepIcon = Utils.findRequiredViewAsType(source, R.id.cell_doorbell_asleep_icon, "field 'asleepIcon'", ImageView.class);
  }

  @Override
  @CallSuper public void unbind() {
    DoorbellTabFragment.DoorbellHolder target = this.target;
    // A second unbind throws because the first call cleared target. Clearing target before the
    // fields means this binding no longer refers to the holder afterward.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.doorbellName = null;
    target.timestamp = null;
    target.snapshot = null;
    target.onlineIcon = null;
    target.battery = null;
    target.userPic = null;
    target.otherUserView = null;
    target.otherUserWatching = null;
    target.watchLiveText = null;
    target.asleepIcon = null;
  }
}
