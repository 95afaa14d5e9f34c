/*
 * Shows the doorbells of one house as a list and starts live viewing from a tapped cell. The
 * activity-scoped house view model feeds onHouseChanged, which sorts the doorbells by name, resets
 * their state flags, and resubscribes the per-doorbell channel, presence and connectivity streams.
 * It also starts one repository fetch, whose result replaces the list and resubscribes again.
 * Channel statuses and ping results update the shared doorbellStates map. The adapter reads that
 * map to draw icons, and startWatchLive reads it to choose a warning. A tap goes through
 * handleDoorbellClick, then startWatchLive and startWakeup, and a successful wakeup opens
 * DoorbellStreamActivity.
 */
package com.bradalia.luna.ui.main.house;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import com.bradalia.luna.model.Doorbell;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.capability.DoorbellCapability;
import com.bradalia.luna.model.doorbell.Telemetry;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.model.livedata.Resource;
import com.bradalia.luna.model.repository.DoorbellRepository;
import com.bradalia.luna.network.dataStream.RxDataStreamMediator;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.promt.UserPromptManager;
import com.bradalia.luna.system.videostream.DoorbellStreamController;
import com.bradalia.luna.system.videostream.DoorbellStreamMetrics;
import com.bradalia.luna.system.videostream.DoorbellStreamServices;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.ui.main.doorbell.DoorbellStreamActivity;
import com.bradalia.luna.ui.premium.PremiumUpsellDialogFragment;
import com.bradalia.luna.ui.setup.common.DevicePresenceMonitor;
import com.bradalia.luna.ui.startup.StartAux;
import com.bradalia.luna.utils.AugustDateFormat;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.Truss;
import com.bradalia.luna.utils.rx.NetworkConnectivityObserver;
import com.bradalia.luna.utils.rx.Rx;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeoutException;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.reactivestreams.Publisher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.HttpException;

public class DoorbellTabFragment extends BaseFragment {

  public static final Logger logger = LoggerFactory.getLogger(DoorbellTabFragment.class);
  /**
   * Bundle key written by newInstance and read back in onCreate.
   */
  private static final String ARGUMENT_HOUSE_ID = "com.bradalia.house_extras_key";

  /**
   * onRequestPermissionsResult matches this code to refresh the microphone banner after the system
   * dialog closes.
   */
  private static final int MICROPHONE_PERMISSION_REQUEST_CODE = 113;

  /**
   * Flags kept per doorbell in doorbellStates, and several can be set at once. In bindStatusIcons,
   * STANDBY swaps the online icon for the asleep icon and wins over NO_PING_RESPONSE, which tints
   * the icon red. OTA_IN_PROGRESS only changes the warning in startWatchLive.
   */
  public enum DoorbellState {
    NO_PING_RESPONSE,
    STANDBY,
    OTA_IN_PROGRESS
  }
  @Inject
  public RxDataStreamMediator dataStreamMediator;
  @Inject
  public DoorbellStreamServices doorbellStreamServices;
  @Inject
  public NetworkConnectivityObserver connectivityObserver;
  @Inject
  public UserPromptManager userPromptManager;
  @Inject
  public DeviceCapabilityDao deviceCapabilityDao;
  @Inject
  public DevicePresenceMonitor presenceMonitor;
  @Inject
  public AugustDateFormat dateFormat;
  @Inject
  public DoorbellRepository doorbellRepository;

  @BindView(R.id.doorbell_manager_doorbells_list)
  public RecyclerView doorbellRecycler;

  @BindView(R.id.doorbell_manager_microphone_permission)
  public TextView permissionView;

  @BindView(R.id.doorbell_manager_swipe_refresh)
  public SwipeRefreshLayout swipeRefreshLayout;

  /**
   * Null until house data first arrives. Channel and presence subscriptions capture positions in
   * this list, so each replacement of the list is followed by a resubscribe.
   */
  public List<Doorbell> doorbells;

  /**
   * Set once and never reset here, so the doorbells-page prompt runs at most once per fragment
   * instance.
   */
  public boolean favoriteNavigated = false;
  /**
   * Latest value from the merged connectivity stream, and false until its first emission. When
   * false, startWatchLive offers only an OK button.
   */
  public boolean networkConnected = false;
  /**
   * Set by fetchDoorbells, so repeated house emissions trigger one automatic fetch.
   * Swipe-to-refresh calls fetchDoorbells directly and ignores this flag.
   */
  public boolean fetchStarted;

  @Nullable public String houseId;
  public HouseViewModel houseViewModel;
  public House house;

  /**
   * Subscription of the most recent startWakeup, kept so a new wakeup or a cancel can drop the
   * previous one.
   */
  public Disposable wakeupDisposable = null;
  /**
   * Replaced with a fresh instance in onHouseChanged and onDoorbellsLoaded after the old one is
   * released, so this reference changes over the fragment's life.
   */
  public CompositeDisposable disposables = new CompositeDisposable();

  /**
   * Rebuilt with an empty set for every doorbell in onHouseChanged, and null before that.
   * addState, removeState and hasState are the only writers and readers besides the adapter.
   */
  public Map<Doorbell, EnumSet<DoorbellState>> doorbellStates;

  public DoorbellAdapter adapter;

  /**
   * Held in a field so the same Observer instance is the one registered with the house LiveData.
   */
  public final Observer<Resource<House>> houseObserver = this::onHouseChanged;

  /**
   * The house ID travels in the fragment arguments, so Android restores it when it recreates the
   * fragment.
   */
  public static DoorbellTabFragment newInstance(@NonNull String houseId) {
    DoorbellTabFragment fragment = new DoorbellTabFragment();

    Bundle args = new Bundle(1);
    args.putString(ARGUMENT_HOUSE_ID, houseId);
    fragment.setArguments(args);

    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Injection runs before super.onCreate, so the @Inject fields are already set when the base
    // class's onCreate runs.
    Injector.get().inject(this);
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    // A missing bundle or ID is only logged, so houseId stays null and is still passed to
    // HouseFactory in onViewCreated.
    if (args == null) {
      logger.error("Missing arguments for Doorbell manager fragment");
      return;
    }
    houseId = args.getString(ARGUMENT_HOUSE_ID, null);
    if (houseId == null) {
      logger.error("Missing house ID for Doorbell manager fragment");
    }
  }

