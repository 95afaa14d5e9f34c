/*
 * Binds the contact fragment's button, contact list, title, list header and divider fields from a
 * source view, each id being required and type-checked. unbind nulls those fields and the fragment
 * reference, and a second call throws.
 */
package com.bradalia.luna.ui.settings;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class SelectContactFragment_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind, which then treats null as already cleared.
     */
    public SelectContactFragment target;

    @UiThread
    public SelectContactFragment_ViewBinding(SelectContactFragment target, View source) {
        this.target = target;

        target.newContactButton = Utils.findRequiredViewAsType(source, R.id.select_contact_new_contact_button, "field 'newContactButton'", Button.class);
        target.augustContacts = Utils.findRequiredViewAsType(source, R.id.select_contact_aug_contacts_list, "field 'augustContacts'", ListView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.select_contact_title_message, "field 'title'", TextView.class);
        target.augustContactsHeader = Utils.findRequiredViewAsType(source, R.id.select_contact_aug_contacts_header, "field 'augustContactsHeader'", TextView.class);
        // Bound without a cast because the field is a plain View.
        target.augustContactsDivider = Utils.findRequiredView(source, R.id.select_contact_aug_contacts_divider, "field 'augustContactsDivider'");
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectContactFragment target = this.target;
        // Rejects a second unbind on the same binding.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.newContactButton = null;
            target.augustContacts = null;
            target.title = null;
            target.augustContactsHeader = null;
            target.augustContactsDivider = null;
        }
    }
}
