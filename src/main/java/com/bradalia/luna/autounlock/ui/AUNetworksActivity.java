/*
 * Lets the user manage the Wi-Fi networks stored for one device's location. onCreate resolves the
 * DeviceLocation from the intent extra, loads its stored DeviceNetwork list into NetworksAdapter,
 * and subscribes to the phone's current connection, which is merged through AuAux and preselected
 * when valid. Tapping the picker text or arrow scans nearby networks, groups the results by SSID
 * and offers them in a dialog; the strongest access point of the chosen SSID becomes the
 * selection. applySelectedNetwork writes each selection into the shared deviceNetwork draft and
 * updates the add button and title. onAddHomeNetwork persists that draft, and the adapter's remove
 * button deletes by MAC; after each change the networks field is reloaded from storage and the
 * adapter is notified.
 */
package com.bradalia.luna.autounlock.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.R;
import com.bradalia.luna.autounlock.AuAux;
import com.bradalia.luna.database.DeviceLocation;
import com.bradalia.luna.database.DeviceNetwork;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.ui.adapters.StringListAdapter;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.RxWifiManager;
import com.bradalia.luna.utils.rx.Rx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AUNetworksActivity extends BaseActivity {
    /**
     * Set once in onCreate; when it stays null the activity finishes before anything reads it, so
     * every later method assumes it is present.
     */
    public DeviceLocation deviceLocation;
    /**
     * selectedSsid and selectedBssid hold the network the phone is connected to and are set only
     * by onCurrentNetwork; applySelectedNetwork compares against them to pick the title, and they
     * stay null when no valid connection is reported.
     */
    public String selectedSsid;
    public String selectedBssid;
    /**
     * Draft of the current selection, overwritten on every pick and persisted only when the add
     * button is pressed.
     */
    public DeviceNetwork deviceNetwork;
    public NetworksAdapter adapter;
    /**
     * Backing list read directly by NetworksAdapter; every reassignment is followed by
     * notifyDataSetChanged so the item count and rows stay consistent.
     */
    public List<DeviceNetwork> networks;
    @BindView(R.id.toolbar) public Toolbar toolbar;

    @BindView(R.id.networkDropArrow) public ImageView networkDropArrow;
    @BindView(R.id.networkPicker) public TextView networkPicker;
    @BindView(R.id.add_network_button) public Button addNetworkButton;
    @BindView(R.id.currentNetworkTitle) public TextView currentNetworkTitle;
    @BindView(R.id.networksRecyclerView) public RecyclerView networksRecyclerView;

    public static final Logger logger = LoggerFactory.getLogger(AUNetworksActivity.class);

    /**
     * The device ID goes under the same extra key onCreate reads; an intent without it makes the
     * activity close at once.
     */
    public static Intent createIntent(Context context, String deviceId) {
        Intent intent = new Intent(context, AUNetworksActivity.class);
        intent.putExtra("com.bradalia.lock_extras_key", deviceId);
        return intent;
    }

    @Override
    @SuppressLint("CheckResult")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_unlock_wifi_settings);

        ButterKnife.bind(this);
        if( getIntent().hasExtra("com.bradalia.lock_extras_key") ) {
            deviceLocation = DeviceLocation.ofDevice(getIntent().getStringExtra("com.bradalia.lock_extras_key"));
        }

        // Both a missing extra and an unknown device leave deviceLocation null; returning right
        // after finish stops the remaining setup, which dereferences it.
        if (deviceLocation == null) {
            finish();
            return;
        }

        deviceNetwork = new DeviceNetwork();
        // The list is loaded before the adapter is attached because getItemCount reads
        // networks.size().
        networks = DeviceNetwork.getNetworks(deviceLocation.getDeviceID());
        adapter = new NetworksAdapter();

        networksRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        networksRecyclerView.setAdapter(adapter);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if ( actionBar != null ) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black);
        }

        // A valid connection arrives in onCurrentNetwork; an error only changes the title to the
        // select-a-network prompt.
        RxWifiManager.getCurrentNetwork(this)
            .as(Rx.autoDispose(this))
            .subscribe(this::onCurrentNetwork, this::onCurrentNetworkError);

        // The arrow and the picker text share one listener, so tapping either starts a scan.
        View.OnClickListener onNetworkPickerClick = this::onNetworkPickerClick;
        networkDropArrow.setOnClickListener(onNetworkPickerClick);
        networkPicker.setOnClickListener(onNetworkPickerClick);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like back instead of navigating to a parent screen.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * A network ID of -1 means no configured network is in use, and COMPLETED means association
     * has finished; only both together count as connected. Otherwise nothing changes and the
     * picker stays empty.
     */
    private void onCurrentNetwork(WifiInfo wifiInfo) throws Exception {
        boolean validNetwork = wifiInfo.getNetworkId() != -1
                && wifiInfo.getSupplicantState().equals(SupplicantState.COMPLETED);

        if( validNetwork ) {
            AuAux.mergeSingleDeviceNetwork(deviceLocation, wifiInfo);
            // The list is reloaded after the merge so it shows whatever AuAux stored for the
            // connected network.
            networks = DeviceNetwork.getNetworks(deviceLocation.getDeviceID());
            adapter.notifyDataSetChanged();

            // Every match of PATTERN_QUOTE is removed from the reported SSID. The connected pair
            // is recorded before applySelectedNetwork, so its comparison succeeds and the title
            // reads as currently connected.
            selectedSsid = AugustUtils.PATTERN_QUOTE.matcher(wifiInfo.getSSID()).replaceAll("");
            selectedBssid = wifiInfo.getBSSID();

            networkPicker.setText(selectedSsid);
            applySelectedNetwork(selectedSsid, selectedBssid);
        }
    }

    private void onCurrentNetworkError(Throwable throwable) throws Exception {
        currentNetworkTitle.setText(R.string.au_networks_select_network);
    }

    private void onNetworkPickerClick(View view) {
        // The progress dialog cannot be cancelled, which blocks further taps until onScanResults
        // or onScanError dismisses it.
        MaterialDialog loadingDialog = new MaterialDialog.Builder(this)
            .content(R.string.scanning_nearby_networks)
            .progress(true, 100)
            .cancelable(false)
            .show();

        RxWifiManager.scanNetworks(this)
            .as(Rx.autoDispose(this))
            .subscribe(
                results -> onScanResults(loadingDialog, view, results),
                throwable -> onScanError(loadingDialog, view, throwable)
            );
    }

    /**
     * Groups scan results by cleaned SSID and skips empty ones. For example, results Home/AA at
     * -70, Home/BB at -50, Cafe/CC at -60 and one with an empty SSID give the names {Home, Cafe}
     * and map Home to [AA, BB].
     */
    private void onScanResults(MaterialDialog loadingDialog, final View pickerView, List<ScanResult> results) throws Exception {
        loadingDialog.dismiss();

        Set<String> networkSet = new HashSet<>(results.size());
        final HashMap<String, ArrayList<ScanResult>> networkResultMap = new HashMap<>();
        ScanResult scanResult;
        for (ScanResult result : results) {
            scanResult = result;

            String ssid = AugustUtils.PATTERN_QUOTE.matcher(result.SSID).replaceAll("");
            if ( TextUtils.isEmpty(ssid) ) {
                continue;
            }

            networkSet.add(ssid);

            if ( networkResultMap.containsKey(ssid) ) {
                ArrayList<ScanResult> resultsForNetwork = networkResultMap.get(ssid);
                resultsForNetwork.add(scanResult);
            } else {
                ArrayList<ScanResult> resultsForNetwork = new ArrayList<>(3);
                resultsForNetwork.add(scanResult);
                networkResultMap.put(ssid, resultsForNetwork);
            }
        }

        // The order comes from HashSet iteration, so it is neither sorted nor stable.
        // onNetworkItemSelected indexes this same list by position, which keeps the dialog rows
        // and the lookup in step.
        final ArrayList<String> networkArray = new ArrayList<>(networkSet);
        // When every result had an empty SSID, the same retry prompt as a scan error is shown; Try
        // again re-clicks the picker to scan again.
        if (networkArray.size() > 0) {
            new MaterialDialog.Builder(this)
                .title(R.string.select_home_network)
                .adapter(new StringListAdapter(networkArray, (dialog1, view, which, text) -> onNetworkItemSelected(networkArray, networkResultMap, dialog1, view, which, text)), new LinearLayoutManager(this))
                .cancelable(true)
                .show();
        } else {
            new MaterialDialog.Builder(this)
                .title(R.string.au_wifi_is_on)
                .content(R.string.au_wifi_failed_scan_retry_prompt)
                .positiveText(R.string.au_wizard_try_again)
                .negativeText(R.string.all_dialog_quit)
                .onPositive((dialog, which) -> clickViewAndDismiss(pickerView, dialog, which))
                .onNegative(AUNetworksActivity::dismissDialog)
                .show();
        }
    }

    public static void dismissDialog(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }

    private void onScanError(MaterialDialog loadingDialog, View pickerView, Throwable throwable) throws Exception {
        loadingDialog.dismiss();
        new MaterialDialog.Builder(this)
            .title(R.string.au_wifi_is_on)
            .content(R.string.au_wifi_failed_scan_retry_prompt)
            .positiveText(R.string.au_wizard_try_again)
            .negativeText(R.string.all_dialog_quit)
            .onPositive((dialog1, which) -> clickViewOnPositive(pickerView, dialog1, which))
            .onNegative(AUNetworksActivity::dismissDialogOnNegative)
            .show();
    }

    /**
     * callOnClick re-runs onNetworkPickerClick, which starts a new scan and a new progress dialog.
     */
    public static void clickViewOnPositive(View pickerView, MaterialDialog dialog1, DialogAction which) {
        dialog1.dismiss();
        pickerView.callOnClick();
    }

    public static void dismissDialogOnNegative(MaterialDialog dialog1, DialogAction which) {
        dialog1.dismiss();
    }


    public static void clickViewAndDismiss(View pickerView, MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        pickerView.callOnClick();
    }

    /**
     * The chosen SSID is always a key of networkResultMap with at least one result, so max cannot
     * fail on an empty list. compareByLevel makes max return the highest level; levels are
     * negative dBm, so in the example above BB at -50 beats AA at -70. The SSID passed on is
     * result.SSID as returned by the scan.
     */
    private void onNetworkItemSelected(ArrayList<String> networkArray, HashMap<String, ArrayList<ScanResult>> networkResultMap, MaterialDialog dialog, View itemView, int position, CharSequence text) {
        String ssid = networkArray.get(position);
        networkPicker.setText(ssid);

        ArrayList<ScanResult> resultsForNetwork = networkResultMap.get(ssid);
        ScanResult result = Collections.max(resultsForNetwork, (lhs, rhs) -> compareByLevel(lhs, rhs));

        String mac = result.BSSID;
        applySelectedNetwork(result.SSID, mac);
        dialog.dismiss();

    }

    /**
     * Orders by signal level in ascending order, so Collections.max yields the strongest access
     * point.
     */
    public static int compareByLevel(ScanResult lhs, ScanResult rhs) {
        return Integer.compare(lhs.level, rhs.level);
    }

    /**
     * The add button shows only when the location's previous action is not "wentOut" and the
     * name/MAC pair is not already stored. The title reads as currently connected only when both
     * values equal the connected pair. mac must be non-null, since equals is called on it.
     */
    public final void applySelectedNetwork(String name, String mac) {
        deviceNetwork.setNetwork(mac, name, deviceLocation.getDeviceID());

        boolean isAwayNetwork = deviceLocation.getPreviousAction().equals("wentOut");
        if (!isAwayNetwork && !containsNetwork(name, mac)) {
            addNetworkButton.setVisibility(View.VISIBLE);
        } else {
            addNetworkButton.setVisibility(View.INVISIBLE);
        }

        if ( mac.equals(selectedBssid) && name.equals(selectedSsid) ) {
            currentNetworkTitle.setText(getString(R.string.au_networks_currently_connected));
        } else {
            currentNetworkTitle.setText(getString(R.string.au_networks_currently_selected));
        }

    }

    @OnClick(R.id.add_network_button)
    public void onAddHomeNetwork() {
        deviceNetwork.save();
        networks = DeviceNetwork.getNetworks(deviceLocation.getDeviceID());
        applySelectedNetwork(deviceNetwork.getSSID(), deviceNetwork.getMac());

        adapter.notifyDataSetChanged();
    }

    /**
     * A stored network matches only when both MAC and SSID are equal, so the same SSID on a
     * different BSSID counts as new; an empty list gives false.
     */
    public final boolean containsNetwork(String name, String mac) {
        for (DeviceNetwork network : networks) {
            if (network.getMac().equals(mac) && network.getSSID().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the activity's networks field on each call, so it always reflects the most recently
     * reloaded list.
     */
    public class NetworksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_device_network, parent, false);
            return new NetworkViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The view type is the row layout id; getItemViewType always returns it, so every
            // holder is bound as a network row.
            @LayoutRes int type = holder.getItemViewType();
            if (type == R.layout.view_device_network) {
                bindNetworkViewHolder((NetworkViewHolder) holder, position);
            }
        }

        public final void bindNetworkViewHolder(NetworkViewHolder holder, int position) {
            DeviceNetwork network = networks.get(position);
            holder.networkName.setText(network.getSSID());
            // The remove button is hidden while only one network is stored, so the list cannot be
            // emptied from here.
            holder.removeButton.setVisibility(networks.size() > 1 ? View.VISIBLE : View.INVISIBLE);
            // The listener captures the DeviceNetwork rather than the position, so the correct
            // entry is removed even after rows shift.
            holder.removeButton.setOnClickListener(view -> removeNetworkAndRefresh(network, view));
        }

        @Override
        public int getItemCount() {
            return networks.size();
        }

        @Override
        public int getItemViewType(int position) {
            return R.layout.view_device_network;
        }

        /**
         * Deletes by MAC alone, reloads using the removed network's device ID, then re-evaluates
         * the selection. The add button can therefore reappear when the draft matches the network
         * that was just removed.
         */
        private void removeNetworkAndRefresh(DeviceNetwork network, View view) {
            DeviceNetwork.removeNetwork(network.getMac());
            networks = DeviceNetwork.getNetworks(network.getDeviceId());
            notifyDataSetChanged();
            applySelectedNetwork(deviceNetwork.getSSID(), deviceNetwork.getMac());
        }
    }

    public static class NetworkViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.networkName) public TextView networkName;
        @BindView(R.id.removeButton) public Button removeButton;

        public NetworkViewHolder(View itemView) {
            super(itemView);
            // The holder binds its own fields from the inflated row, so onCreateViewHolder only
            // needs to pass the view.
            ButterKnife.bind(this, itemView);
        }
    }
}
