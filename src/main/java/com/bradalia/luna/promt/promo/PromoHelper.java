/*
 * Decides when to offer promotional dialogs and what to do with the user's answer. Subclasses
 * supply the readiness checks and the doorbell-without-lock dialog. This base class picks a promo
 * after a successful lock operation, shows dialogs through PromoDialogHelper, and reacts to the
 * first button pressed. Showing a promo records its request date in Prefs, which PromoHelperImpl's
 * readiness checks compare with now. Declining a promo stores a do-not-show time for that key.
 */
package com.bradalia.luna.promt.promo;

import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.afollestad.materialdialogs.DialogAction;
import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.constants.Urls;
import com.bradalia.luna.dagger.BrandedUrlCreator;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.utils.rx.Rx;
import com.bradalia.luna.utils.webview.CustomTabActivityHelper;
import com.bradalia.luna.utils.webview.WebviewFallback;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;

import javax.inject.Inject;

import org.joda.time.DateTime;

public abstract class PromoHelper {
    /**
     * Set by the injector call in the constructor; only onAirbnbDialogAction reads it, to build
     * the branded FAQ link.
     */
    @Inject
    public BrandedUrlCreator brandedUrlCreator;

    public PromoHelper() {
        // Injection runs here, so the field is set before any subclass constructor body or method
        // runs.
        Injector.get().inject(this);
    }

    /**
     * This and the two readiness checks below are implemented by PromoHelperImpl using dates
     * stored in Prefs.
     */
    public abstract void showNoLockForDoorbell(FragmentActivity activity, PromoKey key);

    public abstract boolean isReadyForPromo(PromoKey key);

    public abstract boolean isReadyForSpecialPromo(PromoKey key);

    /**
     * Called after a successful lock operation; the keypad promo needs more than 100 successful operations.
     */
    public boolean onLockOperationSuccess(FragmentActivity activity, Lock lock) {
        // Cheap gate: if none of the four promos is due, no locks are scanned and the result is
        // false.
        if (isReadyForPromo(PromoKey.GALILEO_30)
                || isReadyForPromo(PromoKey.EUROPA_30)
                || isReadyForPromo(PromoKey.CONNECT_20)
                || isReadyForPromo(PromoKey.KEYPAD_10)) {
            User currentUser = User.currentUser();
            boolean ownsMultiplePairingLock = false;
            boolean ownsBridgeLock = false;
            // Scans every lock of the user, not just the one just operated, to learn what hardware
            // the user already has.
            for (Lock l : currentUser.locks()) {
                // Locks without capabilities are skipped entirely, so their bridge status is not
                // counted either.
                if (l.getCapabilities() == null) {
                    continue;
                }
                if (l.hasOwner(currentUser) && l.getCapabilities().canPairMultipleBleConnections()) {
                    ownsMultiplePairingLock = true;
                }
                if (l.hasBridge()) {
                    ownsBridgeLock = true;
                }
            }
            // The branches are exclusive and ordered: owning a multi-pairing lock wins over owning
            // a bridged lock, which wins over neither. Example: a user whose only owned lock has a
            // bridge but no multi-pairing support lands in the EUROPA_30 branch.
            if (ownsMultiplePairingLock) {
                // Returns true without showing anything; of the three branches, only EUROPA_30
                // shows a dialog itself.
                if (isReadyForPromo(PromoKey.CONNECT_20)
                        && !lock.hasBridge()
                        && currentUser.owns(lock)) {
                    return true;
                }
            } else if (ownsBridgeLock) {
                if (isReadyForPromo(PromoKey.EUROPA_30)) {
                    showPromo(activity, PromoKey.EUROPA_30);
                    return true;
                }
            } else {
                if (isReadyForPromo(PromoKey.GALILEO_30)) {
                    return true;
                }
            }

            // Reached only when the chosen branch did not return. Example: a bridged lock with no
            // keypad, owned by the user, returns true with 101 recorded successful operations and
            // false with 100.
            if (isReadyForPromo(PromoKey.KEYPAD_10) && lock.hasBridge() && !lock.hasKeypad() && currentUser.owns(lock)) {
                int deviceOperations = Prefs.getSuccessfulDeviceOperations(AugDeviceType.LOCK, lock);
                return deviceOperations > 100;
            }
        }
        return false;
    }

