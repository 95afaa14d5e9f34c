/*
 * Connects a status view holder to its layout: the constructor looks up the status text and icon
 * views under the given root and stores them on the holder, and unbind() nulls both fields so the
 * holder stops referencing those views.
 */
package com.bradalia.luna.settings.base.view.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public final class StatusTextWithIconViewHolder_ViewBinding implements Unbinder {
  public StatusTextWithIconViewHolder target;

  @UiThread
  public StatusTextWithIconViewHolder_ViewBinding(StatusTextWithIconViewHolder target,
      View source) {
    this.target = target;

    target.mStatusTextView = Utils.findRequiredViewAsType(source, R.id.status_text, "field 'mStatusTextView'", TextView.class);
    target.mStatusIconView = Utils.findRequiredView(source, R.id.status_icon, "field 'mStatusIconView'");
  }

  @Override
  public void unbind() {
    StatusTextWithIconViewHolder target = this.target;
    // A second unbind() call fails here because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatusTextView = null;
    target.mStatusIconView = null;
  }
}
