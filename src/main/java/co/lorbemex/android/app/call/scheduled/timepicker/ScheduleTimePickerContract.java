/*
 * Pairs the time picker presenter with its view. The view forwards picker selection and next
 * clicks to the presenter, and the presenter drives loading, errors, the slot list, the button
 * state and navigation back through the view.
 */
package co.lorbemex.android.app.call.scheduled.timepicker;

import co.lorbemex.android.clean.presentation.BasePresenter2;
import co.lorbemex.android.clean.presentation.BaseView2;
import co.lorbemex.android.data.enums.CallType;

interface ScheduleTimePickerContract {
    interface Presenter extends BasePresenter2 {
        void onTimeSlotSelected(int index);

        void onNextClicked();
    }

    interface View2 extends BaseView2 {
        void showLoading();

        void showError();

        void showTimeSlots(String[] timeSlots, int selectedIndex);

        void showPhoneNumberInput(CallType callType);

        void enableNextButton();

        void showUpdatedAlert();

        void closeScreen();
    }
}
