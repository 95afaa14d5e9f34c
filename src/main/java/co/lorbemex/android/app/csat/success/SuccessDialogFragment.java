/*
 * Shows a small centered dialog confirming that the rating was sent. Once the presenter's delayed
 * callback fires, it tells the hosting activity through its OnCsatRatingListener that the rating
 * flow is over. The activity is captured as the listener in onAttach, the presenter is built in
 * onCreate, and onResume starts the presenter.
 */
package co.lorbemex.android.app.csat.success;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import co.lorbemex.android.BuildFlags;
import co.lorbemex.android.R;
import co.lorbemex.android.app.base.BaseDialogFragment2;
import co.lorbemex.android.app.base.DialogBuilder2;
import co.lorbemex.android.app.csat.OnCsatRatingListener;
import co.lorbemex.android.common.util.ViewStyles;

/**
 * Dialog shows result of successful rating submission.
 */
public final class SuccessDialogFragment  extends BaseDialogFragment2 implements SuccessContract.View2 {

    private SuccessPresenter presenter;
    private OnCsatRatingListener listener;

    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void setupDescription() {
        // Runs on the presenter's Timer thread, not the main thread, and only while the fragment
        // is added.
        listener.onRatingSent();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The hosting activity must implement OnCsatRatingListener. Otherwise attaching fails
            // with a ClassCastException that names the activity.
            listener = (OnCsatRatingListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " should implement OnCsatRatingListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new SuccessPresenter(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog result;
        // Both branches use the same layout, centered with no exit control and no background blur.
        // Only the second branch adds a title, wraps the width and styles the description text.
        if (BuildFlags.disabled) {
            DialogBuilder2 builder = createBuilder();
            builder.layoutResId = R.layout.ujet_dialog_rating_success;
            builder.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            builder.gravity = Gravity.CENTER;
            DialogBuilder2 exitBuilder = builder.setExitVisible(false);
            exitBuilder.blurBackground = false;
            result = exitBuilder.build();
        } else {
            DialogBuilder2 builder = createBuilder().setTitle(R.string.ujet_rating_success_title);
            builder.layoutResId = R.layout.ujet_dialog_rating_success;
            builder.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            builder.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            builder.gravity = Gravity.CENTER;
            DialogBuilder2 exitBuilder = builder.setExitVisible(false);
            exitBuilder.blurBackground = false;
            result = exitBuilder.build();

            TextView description = result.findViewById(R.id.description);

            ViewStyles.applyTextViewTypeface(getTypography(), description);
        }

        ((ImageView) result.findViewById(R.id.circle)).setColorFilter(getTypography().primaryColor);

        return result;
    }

    /**
     * presenter is created in onCreate, which always runs before onResume. Each resume starts the
     * delayed finish over.
     */
    @Override
    public void onResume() {
        super.onResume();

        presenter.start();
    }
}
