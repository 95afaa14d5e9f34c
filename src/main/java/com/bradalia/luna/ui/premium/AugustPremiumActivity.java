/*
 * Shows the user's premium subscriptions in a list beneath a three-page promotional carousel and
 * opens web pages for managing them. onCreate binds the views and adapter, and every onResume and
 * pull-to-refresh calls loadSubscriptions. That fetches subscriptions, keeps only doorbell ones
 * whose doorbell is in the local database, and hands them to SubscriptionAdapter, which groups
 * them behind header rows. Tapping an eligible row or the floating button requests an auth token,
 * builds a management URL with buildManageUrl and opens it in PremiumWebviewActivity. The floating
 * button is shown only when a loaded subscription is paid and owned by the current user.
 */
package com.bradalia.luna.ui.premium;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.ArrayMap;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.constants.Urls;
import com.bradalia.luna.dagger.BrandedUrlCreator;
import com.bradalia.luna.databinding.ActivityPremiumBinding;
import com.bradalia.luna.databinding.CellPremiumBinding;
import com.bradalia.luna.databinding.CellPremiumHeaderBinding;
import com.bradalia.luna.model.Doorbell;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.model.premium.PremiumSubscription;
import com.bradalia.luna.model.repository.DoorbellRepository;
import com.bradalia.luna.model.repository.HouseRepository;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.network.http.AugustAPIRestAdapter;
import com.bradalia.luna.ui.main.AbstractNavigationActivity;
import com.bradalia.luna.ui.widgets.CarouselFragment;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.Truss;
import com.bradalia.luna.utils.libextensions.Lunabar;
import com.bradalia.luna.utils.rx.Rx;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonObject;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.unbescape.uri.UriEscape;

public class AugustPremiumActivity extends AbstractNavigationActivity {

    public static final Logger LOG = LoggerFactory.getLogger(AugustPremiumActivity.class);

    /**
     * The doorbell, house and lock repositories are read by CellViewHolder.bind and
     * hasDoorbellSubscription to resolve device and house names.
     */
    @Inject
    public DoorbellRepository doorbellRepository;
    @Inject
    public HouseRepository houseRepository;
    @Inject
    public LockRepository lockRepository;
    @Inject
    public BrandedUrlCreator brandedUrlCreator2;

    /**
     * Type value written into synthetic header rows so getItemViewType can tell them apart from
     * real subscriptions.
     */
    private static final String TYPE_HEADER = "header";

    public AugustPremiumActivity.SubscriptionAdapter adapter;
    public SwipeRefreshLayout refreshLayout;
    public FrameLayout carouselContainer;
    public RecyclerView recyclerView;
    public FloatingActionButton manageButton;
    public RelativeLayout noDeviceContainer;
    public CoordinatorLayout coordinatorLayout;

    public static String buildPremiumUrl() {
        String base = AppFeaturesModel.getPremiumBaseDomain();

        // without a domain from the app features, pick one that matches the API root
        if (base == null) {
            base = AugustAPIRestAdapter.getApiRoot().contains("staging")
                    ? "premium-staging.example"
                    : "premium.example";
        }

        return "https://" + base + "/#/";
    }

    /**
     * Flattens subscriptions into one list in which each non-empty group of locks or doorbells is
     * preceded by a header row; view types are the layout resource IDs.
     */
    public class SubscriptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public List<PremiumSubscription> subscriptions = Collections.emptyList();
        /**
         * Number of lock subscriptions from the last non-empty setSubscriptions call;
         * onBindViewHolder uses a positive value to title the top header as locks.
         */
        public int headerCount = 0;

