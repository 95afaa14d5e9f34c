/*
 * Shows a searchable list of countries in a dialog and passes the tapped one to a listener.
 * newInstance stores only the title in the arguments. The caller sets the adapter, the row layout,
 * the search listener and the selection listener with setters before showing the picker.
 * onCreateView then connects them: the adapter gets the row layout, row taps go to the listener,
 * and text changes in the search field reach the adapter's filter through the SearchListener.
 */
package com.bradalia.luna.utils.phone;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bradalia.luna.R;
import com.bradalia.luna.databinding.CountryPickerBinding;
import com.bradalia.luna.utils.AugustUtils;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * A dialog listing the countries of the phone-number fields with a search field above the list;
 * choosing a row hands its country to the listener.
 */
public class CountryPicker extends DialogFragment {

    /**
     * Key of the title in the arguments bundle; onCreateView reads it back for the dialog's title.
     */
    private static final String TITLE = "title";

    public interface CountryPickerListener {
        void onSelectCountry(Country country);
    }

    private MyCountryListAdapter countryListAdapter;
    private SearchListener countrySearchListener;
    private CountryPickerListener listener;
    /**
     * Copied into the adapter only in onCreateView, so changing it after the view exists does not
     * reach rows already shown.
     */
    @LayoutRes
    private int rowLayout = R.layout.country_code_row;

    /**
     * The title goes into the arguments rather than a field because arguments survive re-creation
     * of the fragment and fields do not.
     */
    public static CountryPicker newInstance(String title) {
        CountryPicker picker = new CountryPicker();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        picker.setArguments(args);
        return picker;
    }

    /** Every region that has a calling code, named in the user's language. */
    public static Collection<Country> getAllCountries(Context context) {
        // The order follows the library's supported-region set, and no sorting is done. Each name
        // comes from a country-only Locale, so region "DE" in an English configuration becomes
        // "Germany".
        Locale locale = context.getResources().getConfiguration().locale;
        List<Country> countries = new ArrayList<>();
        for (String region : PhoneNumberUtil.getInstance().getSupportedRegions()) {
            countries.add(new Country(region, new Locale("", region).getDisplayCountry(locale)));
        }
        return countries;
    }

    public MyCountryListAdapter getCountryListAdapter() {
        return countryListAdapter;
    }

    public void setCountryListAdapter(MyCountryListAdapter adapter) {
        countryListAdapter = adapter;
    }

    public void setCountrySearchListener(SearchListener searchListener) {
        countrySearchListener = searchListener;
    }

    public void setListener(CountryPickerListener listener) {
        this.listener = listener;
    }

    public int getRowLayout() {
        return rowLayout;
    }

    public void setRowLayout(@LayoutRes int rowLayout) {
        this.rowLayout = rowLayout;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        CountryPickerBinding binding = CountryPickerBinding.inflate(inflater, container, false);
        // getDialog is null when the fragment is added as a plain view instead of shown as a
        // dialog, so the title is set only when there is a dialog.
        if (getDialog() != null && getArguments() != null) {
            getDialog().setTitle(getArguments().getString(TITLE));
        }
        if (countryListAdapter == null) {
            // Re-created by the system (a turned screen, a restored process): the caller's adapter
            // and listener are gone, so the picker closes; a tap opens a new one.
            dismiss();
            return binding.getRoot();
        }
        // Set before setAdapter so the first rows the list asks for are inflated with the picker's
        // layout.
        countryListAdapter.rowLayout = rowLayout;
        binding.countryPickerListview.setAdapter(countryListAdapter);
        // The position indexes the filtered list, so getItem returns the country on the tapped
        // row, not the one at that index of the full list.
        binding.countryPickerListview.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onSelectCountry(countryListAdapter.getItem(position));
            }
        });
        if (countrySearchListener != null) {
            // Until this assignment the watcher's adapter is null and typed text filters nothing.
            countrySearchListener.adapter = countryListAdapter;
            binding.countryPickerSearch.addTextChangedListener(countrySearchListener);
        }
        return binding.getRoot();
    }

    /**
     * The rows of the picker: the calling code beside the country's name. It shows the countries
     * whose name or code starts with the search text.
     */
    public static class MyCountryListAdapter extends BaseAdapter {

        private final Context context;
        /**
         * allCountries stays fixed after construction, while shown is rebuilt by each filter call.
         * Both copy the caller's list, so later changes to that list do not reach the adapter.
         */
        private final List<Country> allCountries;
        private final List<Country> shown;
        @LayoutRes
        int rowLayout = R.layout.country_code_row;

        public MyCountryListAdapter(Context context, List<Country> countries) {
            this.context = context;
            this.allCountries = new ArrayList<>(countries);
            this.shown = new ArrayList<>(countries);
        }

        /**
         * Matches by prefix on the name or the code. An empty or blank query matches every
         * country, because every string starts with "". For example, "de" keeps "Denmark" by name
         * and Germany by its code "DE".
         */
        void filter(String query, Locale locale) {
            String search = query.trim().toLowerCase(locale);
            shown.clear();
            for (Country country : allCountries) {
                if (country.getName().toLowerCase(locale).startsWith(search)
                        || country.getCode().toLowerCase(locale).startsWith(search)) {
                    shown.add(country);
                }
            }
            // Without this the list keeps its old count and rows after the filter changes.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return shown.size();
        }

        @Override
        public Country getItem(int position) {
            return shown.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position in the filtered list, so it changes whenever the filter
            // changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows can be reused because every row uses the same layout and so has the
            // same view ids.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(context).inflate(rowLayout, parent, false);
            // The code column shows the calling prefix that AugustUtils derives from the region
            // code, not the region code itself.
            Country country = getItem(position);
            ((TextView) row.findViewById(R.id.country_code)).setText(AugustUtils.getPrefixCodeForCountryCode(country.getCode()));
            ((TextView) row.findViewById(R.id.row_title)).setText(country.getName());
            return row;
        }
    }

    /** Filters the picker's list as the search text changes, in the language of {@link #context}. */
    public static class SearchListener implements TextWatcher {

        /**
         * Used only to choose the lowercase locale; when null, the default locale is used.
         */
        public Context context;
        MyCountryListAdapter adapter;

        /**
         * Only the final text matters, so the before and during callbacks do nothing.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (adapter != null) {
                Locale locale = context != null ? context.getResources().getConfiguration().locale : Locale.getDefault();
                adapter.filter(s.toString(), locale);
            }
        }
    }
}
