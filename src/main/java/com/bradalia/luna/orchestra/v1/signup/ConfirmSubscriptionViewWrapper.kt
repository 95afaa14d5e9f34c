/*
 * Wraps the views of the confirm-subscription screen and gives callers text getters and setters,
 * click listeners for the user ID, activation code and confirm button, and one switch that shows
 * or hides the detail rows together. The views are bound elsewhere and passed in through the
 * constructor. Besides those views, the only state is the detailViews array built from them, so
 * every call acts directly on the live views.
 */
package com.bradalia.luna.orchestra.v1.signup

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

class ConfirmSubscriptionViewWrapper(
    val mHeroIv: ImageView,
    val mHeroOverlay: View,
    val mSubtitleTv: TextView,
    val mInstructionsTv: TextView,
    val mSeparator1: View,
    val mUserIdTitle: TextView,
    val mUserIdValue: TextView,
    val mSeparator2: View,
    val mActivationCodeTitle: TextView,
    val mActivationCodeValue: TextView,
    val mSeparator3: View,
    val mConfirmSubscribedBtn: Button
) {

    /**
     * Holds the separators, the user ID and activation code rows and the confirm button; the hero
     * image, overlay, subtitle and instructions are left out, so they stay visible when the
     * details are hidden.
     */
    private val detailViews: Array<View> = arrayOf(
        mSeparator1, mSeparator2, mSeparator3,
        mUserIdTitle, mUserIdValue,
        mActivationCodeTitle, mActivationCodeValue,
        mConfirmSubscribedBtn
    )

    // Activation Code
    fun getActivationCodeText(): CharSequence {
        return mActivationCodeValue.text
    }

    // Activation Code
    fun getActivationCodeTitleText(): CharSequence {
        return mActivationCodeTitle.text
    }
    fun setActivationCodeText(value: CharSequence) {
        mActivationCodeValue.text = value
    }

    /**
     * The listener goes on the activation code value view, not on its title, so only taps on the
     * code itself trigger it.
     */
    fun setActivationClickListener(onClickListener: View.OnClickListener?) {
        mActivationCodeValue.setOnClickListener(onClickListener)
    }

    fun setActivationDetailsVisible(visible: Boolean) {
        // INVISIBLE rather than GONE keeps the hidden views' layout space, so the hero and text
        // above do not shift when the details toggle.
        val visibility = if(visible) View.VISIBLE else View.INVISIBLE
        for (detailView in detailViews) {
            detailView.visibility = visibility
        }
    }

    fun setConfirmButtonClickListener(onClickListener: View.OnClickListener?) {
        mConfirmSubscribedBtn.setOnClickListener(onClickListener)
    }

    // Instructions
    fun getInstructionsText(): CharSequence {
        return mInstructionsTv.text
    }
    fun setInstructionsText(value: CharSequence) {
        mInstructionsTv.text = value
    }

    // Subtitle
    fun getSubtitleText(): CharSequence {
        return mSubtitleTv.text
    }
    fun setSubtitleText(value: CharSequence) {
        mSubtitleTv.text = value
    }

    // User ID Title
    fun getUserIdTitleText(): CharSequence {
        return mUserIdTitle.text
    }

    // User ID Value / Text
    fun getUserIdText(): CharSequence {
        return mUserIdValue.text
    }
    fun setUserIdText(value: CharSequence) {
        mUserIdValue.text = value
    }

    fun setUserIdClickListener(onClickListener: View.OnClickListener?) {
        mUserIdValue.setOnClickListener(onClickListener)
    }
}
