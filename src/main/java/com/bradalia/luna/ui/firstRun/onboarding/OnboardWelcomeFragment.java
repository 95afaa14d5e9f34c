/*
 * Shows the onboarding welcome screen and routes its two buttons through ButterKnife bindings. The
 * invited button starts SignupActivity and the sign-in button starts LoginActivity. The Unbinder
 * created in onCreateView is released in onDestroyView, so bindings last only as long as the view.
 */
package com.bradalia.luna.ui.firstRun.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.ui.firstRun.LoginActivity;
import com.bradalia.luna.ui.firstRun.signUpFlow.SignupActivity;
import com.bradalia.luna.utils.AugustUtils;

/**
 * The welcome screen for onboarding.
 */
public class OnboardWelcomeFragment extends BaseFragment {

    public Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.fragment_onboard_welcome, container, false);
        // The unbinder is kept so onDestroyView can release the bound views and click handlers.
        unbinder = ButterKnife.bind(this, v);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds after the superclass call, through the project's helper, once the view is
        // destroyed.
        AugustUtils.safeUnbind(unbinder);
    }

    @OnClick(R.id.welcome_invited)
    public void onOnboardButtonClick(View view) {
        // Starts signup only when the clicked view is welcome_invited; any other view passed in
        // does nothing.
        if (view.getId() == R.id.welcome_invited) {
            startActivity(new Intent(getActivity(), SignupActivity.class));
        }
    }

    @OnClick(R.id.welcome_sign_in)
    public void onSignInClick() {
        // requireActivity throws IllegalStateException if the fragment is not attached to an
        // activity.
        startActivity(new Intent(requireActivity(), LoginActivity.class));
    }
}
