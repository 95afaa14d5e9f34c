/*
 * Hosts the time slot picker screen and acts as the presenter's view. The presenter is built in
 * onCreate, the layout and listeners are wired in onCreateView, and presenter.start runs on every
 * onResume, so the slot list reloads each time the screen returns to the foreground. Picker
 * gestures and next clicks go to the presenter. The presenter answers through the view methods,
 * which switch between the status text and the picker, enable the next button, show a notice or
 * navigate.
 */
package co.lorbemex.android.app.call.scheduled.timepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import co.lorbemex.android.R;
import co.lorbemex.android.activity.UjetActivity;
import co.lorbemex.android.app.FragmentHelper;
import co.lorbemex.android.app.base.BaseFragment2;
import co.lorbemex.android.app.call.phonenumber.PhoneNumberInputFragment;
import co.lorbemex.android.common.util.ViewStyles;
import co.lorbemex.android.data.enums.CallType;
import co.lorbemex.android.internal.ComponentProvider;
import co.lorbemex.android.internal.UjetInternal;
import co.lorbemex.android.libs.FancyButtons.FancyButton;
import co.lorbemex.android.libs.picker.Picker;
import co.lorbemex.android.libs.picker.PickerSettings;

import java.util.Arrays;
import java.util.List;

public class ScheduleTimePickerFragment extends BaseFragment2 implements ScheduleTimePickerContract.View2 {

    // Injected
    private ScheduleTimePickerContract.Presenter presenter;

    // View
    private Picker picker;

    private TextView stateView;

    private FancyButton nextButton;

    @Keep
    public ScheduleTimePickerFragment() {
    }

    public static ScheduleTimePickerFragment newInstance() {
        return new ScheduleTimePickerFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter gets this fragment as its view and a new count use case built from the
        // lifecycle activity, which also serves as its context.
        presenter = new SchedulePresenter(getLifecycleActivity(), getStorage(), getApiClient(),
                this,
                ComponentProvider.getUseCaseExecutor(),
                ComponentProvider.createCountUseCase(getLifecycleActivity()));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items left by other screens, so only the exit item is shown.
        menu.clear();
        inflater.inflate(R.menu.ujet_menu_exit, menu);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ujet_fragment_single_choice, container, false);
        getTypography();

        // Pickers
        picker = view.findViewById(R.id.picker);
        // Both tapping and scrolling update the presenter's index, so either gesture picks the
        // slot that next will use.
        picker.setOnClickItemPickerListener(new Picker.OnClickItemPickerListener() {
            @Override
            public void onItemClicked(int index) {
                getPresenter(ScheduleTimePickerFragment.this).onTimeSlotSelected(index);
            }

            @Override
            public void onItemSelected(int index) {
                getPresenter(ScheduleTimePickerFragment.this).onTimeSlotSelected(index);
            }
        });

        // Title
        TextView titleView = view.findViewById(R.id.title_view);
        ViewStyles.applyTextViewTypeface(getTypography(), titleView);
        titleView.setText(getString(R.string.ujet_schedule_time_title));

        // Description
        TextView descriptionView = view.findViewById(R.id.description);
        ViewStyles.applyTextViewTypeface(getTypography(), descriptionView);
        descriptionView.setText(R.string.ujet_schedule_time_description);

        // Button
        nextButton = view.findViewById(R.id.next_button);
        // The button stays disabled until the presenter calls enableNextButton after real slots
        // have loaded.
        nextButton.setEnabled(false);
        nextButton.setText(getString(R.string.ujet_common_next));
        ViewStyles.applyPrimaryButtonStyle(getTypography(), nextButton);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter(ScheduleTimePickerFragment.this).onNextClicked();
            }
        });

        // State view
        stateView = view.findViewById(R.id.state);

        // Without this flag, onCreateOptionsMenu and onOptionsItemSelected would not be called for
        // this fragment.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Exit finishes the whole host activity. Home pops one back stack entry, and falls back to
        // the default handling when there is no fragment manager.
        if (item.getItemId() == R.id.ujet_menu_item_exit) {
            Activity activity = getLifecycleActivity();
            if (activity != null) {
                activity.finish();
            }
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            FragmentManager manager = getFragmentManager();
            if (manager == null) {
                return super.onOptionsItemSelected(item);
            }

            manager.popBackStack();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs on every resume, including a return from the phone number screen, so the
        // loading state and the request repeat each time.
        presenter.start();
    }

    // View 2
    @Override
    public boolean isActive() {
        // The presenter checks this before touching any view. isAdded is false once the fragment
        // is detached, which keeps late callbacks away from views that are gone.
        return isAdded();
    }

    @Override
    public void showLoading() {
        stateView.setVisibility(View.VISIBLE);
        stateView.setText(R.string.ujet_common_loading);

        // INVISIBLE rather than GONE keeps the picker's space in the layout, so the screen does
        // not jump when it switches between states.
        picker.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showError() {
        stateView.setVisibility(View.VISIBLE);
        stateView.setText(R.string.ujet_common_error);

        picker.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showTimeSlots(String[] timeSlots, int selectedIndex) {
        PickerSettings.Builder builder = new PickerSettings.Builder();
        builder.backgroundColor = getTypography().resolveColor(R.color.ujet_white);

        // Set items
        List<String> items = Arrays.asList(
                timeSlots
        );
        builder.items = items;
        // The presenter passes 0 when nothing matched, so the first item is highlighted by
        // default.
        builder.selectedIndex = selectedIndex;

        PickerSettings settings = builder.build();
        picker.setSettings(settings);

        ViewStyles.applyPickerStyle(getTypography(), picker);

        picker.setVisibility(View.VISIBLE);

        stateView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showPhoneNumberInput(CallType callType) {
        // The tag string lets this transaction find the phone number fragment later.
        FragmentHelper.replaceFragment(this, PhoneNumberInputFragment.newInstance(callType), "PhoneNumberInputFragment");
    }

    @Override
    public void enableNextButton() {
        nextButton.setEnabled(true);
    }

    @Override
    public void showUpdatedAlert() {
        FragmentActivity activity = getLifecycleActivity();
        if (activity != null) {
            // The toast is skipped when the fragment has no activity.
            Toast.makeText(activity, R.string.ujet_menu_updated_alert, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void closeScreen() {
        Activity activity = getLifecycleActivity();
        if (activity != null) {
            // The intent is read before finishing. A host of the type checked below is restarted
            // with its original intent, and any other host gets a freshly started activity
            // instead.
            Intent intent = activity.getIntent();
            activity.finish();
            if (activity instanceof UjetActivity) {
                startActivity(intent);
            } else {
                UjetInternal.startUjetActivity();
            }
        }
    }

    /**
     * Static accessor used by the view listeners to reach the injected presenter.
     */
    public static ScheduleTimePickerContract.Presenter getPresenter(ScheduleTimePickerFragment view) {
        return view.presenter;
    }
}
