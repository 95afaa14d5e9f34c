package co.lorbemex.android.app.csat.rating;

import co.lorbemex.android.clean.presentation.BasePresenter2;
import co.lorbemex.android.clean.presentation.BaseView2;
import co.lorbemex.android.data.model.Participant;

/**
 * MVP interface for rating.
 */
interface RatingContract {

    /**
     * Ratings passed to the show methods are 1..5, because the view looks up a label at rating -
     * 1.
     */
    interface View2 extends BaseView2 {

        /**
         * Show initial state without a selected rating
         *
         * @param agent agent to display
         */
        void getFlags(Participant agent);

        /**
         * Display agent with selected rating (without feedback input)
         *
         * @param agent  selected agent
         * @param rating selected rating
         */
        void showRating(Participant agent, int rating);

        /**
         * Display agent with selected rating and feedback input
         *
         * @param agent  selected agent
         * @param rating selected rating
         */
        void showRatingWithFeedback(Participant agent, int rating);

        /**
         * Display agent name and avatar
         *
         * @param agent agent to display
         */
        void showAgent(Participant agent);

        /**
         * Show dialog confirming the rating submission
         */
        void updateHeaderVisibility();

        /**
         * Show dialog offering to share the rating
         */
        void setupDescription();

        /**
         * Show dialog to enable user retry rating submission
         */
        void showRetryDialog();

        /**
         * Toggle submit button loading state
         *
         * @param loading should show a loading state
         */
        void setSubmitLoading(boolean loading);

        /**
         * Get current rating
         */
        int getRating();

        /**
         * Finish the hosting activity
         */
        void close();
    }

    /**
     * start() may close the view at once when no rating is pending or allowed.
     */
    interface Presenter extends BasePresenter2 {

        /**
         * Submit the current rating
         */
        void onSubmit();

        /**
         * Feedback text has been changed
         *
         * @param feedback given feedback
         */
        void onFeedbackChanged(String feedback);

        /**
         * Rating value has been changed
         *
         * @param rating current rating
         */
        void onRatingChanged(int rating);
    }

}
