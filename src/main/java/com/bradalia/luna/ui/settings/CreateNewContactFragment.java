/*
 * Runs a two-step form that turns a phone number plus a first and last name into a User and emits
 * it to subscribers of createdUserSignal. In step one, when the keyboard action fires, the phone
 * entry is parsed with the selected country code, and only a successful parse swaps in the name
 * layout. In step two, focus moves from the first name to the last name, both names are checked,
 * and a User carrying the saved phoneNumber is pushed into userSubject. countryCode and
 * phoneNumber are the state shared by the steps and the country picker.
 */
package com.bradalia.luna.ui.settings;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bradalia.luna.R;
import com.bradalia.luna.model.User;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.libextensions.Lunabar;
import com.bradalia.luna.utils.phone.Country;
import com.bradalia.luna.utils.phone.CountryPicker;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Collects minimal info from the user in order to create a new contact
 */
public class CreateNewContactFragment extends BaseFragment {
    public static final Logger logger = LoggerFactory.getLogger(CreateNewContactFragment.class);

    @BindView(R.id.coordinatorLayout_f)
    public CoordinatorLayout coordinatorLayout;

    // Step 1: Phone number collection
    @BindView(R.id.create_contact_phone_container_country_code_container)
    public RelativeLayout countryCodeButton;
    @BindView(R.id.create_contact_phone_container_phone_entry)
    public EditText phoneEntry;
    @BindView(R.id.create_contact_phone_container_country_code_text)
    public TextView countryCodeText;
    @BindView(R.id.create_contact_collect_phone_layout)
    public RelativeLayout collectPhoneNumberLayout;

    // Step 2: User name collection

    @BindView(R.id.create_contact_collect_user_layout)
    public RelativeLayout collectUserNameLayout;

    @BindView(R.id.create_contact_user_first_name)
    public EditText firstNameField;
    @BindView(R.id.create_contact_user_last_name)
    public EditText lastNameField;

    /**
     * Read when the phone number is parsed and replaced only by onCountrySelected.
     */
    public String countryCode = "CN";
    /**
     * Null before any parse and after a failed one; otherwise the formatted number attached to the
     * emitted User.
     */
    public String phoneNumber;

    // Signal that is sent when the form is complete and a user is ready to be created.
    public PublishSubject<User> userSubject = PublishSubject.create();

