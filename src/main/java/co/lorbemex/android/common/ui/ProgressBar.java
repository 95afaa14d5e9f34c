/*
 * Wraps the platform progress bar under the SDK's own class name.
 */
package co.lorbemex.android.common.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The SDK's indeterminate progress indicator.
 */
public class ProgressBar extends android.widget.ProgressBar {

    public ProgressBar(Context context) {
        super(context);
    }

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the constructor used when inflating from XML forces indeterminate mode.
        setIndeterminate(true);
    }
}
