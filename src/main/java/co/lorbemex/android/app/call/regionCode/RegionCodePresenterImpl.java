/*
 * Builds the list of dialling regions that libphonenumber supports, named in the user's preferred
 * language, and feeds it to the view filtered by search text. The constructor loads everything at
 * once. A search that arrives before start is only stored, and start replays it or shows the full
 * list. The list shown for an empty query puts the device's own country and a divider ahead of the
 * sorted list.
 */
package co.lorbemex.android.app.call.regionCode;

import androidx.annotation.NonNull;

import co.lorbemex.android.data.ContextState;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class RegionCodePresenterImpl implements RegionCodeContract.RegionCodePresenter {
    private final RegionCodeContract.RegionCodeView view;
    private final ContextState repository;
    private List<Country2> countries;
    private List<Country2> allCountries;
    private String query;
    private boolean started;

    public RegionCodePresenterImpl(@NonNull final ContextState repository, @NonNull final RegionCodeContract.RegionCodeView view) {
        this.repository = repository;
        this.view = view;
        loadCountries();
    }

    @NonNull
    public PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();

    private void loadCountries() {
        final String defaultRegion = Locale.getDefault().getCountry();

        final String displayingLanguage = repository.repository.getUserPreferredLanguage();
        final CountryFactory factory = new CountryFactory(displayingLanguage);

        Country2 defaultCountry = null;
        final List<Country2> countries = new ArrayList<>();
        // The default country is a separate instance, so it appears twice in the header list: at
        // the top and again in its sorted place.
        for (final String r : phoneNumberUtil.getSupportedRegions()) {
            countries.add(factory.createCountry(r));
            if (r.equals(defaultRegion)) {
                defaultCountry = factory.createCountry(r);
            }
        }

        // On API 21 and up, display names start with the indicator pair, so the order follows the
        // region code letters. Below API 21 it follows the localized name.
        Collections.sort(countries, new Comparator<Country2>() {
            @Override
            public int compare(final Country2 a, final Country2 b) {
                return a.getDisplayName().compareTo(b.getDisplayName());
            }
        });
        // Copied before the header is added, so allCountries holds no null and no duplicate, and
        // it is the list that searches scan.
        allCountries = new ArrayList<>(countries);
        if (defaultCountry != null) {
            countries.add(0, defaultCountry);
            // A null entry is shown as a divider by the adapter
            countries.add(1, null);
        }

        this.countries = countries;
    }

    @Override
    public final void start() {
        started = true;
        if (query != null) {
            onSearchChanged(query);
            return;
        }
        // Without a stored query the list without a header is shown. The version with the device's
        // country appears only once the search is cleared to empty.
        view.showCountries(allCountries);
    }

    @Override
    public final void onCountrySelected(final Country2 country) {
        view.onRegionSelected(country.regionCode);
        view.close();
    }

    @Override
    public final void onSearchChanged(final String query) {
        this.query = query;
        if (!started) {
            return;
        }
        if (query == null || query.length() == 0) {
            view.showCountries(countries);
            return;
        }

        // Case and whitespace are ignored on both sides. With English names, "New Z" becomes
        // "newz" and matches "New Zealand". Only names are searched, not calling codes.
        final String search = query.toLowerCase()
                .replaceAll("\\s", "");

        final List<Country2> filtered = new ArrayList<>();
        for (final Country2 country : allCountries) {
            if (country == null) {
                continue;
            }

            // Computed once per country and kept on the object for later searches.
            if (country.normalizedName == null) {
                country.normalizedName = country.name.toLowerCase();
                country.normalizedName = country.normalizedName.replaceAll("\\s", "");
            }

            if (country.normalizedName.contains(search)) {
                filtered.add(country);
            }
        }
        view.showCountries(filtered);


    }

    public final class CountryFactory {
        private String language;
        private Locale locale;

        public CountryFactory(final String language) {
            this.language = language;
            this.locale = new Locale(language, "");
        }

        public final Country2 createCountry(final String region) {
            // For "GB" libphonenumber gives 44, which Country2 stores as "+44". The name is the
            // region shown in the preferred language.
            final String countryCode = String.valueOf(phoneNumberUtil.getCountryCodeForRegion(region));
            final Locale countryLocale = new Locale(language, region);
            final String name = countryLocale.getDisplayCountry(locale);
            return new Country2(countryCode, region, name);
        }
    }
}
