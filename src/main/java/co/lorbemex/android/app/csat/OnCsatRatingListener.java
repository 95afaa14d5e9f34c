package co.lorbemex.android.app.csat;

/**
 * Implemented by the activity hosting the CSAT dialogs: told when the rating flow ends.
 */
public interface OnCsatRatingListener {

    void onRatingSent();

    void onRatingSkipped();

    void onScheduledCallClosed();
}