        public void setSubscriptions(List<PremiumSubscription> subscriptions) {
            // Empty input yields an empty list with no header rows.
            if (subscriptions.isEmpty()) {
                this.subscriptions = Collections.emptyList();
                return;
            }

            // separating all the subscriptions in to different types.
            Deque<PremiumSubscription> locks = new ArrayDeque<>(subscriptions.size() / 2);
            Deque<PremiumSubscription> doorbells = new ArrayDeque<>(subscriptions.size() / 2);
            for (PremiumSubscription s : subscriptions) {
                // Types other than these two are left out of the adapter.
                switch(s.getType()) {
                    case "doorbellDvr":
                        doorbells.add(s);
                        break;
                    case "lockAam":
                        locks.add(s);
                        break;
                }
            }

            // formatting the subscriptions to add in header cells.
            this.subscriptions = new ArrayList<>(subscriptions.size());
            // One header object is wrapped once per group; headers carry only the type field, and
            // their titles come from their position in onBindViewHolder.
            JsonObject headerJson = new JsonObject();
            headerJson.addProperty("type", AugustPremiumActivity.TYPE_HEADER);

            // adding the subscription list to the adapter in order:
            // 1. locks
            // 2. doorbells
            if (locks.size() > 0) {
                // Example: two locks and one doorbell give [header, lock, lock, header, doorbell]
                // with headerCount 2.
                headerCount = locks.size();
                this.subscriptions.add(new PremiumSubscription(headerJson));
                this.subscriptions.addAll(locks);
            }

            if (doorbells.size() > 0) {
                this.subscriptions.add(new PremiumSubscription(headerJson));
                this.subscriptions.addAll(doorbells);
            }
        }

        @Override
        public int getItemCount() {
            return subscriptions.size();
        }

