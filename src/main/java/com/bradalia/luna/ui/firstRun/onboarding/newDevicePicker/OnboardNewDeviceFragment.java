/*
 * Shows the list of device types a user can pick when setting up a new device. onCreateView binds
 * the layout views, gets the view model, starts loading and attaches an adapter over an empty list
 * while the RecyclerView stays hidden. Loading happens in two LiveData stages: the picker data
 * arrives as an AuResult, and on success the device images are preloaded before the spinner is
 * hidden and the list is shown. A failure shows the error views, and tapping try-again hides them
 * and runs the whole load again.
 */
package com.bradalia.luna.ui.firstRun.onboarding.newDevicePicker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import com.bradalia.luna.model.devicePicker.DevicePickerDevice;
import com.bradalia.luna.model.repository.DoorbellRepository;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.utils.AuResult;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OnboardNewDeviceFragment extends BaseFragment {
    public static final Logger logger = LoggerFactory.getLogger(OnboardNewDeviceFragment.class);

    @BindView(R.id.device_picker_recycler_view)
    public RecyclerView recyclerView;
    @BindView(R.id.device_picker_progressbar)
    public ProgressBar progressBar;
    @BindView(R.id.device_picker_error_icon)
    public ImageView errorIcon;
    @BindView(R.id.device_picker_try_again)
    public TextView tryAgainButton;
    @BindView(R.id.device_picker_error_text)
    public TextView errorMessage;


    @Inject
    public DeviceCapabilityDao deviceCapabilityDao;
    @Inject
    public DoorbellRepository doorbellRepository;
    @Inject
    public LockRepository lockRepository;

    public ArrayList<DevicePickerDevice> devicePickerDevices;

    public NewDeviceSelectionAdapter adapter;
    public OnboardNewDeviceViewModel viewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection runs before super.onCreate so the injected fields are set before any later
        // lifecycle step.
        Injector.get().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_onboard_choose_device, container, false);
        ButterKnife.bind(this, view);

        // Starts empty so the adapter created below has a list before data arrives;
        // loadDevicePickerData later replaces this reference instead of filling this list.
        devicePickerDevices = new ArrayList<>();

        viewModel =
                ViewModelProviders
                        .of(this, new OnboardNewDeviceViewModelFactory())
                        .get(OnboardNewDeviceViewModel.class);

        // Loading starts before the adapter below is created; the observers reach adapter only
        // when they receive a result.
        loadDevicePickerData();

        adapter = new NewDeviceSelectionAdapter(
                getContext(),
                null,
                devicePickerDevices
        );

        // Stays hidden until the image preload emits, so the list appears only after that step.
        recyclerView.setVisibility(View.GONE);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);

        return view;
    }

    @OnClick(R.id.device_picker_try_again)
    public void onTryAgainCLick() {
        // Hides the error views before reloading; loadDevicePickerData shows the progress bar
        // again.
        errorIcon.setVisibility(View.GONE);
        errorMessage.setVisibility(View.GONE);
        tryAgainButton.setVisibility(View.GONE);
        loadDevicePickerData();
    }

    public final void loadDevicePickerData() {
        progressBar.setVisibility(View.VISIBLE);
        // Observers are tied to the view lifecycle, so results stop arriving once the fragment's
        // view is destroyed.
        viewModel.getDevicePickerData().observe(getViewLifecycleOwner(), result -> {
            if (result instanceof AuResult.Success) {

                // component1 unwraps the success value, and the field is replaced with it so that
                // the nested observer passes this same list to the adapter.
                devicePickerDevices = ((AuResult.Success<ArrayList<DevicePickerDevice>>) result).component1();

                viewModel.preloadDeviceImages(devicePickerDevices).observe(
                        getViewLifecycleOwner(), success -> {

                            // The emitted value is not inspected, so the list is shown whether or
                            // not the preload succeeded.
                            progressBar.setVisibility(View.GONE);

                            adapter.setDevicesList(devicePickerDevices);
                            // The whole list reference was swapped, so every row is redrawn rather
                            // than specific positions.
                            adapter.notifyDataSetChanged();
                            recyclerView.setVisibility(View.VISIBLE);

                        });


            } else if (result instanceof AuResult.Failure) {
                Throwable error = ((AuResult.Failure) result).getError();
                logger.debug("Error in get all devices  due to " + error);
                displayErrorView();
            }
        });
    }

    /**
     * Mirrors the success path: hides the list and spinner and shows the three error views that
     * onTryAgainCLick hides again.
     */
    private void displayErrorView() {
        recyclerView.setVisibility(View.GONE);
        errorIcon.setVisibility(View.VISIBLE);
        errorMessage.setVisibility(View.VISIBLE);
        tryAgainButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

}
