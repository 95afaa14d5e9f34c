/*
 * Shows the locks of one house as swipeable pages, one LockFragment per lock, with a tab strip
 * titled by lock name. newInstance stores the house id and an optional selected lock id in the
 * arguments, and onCreate reads them back. onViewCreated gets the activity-scoped HouseViewModel
 * and observes its house LiveData for the life of the view. Each house update rebuilds the page
 * adapter from the house's lock list, after first moving the selected lock to the front so it
 * opens first.
 */
package com.bradalia.luna.ui.main.house;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bradalia.luna.R;
import com.bradalia.luna.lockmanager.LockFragment;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.livedata.Resource;
import com.bradalia.luna.model.livedata.Status;
import com.bradalia.luna.ui.BaseFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LockManagerFragment extends BaseFragment {

  public static final Logger logger = LoggerFactory.getLogger(LockManagerFragment.class);

  public List<Lock> locks;
  public String houseId;
  public String selectedLockId;
  public HouseViewModel houseViewModel;

  @BindView(R.id.lockViewPager)
  public ViewPager2 lockViewPager;

  @BindView(R.id.lock_tabs)
  public TabLayout lockTabs;

  /**
   * Kept as a field so one observer instance is registered against the view lifecycle owner, which
   * removes it when the view is destroyed.
   */
  public final Observer<Resource<House>> houseObserver = this::onHouseChanged;

  public static LockManagerFragment newInstance(String houseId, String lockId) {
    Bundle bundle = new Bundle(2);
    bundle.putString("com.bradalia.house_extras_key", houseId);
    bundle.putString("lockmanager.selected.lockid", lockId);
    LockManagerFragment lockManagerFragment = new LockManagerFragment();
    lockManagerFragment.setArguments(bundle);
    return lockManagerFragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    if (args != null) {
      // A missing house id returns early, so selectedLockId stays unread and houseId stays null
      // when onViewCreated passes it to the factory.
      houseId = args.getString("com.bradalia.house_extras_key", null);
      if (houseId == null) {
        logger.error("Missing House id for LockManagerFragment");
        return;
      }
      selectedLockId = args.getString("lockmanager.selected.lockid", null);
    } else {
      logger.error("Missing arguments for LockManagerFragment");
    }
  }


  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    View view = inflater.inflate(R.layout.fragment_lock_manager, container, false);
    ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    HouseViewModel.HouseFactory houseFactory = new HouseViewModel.HouseFactory(houseId);
    // Scoping to the activity lets this fragment share one HouseViewModel with other fragments of
    // the same activity; the factory is used only when none exists yet.
    houseViewModel = new ViewModelProvider(requireActivity(), houseFactory).get(HouseViewModel.class);

    houseViewModel.getHouseLiveData().observe(getViewLifecycleOwner(), houseObserver);
  }

  private void onHouseChanged(Resource<House> resource) {
    House house = resource.data;
    if (house != null) {
      locks = house.houseLocks();
      // Moves the selected lock to index 0 so it becomes the first page. For example, [A, B, C]
      // with C selected becomes [C, A, B]. If no id matches, the order is left unchanged.
      if (selectedLockId != null && !locks.isEmpty() && !locks.get(0).getID().equals(selectedLockId)) {
        for (int x = 0; x < locks.size(); x++) {
          Lock lock = locks.get(x);
          if (lock.getID().equals(selectedLockId)) {
            locks.remove(x);
            locks.add(0, lock);
            break;
          }
        }
      }


      // A fresh adapter is built on every update with data. The adapter holds the same list object
      // that bindTabTitle reads through the outer locks field, so tab titles and pages line up by
      // position.
      LockPagerAdapter lockPagerAdapter = new LockPagerAdapter(getChildFragmentManager(), getLifecycle(), locks);
      lockViewPager.setAdapter(lockPagerAdapter);
      // With exactly one lock the tab strip is hidden and no mediator is attached; with zero or
      // several locks a mediator is attached.
      if (locks.size() == 1) {
        lockTabs.setVisibility(View.GONE);
      } else {
        new TabLayoutMediator(lockTabs, lockViewPager, this::bindTabTitle).attach();
      }
    }

    // An error is only logged; any data carried with it has already been shown above.
    if (Status.ERROR.equals(resource.status)) {
      logger.error(resource.message);
    }
  }

  private void bindTabTitle(TabLayout.Tab tab, int position) {
    tab.setText(locks.get(position).getName());
  }


  public class LockPagerAdapter extends FragmentStateAdapter {

    public List<Lock> locks;

    public LockPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle, List<Lock> locks) {
      super(fragmentManager, lifecycle);
      this.locks = locks;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
      // The flag tells the page whether it is the only lock: a one-lock house passes true, and two
      // or more locks pass false.
      return LockFragment.newInstance(locks.get(position).getID(), locks.size() == 1, houseId);
    }

    @Override
    public int getItemCount() {
      return locks.size();
    }
  }

}
