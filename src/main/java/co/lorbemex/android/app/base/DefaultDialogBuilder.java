/*
 * Turns the builder's settings into a full-screen Dialog that wraps the inflated base layout.
 * build first sets up the fragment's views and sizes the custom area. It then copies the
 * exit-button flags to the fragment and inserts the content view. Last, it creates the dialog
 * window and chooses its background. The fragment must be attached, because both the inflater and
 * the Dialog use its activity.
 */
package co.lorbemex.android.app.base;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import co.lorbemex.android.R;
import co.lorbemex.android.common.util.Preconditions2;
import co.lorbemex.android.common.util.UiUtils;

final class DefaultDialogBuilder extends DialogBuilder2 {

    public DefaultDialogBuilder(@NonNull final BaseDialogFragment2 fragment, @NonNull final ThemeStyle typography) {
        super(fragment, typography);
    }

    @Override
    public final Dialog build() {
        Resources resources = fragment.getResources();

        ViewGroup customView = container.findViewById(R.id.custom_view_container);
        // Must run before setContent below, because it gives the fragment the container that
        // setContent adds into.
        fragment.initViews(customView, title, description);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) customView.getLayoutParams();
        params.width = width;
        params.height = height;

        LinearLayout contentContainer = container.findViewById(R.id.content_view_container);
        contentContainer.setBackgroundColor(typography.resolveColor(R.color.ujet_white));
        FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) contentContainer.getLayoutParams();
        // The window fills the screen, so this gravity decides where the sized content box sits
        // inside it.
        containerParams.gravity = gravity;

        // For example, flags 2 shows the exit button and, with bit 1 clear, a click only dismisses
        // the dialog. Flags 0 hides the button and leaves fragment.flags as it was.
        if (buttonFlags > 0) {
            fragment.flags = buttonFlags;
            container.findViewById(R.id.exit).setVisibility(View.VISIBLE);
        } else {
            container.findViewById(R.id.exit).setVisibility(View.GONE);
        }

        // A layout resource takes precedence over a view set directly. The view is inflated
        // against customView without attaching, so it gets that parent's layout params and
        // setContent adds it once.
        if (this.layoutResId != 0) {
            LayoutInflater inflater = LayoutInflater.from(fragment.getLifecycleActivity());
            View contentView = inflater.inflate(this.layoutResId, customView, false);
            fragment.setContent(contentView);
        } else if (contentView != null) {
            fragment.setContent(contentView);
        }

        final Dialog dialog = new Dialog(fragment.getLifecycleActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(container);

        Window window = dialog.getWindow();
        window = Preconditions2.requireNonNull(window);
        // The dialog window fills the screen, and the margins come from the width, height and
        // gravity set above.
        window.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        // The blurred overlay bitmap becomes the window background. Otherwise the window
        // background is removed entirely.
        if (blurBackground) {
            Bitmap overlay = UiUtils.createOverlayBitmap();
            Drawable background = new BitmapDrawable(resources, overlay);
            window.setBackgroundDrawable(background);
        } else {
            window.setBackgroundDrawable(null);
        }

        return dialog;
    }
}
