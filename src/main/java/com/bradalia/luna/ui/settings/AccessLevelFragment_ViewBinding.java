/*
 * Wires AccessLevelFragment's radio group, three radio buttons and explanation label from the
 * inflated layout. It also reads the owner and none explanation strings from the resources of the
 * layout's context. No listeners are attached here; the fragment sets its own. unbind clears the
 * five view fields once and throws if it is called again.
 */
package com.bradalia.luna.ui.settings;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class AccessLevelFragment_ViewBinding implements Unbinder {
  public AccessLevelFragment target;

  @UiThread
  public AccessLevelFragment_ViewBinding(AccessLevelFragment target, View source) {
    this.target = target;

    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.access_level_group, "field 'radioGroup'", RadioGroup.class);
    target.guestButton = Utils.findRequiredViewAsType(source, R.id.access_level_guest_button, "field 'guestButton'", RadioButton.class);
    target.ownerButton = Utils.findRequiredViewAsType(source, R.id.access_level_owner_button, "field 'ownerButton'", RadioButton.class);
    target.noneButton = Utils.findRequiredViewAsType(source, R.id.access_level_none_button, "field 'noneButton'", RadioButton.class);
    target.levelExplanation = Utils.findRequiredViewAsType(source, R.id.access_level_explanation_textview, "field 'levelExplanation'", TextView.class);
    // The strings are resolved once, at bind time, from the view's current resources, so they use
    // the locale in effect then.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.ownerExplanation = res.getString(R.string.access_explanation_owner);
    target.noneExplanation = res.getString(R.string.access_level_none_explanation);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccessLevelFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The two explanation strings are left in place; only the view references are dropped.
    target.radioGroup = null;
    target.guestButton = null;
    target.ownerButton = null;
    target.noneButton = null;
    target.levelExplanation = null;
  }
}
