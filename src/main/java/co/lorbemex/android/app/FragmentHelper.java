/*
 * Adds, swaps, replaces and dismisses the fragments and dialog fragments of this package, always
 * through the FragmentManager that hosts the given fragment rather than its child manager. Each
 * helper first checks that the fragment is added and has a manager, and otherwise does nothing.
 * Every commit uses commitAllowingStateLoss, so it can run after state is saved, but the change
 * can be lost if the activity is later restored. Fragments count as this package's own by a
 * class-name prefix test. dismissAllDialogs and the "top fragment" check run pending transactions
 * first, so fragments added just before are seen.
 */
package co.lorbemex.android.app;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import co.lorbemex.android.R;
import co.lorbemex.android.app.base.BaseDialogFragment2;
import co.lorbemex.android.app.base.BaseFragment2;
import co.lorbemex.android.app.request.photo.selected.PhotoSelectedDialogFragment;
import co.lorbemex.android.app.request.photo.source.PhotoSourceDialogFragment;
import co.lorbemex.android.app.request.screenshot.confirm.ScreenshotConfirmDialogFragment;
import co.lorbemex.android.app.request.screenshot.preview.ScreenshotPreviewDialogFragment;
import co.lorbemex.android.app.request.text.TextRequestDialogFragment;
import co.lorbemex.android.app.request.verification.VerificationDialogFragment;
import co.lorbemex.android.app.request.video.preview.VideoPreviewDialogFragment;
import co.lorbemex.android.app.request.video.source.VideoSourceDialogFragment;
import co.lorbemex.android.data.enums.MediaRequestType;

import java.util.List;

public final class FragmentHelper {

    /**
     * Maps the request type to a new dialog and a fixed tag. Any type not listed here leaves
     * fragment null, so nothing is added.
     */
    public static void showDialog(@NonNull final Fragment handler, @NonNull final MediaRequestType requestType) {
        final FragmentManager fm = handler.getFragmentManager();
        // A fragment that is not added, or has no manager, cannot host a dialog, so the request is
        // dropped silently.
        if (!handler.isAdded() || fm == null) {
            return;
        }

        String fragmentTag = null;
        BaseDialogFragment2 fragment = null;
        if (requestType == MediaRequestType.PHOTO) {
            fragmentTag = "PhotoSourceDialogFragment";
            fragment = PhotoSourceDialogFragment.newInstance();
        } else if (requestType == MediaRequestType.SCREENSHOT_PREVIEW) {
            fragmentTag = "ScreenshotPreviewDialogFragment";
            fragment = ScreenshotPreviewDialogFragment.newInstance();
        } else if (requestType == MediaRequestType.SCREENSHOT) {
            fragmentTag = "ScreenshotConfirmDialogFragment";
            fragment = ScreenshotConfirmDialogFragment.newInstance();
        } else if (requestType == MediaRequestType.TEXT) {
            fragmentTag = "TextRequestDialogFragment";
            fragment = TextRequestDialogFragment.newInstance();
        } else if (requestType == MediaRequestType.VIDEO) {
            fragmentTag = "VideoSourceDialogFragment";
            fragment = VideoSourceDialogFragment.newInstance();
        } else if (requestType == MediaRequestType.VERIFY) {
            fragmentTag = "VerificationDialogFragment";
            fragment = VerificationDialogFragment.newInstance();
        }

        // The dialog is added with no container view, so it shows only as a dialog window and is
        // not placed in the layout.
        if (fragment != null) {
            fm.beginTransaction().add(fragment, fragmentTag).commitAllowingStateLoss();
        }
    }

    /**
     * Dismiss all dialog fragments managed by ujet library. We also want to keep non-related fragments that belong to
     * client integration
     * so all non-related fragments are kept in the fragmentManager
     *
     * @param fragmentManager that manages all fragments that dialogs will be dismissed.
     */
    public static void dismissAllDialogs(@NonNull final FragmentManager fragmentManager) {
        // Execute pending operation to make sure all fragments are registered
        fragmentManager.executePendingTransactions();
        // Only fragments whose class name starts with the package prefix are dismissed or
        // searched. Other fragments and their children are left untouched.
        final List<Fragment> fragments = fragmentManager.getFragments();
        for (final Fragment fragment : fragments) {
            if (isUjetFragment(fragment)) {
                if (fragment instanceof DialogFragment) {
                    ((DialogFragment) fragment).dismissAllowingStateLoss();
                }
                // Recurses into the child manager, so dialogs nested at any depth under a matching
                // fragment are also dismissed.
                dismissAllDialogs(fragment.getChildFragmentManager());
            }
        }
    }

