/*
 * Binds four required toolbar views by ID into the target's fields: the title text, the menu icon,
 * the right icon and the badge. It throws IllegalStateException if any view is missing or has
 * another type. No click listeners are attached. unbind nulls the same four fields and throws if
 * called a second time.
 */
package com.bradalia.luna.ui.widgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public final class OrchestraToolbar_ViewBinding implements Unbinder {
  public OrchestraToolbar target;

  @UiThread
  public OrchestraToolbar_ViewBinding(OrchestraToolbar target) {
    this(target, target);
  }

  @UiThread
  public OrchestraToolbar_ViewBinding(OrchestraToolbar target, View source) {
    this.target = target;

    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.orchestra_toolbar_title, "field 'mTitleTv'", TextView.class);
    target.mMenuIcIv = Utils.findRequiredViewAsType(source, R.id.orchestra_toolbar_menu, "field 'mMenuIcIv'", ImageView.class);
    target.mRightIcIv = Utils.findRequiredViewAsType(source, R.id.right_view, "field 'mRightIcIv'", ImageView.class);
    target.mBadgeView = Utils.findRequiredViewAsType(source, R.id.orchestra_toolbar_badge, "field 'mBadgeView'", BadgeView.class);
  }

  @Override
  public void unbind() {
    OrchestraToolbar target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mTitleTv = null;
    target.mMenuIcIv = null;
    target.mRightIcIv = null;
    target.mBadgeView = null;
  }
}
