/*
 * Connects a lock row of the access-control list to its view holder: name, access level, schedule,
 * entry code, distress code, RFID and fingerprint views, plus the doorbell switch. The constructor
 * looks up every view by id in the row and writes each one to a target field. It attaches five
 * handlers: debounced clicks on the schedule, level, RFID and fingerprint containers call the
 * matching target method, and touches on the doorbell switch go to onDoorbellAccessTouch. The five
 * handled views are also kept here so unbind can detach their listeners after the target fields
 * are cleared; unbind succeeds only once.
 */
package com.bradalia.luna.ui.settings;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class AccessControlFragment$DeviceAccessVH_Lock_ViewBinding implements Unbinder {
    public AccessControlFragment.DeviceAccessVH_Lock target;
    /**
     * Each of these five fields holds the same view object as a target field, so its listener can
     * be removed in unbind without going through the target.
     */
    public View scheduleContainerView;
    public View doorbellAccessView;
    public View levelContainerView;
    public View rfidContainerView;
    public View fingerPrintContainerView;

    @UiThread
    @SuppressLint("ClickableViewAccessibility")
    public AccessControlFragment$DeviceAccessVH_Lock_ViewBinding(final AccessControlFragment.DeviceAccessVH_Lock target, View source) {
        this.target = target;

        View view;
        target.levelValue = Utils.findRequiredViewAsType(source, R.id.cell_access_control_access_level_level_textview, "field 'levelValue'", TextView.class);
        target.levelTitle = Utils.findRequiredViewAsType(source, R.id.cell_access_control_access_level_title, "field 'levelTitle'", TextView.class);
        // The description string only shapes the error raised when the id is missing from the row.
        // It names both the field and the handler that depend on this view.
        view = Utils.findRequiredView(source, R.id.cell_access_control_access_schedule_layout, "field 'scheduleContainer' and method 'onScheduleClicked'");
        target.scheduleContainer = Utils.castView(view, R.id.cell_access_control_access_schedule_layout, "field 'scheduleContainer'", LinearLayout.class);
        scheduleContainerView = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so rapid taps on
        // the container reach onScheduleClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onScheduleClicked();
            }
        });
        target.scheduleTitle = Utils.findRequiredViewAsType(source, R.id.cell_access_control_access_schedule_title, "field 'scheduleTitle'", TextView.class);
        target.scheduleValue = Utils.findRequiredViewAsType(source, R.id.cell_access_control_access_schedule_value, "field 'scheduleValue'", TextView.class);
        target.notificationText = Utils.findRequiredViewAsType(source, R.id.notification_text, "field 'notificationText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.cell_access_control_doorbell_access, "field 'doorbellSwitch' and method 'onDoorbellAccessTouch'");
        target.doorbellSwitch = Utils.castView(view, R.id.cell_access_control_doorbell_access, "field 'doorbellSwitch'", Switch.class);
        doorbellAccessView = view;
        // A touch listener is used instead of a checked-change listener, so the target sees each
        // touch before the switch reacts to it.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View touchedView, MotionEvent event) {
                // The handler's boolean is returned unchanged. True consumes the touch, so the
                // switch's own touch handling does not run and it does not toggle; false lets it
                // toggle normally. castParam casts the touched view to Switch and throws if it is
                // not one, and the MotionEvent itself is not passed on.
                return target.onDoorbellAccessTouch(Utils.castParam(touchedView, "onTouch", 0, "onDoorbellAccessTouch", 0, Switch.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.cell_access_control_access_level_layout, "field 'levelContainer' and method 'onAccessLevelContainerClicked'");
        target.levelContainer = Utils.castView(view, R.id.cell_access_control_access_level_layout, "field 'levelContainer'", LinearLayout.class);
        levelContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onAccessLevelContainerClicked();
            }
        });
        // This view and the code, RFID value and container views after it get no listener from
        // this binding.
        target.lockNameField = Utils.findRequiredViewAsType(source, R.id.cell_access_control_lock_name, "field 'lockNameField'", TextView.class);
        target.pinCodeValue = Utils.findRequiredViewAsType(source, R.id.cell_access_control_pin_code_value, "field 'pinCodeValue'", TextView.class);
        target.pinCodeContainer = Utils.findRequiredViewAsType(source, R.id.cell_access_control_pin_code_container, "field 'pinCodeContainer'", LinearLayout.class);
        target.distressCodeValue = Utils.findRequiredViewAsType(source, R.id.cell_access_control_distress_code_value, "field 'distressCodeValue'", TextView.class);
        target.distressCodeContainer = Utils.findRequiredViewAsType(source, R.id.cell_access_control_distress_code_container, "field 'distressCodeContainer'", LinearLayout.class);
        target.rfidValue = Utils.findRequiredViewAsType(source, R.id.cell_access_control_rfid_value, "field 'rfidValue'", TextView.class);
        view = Utils.findRequiredView(source, R.id.cell_access_control_rfid_container, "field 'rfidContainer' and method 'onCreateRfidClicked'");
        target.rfidContainer = Utils.castView(view, R.id.cell_access_control_rfid_container, "field 'rfidContainer'", LinearLayout.class);
        rfidContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onCreateRfidClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.cell_access_control_finger_print_container, "field 'fingerPrintContainer' and method 'onCreateFingerPrintClicked'");
        target.fingerPrintContainer = Utils.castView(view, R.id.cell_access_control_finger_print_container, "field 'fingerPrintContainer'", LinearLayout.class);
        fingerPrintContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onCreateFingerPrintClicked();
            }
        });
        target.fingerPrintValue = Utils.findRequiredViewAsType(source, R.id.cell_access_control_finger_print_value, "field 'fingerPrintValue'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AccessControlFragment.DeviceAccessVH_Lock target = this.target;
        // Guards against a second unbind, because the first call already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears all seventeen view fields the constructor set, so the holder keeps no references
        // to the row's views after unbinding.
        target.levelValue = null;
        target.levelTitle = null;
        target.scheduleContainer = null;
        target.scheduleTitle = null;
        target.scheduleValue = null;
        target.notificationText = null;
        target.doorbellSwitch = null;
        target.levelContainer = null;
        target.lockNameField = null;
        target.pinCodeValue = null;
        target.pinCodeContainer = null;
        target.distressCodeValue = null;
        target.distressCodeContainer = null;
        target.rfidValue = null;
        target.rfidContainer = null;
        target.fingerPrintContainer = null;
        target.fingerPrintValue = null;

        // None of these views can be null here, because findRequiredView would have thrown in the
        // constructor. Removing each listener releases the anonymous handler that captures target.
        scheduleContainerView.setOnClickListener(null);
        scheduleContainerView = null;
        doorbellAccessView.setOnTouchListener(null);
        doorbellAccessView = null;
        levelContainerView.setOnClickListener(null);
        levelContainerView = null;
        rfidContainerView.setOnClickListener(null);
        rfidContainerView = null;
        fingerPrintContainerView.setOnClickListener(null);
        fingerPrintContainerView = null;
    }
}
