/*
 * Lets the user pick an access level (none, guest or owner) for a user on a lock and publishes
 * each pick. newInstance stores the user, the lock and an optional starting level in fields.
 * onCreateView binds the views, hides the none option for invited users, and works out the
 * starting level from ownership unless one was given. It then checks the matching radio button and
 * calls setAccessLevel. Each radio change also goes through setAccessLevel, which shows that
 * level's explanation and emits on accessLevelSubject; the subject completes in onDestroy.
 */
package com.bradalia.luna.ui.settings;

import android.content.Context;
import android.os.Bundle;
import android.text.ParcelableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bradalia.luna.R;
import com.bradalia.luna.commons.StringAnnotationHelper;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.utils.AugustUtils;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AccessLevelFragment extends BaseFragment {
    public static final Logger LOGGER = LoggerFactory.getLogger(AccessLevelFragment.class);
    public Unbinder unbinder;

    @BindView(R.id.access_level_group)
    public RadioGroup radioGroup;
    @BindView(R.id.access_level_guest_button)
    public RadioButton guestButton;
    @BindView(R.id.access_level_owner_button)
    public RadioButton ownerButton;
    @BindView(R.id.access_level_none_button)
    public RadioButton noneButton;
    @BindView(R.id.access_level_explanation_textview)
    public TextView levelExplanation;
    @BindString(R.string.access_explanation_owner)
    public String ownerExplanation;
    @BindString(R.string.access_level_none_explanation)
    public String noneExplanation;

    /**
     * A PublishSubject replays nothing, so an observer of accessLevelTypeSignal must subscribe
     * before onCreateView to receive the starting level.
     */
    public PublishSubject<AccessLevel> accessLevelSubject = PublishSubject.create();

    public AccessLevel accessLevel;
    public User user;
    public Lock lock;
    public boolean preSetOwner = false;

    /**
     * A non-null initialAccessLevel sets preSetOwner, which stops onCreateView from replacing the
     * level with one based on ownership. With null, the level is worked out later.
     */
    public static AccessLevelFragment newInstance(User user, Lock lock, @Nullable AccessLevel initialAccessLevel) {
        AccessLevelFragment fragment = new AccessLevelFragment();

        fragment.user = user;
        fragment.lock = lock;

        if (initialAccessLevel != null) {
            fragment.preSetOwner = true;
            fragment.accessLevel = initialAccessLevel;
        }

        return fragment;
    }

    public Observable<AccessLevel> accessLevelTypeSignal() {
        return accessLevelSubject;
    }


    /**
     * The returned listener logs the current level first and then runs postOnClick, if one was
     * given.
     */
    public View.OnClickListener actionBarDoneListener(@Nullable Runnable postOnClick) {
        return view -> {
            logAccessLevel();
            if (postOnClick != null) {
                postOnClick.run();
            }
        };
    }

    /**
     * Needs the view bound, because it writes to levelExplanation. For PIN_ONLY, RFID_ONLY and
     * FINGERPRINT_ONLY neither the field nor the text changes, yet the argument is still emitted.
     * For example, setAccessLevel(PIN_ONLY) after GUEST emits PIN_ONLY while accessLevel stays
     * GUEST. A null argument fails at the switch.
     */
    public void setAccessLevel(AccessLevel accessLevel) {
        switch (accessLevel) {
            case NONE:
                this.accessLevel = accessLevel;
                levelExplanation.setText(noneExplanation);
                break;
            case GUEST:
                this.accessLevel = accessLevel;
                Context context = requireContext();
                final int redColor = ContextCompat.getColor(context, (R.color.aug_red));

                // The lambda turns an annotation with key "color" and value "red" into a red
                // foreground span and returns null for any other pair. Objects.equals accepts a
                // null value, but a null key would throw.
                StringAnnotationHelper annotationHelper = new StringAnnotationHelper(context, (key, value) -> {
                    if (key.equals("color") && Objects.equals(value, "red")) {
                        return new ForegroundColorSpan(redColor);
                    }
                    return null;
                }, R.string.access_explanation_guest_1,
                        R.string.access_explanation_guest_2,
                        R.string.access_explanation_guest_3,
                        R.string.access_explanation_guest_4,
                        R.string.access_explanation_guest_5,
                        R.string.access_explanation_guest_6);
                levelExplanation.setText(annotationHelper.getAnnotated());
                break;
            case OWNER:
                this.accessLevel = accessLevel;
                levelExplanation.setText(ownerExplanation);
                break;
            case PIN_ONLY:
            case RFID_ONLY:
            case FINGERPRINT_ONLY:
            default:
                break;
        }
        accessLevelSubject.onNext(accessLevel);
    }

    /**
     * Applies the same key and value test as the lambda in setAccessLevel, but takes the colour as
     * a parameter.
     */
    public static ParcelableSpan colorSpan(int redColor, String key, String value) {
        if (key.equals("color") && Objects.equals(value, "red")) {
            return new ForegroundColorSpan(redColor);
        }
        return  null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View fragment = inflater.inflate(R.layout.fragment_access_level, container, false);

        unbinder = ButterKnife.bind(this, fragment);

        // The listener is attached before radioGroup.check below. So a check that changes the
        // selection already emits through onAccessLevelChecked, and the explicit setAccessLevel
        // call then emits again.
        radioGroup.setOnCheckedChangeListener(this::onAccessLevelChecked);

        if (user.isInvitedToLock(lock)) {
            // Invited users are not offered the 'none' option
            noneButton.setVisibility(View.GONE);
        }
        // Example: with no preset level, an owner of the lock starts at OWNER and anyone else at
        // GUEST, so the switch below never sees null on this path.
        if (!preSetOwner) {
            accessLevel = user.isOwnerForLock(lock) ? AccessLevel.OWNER : AccessLevel.GUEST;
        }
        switch (accessLevel) {
            case NONE:
                radioGroup.check(R.id.access_level_none_button);
                break;
            case GUEST:
                radioGroup.check(R.id.access_level_guest_button);
                break;
            case OWNER:
                radioGroup.check(R.id.access_level_owner_button);
                break;
            // These levels have no radio button, so none is checked, though setAccessLevel below
            // still emits them.
            case PIN_ONLY:
            case RFID_ONLY:
            case FINGERPRINT_ONLY:
            default:
                break;
        }
        setAccessLevel(accessLevel);

        return fragment;
    }

    @Override
    public void onDestroyView() {
        // The views are released before the superclass tears down the view.
        AugustUtils.safeUnbind(unbinder);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // After onComplete the subject ends every subscription and ignores further onNext calls,
        // so it completes only when the picker is gone, not when the app merely stops.
        accessLevelSubject.onComplete();
        super.onDestroy();
    }

    private void onAccessLevelChecked(RadioGroup group, int checkedId) {
        // Starting from the current level means an id outside the three buttons, such as -1 when
        // the selection is cleared, re-emits the current level unchanged.
        AccessLevel tempLevel = accessLevel;
        switch (checkedId) {
            case R.id.access_level_guest_button:
                tempLevel = AccessLevel.GUEST;
                break;
            case R.id.access_level_none_button:
                tempLevel = AccessLevel.NONE;
                break;
            case R.id.access_level_owner_button:
                tempLevel = AccessLevel.OWNER;
                break;
            default:
                break;
        }
        setAccessLevel(tempLevel);
    }

    public enum AccessLevel {
        NONE, GUEST, OWNER, PIN_ONLY, RFID_ONLY, FINGERPRINT_ONLY;

        /**
         * NONE, GUEST and OWNER print as their lower-cased names, e.g. "owner", and the other
         * three print fixed phrases. The default branch cannot be reached with the six listed
         * constants.
         */
        @Override
        public String toString() {
            switch (this) {
                case NONE:
                case GUEST:
                case OWNER:
                    return this.name().toLowerCase();
                case PIN_ONLY:
                    return "entry code";
                case RFID_ONLY:
                    return "contact less only";
                case FINGERPRINT_ONLY:
                    return "fingerprint only";
                default:
                    throw new IllegalArgumentException("Unknown value ");
            }
        }
    }

    /**
     * Replaces the lock used in onCreateView and logAccessLevel. A view already created keeps the
     * buttons and level it worked out earlier.
     */
    public void setLock(Lock lock) {
        this.lock = lock;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Any level other than GUEST or OWNER, including the three *_ONLY levels, is logged with the
     * none label. The labels are upper-cased before logging, and user must be set because its full
     * name is read.
     */
    public final void logAccessLevel() {
        String accessLevelString = getString(R.string.acccess_level_none).toUpperCase();
        if (accessLevel == AccessLevel.GUEST) {
            accessLevelString = getString(R.string.access_level_guest).toUpperCase();
        }
        if (accessLevel == AccessLevel.OWNER) {
            accessLevelString = getString(R.string.access_level_owner).toUpperCase();
        }

        LOGGER.debug("Setting user {} access level to {}", user.fullName(), accessLevelString);
    }
}
