/*
 * Binds the fragment's radio group and warning text from an inflated view, and nulls them again on
 * unbind.
 */
package com.bradalia.luna.ui.settings.doorbell;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class VideoQualityFragment_ViewBinding implements Unbinder {
  public VideoQualityFragment target;

  @UiThread
  public VideoQualityFragment_ViewBinding(VideoQualityFragment target, View source) {
    this.target = target;

    // Throws if either view is missing or has another type, naming the field in the message.
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.video_quality_radios, "field 'radioGroup'", RadioGroup.class);
    target.warningText = Utils.findRequiredViewAsType(source, R.id.video_quality_warning, "field 'warningText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoQualityFragment target = this.target;
    // A second unbind is treated as an error rather than a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioGroup = null;
    target.warningText = null;
  }
}