    /**
     * Same flow as showPromo, but the buttons map to the promo URL, the FAQ page and a plain
     * dismiss; NEGATIVE does not call doNotShowPromo here.
     */
    public void showAirbnbPromo(FragmentActivity activity, PromoKey key) {
        Promo promo = new Promo(key);
        // Recorded before the dialog appears, so the promo counts as requested even if the user
        // never presses a button.
        recordPromoRequestDate(key);
        // Only the first button action is handled; the subscription is disposed when the activity
        // reaches ON_DESTROY, and errors go to the default observer.
        PromoDialogHelper.getInstance().buildPromoDialog(activity, promo)
                .firstElement()
                .flatMapCompletable(p -> onAirbnbDialogAction(activity, promo, p))
                .as(Rx.autoDispose(activity, Lifecycle.Event.ON_DESTROY))
                .subscribe(AugustAPIClient.getDefaultCompletableObserver());
    }

    /**
     * Always returns a completed source; opening the URL is a side effect that happens before
     * completion.
     */
    private CompletableSource onAirbnbDialogAction(FragmentActivity activity, Promo promo, Pair p) throws Exception {
        switch ((DialogAction) p.second) {
            case POSITIVE:
                openUrlInCustomTab(activity, promo.getUrl());
                break;
            case NEUTRAL:
                openUrlInCustomTab(activity, brandedUrlCreator.getBrandedUri(Urls.AIRBNB_FAQ).toString());
                break;
            case NEGATIVE:
            default:
                break;
        }
        return Completable.complete();
    }

    /**
     * Shows the promo for key and handles its first button: POSITIVE opens the promo URL, NEGATIVE
     * suppresses this key, NEUTRAL just closes.
     */
    public void showPromo(FragmentActivity activity, PromoKey key) {
        Promo promo = new Promo(key);
        recordPromoRequestDate(key);
        PromoDialogHelper.getInstance().buildPromoDialog(activity, promo)
                .firstElement()
                .flatMapCompletable(p -> onPromoDialogAction(activity, promo, key, p))
                .as(Rx.autoDispose(activity, Lifecycle.Event.ON_DESTROY))
                .subscribe(AugustAPIClient.getDefaultCompletableObserver());
    }

    private CompletableSource onPromoDialogAction(FragmentActivity activity, Promo promo, PromoKey key, Pair p) throws Exception {
        switch ((DialogAction) p.second) {
            case POSITIVE:
                openUrlInCustomTab(activity, promo.getUrl());
                break;
            case NEGATIVE:
                // Stores a do-not-show time for this key only; other promo keys are unaffected.
                doNotShowPromo(key);
                break;
            case NEUTRAL:
            default:
                break;
        }
        return Completable.complete();
    }

    public final void doNotShowPromo(PromoKey key) {
        // 15552000 seconds is 180 days, so the stored value is an epoch-millisecond time 180 days
        // from now.
        DateTime unixTime = DateTime.now().plusSeconds(15552000);
        Prefs.doNotShowPromo(key, unixTime.getMillis());
    }

    /**
     * Opens url in a Custom Tab with the app toolbar colour and a white back-arrow close icon; url
     * is parsed with Uri.parse.
     */
    public void openUrlInCustomTab(FragmentActivity activity, String url) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(activity.getResources().getColor(R.color.ujet_color));
        builder.setCloseButtonIcon(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_arrow_back_white));
        CustomTabActivityHelper.openCustomTab(
                activity,
                builder.build(),
                Uri.parse(url),
                new WebviewFallback());
    }

    /**
     * Stores the request date for key in Prefs; PromoHelperImpl compares it with now to enforce
     * the 30-day gap.
     */
    public final void recordPromoRequestDate(PromoKey key) {
        Prefs.setLastPromoRequestDate(key);
    }
}
