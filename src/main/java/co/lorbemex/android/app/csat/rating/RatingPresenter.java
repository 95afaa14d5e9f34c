/*
 * Drives the rating flow for one pending interaction read from the local rate repository. start
 * decides whether rating is still allowed, finds the agent and renders the view. The agent comes
 * from the interaction, the current session or an API call. Rating and feedback changes update the
 * fields that onSubmit later sends. When the server answers, a submission marks the prompt as
 * rated and routes to the sharing or success dialog. When the call fails, the score and text are
 * stored in preferences and the retry dialog is shown.
 */
package co.lorbemex.android.app.csat.rating;

import androidx.annotation.NonNull;

import java.net.HttpURLConnection;

import co.lorbemex.android.broadcast.ApiClient;
import co.lorbemex.android.api.dto.Feedback;
import co.lorbemex.android.network.ApiCallback;
import co.lorbemex.android.network.ApiResponse2;
import co.lorbemex.android.network.HttpRequest;
import co.lorbemex.android.network.response.RatingResponse;
import co.lorbemex.android.common.TaskCallback;
import co.lorbemex.android.common.util.Preconditions2;
import co.lorbemex.android.data.ContextState;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.data.model.CallSession;
import co.lorbemex.android.data.model.ChatSession;
import co.lorbemex.android.data.model.Interaction;
import co.lorbemex.android.data.model.Participant;
import co.lorbemex.android.libs.log.LogFacade;

final class RatingPresenter implements RatingContract.Presenter {
    private final ApiClient apiClient;
    public final RatingContract.View2 view;
    public final LocalRepository repository;

    /**
     * Shared state: rate and agent are set by start and the agent callback, while rating and
     * feedback are set by view events. rating is 0 until the user picks a score, and feedback
     * stays null until the text watcher first fires.
     */
    public String feedback;
    public Interaction rate;
    public Participant agent;
    public int rating;

    /**
     * Blocks a second submission while one is in flight.
     */
    private boolean submitting;

    public RatingPresenter(@NonNull ContextState contextState,
                           @NonNull ApiClient apiClient,
                           @NonNull RatingContract.View2 view) {
        repository = Preconditions2.requireNonNull(contextState).repository;
        this.view = Preconditions2.requireNonNullWithMessage(view, "view cannot be null");
        this.apiClient = Preconditions2.requireNonNull(apiClient);
    }

    @Override
    public void start() {
        boolean canRate = repository.getRateRepository().canRate();

        rate = repository.getRateRepository().getPendingRating();
        // If rating is not allowed, there is no pending interaction, or CSAT is disabled, the
        // prompt is marked rated and the activity closes, so it is not offered again.
        if (!canRate || rate == null || !rate.getCsatSetting().enabled) {
            repository.getRateRepository().markAlreadyRated();
            view.close();
            return;
        }

        // The agent is looked up in order: the interaction's own agent, then the current call or
        // chat from the repository when it has one. Failing both, an API load is made and its
        // AgentCallback fills the agent later.
        if (rate.agent != null) {
            agent = rate.agent;
        } else {
            if (rate instanceof CallSession) {
                CallSession call = repository.getCall();
                if (call != null && call.agent != null) {
                    agent = call.agent;

                    // Save call with agent
                    repository.getRateRepository().saveCallRating(call);
                } else {
                    // Fallback to API for call rating
                    apiClient.loadCall(rate.getId(), new AgentCallback<CallSession>());
                }
            } else {
                ChatSession chat = repository.getChat();
                if (chat != null && chat.agent != null) {
                    agent = chat.agent;

                    // Save chat with agent
                    repository.getRateRepository().saveChatRating(chat, true);
                } else {
                    // Fallback to API for chat rating
                    apiClient.getChat(rate.getId(), new AgentCallback<ChatSession>());
                }
            }
        }

        // When the agent comes from the API, this first render passes a null agent, which the view
        // ignores until the callback calls showAgent.
        showResult();
    }

