/*
 * Shows a house's settings: a door list sorted by name, plus house-level actions that only owners
 * can see. The house id comes from the arguments. onViewCreated observes the activity-scoped
 * HouseViewModel, and each update with data refreshes the door list and hides the owner-only views
 * for non-owners. Door rows start activities through startActivityFromAdapter, and their results
 * come back to onActivityResult along with those of the name and photo screen, which then asks the
 * view model to resync or reload the house.
 */
package com.bradalia.luna.ui.main.house;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.bradalia.luna.R;
import com.bradalia.luna.databinding.FragmentSettingsBinding;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.livedata.Resource;
import com.bradalia.luna.model.livedata.Status;
import com.bradalia.luna.model.utility.Door;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.ui.main.house.settings.DoorAdapter;
import com.bradalia.luna.ui.settings.EditHouseOwnersActivity;
import com.bradalia.luna.ui.settings.HouseNameAndPhotoSettingsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SettingsTabFragment extends BaseFragment implements SettingsTabInterface {

  public static final Logger logger = LoggerFactory.getLogger(SettingsTabFragment.class);

  /**
   * Distinct request codes let onActivityResult tell door screens apart from the name and photo
   * screen.
   */
  private static final int HOUSE_SETTINGS_ACTIVITY_REQUEST_CODE = 2001;
  private static final int HOUSE_NAME_PHOTO_REQUEST_CODE = 2002;

  public DoorAdapter doorAdapter;
  public RecyclerView recyclerView;
  public House house;
  /**
   * Filled in onCreateView and hidden as a group by onHouseChanged when the current user is not an
   * owner.
   */
  public List<View> ownerOnlyViews;
  public String houseId;
  public HouseViewModel houseViewModel;

  public final Observer<Resource<House>> houseObserver = this::onHouseChanged;

  public static SettingsTabFragment newInstance(@NonNull String houseId) {
    SettingsTabFragment fragment = new SettingsTabFragment();

    Bundle bundle = new Bundle(1);
    bundle.putString("com.bradalia.house_extras_key", houseId);
    fragment.setArguments(bundle);

    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle arguments = getArguments();
    if (arguments == null) {
      logger.error("Missing arguments for Settings fragment");
      return;
    }
    houseId = arguments.getString("com.bradalia.house_extras_key", null);
    if (houseId == null) {
      logger.error("Missing house ID for Settings fragment");
    }

  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    inflater.inflate(R.layout.fragment_settings, container, false);
    FragmentSettingsBinding binding = FragmentSettingsBinding.inflate(inflater, container, false);
    recyclerView = binding.settingsRecycler;
    binding.settingsHouseSettings.setOnClickListener(this::onHouseSettingsClicked);
    binding.settingsHouseEditOwners.setOnClickListener(this::onEditOwnersClicked);

    ownerOnlyViews = Arrays.asList(binding.settingsHouseSettingsTitleDivider, binding.settingsHouseSettingsTitle, binding.settingsHouseSettings, binding.settingsHouseEditOwners);

    return binding.getRoot();
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    recyclerView.setHasFixedSize(false);
    // Pass in this context, so we can callback to startActivityFromAdapter when we select a door
    doorAdapter = new DoorAdapter(this, this);
    recyclerView.addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));
    recyclerView.setAdapter(doorAdapter);

    HouseViewModel.HouseFactory houseFactory = new HouseViewModel.HouseFactory(houseId);
    // Shares the activity-scoped view model with other fragments of the activity; houseId only
    // matters if this call creates it.
    houseViewModel = new ViewModelProvider(requireActivity(), houseFactory).get(HouseViewModel.class);

    houseViewModel.getHouseLiveData().observe(getViewLifecycleOwner(), houseObserver);

  }

  public void onEditOwnersClicked(View view) {
    // Passes the last house received by onHouseChanged, which stays null until the first update
    // that carries data.
    startActivity(EditHouseOwnersActivity.createIntent(requireActivity(), house));
  }

  public void onHouseSettingsClicked(View view) {
    startActivityForResult(HouseNameAndPhotoSettingsActivity.createIntent(getActivity(), house), HOUSE_NAME_PHOTO_REQUEST_CODE);
  }

  /**
   * This is the callback from the Adapter when we select a door
   */
  @Override
  public void startActivityFromAdapter(@NotNull Intent intent) {
    startActivityForResult(intent, HOUSE_SETTINGS_ACTIVITY_REQUEST_CODE);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case HOUSE_NAME_PHOTO_REQUEST_CODE:
        if (resultCode == Activity.RESULT_OK) {
          // Only an OK result resyncs here; a cancelled name or photo edit leaves the house
          // untouched.
          houseViewModel.resyncHouse();
        }
        break;
      case HOUSE_SETTINGS_ACTIVITY_REQUEST_CODE:
        // For door screens, OK resyncs and any other result code, including cancel, reloads the
        // house.
        if (resultCode == Activity.RESULT_OK) {
          houseViewModel.resyncHouse();
        } else {
          houseViewModel.reloadHouse();
        }
        break;
      default:
        logger.debug("onActivityResult default: requestCode" + requestCode);
        break;
    }
  }


  private void onHouseChanged(@NotNull Resource<House> resource) {
    if (resource.data != null) {
      house = resource.data;
      // Views hidden here are never made visible again by this class, even if a later update makes
      // the user an owner.
      if (!house.hasOwner(User.currentUser())) {
        // The user is not an owner of the house. UI should not allow them to change settings or view owner details.
        for (View ownerOnly : ownerOnlyViews) {
          ownerOnly.setVisibility(View.GONE);
        }
      }
      // Copying the door list means the sort never reorders the list held by the house.
      List<Door> doors = new ArrayList<>(house.getDoors());
      Collections.sort(doors, SettingsTabFragment::compareDoorsByName);
      // The adapter's list is replaced whole and redrawn in full, rather than diffed.
      doorAdapter.doors = doors;
      doorAdapter.notifyDataSetChanged();
    }
    if (Status.ERROR.equals(resource.status)) {
      logger.error(resource.message);
    }
  }

  public static int compareDoorsByName(Door door, Door t1) {
    // Orders by String.compareTo, which is case-sensitive: "Back" sorts before "back", and "Zed"
    // before "apple".
    return door.getName().compareTo(t1.getName());
  }
}
