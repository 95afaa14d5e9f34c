/*
 * Asks whether the lock has a keypad and starts the setup flow that matches the answer.
 * onCreateView inflates the layout, injects setupStep and wires both answer buttons to one click
 * handler. The handler maps the pressed button's id to an onboarding type, resets the setup step
 * and launches SetupActivity for an existing user.
 */
package com.bradalia.luna.ui.setup.deviceSetupFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.ui.firstRun.onboarding.OnboardingType;
import com.bradalia.luna.ui.setup.SetupActivity;
import com.bradalia.luna.ui.setup.SetupStep;

import javax.inject.Inject;

public class OnboardUnityKeypadCheckFragment extends BaseFragment {
    @Inject
    public SetupStep setupStep;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_onboard_unity_keypad_check, container, false);
        // Injection runs before the listeners are attached, so setupStep is already set by the
        // time a click uses it.
        Injector.get().inject(this);
        View.OnClickListener clickListener = v -> OnboardUnityKeypadCheckFragment.this.onKeypadCheckClick(v);
        rootView.findViewById(R.id.keypad_check_negative)
                .setOnClickListener(clickListener);
        rootView.findViewById(R.id.keypad_check_positive)
                .setOnClickListener(clickListener);
        return rootView;
    }

    private void onKeypadCheckClick(View v) {
        int setupFlow;
        switch (v.getId()) {
            case R.id.keypad_check_negative:
                setupFlow = OnboardingType.NEW_DEVICE_ASL_UNITY_EMTEK_NO_KEYPAD;
                break;
            case R.id.keypad_check_positive:
                setupFlow = OnboardingType.NEW_DEVICE_ASL_UNITY_EMTEK_KEYPAD;
                break;
            // Any other view id leaves the step and the screen unchanged.
            default:
                return;
        }
        // The step is reset before launching, so it is at one when SetupActivity starts.
        setupStep.setStepToOne();
        startActivity(SetupActivity.createIntentForExistingUser(getActivity(), setupFlow));
    }

    public static OnboardUnityKeypadCheckFragment newInstance() {
        Bundle fragmentArgs = new Bundle();
        OnboardUnityKeypadCheckFragment fragment = new OnboardUnityKeypadCheckFragment();
        fragment.setArguments(fragmentArgs);
        return fragment;
    }
}
