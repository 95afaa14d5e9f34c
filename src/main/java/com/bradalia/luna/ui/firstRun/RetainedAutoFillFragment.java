/*
 * Keeps a view-less fragment alive across configuration changes by retaining its instance in
 * onCreate. It adds only a logger, a tag and a request code for other code to use.
 */
package com.bradalia.luna.ui.firstRun;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.bradalia.luna.ui.BaseFragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RetainedAutoFillFragment extends BaseFragment {


    public static final Logger LOGGER = LoggerFactory.getLogger(RetainedAutoFillFragment.class);

    /**
     * Resolves to the simple class name, "RetainedAutoFillFragment".
     */
    public static final String TAG = RetainedAutoFillFragment.class.getSimpleName();

    public static final int REQUEST_CODE = 8865;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keep the fragment while the configuration changes (e.g., rotating the device)
        setRetainInstance(true);
    }
}