    /**
     * Dismisses the old dialog, then adds the new one to the same manager under tag. A null tag
     * means the new dialog cannot be found later by tag.
     */
    public static void swapDialog(@NonNull final BaseDialogFragment2 oldFragment,
                                  @NonNull final BaseDialogFragment2 newFragment,
                                  @Nullable final String tag) {
        final FragmentManager fm = oldFragment.getFragmentManager();
        if (!oldFragment.isAdded() || fm == null) {
            return;
        }
        oldFragment.dismissAllowingStateLoss();
        fm.beginTransaction().add(newFragment, tag).commitAllowingStateLoss();
    }

    /**
     * Adds the dialog to the manager that hosts fragment, not to fragment's child manager.
     */
    public static void addDialog(@NonNull final BaseFragment2 fragment,
                                 @NonNull final BaseDialogFragment2 dialogFragment,
                                 @Nullable final String tag) {
        final FragmentManager fm = fragment.getFragmentManager();
        if (!fragment.isAdded() || fm == null) {
            return;
        }
        fm.beginTransaction().add(dialogFragment, tag).commitAllowingStateLoss();
    }

    /**
     * Replaces whatever is in fragment_container. The back-stack entry is named with the current
     * fragment's tag, so Back brings the current fragment back.
     */
    public static void replaceFragment(@NonNull final BaseFragment2 currentFragment,
                                       @NonNull final BaseFragment2 newFragment,
                                       @Nullable final String tag) {
        final FragmentManager fm = currentFragment.getFragmentManager();
        if (!currentFragment.isAdded() || fm == null) {
            return;
        }
        fm.beginTransaction()
                .replace(R.id.fragment_container, newFragment, tag)
                .addToBackStack(currentFragment.getTag())
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commitAllowingStateLoss();
    }

    public static void popAndReplaceFragment(@NonNull final BaseFragment2 currentFragment,
                                             @NonNull final BaseFragment2 newFragment,
                                             @Nullable final String tag) {
        final FragmentManager fm = currentFragment.getFragmentManager();
        if (!currentFragment.isAdded() || fm == null) {
            return;
        }
        // popBackStack is queued rather than run at once, and the replace below is queued after
        // it. The previous entry is therefore popped first, so the new fragment takes its place
        // instead of being stacked above it.
        fm.popBackStack();
        fm.beginTransaction()
                .replace(R.id.fragment_container, newFragment, tag)
                .addToBackStack(currentFragment.getTag())
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commitAllowingStateLoss();
    }

    /**
     * Checks only the activity's top-level fragments, not child managers. An empty list gives
     * true.
     */
    public static boolean hasNoUjetFragments(@NonNull final AppCompatActivity activity) {
        final List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (FragmentHelper.isUjetFragment(fragment)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isUjetFragment(@NonNull final Fragment fragment) {
        // A subclass declared outside this package prefix does not match, even if it extends a
        // class from this package.
        return fragment.getClass().getName().startsWith("co.lorbemex.android.");
    }

    /**
     * Treats the last entry of getFragments as the top fragment. An empty list gives false.
     */
    public static boolean isTopFragmentDialog(@NonNull final Fragment fragment) {
        if (!fragment.isAdded() || fragment.getFragmentManager() == null) {
            return false;
        }
        final FragmentManager fm = fragment.getFragmentManager();
        fm.executePendingTransactions();
        final List<Fragment> fragments = fm.getFragments();

        if (fragments.size() == 0) {
            return false;
        }

        final Fragment topFragment = fragments.get(fragments.size() - 1);
        return isKnownDialogFragment(topFragment);
    }

    /**
     * Also true for the photo-selected and video-preview dialogs, which showDialog never creates.
     * A null argument fails every instanceof check, so it gives false.
     */
    public static boolean isKnownDialogFragment(final Fragment fragment) {
        return fragment instanceof VerificationDialogFragment ||
                fragment instanceof PhotoSourceDialogFragment ||
                fragment instanceof PhotoSelectedDialogFragment ||
                fragment instanceof ScreenshotConfirmDialogFragment ||
                fragment instanceof ScreenshotPreviewDialogFragment ||
                fragment instanceof VideoSourceDialogFragment ||
                fragment instanceof VideoPreviewDialogFragment ||
                fragment instanceof TextRequestDialogFragment;
    }
}
