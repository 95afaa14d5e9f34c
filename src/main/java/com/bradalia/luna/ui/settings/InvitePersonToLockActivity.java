/*
 * Runs a multi-page flow that invites a contact to devices in one house: the user picks a contact,
 * sets per-device access levels and schedules, then sends. On creation it loads the house and adds
 * the contact picker. It then zips three sources into the device list and the seeded level and
 * rule maps: the signed-in user's owned locks, the house's doorbells and the first picked contact.
 * Child fragments publish page changes and edited maps through Rx signals. pageStack mirrors the
 * fragment back stack so back navigation can restore each page's title, button icon and listener.
 * Sending turns each device's level and rule into a server call, runs the calls together, then
 * syncs the house and closes.
 */
package com.bradalia.luna.ui.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.constants.UserAccessLevel;
import com.bradalia.luna.database.DatabaseSyncService;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.AugDevice;
import com.bradalia.luna.model.Doorbell;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.repository.DoorbellRepository;
import com.bradalia.luna.model.schedule.Rule;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.ui.main.keychain.KeychainActivity;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.accessManagement.AccessManagementHelper;
import com.bradalia.luna.utils.libextensions.Lunabar;
import com.bradalia.luna.utils.rx.Rx;
import com.bradalia.luna.viewmodel.ManageEntryCodeViewModel;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.HttpException;

public class InvitePersonToLockActivity extends BaseActivity {

	public static final Logger			       LOG	           = LoggerFactory.getLogger(InvitePersonToLockActivity.class);
	/**
	 * Page keys in the order they were shown; the bottom entry is selectContact, pushed in
	 * onCreate, and onBackPressed never pops below it.
	 */
	public Stack<String> 		   pageStack	           = new Stack<String>();
	public House                    house               = null;
	/**
	 * Filled by buildDeviceLists; both maps below are keyed by these same device objects, and the
	 * send loop walks this list in order.
	 */
	public List<AugDevice> devices;
	public Map<String, Doorbell>    pairedDoorbellMap;
	public User                     invitee;
	/**
	 * Page keys; these match the literals used by the page switches and pushes below, so a renamed
	 * key must change both.
	 */
	public final String               SELECT_CONTACT               = "selectContact";
	public final String               ACCESS_CONTROL               = "accessControl";
	public final String               ACCESS_LEVEL               = "accessLevel";
	public final String               ACCESS_SCHEDULE               = "accessSchedule";
	public final String               MOBILE_NUMBER               = "mobileNumber";
	/**
	 * Chosen level per device; null until the first contact is seeded, then replaced wholesale by
	 * seedAccessMaps or by the map the access-control page emits.
	 */
	public Map<AugDevice, AccessLevelFragment.AccessLevel> accessLevels;
	/**
	 * Schedule per lock; a null value means no rule, which the send step turns into a plain owner
	 * or guest add. Doorbells get no entry.
	 */
	public Map<AugDevice, Rule> accessRules;
	/**
	 * Built once by getSendInviteListener and reused, so the same instance can be detached and
	 * reattached while a send is in flight.
	 */
	public                             View.OnClickListener      sendInviteListener;
	/**
	 * Scoped to this activity; given the house in onCreate, and its lock rule is cleared whenever
	 * a later contact is picked.
	 */
	public ManageEntryCodeViewModel entryCodeViewModel;
	@Inject
	public DoorbellRepository      doorbellRepository;
	@BindView(R.id.coordinatorLayout_a) public CoordinatorLayout coordinatorLayout;
	@BindView(R.id.invite_person_action_bar_button) public ImageButton backButton;
	@BindView(R.id.invite_person_action_bar_title) public TextView actionBarTitle;
	@BindView(R.id.invite_person_action_bar_right_button) public ImageButton actionBarButton;

