/*
 * Fills the eight view fields of CreateNewContactFragment from the fragment's inflated root view
 * and clears them again in unbind. Each required lookup carries the name of the field it fills,
 * which Butter Knife uses in its error when an id is missing or the view has another type. No
 * listeners are attached here; the fragment sets its own in onCreateView after binding. unbind
 * throws if called twice, because the first call sets target to null.
 */
package com.bradalia.luna.ui.settings;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class CreateNewContactFragment_ViewBinding implements Unbinder {
  public CreateNewContactFragment target;

  /**
   * Must be given the root view that contains all eight ids, and runs on the main thread as
   * UiThread marks.
   */
  @UiThread
  public CreateNewContactFragment_ViewBinding(CreateNewContactFragment target, View source) {
    this.target = target;

    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout_f, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.countryCodeButton = Utils.findRequiredViewAsType(source, R.id.create_contact_phone_container_country_code_container, "field 'countryCodeButton'", RelativeLayout.class);
    target.phoneEntry = Utils.findRequiredViewAsType(source, R.id.create_contact_phone_container_phone_entry, "field 'phoneEntry'", EditText.class);
    target.countryCodeText = Utils.findRequiredViewAsType(source, R.id.create_contact_phone_container_country_code_text, "field 'countryCodeText'", TextView.class);
    target.collectPhoneNumberLayout = Utils.findRequiredViewAsType(source, R.id.create_contact_collect_phone_layout, "field 'collectPhoneNumberLayout'", RelativeLayout.class);
    target.collectUserNameLayout = Utils.findRequiredViewAsType(source, R.id.create_contact_collect_user_layout, "field 'collectUserNameLayout'", RelativeLayout.class);
    target.firstNameField = Utils.findRequiredViewAsType(source, R.id.create_contact_user_first_name, "field 'firstNameField'", EditText.class);
    target.lastNameField = Utils.findRequiredViewAsType(source, R.id.create_contact_user_last_name, "field 'lastNameField'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateNewContactFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the fragment's view fields are null, and its name handlers check for
    // that before touching the name fields.
    target.coordinatorLayout = null;
    target.countryCodeButton = null;
    target.phoneEntry = null;
    target.countryCodeText = null;
    target.collectPhoneNumberLayout = null;
    target.collectUserNameLayout = null;
    target.firstNameField = null;
    target.lastNameField = null;
  }
}
