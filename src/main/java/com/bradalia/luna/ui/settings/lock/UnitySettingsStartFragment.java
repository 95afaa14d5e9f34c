package com.bradalia.luna.ui.settings.lock;

import androidx.fragment.app.Fragment;

/**
 * Start destination of the Unity settings graph: an empty page from which
 * UnitySettingsActivity at once follows the action it was started with.
 */
public class UnitySettingsStartFragment extends Fragment {
}
