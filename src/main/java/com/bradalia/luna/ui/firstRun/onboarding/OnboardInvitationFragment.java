/*
 * Inflates the invitation layout and wires its two chooser views to start SetupActivity for a new
 * user. The first chooser passes OnboardingType.INVITE_OWNER and the second
 * OnboardingType.INVITE_AIRBNB.
 */
package com.bradalia.luna.ui.firstRun.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.ui.setup.SetupActivity;

public class OnboardInvitationFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_onboarding_invitation, container, false);
        // Listeners are set on the freshly inflated view, so each view created again gets its own
        // wiring.
        v.findViewById(R.id.onboarding_chooser_1).setOnClickListener((view) -> onFirstChooserClick(view));
        v.findViewById(R.id.onboarding_chooser_2).setOnClickListener((view) -> onSecondChooserClick(view));
        return v;
    }

    private void onFirstChooserClick(View view) {
        // Starts the activity and leaves this fragment in place; it is not closed here.
        startActivity(SetupActivity.createIntentForNewUser(getActivity(), OnboardingType.INVITE_OWNER));
    }

    private void onSecondChooserClick(View view) {
        startActivity(SetupActivity.createIntentForNewUser(getActivity(), OnboardingType.INVITE_AIRBNB));
    }
}
