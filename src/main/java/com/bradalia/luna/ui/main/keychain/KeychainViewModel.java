package com.bradalia.luna.ui.main.keychain;

import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.bradalia.luna.Injector;
import com.bradalia.luna.Luna;
import com.bradalia.luna.database.DatabaseSyncService;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.augustaccess.AugustAccessPartner;
import com.bradalia.luna.model.livedata.Resource;
import com.bradalia.luna.model.repository.HouseRepository;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.network.http.AugustAPIClientWrapper;
import com.bradalia.luna.ui.setup.PartnersListWrapper;
import com.bradalia.luna.ui.setup.PartnersRepository;
import com.bradalia.luna.utils.AuResult;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.viewmodel.ViewModelUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

/**
 * Lazy getters create their LiveData and start the first load only on first access. All executor
 * work runs on one thread, so keychain loads, partner lookups and sync checks run one at a time in
 * submission order.
 */
public class KeychainViewModel extends ViewModel {

    public MutableLiveData<Resource<ArrayList<House>>> keychainLiveData;
    public MutableLiveData<AugustAPIClient.AppVersionIsOk> isAppVersionOkLiveData;
    public final String unreadStatus = "unread";
    public MutableLiveData<Boolean> hasUnreadMessagesLiveData;

    @Inject
    public HouseRepository houseRepository;

    @Inject
    public PartnersRepository partnersRepository;

    public final ExecutorService executor;
    public CompositeDisposable disposables = new CompositeDisposable();

    public KeychainViewModel() {
        Injector.get().inject(this);
        // A single thread means the sync that loadKeychainHouses queues always runs after the load
        // that queued it.
        executor = Executors.newSingleThreadExecutor();
    }

    public LiveData<AuResult<AugustAccessPartner>> getAirBnbAccessPartner() {
        MutableLiveData<AuResult<AugustAccessPartner>> data = new MutableLiveData<>();
        executor.submit(() -> loadAirBnbAccessPartner(data));
        return data;
    }

    public MutableLiveData<AugustAPIClient.AppVersionIsOk> getIsAppVersionOkLiveData() {
        if (isAppVersionOkLiveData == null) {
            isAppVersionOkLiveData = new MutableLiveData<>();
            refreshAppVersion();
        }

        return isAppVersionOkLiveData;
    }

    public LiveData<Resource<ArrayList<House>>> getKeychainLiveData() {
        if (keychainLiveData == null) {
            // Starts in the loading state so observers have something to show before the first
            // executor result arrives.
            keychainLiveData = new MutableLiveData<>(Resource.loading(null, null));
            refreshKeychain(true);
        }
        return keychainLiveData;
    }

    public void hasUnreadMessages() {
        disposables.add(new AugustAPIClientWrapper(AugustUtils.getAugustAPI()).hasUnreadMessageRx(unreadStatus)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::postHasUnreadMessages));
    }

    public MutableLiveData<Boolean> isHasUnreadMessages() {
        if (hasUnreadMessagesLiveData == null) {
            hasUnreadMessagesLiveData = new MutableLiveData<>();
            hasUnreadMessages();
        }
        return hasUnreadMessagesLiveData;
    }

    /**
     * Runs on the main thread through observeOn. hasUnreadMessages must not be called before
     * isHasUnreadMessages has created this LiveData, or it is null here.
     */
    private void postHasUnreadMessages(Boolean aBoolean) throws Exception {
        hasUnreadMessagesLiveData.postValue(aBoolean);
    }

    public final void refreshAppVersion() {
        new Thread(this::loadAppVersion).start();
    }

    /**
     * Same rule: getIsAppVersionOkLiveData must create the LiveData before refreshAppVersion is
     * called. The blocking call runs off the main thread, so postValue is used.
     */
    private void loadAppVersion() {
        try {
            isAppVersionOkLiveData.postValue(AugustAPIClient.isAppVersionOk().blockingGet());
        } catch (Exception e) {
            Log.e("Error", e.getLocalizedMessage());
        }
    }

    private void loadAirBnbAccessPartner(MutableLiveData<AuResult<AugustAccessPartner>> partnerLiveData) {
        try {
            // get() blocks the executor thread until the list arrives. Any exception, including
            // one from get(), becomes a Failure result.
            List<AugustAccessPartner> partners = partnersRepository.getPartnersListAsync().get();
            PartnersListWrapper partnersListWrapper = new PartnersListWrapper(partners);
            AugustAccessPartner airbnbPartner = partnersListWrapper.getAirbnbPartner();
            if (airbnbPartner != null) {
                ViewModelUtil.setValue(partnerLiveData, new AuResult.Success<>(airbnbPartner));
            } else {
                ViewModelUtil.setValue(partnerLiveData, new AuResult.Failure(new AirBnbAccessPartnerNotFoundException()));
            }
        } catch (Exception e) {
            ViewModelUtil.setValue(partnerLiveData, new AuResult.Failure(e));
        }
    }

    public final void refreshKeychain(boolean shouldSyncDB) {
        executor.submit(() -> loadKeychainHouses(shouldSyncDB));
    }

    private void loadKeychainHouses(boolean shouldSyncDB) {
        List<House> houseList = User.currentUser().getHouses();
        ArrayList<House> listedHouses = new ArrayList<>();
        for (House house : houseList) {
            // Only houses with at least one lock or doorbell are listed. If none qualify, an empty
            // list is still posted as success.
            if (house.hasLocks() || house.hasDoorbells()) {
                listedHouses.add(house);
            }
        }
        Collections.sort(listedHouses, House.STANDARD_HOUSE_COMPARATOR);
        postKeychainResult(Resource.success(listedHouses));
        // Cached houses are posted before any sync, so the screen fills at once. No sync check is
        // queued while another sync is running.
        if (shouldSyncDB && !DatabaseSyncService.isSyncOngoing()) {
            syncDatabase();
        }
    }

    public final void postKeychainResult(Resource<ArrayList<House>> result) {
        // postValue from background threads; setValue on the main thread so the value is visible
        // immediately.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            keychainLiveData.postValue(result);
        } else {
            keychainLiveData.setValue(result);
        }
    }

    public final void syncDatabase() {
        executor.submit(this::syncHousesIfChanged);
    }

    private void syncHousesIfChanged() {
        try {
            // check if sync with db is needed
            Set<House> housesSetFromRepo = new HashSet<>(houseRepository.housesFromDB());
            Set<House> housesSetFromApi = new HashSet<>(AugustAPIClient.getUserHouses().blockingGet());

            // Comparison uses House equals and hashCode, ignores order and collapses duplicates.
            // Any difference triggers a sync of all tables.
            if (housesSetFromRepo.size() != housesSetFromApi.size() || !housesSetFromRepo.equals(housesSetFromApi)) {
                DatabaseSyncService.performSync(Luna.getApp().getApplicationContext(), DatabaseSyncService.allTables());
            }
        } catch (Exception e) {
            Log.e("Error", e.getLocalizedMessage());
        }
    }

    @Override
    public void onCleared() {
        // shutdown lets queued tasks finish but rejects new ones, so refresh calls after this
        // throw RejectedExecutionException.
        executor.shutdown();
        disposables.dispose();
        super.onCleared();
    }

    public void reloadKeychain(boolean shouldSyncDatabase) {
        refreshKeychain(shouldSyncDatabase);
    }

    public static class AirBnbAccessPartnerNotFoundException extends Exception {
    }
}
