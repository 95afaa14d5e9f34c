/*
 * Connects the hero fragment's image and text fields to its inflated view by id and type, failing
 * if either view is missing; unbind sets both fields back to null.
 */
package com.bradalia.luna.ui.setup.augustWorksWith;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class WorksWithHeroFragment_ViewBinding implements Unbinder {
  public WorksWithHeroFragment target;

  @UiThread
  public WorksWithHeroFragment_ViewBinding(WorksWithHeroFragment target, View source) {
    this.target = target;

    target.heroImage = Utils.findRequiredViewAsType(source, R.id.workswith_fragment_hero_image, "field 'heroImage'", ImageView.class);
    target.heroText = Utils.findRequiredViewAsType(source, R.id.workswith_fragment_hero_text, "field 'heroText'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    WorksWithHeroFragment target = this.target;
    // A second unbind throws because target was already cleared by the first.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.heroImage = null;
    target.heroText = null;
  }
}
