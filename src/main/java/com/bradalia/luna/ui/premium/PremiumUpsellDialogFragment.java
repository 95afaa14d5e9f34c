/*
 * A dialog without a title that offers premium once and leads to AugustPremiumActivity. onCreate
 * clears the upsell preference so the offer is not repeated. onCreateView sets the title and
 * button texts of the call-to-action layout in code and wires the buttons: the positive one starts
 * the premium screen and then dismisses, and the negative one only dismisses.
 */
package com.bradalia.luna.ui.premium;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bradalia.luna.R;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.databinding.FragmentPremiumCallToActionBinding;

/**
 * Offers premium video recording once after a doorbell is set up; the positive button opens the
 * premium screen.
 */
public class PremiumUpsellDialogFragment extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE with theme 0 drops the title bar and keeps the default dialog theme. It
        // must run in onCreate, before the dialog is created.
        setStyle(STYLE_NO_TITLE, 0);
        // The offer is made once; the doorbell setup sets the flag again.
        Prefs.setShouldShowAvrUpsell(false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentPremiumCallToActionBinding binding = FragmentPremiumCallToActionBinding.inflate(inflater, container, false);
        binding.premiumCtaTextTitle.setText(R.string.premium);
        binding.premiumCtaPositive.setText(R.string.learn_more);
        binding.premiumCtaNegative.setText(R.string.not_now);
        binding.premiumCtaPositive.setOnClickListener(v -> {
            startActivity(new Intent(requireContext(), AugustPremiumActivity.class));
            dismiss();
        });
        binding.premiumCtaNegative.setOnClickListener(v -> dismiss());
        return binding.getRoot();
    }
}
