/*
 * Fills a calibration prompt from one CalibrationAssetsModel: Glide loads the hero image, the
 * instruction and primary button texts are copied, and the neutral button appears only when
 * secondary text exists. The same views serve every step, so each call overwrites the previous
 * step's display; the getters expose those views for tests.
 */
package com.bradalia.luna.ui.settings.calibration

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.VisibleForTesting
import androidx.compose.runtime.internal.StabilityInferred

import com.bradalia.luna.model.calibration.calibrationModels.CalibrationAssetsModel
import com.bumptech.glide.Glide

/**
 * Class responsible for prompting the user for each calibration step
 */
@StabilityInferred(parameters = 0)
class CalibrationStepPrompter(private val heroImageView: ImageView,
                              private val contentTextView: TextView,
                              private val positiveButton: TextView,
                              private val neutralButton: TextView) {

    /**
     * Prompt the user for the next in step calibration process
     *
     * @param calibrationAssetsModel object with data used to prompt the user
     */
    fun promptUserForCalibrationStep(calibrationAssetsModel: CalibrationAssetsModel?) {
        // Glide ties the load to the view's lifecycle and decodes the image as a bitmap.
        Glide.with(heroImageView).asBitmap().load(calibrationAssetsModel?.image).into(heroImageView)
        contentTextView.text = calibrationAssetsModel?.instructionText
        positiveButton.text = calibrationAssetsModel?.primaryButtonText

        // TextUtils.isEmpty is true for both null and "", so a null model or a missing secondary
        // text hides the button entirely; GONE also removes it from the layout.
        if (TextUtils.isEmpty(calibrationAssetsModel?.secondaryButtonText)) {
            neutralButton.visibility = View.GONE
        } else {
            neutralButton.text = calibrationAssetsModel?.secondaryButtonText
            // Visibility is set back explicitly because an earlier step may have left the button
            // GONE.
            neutralButton.visibility = View.VISIBLE
        }
    }

    @VisibleForTesting
    fun getHeroImageView(): ImageView {
        return heroImageView
    }

    @VisibleForTesting
    fun getContentTextView(): TextView {
        return contentTextView
    }

    @VisibleForTesting
    fun getPositiveButtonLayout(): TextView {
        return positiveButton
    }

    @VisibleForTesting
    fun getNeutralButtonLayout(): TextView {
        return neutralButton
    }
}
