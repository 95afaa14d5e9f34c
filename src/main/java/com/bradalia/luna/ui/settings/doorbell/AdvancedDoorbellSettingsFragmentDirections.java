/*
 * Builds the argument-free navigation action from the advanced settings screen to the stream
 * quality screen.
 */
package com.bradalia.luna.ui.settings.doorbell;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.bradalia.luna.R;

public class AdvancedDoorbellSettingsFragmentDirections {
    @NonNull
    
    public static NavDirections actionAdvancedToStreamQuality() {
        return new ActionOnlyNavDirections(R.id.action__advanced_to_streamQuality);
    }
}
