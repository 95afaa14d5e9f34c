/*
 * Shows a house's activity feed as a scrolling list of stories read from a StoryData database
 * cursor, with one pagination footer row and a label naming the day of the top visible story. When
 * the shared HouseViewModel first delivers a house, beginInitialLoad registers a database content
 * observer and live lock and doorbell subscriptions, then asks HouseRepository for the latest 50
 * stories. Database changes feed refreshSignal, which is debounced before the adapter re-queries
 * its cursor, while live device events only reveal the load-new-stories button. Reaching the
 * footer fetches more stories, guarded by the fetching and feedEmpty flags, which the scroll
 * listeners read through static accessors.
 */
package com.bradalia.luna.ui.main.house;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.databinding.CellActivityFeedBinding;
import com.bradalia.luna.databinding.FragmentHouseLogBinding;
import com.bradalia.luna.model.Doorbell;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.intermediary.StoryData;
import com.bradalia.luna.model.livedata.Resource;
import com.bradalia.luna.model.livedata.Status;
import com.bradalia.luna.model.repository.HouseRepository;
import com.bradalia.luna.model.utility.Event;
import com.bradalia.luna.model.utility.Story;
import com.bradalia.luna.network.dataStream.RxDataStreamMediator;
import com.bradalia.luna.system.bridge.LunaBridgeController;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.ui.animation.ExpandCollapseAnimation;
import com.bradalia.luna.ui.main.house.activitylog.StoryView;
import com.bradalia.luna.utils.AugustDateFormat;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.rx.Rx;
import com.google.gson.JsonObject;
import com.raizlabs.android.dbflow.list.FlowCursorList;
import com.raizlabs.android.dbflow.runtime.FlowContentObserver;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.structure.BaseModel;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.reactivestreams.Publisher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActivityFeedFragment extends BaseFragment {

    private static final Logger logger = LoggerFactory.getLogger(ActivityFeedFragment.class);

    @Inject RxDataStreamMediator dataStream;
    @Inject AugustDateFormat dateFormat;

    private String houseId;
    private House house;
    /**
     * Set on the first non-null house, so the initial load runs once per fragment instance even
     * though the house LiveData can emit many times.
     */
    private boolean initialLoadStarted;
    private StoryAdapter adapter;

    /**
     * True while an end-of-list fetch is in flight; the scroll listener sets it and a load or an
     * error clears it, so later scroll events don't start duplicate requests.
     */
    private boolean fetching;
    /**
     * Set once a fetch returns no stories; it stops end-of-list fetching and is passed to the
     * footer story.
     */
    private boolean feedEmpty;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView currentDayText;
    private RelativeLayout loadNewStoriesButton;
    private TextView titleText;

    /**
     * Created in subscribeToUpdates, so it is null until the initial load has run; the view
     * lifecycle methods check for null before unregistering or registering it again.
     */
    private FlowContentObserver contentObserver;
    /**
     * Each emission means StoryData rows changed; scheduleDebouncedRefresh turns bursts of them
     * into single adapter refreshes.
     */
    private PublishProcessor<Object> refreshSignal = PublishProcessor.create();
    @Inject HouseRepository houseRepository;
    private HouseViewModel viewModel;

    public ActivityFeedFragment() {}

    /*
        Lifecycle
    */

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.get().inject(this);
        final Bundle arguments = getArguments();
        // Without arguments houseId stays null and the fragment carries on, passing that null to
        // the adapter cursor and the view model factory.
        if (arguments == null) {
            logger.error("Missing arguments for Activity Feed fragment");
            return;
        }
        // The key must match the one newInstance writes.
        houseId = arguments.getString("com.bradalia.house_extras_key", null);
        if (houseId == null) {
            logger.error("Missing house ID for Activity Feed fragment");
        }
    }

    @Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final FragmentHouseLogBinding houseLogBinding = FragmentHouseLogBinding.inflate(inflater, container, false);
        refreshLayout = houseLogBinding.houseLogRefreshLayout;
        recyclerView = houseLogBinding.houseLogListview;
        currentDayText = houseLogBinding.houseLogCurrentDayText;
        loadNewStoriesButton = houseLogBinding.houseLogLoadNewStoriesButton;
        titleText = houseLogBinding.cellTitleTextview;
        loadNewStoriesButton.setOnClickListener(this::onLoadNewStoriesClicked);
        return houseLogBinding.getRoot();
    }

    @Override public void onDestroyView() {
        if (contentObserver != null) {
            // Pairs with the registration in onViewCreated, so database notifications stop while
            // no view exists.
            contentObserver.unregisterForContentChanges(getActivity());
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Initialize the adapter with our custom cursor
        adapter = new StoryAdapter(getActivity(), houseId);
        // Kept in a field because both scroll listeners ask it for visible positions.
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                final int firstVisibleIndex = getLayoutManager(ActivityFeedFragment.this).findFirstVisibleItemPosition();

                // Skips an empty cursor and the pagination footer, whose index equals the cursor
                // count; with 20 stories the footer is index 20, and 20 > 20 fails.
                if(getAdapter(ActivityFeedFragment.this).getStoryCursor().getCount() > 0  && getAdapter(ActivityFeedFragment.this).getStoryCursor().getCount() > firstVisibleIndex) {

                    final StoryData storyData = getAdapter(ActivityFeedFragment.this).getStoryCursor().getItem(firstVisibleIndex);
                    final Event[] events = storyData.getEvents();
                    // A story with no events leaves the label unchanged.
                    if (events.length < 1) {
                        return;
                    }

                    // Both dates are cut to midnight so days are compared by calendar day; a story
                    // at 23:10 yesterday becomes yesterday 00:00, equals nowDate.minusDays(1), and
                    // the yesterday string is shown.
                    final DateTime storyDate = events[0].getDateTime().withTimeAtStartOfDay();
                    final DateTime nowDate = DateTime.now().withTimeAtStartOfDay();
                    if (storyDate.equals(nowDate)) {
                        getCurrentDayText(ActivityFeedFragment.this).setText(R.string.au_history_today);
                    } else if (storyDate.equals(nowDate.minusDays(1))) {
                        getCurrentDayText(ActivityFeedFragment.this).setText(R.string.au_history_yesterday);
                    } else {
                        // Older days use the injected formatter's medium date in the device's
                        // default zone.
                        getCurrentDayText(ActivityFeedFragment.this).setText(dateFormat.getMediumDate(events[0].getDateTime(), DateTimeZone.getDefault(), false));
                    }
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Check if the user reached the end, has any activity in their feed and we're not currently fetching
                if(!isFeedEmpty(ActivityFeedFragment.this) && getAdapter(ActivityFeedFragment.this).getStoryCursor().getCount() > 0
                        && getLayoutManager(ActivityFeedFragment.this).findLastVisibleItemPosition() == getAdapter(ActivityFeedFragment.this).getItemCount() - 1 && !isFetching(ActivityFeedFragment.this)) {
                    // Fetch more activity
                    logger.debug("User is at the end of the feed, fetch more.");
                    // Setting the flag before fetching stops the next onScrolled call from
                    // starting another request.
                    setFetching(ActivityFeedFragment.this, true);
                    // The end test above compares the last visible position with getItemCount() -
                    // 1, the footer row; true here makes fetchLatestActivity send
                    // StoryData.lastEventDate for the house instead of 0.
                    fetchActivity(ActivityFeedFragment.this, 50, true);
                }
            }
        });
        refreshLayout.setOnRefreshListener(this::onRefreshRequested);
        recyclerView.setAdapter(adapter);

        // The view model comes from the activity's store, so it outlives this view, and the
        // factory's houseId is only used when the store has no HouseViewModel yet.
        viewModel = new ViewModelProvider(requireActivity(), new HouseViewModel.HouseFactory(houseId)).get(HouseViewModel.class);
        // A recreated view registers again the observer that onDestroyView unregistered.
        if (contentObserver != null) {
            contentObserver.registerForContentChanges(getActivity(), StoryData.class);
        }
        // Observing with the view lifecycle owner stops house updates while the view is destroyed.
        viewModel.getHouseLiveData().observe(getViewLifecycleOwner(), houseObserver);
    }

    /*
        Actions
    */

    private void onRefreshRequested() {
        logger.debug("User wishes to refresh the House Logs.");
        // Pull-to-refresh passes false, so the request timestamp is 0.
        fetchLatestActivity(50, false);
    }

    private void onLoadNewStoriesClicked(final View button) {
        // Collapses the button that was clicked, shows the spinner, requests the latest 10 stories
        // with timestamp 0 and scrolls to the top.
        final Animation hideAnimation = new ExpandCollapseAnimation(button, false);
        hideAnimation.setDuration(getResources().getInteger(R.integer.animation_duration_default));
        button.startAnimation(hideAnimation);

        refreshLayout.setRefreshing(true);

        fetchLatestActivity(10, false);

        recyclerView.smoothScrollToPosition(0);
    }

    private void fetchLatestActivity(int max, boolean shallStartRefreshing) {
        logger.debug("Fetching the latest activity for {}", house);
        // house is read here only when shallStartRefreshing is true, but requestStories reads it
        // every time, so house must be set before any call.
        final long lastTimeStampOfFetch = shallStartRefreshing ? StoryData.lastEventDate(house.getHouseID()) : 0;
        final Scheduler mainScheduler = AndroidSchedulers.mainThread();
        // scheduleDirect posts requestStories to the main thread, so it runs there whichever
        // thread calls this method.
        mainScheduler.scheduleDirect(() -> requestStories(max, lastTimeStampOfFetch));
    }

    private void beginInitialLoad() {
        // Set before the asynchronous setup so a second house emission cannot start it again.
        initialLoadStarted = true;
        // Placeholder until the first scroll event writes a day.
        currentDayText.setText(R.string.fetching_loading);

        // Setup content observers
        Completable.fromAction(this::subscribeToUpdates)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(this::refreshAfterSubscribe, ActivityFeedFragment::onSubscribeError);
    }

    private void subscribeToUpdates() throws Exception {

        // Setup notifications for database changes
        contentObserver = new FlowContentObserver("com.aaecosys.apac_gateman");
        contentObserver.registerForContentChanges(getActivity(), com.bradalia.luna.model.intermediary.StoryData.class);
        // Every StoryData change notification goes to onModelChanged, whatever its action or keys.
        contentObserver.addModelChangeListener(this::onModelChanged);

        // Listen for live feed events and update our refresher
        // Set up a debouncer to wait for a bit of calm before refreshing the whole adapter.
        final Scheduler mainScheduler = AndroidSchedulers.mainThread();
        // The debounce subscription is made on the main thread.
        mainScheduler.scheduleDirect(this::scheduleDebouncedRefresh);
        // Callbacks for subscribeLiveEvents: errors are logged, any accepted event only animates
        // the load-new button, and doorbell messages must pass isRelevantEvent.
        final Consumer<Throwable> onError = ActivityFeedFragment::onLiveFeedError;
        final Consumer<Object> onSuccess = this::showLoadNewButton;
        final Predicate<JsonObject> predicate = ActivityFeedFragment::isRelevantEvent;

        // The live subscriptions also start on the UI thread; they read house, which
        // onHouseChanged set before the load began.
        AugustUtils.runOnUiThread(getActivity(),
                () -> subscribeLiveEvents(onSuccess, onError, predicate));
    }

    private void refreshAfterSubscribe() throws Exception {
        fetchLatestActivity(50, false);
    }

    /**
     * Only logs; no fetch follows a failed setup.
     */
    private static void onSubscribeError(final Throwable throwable) throws Exception {
        logger.error("Error creating ActivityFeedFragment:", throwable);
    }

    /*
        Data Fetching
    */

    private void requestStories(final int max, final long timeStamp) {
        // Results come back on the main thread so the callbacks can touch views.
        houseRepository.stories(house, max, timeStamp)
                .observeOn(AndroidSchedulers.mainThread())
                .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(this::onStoriesLoaded, this::onFetchError);
    }

    private void onStoriesLoaded(final List<Story> stories) throws Exception {
        // Guards a result that arrives before onCreateView has set the view fields.
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.setRefreshing(false);
        fetching = false;
        // Only an empty page marks the feed empty; the list itself isn't bound here, because the
        // adapter reads its rows from the StoryData cursor.
        if (stories.size() == 0) {
            feedEmpty = true;
        }
    }

    private void onFetchError(final Throwable throwable) throws Exception {
        logger.error("Failed to fetch new activity. Error: {}", throwable.getLocalizedMessage(), throwable);
        // Switches to the UI thread before touching views.
        AugustUtils.runOnUiThread(getActivity(), this::showFetchError);
    }

    private void showFetchError() {
        refreshLayout.setRefreshing(false);
        // Besides stopping the spinner it hides the load-new button and clears fetching, so
        // reaching the end of the list can try again.
        loadNewStoriesButton.setVisibility(View.GONE);
        fetching = false;
        if (Prefs.getShowToast()) {
            Toast.makeText(getActivity(),
                    getString(R.string.activity_feed_could_not_fetch),
                    Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * A single observer instance, registered in onViewCreated.
     */
    private final Observer<Resource<House>> houseObserver = this::onHouseChanged;

    private void onHouseChanged(final Resource<House> resource) {
        // A resource without data leaves house unchanged; an ERROR status is logged whether or not
        // data came with it.
        if (resource.data != null) {
            house = resource.data;
            if (!initialLoadStarted) {
                beginInitialLoad();
            }
        }
        if (resource.status == Status.ERROR) {
            logger.error(resource.message);
        }
    }

    /*
        Live Updates
    */

    private void onModelChanged(
                final Class<?> modelClass,
                final BaseModel.Action action,
                final SQLOperator[] primaryKeyValues) {
        // The arguments are ignored, so every StoryData change counts the same.
        refreshSignal.onNext(Boolean.TRUE);
    }

    private void refreshAdapter(final Object input) throws Exception {
        // Passing null keeps the current cursor and only re-queries it.
        adapter.updateCursor(null);
    }

    private void scheduleDebouncedRefresh() {
        // debounce waits for one second without a new signal; changes at 0, 300 and 700 ms give a
        // single refresh at about 1700 ms.
        refreshSignal
                .debounce(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(this::refreshAdapter);
    }

    private static void onLiveFeedError(final Throwable throwable) throws Exception {
        logger.error("Error loading live feed", throwable);
    }

    /**
     * Receives whatever a live stream emitted and ignores it.
     */
    private void showLoadNewButton(final Object input) throws Exception {
        final Animation showAnimation = new ExpandCollapseAnimation(loadNewStoriesButton, true);
        showAnimation.setDuration(getResources().getInteger(R.integer.animation_duration_default));
        loadNewStoriesButton.startAnimation(showAnimation);
    }

    private static boolean isRelevantEvent(final JsonObject message) throws Exception {
        // Only messages where AugustUtils.jsonHas finds "status" with one of these two values get
        // through.
        return AugustUtils.jsonHas(message, "status", "hangup")
                || AugustUtils.jsonHas(message, "status", "doorbell_motion_detected");
    }

    private static Publisher<?> remoteLockState(final Lock lock) throws Exception {
        // Remote lock state for one lock, taken from the LunaBridgeController singleton.
        return LunaBridgeController.getInstance().observeRemoteLockState(lock);
    }

    private void subscribeLiveEvents(final Consumer<Object> adapterUpdater, final Consumer<Throwable> errorLogger, final Predicate<JsonObject> eventFilter) {

        // Notify User of Activity via Local Bridge
        Flowable.fromIterable(house.houseLocks())
                .filter(Lock::hasBridge)
                .flatMap(ActivityFeedFragment::remoteLockState)
                .throttleLast(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(adapterUpdater, errorLogger);

        // One subscription per doorbell channel, each filtered by eventFilter before reaching
        // adapterUpdater, which subscribeToUpdates set to showLoadNewButton.
        for (final Doorbell doorbell : house.houseDoorbells()) {
            dataStream.getChannel(doorbell)
                    .filter(eventFilter)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                    .subscribe(adapterUpdater, errorLogger);

        }
    }

    /*
        Utility Methods
    */

    public static ActivityFeedFragment newInstance(final String houseId) {
        // Stores houseId under the key that onCreate reads; the Bundle is sized for that one
        // entry.
        final ActivityFeedFragment fragment = new ActivityFeedFragment();
        final Bundle args = new Bundle(1);
        args.putString("com.bradalia.house_extras_key", houseId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Holds the StoryView of one inflated activity feed cell.
     */
    private static final class StoryViewHolder extends RecyclerView.ViewHolder {

        private final StoryView storyView;

        private StoryViewHolder(final CellActivityFeedBinding storyViewBinding) {
            super(storyViewBinding.getRoot());
            storyView = storyViewBinding.cellActivityFeedStoryview;
        }

        static StoryView getStoryView(final StoryViewHolder holder) {
            return holder.storyView;
        }
    }

    /**
     * Adapter over the StoryData cursor plus one trailing pagination row, and a SectionIndexer
     * over date-break rows.
     */
    private class StoryAdapter extends RecyclerView.Adapter<StoryViewHolder> implements SectionIndexer {

        /**
         * Counts updateCursor calls for the debug log only.
         */
        private int refreshCount = 0;
        private Context context;
        private FlowCursorList<StoryData> storyCursor;
        /**
         * Start position of each section; empty until getSections fills it.
         */
        private ArrayList<Integer> sectionPositions;
        private Object[] sections;

        StoryAdapter(final Context context, final String houseID) {
            this.context = context;
            // houseID is null when the fragment had no arguments.
            storyCursor = StoryData.storyCursor(houseID);
            sectionPositions = new ArrayList<>();
        }

        FlowCursorList<StoryData> getStoryCursor() {
            return storyCursor;
        }

        @Override
        public StoryViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            final CellActivityFeedBinding storyBinding = CellActivityFeedBinding.inflate(getLayoutInflater(), parent, false);
            return new StoryViewHolder(storyBinding);
        }

        @Override
        public void onBindViewHolder(final StoryViewHolder holder, final int position) {
            final Story story;
            final Story previousStory;
            final Story nextStory;

            // Get the current, previous and next stories if they exist
            if (position > (storyCursor.getCount() -1)) {
                story = Story.paginationStory(isFeedEmpty(ActivityFeedFragment.this));
                previousStory = new Story();
                nextStory = new Story();
            } else {
                story = new Story(storyCursor.getItem(position));
                previousStory = position > 0 ? new Story(storyCursor.getItem(position - 1)) : new Story();
                nextStory = position < (storyCursor.getCount() -1) ? new Story(storyCursor.getItem(position + 1)) : new Story();
            }

            // Determine Story or DateBreak visibility by what position is surrounding it
            story.setShow((story.isDateBreak() && nextStory.isDateBreak()) ? false : true);

            // A Date break is above, don't line the item top
            final boolean lineTopShow = (position > 0) && previousStory.isDateBreak();
            if (position != 0 && !lineTopShow) {
                StoryViewHolder.getStoryView(holder).setConnectsToTop(true);
            } else {
                StoryViewHolder.getStoryView(holder).setConnectsToTop(false);
            }

            // A Date break is below, don't line the item below
            final boolean lineBottomShow = (position < (getItemCount() - 2)) && nextStory.isDateBreak();
            if (position != getItemCount() - 1 && !lineBottomShow) {
                StoryViewHolder.getStoryView(holder).setConnectsToBottom(true);
            } else {
                StoryViewHolder.getStoryView(holder).setConnectsToBottom(false);
            }

            StoryViewHolder.getStoryView(holder).setStory(story);
            // Clickable stories get their click targets from the StoryView; others have the
            // listener cleared, since a recycled holder may still carry one from an earlier story.
            if (story.isClickable()) {
                StoryViewHolder.getStoryView(holder).addClickTargets(context);
            } else {
                StoryViewHolder.getStoryView(holder).setOnClickListener(null);
            }
        }

        // Refresh with the fresh cursor. null means just reset the current cursor.
        private void updateCursor(@Nullable final FlowCursorList<StoryData> newCursor) {
            logger.debug("Refreshing Story Adapter. Refresh Count = {}", ++refreshCount);
            if (newCursor != null) {
                storyCursor = newCursor;
            }
            // refresh re-queries the cursor, then every row is rebound.
            storyCursor.refresh();
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // One more than the cursor count for the footer, so even an empty cursor shows one
            // row.
            return (int)storyCursor.getCount() + 1;
        }

        @Override
        public int getPositionForSection(final int section) {
            // section must be below the size of sectionPositions, which only getSections fills;
            // any earlier call throws IndexOutOfBoundsException.
            return sectionPositions.get(section);
        }

        @Override
        public int getSectionForPosition(final int position) {
            if(sectionPositions.isEmpty()) {
                return 0;
            }
            int prev = 0;
            // Scans from the last section down for the first start strictly before position; with
            // [0, 4, 9], position 10 gives 2, position 9 gives 1, and with none earlier 0 is
            // returned.
            for (int i = sectionPositions.size() - 1; i >= 0; i--) {
                if (sectionPositions.get(i) < position) return i;
            }
            return prev;
        }

        @Override
        public Object[] getSections() {
            // Built on the first call only; later calls return the cached array.
            if (sections == null) {
                final List<Object> sections = new ArrayList<>();
                sectionPositions = new ArrayList<>();
                // Section 0 is the today label at position 0.
                sections.add(getString(R.string.today));
                sectionPositions.add(0);
                for (int i = 0; i < storyCursor.getCount(); i++) {
                    StoryData data = storyCursor.getItem((long) i);
                    // A row starts a section when its only event is a DateBreakEvent, whose
                    // timestamp becomes the section object.
                    if (data.getEvents().length == 1 && data.getEvents()[0] instanceof Event.DateBreakEvent) {
                        sections.add(((Event.DateBreakEvent) data.getEvents()[0]).getTimestamp());
                        sectionPositions.add(i);
                    }
                }
                this.sections = sections.toArray(new Object[sections.size()]);
            }
             return this.sections;
        }
    }

    /**
     * These static accessors let the anonymous scroll listeners reach private state.
     */
    public static LinearLayoutManager getLayoutManager(ActivityFeedFragment instance) {
        return instance.layoutManager;
    }

    public static StoryAdapter getAdapter(ActivityFeedFragment instance) {
        return instance.adapter;
    }

    public static TextView getCurrentDayText(ActivityFeedFragment instance) {
        return instance.currentDayText;
    }

    public static boolean isFeedEmpty(ActivityFeedFragment instance) {
        return instance.feedEmpty;
    }

    public static boolean isFetching(ActivityFeedFragment instance) {
        return instance.fetching;
    }

    public static boolean setFetching(ActivityFeedFragment instance, boolean fetching) {
        instance.fetching = fetching;
        // Returns the value it was given.
        return fetching;
    }

    /**
     * Set in onViewCreated.
     */
    private LinearLayoutManager layoutManager;

    public static void fetchActivity(ActivityFeedFragment instance, int numberOfStories, boolean useTimestamp) {
        // Called by the end-of-list scroll listener.
        instance.fetchLatestActivity(numberOfStories, useTimestamp);
    }

    public static Logger getLogger() {
        return logger;
    }
}
