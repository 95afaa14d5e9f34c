/*
 * Builds a promo dialog from a custom layout and exposes its button presses as an Observable.
 * buildPromoDialog takes the image and each text from a Promo and passes them to buildDialog.
 * buildDialog inflates the layout, fills it through a view holder, and hands the view and button
 * texts to the Rx dialog builder. Each emitted button press is reported to analytics before it
 * reaches the subscriber. Callers share one static instance through getInstance.
 */
package com.bradalia.luna.promt.promo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.R;
import com.bradalia.luna.analytics.ReviewAnalytics;
import com.bradalia.luna.utils.rx.rxmaterialdialog.RxMaterialDialogBuilder;

import io.reactivex.Observable;

public class PromoDialogHelper {

    public static PromoDialogHelper instance = new PromoDialogHelper();

    public static PromoDialogHelper getInstance() {
        return instance;
    }

    public Observable<Pair<MaterialDialog, DialogAction>> buildDialog(Context context,
                                                   @DrawableRes int image,
                                                   String title,
                                                   String message,
                                                   String actionText,
                                                   String neutralText,
                                                   String negativeText) {

        RxMaterialDialogBuilder builder = new RxMaterialDialogBuilder(context);

        // Inflated with no parent, since the dialog builder becomes the view's container.
        View customView = LayoutInflater.from(context).inflate(R.layout.dialog_upsell, null);
        final PromoViewHolder viewHolder = new PromoViewHolder(customView);

        // A 0 resource, as Promo.getImage returns for a missing or unknown image name, hides the
        // image view entirely.
        if (image == 0) {
            viewHolder.imageView.setVisibility(View.GONE);
        } else {
            viewHolder.imageView.setVisibility(View.VISIBLE);
            viewHolder.imageView.setImageResource(image);
        }

        viewHolder.title.setText(title);
        viewHolder.content.setText(message);

        return builder.customView(customView, false)
                .positiveText(actionText)
                .neutralText(neutralText)
                .negativeText(negativeText)
                .observeButtonAction();
    }

    public Observable<Pair<MaterialDialog, DialogAction>> buildPromoDialog(Context context, Promo promo) {
        return buildDialog(
                context,
                promo.getImage(),
                promo.getTitle(),
                promo.getMessage(),
                promo.getActionText(),
                promo.getNeutralText(),
                promo.getNegativeText())
                .doOnNext(dialogActionPair -> trackPromoPressed(promo, dialogActionPair));
    }

    /**
     * Declared to throw Exception so it can serve as the doOnNext consumer's body; the pair
     * argument is not read.
     */
    public static void trackPromoPressed(final Promo promo, final Pair<MaterialDialog, DialogAction> pair) throws Exception {
        ReviewAnalytics.onPromoPressed(promo);
    }

    /**
     * Extends RecyclerView.ViewHolder only to hold the dialog's views; ButterKnife.bind fills the
     * annotated fields by id.
     */
    public static class PromoViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imageView) public ImageView imageView;
        @BindView(R.id.title) public TextView title;
        @BindView(R.id.content) public TextView content;

        public PromoViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