        @Override
        public int getItemViewType(int position) {
            // A non-empty list built by setSubscriptions starts with a header, so position 0 is
            // reported as one without a lookup.
            if (position == 0) {
                return R.layout.cell_premium_header;
            } else {
                return subscriptions.get(position).getType().equals(TYPE_HEADER)
                        ? R.layout.cell_premium_header
                        : R.layout.cell_premium;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final int viewType = getItemViewType(position);

            switch (viewType) {
                case R.layout.cell_premium:
                    CellViewHolder cvh = (CellViewHolder)holder;
                    cvh.bind(subscriptions.get(position));
                    break;
                case R.layout.cell_premium_header:
                    String headerType;
                    // Position 0 is the locks header only when locks exist; any other header, or a
                    // top header with no locks, gets the doorbells title. In the two-lock example,
                    // position 3 gets the doorbells title.
                    if (position == 0 && headerCount > 0) {
                        headerType = getString(R.string.your_locks);
                    } else {
                        headerType = getString(R.string.your_doorbells);
                    }

                    HeaderViewHolder hvh = (HeaderViewHolder)holder;
                    hvh.bind(headerType);
                    break;
                default:
                    // Reached only if getItemViewType returns a layout this switch does not know.
                    throw new IllegalStateException(String.format(
                            Locale.US,
                            "onBindViewHolder: View type %d for position %d is not handled",
                            viewType, position));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The view type doubles as the layout to inflate; attachToRoot is false because the
            // RecyclerView attaches the row itself.
            switch(viewType) {
                case R.layout.cell_premium_header:
                    CellPremiumHeaderBinding headerBinding = CellPremiumHeaderBinding.inflate(
                            getLayoutInflater(),
                            parent,
                            false);
                    return new HeaderViewHolder(headerBinding);
                case R.layout.cell_premium:
                    CellPremiumBinding cellBinding = CellPremiumBinding.inflate(
                            getLayoutInflater(),
                            parent,
                            false);
                    return new CellViewHolder(cellBinding);
                default:
                    throw new IllegalStateException(String.format(
                            Locale.US,
                            "onCreateViewHolder: View type %d is not handled",
                            viewType));
            }
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public View divider;
        public TextView title;
        public ImageView icon;

        public HeaderViewHolder(CellPremiumHeaderBinding binding) {
            super(binding.getRoot());
            divider = binding.subscriptionHeaderTop;
            title = binding.subscriptionHeaderText;
            icon = binding.subscriptionHeaderIcon;
        }

        public void bind(String title) {
            // The top header has no divider above it, and later headers keep one to separate the
            // groups.
            divider.setVisibility(getAdapterPosition() == 0 ? View.GONE : View.VISIBLE);
            this.title.setText(title);
            // Header icons are hidden in every case.
            icon.setVisibility(View.GONE);
        }
    }

    /**
     * Non-static so it can reach the activity's repositories, strings and openManageSubscription.
     */
    public class CellViewHolder extends RecyclerView.ViewHolder {

        public TextView houseName;
        public TextView status;
        public TextView subtext;

        public CellViewHolder(CellPremiumBinding binding) {
            super(binding.getRoot());
            houseName = binding.premiumCellHousename;
            status = binding.premiumCellStatus;
            subtext = binding.premiumCellSubtext;
        }

        private void onManageClick(String urlPath, PremiumSubscription subscription, View v) {
            openManageSubscription(urlPath, subscription.getSubscriptionID());
        }

        public void bind(PremiumSubscription subscription) {
            final String subDeviceId = subscription.getDeviceID();
            final String subType = subscription.getType();

            String deviceName;
            String houseName = null;
            Map<String, User> users;
            boolean showHousename = false;

            // finding the device name and houseName if the subscription is for a doorbell. If the
            // subscription is for a lock, houseName will be set to the name of house associated with
            // the lock.
            if (subType.equals("doorbellDvr")) {
                // The two branches differ in how the house is found: a doorbell may lack a house
                // ID, while a lock's ID is passed straight to the repository.
                Doorbell device = doorbellRepository.doorbellFromDB(subDeviceId);
                deviceName = device.getName();

                // mapping the doorbell's users by their best identifier.
                Set<User> allUsers = device.getAllUsers();
                // Users are keyed by best identifier; later the subscription's user ID is looked
                // up against these keys to name a manager who is not the current user.
                if (allUsers.isEmpty()) {
                    users = Collections.emptyMap();
                } else {
                    users = new ArrayMap<>(allUsers.size());
                    for (User user : allUsers) {
                        users.put(user.getBestIdentifier(), user);
                    }
                }

                // finding the houseName for the doorbell.
                if (device.getHouseID() == null) {
                    // With no house ID on the doorbell, the current user's houses are scanned for
                    // one that contains it. If several match the last one wins, and if none match
                    // houseName stays null.
                    List<House> houses = User.currentUser().getHouses();
                    House currentHouse = null;
                    for (int j = 0, sz = houses.size(); j < sz; j++) {
                        House h = houses.get(j);
                        Doorbell d = h.getDoorbell(subDeviceId);
                        if (d != null) {
                            currentHouse = h;
                        }
                    }

                    if (currentHouse != null) {
                        houseName = currentHouse.getName();
                    }
                } else {
                    houseName = houseRepository.houseFromDB(device.getHouseID()).getName();
                }
                // Only doorbell rows can become clickable; see the listener at the end of bind.
                showHousename = true;
            } else {
                Lock device = lockRepository.lockFromDB(subDeviceId);

                deviceName = device.getName();

                // mapping the lock's users by their best identifier.
                Set<User> allUsers = device.getAllUsers();
                if (allUsers.isEmpty()) {
                    users = Collections.emptyMap();
                } else {
                    users = new ArrayMap<>(allUsers.size());
                    for (User user : allUsers) {
                        users.put(user.getBestIdentifier(), user);
                    }
                }

                // finding houseName for a lock.
                houseName = houseRepository.houseFromDB(device.getHouseID()).getName();
                // Lock rows never get a click listener because this stays false.
                showHousename = false;
            }

            // Renders as "<house> - <device>", e.g. "Home - Front Door".
            this.houseName.setText(String.format("%s - %s", houseName, deviceName));

            int textColor;
            int subtextColor;
            String statusText;
            String subtext;
            String path;

            if (subscription.getType().equals("doorbellDvr")) {
                // There are three doorbell states. Active and owned by the user links to
                // manage-subscription. Active but owned by someone else names that manager and has
                // no link. Inactive shows Basic with a teal upgrade prompt that links to
                // select-plan.
                if (subscription.isActive()) {
                    statusText = getString(R.string.premium);

                    if (subscription.isOwnedByMe()) {
                        path = "manage-subscription";
                        subtext = getString(R.string.subscription_managed_by, getString(R.string.you));
                        textColor = R.color.aug_dark_gray;
                        subtextColor = R.color.aug_lightish_gray;
                    } else {
                        // looking for the details of the user who is managing the
                        // subscription associated with the doorbell.
                        path = null;
                        User user = users.get(subscription.getUserID());
                        String userName = null;
                        if (user != null) {
                            userName = user.fullName();
                        }
                        // Falls back to the unknown-user string when the manager is not among the
                        // doorbell's users or fullName returns null.
                        subtext = getString(R.string.subscription_managed_by, userName != null ? userName : getString(R.string.subscription_unknown));
                        textColor = R.color.aug_lightish_gray;
                        subtextColor = R.color.aug_lightish_gray;
                    }
                } else {
                    path = "select-plan";
                    statusText = getString(R.string.basic);
                    textColor = R.color.aug_dark_gray;
                    subtextColor = R.color.augTeal;
                    subtext = getString(R.string.upgrade_now);
                }
                status.setText(statusText);
                status.setTextColor(ContextCompat.getColor(AugustPremiumActivity.this, textColor));
                this.subtext.setVisibility(View.VISIBLE);
                this.subtext.setText(subtext);
                this.subtext.setTextColor(ContextCompat.getColor(AugustPremiumActivity.this, subtextColor));
            } else {
                // Non-doorbell rows show only a beta label; the subtext is hidden and there is no
                // link.
                status.setText(getString(R.string.beta));
                path = null;
                this.subtext.setVisibility(View.GONE);
            }

            // The listener is cleared in the other case because holders are recycled and would
            // otherwise keep the previous row's click target.
            if (showHousename && path != null) {
                itemView.setOnClickListener(v -> onManageClick(path, subscription, v));
            } else {
                itemView.setOnClickListener(null);
            }
        }
    }

    /**
     * Lets flattenAsFlowable emit the fetched list item by item; the list itself is returned.
     */
    public static Iterable<PremiumSubscription> toIterable(List<PremiumSubscription> list) throws Exception {
        return list;
    }

    /**
     * Filter for loadSubscriptions: a doorbell subscription passes only if its doorbell is found
     * in the local database, and lock and unknown types are dropped.
     */
    private boolean hasDoorbellSubscription(PremiumSubscription subscription) throws Exception {
        switch(subscription.getType()) {
            case "lockAam":
                return false;
            case "doorbellDvr":
                Doorbell device = doorbellRepository.doorbellFromDB(subscription.getDeviceID());
                return device != null;
            default:
                return false;
        }
    }

    private void onSubscriptionsLoaded(MaterialDialog dialog, List<PremiumSubscription> subs) throws Exception {
        setRefreshing(false);
        // Stops both the pull-to-refresh spinner and the blocking progress dialog before the list
        // changes.
        dialog.dismiss();

        adapter.setSubscriptions(subs);
        // The whole list, headers included, is replaced, so every row is redrawn.
        adapter.notifyDataSetChanged();

        if (!subs.isEmpty()) {
            noDeviceContainer.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            for (PremiumSubscription sub : subs) {
                // The first subscription that is both paid and owned by the user shows the button
                // and returns; if none qualifies, the loop falls through to hide it.
                if (Objects.equals(sub.getStatus(), "paid") && sub.isOwnedByMe()) {
                    // we found something we can manage!
                    manageButton.show();
                    return;
                }
            }

            // nothing to manage, so hide the button
            manageButton.hide();
        } else {
            // no subscriptions: show the no-device layout
            manageButton.hide();
            // An empty result swaps the list for the no-device layout, whose click opens the
            // active monitoring page.
            recyclerView.setVisibility(View.GONE);
            noDeviceContainer.setVisibility(View.VISIBLE);
        }
    }

    private void showFetchErrorDialog() {
        // Retry reloads with a fresh fetch and its own progress dialog, and go back finishes the
        // activity.
        new MaterialDialog.Builder(this)
                .title(R.string.error_fetching_subscriptions)
                .content(R.string.subscriptions_failure_message)
                .negativeText(R.string.go_back)
                .positiveText(R.string.all_retry)
                .onAny(this::onFetchErrorAction)
                .show();

        setRefreshing(false);
    }

    private void onFetchErrorAction(MaterialDialog dialog, DialogAction action) {
        // onAny routes every button here, so any action other than the positive one closes the
        // activity.
        if(action == DialogAction.POSITIVE) {
            loadSubscriptions();
        } else {
            finish();
        }
    }

    public static String buildManageUrl(String urlPart, String subscriptionId, String manageToken) throws Exception {
        // Example: urlPart "change-payment" with a null or empty subscriptionId gives "<premium
        // url>change-payment?managetoken=<escaped token>"; a non-empty ID appends
        // "&subscriptionID=<escaped id>".
        return buildPremiumUrl() +
                urlPart +
                "?managetoken=" +
                UriEscape.escapeUriQueryParam(manageToken) +
                (TextUtils.isEmpty(subscriptionId) ? "" : ("&subscriptionID=" + UriEscape.escapeUriQueryParam(subscriptionId)));
    }

    private void openWebview(MaterialDialog dialog, String url) throws Exception {
        // Only the first 50 characters of the URL are logged.
        LOG.debug("starting webview with URL: {}", url.substring(0, 50));
        dialog.dismiss();
        startActivity(PremiumWebviewActivity.createIntent(this, url));
    }

    private void onAuthError(Throwable e) throws Exception {
        Lunabar.with(coordinatorLayout)
                .message(R.string.premiumactivity_error_try_again)
                .show();
    }

    public void setRefreshing(boolean status) {
        // refreshLayout is assigned in onCreate, and this check covers calls that arrive while it
        // is still null.
        if(refreshLayout != null) {
            refreshLayout.setRefreshing(status);
        }
    }

    /**
     * Runs on every onResume and pull-to-refresh. Each call opens its own dialog, which cannot be
     * dismissed by the user and closes when the fetch succeeds or fails.
     */
    public void loadSubscriptions() {
        MaterialDialog pd = new MaterialDialog.Builder(this)
                .title("Refreshing...")
                .content("Refreshing your subscription information - just one moment.")
                .cancelable(false)
                .progress(true, 100)
                .progressIndeterminateStyle(true)
                .show();

        // Subscriptions are flattened, filtered with hasDoorbellSubscription and collected back
        // into a list, then delivered on the main thread. The subscription is disposed at
        // ON_DESTROY, so no callback reaches a destroyed activity.
        AugustAPIClient.getSubscriptions()
                .flattenAsFlowable(AugustPremiumActivity::toIterable)
                .filter(this::hasDoorbellSubscription)
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                .subscribe((List<PremiumSubscription> all) ->
                        onSubscriptionsLoaded(pd, all),
                        (Throwable error) -> {
                                pd.dismiss();
                                // onSubscriptionsError posts the retry-or-leave dialog to the UI
                                // thread.
                                onSubscriptionsError(error);
                        });

    }

    public void openManageSubscription(String urlPart, @Nullable String subscriptionId) {
        MaterialDialog pd = new MaterialDialog.Builder(this)
                .title(R.string.premiumactivity_loading_subscription)
                .content(R.string.premiumactivity_one_moment)
                .progress(true, 100)
                .progressIndeterminateStyle(true)
                .show();

        // The URL is built only after the auth token arrives, and the web view opens on the main
        // thread. A failure dismisses the progress dialog and shows a snackbar instead.
        AugustAPIClient.getSubscriptionAuthToken()
                .map((String token) -> buildManageUrl(urlPart, subscriptionId, token))
                .observeOn(AndroidSchedulers.mainThread())
                .as(Rx.autoDispose(this))
                .subscribe((String url) ->
                        openWebview(pd, url),
                        (Throwable error) -> {
                                pd.dismiss();
                                onAuthError(error);
                        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injected before super.onCreate so the repositories and URL creator are set for the rest
        // of onCreate and everything after it.
        Injector.get().inject(this);
        super.onCreate(savedInstanceState);

        ActivityPremiumBinding binding = ActivityPremiumBinding.inflate(getLayoutInflater());

        refreshLayout = binding.premiumSwiperefresh;
        carouselContainer = binding.premiumCarousel;
        noDeviceContainer = binding.premiumNodeviceContainer;
        noDeviceContainer.setOnClickListener(this::onNoDeviceClick);
        recyclerView = binding.premiumList;
        manageButton = binding.premiumPaymentManage;

        manageButton.setOnClickListener(this::onPaymentManageClick);
        manageButton.setOnLongClickListener(this::onPaymentManageLongClick);

        coordinatorLayout = binding.coordinatorLayoutA;

        setContentView(binding.getRoot());
        // The toolbar is looked up only after setContentView installs the bound layout.
        setSupportActionBar((Toolbar) findViewById(R.id.header_toolbar));
        getSupportActionBar().setTitle(R.string.subscriptions_title);

        setMenuIconWithNewNotificationDrawable(getDrawable(R.drawable.ic_menu_with_notification));
        setMenuIconWithoutNotificationDrawable(getDrawable(R.drawable.ic_menu));

        int[] resources = new int[] {
            R.drawable.video_carousel_1,
            R.drawable.video_carousel_2,
            R.drawable.video_carousel_3,
        };

        String learnMore = brandedUrlCreator2.getBrandedUri(Urls.PREMIUM_FAQ).toString();

        CharSequence[] getText = new CharSequence[] {
                getText(R.string.premium_carousel_1),
                getText(R.string.premium_carousel_2),
                getText(R.string.premium_carousel_3) };


        // Three images and three captions are paired by index, and each caption gets a newline and
        // a learn-more line that links to the premium FAQ page.
        for (int i = 0; i < 3; i++) {
            CharSequence caption = getText[i];

            // The URL span is pushed after the caption, so the link covers only the newline and
            // the appended learn-more text.
            Truss truss = new Truss().append(caption)
                    .pushSpan(new URLSpan(learnMore))
                    .append('\n')
                    .append(getString(R.string.premium_carousel_learn_more_append))
                    .popSpan();

            getText[i] = truss.build();
        }

        CarouselFragment carousel = CarouselFragment.newInstance(resources, getText, R.layout.carousel_page_centered_text_no_link_color, true);
        // Uses replace rather than add, so a recreated activity swaps out any carousel already in
        // the container instead of stacking another.
        getSupportFragmentManager().beginTransaction().replace(carouselContainer.getId(), carousel).commit();

        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter = new SubscriptionAdapter());
        refreshLayout.setOnRefreshListener(this::loadSubscriptions);
        // Hidden until onSubscriptionsLoaded finds a paid subscription owned by the user.
        manageButton.hide();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the activity returns to the foreground, not just on first start.
        loadSubscriptions();
    }

    private void onSubscriptionsError(Throwable e) throws Exception {
        // Routed through runOnUiThread so the dialog is built on the UI thread.
        AugustUtils.runOnUiThread(this, this::showFetchErrorDialog);
    }

    public void onNoDeviceClick(View view) {
        startActivity(brandedUrlCreator2.getBrandedIntent(Urls.ACTIVE_MONITORING));
    }

    public void onPaymentManageClick(View v) {
        // No subscription ID is passed, so the change-payment URL carries only the manage token.
        openManageSubscription("change-payment", null);
    }

    public boolean onPaymentManageLongClick(View v) {
        Toast.makeText(this, R.string.manager_subscription_payment, Toast.LENGTH_SHORT).show();
        // Returning true consumes the long press, so it is not also handled as a click.
        return true;
    }
}
