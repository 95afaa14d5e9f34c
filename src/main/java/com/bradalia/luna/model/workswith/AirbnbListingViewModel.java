/*
 * Keeps the listing the user picked in a MutableLiveData so observers see changes;
 * setSelectedListing uses setValue, which must be called on the main thread.
 */
package com.bradalia.luna.model.workswith;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class AirbnbListingViewModel extends ViewModel {

  private final MutableLiveData<AirBnbListing> selectedListing = new MutableLiveData<AirBnbListing>();

  public MutableLiveData<AirBnbListing> getSelectedListing() {
    return selectedListing;
  }

  public void setSelectedListing(AirBnbListing airBnbListing) {
    selectedListing.setValue(airBnbListing);
  }
}
