/*
 * Shows the smart alerts for one device, with a banner that reports whether the lock's bridge is
 * present and online. onCreate reads the device id from the intent and sets up the list, then
 * starts a bridge status check or shows the no-bridge banner. Every onResume and every
 * pull-to-refresh calls fetchData, which cancels any request still running and delivers the result
 * on the main thread to showSmartAlerts or showFetchError; both of these stop the refresh spinner.
 * The alert list object is shared with the adapter and is changed in place. onDestroy disposes
 * both subscriptions and unbinds the views.
 */
package com.bradalia.luna.ui.smartAlerts.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.Unbinder;

import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.constants.Urls;
import com.bradalia.luna.dagger.BrandedUrlCreator;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.repository.BridgeRepository;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.model.schedule.SmartAlert;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.ui.smartAlerts.adapter.SmartAlertsAdapter;
import com.bradalia.luna.utils.AugustUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SmartAlertsActivity extends BaseActivity {

    public static final Logger logger = LoggerFactory.getLogger(SmartAlertsActivity.class);

    @BindView(R.id.header_action_bar_title)
    public TextView headerTitle;

    @BindView(R.id.header_action_bar_button)
    public ImageView actionBarLeftButton;

    @BindView(R.id.smart_alert_swipe_refresh_layout)
    public SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.banner_text)
    public TextView bannerText;

    @BindView(R.id.learn_more)
    public TextView learnMore;

    @BindView(R.id.add_smart_alerts)
    public FloatingActionButton addButton;

    @Inject
    public BrandedUrlCreator brandedUrlCreator;

    @BindView(R.id.help_smart_alert)
    public FloatingActionButton helpSamrtAlertButton;

    @BindView(R.id.alert_recycler_view)
    public RecyclerView smartAlertView;

    @BindView(R.id.end_banner)
    public ConstraintLayout alertBanner;

    @BindView(R.id.emptyView)
    public TextView emptyView;

    @Inject
    public LockRepository lockRepository;

    @Inject
    public BridgeRepository bridgeRepository;

    /**
     * Built once in onCreate around smartAlerts, so it displays whatever that list holds when
     * notified.
     */
    public SmartAlertsAdapter adapter;

    /**
     * The adapter holds this very list, so it must be cleared and refilled, never reassigned.
     */
    public List<SmartAlert> smartAlerts = new ArrayList<>();
    public Unbinder unbinder;
    /**
     * Replaced on every fetchData call; the older one is disposed first.
     */
    public Disposable smartAlertsDisposable;
    public Disposable bridgeStatusDisposable;

    /**
     * Filled in onCreate from the "deviceID" extra; fetchData and onAddClick rely on it.
     */
    public String deviceId;

    /**
     * The extra key must match the one onCreate reads, or deviceId ends up null.
     */
    public static Intent createIntent(Context context, String deviceId) {
        return new Intent(context, SmartAlertsActivity.class)
            .putExtra("deviceID", deviceId);
    }
    @OnClick(R.id.header_back_button_ripple)
    public void onBackClick() {
        onBackPressed();
    }

    @OnClick(R.id.add_smart_alerts)
    public void onAddClick() {
        startActivity(NewSmartAlertActivity.createIntent(this, false, null, deviceId));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fills the injected repositories and URL creator before super.onCreate, so they are ready
        // before onCreate uses lockRepository.
        Injector.get().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_alerts);
        // Binding must follow setContentView so the ids can be found; the unbinder is kept for
        // onDestroy.
        unbinder = ButterKnife.bind(this);
        ButterKnife.setDebug(true);

        actionBarLeftButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_keyboard_backspace_black_24dp));
        // 25 dp is converted to pixels for this display so the back icon is the same physical size
        // on every density.
        int size = AugustUtils.dpToPx(25, getResources().getDisplayMetrics());
        actionBarLeftButton.getLayoutParams().width = size;
        actionBarLeftButton.getLayoutParams().height = size;

        headerTitle.setText(R.string.smartalert_title);
        smartAlertView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SmartAlertsAdapter(smartAlerts);
        smartAlertView.setAdapter(adapter);
        emptyView.setText(R.string.smartalert_add_new);

        // Expects extras on the intent, as createIntent provides.
        deviceId = getIntent().getExtras().getString("deviceID");

        // The stored lock decides which banner path runs: a status query if it has a bridge,
        // otherwise the no-bridge banner.
        Lock lock = lockRepository.lockFromDB(deviceId);
        if (lock.hasBridge()) {
            // Results are moved to the main thread because both handlers change views.
            bridgeStatusDisposable = bridgeRepository.isBridgeOnline(lock.getBridge().getID())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onBridgeStatus, this::onBridgeStatusError);
        } else {
            // With no bridge, learn-more is shown so the user can open the bridge product page.
            showAlertBanner();
            bannerText.setText(R.string.smartalert_banner_no_bridge);
            learnMore.setVisibility(View.VISIBLE);
        }

        // This runs after the bridge branch, so on this branch it hides the no-bridge banner that
        // was just shown.
        if (AugustUtils.isChinaFlavorBranch()) {
            alertBanner.setVisibility(View.GONE);
            helpSamrtAlertButton.setVisibility(View.GONE);
        }

        swipeRefreshLayout.setOnRefreshListener(this::fetchData);
    }

    @Override
    public void onResume() {
        super.onResume();
        // fetchData does not start the spinner itself; the pull gesture shows it on refresh, so
        // resume has to set it here.
        swipeRefreshLayout.setRefreshing(true);
        fetchData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both subscriptions are disposed before unbinding, so no pending result touches views
        // that have already been cleared.
        AugustUtils.safeUnsubscribe(smartAlertsDisposable, bridgeStatusDisposable);
        AugustUtils.safeUnbind(unbinder);
    }

    /**
     * Replaces the shown alerts with the fetched ones: for example, three alerts are copied into
     * the shared list, the adapter is notified and the recycler is shown. An empty result shows
     * the empty view instead. Either way it restores the add-new text, re-enables the add button
     * and stops the spinner, undoing what showFetchError did.
     */
    private void showSmartAlerts(List<SmartAlert> alerts) throws Exception {
        smartAlerts.clear();
        if (alerts.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            smartAlertView.setVisibility(View.GONE);
        } else {
            smartAlerts.addAll(alerts);
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.GONE);
            smartAlertView.setVisibility(View.VISIBLE);
        }
        emptyView.setText(R.string.smartalert_add_new);
        addButton.setEnabled(true);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * On failure the add button is disabled and the empty view shows a retry message until a later
     * successful fetch resets both.
     */
    private void showFetchError(Throwable throwable) throws Exception {
        logger.error("Fetch smart alerts returned with error: {}", throwable);
        swipeRefreshLayout.setRefreshing(false);
        emptyView.setText(R.string.smartalert_network_error_try_again);
        emptyView.setVisibility(View.VISIBLE);
        smartAlertView.setVisibility(View.GONE);
        addButton.setEnabled(false);
    }

    /**
     * An online result changes nothing, so a banner that is already visible stays.
     */
    private void onBridgeStatus(Boolean isOnline) throws Exception {
        if (!isOnline) {
            showAlertBanner();
            bannerText.setText(getString(R.string.smartalert_banner_offline_bridge));
            learnMore.setVisibility(View.GONE);
        }
    }

    /**
     * A failed status query is shown the same way as an offline bridge.
     */
    private void onBridgeStatusError(Throwable e) throws Exception {
        logger.error("Failed to fetch status of bridge {}", e);
        showAlertBanner();
        bannerText.setText(getString(R.string.smartalert_banner_offline_bridge));
        learnMore.setVisibility(View.GONE);
    }

    /**
     * Long-pressing help toggles the banner; returning true consumes the press so the help click
     * does not also fire.
     */
    @OnLongClick(R.id.help_smart_alert)
    public boolean onLongClick() {
        if (alertBanner.getVisibility() == View.VISIBLE) {
            alertBanner.setVisibility(View.GONE);
        } else {
            showAlertBanner();
        }
        return true;
    }

    /**
     * The view is made visible before the slide-in animation starts so the animation can be seen.
     */
    public void showAlertBanner() {
        Animation slideDown = AnimationUtils.makeInChildBottomAnimation(this);
        alertBanner.setVisibility(View.VISIBLE);
        alertBanner.startAnimation(slideDown);
    }

    @OnClick(R.id.help_smart_alert)
    public void onHelpClick() {
       // Opens the smart alerts help page through the branded intent.
       startActivity(brandedUrlCreator.getBrandedIntent(Urls.SMART_ALERTS));
    }

    @OnClick(R.id.learn_more)
    public void onLearnMoreClicked() {
        startActivity(brandedUrlCreator.getBrandedIntent(Urls.PRODUCT_BRIDGE));
    }

    /**
     * Disposing the previous request first keeps an older, slower response from overwriting a
     * newer one when resume and pull-to-refresh overlap.
     */
    public void fetchData() {
        if (smartAlertsDisposable != null) {
            smartAlertsDisposable.dispose();
        }
        smartAlertsDisposable = AugustAPIClient.getSmartAlerts(deviceId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::showSmartAlerts, this::showFetchError);
    }
}
