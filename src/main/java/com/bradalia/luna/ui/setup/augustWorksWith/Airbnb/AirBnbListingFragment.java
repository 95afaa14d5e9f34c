/*
 * Shows the Airbnb listings and the locks and keypads attached to them as a single list, and
 * reloads that list each time the screen resumes. onCreateView binds the views, takes the
 * activity's view model, hooks an adapter to the shared listings list and shows a progress dialog;
 * refreshData then fetches listings, and either onListingsLoaded refills the list or
 * onListingsError reports the failure, both dismissing that dialog. Tapping a header's select
 * button stores that listing in the view model, opens a dialog, and refreshes again when the
 * dialog signals.
 */
package com.bradalia.luna.ui.setup.augustWorksWith.Airbnb;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.R;
import com.bradalia.luna.model.workswith.AirBnbListing;
import com.bradalia.luna.model.workswith.AirBnbListing.AirbnbListingItem;
import com.bradalia.luna.model.workswith.AirbnbListingViewModel;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.libextensions.Lunabar;
import com.bradalia.luna.utils.rx.Rx;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.HttpException;

public class AirBnbListingFragment extends BaseFragment
{
	public final static Logger logger = LoggerFactory.getLogger(AirBnbListingFragment.class);

	//-----------------------------------------
	// 		WIDGETS
	//-----------------------------------------

	@BindView(R.id.listings_recycler_view) public RecyclerView recyclerView;
	/**
	 * Shows the guest message when no listings come back and the host message otherwise.
	 */
	@BindView(R.id.airbnb_message_top) public TextView messageField;
	/**
	 * Anchor for the generic error bar shown by onListingsError.
	 */
	@BindView(R.id.coordinator_layout_airbnb) public CoordinatorLayout coordinatorLayout;

	//-----------------------------------------
	// 		MISC
	//-----------------------------------------

	public List<AirbnbListingItem> listings = new ArrayList<>();
	/**
	 * The adapter holds the same list object as listings, so onListingsLoaded refills it in place
	 * and only has to call notifyDataSetChanged; assigning a new list to listings would leave the
	 * adapter on the old one.
	 */
	public AirBnbAdapter adapter;
	public Unbinder unbinder;
	/**
	 * Taken from the activity rather than this fragment, so the selected listing stored here lives
	 * at activity scope.
	 */
	public AirbnbListingViewModel viewModel;
	/**
	 * Built and shown in onCreateView; dismissed by whichever of onListingsLoaded or
	 * onListingsError runs.
	 */
	public MaterialDialog progressDialog;

	/**
	 * Static accessor used by HeaderViewHolder to reach the view model.
	 */
	public static AirbnbListingViewModel getViewModel(AirBnbListingFragment fragment)
	{
		return fragment.viewModel;
	}

