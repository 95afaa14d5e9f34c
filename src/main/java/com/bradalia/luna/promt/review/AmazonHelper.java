/*
 * Base for deciding whether a device review is due and for starting the prompt. Subclasses decide
 * eligibility; showAmazonDialogRequests does not check it and always opens the first prompt.
 */
package com.bradalia.luna.promt.review;

import android.content.Context;

import androidx.annotation.Nullable;

import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.model.AugDevice;

public abstract class AmazonHelper extends BasePromptHelper {
    public abstract boolean shouldShowAmazonDialogRequest(AugDeviceType deviceType, @Nullable AugDevice configuredDevice);

    public void showAmazonDialogRequests(Context context, AugDeviceType deviceType, @Nullable AugDevice device) {
        AmazonDialogHelper.showAmazonReviewPrompt(context, deviceType, device);
    }
}
