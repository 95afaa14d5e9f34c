package com.bradalia.luna.ui;

import androidx.fragment.app.Fragment;

/**
 * Base for the app's fragments.
 */
public class BaseFragment extends Fragment {
}
