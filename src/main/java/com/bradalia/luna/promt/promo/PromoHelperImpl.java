/*
 * Implements the promo timing rules against request dates kept in Prefs, and handles the
 * doorbell-without-lock promo dialog. Regular promos need 30 days since both the last promo of any
 * kind and the last one for the key, while special promos look only at the key.
 */
package com.bradalia.luna.promt.promo;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.afollestad.materialdialogs.DialogAction;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.utils.rx.Rx;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;

import org.joda.time.DateTime;

public class PromoHelperImpl extends PromoHelper {
    @Override
    public boolean isReadyForPromo(PromoKey key) {
        // Example: if any promo was requested 10 days ago, this returns false even when this key
        // was last requested 60 days ago.
        DateTime lastPromoDate = Prefs.getLastPromoRequestDate();
        DateTime lastKeyPromoDate = Prefs.getLastPromoRequestDate(key);
        return lastPromoDate.plusDays(30).isBeforeNow()
                && lastKeyPromoDate.plusDays(30).isBeforeNow();
    }

    @Override
    public boolean isReadyForSpecialPromo(PromoKey key) {
        // Ignores the global date, so a special promo can follow another promo within 30 days.
        DateTime lastPromoDate = Prefs.getLastPromoRequestDate(key);
        return lastPromoDate.plusDays(30).isBeforeNow();
    }

    @Override
    public void showNoLockForDoorbell(FragmentActivity activity, PromoKey key) {
        // Unlike showPromo, no request date is recorded, so this dialog does not delay later
        // promos.
        Promo promo = new Promo(key);
        PromoDialogHelper.getInstance().buildPromoDialog(activity, promo)
                .firstElement()
                .flatMapCompletable(p -> onNoLockDialogAction(activity, promo, p))
                .as(Rx.autoDispose(activity, Lifecycle.Event.ON_DESTROY))
                .subscribe(AugustAPIClient.getDefaultCompletableObserver());
    }

    private CompletableSource onNoLockDialogAction(FragmentActivity activity, Promo promo, Pair p) throws Exception {
        switch ((DialogAction) p.second) {
            // POSITIVE opens the promo URL and then falls through to break; the other buttons just
            // close the dialog.
            case POSITIVE:
                openUrlInCustomTab(activity, promo.getUrl());
            case NEUTRAL:
            case NEGATIVE:
            default:
                break;
        }
        return Completable.complete();
    }
}