	/**
	 * Each listing's rows are appended in response order, so two listings giving three and two
	 * rows produce five adapter rows.
	 */
	private void onListingsLoaded(List<AirBnbListing> localAirbnbListings) throws Exception
	{
		progressDialog.dismiss();

		// On an empty response the old rows are not cleared; the list is only hidden, and
		// INVISIBLE keeps its layout space.
		if (localAirbnbListings.isEmpty())
		{
			messageField.setText(R.string.airbnb_guest_message);
			recyclerView.setVisibility(View.INVISIBLE);
		}
		else
		{
			// Clearing first matters because refreshData runs on every resume; without it each
			// return to the screen would duplicate the rows.
			listings.clear();

			for (final AirBnbListing listing : localAirbnbListings)
			{
				listings.addAll(listing.getAllListingWithEnabledDevices());
			}

			adapter.notifyDataSetChanged();

			messageField.setText(R.string.airbnb_host_message);
			recyclerView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Positive-button handler for the conflict dialog; the action argument is not used.
	 */
	public static void dismissDialog(MaterialDialog dialog, DialogAction action)
	{
		dialog.dismiss();
	}

	private void onListingsError(Throwable throwable) throws Exception
	{
		logger.error("Error while zipping AirBnb listings and Locks: ", throwable);

		progressDialog.dismiss();

		boolean airbnbIdInUseError = false;

		if (throwable instanceof HttpException)
		{
			final HttpException httpException = (HttpException) throwable;

			// HTTP 409 gets its own non-cancelable dialog that closes only through its button, and
			// the flag keeps the generic bar from showing as well.
			if (httpException.code() == 409)
			{

				airbnbIdInUseError = true;

				new MaterialDialog.Builder(getActivity())
						.title(R.string.airbnb_id_in_use_error_title)
						.content(R.string.airbnb_id_in_use_error_message)
						.positiveText(R.string.airbnb_id_in_use_error_acknowledgment)
						.cancelable(false)
						.onPositive((dialog, action) -> dismissDialog(dialog, action))
						.show();
			}
		}

		// Any other failure, HTTP or not, gets the generic error bar.
		if (!airbnbIdInUseError)
		{
			Lunabar.with(coordinatorLayout).message(R.string.generic_error_message2).show();
		}
	}

	public static AirBnbListingFragment newInstance()
	{
		return new AirBnbListingFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		// attachToRoot is false because the fragment's container adds the returned view itself.
		View view = inflater.inflate(R.layout.fragment_airbnb, container, false);
		// The unbinder is kept so onDestroyView can clear the bound view fields.
		unbinder = ButterKnife.bind(this, view);

		viewModel = ViewModelProviders.of(getActivity()).get(AirbnbListingViewModel.class);

		progressDialog = new MaterialDialog.Builder(getContext())
				.content(R.string.chatting_with_partner_name, getString(R.string.airbnb_name))
				.progress(true, 100)
				.progressIndeterminateStyle(true)
				.build();

		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

		adapter = new AirBnbAdapter(listings);

		recyclerView.setAdapter(adapter);

		// Shown here, before the first request in onResume, and closed by that request's result.
		progressDialog.show();

		return view;
	}

	@Override
	public void onDestroyView()
	{
		// Clears the bound view fields before the base class tears down the view.
		AugustUtils.safeUnbind(unbinder);
		super.onDestroyView();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Reloading on each resume brings in changes made on other screens or in the listing
		// dialog.
		refreshData();
	}

	public void refreshData()
	{
		// Results are moved to the main thread because both callbacks touch views and the dialog;
		// the subscription goes through Rx.autoDispose bound to this fragment.
		AugustAPIClient.getAirBnbListings()
				.observeOn(AndroidSchedulers.mainThread())
				.as(Rx.autoDispose(this))
				.subscribe(
						(listings) -> AirBnbListingFragment.this.onListingsLoaded(listings),
						(throwable) -> AirBnbListingFragment.this.onListingsError(throwable)
				);
	}

	/**
	 * The view type is the row's layout resource id itself, so onCreateViewHolder can inflate
	 * viewType directly and switch on it.
	 */
	public class AirBnbAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
	{
		public final List<AirbnbListingItem> items;

		public AirBnbAdapter(List<AirbnbListingItem> items)
		{
			this.items = items;
		}

		@Override
		public int getItemCount()
		{
			return items.size();
		}

		@Override
		public int getItemViewType(int position)
		{
			// HEADER items get the header layout, KEYPAD items the keypad layout, and every other
			// type the lock layout.
			AirbnbListingItem item = items.get(position);

			switch (item.getType())
			{
				case HEADER:
				{
					return R.layout.cell_airbnb_header;
				}

				case KEYPAD:
				{
					return R.layout.cell_airbnb_keypad_holder;
				}

				default:
				{
					return R.layout.cell_airbnb_lock_holder;
				}
			}
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
		{
			// Reusing getItemViewType keeps each cast in step with the holder onCreateViewHolder
			// built for that same type.
			switch (getItemViewType(position))
			{
				case R.layout.cell_airbnb_header:
				{
					((HeaderViewHolder) holder).bind(items.get(position));
					break;
				}

				case R.layout.cell_airbnb_keypad_holder:
				{
					((KeypadViewHolder) holder).bind(items.get(position));
					break;
				}

				default:
				{
					((LockViewHolder) holder).bind(items.get(position));
				}
			}
		}

		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
		{
			// viewType is a layout id, as returned by getItemViewType.
			View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

			switch (viewType)
			{
				case R.layout.cell_airbnb_header:
				{
					return new HeaderViewHolder(v);
				}

				case R.layout.cell_airbnb_keypad_holder:
				{
					return new KeypadViewHolder(v);
				}

				default:
				{
					return new LockViewHolder(v);
				}
			}
		}

		public class HeaderViewHolder extends RecyclerView.ViewHolder
		{
			@BindView(R.id.airbnb_listing_name) public TextView airbnbListingName;
			@BindView(R.id.airbnb_listing_select_listing) public TextView airbnbSelectListing;

			public HeaderViewHolder(View itemView)
			{
				super(itemView);
				ButterKnife.bind(this, itemView);
			}

			/**
			 * The emitted value is ignored; any signal from the dialog triggers a reload.
			 */
			private void refreshAfterDialog(Boolean ignored) throws Exception
			{
				refreshData();
			}

			/**
			 * The listing is stored in the view model before the dialog is shown, and the dialog's
			 * signal subscription lives until the fragment's ON_DESTROY, with errors passed to the
			 * client's default handler.
			 */
			private void onSelectListing(AirbnbListingItem item, View v)
			{
				getViewModel(AirBnbListingFragment.this).setSelectedListing(item.getListing());

				AirbnbDialogFragment fragment = new AirbnbDialogFragment();

				fragment.getObservableSignal()
						.as(Rx.autoDispose(AirBnbListingFragment.this, Lifecycle.Event.ON_DESTROY))
						.subscribe(this::refreshAfterDialog, AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);

				fragment.show(AirBnbListingFragment.this.getChildFragmentManager(), "AirbnbListing");
			}

			public void bind(AirbnbListingItem item)
			{
				airbnbListingName.setText(item.getTitle());
				// The listener is replaced on every bind, so a recycled holder acts on the item it
				// currently shows.
				airbnbSelectListing.setOnClickListener((v) -> onSelectListing(item, v));
			}
		}

		/**
		 * Fills a keypad row with the item's title and subtitle; no click handling.
		 */
		public class KeypadViewHolder extends RecyclerView.ViewHolder
		{
			@BindView(R.id.airbnb_keypad_name) public TextView keypadName;
			@BindView(R.id.airbnb_keypad_house_name) public TextView houseName;

			public KeypadViewHolder(View itemView)
			{
				super(itemView);
				ButterKnife.bind(this, itemView);
			}

			public void bind(AirbnbListingItem item)
			{
				keypadName.setText(item.getTitle());
				houseName.setText(item.getSubTitle());
			}
		}

		/**
		 * Fills a lock row the same way as a keypad row, from the item's title and subtitle.
		 */
		public class LockViewHolder extends RecyclerView.ViewHolder
		{
			@BindView(R.id.airbnb_lock_name) public TextView lockName;
			@BindView(R.id.airbnb_lock_house_name) public TextView houseName;

			public LockViewHolder(View itemView)
			{
				super(itemView);
				ButterKnife.bind(this, itemView);
			}

			public void bind(AirbnbListingItem item)
			{
				lockName.setText(item.getTitle());
				houseName.setText(item.getSubTitle());
			}
		}
	}
}