    /**
     * hide() lets subscribers receive users but not push their own. A PublishSubject keeps no
     * history, so only subscribers present when a user is emitted receive it.
     */
    public Observable<User> createdUserSignal() {
        return userSubject.hide();
    }

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView, after which the
     * bound view fields are null.
     */
    public Unbinder unbinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_create_contact, container, false);
        unbinder = ButterKnife.bind(this, view);

        // The listeners below capture this weak reference and read it again whenever they need a
        // Context.
        WeakReference<FragmentActivity> activity = new WeakReference<>(getActivity());

        // Applies the China phone filter at the start on the China branch; any later country
        // choice replaces or clears the filters in onCountrySelected.
        if (AugustUtils.isChinaFlavorBranch()) {
            phoneEntry.setFilters(AugustUtils.getChinaPhoneInputFilter());
        }
        phoneEntry.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Custom IME action with id KEYCODE_ENTER, handled by the editor action listeners below
        phoneEntry.setImeActionLabel(getString(R.string.ujet_common_next), KeyEvent.KEYCODE_ENTER);
        phoneEntry.setOnEditorActionListener((v,
                                              actionId,
                                              event) -> handlePhoneEditorAction(v, actionId, event));

        countryCodeButton.setOnClickListener(v -> showCountryPicker(activity, v));

        firstNameField.setOnEditorActionListener((v,
                                                  actionId,
                                                  event) -> onFirstNameEditorAction(v, actionId, event));

        lastNameField.setOnEditorActionListener((v,
                                                 actionId,
                                                 event) -> onLastNameEditorAction(activity, v, actionId, event));
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unbinding nulls the view fields, which is why the name handlers check for null first.
        AugustUtils.safeUnbind(unbinder);
        super.onDestroyView();
    }

    /**
     * Moves focus to the last name on next, done or the custom enter action id, and returns false
     * for any other action so the system handles it.
     */
    private boolean onFirstNameEditorAction(TextView v,
                                         int actionId,
                                         KeyEvent event) {
        if (firstNameField == null || lastNameField == null) {
            return false;
        }

        if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == KeyEvent.KEYCODE_ENTER) {
            lastNameField.requestFocus();
            return true;
        }
        return false;
    }

    /**
     * Returns true both when a check fails and when a user is emitted, and false for unrelated
     * actions or once the views are unbound.
     */
    private boolean onLastNameEditorAction(WeakReference<FragmentActivity> activity,
                                           TextView v,
                                           int actionId,
                                           KeyEvent event) {
        if (firstNameField == null || lastNameField == null) {
            return false;
        }

        if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == KeyEvent.KEYCODE_ENTER) {
            String firstNameText = firstNameField.getText().toString();
            String lastNameText = lastNameField.getText().toString();
            // Rejects when either field is empty; for example "Ann" with an empty last name shows
            // error_guest_name_empty.
            if (TextUtils.isEmpty(firstNameText) || TextUtils.isEmpty(lastNameText)) {
                Lunabar.with(coordinatorLayout).message(R.string.error_guest_name_empty).show();
                return true;
            }
            // Reached only when both fields are non-empty, and rejects only when both trim to
            // empty, e.g. "  " and " ". Names that pass are kept untrimmed.
            if (TextUtils.isEmpty(firstNameText.trim()) && TextUtils.isEmpty(lastNameText.trim())) {
                Lunabar.with(coordinatorLayout).message(R.string.error_firstname_lastname).show();
                return true;
            }
            User user = new User(firstNameText, lastNameText);
            user.setPhoneNumber(phoneNumber);

            lastNameField.clearFocus();
            InputMethodManager imm = (InputMethodManager) activity.get()
                                                                  .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(lastNameField.getWindowToken(), 0);
            // Emits to current subscribers on the calling thread. Nothing resets the form, so
            // another action emits a further User with the same phone number.
            this.userSubject.onNext(user);

            return true;
        }
        return false;
    }


    /**
     * Parses the entered number with countryCode on next, done or enter, and advances to the name
     * step only on success. Every handled action returns true and any other returns false.
     */
    private boolean handlePhoneEditorAction(TextView exampleView, int actionId, KeyEvent event) {

        if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == KeyEvent.KEYCODE_ENTER) {
            // Resetting first makes a failed parse leave phoneNumber null instead of an earlier
            // valid number, so the name step is not shown for stale data.
            phoneNumber = null;
            try {
                phoneNumber = AugustUtils.formatPhoneNumberToAugust(phoneEntry.getText()
                                                                              .toString(), countryCode);
            } catch (Exception e) {
                logger.error("Invalid phone number", e);
                Lunabar.with(coordinatorLayout).message(R.string.enter_valid_phone).show();
            }

            if (phoneNumber != null) {
                showUserNameStep();
            }
            return true;
        }
        return false;
    }

    /**
     * Swaps the phone layout for the name layout and focuses the first name; no code in this class
     * returns to the phone step.
     */
    public final void showUserNameStep() {
        collectPhoneNumberLayout.setVisibility(View.GONE);
        collectUserNameLayout.setVisibility(View.VISIBLE);

        firstNameField.requestFocus();
    }

    /**
     * Builds a new picker on each tap, with all countries sorted by name, an adapter and a search
     * listener that both get the activity context; a selection goes to onCountrySelected.
     */
    private void showCountryPicker(WeakReference<FragmentActivity> activity, View view) {
        final CountryPicker picker = CountryPicker.newInstance(getString(R.string.select_country));

        // Sorting a new list leaves the list returned by getAllCountries untouched.
        List<Country> countriesList = new ArrayList<>();
        countriesList.addAll(CountryPicker.getAllCountries(activity.get()));
        Collections.sort(countriesList, CreateNewContactFragment::compareCountriesByName);

        CountryPicker.MyCountryListAdapter adapter = new CountryPicker.MyCountryListAdapter(activity.get(), countriesList);
        picker.setCountryListAdapter(adapter);
        CountryPicker.SearchListener searchListener = new CountryPicker.SearchListener();
        searchListener.context = activity.get();
        picker.setCountrySearchListener(searchListener);

        picker.setRowLayout(R.layout.country_code_row);
        picker.setListener(country -> onCountrySelected(picker, country));
        picker.show(getActivity().getSupportFragmentManager(), "COUNTRY PICKER");
    }

    /**
     * Stores the chosen code and shows the prefix from getPrefixCodeForCountryCode. A code equal
     * to the country_code_china string gets the China filter, and any other gets an empty filter
     * array, which removes earlier filters. The picker is dismissed last.
     */
    private void onCountrySelected(CountryPicker picker, Country country) {
        logger.debug("User selected country:" + country.getName());

        countryCode = country.getCode();
        countryCodeText.setText(AugustUtils.getPrefixCodeForCountryCode(countryCode));
        if (getString(R.string.country_code_china)
                .equals(countryCode)) {
            phoneEntry.setFilters(AugustUtils.getChinaPhoneInputFilter());
        }
        else {
            phoneEntry.setFilters(new InputFilter[0]);
        }

        picker.dismiss();
    }

    /**
     * Orders by name with String.compareTo, which compares char values case-sensitively, so
     * "Zambia" sorts before "albania".
     */
    public static int compareCountriesByName(Country country1, Country country2) {
        return country1.getName()
                       .compareTo(country2.getName());
    }
}
