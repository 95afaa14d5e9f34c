/*
 * Each start runs a background task that calls UserLocation.clearOldLocations and reads this
 * lock's records. It turns them into list items, where a day header marks each change of day. The
 * main thread then swaps the new list in and refreshes the adapter. Until a non-empty list is
 * published, the adapter shows a single progress-bar row. loadedItems is written on an I/O thread
 * and read only after that work completes, in notifyAdapter.
 */
package com.bradalia.luna.autounlock.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bradalia.luna.R;
import com.bradalia.luna.database.UserLocation;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.utils.rx.Rx;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lists one lock's auto-unlock location events, grouped under day headers. The lock id comes from
 * the "com.bradalia.lock_extras_key" extra, and the screen finishes when the extra is null or empty.
 */
public class AuLocationHistoryActivity extends BaseActivity {

    public static final Logger LOGGER = LoggerFactory.getLogger(AuLocationHistoryActivity.class);

    @BindView(R.id.historyRecyclerView)
    public RecyclerView historyRecyclerView;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    public LocationHistoryAdapter historyAdapter;
    /**
     * List the adapter reads; it is replaced as a whole on the main thread and not changed in
     * place.
     */
    public List<LocationHistoryItem> locationItems;
    /**
     * Result of the latest background load, waiting for notifyAdapter to publish it to
     * locationItems.
     */
    private List<LocationHistoryItem> loadedItems;
    /**
     * Lock id from the intent extra, used as the device key for the location query.
     */
    public String deviceId;

