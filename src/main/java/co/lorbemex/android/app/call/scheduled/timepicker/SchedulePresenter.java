/*
 * Drives the schedule time picker. It first runs a count use case, uses a non-zero count as the
 * menu id in a GET for time slot strings, turns each slot into a label relative to today, and
 * pushes the labels plus a preselected index to the view. The raw slots, the labels and the
 * selected index are presenter fields shared by the network callback, the picker callbacks and the
 * next-click handler. onNextClicked relies on start having filled rawTimeSlots, and the view only
 * enables its next button once at least one real slot has arrived. The chosen slot is parsed back
 * to a Date and saved in the repository before moving on to phone number input.
 */
package co.lorbemex.android.app.call.scheduled.timepicker;

import android.content.Context;

import androidx.annotation.NonNull;

import co.lorbemex.android.R;
import co.lorbemex.android.clean.base.UseCase;
import co.lorbemex.android.clean.base.UseCaseExecutor;
import co.lorbemex.android.clean.usecase.menu.navigation.CountUseCase;
import co.lorbemex.android.common.util.DateUtils2;
import co.lorbemex.android.data.ContextState;
import co.lorbemex.android.data.enums.CallType;
import co.lorbemex.android.broadcast.ApiClient;
import co.lorbemex.android.http.HttpMethod;
import co.lorbemex.android.network.ApiCallback;
import co.lorbemex.android.network.ApiResponse2;
import co.lorbemex.android.network.HttpRequest;

import java.util.Date;
import java.util.Locale;

final class SchedulePresenter implements ScheduleTimePickerContract.Presenter {

    public final Context context;
    private final ContextState dataStore;
    public final ApiClient apiClient;
    public final ScheduleTimePickerContract.View2 view;
    private final UseCaseExecutor useCaseExecutor;
    /**
     * Its count result is also used as the menu id for the time slot request.
     */
    private final CountUseCase timeSlotsUseCase;

    // Current time slot selection
    public String[] rawTimeSlots;
    /**
     * Display labels, one per raw slot, or a single no-times-available message when the server
     * returned an empty array.
     */
    public String[] timeSlots;
    /**
     * Index into rawTimeSlots, set from the preselected date after loading and then overwritten by
     * picker callbacks.
     */
    public int selectedIndex;

    public SchedulePresenter(
            @NonNull Context context,
            @NonNull ContextState dataStore,
            @NonNull ApiClient apiClient,
            @NonNull ScheduleTimePickerContract.View2 view,
            @NonNull UseCaseExecutor useCaseExecutor,
            @NonNull CountUseCase timeSlotsUseCase) {
        this.context = context;
        this.dataStore = dataStore;
        this.apiClient = apiClient;
        this.view = view;
        this.useCaseExecutor = useCaseExecutor;
        this.timeSlotsUseCase = timeSlotsUseCase;
    }

    /**
     * Parses each raw slot and compares it with the stored scheduled date using Date.equals, so
     * only a match to the millisecond counts. It returns 0 when nothing is stored or nothing
     * matches. For example, a stored 10:00 with slots [09:00, 10:00] gives 1. It reads
     * rawTimeSlots, so it must run after that field is set.
     */
    public static int findSelectedIndex(SchedulePresenter presenter) {
        Date preselectedTimeSlot = presenter.dataStore.repository.getScheduledDate();

        if (preselectedTimeSlot == null) {
            return 0;
        }

        // Find selected time slot
        for (int i = 0; i < presenter.rawTimeSlots.length; i++) {
            Date date = DateUtils2.parseDate(presenter.rawTimeSlots[i]);

            if (preselectedTimeSlot.equals(date)) {
                return i;
            }
        }

        return 0;
    }

