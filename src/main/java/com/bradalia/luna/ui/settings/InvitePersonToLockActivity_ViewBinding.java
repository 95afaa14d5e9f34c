/*
 * Connects an InvitePersonToLockActivity to its layout: the constructors look up the back button,
 * title, right-hand action-bar button and coordinator layout by resource ID and store them in the
 * activity's fields, and unbind clears them again. The one-argument constructor searches the
 * window's decor view, while the two-argument form takes any root view.
 */
package com.bradalia.luna.ui.settings;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class InvitePersonToLockActivity_ViewBinding implements Unbinder {

    /**
     * Activity whose fields are filled; unbind sets it to null so that a second unbind is
     * detected.
     */
    public InvitePersonToLockActivity target;

    @UiThread
    public InvitePersonToLockActivity_ViewBinding(InvitePersonToLockActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public InvitePersonToLockActivity_ViewBinding(InvitePersonToLockActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails instead of returning null when the ID is absent or the view
        // has another type; the quoted string names the field in that failure message.
        target.backButton = Utils.findRequiredViewAsType(source, R.id.invite_person_action_bar_button, "field 'backButton'", ImageButton.class);
        target.actionBarTitle = Utils.findRequiredViewAsType(source, R.id.invite_person_action_bar_title, "field 'actionBarTitle'", TextView.class);
        target.actionBarButton = Utils.findRequiredViewAsType(source, R.id.invite_person_action_bar_right_button, "field 'actionBarButton'", ImageButton.class);
        target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout_a, "field 'coordinatorLayout'", CoordinatorLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        InvitePersonToLockActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.backButton = null;
        target.actionBarTitle = null;
        target.actionBarButton = null;
        target.coordinatorLayout = null;
    }
}
