/*
 * Full-screen variant of the language picker, following the same flow as the dialog: onCreate
 * builds LanguagePresenter with this fragment as its view, onCreateView wires a picker, title,
 * description and next button, and onResume triggers loading that ends in showLanguages. Picker
 * callbacks store the highlighted code both here and in the presenter. onSaveInstanceState writes
 * that pending code under the key onCreate reads back, so an unconfirmed pick survives recreation.
 * After a save, the presenter closes the screen by popping the fragment back stack.
 */
package co.lorbemex.android.clean.presentation.language;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import co.lorbemex.android.R;
import co.lorbemex.android.app.base.BaseFragment2;
import co.lorbemex.android.clean.presentation.BaseActivity2;
import co.lorbemex.android.common.util.LocaleUtils2;
import co.lorbemex.android.common.util.ViewStyles;
import co.lorbemex.android.internal.ComponentProvider;
import co.lorbemex.android.libs.FancyButtons.FancyButton;
import co.lorbemex.android.libs.picker.Picker;
import co.lorbemex.android.libs.picker.PickerSettings;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class LanguageFragment extends BaseFragment2 implements
        InAppIvrCallContract.InAppIvrCallView {

    private InAppIvrCallContract.InAppIvrCallPresenter presenter;

    private Picker picker;

    private List<String> languageNames;
    private List<String> languageCodes;

    /**
     * Built lazily on the first showLanguages call and kept for the fragment's lifetime.
     */
    private HashMap<String, String> codeToNameMap;

    // The selected language may change before it is confirmed
    private String selectedLanguage;

    /**
     * Entry i of the codes array maps to entry i of the names array; names must be at least as
     * long as codes, and a repeated code keeps its last name.
     */
    private void loadLanguageNames() {
        if (codeToNameMap != null) {
            return;
        }

        String[] codes = getResources().getStringArray(R.array.ujet_language_codes);
        String[] names = getResources().getStringArray(R.array.ujet_language_names);
        codeToNameMap = new HashMap<>();
        for (int index = 0; index < codes.length; index++) {
            codeToNameMap.put(codes[index], names[index]);
        }
    }

    @Override
    public void onLanguageSelected(String message) {
        // The presenter passes the confirmed code as the message; it is displayed only when the
        // host activity is a BaseActivity2.
        FragmentActivity activity = getLifecycleActivity();
        if (activity == null) {
            return;
        }
        if (activity instanceof BaseActivity2) {
            ((BaseActivity2) activity).showMessage(message);
        }
    }

    /**
     * selectedIndex is a language code; it is turned into a list position only after sorting.
     */
    @Override
    public void showLanguages(List<String> codes, String selectedIndex) {
        this.languageNames = new ArrayList<>();
        this.languageCodes = new ArrayList<>();
        // Works on a copy, leaving the presenter's list in its original order.
        this.languageCodes.addAll(codes);

        loadLanguageNames();

        // Find the locale for the current device
        String localeLangCode = null;
        for (String languageCode : languageCodes) {
            // Only an exact match with the device's bare language code counts as the device
            // language.
            if (languageCode.equals(Locale.getDefault().getLanguage())) {
                localeLangCode = languageCode;
                break;
            }
        }

        // If the locale language is available, take it out before sorting
        if (localeLangCode != null) {
            languageCodes.remove(localeLangCode);
        }

        // Sorting uses the collation rules of the app's current locale, so display names compare
        // as that locale would order them.
        final Collator instance = Collator.getInstance(
                LocaleUtils2.getCurrentLocale(getLifecycleActivity()));

        // Sort by language's name
        Collections.sort(languageCodes, new Comparator<String>() {

            @Override
            public int compare(String o1, String o2) {
                String firstLanguageCode = codeToNameMap.get(o1);
                String secondLanguageCode = codeToNameMap.get(o2);
                return instance.compare(firstLanguageCode, secondLanguageCode);
            }
        });

        // Display the locale language at the top of the list
        if (localeLangCode != null) {
            // Example: with codes fr, en, de and device language en, the list becomes en followed
            // by fr and de in the collator's order of their names.
            languageCodes.add(0, localeLangCode);
        }

        // Map codes to names
        for (String code : languageCodes) {
            languageNames.add(codeToNameMap.get(code));
        }

        // Show data on the view
        int selectedItem = languageCodes.indexOf(selectedIndex);
        // When the code is null or absent, indexOf gives -1 and the picker starts on item 0.
        PickerSettings.Builder settingsBuilder = new PickerSettings.Builder().setItems(languageNames,
                selectedItem != -1 ? selectedItem : 0);
        settingsBuilder.textColor = getTypography().resolveColor(R.color.ujet_white);
        picker.setSettings(settingsBuilder.build());
        ViewStyles.applyPickerStyle(getTypography(), picker);
    }

    /**
     * Tied to isAdded so that callbacks arriving after the fragment is detached do not touch
     * views.
     */
    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void closeScreen() {
        FragmentManager fragmentManager = getFragmentManager();
        // getFragmentManager returns null when the fragment is not attached, and nothing is closed
        // then.
        if (fragmentManager == null) {
            return;
        }
        // Pops the top back-stack entry; this closes the screen only when the fragment was added
        // as part of that entry.
        fragmentManager.popBackStack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restore the current selection
        selectedLanguage = savedInstanceState != null ? savedInstanceState.getString(
                "SELECTED_LANGUAGE_INDEX_KEY", null) : null;

        // The restored pending code takes priority in the presenter over the stored language once
        // both lists are available.
        presenter = new LanguagePresenter(getStorage(),
                ComponentProvider.getUseCaseExecutor(),
                ComponentProvider.createLanguagesUseCase(getLifecycleActivity()),
                ComponentProvider.createTextUseCase(getLifecycleActivity()),
                ComponentProvider.createSaveUserId(getLifecycleActivity()),
                this, selectedLanguage);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned view itself.
        View root = inflater.inflate(R.layout.ujet_fragment_single_choice, container, false);
        FancyButton nextButton;
        getTypography();

        // Picker
        picker = root.findViewById(R.id.picker);
        // Callbacks read languageCodes, which showLanguages sets; the same code is kept here for
        // saving state and passed to the presenter for confirming.
        picker.setOnClickItemPickerListener(new Picker.OnClickItemPickerListener() {
            @Override
            public void onItemSelected(int index) {
                selectedLanguage = languageCodes.get(index);
                presenter.setSelectedLanguage(languageCodes.get(index));
            }

            @Override
            public void onItemClicked(int index) {
                selectedLanguage = languageCodes.get(index);
                presenter.setSelectedLanguage(languageCodes.get(index));
            }
        });

        // Title
        TextView titleTextView = root.findViewById(R.id.title_view);
        ViewStyles.applyTextViewTypeface(getTypography(), titleTextView);
        titleTextView.setText(getString(R.string.ujet_language_title));

        // Description
        TextView descriptionTextView = root.findViewById(R.id.description);
        ViewStyles.applyTextViewTypeface(getTypography(), descriptionTextView);
        descriptionTextView.setText(R.string.ujet_language_description);

        // Next button
        nextButton = root.findViewById(R.id.next_button);
        ViewStyles.applyPrimaryButtonStyle(getTypography(), nextButton);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the background save; navigation happens later in closeScreen, once the
                // save finishes.
                presenter.confirmLanguage();
            }
        });

        // This screen contributes no items to the options menu.
        setHasOptionsMenu(false);

        return root;
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the list is rebuilt each time the screen comes back.
        super.onResume();
        // Load data
        presenter.loadLanguages();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The value is a language code despite the key's name; onCreate reads the same key back
        // into selectedLanguage.
        outState.putString("SELECTED_LANGUAGE_INDEX_KEY", selectedLanguage);
        super.onSaveInstanceState(outState);
    }
}