  @Nullable
  @Override
  public View onCreateView(
      LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState
  ) {
    super.onCreateView(inflater, container, savedInstanceState);
    // The view is not attached to container here because the fragment manager attaches it. The
    // binding must happen before onViewCreated touches doorbellRecycler or swipeRefreshLayout.
    View view = inflater.inflate(R.layout.fragment_doorbell_manager, container, false);
    ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onDestroyView() {
    AugustUtils.safeUnsubscribe(disposables);
    super.onDestroyView();
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode,
      @NonNull String[] permissions,
      @NonNull int[] grantResults
  ) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    // Any result for the microphone code refreshes the banner, whether granted or denied, because
    // updateMicrophonePermissionView checks the live permission itself.
    switch (requestCode) {
      case MICROPHONE_PERMISSION_REQUEST_CODE:
        updateMicrophonePermissionView();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Before the first house data doorbells is null and nothing happens. After that, every resume
    // sends aggressive wake-ups, and the prompt is shown once with the highest-typed doorbell.
    if (doorbells != null) {
      wakeUpAggressively();
      if (!favoriteNavigated) {
        favoriteNavigated = true;
        userPromptManager.onDoorbellsPage(getActivity(), getFirstDoorbell());
      }
    }
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The adapter must exist before the house observer is registered below, because onHouseChanged
    // calls notifyDataSetChanged on it.
    adapter = new DoorbellAdapter();
    doorbellRecycler.setAdapter(adapter);
    doorbellRecycler.setHasFixedSize(true);
    // Pull-to-refresh refetches from the repository. onDoorbellsLoaded or onDoorbellsLoadError
    // turns the spinner off.
    swipeRefreshLayout.setOnRefreshListener(this::fetchDoorbells);

    // The view model lives in the activity's store. If one already exists there, ViewModelProvider
    // returns it without using the factory, so the houseId passed here only matters on first
    // creation.
    houseViewModel = new ViewModelProvider(requireActivity(),
        new HouseViewModel.HouseFactory(houseId))
        .get(HouseViewModel.class);

    // Tied to the view lifecycle, so observation stops in onDestroyView, and a recreated view
    // receives the current house again.
    houseViewModel.getHouseLiveData().observe(getViewLifecycleOwner(), houseObserver);

    updateMicrophonePermissionView();

    // Checked on every view creation, so the dialog reappears as long as the preference says to
    // show it.
    if (Prefs.shouldShowAvrUpsell()) {
      new PremiumUpsellDialogFragment().show(getChildFragmentManager(), "avr upsell");
    }
  }

  public final void subscribeConnectivity() {
    final Context context = getActivity();
    // Emits the current airplane-mode reading first and then one value per broadcast. true means
    // airplane mode is off.
    Observable<Boolean> checkConnectivity = Observable
        .<Boolean>create(e -> registerAirplaneModeReceiver(context, e))
        .startWith(Observable.fromCallable(() -> isAirplaneModeOff(context)));

    // Both sources write the same flag, so whichever emits last wins. For example, airplane off
    // (true) followed by the network observer reporting false leaves networkConnected false.
    // distinctUntilChanged drops only consecutive repeats of the merged stream.
    disposables
        .add(Observable.merge(checkConnectivity, connectivityObserver.observe())
            .distinctUntilChanged()
            .as(Rx.autoDispose(this, Lifecycle.Event.ON_STOP))
            .subscribe(this::onConnectivityChanged, AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR));
  }

  private void onConnectivityChanged(Boolean connected) throws Exception {
    logger.debug("phone has connectivity: {}", connected);
    networkConnected = connected;
  }

  /**
   * AIRPLANE_MODE_ON is 0 when airplane mode is off. A missing setting defaults to 0 and so reads
   * as off, returning true.
   */
  public static Boolean isAirplaneModeOff(Context context) throws Exception {
    return Settings.Global.getInt(context.getContentResolver(),
        Settings.Global.AIRPLANE_MODE_ON, 0) == 0;
  }

  private void registerAirplaneModeReceiver(final Context context, ObservableEmitter<Boolean> emitter)
      throws Exception {
    final BroadcastReceiver receiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context ctx, Intent intent) {
        // The "state" extra is true when airplane mode turns on. It is inverted to match
        // isAirplaneModeOff, and a missing extra counts as off, giving true.
        emitter.onNext(!intent.getBooleanExtra("state", false));
      }
    };

