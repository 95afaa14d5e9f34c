/*
 * Connects the two text views of a header row to the header holder's fields and later clears them
 * again. The constructor looks each view up by id in the row and stores the holder, and unbind
 * nulls both the holder reference and its fields, so each binding can be unbound once.
 */
package com.bradalia.luna.ui.setup.augustWorksWith.Airbnb;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class AirBnbListingFragment$AirBnbAdapter$HeaderViewHolder_ViewBinding implements Unbinder
{
	public AirBnbListingFragment.AirBnbAdapter.HeaderViewHolder target;

	@UiThread
	public AirBnbListingFragment$AirBnbAdapter$HeaderViewHolder_ViewBinding(AirBnbListingFragment.AirBnbAdapter.HeaderViewHolder target,
			View source)
	{
		this.target = target;

		// The quoted field description goes into the exception thrown when the id is missing from
		// the row or the view is not a TextView.
		target.airbnbListingName = Utils.findRequiredViewAsType(source, R.id.airbnb_listing_name, "field 'airbnbListingName'", TextView.class);
		target.airbnbSelectListing = Utils.findRequiredViewAsType(source, R.id.airbnb_listing_select_listing, "field 'airbnbSelectListing'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind()
	{
		AirBnbListingFragment.AirBnbAdapter.HeaderViewHolder target = this.target;
		// A second unbind finds target already null and fails loudly instead of silently doing
		// nothing.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.airbnbListingName = null;
		target.airbnbSelectListing = null;
	}
}