    private void showResult() {
        // For example, rating 0 gives the initial state. Rating 4 with feedbackEnabled gives the
        // state with the feedback box, and rating 4 without it gives the plain state.
        if (rating <= 0) {
            view.getFlags(agent);
        } else if (rate.getCsatSetting().feedbackEnabled) {
            view.showRatingWithFeedback(agent, rating);
        } else {
            view.showRating(agent, rating);
        }
    }

    @Override
    public void onRatingChanged(int rating) {
        // Repeated values are ignored. Before start has loaded rate, the value is only stored.
        if (this.rating == rating) {
            return;
        }
        this.rating = rating;
        if (rate != null) {
            showResult();
        }
    }

    @Override
    public void onFeedbackChanged(String feedback) {
        this.feedback = feedback;
        feedback.length();
    }

    @Override
    public void onSubmit() {
        if (submitting) {
            // do nothing until previous job is finished
            return;
        }

        // The bar's current value is re-read here instead of relying on the last change event. A
        // value outside 1 to 5, such as 0, re-renders the current state and sends nothing.
        rating = view.getRating();
        if (rating <= 0 || 5 < rating) {
            showResult();
            return;
        }

        submitting = true;
        view.setSubmitLoading(true);

        // feedback is sent as last recorded, which may be null if the user never typed.
        apiClient.submitRating(rate.getChannelType(), rate.getId(), new Feedback(rating, feedback), new ApiCallback<RatingResponse>() {
            @Override
            public void onSuccess(HttpRequest request, ApiResponse2<RatingResponse> response) {
                int responseCode = response.code;
                // Any response that reaches onSuccess, including a non-200 code, is only logged
                // differently and still counts as a finished rating.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    LogFacade.info("Rate send success [%s %d]", rate.getChannelType(), rate.getId());
                } else {
                    LogFacade.warn("Rate send error with code %d [%s %d]", responseCode, rate.getChannelType(), rate.getId());
                }

                view.setSubmitLoading(false);

                // Mark prompt as 'already rated'
                repository.getRateRepository().markAlreadyRated();

                // Only a score of exactly 5 with sharing available leads to the sharing dialog.
                // Every other case shows the success dialog.
                if (rating == 5 && rate.getCsatSetting().getSharingSetting().isSharingAvailable()) { // r5 & sharing enabled
                    view.setupDescription();
                } else {
                    view.updateHeaderVisibility();
                }
            }

            @Override
            public void onFailure(HttpRequest request, Throwable t) {
                LogFacade.warn(t, "Rate send error [%s %d]", rate.getChannelType(), rate.getId());
                view.setSubmitLoading(false);

                // Save rating locally
                repository.getRateRepository().preferences.edit().putInt("co.lorbemex.android.rate.rating", rating).apply();
                repository.getRateRepository().preferences.edit().putString("co.lorbemex.android.rate.feedback", feedback).apply();

                view.showRetryDialog();
            }
        });
    }


    /**
     * Callback to handle where the agent loaded
     */
    public final class AgentCallback<T extends Interaction> implements TaskCallback {

        /**
         * The result is cast unchecked, and anything that is not a CallSession is treated as a
         * ChatSession. The interaction is saved for rating with its agent before the agent is
         * shown.
         */
        @Override
        public void onTaskSuccess(Object obj) {
            //noinspection unchecked
            T interaction = (T) obj;

            // Save interaction with agent
            if (interaction instanceof CallSession) {
                repository.getRateRepository().saveCallRating((CallSession) interaction);
            } else {
                repository.getRateRepository().saveChatRating((ChatSession) interaction, true);
            }

            agent = interaction.agent;
            view.showAgent(agent);
        }

        @Override
        public void onTaskFailure() {
            // On failure the agent stays unset, and rating and submission go on without it.
            LogFacade.warn("Failed to get agent for rating");
        }
    }
}
