/*
 * Shows a bottom-anchored dialog listing languages in a picker with a next button, and lets
 * LanguagePresenter load and save the choice. onCreate restores any pending choice from the saved
 * bundle and builds the presenter with this fragment as its view. onCreateDialog builds the dialog
 * and wires the picker and button, and onResume asks the presenter to load data, which arrives
 * later through showLanguages. Picker callbacks index into languageCodes, which only showLanguages
 * fills. Confirming makes the presenter save the code and then call onLanguageSelected and
 * closeScreen.
 */
package co.lorbemex.android.clean.presentation.language;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import co.lorbemex.android.R;
import co.lorbemex.android.app.base.BaseDialogFragment2;
import co.lorbemex.android.app.base.DialogBuilder2;
import co.lorbemex.android.clean.presentation.BaseActivity2;
import co.lorbemex.android.common.util.LocaleUtils2;
import co.lorbemex.android.common.util.UiUtils;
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

public class LanguageDialogFragment extends BaseDialogFragment2 implements InAppIvrCallContract.InAppIvrCallView {

    private InAppIvrCallContract.InAppIvrCallPresenter presenter;

    private Picker picker;

    private List<String> languageCodes;
    private List<String> languageNames;

    /**
     * Code-to-display-name lookup, built once by loadLanguageNames from two parallel string arrays
     * and reused on later refreshes.
     */
    private HashMap<String, String> codeToNameMap;

    // The selected language may change before it is confirmed
    private String selectedLanguage;

    @Keep
    public LanguageDialogFragment() {
    }

    public static LanguageDialogFragment newInstance() {
        return new LanguageDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restore the current selection
        selectedLanguage = savedInstanceState != null ? savedInstanceState.getString(
                "SELECTED_LANGUAGE_INDEX_KEY", null) : null;

        // The restored pending code is passed in so that, after recreation, the presenter prefers
        // it over the stored language when it refreshes the view.
        presenter = new LanguagePresenter(getStorage(),
                ComponentProvider.getUseCaseExecutor(),
                ComponentProvider.createLanguagesUseCase(getLifecycleActivity()),
                ComponentProvider.createTextUseCase(getLifecycleActivity()),
                ComponentProvider.createSaveUserId(getLifecycleActivity()),
                this, selectedLanguage);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DialogBuilder2 builder = createBuilder();
        builder.layoutResId = R.layout.ujet_dialog_single_choice;
        DialogBuilder2 titledBuilder = builder.setTitle(R.string.ujet_language_selection_title);
        titledBuilder.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 366 dp is converted to pixels and capped by getMaxHeight, so the dialog never grows past
        // the available height on small screens.
        titledBuilder.height =
                (int) Math.min(getMaxHeight(), UiUtils.dpToPx(getLifecycleActivity(), 366f));
        titledBuilder.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        Dialog dialog = titledBuilder.setHeaderHidden(true).build();

        // Picker
        picker = dialog.findViewById(R.id.picker);
        // Both a scroll selection and a tap record the same code; index is a position in the
        // sorted languageCodes list built by showLanguages.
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

        // Next button
        FancyButton nextButton = dialog.findViewById(R.id.next_button);
        applyButtonStyle(nextButton);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving runs in the background; the dialog is dismissed later by the presenter
                // through closeScreen, not here.
                presenter.confirmLanguage();
            }
        });

        return dialog;
    }

    @Override
    public void onResume() {
        // Data is reloaded on each resume, so showLanguages can run several times; it rebuilds
        // both lists from scratch each time.
        super.onResume();
        // Load data
        presenter.loadLanguages();
    }

    /**
     * Pairs codes[i] with names[i]; the names array needs at least as many entries as the codes
     * array, and a duplicate code keeps the last name read.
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
        // The message is whatever the presenter passes, which is the confirmed code; it is shown
        // only when the host is a BaseActivity2 and dropped otherwise.
        FragmentActivity activity = getLifecycleActivity();
        if (activity == null) {
            return;
        }
        if (activity instanceof BaseActivity2) {
            ((BaseActivity2) activity).showMessage(message);
        }
    }

    /**
     * selectedIndex holds a language code, not a position; its position in the sorted list is
     * looked up near the end.
     */
    @Override
    public void showLanguages(List<String> codes, String selectedIndex) {
        this.languageNames = new ArrayList<>();
        this.languageCodes = new ArrayList<>();
        // Copies the codes so the reordering below does not change the presenter's list.
        this.languageCodes.addAll(codes);

        loadLanguageNames();

        // Find the locale for the current device
        String localeLangCode = null;
        for (String languageCode : languageCodes) {
            // Requires an exact match with the device's bare language code from
            // Locale.getDefault().
            if (languageCode.equals(Locale.getDefault().getLanguage())) {
                localeLangCode = languageCode;
                break;
            }
        }

        // If the locale language is available, take it out before sorting
        if (localeLangCode != null) {
            languageCodes.remove(localeLangCode);
        }

        // Collation follows the app's current locale, so names with accents or non-Latin letters
        // sort by that locale's rules rather than by raw character values.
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
            // Example: codes fr, en, de on a device whose language is en; en is taken out, fr and
            // de are sorted by their names, then en is put back at index 0.
            languageCodes.add(0, localeLangCode);
        }

        // Map codes to names
        for (String code : languageCodes) {
            languageNames.add(codeToNameMap.get(code));
        }

        // Show data on the view
        int selectedItem = languageCodes.indexOf(selectedIndex);
        // indexOf returns -1 when the code is null or not listed, and the first entry is then
        // preselected, which is the device language whenever it was found.
        PickerSettings.Builder settingsBuilder = new PickerSettings.Builder().setItems(languageNames,
                selectedItem != -1 ? selectedItem : 0);
        settingsBuilder.textColor = getTypography().resolveColor(R.color.ujet_white);
        picker.setSettings(settingsBuilder.build());
        ViewStyles.applyPickerStyle(getTypography(), picker);
    }

    /**
     * isAdded turns false once the fragment is detached, so the presenter's late callbacks skip
     * the UI.
     */
    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void closeScreen() {
        this.dismiss();
    }
}
