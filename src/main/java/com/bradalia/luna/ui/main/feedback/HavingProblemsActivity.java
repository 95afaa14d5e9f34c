package com.bradalia.luna.ui.main.feedback;

import android.os.Bundle;

import com.bradalia.luna.Injector;
import com.bradalia.luna.constants.Urls;
import com.bradalia.luna.databinding.ActivityHavingProblemsBinding;
import com.bradalia.luna.framework.BaseActivity;

/**
 * Shown when the user says the app gives them problems: the footer button opens the support
 * contact page, the back button closes the screen.
 */
public class HavingProblemsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHavingProblemsBinding binding = ActivityHavingProblemsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.havingProblemsActionBarButton.setOnClickListener(v -> finish());
        binding.havingProblemsFooterButton.setOnClickListener(v ->
                startActivity(Injector.get().brandedUrlCreator().getBrandedIntent(Urls.SUPPORT_CONTACT)));
    }
}
