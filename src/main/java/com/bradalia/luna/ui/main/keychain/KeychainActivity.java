/*
 * Shows the user's houses as a list of cards and routes the user elsewhere when they cannot use it
 * yet. onCreate inflates the layout and injects dependencies. It then sends the user to the
 * landing page if there is no current user, checks EULA approval, and either observes
 * KeychainViewModel or opens first-time setup when no prior sync is recorded. onResume registers
 * on the bus, re-enables house clicks and starts a database sync; onPause undoes the bus
 * registration and disposes that sync. Bus events log out on certificate errors and 401 responses,
 * and reload the keychain on database events of type 1. HouseAdapter binds each house card,
 * fetches the temperature for houses the user owns, and opens HouseActivity on a tap.
 */
package com.bradalia.luna.ui.main.keychain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.bi.BIUtil;
import com.bradalia.luna.bi.data.BIHomeInfo;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.database.DatabaseSyncService;
import com.bradalia.luna.databinding.ActivityKeychainPageBinding;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.livedata.Resource;
import com.bradalia.luna.model.livedata.Status;
import com.bradalia.luna.model.repository.HouseRepository;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.system.LunaConfig;
import com.bradalia.luna.ui.firstRun.dialogorder.model.NeedCheckForDialogModel;
import com.bradalia.luna.ui.main.AbstractNavigationActivity;
import com.bradalia.luna.ui.main.eula.EulaActivity;
import com.bradalia.luna.ui.main.house.HouseActivity;
import com.bradalia.luna.ui.main.messagebox.view.MessageBoxActivity;
import com.bradalia.luna.ui.setupv2.view.ScanOrInputSNActivity;
import com.bradalia.luna.ui.startup.FirstTimeSetupActivity;
import com.bradalia.luna.ui.startup.LandingPage;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.busEvents.ActivityEvent;
import com.bradalia.luna.utils.busEvents.CertificateExceptionEvent;
import com.bradalia.luna.utils.busEvents.DatabaseEvent;
import com.bradalia.luna.utils.busEvents.HttpEvent;
import com.bradalia.luna.utils.libextensions.LunaBus;
import com.bradalia.luna.utils.rx.Rx;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.otto.Subscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class KeychainActivity extends AbstractNavigationActivity {
  /**
   * This is a shared bus instance; the activity receives its events only between onResume and
   * onPause.
   */
  public static final LunaBus bus = LunaBus.getInstance();
  public static final Logger logger = LoggerFactory.getLogger(KeychainActivity.class);

  /**
   * This request code lets onActivityResult pick out the result coming back from the EULA screen.
   */
  public static final int EULA_REQUEST_CODE = 1001;
  /**
   * This is the unread-message dot in the header, shown or hidden by loadingObserver.
   */
  public ImageView messageRedPointView;

  public ViewGroup emptyLayout;
  public RecyclerView recyclerView;
  public SwipeRefreshLayout swipeRefreshLayout;
  public CoordinatorLayout coordinatorLayout;
  /**
   * Holds the subscription of the latest syncDatabase call so onPause can dispose it.
   */
  public Disposable syncDisposable;
  /**
   * The adapter is created on the first non-empty house list and reused for every later list.
   */
  public HouseAdapter adapter;
  // Cleared on the first house click so a double tap opens only one house; reset in onResume
  public boolean canOpenHouse = true;
  /**
   * It is assigned only in onCreate when a prior sync is recorded; otherwise the activity finishes
   * without it.
   */
  public KeychainViewModel viewModel;

  @Inject public HouseRepository houseRepository;

  /**
   * true maps to FLAG_ACTIVITY_CLEAR_TOP and false maps to 0. Adding 0 leaves the intent's flags
   * unchanged.
   */
  public static Intent createIntent(Context context, boolean clearTopIfExists) {
    int flags = clearTopIfExists ? Intent.FLAG_ACTIVITY_CLEAR_TOP : 0;
    return createIntent(context, flags);
  }

  /**
   * Each flag is OR'd into the intent, so passing no flags gives a plain intent for this activity.
   */
  public static Intent createIntent(Context context, int... flags) {
    Intent intent = new Intent(context, KeychainActivity.class);

    if (flags != null) {
      for (int flag : flags) {
        intent.addFlags(flag);
      }
    }

    return intent;
  }

  public final Observer<Resource<ArrayList<House>>> housesObserver = resource -> handleHousesResource(resource);
  /**
   * Data is drawn whenever present, even with ERROR status, so houses already loaded stay visible
   * while the error message is logged.
   */
  private void handleHousesResource(Resource<ArrayList<House>> resource) {
    if (resource.data != null) {
      updateHouseList(resource.data);
    }
    if (resource.status == Status.ERROR) {
      logger.error(resource.message);
    }
  }

  /**
   * The value comes from isHasUnreadMessages: true shows the red dot and false hides it with GONE.
   */
  public final Observer<Boolean> loadingObserver = hasLoaded -> updateRedPointVisibility(hasLoaded);
  private void updateRedPointVisibility(Boolean hasLoaded) {
    messageRedPointView.setVisibility(hasLoaded ? View.VISIBLE : View.GONE);
  }

  @Override
  public NeedCheckForDialogModel.Builder initBuilder() {
    // Adds the upgrade check to the dialog filters set up by the base activity.
    return super.initBuilder().addFilterNeedCheckUpgrade(true);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Only an accepted EULA (RESULT_OK) is reported to the server. A cancelled screen changes
    // nothing, so the status check in a later onCreate prompts again.
    if (requestCode == EULA_REQUEST_CODE && resultCode == RESULT_OK) {
      AugustAPIClient.updateEulaStatus(true)
          .observeOn(AndroidSchedulers.mainThread())
          .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
          .subscribe(KeychainActivity::onEulaUpdated, this::onEulaUpdateError);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ActivityKeychainPageBinding binding = ActivityKeychainPageBinding.inflate(getLayoutInflater());
    recyclerView = binding.keychainRecycleview;
    swipeRefreshLayout = binding.keychainSwipeRefreshLayout;
    emptyLayout = binding.keychainEmptyLayout;
    coordinatorLayout = binding.keychainCoordinatorLayout;
    binding.keychainDeveloperButton.setOnClickListener(this::onDeveloperClicked);
    binding.keychainEmptyNewDevice.setOnClickListener(this::onAddDeviceClicked);
    binding.keychainEmptyAirbnb.setVisibility(View.GONE);
    messageRedPointView = binding.headerActionBar.headerMessageRedPoint;
    binding.headerActionBar.headerRightMessageContainer.setOnClickListener(v -> startActivity(MessageBoxActivity.getIntent(this, true)));
    // The content view must be set before setSupportActionBar, because findViewById looks up
    // header_toolbar inside it.
    setContentView(binding.getRoot());
    Injector.get().inject(this);
    setSupportActionBar(findViewById(R.id.header_toolbar));
    getSupportActionBar().setTitle(R.string.keychain_text);

    setMenuIconWithNewNotificationDrawable(getDrawable(R.drawable.ic_menu_with_notification));
    setMenuIconWithoutNotificationDrawable(getDrawable(R.drawable.ic_menu));

    // Without a current user the activity finishes here. The return skips the code below, which
    // reads the user's ID.
    if (User.currentUser() == null) {
      logger.debug("The current user singleton has not been properly initialized. Sending the user to the Landing Page");
      final Intent currentUserIntent = new Intent(this, LandingPage.class);
      currentUserIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(currentUserIntent);
      finish();
      return;
    }

    BIUtil.identify(User.currentUser().getUserID());

    recyclerView.setHasFixedSize(true);

    swipeRefreshLayout.setOnRefreshListener(this::syncDatabase);

    // The EULA check runs asynchronously; an unapproved result opens EulaActivity for a result
    // under EULA_REQUEST_CODE.
    AugustAPIClient.getEulaStatus()
        .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
        .subscribe(this::onEulaStatusReceived, KeychainActivity::onEulaStatusError);

    LunaConfig config = LunaConfig.getConfig();
    // Both a recorded sync time and synced lock capabilities are needed. Missing either one sends
    // the user to first-time setup and finishes this screen.
    boolean hasSynced = config.getLastDatabaseSyncTime() != null && config.hasSyncedLockCapabilities();
    if (hasSynced) {
      viewModel = new ViewModelProvider(this).get(KeychainViewModel.class);
      viewModel.getKeychainLiveData().observe(this, housesObserver);
      viewModel.isHasUnreadMessages().observe(this, loadingObserver);
    } else {
      startActivity(FirstTimeSetupActivity.createIntent(this));
      finish();
    }
  }

  public static Logger getLogger() {
    return logger;
  }

  /**
   * This static accessor is how HouseAdapter reaches the refresh layout.
   */
  public static SwipeRefreshLayout getSwipeRefreshLayout(KeychainActivity keychainActivity) {
    return keychainActivity.swipeRefreshLayout;
  }

  public static void onEulaUpdated(Response<?> response) throws Exception {
    logger.info("Eula Completed: {}", response);
  }

  private void onEulaUpdateError(Throwable throwable) throws Exception {
    logger.error("Error accepting EULA: ", throwable);
    Toast.makeText(this, R.string.unexpected_error, Toast.LENGTH_SHORT).show();
  }

  private void onEulaStatusReceived(AugustAPIClient.Eula eula) throws Exception {
    if (!eula.approved) {
      Intent intent = EulaActivity.createIntent(this, false);
      startActivityForResult(intent, EULA_REQUEST_CODE);
    }
  }

  public static void onEulaStatusError(Throwable throwable) throws Exception {
    logger.error("Error fetching EULA status", throwable);
  }

  /**
   * Runs when a sync succeeds; the flag is not read, and the spinner stops regardless of its
   * value.
   */
  private void stopRefreshing(Boolean success) throws Exception {
    swipeRefreshLayout.setRefreshing(false);
  }

  @Subscribe
  public void certificateExceptionEventHappened(CertificateExceptionEvent certificateExceptionEvent) {
    // Logs out, then opens the landing page with CLEAR_TOP and NEW_TASK so the activities above it
    // are removed.
    User.currentUser().logout();
    final Intent currentUserIntent = new Intent(this, LandingPage.class);
    currentUserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(currentUserIntent);
  }

  @Subscribe
  public void databaseEventHappened(DatabaseEvent databaseEvent) {
    // Only events of type 1 trigger a keychain reload; other types are ignored.
    if (databaseEvent.getType() == 1) {
      viewModel.reloadKeychain(false);
    }
  }

  @Subscribe
  public void httpEventHappened(HttpEvent httpEvent) {
    String httpFailedString = getResources().getString(R.string.http_failed);

    // The toast reads the method, the failure text and the status, for example a GET with 500. It
    // shows only when the preference allows it.
    if (Prefs.getShowToast()) {
      Toast.makeText(this, httpEvent.request.method() + " " + httpFailedString + " " + httpEvent.statusCode, Toast.LENGTH_LONG).show();
    }

    // A 401 status takes the same logout and landing-page route as a certificate error.
    if (httpEvent.statusCode == 401) {
      User.currentUser().logout();
      final Intent currentUserIntent = new Intent(this, LandingPage.class);
      currentUserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(currentUserIntent);
    }
  }

  public void onDeveloperClicked(View view) {
    FloatingActionButton fab = (FloatingActionButton)view;
  }

  @Override
  public void onPause() {
    // Unregistering first stops bus events from arriving while paused, and disposing the
    // subscription stops an in-flight sync callback.
    bus.unregister(this);
    AugustUtils.safeUnsubscribe(syncDisposable);
    BIUtil.bi.endHomePage();
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    bus.register(this);
    BIUtil.bi.startHomePage();
    // Re-enables house taps that onHouseClicked blocked before leaving for HouseActivity.
    canOpenHouse = true;

    // This is the same redirect as in onCreate, but without a return, so execution continues on to
    // syncDatabase.
    if (User.currentUser() == null) {
      logger.debug("The current user singleton has not been properly initialized. Sending the user to the Landing Page");
      final Intent currentUserIntent = new Intent(this, LandingPage.class);
      currentUserIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(currentUserIntent);
      finish();
    }

    // Each resume starts a sync of all tables; pull-to-refresh calls the same method.
    syncDatabase();
  }

  @Override
  public void onStart() {
    super.onStart();
    // Posts a STARTED transition so other bus subscribers know this screen has started.
    bus.post(new ActivityEvent(KeychainActivity.class, ActivityEvent.Transition.STARTED));
  }

  /**
   * A null list is ignored; an empty list shows emptyLayout in place of the recycler.
   */
  public final void updateHouseList(ArrayList<House> houses) {
    if (houses == null) return;
    logger.debug("Drawing keychain for House List: {}", houses);

    // An analytics home-page event is sent for every non-null list, empty lists included.
    BIUtil.bi.homePage(new BIHomeInfo(houses));

    if (houses.isEmpty()) {
      emptyLayout.setVisibility(View.VISIBLE);
      recyclerView.setVisibility(View.GONE);
    } else {
      emptyLayout.setVisibility(View.GONE);
      recyclerView.setVisibility(View.VISIBLE);

      // On later lists only the list reference is swapped, and notifyDataSetChanged redraws every
      // row.
      if (adapter == null) {
        adapter = new HouseAdapter();
        adapter.houses = houses;
        recyclerView.setAdapter(adapter);
      } else {
        adapter.houses = houses;
      }

      adapter.notifyDataSetChanged();
    }
  }

  public void onAddDeviceClicked(View view) {
    BIUtil.bi.clickAddDevice();
    startActivity(new Intent(this, ScanOrInputSNActivity.class));
  }

  public final void syncDatabase() {
    logger.debug("Keychain asked for a database sync");
    // Results are observed on the main thread so stopRefreshing can safely touch the
    // SwipeRefreshLayout.
    syncDisposable = DatabaseSyncService.performSync(this, DatabaseSyncService.allTables())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::stopRefreshing, AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);
  }

  public static class HouseViewHolder extends RecyclerView.ViewHolder {
    /**
     * This is the house most recently passed to bind; the other methods read it.
     */
    public House house;
    public TextView nameTextView;
    public TextView temperatureTextView;
    public ImageView backgroundImage;

    public HouseViewHolder(View view) {
      super(view);

      backgroundImage = view.findViewById(R.id.house_card_background);
      nameTextView = view.findViewById(R.id.house_card_name_textview);
      temperatureTextView = view.findViewById(R.id.house_temperature);
    }

    public void bind(House house) {
      this.house = house;
      updateContent();
    }

    /**
     * Unlike updateContent, this also makes the temperature view visible.
     */
    public void showTemperature() {
      String temperature = house.getFormattedTemperature();

      temperatureTextView.setVisibility(View.VISIBLE);
      temperatureTextView.setText(temperature);
    }

    public final void updateContent() {
      nameTextView.setText(house.getName());
      temperatureTextView.setText(house.getFormattedTemperature());

      // A solid placeholder colour is shown while Glide loads the house image from its URL.
      RequestOptions requestOptions = RequestOptions.placeholderOf(android.R.color.holo_blue_dark);
      Glide.with(itemView.getContext()).load(house.getImageUrl()).apply(requestOptions).into(backgroundImage);
    }
  }

  /**
   * It is an inner class so it can reach canOpenHouse, houseRepository and the activity context.
   */
  public class HouseAdapter extends RecyclerView.Adapter<HouseViewHolder> {
    public ArrayList<House> houses = new ArrayList<>();

    @NotNull
    @Override
    public HouseViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(KeychainActivity.this).inflate(R.layout.cell_keychain, parent, false);

      return new HouseViewHolder(view);
    }

    private void onHouseClicked(House house, View view) {
      // The first tap clears canOpenHouse, so further taps do nothing until onResume sets it
      // again.
      if (!canOpenHouse) return;

      canOpenHouse = false;
      logger.debug("User wants to see info for " + house.getName());

      Intent unlockIntent = HouseActivity.createIntent(KeychainActivity.this, house.getHouseID());
      unlockIntent.putExtra("com.bradalia.luna.navigation.caller", KeychainActivity.this.getClass());

      // The has-lock extra is added only when the house has locks, and the favorite lock ID only
      // when one exists.
      if (house.hasLocks()) {
        unlockIntent.putExtra("com.bradalia.luna.house.has_lock_extra", true);
      }

      if (house.getFavoriteLock() != null) {
        unlockIntent.putExtra("com.bradalia.lock_extras_key", house.getFavoriteLock().getID());
      }

      KeychainActivity.this.startActivity(unlockIntent);
    }

    @Override
    public void onBindViewHolder(HouseViewHolder holder, int position) {
      House house = houses.get(position);

      getLogger().debug("Binding view holder for {}", house.getName());

      holder.bind(house);
      // The listener is replaced on every bind, so a recycled row opens the house it now shows.
      holder.itemView.setOnClickListener(view -> onHouseClicked(house, view));

      // The temperature is fetched only when the current user is the defined owner and
      // hasNestEnabled is true. Otherwise the row shows the temperature the house already holds.
      if (User.currentUser() != null && User.currentUser().isDefinedOwnerOf(house) && house.hasNestEnabled()) {
        houseRepository.nestTemperature(house)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observableHouse -> onTemperatureLoaded(holder, observableHouse), AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);

      } else {
        holder.showTemperature();
      }
    }

    public void onTemperatureLoaded(HouseViewHolder holder, House newHouse) throws Exception {
      holder.showTemperature();
    }

    @Override
    public int getItemCount() {
      if (houses.isEmpty()) {
        getSwipeRefreshLayout(KeychainActivity.this).setRefreshing(true);
      } else {
        getSwipeRefreshLayout(KeychainActivity.this).setRefreshing(false);
      }

      return houses.size();
    }

    @Override
    public long getItemId(int position) {
      return houses.get(position).hashCode();
    }
  }
}
