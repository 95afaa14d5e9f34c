/*
 * Runs a questionnaire that loads a question set by the id in its launching intent, shows the
 * start screen, evaluates the answers through Determinator when the positive button is tapped,
 * then shows the end screen and hands the resulting hardware id back to the caller. Data flows
 * from the intent extra through the getQuestions observer into questionnaireJsonResponse, then
 * through determineModel into hostHardwareId and finally into the result intent. The positive
 * button changes role: before a successful evaluation it starts evaluation, and afterwards it
 * returns the result.
 */
package com.bradalia.luna.ui.setup.lock.terra

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.airbnb.lottie.LottieAnimationView
import com.bradalia.luna.R
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.setup.determinator.Determinator
import com.bradalia.luna.model.setup.determinator.DeterminatorScreenData
import com.bradalia.luna.utils.AuResult
import com.bumptech.glide.Glide
import com.google.gson.JsonObject
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class TerraQuestionnaireActivity : BaseActivity() {

    @BindView(R.id.header_action_bar_title)
    lateinit var actionbarTitle: TextView

    @BindView(R.id.header_action_bar_button)
    lateinit var backButton: ImageButton

    @BindView(R.id.questionnaire_body)
    lateinit var bodyTextView: TextView

    @BindView(R.id.lottie_animation)
    lateinit var lottieAnimationView: LottieAnimationView

    @BindView(R.id.questionnaire_button_neutral)
    lateinit var neutralButtonLayout: FrameLayout

    @BindView(R.id.questionnaire_button_neutral_inner)
    lateinit var neutralButtonTextView: TextView

    @BindView(R.id.questionnaire_button_positive)
    lateinit var positiveButtonLayout: FrameLayout

    @BindView(R.id.questionnaire_button_positive_inner)
    lateinit var positiveButtonTextView: TextView

    @BindView(R.id.questionnaire_imageView)
    lateinit var questionnaireImage: ImageView

    /**
     * Assigned only in onCreate's valid-id branch, the only branch that wires the button leading
     * to evaluateQuestionnaire.
     */
    private lateinit var determinator: Determinator
    /**
     * Stays null until determineModel succeeds, and the nullable cast lets a null value through to
     * the result.
     */
    var hostHardwareId: String? = null

    private val job: CompletableJob = Job()
    /**
     * Main dispatcher keeps the view updates inside each launch on the UI thread; job is the
     * parent of every coroutine launched here.
     */
    private val scope = CoroutineScope(Dispatchers.Main + job)


    /**
     * Overwritten by each successful questions result and read by both the button handler and the
     * end-screen lookup.
     */
    private lateinit var questionnaireJsonResponse: JsonObject


    @OnClick(R.id.header_action_bar_button)
    fun backButtonClicked() {
        // Hidden after a successful evaluation, so cancelling is only possible before the result
        // is known.
        setResult(RESULT_CANCELED)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_questionnaire)
        ButterKnife.bind(this)

        val questionnaireID: String? = intent?.getStringExtra(Questionnaire_id)
        if (intent != null && questionnaireID != null) {
            determinator = Determinator(this)
            scope.launch {
                // Observing with the activity as lifecycle owner stops delivery once it is
                // destroyed; each Success re-shows the start screen, while other results are
                // ignored.
                determinator.getQuestions(questionnaireID).observe(
                    this@TerraQuestionnaireActivity, Observer {
                    if (it is AuResult.Success<*>) {


                        questionnaireImage.visibility = View.VISIBLE
                        questionnaireJsonResponse =
                            it.value as JsonObject
                        showScreen(
                            determinator.getScreenData(
                                questionnaireJsonResponse, "startScreen"
                            )
                        )


                    }
                })
            }
            // Relies on questionnaireJsonResponse already being set by the first successful
            // result; until then a tap does nothing.
            positiveButtonLayout.setOnClickListener {
                if (::questionnaireJsonResponse.isInitialized) {
                    evaluateQuestionnaire(questionnaireJsonResponse)
                }
            }
        } else {
            // Finishing without setResult gives the caller Android's default RESULT_CANCELED.
            logger.error("Questioner id cannot be null to move ahead")
            finish()
        }


    }

    /**
     * A null screen data sets null text and button label, and the neutral button is hidden every
     * time.
     */
    private fun showScreen(determinatorScreenData: DeterminatorScreenData?) {
        bodyTextView.text = determinatorScreenData?.text
        Glide.with(this).asBitmap().load(determinatorScreenData?.imageUrl)
            .into(questionnaireImage)

        neutralButtonLayout.visibility = View.GONE
        positiveButtonTextView.text = determinatorScreenData?.buttonText

    }

    private fun evaluateQuestionnaire(
        questionnaireJsonResponse: JsonObject
    ) {
        scope.launch {
            // Called inside launch, so the work runs in scope and its view updates happen on the
            // main thread.
            val result = determinator.determineModel(questionnaireJsonResponse)
            if (result is AuResult.Success<*>) {
                hostHardwareId= result.value as String?
                lottieAnimationView.visibility = View.INVISIBLE
                questionnaireImage.visibility = View.VISIBLE
                showScreen(
                    determinator.getScreenData(
                        this@TerraQuestionnaireActivity.questionnaireJsonResponse, "endScreen"
                    )
                )
                // Replaces the evaluation listener, so a second tap returns the result instead of
                // re-running determineModel.
                positiveButtonLayout.setOnClickListener {
                    returnResult()
                }
                backButton.visibility = View.INVISIBLE

            }
        else if(result is AuResult.Failure)
        {
            // A failure leaves the start screen and evaluation listener in place, so tapping the
            // positive button again retries.
            logger.error(result.error.localizedMessage)
        }

        }

    }

    private fun returnResult() {
        // The extra is written onto this activity's own launching intent, which is then returned
        // under the key hostHardwareID, possibly with a null value.
        setResult(RESULT_OK, intent.putExtra("hostHardwareID",hostHardwareId))
        finish()
    }




    companion object {
        private val logger: Logger = LoggerFactory.getLogger(TerraQuestionnaireActivity::class.java)
        const val Questionnaire_id: String = "Questionnaire_ID"
        @JvmStatic
        fun createIntent(context: Context, questionnaireID: String?): Intent {
            return Intent(context, TerraQuestionnaireActivity::class.java).putExtra(
                Questionnaire_id,
                questionnaireID
            )
        }

    }
}