    @Override
    public void start() {
        view.showLoading();

        // The anonymous listeners below reach the presenter's fields through this alias.
        final SchedulePresenter presenter = this;
        useCaseExecutor.executeOnForeground(timeSlotsUseCase,
                new CountUseCase.CountRequest(),
                new UseCase.Listener() {
                    @Override
                    public void onSuccess(Object result) {
                        CountUseCase.CountResult response = (CountUseCase.CountResult) result;
                        // A count of zero leaves no menu to ask about, so the flow stops with the
                        // error state and sends no request.
                        if (response.count == 0) {
                            if (presenter.view.isActive()) {
                                presenter.view.showError();
                            }
                            return;
                        }

                        // The count fills the menuId path parameter, so a count of 7 gives
                        // menus/7/time_slots.
                        HttpRequest request = new HttpRequest.Builder(presenter.apiClient.baseUrl, "menus/{menuId}/time_slots", HttpMethod.Get)
                                .pathParam("menuId", response.count)
                                .build();

                        presenter.apiClient.httpClient.enqueue(request, String[].class, new ApiCallback<String[]>() {
                            @Override
                            public void onSuccess(HttpRequest request, ApiResponse2<String[]> response) {
                                // The field is overwritten before the null check, so a null body
                                // leaves rawTimeSlots null as well as showing the error.
                                presenter.rawTimeSlots = response.body;
                                if (presenter.rawTimeSlots == null) {
                                    if (presenter.view.isActive()) {
                                        presenter.view.showError();
                                    }
                                    return;
                                }

                                // Format response
                                String[] timeSlots = new String[presenter.rawTimeSlots.length];
                                // An empty array becomes a one-item list holding the no-times
                                // message, so the picker still shows something while the next
                                // button stays disabled.
                                if (presenter.rawTimeSlots.length == 0) {
                                    timeSlots = new String[] { presenter.context.getString(R.string.ujet_schedule_time_no_available_time) };
                                } else {
                                    for (int i = 0; i < presenter.rawTimeSlots.length; i++) {
                                        Date date = DateUtils2.parseDate(presenter.rawTimeSlots[i]);

                                        String dateString;
                                        // The prefix is chosen by the whole days from now: 0 gives
                                        // no prefix, 1 gives the tomorrow string plus a space, and
                                        // 3 gives "3 " plus the days string and a space. The
                                        // formatted time always follows.
                                        int days = DateUtils2.daysBetween(new Date(), date);
                                        if (days == 0) {
                                            dateString = "";
                                        } else if (days == 1) {
                                            dateString = presenter.context.getString(R.string.ujet_time_tomorrow) + " ";
                                        } else {
                                            dateString = String.format(Locale.US, "%d %s ", days, presenter.context.getString(R.string.ujet_time_days));
                                        }

                                        timeSlots[i] = String.format("%s%s",
                                                dateString,
                                                DateUtils2.formatTime(date));
                                    }
                                }
                                presenter.timeSlots = timeSlots;

                                // This must come after rawTimeSlots is assigned, because
                                // findSelectedIndex scans that array.
                                presenter.selectedIndex = findSelectedIndex(presenter);

                                // Every view call is guarded by isActive, because these callbacks
                                // can arrive after the fragment has been detached.
                                if (presenter.view.isActive()) {
                                    presenter.view.showTimeSlots(presenter.timeSlots, presenter.selectedIndex);

                                    // Next is enabled only for real slots, never for the
                                    // placeholder message.
                                    if (presenter.rawTimeSlots.length > 0) {
                                        presenter.view.enableNextButton();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(HttpRequest request, Throwable t) {
                                if (presenter.view.isActive()) {
                                    presenter.view.showError();
                                }
                            }
                        });
                    }

                    @Override
                    public void onError() {
                        if (presenter.view.isActive()) {
                            presenter.view.showUpdatedAlert();
                            presenter.view.closeScreen();
                        }
                    }
                });
    }

    @Override
    public void onTimeSlotSelected(int index) {
        selectedIndex = index;
    }

    @Override
    public void onNextClicked() {
        // Uses the raw slot rather than the display label, so the stored Date is in the same form
        // that findSelectedIndex compares against on the next load.
        Date startDate = DateUtils2.parseDate(rawTimeSlots[selectedIndex]);
        dataStore.repository.setScheduledDate(startDate);
        view.showPhoneNumberInput(CallType.Scheduled);
    }
}
