/*
 * Splits region picking into a view and a presenter. The presenter pushes country lists and the
 * chosen region code to the view, and the view forwards taps and search text back to it.
 */
package co.lorbemex.android.app.call.regionCode;

import co.lorbemex.android.clean.presentation.BasePresenter2;
import co.lorbemex.android.clean.presentation.BaseView2;

import java.util.List;

public interface RegionCodeContract {

    interface RegionCodeView extends BaseView2 {
        void showCountries(List<Country2> countries);

        void onRegionSelected(String regionCode);

        void close();
    }

    interface RegionCodePresenter extends BasePresenter2 {
        void onCountrySelected(Country2 country);

        void onSearchChanged(String query);
    }

}
