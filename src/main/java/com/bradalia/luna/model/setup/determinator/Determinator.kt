/*
 * Runs a button-driven questionnaire on a TerraQuestionnaireActivity and returns the value of the
 * final answer the user picks. determineModel starts at the question named by the start key, shows
 * that question's title, text and animation, and then suspends until the user taps one of the two
 * answer buttons or the back button. An answer that has a value ends the walk with Success. An
 * answer with a destination moves to that question. A missing question, or one without answers,
 * gives Failure. The destination field carries the current question between loop passes.
 * getQuestions fetches the questionnaire JSON on the IO dispatcher, and getScreenData reads
 * optional screen fields from a JSON object.
 */
package com.bradalia.luna.model.setup.determinator

import android.app.Activity
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.DialogAction.NEGATIVE
import com.afollestad.materialdialogs.DialogAction.NEUTRAL
import com.afollestad.materialdialogs.DialogAction.POSITIVE
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieOnCompositionLoadedListener
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.ui.setup.lock.terra.TerraQuestionnaireActivity
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.utils.AugustUtils
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class Determinator(val activity: TerraQuestionnaireActivity) {
    private val apiClient: AugustAPIClientWrapper
    /**
     * Key of the question being shown. It is set from the start key and then from each chosen
     * answer's destination. It is not reset between calls, so JSON without a start key continues
     * from the value a previous call left.
     */
    private var destination: String? = null


    /**
     * Each listener in waitForButtonClick calls this after resuming, so a later tap cannot resume
     * the same continuation a second time.
     */
    internal fun nullifyClickListeners() {
        activity.positiveButtonLayout.apply {
            setOnClickListener(null)
        }
        activity.neutralButtonLayout.apply {
            setOnClickListener(null)
        }
        activity.backButton.apply {
            setOnClickListener(null)
        }
    }

    /**
     * Known keys map to bundled assets, so "c3Deadbolt" becomes
     * "lottie/questionnaire/c3_deadbolt.json". Any other string is loaded as a remote URL.
     */
    private fun selectAnimation(animation: String) {
        when (animation) {
            LEVER_HANDLE_KEY -> {
                startAnimation(LEVER_HANDLE_PATH)
            }
            THUMBTURN_LATCH_KEY -> {
                startAnimation(THUMBTURN_LATCH_PATH)
            }
            EURO_CYLINDER_KEY -> {
                startAnimation(EURO_CYLINDER_PATH)
            }
            DEADBOLT_KEY -> {
                startAnimation(DEADBOLT_PATH)
            }
            FLIP_UP_HANDLE_KEY -> {
                startAnimation(FLIP_UP_HANDLE_PATH)
            }
            else -> {
                startAnimationFromUrl(animation)
            }
        }
    }

    /**
     * Playback starts only once the composition has loaded. It then runs at 65% scale and loops
     * indefinitely.
     */
    private fun startAnimation(animation: String) {
        activity.lottieAnimationView.setAnimation(animation)
        activity.lottieAnimationView.addLottieOnCompositionLoadedListener(
            LottieOnCompositionLoadedListener { _ ->
                activity.lottieAnimationView.apply {
                    scale = 0.65f
                    repeatCount = LottieDrawable.INFINITE
                    playAnimation()
                }
            })
    }

    /**
     * Same playback setup as startAnimation, but the composition is fetched from a URL instead of
     * the bundled assets.
     */
    private fun startAnimationFromUrl(animationUrl: String) {
        activity.lottieAnimationView.setAnimationFromUrl(animationUrl)
        activity.lottieAnimationView.addLottieOnCompositionLoadedListener(
            LottieOnCompositionLoadedListener { _ ->
                activity.lottieAnimationView.apply {
                    scale = 0.65f
                    repeatCount = LottieDrawable.INFINITE
                    playAnimation()
                }
            })
    }

    /**
     * Suspends until one of the three views is tapped. The positive layout maps to POSITIVE, the
     * neutral layout to NEUTRAL and the back button to NEGATIVE.
     */
    private suspend fun waitForButtonClick() = suspendCancellableCoroutine<DialogAction> { cont ->
        activity.positiveButtonLayout.apply {
            setOnClickListener {
                cont.resume(POSITIVE)
                nullifyClickListeners()
            }
        }
        activity.neutralButtonLayout.apply {
            setOnClickListener {
                cont.resume(NEUTRAL)
                nullifyClickListeners()
            }
        }
        activity.backButton.apply {
            setOnClickListener {
                cont.resume(NEGATIVE)
                nullifyClickListeners()
            }
        }
    }

    suspend fun determineModel(questionsJson: JsonObject): AuResult<String> {
        // Shows the second answer button and the animation view in place of the static image
        // before the first question appears.
        activity.neutralButtonLayout.visibility = View.VISIBLE
        activity.questionnaireImage.visibility = View.INVISIBLE
        activity.lottieAnimationView.visibility = View.VISIBLE
        if (questionsJson.has(QUESTIONNAIRE_START_KEY)) {
            destination = questionsJson.get(QUESTIONNAIRE_START_KEY).asString
        }
        // A JSON object without the questionnaire key fails before any question is shown.
        val questionnaireObj: JsonElement =
            questionsJson.get(QUESTIONNAIRE) ?: return AuResult.Failure(
                Throwable("Unable to determine lock host hardware ID")
            )
        val questionnaire = questionnaireObj.asJsonObject
        var nextQuestion: Answer? = null

        // Display the question at the current destination and follow the chosen answers
        // until one of them carries a value.
        while (true) {
            // If the current destination is not in our questionnaire json data, return failure
            if (!questionnaire.has(destination)) {
                return AuResult.Failure(Throwable("Unable to determine lock host hardware ID"))
            }

            // If loop isn't broken, current destination is valid
            val destinationAsJsonObject = questionnaire.get(destination).asJsonObject
            val question = Question.fromJson(destinationAsJsonObject)

            // Update UI with current step's data
            activity.actionbarTitle.text = question.titleText
            activity.bodyTextView.text = question.questionText
            question.animationUrl?.let { selectAnimation(it) }

            // If this question has answers, show them and wait for the user's choice
            val answers = question.answers
            if (answers != null) {
                // Determine answers and display corresponding text in the correct location
                nextQuestion = answers[0]
                val nextQuestionTwo = answers[1]
                activity.neutralButtonTextView.text = nextQuestion!!.text
                activity.positiveButtonTextView.text = nextQuestionTwo.text

                // When either button is clicked, resume coroutine.
                when (waitForButtonClick()) {

                    // Execute code based on button pushed
                    POSITIVE -> {
                        // If this answer does not lead to another, our wait/loop is complete
                        if (nextQuestionTwo.value != null) {
                            // A value wins over a destination. An answer {value: "X", destination:
                            // "q2"} returns Success("X").
                            return AuResult.Success(nextQuestionTwo.value!!)
                        }

                        // If this answer takes the user to another step, repeat process with the current destination
                        destination = nextQuestionTwo.destination
                    }
                    NEGATIVE -> {
                        // Back cancels and finishes the activity, but destination is unchanged, so
                        // the loop shows the same question and waits again.
                        activity.setResult(Activity.RESULT_CANCELED)
                        activity.finish()
                    }
                    NEUTRAL -> {
                        // If this answer does not lead to another, our wait/loop is complete
                        if (nextQuestion!!.value != null) {
                            return AuResult.Success(nextQuestion!!.value!!)
                        }

                        // If this answer takes the user to another step, repeat process with the current destination
                        destination = nextQuestion!!.destination
                    }
                }

                // The current step has not provided an answer, repeat work & wait for button click
            } else {
                return AuResult.Failure(Throwable("Unable to determine lock host hardware ID"))
            }
        }
    }

        /**
         * The value is set with postValue from the IO thread, so it is delivered to observers on
         * the main thread after this returns. Any Exception from the API call becomes a Failure
         * instead of propagating.
         */
        suspend fun getQuestions(questionnaireId: String): LiveData<AuResult<JsonObject>> {
            val data = MutableLiveData<AuResult<JsonObject>>()
            return withContext(Dispatchers.IO) {
                try {
                    val response: JsonObject =
                        apiClient.getQuestionnaire(questionnaireId)
                    data.postValue(AuResult.Success(response))
                } catch (cause: java.lang.Exception) {
                    data.postValue(AuResult.Failure(cause))
                }
                data
            }
        }

        /**
         * Returns null when screenIdentifier is absent. Each field is null when its own key is
         * missing, so {"text": "Hi"} yields DeterminatorScreenData(null, "Hi", null).
         */
        fun getScreenData(jsonObject: JsonObject, screenIdentifier: String) : DeterminatorScreenData? {
            var screenData: DeterminatorScreenData? = null
            if (jsonObject.has(screenIdentifier)) {
                val screenObj = jsonObject.get(screenIdentifier).asJsonObject
                val imageUrl = screenObj.get(IMAGE_URL)?.asString
                val text = screenObj.get(TEXT)?.asString
                val buttonText = screenObj.get(BUTTON_TEXT)?.asString
                screenData = DeterminatorScreenData(imageUrl, text, buttonText)
            }
            return screenData
        }

    /**
     * JSON keys read from the questionnaire payload, and bundled Lottie asset paths keyed by the
     * animation identifiers that selectAnimation recognises.
     */
    companion object {
        private const val QUESTIONNAIRE = "questionnaire"
        private const val QUESTIONNAIRE_START_KEY = "firstQuestion"
        private const val LOTTIE_PATH = "lottie/questionnaire/"
        private const val IMAGE_URL = "imageUrl"
        private const val TEXT = "text"
        private const val BUTTON_TEXT = "buttonText"
        private const val LEVER_HANDLE_KEY = "c5LeverHandle"
        private const val LEVER_HANDLE_PATH = LOTTIE_PATH + "c5_lever_handle.json"
        private const val THUMBTURN_LATCH_KEY = "c7ThumbturnLatch"
        private const val THUMBTURN_LATCH_PATH = LOTTIE_PATH + "c7_thumbturn_latch.json"
        private const val EURO_CYLINDER_KEY = "c2EuroCylinder"
        private const val EURO_CYLINDER_PATH = LOTTIE_PATH + "c2_euro_cylinder.json"
        private const val DEADBOLT_KEY = "c3Deadbolt"
        private const val DEADBOLT_PATH = LOTTIE_PATH + "c3_deadbolt.json"
        private const val FLIP_UP_HANDLE_KEY = "c4c6FlipUpHandle"
        private const val FLIP_UP_HANDLE_PATH = LOTTIE_PATH + "c4c6_flip_up_handle.json"
    }

    init {
        // apiClient is assigned here rather than at its declaration, so it is ready before any
        // getQuestions call.
        apiClient = AugustAPIClientWrapper(AugustUtils.getAugustAPI())
    }
}
