/*
 * Shows the people tied to a house's locks and doorbells as a sectioned RecyclerView list: owners,
 * guests, PIN-only, RFID-only, fingerprint-only and invited users, each section under a header
 * row, plus an optional invite row and an optional "any user" row. Util.applyUserData does the
 * grouping, sorting, icon state and schedule text on a worker thread, storing the results in
 * GuestItem objects. It then posts a reset followed by one append per section to the main looper;
 * handler posts run in order, so the list is only mutated on the main thread and in a fixed
 * section order. onBindViewHolder only copies the precomputed GuestItem values into views. Row
 * taps go to the owning fragment when it implements GuestListInterface, and the static format*
 * helpers reduce a list of rules or entry-code schedules to one display string.
 */
package com.bradalia.luna.ui.widgets;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.commons.ResOrString;
import com.bradalia.luna.model.Doorbell;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.credential.Credential;
import com.bradalia.luna.model.credential.CredentialType;
import com.bradalia.luna.model.schedule.EntryCodeSchedule;
import com.bradalia.luna.model.schedule.Rule;
import com.bradalia.luna.ui.main.house.GuestListInterface;
import com.bradalia.luna.utils.AugustDateFormat;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.LocaleUtils;
import com.bradalia.luna.utils.LocaleUtils.AugLocale;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserRecyclerAdapter extends RecyclerView.Adapter<UserRecyclerAdapter.ItemHolder> {

    public static final Logger LOG = LoggerFactory.getLogger(UserRecyclerAdapter.class);

    /**
     * Returns the shared array itself, not a copy, so writing into it changes the header labels
     * for every adapter.
     */
    public static ResOrString[] getLabels() {
        return LABELS;
    }

    /**
     * Indexed by position in applyUserData: 0 owners, 1 guests, 2 PIN-only, 3 RFID-only, 4
     * fingerprint-only, 5 invited; reordering this array relabels those sections.
     */
    public static final ResOrString[] LABELS = new ResOrString[]{new ResOrString(R.string.user_type_owner),
        new ResOrString(R.string.user_type_guest),
        new ResOrString(R.string.user_type_pin),
        new ResOrString(R.string.user_type_RFID),
        new ResOrString(R.string.user_type_fingerprint),
        new ResOrString(R.string.user_type_invitation)};

    /**
     * View types are layout resource ids, so getItemViewType returns the very layout that
     * onCreateViewHolder inflates, and the ids must differ for the switch cases to compile.
     */
    @VisibleForTesting
    public static final int VIEW_TYPE_HEADER = R.layout.cell_guest_list_header;

    @VisibleForTesting
    public static final int VIEW_TYPE_GUEST = R.layout.cell_guest_list_notowner;

    @VisibleForTesting
    public static final int VIEW_TYPE_OWNER = R.layout.cell_guest_list_owner;

    @VisibleForTesting
    public static final int VIEW_TYPE_INVITE = R.layout.cell_guest_list_invite;

    @VisibleForTesting
    public static final int VIEW_TYPE_ANY_USER = R.layout.cell_guest_list_alluser;

    public final AugLocale augLocale;
    /**
     * Set from allowInviting; it gates both the invite row and the invited-users section.
     */
    public final boolean showInvited;
    /**
     * When false, guest rows hide their info text and no row binds its credential icons.
     */
    public final boolean showCredentials;
    /**
     * Adds the "any user" row; when it is off, a header at position 0 also loses its top margin.
     */
    public final boolean showAnyUser;
    public AlertDialog alertDialog;

    /**
     * Exposed as an Observable through observeUserCellClick; a PublishSubject only delivers items
     * emitted after a subscriber joins.
     */
    public PublishSubject<User> userClickSubject = PublishSubject.create();

    /**
     * Starts as an immutable empty list, so setUserData must replace it before appendGuestItems
     * can add to it; applyUserData posts that reset before any append.
     */
    public List<GuestItem> guestItems = Collections.emptyList();
    /**
     * Gates the PIN-only, RFID-only and fingerprint-only sections in applyUserData.
     */
    public final boolean showCredentialsOnly;

    /**
     * Null unless the owning fragment implements GuestListInterface; each callback checks for
     * null, so without a listener taps do nothing.
     */
    public GuestListInterface guestListListener;
    public Resources resources;

    /**
     * Keeps the fragment's Resources, and the fragment itself only as a listener when it
     * implements GuestListInterface; Fragment.getResources throws if the fragment is not attached
     * to a context.
     */
    public UserRecyclerAdapter(Fragment fragmentOwner, AugLocale augLocale, boolean allowInviting,
        boolean showCredentialsOnly, boolean showCredentials, boolean showAnyUser) {
        this.showInvited = allowInviting;
        this.showCredentials = showCredentials;
        this.showAnyUser = showAnyUser;
        this.augLocale = augLocale;
        this.resources = fragmentOwner.getResources();
        if (fragmentOwner instanceof GuestListInterface) {
            this.guestListListener = (GuestListInterface) fragmentOwner;
        }
        this.showCredentialsOnly = showCredentialsOnly;
    }

    public static Logger getLogger() {
        return LOG;
    }

    /**
     * Public entry to formatEntryCodeSchedules, used by the Util icon updaters to build
     * credential-only schedule text.
     */
    public static ResOrString entryCodeScheduleString(AugLocale augLocale, Lock lock, List<EntryCodeSchedule> schedules, String everyDay) {
        return formatEntryCodeSchedules(augLocale, lock, schedules, everyDay);
    }

    /**
     * Returns the raw Comparator type, so callers get an unchecked comparator over rule/user
     * pairs.
     */
    public static Comparator getComparator() {
        return RULE_USER_ORDER;
    }

    /**
     * Public entry to formatRuleSchedules, used by updateRuleString for guest rows.
     */
    public static ResOrString ruleScheduleString(AugLocale augLocale, Lock lock, List<Rule> rules, String everyDay) {
        return formatRuleSchedules(augLocale, lock, rules, everyDay);
    }

    /**
     * Ordering for active guests in sortUsersByRules, delegating to compareUsersByRules.
     */
    public static final Comparator<Pair<TreeSet<Rule>, User>> RULE_USER_ORDER = (o1, o2) -> compareUsersByRules(o1, o2);

    private void onInviteClick(GuestItem guestItem, View ignored) {
        invite(guestItem);
    }

    /**
     * Users without rules sort after users with rules, and two rule-less users compare by full
     * name; otherwise only each user's earliest rule, the TreeSet's first element, is compared.
     */
    public static int compareUsersByRules(Pair<TreeSet<Rule>, User> p1,
        Pair<TreeSet<Rule>, User> p2) {
        TreeSet<Rule> r1 = p1.first;
        TreeSet<Rule> r2 = p2.first;

        if (r1.isEmpty() && r2.isEmpty()) {
            return p1.second.fullName().compareTo(p2.second.fullName());
        } else if (r1.isEmpty()) {
            return 1;
        } else if (r2.isEmpty()) {
            return -1;
        } else {
            Rule f1 = r1.first();
            Rule f2 = r2.first();

            // When both first rules start later than now, or neither does, they are ordered by the
            // rules' own order. If only one starts later, that user comes first.
            if (f1.getStartTime().isAfterNow() == f2.getStartTime().isAfterNow()) {
                return f1.compareTo(f2);
            } else {
                // Example: f1 starts in an hour and f2 started yesterday, so this returns -1 and
                // f1's user is listed before the one whose rule is already under way.
                return f1.getStartTime().isAfterNow() ? -1 : 1;
            }

        }
    }

    /**
     * One row's precomputed data: header rows use isHeader and header, user rows carry the user
     * plus icon and schedule values filled by the Util updaters, so binding only copies values.
     */
    public static class GuestItem {
        /**
         * One of the VIEW_TYPE_* layout ids; getItemViewType returns it unchanged.
         */
        public int viewType;
        public String houseID;

        public boolean isHeader;
        public ResOrString header;

        public boolean isPinOnlyUser;
        public boolean isRFIDOnlyUser;
        public boolean isFingerprintOnlyUser;

        public User user;
        /**
         * Schedule text shown in guestInfo by bindGuestHolder, and set again by the icon binders
         * for credential-only users.
         */
        public String ruleString;

        /**
         * Fields left unset keep Java defaults: hide flags false, alphas 0 and drawable ids 0.
         */
        public boolean hidePinIcon;
        public int pinIconResource;
        public float pinIconAlpha;

        public boolean hideRFIDIcon;
        public int  rfidIconResource;
        public float rfidIconAlpha;

        public boolean hideFingerPrintIcon;
        public int fingerPrintIconResource;
        public float fingerPrintIconAlpha;

        /**
         * Set only on the invite row, from which locks support each credential type.
         */
        public boolean canInvitePIN;
        public boolean canInviteRFID;
        public boolean canInviteFingerprint;

        public GuestItem(boolean isHeader, ResOrString header, User user, int viewType) {
            this.isHeader = isHeader;
            this.header = header;
            this.user = user;
            this.viewType = viewType;
        }

    }

    /**
     * Reads the offset before addAll so the notified range matches the new rows; e.g. 3 existing
     * items and 4 appended report positions 3 to 6 inserted.
     */
    @MainThread
    public void appendGuestItems(Collection<GuestItem> newItems) {
        int offset = guestItems.size();
        int newAdditions = newItems.size();
        guestItems.addAll(newItems);
        notifyItemRangeInserted(offset, newAdditions);
    }

    /**
     * Base holder that remembers its bound item, so the click handler reads the row's current item
     * rather than one captured earlier.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        public GuestItem item;

        public ItemHolder(View v) {
            super(v);
        }

        public static GuestItem getItem(ItemHolder holder) {
            return holder.item;
        }

        public void bind(GuestItem item) {
            this.item = item;
        }

    }

    public static class HeaderHolder extends ItemHolder {
        public TextView headerText;

        public HeaderHolder(View v) {
            super(v);
            // The header layout must contain this view; no ButterKnife binding is used for
            // headers.
            headerText = v.findViewById(R.id.cell_list_header_text);
            headerText.setEnabled(false);
        }
    }

    /**
     * ButterKnife.bind fills the annotated views through the matching _ViewBinding class; the
     * returned Unbinder is dropped, so the views stay referenced for the holder's lifetime.
     */
    public static class OwnerHolder extends ItemHolder {
        @BindView(R.id.cell_guest_list_user_pic) public ImageView userPic;
        @BindView(R.id.cell_guest_list_user_name) public TextView username;
        @BindView(R.id.cell_guest_list_pin_icon) public ImageView pinIcon;
        @BindView(R.id.cell_guest_list_rfid) public ImageView rfidIcon;
        @BindView(R.id.cell_guest_list_finger_print) public ImageView fingerPrintIcon;

        public OwnerHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * The guest layout must contain the guest-info view as well as the five owner views;
     * ButterKnife picks the binding from the holder's runtime class.
     */
    public static class GuestHolder extends OwnerHolder {
        @BindView(R.id.cell_guest_list_guest_info) public TextView guestInfo;

        public GuestHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

    }

    /**
     * Has no bound fields; in onBindViewHolder it matches no branch, so it only gets the generic
     * click listener, and a tap reports the "anyuser" id set in applyUserData.
     */
    public class AllUserHolder extends ItemHolder {
        public AllUserHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Has no bound fields; bindInviteHolder gives it its own click listener.
     */
    public class InviteHolder extends ItemHolder {
        public InviteHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    @VisibleForTesting
    public boolean shouldShowInvited() {
        return showInvited;
    }

    @VisibleForTesting
    public boolean shouldShowAnyUser() {
        return showAnyUser;
    }

    @VisibleForTesting
    public boolean shouldShowCredentialsOnlyUser() {
        return showCredentialsOnly;
    }

    @VisibleForTesting
    public LocaleUtils.AugLocale getAugLocale() {
        return augLocale;
    }

    @VisibleForTesting
    public Resources getResource() {
        return resources;
    }

    public Observable<User> observeUserCellClick() {
        return userClickSubject;
    }

    public final void notifyUserSelected(String userId) {
        if (guestListListener != null) {
            guestListListener.onUser(userId);
        }
    }

    public final void invite(GuestItem guestItem) {
        if (guestListListener != null) {
            guestListListener.invite(guestItem);
        }
    }

    /**
     * A missing user is treated as an empty User so a recycled holder still has its picture and
     * name reset. The picture comes from the thumbnail URL via Glide, cropped to a circle with a
     * placeholder, or else the multi-user icon for the "anyuser" id, or else the blank profile.
     */
    public final void bindUserPic(OwnerHolder holder, GuestItem item) {
        User user = item.user != null ? item.user : new User();

        String thumbUrl = user.getThumbnailUrl();
        if (thumbUrl != null) {
            Glide.with(holder.itemView)
                .load(user.getThumbnailUrl())
                .circleCrop()
                .placeholder(R.drawable.ic_blank_profile)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.userPic);
        } else if (Objects.equals(user.getUserID(), "anyuser")) {
            holder.userPic.setImageResource(R.drawable.icon_user_multiple);
        } else {
            holder.userPic.setImageResource(R.drawable.ic_blank_profile);
        }

        //if both names are missing, display a placeholder name instead
        String fullName = user.fullName();
        String displayName;
        // TextUtils.isEmpty also covers a null fullName, so fullName.equals only runs on non-empty
        // text and cannot throw.
        if (TextUtils.isEmpty(user.fullName()) || fullName.equals("null null")) {
            displayName = holder.itemView.getResources().getString(R.string.unknown_name);
        } else {
            displayName = fullName;
        }
        holder.username.setText(displayName);
    }

    /**
     * Copies the precomputed visibility, alpha and drawable; for a PIN-only user on a guest row it
     * also overwrites guestInfo with that user's entry-code schedule text.
     */
    public final void bindPinIcon(OwnerHolder holder, GuestItem item) {
        holder.pinIcon.setVisibility(item.hidePinIcon ? View.GONE : View.VISIBLE);
        holder.pinIcon.setAlpha(item.pinIconAlpha);
        holder.pinIcon.setImageResource(item.pinIconResource);
        if (item.isPinOnlyUser && holder instanceof GuestHolder) {
            ((GuestHolder) holder).guestInfo.setText(item.ruleString);
        }
    }

    /**
     * Same as the PIN binder, using the RFID values and the RFID-only flag.
     */
    public final void bindRfidIcon(OwnerHolder holder, GuestItem item) {
        holder.rfidIcon.setVisibility(item.hideRFIDIcon ? View.GONE : View.VISIBLE);
        holder.rfidIcon.setAlpha(item.rfidIconAlpha);
        holder.rfidIcon.setImageResource(item.rfidIconResource);
        if (item.isRFIDOnlyUser && holder instanceof GuestHolder) {
            ((GuestHolder) holder).guestInfo.setText(item.ruleString);
        }
    }

    /**
     * Same as the PIN binder, using the fingerprint values and the fingerprint-only flag.
     */
    public final void bindFingerprintIcon(OwnerHolder holder, GuestItem item) {
        holder.fingerPrintIcon.setVisibility(item.hideFingerPrintIcon ? View.GONE : View.VISIBLE);
        holder.fingerPrintIcon.setAlpha(item.fingerPrintIconAlpha);
        holder.fingerPrintIcon.setImageResource(item.fingerPrintIconResource);
        if (item.isFingerprintOnlyUser && holder instanceof GuestHolder) {
            ((GuestHolder) holder).guestInfo.setText(item.ruleString);
        }
    }

    /**
     * Binds the picture and name, then shows ruleString only when showCredentials is set;
     * onBindViewHolder runs the icon binders afterwards, and they may replace this text for
     * credential-only users.
     */
    public final void bindGuestHolder(GuestHolder holder, GuestItem item) {
        bindUserPic(holder, item);
        if (!showCredentials) {
            holder.guestInfo.setVisibility(View.GONE);
        } else {
            holder.guestInfo.setVisibility(View.VISIBLE);
            holder.guestInfo.setText(item.ruleString);
        }
    }

    /**
     * Replaces the generic row listener set earlier in onBindViewHolder, so tapping the invite row
     * calls invite(item) instead of reporting a user.
     */
    public final void bindInviteHolder(InviteHolder holder, GuestItem item) {
        holder.itemView.setOnClickListener(view -> onInviteClick(item, view));
    }

    /**
     * Keeps the given list itself, not a copy, and redraws every row; null becomes an empty
     * ArrayList so later appends work.
     */
    @MainThread
    public void setUserData(List<GuestItem> newItems) {
        guestItems = newItems == null ? new ArrayList<>() : newItems;
        notifyDataSetChanged();
    }

    /**
     * Reads the holder's item at tap time; unbound holders, header rows (the invite row included)
     * and rows without a user are ignored.
     */
    private void onUserCellClick(ItemHolder holder, View v) {
        if (ItemHolder.getItem(holder) == null ||
            ItemHolder.getItem(holder).isHeader ||
            ItemHolder.getItem(holder).user == null) {
            return;
        }
        notifyUserSelected(ItemHolder.getItem(holder).user.getUserID());
    }

    @Override
    public int getItemCount() {
        return guestItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return guestItems.get(position).viewType;
    }

    @NotNull
    @Override
    public ItemHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ItemHolder holder;
        View root;

        switch (viewType) {
            case VIEW_TYPE_HEADER:
                root = inflater.inflate(R.layout.cell_guest_list_header, parent, false);
                holder = new HeaderHolder(root);
                break;
            case VIEW_TYPE_GUEST:
                root = inflater.inflate(R.layout.cell_guest_list_notowner, parent, false);
                holder = new GuestHolder(root);
                break;
            case VIEW_TYPE_OWNER:
                root = inflater.inflate(R.layout.cell_guest_list_owner, parent, false);
                holder = new OwnerHolder(root);
                break;
            case VIEW_TYPE_INVITE:
                root = inflater.inflate(R.layout.cell_guest_list_invite, parent, false);
                holder = new InviteHolder(root);
                break;
            case VIEW_TYPE_ANY_USER:
                root = inflater.inflate(R.layout.cell_guest_list_alluser, parent, false);
                holder = new AllUserHolder(root);
                break;
            default:
                holder = new ItemHolder(null);
        }

        return holder;
    }

    /**
     * GuestHolder is tested before OwnerHolder because it is a subclass; in the other order guest
     * rows would bind as owner rows and skip guestInfo.
     */
    @Override
    public void onBindViewHolder(@NotNull ItemHolder holder, int position) {
        GuestItem item = guestItems.get(position);
        holder.bind(item);
        // A new listener on each bind; it reads holder.item at tap time, so a recycled holder
        // reports its newest user.
        holder.itemView.setOnClickListener(v -> onUserCellClick(holder, v));

        if (getItemViewType(position) == VIEW_TYPE_HEADER) {
            if (holder instanceof HeaderHolder) {
                HeaderHolder headerHolder = (HeaderHolder) holder;
                // Only VIEW_TYPE_HEADER rows reach here; the invite row is also marked isHeader
                // but has a null header and its own view type, so resolve is not called on it.
                headerHolder.headerText.setText(item.header.resolve(holder.itemView.getResources()));
                // The params object is changed in place and set again so the view requests a new
                // layout.
                if (!showAnyUser && position == 0) {
                    ViewGroup.MarginLayoutParams params =
                        (ViewGroup.MarginLayoutParams) headerHolder.itemView.getLayoutParams();
                    params.topMargin = 0;
                    headerHolder.itemView.setLayoutParams(params);
                }
            }
        } else if (holder instanceof InviteHolder) {
            bindInviteHolder((InviteHolder)holder, item);
        } else if (holder instanceof GuestHolder) {
            GuestHolder guestHolder = (GuestHolder) holder;
            bindGuestHolder(guestHolder, item);
            if (showCredentials) {
                OwnerHolder ownerHolder = (OwnerHolder) holder;
                bindPinIcon(ownerHolder, item);
                bindRfidIcon(ownerHolder, item);
                bindFingerprintIcon(ownerHolder, item);
            } else {
                guestHolder.guestInfo.setVisibility(View.GONE);
            }
        }
        else if (holder instanceof OwnerHolder) {
            OwnerHolder ownerHolder = (OwnerHolder) holder;
            bindUserPic(ownerHolder, item);
            if (showCredentials) {
                bindPinIcon(ownerHolder, item);
                bindRfidIcon(ownerHolder, item);
                bindFingerprintIcon(ownerHolder, item);
            }
        }
    }

    /**
     * Builds GuestItems from locks and doorbells off the main thread, and holds the small mutators
     * that are posted back to it.
     */
    public static final class Util {

        /**
         * Must run on a worker thread: all grouping, sorting and formatting happen here, and only
         * adapter changes are posted to the main looper. The posts run in order: reset, invite
         * row, any-user row, owners, guests, PIN-only, RFID-only, fingerprint-only, invited. Each
         * append's offset is valid because every earlier post has already run.
         */
        @WorkerThread
        public static void applyUserData(Resources resources, UserRecyclerAdapter adapter,
            List<Lock> contextLocks, List<Doorbell> allDoorbells, String houseID) {
            final Handler handler = new Handler(Looper.getMainLooper());
            LocaleUtils.AugLocale augLocale = adapter.getAugLocale();

            //build collections
            Set<User> ownerItems = new TreeSet<>(User.NAME_COMPARATOR);
            // A HashSet because sortUsersByRules orders guests by schedule later; the TreeSets
            // keep their users in User.NAME_COMPARATOR order and treat users that compare equal
            // under it as one.
            Set<User> credentialItems = new HashSet<>();
            Set<User> pinItems = new TreeSet<>(User.NAME_COMPARATOR);
            Set<User> rfidItems = new TreeSet<>(User.NAME_COMPARATOR);
            Set<User> fingerPrintItems = new TreeSet<>(User.NAME_COMPARATOR);
            Set<User> inviteItems = new TreeSet<>(User.NAME_COMPARATOR);

            // populateUserSets reads these six sets back by index 0 to 5, so their order is a
            // contract; the capacity of 4 is only a hint and the list grows to six.
            List<Set<User>> listItems = new ArrayList<>(4);
            Collections.addAll(listItems, ownerItems, credentialItems,
                pinItems, rfidItems, fingerPrintItems, inviteItems);

            populateUserSets(listItems, contextLocks, allDoorbells);

            //use a boolean instead of asking adapter every time
            final boolean showAnyUser = adapter.shouldShowAnyUser();
            boolean anyOwners = !ownerItems.isEmpty();
            boolean anyCredentials = !credentialItems.isEmpty();
            boolean anyPinItems = !pinItems.isEmpty();
            boolean anyRfidItems = !rfidItems.isEmpty();
            boolean anyFingerPrintItems = !fingerPrintItems.isEmpty();
            boolean anyInvites = adapter.shouldShowInvited() && !inviteItems.isEmpty();

            // Capacity hint for the reset list: one slot per row plus one header per non-empty
            // section. Example: any-user on, 2 owners and 3 guests gives 1 + 3 + 4 = 8; ArrayList
            // grows if the count is off.
            int sizeGuess = (showAnyUser ? 1 : 0) +
                (anyOwners ? ownerItems.size() + 1 : 0) +
                (anyCredentials ? credentialItems.size() + 1 : 0) +
                (anyPinItems ? pinItems.size() + 1 : 0) +
                (anyRfidItems ? rfidItems.size() + 1 : 0) +
                (anyFingerPrintItems ? fingerPrintItems.size() + 1 : 0) +
                (anyInvites ? inviteItems.size() + 1 : 0);
            // Posted first, so the list is a fresh mutable ArrayList before any append reaches the
            // main thread.
            handler.post(() -> resetUserData(adapter, sizeGuess));

            if (adapter.shouldShowInvited()) {
                GuestItem inviteListItem = new GuestItem(true, null, null, VIEW_TYPE_INVITE);
                inviteListItem.houseID = houseID;
                // PIN invites need any lock with entry codes; RFID and fingerprint invites need a
                // lock the current user owns that supports that mode.
                inviteListItem.canInvitePIN = anyLockSupportsEntryCodes(contextLocks);
                inviteListItem.canInviteRFID = anyLockSupportsRfidOnly(contextLocks);
                inviteListItem.canInviteFingerprint = anyLockSupportsFingerprintOnly(contextLocks);
                handler.post(() -> appendItem(adapter, inviteListItem));
            }

            if (showAnyUser) {
                // Its id "anyuser" is what bindUserPic checks to show the multi-user icon.
                User anyUser = new User(resources.getString(R.string.any_user), "");
                anyUser.setUserID("anyuser");
                handler.post(() -> appendAnyUser(adapter, anyUser));
            }

            if (anyOwners) {
                List<GuestItem> owners = new ArrayList<>(ownerItems.size() + 1);

                GuestItem ownerHeader = new GuestItem(true, getLabels()[0], null, VIEW_TYPE_HEADER);
                owners.add(ownerHeader);

                for (User owner : ownerItems) {
                    GuestItem ownerItem = new GuestItem(false, null, owner, VIEW_TYPE_OWNER);
                    ownerItem.houseID = houseID;
                    //If there are ever multiple locks, do something other than just get the 1st here.
                    updatePinIcon(resources, augLocale, ownerItem, contextLocks);
                    updateRfidIcon(resources, augLocale, ownerItem, contextLocks);
                    updateFingerprintIcon(resources, augLocale, ownerItem, contextLocks);
                    owners.add(ownerItem);
                }
                handler.post(() -> appendOwners(adapter, owners));
            }

            if (anyCredentials) {
                List<GuestItem> guests = new ArrayList<>(credentialItems.size() + 1);

                GuestItem guestHeader = new GuestItem(true, getLabels()[1], null, VIEW_TYPE_HEADER);
                guests.add(guestHeader);

                // Guests are ordered by schedule, not by name: active ones first, then expired
                // ones.
                List<User> sortedCredentials = sortUsersByRules(credentialItems);
                for (User guest : sortedCredentials) {
                    GuestItem guestItem = new GuestItem(false, null, guest, VIEW_TYPE_GUEST);
                    guestItem.houseID = houseID;
                    //If there are ever multiple locks, do something other than just get the 1st here.
                    updateRuleString(resources, augLocale, guestItem, contextLocks);
                    updatePinIcon(resources, augLocale, guestItem, contextLocks);
                    updateRfidIcon(resources, augLocale, guestItem, contextLocks);
                    updateFingerprintIcon(resources, augLocale, guestItem, contextLocks);
                    guests.add(guestItem);
                }
                handler.post(() -> appendGuests(adapter, guests));
            }

            // Skipped entirely when credential-only users are not shown, even though the PIN set
            // was filled.
            if (anyPinItems && adapter.shouldShowCredentialsOnlyUser()) {
                List<GuestItem> pinMembers = new ArrayList<>(pinItems.size() + 1);
                GuestItem pinHeader = new GuestItem(true, getLabels()[2], null, VIEW_TYPE_HEADER);
                pinMembers.add(pinHeader);

                for (User guest : pinItems) {
                    GuestItem guestItem = new GuestItem(false, null, guest, VIEW_TYPE_GUEST);
                    guestItem.houseID = houseID;
                    // Only the PIN icon is computed and the other two are forced hidden;
                    // isPinOnlyUser makes updatePinIcon fill ruleString from entry-code schedules.
                    guestItem.isPinOnlyUser = true;
                    guestItem.hideRFIDIcon = true;
                    guestItem.hideFingerPrintIcon = true;
                    updatePinIcon(resources, augLocale, guestItem, contextLocks);
                    pinMembers.add(guestItem);
                }
                handler.post(() -> appendPinOnly(adapter, pinMembers));
            }

            if (anyRfidItems && adapter.shouldShowCredentialsOnlyUser()) {
                List<GuestItem> rfidMembers = new ArrayList<>(rfidItems.size() + 1);
                // Label index 3 is the RFID-only header.
                GuestItem pinHeader = new GuestItem(true, getLabels()[3], null, VIEW_TYPE_HEADER);
                rfidMembers.add(pinHeader);
                for (User guest : rfidItems) {
                    GuestItem guestItem = new GuestItem(false, null, guest, VIEW_TYPE_GUEST);
                    guestItem.houseID = houseID;
                    guestItem.isRFIDOnlyUser = true;
                    guestItem.hidePinIcon = true;
                    guestItem.hideFingerPrintIcon = true;
                    // isRFIDOnlyUser makes updateRfidIcon fill ruleString as well.
                    updateRfidIcon(resources, augLocale, guestItem, contextLocks);
                    rfidMembers.add(guestItem);
                }
                handler.post(()->appendRfidOnly(adapter,rfidMembers));
            }

            if (anyFingerPrintItems && adapter.shouldShowCredentialsOnlyUser()) {
                List<GuestItem> pinMembers = new ArrayList<>(fingerPrintItems.size() + 1);
                // Label index 4 is the fingerprint-only header.
                GuestItem pinHeader = new GuestItem(true, getLabels()[4], null, VIEW_TYPE_HEADER);
                pinMembers.add(pinHeader);

                for (User guest : fingerPrintItems) {
                    GuestItem guestItem = new GuestItem(false, null, guest, VIEW_TYPE_GUEST);
                    guestItem.houseID = houseID;
                    guestItem.isFingerprintOnlyUser = true;
                    guestItem.hideRFIDIcon = true;
                    guestItem.hidePinIcon = true;
                    updateFingerprintIcon(resources, augLocale, guestItem, contextLocks);
                    pinMembers.add(guestItem);
                }
                handler.post(() -> appendFingerprintOnly(adapter, pinMembers));
            }

            // anyInvites already includes shouldShowInvited, so this section is off when inviting
            // is off.
            if (anyInvites) {
                List<GuestItem> invites = new ArrayList<>(inviteItems.size() + 1);

                GuestItem inviteHeader = new GuestItem(true, getLabels()[5], null, VIEW_TYPE_HEADER);
                invites.add(inviteHeader);

                for (User invite : inviteItems) {
                    // Invited users get owner-style rows with no icon or schedule computation.
                    GuestItem inviteItem = new GuestItem(false, null, invite, VIEW_TYPE_OWNER);
                    inviteItem.houseID = houseID;
                    invites.add(inviteItem);
                }
                handler.post(() -> appendInvited(adapter, invites));
            }

        }

        /**
         * Runs on the main thread through the posted runnable; sizeGuess only presizes the new
         * list.
         */
        public static void resetUserData(UserRecyclerAdapter adapter, int sizeGuess) {
            adapter.setUserData(new ArrayList<>(sizeGuess));
        }

        public static void appendItem(UserRecyclerAdapter adapter, GuestItem item) {
            adapter.appendGuestItems(Arrays.asList(item));
        }

        public static void appendAnyUser(UserRecyclerAdapter adapter, User anyUser) {
            adapter.appendGuestItems(Arrays.asList(new GuestItem(false, null, anyUser,
                VIEW_TYPE_ANY_USER)));
        }

        public static void appendInvited(UserRecyclerAdapter adapter, List<GuestItem> invites) {
            adapter.appendGuestItems(invites);
        }

        public static void appendFingerprintOnly(UserRecyclerAdapter adapter, List<GuestItem> pinMembers) {
            adapter.appendGuestItems(pinMembers);
        }

        public static void appendRfidOnly(UserRecyclerAdapter adapter, List<GuestItem> rfidMembers) {
            adapter.appendGuestItems(rfidMembers);
        }

        public static void appendPinOnly(UserRecyclerAdapter adapter, List<GuestItem> pinMembers) {
            adapter.appendGuestItems(pinMembers);
        }

        public static void appendGuests(UserRecyclerAdapter adapter, List<GuestItem> guests) {
            adapter.appendGuestItems(guests);
        }

        public static void appendOwners(UserRecyclerAdapter adapter, List<GuestItem> owners) {
            adapter.appendGuestItems(owners);
        }

        /**
         * Only locks the current user owns count, and the loop stops at the first one that
         * supports the mode. Example: owned lock A without support and owned lock B with it gives
         * true; an empty list gives false.
         */
        public static boolean anyLockSupportsFingerprintOnly(List<Lock> contextLocks) {
            boolean dialHome = false;
            for (Lock contextLock : contextLocks) {
                boolean lockOwner = contextLock.hasOwner(User.currentUser());
                if (lockOwner) {
                    dialHome = contextLock.supportsFingerprintOnlyAccess();
                    if (dialHome) {
                        break;
                    }
                }
            }
            return dialHome;
        }

        public static boolean anyLockSupportsRfidOnly(List<Lock> contextLocks) {
            boolean dialHome = false;
            for (Lock contextLock : contextLocks) {
                boolean lockOwner = contextLock.hasOwner(User.currentUser());
                if (lockOwner) {
                    dialHome = contextLock.supportsRFIDOnlyAccess();
                    if (dialHome) {
                        break;
                    }
                }
            }
            return dialHome;
        }

        /**
         * Unlike the two checks above, ownership is not checked and every lock is visited; the OR
         * makes any supporting lock yield true.
         */
        public static boolean anyLockSupportsEntryCodes(List<Lock> contextLocks) {
            boolean dialHome = false;
            for (Lock contextLock : contextLocks) {
                dialHome |= contextLock.supportsEntryCodes();
            }
            return dialHome;
        }

        /**
         * Expects the six sets in the order owners, guests, PIN-only, RFID-only, fingerprint-only,
         * invited. Locks feed all six sets, doorbells only owners and invites, and owners are then
         * removed from every other set so each appears once.
         */
        public static void populateUserSets(List<Set<User>> listItems, List<Lock> contextLocks, List<Doorbell> doorbells) {
            Set<User> ownerItems = listItems.get(0);
            Set<User> credentialItems = listItems.get(1);
            Set<User> pinItems = listItems.get(2);
            Set<User> rfidItems = listItems.get(3);
            Set<User> fingerPrintItems = listItems.get(4);
            Set<User> inviteItems = listItems.get(5);

            for (Lock lock : contextLocks) {
                ownerItems.addAll(lock.getOwners());
                credentialItems.addAll(lock.getGuests());
                inviteItems.addAll(lock.getInvitedGuests());
                rfidItems.addAll(lock.getRfIDOnlyUsers());
                fingerPrintItems.addAll(lock.getFingerPrintOnlyUsers());
                pinItems.addAll(lock.getPinOnlyUsers());
            }

            for (Doorbell doorbel : doorbells) {
                ownerItems.addAll(doorbel.getAllOwners());
                inviteItems.addAll(doorbel.getAllInvites());
            }

            for (User owner : ownerItems) {
                // Removal matches by each set's own rules: equals and hashCode for the guest
                // HashSet, User.NAME_COMPARATOR for the TreeSets.
                credentialItems.remove(owner);
                inviteItems.remove(owner);
                pinItems.remove(owner);
                rfidItems.remove(owner);
                fingerPrintItems.remove(owner);
            }

            // Sized at 1.4 times the set size so the maps need not grow under HashMap's 0.75 load
            // factor; e.g. 10 PIN users gives capacity 14, rounded up to 16 with a threshold of
            // 12, which holds all 10.
            double mapLoadFactor = 1.4;
            Map<String, User> pinCompareMap = new HashMap<>((int)(pinItems.size() * mapLoadFactor));
            for (User guestItem : pinItems) {
                // Keyed by phone number: a later user with the same number replaces the earlier
                // one, and a null number is a valid HashMap key.
                pinCompareMap.put(guestItem.getPhoneNumber(), guestItem);
            }

            Map<String, User> rfidCompareMap = new HashMap<>((int)(rfidItems.size() * mapLoadFactor));
            for (User rfidItem : rfidItems) {
                rfidCompareMap.put(rfidItem.getPhoneNumber(), rfidItem);
            }

            Map<String, User> fingerCompareMap = new HashMap<>((int)(fingerPrintItems.size() * mapLoadFactor));
            for (User fpItem : fingerPrintItems) {
                fingerCompareMap.put(fpItem.getPhoneNumber(), fpItem);
            }

            // A credential-only user whose phone number matches an invited user's is dropped from
            // that credential set, so they show only in the invited section; two null numbers also
            // match.
            for (User invite : inviteItems) {
                User pinItem = pinCompareMap.get(invite.getPhoneNumber());
                if (pinItem != null) {
                    UserRecyclerAdapter.getLogger().debug(String.format(Locale.US,
                        "Pinned user(%s) found in invited list", pinItem));
                    pinItems.remove(pinItem);
                }

                User rfidItem = rfidCompareMap.get(invite.getPhoneNumber());
                if (rfidItem != null) {
                    UserRecyclerAdapter.getLogger().debug(String.format(Locale.US,
                        "rfid user(%s) found in invited list", rfidItem));
                    rfidItems.remove(rfidItem);
                }

                User fingerItem = fingerCompareMap.get(invite.getPhoneNumber());
                if (fingerItem != null) {
                    UserRecyclerAdapter.getLogger().debug(String.format(Locale.US,
                        "fingerprint user(%s) found in invited list", fingerItem));
                    fingerPrintItems.remove(fingerItem);
                }
            }
        }

        /**
         * Splits users by their earliest rule: only a TEMPORARY first rule whose end time has
         * passed counts as expired. Active users are ordered by RULE_USER_ORDER and expired ones
         * by first rule alone, then active ones are listed first; empty input returns an empty
         * list.
         */
        public static List<User> sortUsersByRules(Set<User> items) {
            ArrayList<User> itemsToReturn = new ArrayList<>();
            if (!items.isEmpty()) {
                List<Pair<TreeSet<Rule>, User>> activeUsers = new ArrayList<>(items.size());
                List<Pair<TreeSet<Rule>, User>> expiredUsers = new ArrayList<>(items.size());
                for (User user : items) {
                    Map<String, Rule> rules = user.getRules();
                    // The TreeSet uses Rule's natural order, so first() is the lowest rule, and
                    // rules that compare equal collapse into one.
                    TreeSet<Rule> sortedRules = new TreeSet<>(rules.values());

                    // Users without rules count as active; the comparator then places them after
                    // users with rules, ordered by name.
                    if (rules.isEmpty()) {
                        activeUsers.add(Pair.create(sortedRules, user));
                    } else {
                        Rule rule = sortedRules.first();
                        if (rule.getType() == Rule.Type.TEMPORARY && rule.getEndTime().isBeforeNow()) {
                            expiredUsers.add(Pair.create(sortedRules, user));
                        } else {
                            activeUsers.add(Pair.create(sortedRules, user));
                        }
                    }
                }

                Collections.sort(activeUsers, getComparator());

                // Every expired entry has at least one rule, so first() in compareFirstRules has
                // an element to return.
                Collections.sort(expiredUsers, (o1, o2) -> compareFirstRules(o1, o2));

                //smash the activeUsers and expiredUsers together
                itemsToReturn.ensureCapacity(activeUsers.size() + expiredUsers.size());
                for (int i = 0, s = activeUsers.size(); i < s; i++) {
                    itemsToReturn.add(activeUsers.get(i).second);
                }
                for (int i = 0, s = expiredUsers.size(); i < s; i++) {
                    itemsToReturn.add(expiredUsers.get(i).second);
                }
            }
            return itemsToReturn;
        }

        /**
         * Both rule sets must be non-empty; first() on an empty TreeSet throws
         * NoSuchElementException.
         */
        public static int compareFirstRules(Pair<TreeSet<Rule>, User> o1,
            Pair<TreeSet<Rule>, User> o2) {
            Rule first = o1.first.first();
            Rule second = o2.first.first();
            return first.compareTo(second);
        }

        /**
         * Collects the user's PIN credential from each lock, dropping nulls, with duplicates
         * merged by Credential equality. The icon shows when at least one exists and is styled
         * from whichever one the HashSet yields first: LOADED full opacity, DISABLED the inactive
         * icon, any other state the PIN icon at half opacity.
         */
        public static void updatePinIcon(Resources resources,
            LocaleUtils.AugLocale augLocale, GuestItem guest, List<Lock> contextLocks) {
            User user = guest.user;
            Set<Credential> credentials = new HashSet<>();
            for (int i = 0, s = contextLocks.size(); i < s; i++) {
                Credential set = contextLocks.get(i).getEntryCode(user, CredentialType.PIN);
                if (set != null) {
                    credentials.add(set);
                }
            }

            guest.hidePinIcon = credentials.isEmpty();
            if (credentials.size() > 0) {
                Credential credential = credentials.iterator().next();
                switch (credential.getState()) {
                    case LOADED:
                        guest.pinIconAlpha = 1f;
                        guest.pinIconResource = R.drawable.ic_pin;
                        break;
                    case DISABLED:
                        guest.pinIconAlpha = 1f;
                        guest.pinIconResource = R.drawable.ic_code_inactive;
                        break;
                    default:
                        guest.pinIconAlpha = 0.5f;
                        guest.pinIconResource = R.drawable.ic_pin;
                }
            }
            // All collected schedules are merged by the set and formatted in the first lock's
            // timezone; contextLocks must be non-empty here because get(0) is called without a
            // check.
            if (guest.isPinOnlyUser) {
                Set<EntryCodeSchedule> allSchedules = new HashSet<>(credentials.size());
                for (Credential credential : credentials) {
                    allSchedules.add(credential.getSchedule());
                }
                guest.ruleString = entryCodeScheduleString(augLocale, contextLocks.get(0),
                    new ArrayList<>(allSchedules),
                    resources.getString(R.string.access_daily).toUpperCase())
                    .resolve(resources);
            }
        }

        /**
         * Same collection as the PIN version, but only LOADED (full opacity) and DELETING (half
         * opacity) show the icon; any other state hides it and leaves alpha and drawable as they
         * were.
         */
        public static void updateRfidIcon(Resources resources, LocaleUtils.AugLocale augLocale,
            GuestItem item, List<Lock> locks) {
            User user = item.user;
            Set<Credential> credentials = new HashSet<>();
            for (int i = 0, s = locks.size(); i < s; i++) {

                Credential set = locks.get(i).getRFIDByUser(user);
                if (set != null) {
                    credentials.add(set);
                }
            }

            item.hideRFIDIcon = credentials.isEmpty();
            if (credentials.size() > 0) {
                Credential credential = credentials.iterator().next();
                switch (credential.getState()) {
                    case LOADED:
                        item.hideRFIDIcon = false;
                        item.rfidIconAlpha = 1f;
                        item.rfidIconResource = R.drawable.ic_rfid;
                        break;
                    case DELETING:
                        item.hideRFIDIcon = false;
                        item.rfidIconAlpha = 0.5f;
                        item.rfidIconResource = R.drawable.ic_rfid;
                        break;
                    default:
                        getLogger().debug("the rfid state is {} , hide the RFID icon", credential.getState());
                        item.hideRFIDIcon = true;
                        break;
                }
            }

            // With no locks the text is empty; otherwise every merged schedule is formatted in the
            // first lock's timezone.
            if (item.isRFIDOnlyUser) {
                Set<EntryCodeSchedule> allSchedules = new HashSet<>(credentials.size());
                for (Credential credential : credentials) {
                    allSchedules.add(credential.getSchedule());
                }
                if (!locks.isEmpty()) {
                    item.ruleString = entryCodeScheduleString(augLocale, locks.get(0),
                        new ArrayList<>(allSchedules),
                        resources.getString(R.string.access_daily).toUpperCase())
                        .resolve(resources);
                } else {
                    item.ruleString = "";
                }

            }
        }

        /**
         * Same state handling as the RFID version: LOADED full opacity, DELETING half opacity, any
         * other state hidden.
         */
        public static void updateFingerprintIcon(Resources resources, LocaleUtils.AugLocale locale,
            GuestItem guest, List<Lock> contextLocks) {
            User user = guest.user;
            Set<Credential> credentials = new HashSet<>();
            for (int i = 0, s = contextLocks.size(); i < s; i++) {
                Credential set = contextLocks.get(i).getFingerPrintByUser(user);
                if (set != null) {
                    credentials.add(set);
                }
            }

            guest.hideFingerPrintIcon = credentials.isEmpty();
            if (credentials.size() > 0) {
                Credential credential = credentials.iterator().next();
                switch (credential.getState()) {
                    case LOADED:
                        guest.hideFingerPrintIcon = false;
                        guest.fingerPrintIconAlpha = 1f;
                        guest.fingerPrintIconResource = R.drawable.icon_finger_print;
                        break;
                    case DELETING:
                        guest.hideFingerPrintIcon = false;
                        guest.fingerPrintIconAlpha = 0.5f;
                        guest.fingerPrintIconResource = R.drawable.icon_finger_print;
                        break;
                    default:
                        getLogger().debug("the finger print state is {} , hide the Finger icon", credential.getState());
                        guest.hideFingerPrintIcon = true;
                        break;
                }
            }

            if (guest.isFingerprintOnlyUser) {
                Set<EntryCodeSchedule> allSchedules = new HashSet<>(credentials.size());
                for (Credential credential : credentials) {
                    allSchedules.add(credential.getSchedule());
                }
                if (!contextLocks.isEmpty()) {
                    guest.ruleString = entryCodeScheduleString(locale, contextLocks.get(0),
                        new ArrayList<>(allSchedules),
                        resources.getString(R.string.access_daily).toUpperCase())
                        .resolve(resources);
                } else {
                    guest.ruleString = "";
                }
            }
        }

        /**
         * Considers only locks where the user is a guest or invited. With exactly one such lock,
         * that lock's rules are formatted directly; otherwise the rules of all such locks are
         * merged, giving the always text for none, the formatted rule for one, and the
         * multiple-schedules text for more. Example: no matching locks gives an empty set and the
         * always text.
         */
        public static void updateRuleString(Resources resources, AugLocale augLocale,
            GuestItem guest, List<Lock> contextLocks) {
            User user = guest.user;
            List<Lock> myLocks = new ArrayList<>();
            for (int i = 0, s = contextLocks.size(); i < s; i++) {
                Lock contextLock = contextLocks.get(i);
                if (contextLock.isGuest(user) || user.isInvitedToLock(contextLock)) {
                    myLocks.add(contextLock);
                }
            }

            // String.toUpperCase with no argument uses the device's default locale.
            String everyday = resources.getString(R.string.access_daily).toUpperCase();
            if (myLocks.size() == 1) {
                Lock contextLock = myLocks.get(0);
                List<Rule> rules = contextLock.getRulesForUser(user);
                guest.ruleString = ruleScheduleString(augLocale, contextLock, rules, everyday)
                    .resolve(resources);
            } else {
                Set<Rule> rules = new HashSet<>();
                for (int i = 0, s = myLocks.size(); i < s; i++) {
                    List<Rule> userRules = myLocks.get(i).getRulesForUser(user);
                    // Identical rules from different locks merge by Rule equality, so two locks
                    // with the same schedule still count as one rule.
                    rules.addAll(userRules);
                }
                if (rules.size() == 0) {
                    guest.ruleString = resources.getString(R.string.access_schedule_always).toUpperCase();
                } else if (rules.size() == 1) {
                    guest.ruleString = ruleScheduleString(augLocale, myLocks.get(0), new ArrayList<>(rules), everyday)
                        .resolve(resources);
                } else {
                    guest.ruleString = resources.getString(R.string.multiple_schedules);
                }

            }
        }
    }

    /**
     * Does nothing when no dialog is set or it is no longer showing.
     */
    public void dismissDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }


    /**
     * Null or empty lists give the always text. Otherwise the chosen rule is formatted in the
     * lock's timezone, or the device default when lock is null.
     */
    public static ResOrString formatRuleSchedules(AugLocale augLocale, Lock lock, List<Rule> rules, @NonNull String everyDay) {
        if (rules == null || rules.isEmpty()) {
            return new ResOrString(R.string.access_schedule_always_upper);
        } else {
            //If there is only one rule, just format it
            if (rules.size() == 1) {
                return new ResOrString(formatRule(augLocale, lock, rules.get(0), everyDay));
            }

            //if any later rule equals the 1st rule, grab the 1st rule as the representative
            Rule marqueeRule = rules.get(0);
            // Example: for [A, B, A] the third element equals the first, so A is formatted without
            // looking at B.
            boolean allDupes = false;
            for (int index = 1, s = rules.size(); index < s; index++) {
                allDupes |= marqueeRule.equals(rules.get(index));
            }
            if (allDupes) {
                return new ResOrString(formatRule(augLocale, lock, marqueeRule, everyDay));
            }

            //show the next upcoming rule, falling back to the last one
            Collections.sort(rules);
            DateTime now = DateTime.now();
            for (int index = 0, s = rules.size(); index < s; index++) {
                Rule rule = rules.get(index);
                DateTime dateTime = rule.getNextAccessDate();
                // A next access date equal to now still qualifies, and a rule with no next access
                // date is skipped; if none qualifies the highest-sorted rule is used.
                if (dateTime != null && !now.isAfter(dateTime)) {
                    return new ResOrString(formatRule(augLocale, lock, rule, everyDay));
                }
            }

            return new ResOrString(formatRule(augLocale, lock, rules.get(rules.size() - 1), everyDay));
        }
    }

    /**
     * RECURRING rules show only start and end times, other types show date and time at both ends;
     * the range goes to the rule together with the locale's day abbreviations, the every-day label
     * and the '/' character.
     */
    public static String formatRule(AugLocale locale, Lock lock, Rule rule, @NonNull String everyDay) {
        DateTimeZone zone = (lock != null) ? AugustUtils.resolveTimezones(lock, rule) :
            DateTimeZone.getDefault();

        AugustDateFormat df = Injector.getBackground().provideDateFormat();
        String range = (rule.getType() == Rule.Type.RECURRING) ?
            df.getShortTime(rule.getStartTime(), zone, false) + " – " +
                df.getShortTime(rule.getEndTime(), zone, false) :
            df.getShortDateShortTime(rule.getStartTime(), zone, false) + " – " +
                df.getShortDateShortTime(rule.getEndTime(), zone, false);

        return rule.getAccessString(LocaleUtils.getDayAbbrevMap(locale), everyDay, '/', range,
            rule.getType() == Rule.Type.RECURRING);
    }

    /**
     * Null or empty lists give empty text and one schedule is formatted as is. If any adjacent
     * pair is equal, the first schedule is used; otherwise the list is sorted in place and the
     * last one is shown. Example: [S1, S1, S2] formats S1, while [S2, S1] with S1 before S2
     * formats S2.
     */
    public static ResOrString formatEntryCodeSchedules(AugLocale augLocale, Lock lock, List<EntryCodeSchedule> schedules, String everyDay) {
        if (schedules == null || schedules.isEmpty()) {
            return new ResOrString("");
        }
        if (schedules.size() == 1) {
            return formatEntryCodeSchedule(augLocale, lock, schedules.get(0), everyDay);
        }
        boolean allSame = false;
        for (int i = 0; i < schedules.size() - 1; i++) {
            allSame |= schedules.get(i).equals(schedules.get(i + 1));
        }
        if (allSame) {
            return formatEntryCodeSchedule(augLocale, lock, schedules.get(0), everyDay);
        }
        Collections.sort(schedules);

        return formatEntryCodeSchedule(augLocale, lock, schedules.get(schedules.size() - 1), everyDay);
    }

    public static ResOrString formatEntryCodeSchedule(AugLocale augLocale, Lock lock, EntryCodeSchedule schedule, String everyDay) {
        // lock must be non-null, since its timezone is read before the schedule type is checked.
        DateTimeZone zone = lock.getLockTimezone();
        AugustDateFormat df = Injector.getBackground().provideDateFormat();
        String range;
        // ALWAYS returns the always text with no range, RECURRING uses times only, and any other
        // type uses date and time.
        switch (schedule.getType()) {
            case ALWAYS:
                return new ResOrString(R.string.access_schedule_always_upper);
            case RECURRING:
                range = df.getShortTime(schedule.getStartTime(), zone, false) + " – " +
                    df.getShortTime(schedule.getEndTime(), zone, false);
                break;
            default:
                range = df.getShortDateShortTime(schedule.getStartTime(), zone, false) + " – " +
                    df.getShortDateShortTime(schedule.getEndTime(), zone, false);
        }
        return new ResOrString(schedule.getAccessString(LocaleUtils.getDayAbbrevMap(augLocale), everyDay, '/', range,
            schedule.getType() == EntryCodeSchedule.ScheduleType.RECURRING));
    }

}