    /**
     * Row holder for one event; its delimiter views show a day header above the event when the
     * item has one.
     */
    public static class AuEventViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.eventTimestamp)
        public TextView eventTimestamp;

        @BindView(R.id.eventDescription)
        public TextView eventDescription;

        @BindView(R.id.delimiterLayout)
        public RelativeLayout delimiterLayout;

        @BindView(R.id.delimiterHeader)
        public TextView delimiterHeader;

        public AuEventViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for the single placeholder row shown while no items are published; it has no bound
     * fields.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {

        public ProgressViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * One list row: a stored location plus a day header, which is null for rows that continue the
     * previous row's day.
     */
    public static class LocationHistoryItem {
        public UserLocation location;
        public String       header;

        public LocationHistoryItem(UserLocation location) {
            this.location = location;
        }

        public String getHeader() {
            return header;
        }

        public UserLocation getLocation() {
            return location;
        }

        public void setHeader(String header) {
            this.header = header;
        }
    }

    /**
     * Adapter over locationItems that uses layout resource ids as view types, so the type alone
     * decides which layout onCreateViewHolder inflates.
     */
    public class LocationHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            // With no items, one placeholder row is reported so the progress bar has a slot: a
            // null list gives a count of 1, three items give 3.
            if (locationItems == null || locationItems.size() == 0) {
                return 1;
            }
            return locationItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (locationItems == null || locationItems.size() == 0) {
                return R.layout.view_progress_bar;
            }
            return R.layout.view_auto_unlock_history_event;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int listPosition) {
            int viewType = viewHolder.getItemViewType();

            // Progress rows are not bound, since their layout shows nothing item-specific.
            if (R.layout.view_auto_unlock_history_event == viewType) {
                bindEventViewHolder((AuEventViewHolder) viewHolder, listPosition);
            }
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view;

            // Any type other than the event layout falls back to the progress-bar layout.
            if (viewType == R.layout.view_auto_unlock_history_event) {
                view = inflater.inflate(R.layout.view_auto_unlock_history_event, parent, false);
                viewHolder = new AuEventViewHolder(view);
            } else {
                // progress bar
                view = inflater.inflate(R.layout.view_progress_bar, parent, false);
                viewHolder = new ProgressViewHolder(view);
            }

            return viewHolder;
        }

        public final void bindEventViewHolder(AuEventViewHolder viewHolder, int listPosition) {
            LocationHistoryItem locationItem = locationItems.get(listPosition);

            // The stored timestamp is turned into a DateTime and printed as a short time in the
            // device locale.
            DateTime timestamp = new DateTime(locationItem.getLocation().timestamp);
            viewHolder.eventTimestamp.setText(DateTimeFormat.shortTime().withLocale(Locale.getDefault()).print(timestamp));
            viewHolder.eventDescription.setText(locationItem.getLocation().actionTaken
                    .getLocalizedString(viewHolder.itemView.getContext()));

            String headerString = locationItem.getHeader();

            // Both branches set visibility because holders are recycled; without the GONE branch,
            // a row reused from a header position would keep showing an old header.
            if (headerString != null) {
                viewHolder.delimiterLayout.setVisibility(View.VISIBLE);
                viewHolder.delimiterHeader.setText(headerString);
            } else {
                viewHolder.delimiterLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs on the main thread after loading completes: it publishes the loaded list and redraws
     * every row. Its signature lets it serve as the Rx completion action.
     */
    private void notifyAdapter() throws Exception {
        locationItems = loadedItems;
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * Callers start this screen with this intent; the extra key must match the one onCreate reads.
     */
    public static Intent createIntent(Context context, String lockId) {
        Intent intent = new Intent(context, AuLocationHistoryActivity.class);
        intent.putExtra("com.bradalia.lock_extras_key", lockId);

        return intent;
    }

    /**
     * Meant for an I/O thread: it queries the database and builds local items. It hands its result
     * over only through loadedItems and never touches the adapter.
     */
    public final void loadLocations() {
        UserLocation.clearOldLocations();
        List<UserLocation> locations = UserLocation.getLocationsForDevice(deviceId);
        List<LocationHistoryItem> items = new ArrayList<>();

        LocalDate newDay;
        // Starts at -1, so the first item gets a header unless its date is exactly one day in the
        // future, which also gives an offset of -1.
        int       lastDay = -1;

        LocalDate today = LocalDate.now();

        for (UserLocation location : locations) {
            LocationHistoryItem item = new LocationHistoryItem(location);
            newDay = new LocalDate(location.timestamp);

            // Whole days from the event's date to today: an event dated two days ago gives 2, one
            // from today gives 0.
            int dayDifference = Days.daysBetween(newDay, today).getDays();

            // only the first entry of each day carries a day header
            if (lastDay != dayDifference) {
                // Only the previous offset is remembered. Offsets 0,0,1,5 give headers today,
                // none, yesterday and a date. Offsets 0,1,0 give a header on every item, because
                // the day changes each time.
                lastDay = dayDifference;

                if (dayDifference == 0) {
                    item.setHeader(getString(R.string.au_history_today));
                } else if (dayDifference == 1) {
                    item.setHeader(getString(R.string.au_history_yesterday));
                } else {
                    // Days other than today and yesterday, future dates included, get a medium
                    // date formatted in the device locale.
                    item.setHeader(DateTimeFormat.mediumDate().withLocale(Locale.getDefault()).print(newDay));
                }
            } else {
                item.setHeader(null);
            }

            items.add(item);
        }
        // Assigned only once the whole list is built, so notifyAdapter never publishes a partly
        // filled list.
        loadedItems = items;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_unlock_location_history);

        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black);
        }

        // Same extra key that createIntent and the settings screen use.
        deviceId = getIntent().getStringExtra("com.bradalia.lock_extras_key");

        // A missing or empty id ends the screen before the adapter is created, since there would
        // be nothing to query.
        if (TextUtils.isEmpty(deviceId)) {
            finish();
        } else {
            historyAdapter = new LocationHistoryAdapter();
            historyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            historyRecyclerView.setAdapter(historyAdapter);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow behaves like the back button.
                super.onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reloads every time the activity starts, so returning to the screen shows new events.
        // loadLocations runs on the I/O scheduler and notifyAdapter on the main thread. Errors go
        // to the shared default handler, and Rx.autoDispose ties the subscription to this
        // activity.
        Completable.fromAction(this::loadLocations)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(Rx.autoDispose(this))
                .subscribe(this::notifyAdapter, AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);
    }
}