	/**
	 * Icon for a page's right button: send on the access-control page, a check on the level and
	 * schedule pages, and null (no icon) for any other page such as selectContact.
	 */
	public final Drawable actionBarDrawableForPage(final String page) {
		Drawable doneDrawable = null;

		switch (page) {
			case "accessControl":
				doneDrawable = this.getResources().getDrawable(R.drawable.ic_send_black_24dp);
				break;
			case "accessLevel":
			case "accessSchedule":
				doneDrawable = this.getResources().getDrawable(R.drawable.ic_done_black_18dp);
		}

		return doneDrawable;
	}

	/**
	 * Only the access-control page gets a listener back when restored by back navigation; other
	 * pages return null, which leaves the button with no click action.
	 */
	public final View.OnClickListener actionBarListenerForPage(final String page) {
		View.OnClickListener listener = null;

		if (page.equals("accessControl")) {
			listener = getSendInviteListener();
		}

		return listener;
	}

	/**
	 * Unknown keys fall back to a fixed capitalized string; each known key maps to its own title
	 * resource.
	 */
	public final String actionBarTitleForPage(final String page) {
		String title = AugustUtils.capitalizeString("acmebrand");

		switch (page) {
			case "mobileNumber":
				title = this.getString(R.string.mobile_number_title);
				break;
			case "selectContact":
				title = this.getString(R.string.invite_options_title);
				break;
			case "accessControl":
				title = this.getString(R.string.invite_settings_title);
				break;
			case "accessLevel":
				title = this.getString(R.string.access_level);
				break;
			case "accessSchedule":
				title = this.getString(R.string.access_schedule_title);
		}

		return title;
	}

	/**
	 * Cancels the dialog and closes the whole activity, abandoning the invite.
	 */
	private void onAlreadyHasAccessDismissed(DialogInterface dialogInterface, int which) {
		dialogInterface.cancel();
		this.finish();
	}

	private void onCannotAddYourselfDismissed(DialogInterface dialogInterface, int which) {
		dialogInterface.cancel();
		this.finish();
	}

	/**
	 * Shows the number-entry page reported by the contact picker. The right button is cleared
	 * because that page has no action, and the back-stack entry lets back return to the picker.
	 */
	private void showMobileNumberFragment(Fragment fragment) throws Exception {
		FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.invite_person_fragment_layout, fragment);
		transaction.addToBackStack(null);
		transaction.commit();

		this.pageStack.push("mobileNumber");

