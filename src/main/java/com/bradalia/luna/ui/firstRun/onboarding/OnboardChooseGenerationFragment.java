/*
 * Shows the device choices passed in navigation arguments as a list. Dagger fills the injected
 * fields in onCreate. onCreateView reads the onboarding types and the device array from
 * OnboardChooseGenerationFragmentArgs, copies the devices into the shared list, and keeps a
 * progress bar visible while the view model preloads the device images. When the preload LiveData
 * emits, the adapter is attached and the list replaces the progress bar.
 */
package com.bradalia.luna.ui.firstRun.onboarding;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.bradalia.luna.Injector;
import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import com.bradalia.luna.databinding.FragmentOnboardChooseDeviceBinding;
import com.bradalia.luna.model.devicePicker.DevicePickerDevice;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.ui.firstRun.onboarding.newDevicePicker.NewDeviceSelectionAdapter;
import com.bradalia.luna.ui.firstRun.onboarding.newDevicePicker.OnboardNewDeviceViewModel;
import com.bradalia.luna.ui.firstRun.onboarding.newDevicePicker.OnboardNewDeviceViewModelFactory;

import java.util.ArrayList;
import java.util.Arrays;

import javax.inject.Inject;

public class OnboardChooseGenerationFragment extends BaseFragment {

    @Inject
    public LockRepository lockRepository;

    @Inject
    public DeviceCapabilityDao deviceCapabilityDao;

    public RecyclerView recyclerView;
    public ProgressBar progressBar;

    /**
     * Read from the navigation arguments on each onCreateView, so it reflects the current
     * arguments, not state kept from an earlier view.
     */
    @OnboardingType
    public int[] onboardingTypes;

    public ArrayList<DevicePickerDevice> devices = new ArrayList<>();
    public NewDeviceSelectionAdapter adapter;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Gives the fragment an adapter as soon as it is attached; onCreateView later replaces it
        // with one built over the device list.
        adapter = new NewDeviceSelectionAdapter(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.get().inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        FragmentOnboardChooseDeviceBinding binding = FragmentOnboardChooseDeviceBinding.inflate(getLayoutInflater(), container, false);
        recyclerView = binding.devicePickerRecyclerView;
        progressBar = binding.devicePickerProgressbar;

        // fromBundle throws IllegalArgumentException if either required argument is missing, so
        // this fragment must be opened with both onboardingTypes and device_picker_device.
        OnboardChooseGenerationFragmentArgs args = OnboardChooseGenerationFragmentArgs.fromBundle(getArguments());
        onboardingTypes = args.getOnboardingTypes();

        OnboardNewDeviceViewModel viewModel = ViewModelProviders.of(this, new OnboardNewDeviceViewModelFactory()).get(OnboardNewDeviceViewModel.class);

        DevicePickerDevice[] devicePickerDeviceArr = args.getDevicePickerDevice();
        // The list is a field that outlives the view, so it is cleared first. Without this,
        // recreating the view would add every device a second time. The argument array must be
        // non-null here, because Arrays.asList cannot wrap a null array.
        devices.clear();
        devices.addAll(Arrays.asList(devicePickerDeviceArr));

        // The list stays hidden until the images are ready, so rows never appear without their
        // pictures.
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        adapter = new NewDeviceSelectionAdapter(getContext(), null, devices);

        // Runs on every emission, whatever its value, and is tied to the view lifecycle, so it
        // stops once the view is destroyed.
        viewModel.preloadDeviceImages(devices).observe(getViewLifecycleOwner(), loaded -> {
            adapter.notifyDataSetChanged();
            recyclerView.setAdapter(adapter);
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        });

        return binding.getRoot();
    }
}