    // The disposal action is set before registering, so disposing the stream unregisters the
    // receiver.
    emitter.setDisposable(Disposables.fromAction(() -> unregisterReceiver(context, receiver)));
    context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED));
  }

  public static void unregisterReceiver(final Context context, final BroadcastReceiver receiver)
      throws Exception {
    context.unregisterReceiver(receiver);
  }

  public final void subscribeToDoorbells() {
    // For each doorbell, in list order, the status channel is always subscribed. Battery-powered
    // doorbells are then marked STANDBY and skip pinging, while the others get a wake request and
    // a presence stream. index is the doorbell's position in the list at the time of this call.
    for (int i = 0, doorbellsSize = doorbells.size(); i < doorbellsSize; i++) {
      final int index = i;
      final Doorbell doorbell = doorbells.get(i);
      final DoorbellCapability capability = deviceCapabilityDao.get(doorbell).getDoorbellCapability();
      disposables.add(subscribeToChannel(doorbell, index, capability));
      if (capability.isBatteryPowered()) {
        logger.debug("{} is battery-powered; not starting ping/pong", doorbell.getName());
        addState(doorbellStates, doorbell, DoorbellState.STANDBY);
        continue;
      }
      // This request is tied only to ON_STOP and is not added to disposables, so a later
      // resubscribe does not cancel an earlier one.
      presenceMonitor.requestWakeup(doorbell, true, false)
          .as(Rx.autoDispose(this, Lifecycle.Event.ON_STOP))
          .subscribe(AugustAPIClient.getDefaultCompletableObserver());

      disposables.add(presenceMonitor.observePresence(doorbell)
          .observeOn(AndroidSchedulers.mainThread())
          .as(Rx.autoDispose(this, Lifecycle.Event.ON_STOP))
          .subscribe(online ->
                  onPingResponse(doorbell, index, online),
              AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR)
      );
    }
  }

  private void onPingResponse(Doorbell doorbell, int index, Boolean online) throws Exception {
    logger.debug("doorbell {} responded to ping: {}", doorbell, online);
    // Read before updating, so a redraw happens only on a transition. Online with the flag set
    // removes it and redraws. Offline without the flag adds it and redraws. Online without the
    // flag, or offline with it, leaves the state unchanged and skips the redraw.
    boolean hadNoPingResponseState = hasState(doorbellStates, doorbell, DoorbellState.NO_PING_RESPONSE);
    if (online) {
      removeState(doorbellStates, doorbell, DoorbellState.NO_PING_RESPONSE);
    } else {
      addState(doorbellStates, doorbell, DoorbellState.NO_PING_RESPONSE);
      // When the doorbell stops answering pings, the data channel is requested again. The second
      // getChannel argument is the negation of the current channel status, and take(0) completes
      // without passing any message on.
      dataStreamMediator.isChannelOnline(doorbell)
          .flatMapPublisher(isChannelOnline -> getOnlineChannel(doorbell, isChannelOnline))
          .take(0) // we're not interested in the messages on the channel, just the connection
          .as(Rx.autoDispose(this, Lifecycle.Event.ON_STOP))
          .subscribe(AugustAPIClient.getDefaultFlowableObserver());
    }
    // the state changed when an online doorbell had been marked as not responding, or the reverse
    if (online == hadNoPingResponseState) {
      adapter.notifyItemChanged(index);
    }
  }

  private Publisher<?> getOnlineChannel(Doorbell doorbell, Boolean isChannelOnline) throws Exception {
    return dataStreamMediator.getChannel(doorbell, !isChannelOnline);
  }

  /**
   * Subscribe to the data notification channel for the specified doorbell.
   */
  public final Disposable subscribeToChannel(
      final Doorbell doorbell,
      int index,
      DoorbellCapability capability
  ) {
    // Only messages with a "status" key pass, as strings, and they are delivered on the main
    // thread because handleDoorbellEvent updates the adapter.
    return dataStreamMediator
        .getChannel(doorbell)
        .observeOn(AndroidSchedulers.mainThread())
        .filter(data -> data.has("status"))
        .map(data -> data.get("status").getAsString())
        .as(Rx.autoDispose(this, Lifecycle.Event.ON_STOP))
        .subscribe(status -> handleDoorbellEvent(doorbell, index, capability, status), AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);
  }

  private void handleDoorbellEvent(
      final Doorbell doorbell,
      int index,
      DoorbellCapability capability,
      String status
  ) throws Exception {
    // Statuses not listed are ignored. Each group either changes a flag, refreshes the doorbell
    // from the repository before redrawing, or both.
    switch (status) {
      case "camera_standby":
        addState(doorbellStates, doorbell, DoorbellState.STANDBY);
        adapter.notifyItemChanged(index);
        break;

      case "initiate":
      case "respond":
      case "hangup":
      case "doorbell_offline":
        logger.debug("non-payload update");
        // The redraw waits until the repository refresh completes. The refreshed doorbell returned
        // is not used, only the index.
        doorbellRepository.updateDoorbellInfo(doorbell)
            .observeOn(AndroidSchedulers.mainThread())
            .as(Rx.autoDispose(this, Lifecycle.Event.ON_STOP))
            .subscribe(theDoorbell -> notifyItemChangedAt(index, theDoorbell), AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);
        break;

      // These four statuses fall through to the two below, so all six clear STANDBY and refresh
      // with a payload.
      case "alive":
      case "awake":
      case "doorbell_motion_detected":
      case "imagecapture":

      case "doorbell_back_online":
      case "doorbell_call_status_online":
        removeState(doorbellStates, doorbell, DoorbellState.STANDBY);
        logger.debug("payload update");
        // Passing the doorbell as a payload still leads to a full rebind, because the adapter
        // overrides only the two-argument onBindViewHolder, which the default payload overload
        // calls.
        doorbellRepository.updateDoorbellInfo(doorbell)
            .observeOn(AndroidSchedulers.mainThread())
            .as(Rx.autoDispose(this, Lifecycle.Event.ON_STOP))
            .subscribe(theDoorbell -> notifyDoorbellChanged(index, theDoorbell), AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);
        break;

      case "sleep":
        // A mains-powered doorbell that reports sleep is only redrawn, and its flags are left
        // unchanged.
        if (capability.isBatteryPowered()) {
          addState(doorbellStates, doorbell, DoorbellState.STANDBY);
        }
        adapter.notifyItemChanged(index);
        break;

      case "ota_update_progress":
      case "ota_update_initiate":
        logger.debug("doorbell {} is OTAing!", doorbell);
        // The cell is not redrawn for OTA changes. The flag is only read when the user tries to
        // watch live.
        addState(doorbellStates, doorbell, DoorbellState.OTA_IN_PROGRESS);
        break;
      case "firmware_updated":
        logger.debug("doorbell {} is finished OTAing!", doorbell);
        removeState(doorbellStates, doorbell, DoorbellState.OTA_IN_PROGRESS);
        break;
    }
  }

  private void notifyDoorbellChanged(int index, Doorbell theDoorbell) throws Exception {
    adapter.notifyItemChanged(index, theDoorbell);
  }

  private void notifyItemChangedAt(int index, Doorbell theDoorbell) throws Exception {
    adapter.notifyItemChanged(index);
  }

  public static void addState(
      Map<Doorbell, EnumSet<DoorbellState>> doorbellStates,
      Doorbell doorbell,
      DoorbellState state
  ) {
    // Creates the set on the first flag for a doorbell. For an existing set, put stores the same
    // object again.
    EnumSet<DoorbellState> set = doorbellStates.get(doorbell);
    if (set == null) {
      set = EnumSet.of(state);
    } else {
      set.add(state);
    }
    doorbellStates.put(doorbell, set);
  }

  public static void removeState(
      Map<Doorbell, EnumSet<DoorbellState>> doorbellStates,
      Doorbell doorbell,
      DoorbellState state
  ) {
    // Does nothing for a doorbell without an entry, and leaves an empty set in place instead of
    // removing the entry.
    EnumSet<DoorbellState> set = doorbellStates.get(doorbell);
    if (set != null) {
      set.remove(state);
      doorbellStates.put(doorbell, set);
    }
  }

  public static boolean hasState(
      Map<Doorbell, EnumSet<DoorbellState>> doorbellStates,
      Doorbell doorbell,
      DoorbellState state
  ) {
    // A doorbell without an entry has no flags.
    EnumSet<DoorbellState> set = doorbellStates.get(doorbell);
    return set != null && set.contains(state);
  }

  private void onHouseChanged(Resource<House> houseResource) {
    // Data can accompany any status, so the list is rebuilt whenever data is present, even on an
    // ERROR emission.
    if (houseResource.data != null) {
      house = houseResource.data;
      doorbells = house.houseDoorbells();
      Collections.sort(doorbells, DoorbellTabFragment::compareByName);
      // Every house emission wipes all flags. Battery-powered doorbells regain STANDBY when
      // subscribeToDoorbells runs just below.
      doorbellStates = new ArrayMap<>(doorbells.size());
      for (Doorbell doorbell : doorbells) {
        doorbellStates.put(doorbell, EnumSet.noneOf(DoorbellState.class));
      }
      adapter.notifyDataSetChanged();
      // The list and the state map must both be in place before subscribeToDoorbells, which reads
      // them and captures indices.
      AugustUtils.safeUnsubscribe(disposables);
      disposables = new CompositeDisposable();
      subscribeToDoorbells();
      subscribeConnectivity();

      // Only the first house emission with data starts a fetch, and later ones rely on
      // fetchStarted.
      if (!fetchStarted) {
        fetchDoorbells();
      }
    }

    // Only ERROR is acted on, and only by logging. Other statuses add nothing beyond the data
    // handling above.
    switch (houseResource.status) {
      case ERROR:
        logger.error(houseResource.message);
        break;
      default:
        break;
    }
  }

  /**
   * Downloads the full, up 2 date doorbells list from the API for the currently selected house.
   */

  public final void fetchDoorbells() {
    // Set before the request, so a house emission arriving while it is in flight does not start a
    // second fetch.
    fetchStarted = true;
    // The raw list is stored before sorting, and the same list is then sorted by name and
    // delivered on the main thread. The request is dropped at ON_STOP, and then neither callback
    // runs.
    doorbellRepository.updateDoorbellsOfHouse(house)
        .doOnSuccess(this::setDoorbells)
        .map(DoorbellTabFragment::sortDoorbells)
        .observeOn(AndroidSchedulers.mainThread())
        .as(Rx.autoDispose(this, Lifecycle.Event.ON_STOP))
        .subscribe(this::onDoorbellsLoaded, this::onDoorbellsLoadError);
  }

  private void setDoorbells(List<Doorbell> doorbells) throws Exception {
    this.doorbells = doorbells;
  }

  /**
   * Mirrors onHouseChanged, but the doorbellStates map is kept rather than rebuilt.
   */
  private void onDoorbellsLoaded(List<Doorbell> doorbells) throws Exception {
    this.doorbells = doorbells;
    adapter.notifyDataSetChanged();
    AugustUtils.safeUnsubscribe(disposables);
    disposables = new CompositeDisposable();
    subscribeToDoorbells();

    // Setup network observation
    subscribeConnectivity();

    // Null once the view is gone, for example when a result arrives after onDestroyView.
    if (swipeRefreshLayout != null) {
      swipeRefreshLayout.setRefreshing(false);
    }
  }

  private void stopRefreshing() {
    if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
      swipeRefreshLayout.setRefreshing(false);
    }
  }

  private void onDoorbellsLoadError(Throwable throwable) throws Exception {
    logger.error("Error updating doorbells: ", throwable);
    // Errors can arrive off the main thread, so stopping the spinner is posted to the activity's
    // UI thread.
    AugustUtils.runOnUiThread(getActivity(),
        this::stopRefreshing);
  }

  public final void handleDoorbellClick(Doorbell doorbell) {
    // A null doorbell or status shows the generic error. Doorbells with TCP wakeup go through the
    // diagnostic check instead of the status switch below.
    if (doorbell == null || doorbell.getStatus() == null) {
      showGenericError();
      return;
    }
    // Taken at the tap and passed through every later step, so the metrics and the stream activity
    // measure from this moment.
    final long watchLiveTimestamp = System.currentTimeMillis();
    if (doorbell.supportsTcpWakeup()) {
      wakeupDoorbell(doorbell, watchLiveTimestamp);
      return;
    }

    // Offline and low-battery statuses only show a dialog. The listed statuses, and any other
    // value, go to startWatchLive.
    switch (doorbell.getStatus()) {
      case "doorbell_offline":
        showOfflineAlert(doorbell.getName());
        break;
      case "doorbell_low_battery":
        showLowBatteryAlert(doorbell.getName());
        break;
      case "doorbell_call_status_online":
      case "alive":
      case "camera_standby":
      default:
        startWatchLive(doorbell, watchLiveTimestamp);
        break;
    }
  }

  public final void showLowBatteryAlert(String doorbellName) {
    // Skipped when the fragment is detached, because the dialog needs an activity.
    if (getActivity() != null) {
      new MaterialDialog.Builder(getActivity())
          .title(R.string.low_battery_alert)
          .content(getString(R.string.battery_low_message_on_doorbell, doorbellName))
          .positiveText(R.string.all_ok)
          .show();
    }
  }

  public final void showOfflineAlert(String doorbellName) {
    if (getActivity() != null) {
      new MaterialDialog.Builder(getActivity())
          .title(R.string.doorbell_info_doorbell_offline_header)
          .content(getString(R.string.doorbell_not_online_message, doorbellName))
          .positiveText(R.string.all_ok)
          .show();
    }
  }

  public final void startWakeup(Doorbell doorbell, long watchLiveTimestamp) {
    // The progress dialog is shown only for TCP-wakeup doorbells. Any earlier wakeup subscription
    // is dropped first, so only one can run. The subscription lives until ON_DESTROY, not ON_STOP,
    // so leaving for the stream activity does not cancel it.
    boolean supportsWakeup = doorbell.supportsTcpWakeup();
    Telemetry telemetry = doorbell.getTelemetry();

    AugustUtils.safeUnsubscribe(wakeupDisposable);

    MaterialDialog wakeupDialog =
        supportsWakeup ? new MaterialDialog.Builder(requireActivity())
            .title(R.string.doorbell_wakeup_title)
            .content(R.string.doorbell_wakeup_body)
            .progressIndeterminateStyle(true)
            .negativeText(R.string.all_cancel)
            .cancelable(false)
            .onNegative(
                (dialog, which) -> onWakeupCancel(doorbell, watchLiveTimestamp, telemetry, dialog, which))
            .progress(true, 100)
            .show() : null;

    presenceMonitor.requestWakeup(doorbell, supportsWakeup, true)
        .doOnSubscribe(this::setWakeupDisposable)
        .observeOn(AndroidSchedulers.mainThread())
        .doOnDispose(() -> dismissDialog(wakeupDialog))
        .doOnEvent(event -> dismissDialogOnEvent(wakeupDialog, event))
        .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
        .subscribe(() -> onWakeupSuccess(doorbell, telemetry, watchLiveTimestamp),
            throwable -> onWakeupFailed(doorbell, telemetry, watchLiveTimestamp, throwable));
  }

  private void setWakeupDisposable(Disposable disposable) throws Exception {
    wakeupDisposable = disposable;
  }

  public static void dismissDialog(MaterialDialog dialog) throws Exception {
    if (dialog != null) {
      dialog.dismiss();
    }
  }

  /**
   * The event is ignored on purpose. A completion delivers null and an error delivers the
   * throwable, and both close the dialog.
   */
  public static void dismissDialogOnEvent(MaterialDialog dialog, Throwable event) throws Exception {
    if (dialog != null) {
      dialog.dismiss();
    }
  }

  private void onWakeupSuccess(Doorbell doorbell, Telemetry telemetry, long watchLiveTimestamp)
      throws Exception {
    // The awake time is taken here, separately from the tap time, and both go into the extras.
    long awakeTimestamp = System.currentTimeMillis();
    logger.debug("Doorbell {} is now alive + awake!", doorbell);
    removeState(doorbellStates, doorbell, DoorbellState.STANDBY);
    DoorbellStreamMetrics.submitTcpWakeupState("online", doorbell, telemetry,
        DoorbellStreamMetrics.getStatusCode("online"));
    DoorbellStreamMetrics.submitTcpWakeUpState(doorbell, telemetry,
        "online");
    logger.debug("Starting the DoorbellStreamActivity for {}", doorbell);
    // Telemetry is handed over through a static setter before startActivity, so it is in place
    // when the activity is created.
    DoorbellStreamActivity.setTelemetry(telemetry);
    startActivity(
        new Intent(getActivity(), DoorbellStreamActivity.class)
            .putExtra(
                "extra.streamType",
                DoorbellStreamController.StreamType.LIVE_STREAM.ordinal()
            )
            .putExtra("com.bradalia.luna.extras.doorbell", doorbell.getID())
            .putExtra("userAnsweredCall", false)
            .putExtra("KEY_WATCH_LIVE_TIMESTAMP", watchLiveTimestamp)
            .putExtra("KEY_AWAKE_TIMESTAMP", awakeTimestamp)
    );
    logger.debug("Setting {} as the favorite house", house);
    StartAux.setFavoriteHouseId(getActivity(), house.getHouseID());
  }

  private void onWakeupFailed(
      Doorbell doorbell,
      Telemetry telemetry,
      long watchLiveTimestamp,
      Throwable throwable
  ) throws Exception {
    logger.error("Error while waking up doorbell {}", doorbell, throwable);
    // Stays R.string.unknown for errors that are neither timeouts nor HTTP errors. All three HTTP
    // branches show the same message and differ only in the metrics they send. For example, an
    // HTTP 503 reports "http_error" with code 503 and skips submitTcpWakeUpState.
    int errorMsg = R.string.unknown;
    if (throwable instanceof TimeoutException) {
      errorMsg = R.string.tcp_wakeup_error_no_response;
      DoorbellStreamMetrics.submitTcpWakeupState("local_timeout", doorbell, telemetry,
          DoorbellStreamMetrics.getStatusCode("local_timeout"));
      DoorbellStreamMetrics.submitTcpWakeUpState(doorbell, telemetry,
          "timeout");
    } else if (throwable instanceof HttpException) {
      HttpException httpException = (HttpException) throwable;
      switch (httpException.code()) {
        case 412:
          errorMsg = R.string.tcp_wakeup_error_412;
          DoorbellStreamMetrics.submitTcpWakeupState("offline", doorbell, telemetry,
              DoorbellStreamMetrics.getStatusCode("offline"));
          DoorbellStreamMetrics.submitTcpWakeUpState(doorbell, telemetry,
              "offline");
          break;
        case 408:
          errorMsg = R.string.tcp_wakeup_error_412;
          DoorbellStreamMetrics.submitTcpWakeupState("timeout", doorbell, telemetry,
              DoorbellStreamMetrics.getStatusCode("timeout"));
          DoorbellStreamMetrics.submitTcpWakeUpState(doorbell, telemetry,
              "timeout");
          break;
        default:
          errorMsg = R.string.tcp_wakeup_error_412;
          DoorbellStreamMetrics.submitTcpWakeupState("http_error", doorbell, telemetry,
              httpException.code());
          break;
      }
    } else {
      DoorbellStreamMetrics.submitTcpWakeupState("error", doorbell, telemetry,
          DoorbellStreamMetrics.getStatusCode("error"));
    }

    // Shown for every failure, with the title fixed to "Error" and the chosen message placed
    // inside dialog_tcp_wakeup_body.
    new MaterialDialog.Builder(requireActivity())
        .title("Error")
        .content(getString(R.string.dialog_tcp_wakeup_body, getString(errorMsg)))
        .positiveText(R.string.all_ok)
        .show();

    DoorbellStreamMetrics.submitWatchLiveFunnel("wakeupFailed", doorbell, null, watchLiveTimestamp,
        telemetry);
    DoorbellStreamMetrics.submitWakeUpFunnelState("wakeupFailed", doorbell, telemetry,
        watchLiveTimestamp);
  }

  private void onWakeupCancel(Doorbell doorbell,
      long watchLiveTimestamp,
      Telemetry telemetry,
      MaterialDialog materialDialog,
      DialogAction dialogAction) {
    // Drops the pending wakeup and then records the cancel in all four metric calls.
    AugustUtils.safeUnsubscribe(wakeupDisposable);
    DoorbellStreamMetrics.submitWatchLiveFunnel("wakeupCancel", doorbell, null, watchLiveTimestamp,
        telemetry);
    DoorbellStreamMetrics.submitWakeUpFunnelState("wakeupCancel", doorbell, telemetry,
        watchLiveTimestamp);
    DoorbellStreamMetrics.submitTcpWakeupState("cancel", doorbell, telemetry,
        DoorbellStreamMetrics.getStatusCode("cancel"));
    DoorbellStreamMetrics.submitTcpWakeUpState(doorbell, telemetry,
        "cancel");
  }
  /**
   * Trigger live doorbell stream
   */
  public final void startWatchLive(final Doorbell doorbell, long watchLiveTimestamp) {
    // we can only view stream if someone else isn't already watching it
    User watchingUser = doorbellStreamServices.getController(doorbell).getStreamingUser();
    // Another user's active stream blocks viewing: only an information dialog appears, with no
    // path to startWakeup.
    if (watchingUser != null && !watchingUser.equals(User.currentUser())) {
      new MaterialDialog.Builder(getActivity()).title(R.string.camera_in_use)
          .content(
              getString(R.string.other_user_viewing_doorbell_message, watchingUser.fullName(),
                  doorbell.getName()))
          .cancelable(false)
          .positiveText(R.string.all_ok)
          .build()
          .show();
    } else {
      String positiveOption = getString(R.string.continue_watch_live);
      String negativeOption = getString(R.string.all_cancel);

      // Warnings are checked in priority order and only the first match is shown. Without a
      // network the positive button becomes OK with no listener, so the user cannot continue.
      // Every other warning lets the user continue into startWakeup. For example, a doorbell
      // mid-OTA on a phone with no network gets the OTA warning, which still allows continuing.
      String warning = null;
      String warningMsg = null;
      MaterialDialog.SingleButtonCallback positiveListener =
          (dialog, which) -> onWakeupConfirmed(doorbell, watchLiveTimestamp, dialog, which);

      if (hasState(doorbellStates, doorbell, DoorbellState.OTA_IN_PROGRESS)) {
        warning = getString(R.string.firmware_update_progress);
        warningMsg = getString(R.string.doorbell_updating_firmware_warning);
      } else if (!networkConnected) {
        warning = getString(R.string.generic_warning_no_network_connection);
        warningMsg = getString(R.string.generic_no_networ_connect_wifi_message);
        positiveOption = getString(R.string.all_ok);
        positiveListener = null;
      } else if (!doorbell.supportsTcpWakeup()
          && hasState(doorbellStates, doorbell, DoorbellState.NO_PING_RESPONSE)) {
        warning = getString(R.string.warning_doorbell_not_responding);
        warningMsg = getString(R.string.warning_doorbell_not_responding_content);
      } else if (!AugustUtils.Connectivity.isNetworkFast(getActivity())) {
        warning = getString(R.string.generic_warning_poor_network_speed);
        warningMsg = getString(R.string.poort_network_message);
      }

      if (warning != null) {
        new MaterialDialog.Builder(getActivity())
            .title(warning)
            .content(warningMsg)
            .positiveText(positiveOption)
            .negativeText(negativeOption)
            .onPositive(positiveListener)
            .show();
      } else {
        // With no warning, the wakeup starts without asking.
        startWakeup(doorbell, watchLiveTimestamp);
      }
    }
  }

  private void onWakeupConfirmed(
      Doorbell doorbell,
      long watchLiveTimestamp,
      MaterialDialog materialDialog,
      DialogAction dialogAction
  ) {
    startWakeup(doorbell, watchLiveTimestamp);
  }

  public final void wakeUpAggressively() {
    // Behind a feature flag, and only for TCP-wakeup doorbells. doorbells must be non-null, which
    // onResume checks before calling.
    if (AppFeaturesModel.shouldAggressiveWakeup()) {
      for (Doorbell doorbell : doorbells) {
        if (doorbell.supportsTcpWakeup()) {
          doorbellStreamServices.getController(doorbell).sendAggressiveWakeUp(this);
        }
      }
    }
  }

  public final void wakeupDoorbell(final Doorbell doorbell, long watchLiveTimestamp) {
    int hydraLowBatteryLimit = AppFeaturesModel.getHydraBatteryLevelCutOff();
    Telemetry telemetry = doorbell.getTelemetry();

    // A level of 0 is treated as unknown and passes. For example, with a cutoff of 10, a level of
    // 8 shows the low-battery alert while 0 goes on to the diagnostic check.
    if (telemetry.hydraBatteryLevel <= hydraLowBatteryLimit && telemetry.hydraBatteryLevel > 0) {
      DoorbellStreamMetrics.submitWatchLiveFunnel("batteryDead", doorbell, null, watchLiveTimestamp,
          telemetry);
      DoorbellStreamMetrics.submitWakeUpFunnelState("batteryDead", doorbell, telemetry,
          watchLiveTimestamp);
      showLowBatteryAlert(doorbell.getName());
    } else {
      MaterialDialog dialog = new MaterialDialog.Builder(requireActivity())
          .title(R.string.doorbell_wakeup_title)
          .content(R.string.doorbell_wakeup_body)
          .progressIndeterminateStyle(true)
          .negativeText(R.string.all_cancel)
          .cancelable(false)
          .onNegative(
              (dialog1, which) -> submitWakeupCancel(doorbell, watchLiveTimestamp, telemetry, dialog1,
                  which))
          .progress(true, 100)
          .show();

      // true continues to startWatchLive and false shows the offline alert. Errors show the
      // generic error, and disposal at ON_STOP closes the dialog.
      presenceMonitor.isDiagnosticStatusOnline(doorbell.getID())
          .observeOn(AndroidSchedulers.mainThread())
          .doOnDispose(dialog::dismiss)
          .as(Rx.autoDispose(this, Lifecycle.Event.ON_STOP))
          .subscribe(
              response -> onWakeupStatusResult(dialog, doorbell, watchLiveTimestamp, telemetry, response),
              throwable -> handleWakeupError(dialog, throwable));
    }
  }

  private void handleWakeupError(MaterialDialog dialog, Throwable throwable) throws Exception {
    dialog.dismiss();
    showGenericError();
    logger.debug("error {}", throwable.getMessage());
  }

  /**
   * Only records metrics. The diagnostic request started in wakeupDoorbell is not disposed here.
   */
  public static void submitWakeupCancel(Doorbell doorbell,
      long watchLiveTimestamp,
      Telemetry telemetry,
      MaterialDialog materialDialog,
      DialogAction dialogAction) {
    DoorbellStreamMetrics.submitWatchLiveFunnel("wakeupCancel", doorbell, null, watchLiveTimestamp,
        telemetry);
    DoorbellStreamMetrics.submitWakeUpFunnelState("wakeupCancel", doorbell, telemetry,
        watchLiveTimestamp);
  }

  private void onWakeupStatusResult(
      MaterialDialog dialog,
      Doorbell doorbell,
      long watchLiveTimestamp,
      Telemetry telemetry,
      Boolean statusResponse
  ) throws Exception {
    dialog.dismiss();
    if (statusResponse) {
      startWatchLive(doorbell, watchLiveTimestamp);
    } else {
      showOfflineAlert(doorbell.getName());
      DoorbellStreamMetrics.submitWatchLiveFunnel("dead", doorbell, null, watchLiveTimestamp,
          telemetry);
      DoorbellStreamMetrics.submitWakeUpFunnelState("dead", doorbell, telemetry,
          watchLiveTimestamp);
    }
  }

  /**
   * The View parameter is unused and exists only to match the click-listener signature.
   */
  private void requestMicrophonePermission(View view) {
    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
        MICROPHONE_PERMISSION_REQUEST_CODE);
  }

  public final void updateMicrophonePermissionView() {
    // Runs on view creation and after each permission result, so the banner tracks the current
    // grant. getActivity must be non-null here.
    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO)
        == PackageManager.PERMISSION_GRANTED) {
      permissionView.setVisibility(View.GONE);
    } else {
      permissionView.setVisibility(View.VISIBLE);

      // Plain first part, then a teal underlined second part. Each pushSpan needs a matching
      // popSpan so both spans end after that text.
      Truss guidance = new Truss()
          .append(getString(R.string.microphone_disabled_1))
          .append(' ')
          .pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.augTeal)))
          .pushSpan(new UnderlineSpan())
          .append(getString(R.string.microphone_disabled_2_doorbell_tab))
          .popSpan()
          .popSpan();

      permissionView.setText(guidance.build());
      permissionView.setOnClickListener(DoorbellTabFragment.this::requestMicrophonePermission);
    }
  }

  /**
   * Returns the doorbell with the highest doorbell type.
   */
  @Nullable
  private Doorbell getFirstDoorbell() {
    // The comparison is strictly greater, so among equal types the earliest doorbell in list order
    // wins. An empty list returns null.
    Iterator<Doorbell> itr = doorbells.iterator();
    Doorbell doorbell = null;

    while (itr.hasNext()) {
      Doorbell next = itr.next();
      if (doorbell == null
          || next.getDoorbellType().compareTo(doorbell.getDoorbellType()) > 0)
      {
        doorbell = next;
      }
    }

    return doorbell;
  }

  public static int compareByName(Doorbell left, Doorbell right) {
    // Case-insensitive comparison by name, identical to compareDoorbellNames.
    return left.getName().compareToIgnoreCase(right.getName());
  }

  public static int compareDoorbellNames(Doorbell left, Doorbell right) {
    return left.getName().compareToIgnoreCase(right.getName());
  }

  /**
   * Sorts the given list in place by name and returns the same list object.
   */
  public static List sortDoorbells(List list) throws Exception {
    Collections.sort(list, DoorbellTabFragment::compareDoorbellNames);
    return list;
  }

  /**
   * An inner class, so it holds a reference to the fragment. Its fields are filled by the binding
   * call in its constructor.
   */
  public class DoorbellHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.cell_doorbell_name)
    public TextView doorbellName;

    @BindView(R.id.cell_doorbell_timestamp_text)
    public TextView timestamp;

    @BindView(R.id.cell_doorbell_snapshot_view)
    public ImageView snapshot;

    @BindView(R.id.cell_doorbell_online)
    public ImageView onlineIcon;

    @BindView(R.id.cell_doorbell_battery)
    public ImageView battery;

    @BindView(R.id.cell_doorbell_list_user_pic)
    public ImageView userPic;

    @BindView(R.id.cell_doorbell_other_user_viewing)
    public RelativeLayout otherUserView;

    @BindView(R.id.cell_doorbell_list_user_watching_text)
    public TextView otherUserWatching;

    @BindView(R.id.cell_doorbell_watch_live)
    public TextView watchLiveText;

    @BindView(R.id.cell_doorbell_asleep_icon)
    public ImageView asleepIcon;

    public DoorbellHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
    }
  }

  /**
   * Reads the fragment's doorbells and doorbellStates directly, so both must be updated before it
   * is notified.
   */
  public class DoorbellAdapter extends RecyclerView.Adapter<DoorbellHolder> {

    @Override
    @NotNull
    public DoorbellHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {

      View view = getLayoutInflater().inflate(R.layout.cell_list_doorbell, parent, false);
      DoorbellHolder holder = new DoorbellHolder(view);

      // Resize item views according to the number of doorbells
      ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
      // Height is chosen from the item count when the holder is created and is not changed on
      // bind. For a parent measured at 1000 px, one item fills the parent, two items get 501 each,
      // and three or more get 400 each.
      switch (getItemCount()) {
        case 1:
          layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
          break;
        case 2:
          final int totalHeight = parent.getMeasuredHeight();
          final int halfHeight = (totalHeight / 2);
          layoutParams.height = halfHeight + 1;
          break;
        default:
          final int BIG_FONT_ITEM_HEIGHT_PERCENT = 40;
          layoutParams.height = (int) (parent.getMeasuredHeight() * ((float) BIG_FONT_ITEM_HEIGHT_PERCENT / ((float) 100)));
          break;

      }
      view.setLayoutParams(layoutParams);

      return holder;
    }

    @Override
    public void onBindViewHolder(@NotNull DoorbellHolder holder, int position) {
      bindDoorbell(holder, doorbells.get(position));
    }

    @Override
    public int getItemCount() {
      // Zero until house data arrives, which keeps onBindViewHolder from reading a null list.
      return doorbells == null ? 0 : doorbells.size();
    }

    public final void bindDoorbell(DoorbellHolder holder, Doorbell doorbell) {
      logger.debug("rebinding {}", doorbell);
      holder.doorbellName.setText(doorbell.getName());

      String timestamp;
      Doorbell.RecentImage recentImage = doorbell.getRecentImage();
      // Without a snapshot timestamp, the unavailable text is used inside the name-and-time
      // string.
      if (recentImage != null && recentImage.timestamp != null) {
        timestamp = dateFormat.getMediumDateShortTime(DateTime.parse(recentImage.timestamp),
            DateTimeZone.getDefault(), false);
      } else {
        timestamp = getString(R.string.doorbell_timestamp_unavailable);
      }

      Resources resources = holder.itemView.getResources();
      String content = resources.getString(R.string.doorbell_snapshot_timestamp,
          doorbell.getName(),
          timestamp);
      holder.timestamp.setText(content);

      // This runs after the text above. When a snapshot URL and timestamp exist, it replaces the
      // name-and-time text with the formatted time alone.
      bindStatusIcons(holder, doorbell);

      // another user is watching it
      User watchingUser = Injector.get().doorbellStreamServices().getController(doorbell).getStreamingUser();
      // Another user's live stream replaces the watch-live label with that user's picture and
      // name.
      if (watchingUser != null && !watchingUser.equals(User.currentUser())) {
        holder.watchLiveText.setVisibility(View.GONE);
        holder.otherUserView.setVisibility(View.VISIBLE);
        Glide.with(holder.userPic)
            .load(watchingUser.getThumbnailUrl())
            .circleCrop()
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(holder.userPic);
        holder.otherUserWatching.setText(
            resources.getString(R.string.doorbellfragment_person_viewing_camera,
                watchingUser.fullName()));
      } else {
        holder.watchLiveText.setVisibility(View.VISIBLE);
        holder.otherUserView.setVisibility(View.GONE);
      }

      // Reset on every bind, so a recycled cell opens the doorbell it currently shows.
      holder.itemView.setOnClickListener(v -> onItemClick(doorbell, v));
    }

    private void onItemClick(Doorbell doorbell, View v) {
      DoorbellTabFragment.this.handleDoorbellClick(doorbell);
    }

    public final void bindStatusIcons(DoorbellHolder holder, Doorbell doorbell) {
      Doorbell.RecentImage recentImage = doorbell.getRecentImage();
      // A URL loads the snapshot. Without one, Glide clears the view, so a recycled cell does not
      // keep another doorbell's image.
      if (recentImage != null && recentImage.url != null) {
        DateTime timestamp =
            recentImage.timestamp != null ? DateTime.parse(recentImage.timestamp) : null;
        Glide.with(holder.snapshot.getContext())
            .load(recentImage.url)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(holder.snapshot);
        if (timestamp != null) {
          holder.timestamp.setText(
              dateFormat.getMediumDateShortTime(timestamp, DateTimeZone.getDefault(), false));
        }
      } else {
        Glide.with(holder.snapshot).clear(holder.snapshot);
      }

      // default to online
      holder.onlineIcon.setImageResource(R.drawable.ic_wifi_level_3);
      // Null when the doorbell has no entry, which shows it as online and awake.
      EnumSet<DoorbellState> states = doorbellStates.get(doorbell);

      // STANDBY hides the online icon entirely, so a NO_PING_RESPONSE flag is only visible on
      // doorbells not in standby.
      if (states != null && states.contains(DoorbellState.STANDBY)) {
        holder.asleepIcon.setVisibility(View.VISIBLE);
        holder.onlineIcon.setVisibility(View.INVISIBLE);
      } else {
        holder.asleepIcon.setVisibility(View.GONE);
        holder.onlineIcon.setVisibility(View.VISIBLE);
        if (states != null && states.contains(DoorbellState.NO_PING_RESPONSE)) {
          holder.onlineIcon.setColorFilter(Color.RED);
        } else {
          holder.onlineIcon.setColorFilter(Color.WHITE);
        }
      }

      // Set the battery level
      if (doorbell.getTelemetry().hydraBatteryLevel > Float.MIN_VALUE) {
        holder.battery.setVisibility(View.VISIBLE);
        float battery = doorbell.getTelemetry().hydraBatteryLevel;
        if (battery >= 75.1f) {
          holder.battery.setImageResource(R.drawable.ic_battery_100);
        } else if (battery >= 50.1f) {
          holder.battery.setImageResource(R.drawable.ic_battery_75);
        } else if (battery >= 25.1f) {
          holder.battery.setImageResource(R.drawable.ic_battery_50);
        } else {
          // gotta show *something*
          holder.battery.setImageResource(R.drawable.ic_battery_25);
        }
      } else if (Objects.equals(doorbell.getStatus(), "doorbell_low_battery")) {
        holder.battery.setVisibility(View.VISIBLE);
        holder.battery.setImageResource(R.drawable.ic_battery_25);
      } else {
        holder.battery.setVisibility(View.GONE);
      }
    }
  }

  public final void showGenericError() {
    // Skipped when detached. It is used for a null doorbell or status, and for diagnostic-check
    // errors.
    if (getActivity() != null) {
      new MaterialDialog.Builder(getActivity())
          .title(R.string.add_comment_alert_no_text_title)
          .content(R.string.generic_error_message)
          .positiveText(R.string.all_ok)
          .show();
    }
  }
}