		this.actionBarButton.setOnClickListener(null);
		this.actionBarButton.setImageDrawable(null);
		this.actionBarTitle.setText(this.actionBarTitleForPage("mobileNumber"));
	}

	/**
	 * Moves to the access-control page for the chosen contact, or ends the flow when there are no
	 * devices. Called for the first contact through the zip in onCreate and for later ones through
	 * prepareAccessMaps.
	 */
	@SuppressWarnings("unchecked")
	private void onContactSelected(User contact) throws Exception {
		this.invitee = contact;
		LOG.debug("User:{}:{} Locks:{}", contact.fullName(), this.invitee.getPhoneNumber(), this.devices);
		// devices comes from buildDeviceLists; an empty list leaves nothing to invite to.
		if (this.devices.size() > 0) {
			AccessControlFragment fragment = AccessControlFragment.newInstance(this.invitee, house.getHouseID(), true);
			FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.invite_person_fragment_layout, fragment);
			transaction.addToBackStack(null);
			transaction.commit();

			this.pageStack.push("accessControl");

			this.actionBarTitle.setText(this.actionBarTitleForPage("accessControl"));
			final Drawable sendDrawable = this.getResources().getDrawable(R.drawable.ic_send_black_24dp);
			this.actionBarButton.setImageDrawable(sendDrawable);
			// Send is wired at once so the user can invite with the seeded levels without visiting
			// the sub-pages.
			this.actionBarButton.setOnClickListener(this.getSendInviteListener());

			// Each subscription is tied to this activity's lifecycle by autoDispose; the
			// fragment's signals push sub-pages and hand the edited level and rule maps back here.
			fragment.displayFragmentSignal()
					.as(Rx.autoDispose(this))
					.subscribe(frag -> this.displayAccessFragment(frag), Throwable::printStackTrace);

			fragment.accessLevelTypeSignal()
					.as(Rx.autoDispose(this))
					.subscribe(levels -> this.onAccessLevelsSelected(levels), AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);

			fragment.accessRuleSignal()
					.as(Rx.autoDispose(this))
					.subscribe(rules -> this.onAccessRulesSelected(rules), AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);
		} else {
			// runOnUiThread posts the work to the main thread if this runs on another thread;
			// showNoDevicesMessage then finishes the activity.
			this.runOnUiThread(() -> this.showNoDevicesMessage());
		}
	}

	// Seeds the access level and rule maps from the invitee's current access, then listens for the next contact
	@SuppressWarnings("unchecked")
	private void prepareAccessMaps(SelectContactFragment contactFragment, Consumer<User> contactConsumer, User contact) throws Exception {
		// Runs from the zip's doOnNext, which sits before observeOn, so the maps for the first
		// contact are filled before onContactSelected runs on the main thread.
		seedAccessMaps();

		// Contacts picked after the first re-seed these maps for the new invitee, and clear the
		// schedule chosen for the previous one, before reaching contactConsumer.
		contactFragment.selectedContact()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(user -> {
					this.invitee = user;
					seedAccessMaps();
					entryCodeViewModel.setLockRule(null);
					contactConsumer.accept(user);
				}, Throwable::printStackTrace);
	}

	/**
	 * Rebuilds both maps from the invitee's current access so the pages open with it preselected.
	 * For locks, owner, guest and PIN-only are checked in that order; a lock with no access
	 * defaults to GUEST, and the first of the invitee's rules, if any, becomes the schedule. A
	 * doorbell is OWNER if the invitee already owns or was invited to it, else NONE, with no rule
	 * entry. Example: a new contact and one lock plus one doorbell give levels {lock: GUEST,
	 * doorbell: NONE} and rules {lock: null}.
	 */
	private void seedAccessMaps() throws Exception {
		// New maps each time, so entries for a previous contact never survive.
		this.accessRules = new HashMap<>(devices.size());
		this.accessLevels = new HashMap<>(devices.size());
		int length = devices.size();

		for (int index = 0; index < length; index++) {
			AugDevice device = this.devices.get(index);

			if (device.isLock()) {
				final Lock lock = device.getAsLock();
				if (this.invitee.isOwnerForLock(lock)) {
					this.accessLevels.put(device, AccessLevelFragment.AccessLevel.OWNER);
				} else if (this.invitee.isGuestForLock(lock)) {
					this.accessLevels.put(device, AccessLevelFragment.AccessLevel.GUEST);
				} else if (this.invitee.isPinOnlyForLock(lock)) {
					this.accessLevels.put(device, AccessLevelFragment.AccessLevel.PIN_ONLY);
				} else {
					this.accessLevels.put(device, AccessLevelFragment.AccessLevel.GUEST);
				}

				final List<Rule> rulesForUser = lock.getRulesForUser(this.invitee);
				Rule rule = null;

				if (!rulesForUser.isEmpty()) {
					rule = rulesForUser.get(0);
				}

				this.accessRules.put(device, rule);
			} else if (device.getAsDoorbell().isOwnerOrInvited(this.invitee)) {
				this.accessLevels.put(device, AccessLevelFragment.AccessLevel.OWNER);
			} else {
				this.accessLevels.put(device, AccessLevelFragment.AccessLevel.NONE);
			}
		}
	}

	/**
	 * An error from any zipped source ends the load; it is logged here.
	 */
	public static void onLoadError(Throwable error) throws Exception {
		LOG.error("Error loading the user and locks for invite flow", error);
	}

	/**
	 * Filter for the zip: keeps only locks the signed-in user owns, so invites are offered only
	 * for those.
	 */
	public static boolean isOwnedByCurrentUser(Lock lock) throws Exception {
		return User.currentUser().isOwnerForLock(lock);
	}

	/**
	 * Zip combiner: builds the device list and paired-doorbell map from the owned locks and the
	 * doorbells, records the contact as invitee, and passes the contact on as the zip's result.
	 */
	private User buildDeviceLists(List locks, List doorbells, User contact) throws Exception {
		AccessManagementHelper permissionsLists = AugustUtils.createPermissionsManagementLists(locks, doorbells, true);
		this.devices = permissionsLists.getMasterList();
		pairedDoorbellMap = permissionsLists.getPairedDoorbellMap();
		invitee = contact;

		return contact;
	}

	/**
	 * Back arrow goes through onBackPressed, so the page stack and action bar stay in step instead
	 * of the activity closing outright.
	 */
	private void finish(final View view) {
		this.onBackPressed();
	}

	/**
	 * The schedule page's check button goes back one page, like the back key.
	 */
	private void onScheduleDone(final View view) {
		this.onBackPressed();
	}

	/**
	 * Pushes a sub-page requested by the access-control page, setting the action bar first with a
	 * check icon. The level page supplies its own done listener, built around onBackPressed. Any
	 * other fragment type is shown without touching the action bar or pageStack.
	 */
	@SuppressWarnings("unchecked")
	private void displayAccessFragment(final Fragment fragment) throws Exception {
		if (fragment instanceof AccessLevelFragment) {
			AccessLevelFragment accessLevelFragment = (AccessLevelFragment)fragment;
			this.actionBarTitle.setText(this.getString(R.string.access_level));
			this.actionBarButton.setOnClickListener(accessLevelFragment.actionBarDoneListener(this::onBackPressed));
			this.actionBarButton.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_done_black_18dp));
			this.pageStack.push("accessLevel");
		} else if (fragment instanceof AccessScheduleFragment) {
			this.actionBarTitle.setText(this.getString(R.string.access_schedule_title));
			this.actionBarButton.setOnClickListener(view -> this.onScheduleDone(view));
			this.actionBarButton.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_done_black_18dp));
			this.pageStack.push("accessSchedule");
		}

		FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.invite_person_fragment_layout, fragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	/**
	 * Shown when the invitee's number equals the signed-in user's; dismissing it closes the
	 * activity.
	 */
	public final void showCannotAddYourselfDialog() {
		final Resources resources = this.getResources();
		new AlertDialog.Builder(this)
				.setTitle(resources.getString(R.string.error))
				.setMessage(resources.getString(R.string.cant_add_yourself_disclaimer))
				.setNeutralButton(R.string.all_ok, (dialog, whichButton) -> this.onCannotAddYourselfDismissed(dialog, whichButton))
				.show();
	}

	/**
	 * Replaces the seeded map with the one the access-control page emits. The raw Map is stored
	 * unchecked, so its keys must be the same AugDevice objects as in devices for the send loop's
	 * lookups to hit.
	 */
	@SuppressWarnings("unchecked")
	private void onAccessLevelsSelected(final Map map) throws Exception {
		this.accessLevels = map;
		LOG.debug("User wants to invite {} as a {}", this.invitee.fullName(), this.accessLevels);
	}

	/**
	 * Linear scan that stops at the first user whose phone number equals the given one; with
	 * Objects.equals, two null numbers also count as a match.
	 */
	public final boolean containsSamePhoneNumber(Set<User> set, User user) {
		boolean result = false;
		Iterator<User> iterator = set.iterator();

		while (iterator.hasNext()) {
			User userFromSet = iterator.next();
			if (Objects.equals(userFromSet.getPhoneNumber(), user.getPhoneNumber())) {
				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * Identity adapter so flattenAsFlowable can emit the list's locks one by one.
	 */
	public static Iterable<Lock> asIterable(List<Lock> locks) throws Exception {
		return locks;
	}

	/**
	 * HTTP 409 from the server is shown as already-has-access; every other error, including
	 * non-HTTP ones, gets the generic failure text.
	 */
	public String getMessageString(final Throwable t) {
		String result = getString(R.string.invite_failed);

		if (t instanceof HttpException) {
			HttpException http = (HttpException)t;
			int code = http.code();
			if (code == 409) {
				result = getString(R.string.user_already_has_access);
			}
		}
		return result;
	}

	/**
	 * Shown when the invitee's number is already among a lock's users; dismissing it closes the
	 * activity.
	 */
	public final void showAlreadyHasAccessDialog() {
		final Resources resources = this.getResources();
		new AlertDialog.Builder(this)
				.setTitle(resources.getString(R.string.user_already_has_access))
				.setMessage(resources.getString(R.string.user_already_has_access_disclaimer))
				.setNeutralButton(R.string.all_ok, (dialog, whichButton) -> this.onAlreadyHasAccessDismissed(dialog, whichButton))
				.show();
	}

	/**
	 * Counterpart of onAccessLevelsSelected for schedules; a null value for a lock means no rule.
	 */
	@SuppressWarnings("unchecked")
	private void onAccessRulesSelected(final Map map) throws Exception {
		this.accessRules = map;
		LOG.debug("User wants to set rule {} on user {}", map, this.invitee);
	}

	/**
	 * Example: with pages [selectContact, accessControl, accessLevel], back pops accessLevel and
	 * restores accessControl's title, send icon and send listener. With only selectContact left
	 * nothing is popped, and super.onBackPressed pops the fragment back stack or, when that is
	 * empty, closes the activity.
	 */
	@Override
	public void onBackPressed() {
		if (this.pageStack.size() > 1) {
			final String oldPage = pageStack.pop();
			final String newPage = pageStack.peek();
			if (newPage != null) {
				this.actionBarTitle.setText(actionBarTitleForPage(newPage));
				this.actionBarButton.setImageDrawable(actionBarDrawableForPage(newPage));
				this.actionBarButton.setOnClickListener(actionBarListenerForPage(newPage));
			}
		}

		super.onBackPressed();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_invite_person);

		Injector.get().inject(this);

		ButterKnife.bind(this);

		// The intent extra wins over saved state; if neither holds the key, it stays null and the
		// house lookup receives null.
		String key = null;
		if (getIntent().hasExtra("com.bradalia.house_extras_key")) {
			key = getIntent().getStringExtra("com.bradalia.house_extras_key");
		} else if (savedInstanceState != null) {
			key = savedInstanceState.getString("com.bradalia.house_extras_key");
		}

		this.house = User.currentUser().getHouse(key);
		if (this.house == null) {
			LOG.error("No House Found for ID:{}.", key);
		} else {
			LOG.debug("User started invite flow for house {}", key);
		}

		// Without a house there is nothing to invite to, so the user is sent to the keychain
		// screen, clearing activities above it.
		if (this.house == null) {
			LOG.error("Need a house to continue. Fatal Error");
			final Intent keychainIntent = new Intent(this, KeychainActivity.class);
			keychainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(keychainIntent);
			this.finish();
		} else {
			this.entryCodeViewModel = ViewModelProviders.of(this).get(ManageEntryCodeViewModel.class);
			this.entryCodeViewModel.setHouse(this.house);

			this.backButton.setOnClickListener(view -> this.finish(view));

			final SelectContactFragment fragment = SelectContactFragment.newInstance();
			FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
			// The picker is added rather than replaced and gets no back-stack entry: it is the
			// base page, so back from it leaves the activity.
			transaction.add(R.id.invite_person_fragment_layout, fragment);
			transaction.commit();

			this.pageStack.push("selectContact");

			fragment.displayFragmentSignal()
					.as(Rx.autoDispose(this))
					.subscribe(frag -> this.showMobileNumberFragment(frag), Throwable::printStackTrace);

			// One consumer for every picked contact: the zip delivers the first, prepareAccessMaps
			// the rest.
			final Consumer<User> contactSelected = user -> this.onContactSelected(user);

			// zip waits for all three sources. The lock and doorbell sources each emit at most
			// once, so zip emits at most one item: the first contact, once both loads finish. An
			// error from any source ends it.
			Flowable.zip(house.refreshLockInfo()
					.flattenAsFlowable(list -> asIterable(list))
					.filter(lock -> isOwnedByCurrentUser(lock))
					.toList()
					.toFlowable(),

					this.doorbellRepository.updateDoorbellsOfHouse(house)
					.toFlowable(),

					fragment.selectedContact(),

					(locks, doorbells, contact) -> this.buildDeviceLists(locks, doorbells, contact))

					.doOnNext(user -> this.prepareAccessMaps(fragment, contactSelected, user))

					.observeOn(AndroidSchedulers.mainThread())

					.as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))

					.subscribe(contactSelected, (Consumer<Throwable>) throwable -> {
						onLoadError(throwable);
						// A load failure leaves no device list, so only a generic error bar is
						// shown.
						Lunabar.with(coordinatorLayout)
								.message(R.string.error)
								.show();
					});
		}
	}

	@Override
	public void onSaveInstanceState(final Bundle savedInstanceState) {
		// Saves the house ID under the key onCreate reads back when the intent carries no extra.
		savedInstanceState.putString("com.bradalia.house_extras_key", house.getHouseID());
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Creates one listener lazily. On click it detaches itself so repeated taps cannot start a
	 * second send. The no-access dialog and the error path reattach it, and success finishes the
	 * activity.
	 */
	public final View.OnClickListener getSendInviteListener() {
		if (this.sendInviteListener == null) {
			this.sendInviteListener = new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					actionBarButton.setOnClickListener(null);

					final List<Single<?>> tasks = new ArrayList<>();
					int length = devices.size();

					// Builds one call per device. A lock with a rule gets a rule call whatever its
					// level. A lock without one gets an owner call, or a guest call for GUEST and
					// PIN_ONLY. NONE is skipped, and a doorbell is invited only at OWNER.
					// Examples: {lock: OWNER, no rule} sends the owner level, and {lock: PIN_ONLY,
					// rule} sends the rule.
					for (int counter = 0; counter < length; counter++) {
						AugDevice device = devices.get(counter);
						if (device.isLock()) {
							final Lock lock = device.getAsLock();
							final Rule rule = accessRules.get(device);

							LOG.debug("User wants to send an invite to {} to lock {} with permission level {}",
									invitee.fullName(), lock.getName(), accessLevels);
							LOG.debug("The access schedule is set to {}",
									rule == null ? "always" : rule.getType().toString());
							LOG.debug("Rule: {}", rule);

							// Both checks abort the whole send at the first lock that fails them,
							// before any call is subscribed, and their dialogs then close the
							// activity.
							if (Objects.equals(User.currentUser().getPhoneNumber(), invitee.getPhoneNumber())) {
								showCannotAddYourselfDialog();
								return;
							}
							if (containsSamePhoneNumber(lock.getAllUsers(), invitee)) {
								showAlreadyHasAccessDialog();
								return;
							}
							final AccessLevelFragment.AccessLevel accessLevel = accessLevels.get(device);
							if (accessLevel != AccessLevelFragment.AccessLevel.NONE) {
								if (rule == null) {
									String level = UserAccessLevel.GUEST.getLevel();
									if (accessLevel == AccessLevelFragment.AccessLevel.OWNER) {
										level = UserAccessLevel.OWNER.getLevel();
									}

									tasks.add(AugustAPIClient.addUserToLock(invitee, lock, level)
											.doOnSuccess(this::onUserUpdated));
								} else {
									tasks.add(AugustAPIClient.createRuleForLockUser(invitee, lock, rule)
											.map(ruleCreated -> onRuleCreated(ruleCreated)));
								}
							} else {
								LOG.debug("User is not giving {} access to lock {}", invitee.fullName(), lock.getName());
							}
						} else if (accessLevels.get(device) == AccessLevelFragment.AccessLevel.OWNER) {
							tasks.add(AugustAPIClient.addUserToDoorbell(device.getAsDoorbell(), invitee));
						}
					}

					// Nothing to send: a dialog explains why, and its OK button reattaches the
					// send listener.
					if (tasks.isEmpty()) {
						new MaterialDialog.Builder(InvitePersonToLockActivity.this)
								.title(R.string.no_access_given)
								.content(R.string.invite_no_access_to_device)
								.positiveText(R.string.all_ok)
								.callback(new MaterialDialog.ButtonCallback() {
									@Override
									public void onPositive(MaterialDialog dialog) {
										super.onPositive(dialog);
										actionBarButton.setOnClickListener(getSendInviteListener());
									}
								}).build().show();
					} else {
						// A non-cancelable, indeterminate progress dialog keeps the user on this
						// screen while the send runs.
						final MaterialDialog prog = new MaterialDialog.Builder(InvitePersonToLockActivity.this)
								.content(R.string.sending_invite)
								.progress(true, 100)
								.cancelable(false)
								.build();

						prog.show();

						// mergeDelayError subscribes to every call and reports an error only after
						// all have finished, so one failure does not cut off the rest. Results are
						// discarded, and the house sync runs only if no call failed; its Boolean
						// goes to onInviteSent.
						Single.mergeDelayError(tasks)
								.ignoreElements()
								.andThen(Single.defer(() -> performHouseSync()))
								.observeOn(AndroidSchedulers.mainThread())
								.doFinally(() -> dismissDialog(prog))
								.as(Rx.autoDispose(InvitePersonToLockActivity.this))
								.subscribe((Consumer<Boolean>) success -> onInviteSent(prog, success), (Consumer<Throwable>) error -> onInviteError(prog, error));
					}
				}

				// doFinally runs on success, error or dispose, so the progress dialog also closes
				// when the activity is torn down.
				private void dismissDialog(final MaterialDialog prg) throws Exception {
					if (prg != null) {
						prg.dismiss();
					}
				}

				@SuppressWarnings("unchecked")
				private void onInviteSent(final MaterialDialog prg, final Boolean success) throws Exception {
					prg.dismiss();

					Lunabar.with(coordinatorLayout)
							.message(R.string.invite_sent)
							.show();

					// The delay lets the confirmation bar be seen before the activity closes.
					AndroidSchedulers.mainThread().scheduleDirect(InvitePersonToLockActivity.this::finish, 500L, TimeUnit.MILLISECONDS);

					LOG.debug("Successfully added {} to locks! Congratulations.", invitee.fullName());
				}

				@SuppressWarnings("unchecked")
				private void onInviteError(final MaterialDialog prg, final Throwable error) throws Exception {
					LOG.error("Error sending invite: " + error.getLocalizedMessage(), error);

					prg.dismiss();

					// Reattaching send lets the user retry after a failure.
					actionBarButton.setOnClickListener(getSendInviteListener());

					Lunabar.with(coordinatorLayout)
							.message(getMessageString(error))
							.show();
				}

				@SuppressWarnings("unchecked")
				private Rule onRuleCreated(final Rule rule) throws Exception {
					// Runs once per successful rule call and passes the rule through unchanged.
					invitee.updateIdentityInfo(new User("invited"));
					return rule;
				}

				@SuppressWarnings("unchecked")
				private void onUserUpdated(final Boolean added) throws Exception {
					// Runs after each successful add-user call, making the same identity update as
					// onRuleCreated.
					invitee.updateIdentityInfo(new User("invited"));
				}

				// Deferred in the chain, so the sync starts only after every invite call has
				// completed.
				private SingleSource<Boolean> performHouseSync() throws Exception {
					return DatabaseSyncService.performHouseSync(InvitePersonToLockActivity.this, house.getHouseID());
				}
			};
		}
		return sendInviteListener;
	}

	/**
	 * Closes the activity right after posting the bar, so the flow ends when there is nothing to
	 * invite to.
	 */
	private void showNoDevicesMessage() {
		Lunabar.with(coordinatorLayout)
				.message("No devices available. Please select a different house")
				.duration(0)
				.show();
		finish();
	}

}
