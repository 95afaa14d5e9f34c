/*
 * Shows a bottom dialog that previews the video attachment chosen for upload, with buttons to send
 * it, pick again or cancel. onCreate builds a VideoPreviewPresenter with this fragment as its
 * view, and onCreateDialog inflates the layout and keeps the preview image. onResume calls
 * presenter.start, which either shows the thumbnail or dismisses the dialog when no selected video
 * exists. The buttons reach into the presenter's public fields. Send clears the ongoing smart
 * action, marks the attachment Pending, broadcasts the upload action locally and dismisses; pick
 * again and cancel drop selected attachments and swap back to VideoSourceDialogFragment.
 */
package co.lorbemex.android.app.request.video.preview;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.lorbemex.android.R;
import co.lorbemex.android.app.FragmentHelper;
import co.lorbemex.android.app.base.BaseDialogFragment2;
import co.lorbemex.android.app.base.DialogBuilder2;
import co.lorbemex.android.app.request.video.source.VideoSourceDialogFragment;
import co.lorbemex.android.common.util.ViewStyles;
import co.lorbemex.android.data.model.Attachment;
import co.lorbemex.android.data.repository.UploadRepository;
import co.lorbemex.android.libs.FancyButtons.FancyButton;

import java.util.Collections;

public class VideoPreviewDialogFragment extends BaseDialogFragment2 implements VideoPreviewContract.View2 {

    private ImageView previewImage;

    private VideoPreviewPresenter presenter;

    @Keep
    public VideoPreviewDialogFragment() {
    }

    /**
     * Static accessor that the click listeners use to reach the presenter created in onCreate.
     */
    public static VideoPreviewPresenter getPresenter(VideoPreviewDialogFragment fragment) {
        return fragment.presenter;
    }

    public static VideoPreviewDialogFragment newInstance() {
        return new VideoPreviewDialogFragment();
    }

    @Override
    public final void showThumbnail(String filename) {
        // Decodes the image file at the given path. previewImage is assigned in onCreateDialog,
        // which the dialog lifecycle runs before onResume calls presenter.start.
        previewImage.setImageDrawable(new BitmapDrawable(getResources(), filename));
    }

    @Override
    public final boolean isActive() {
        return isAdded();
    }

    @Override
    public final void closeDialog() {
        VideoPreviewPresenter presenter = this.presenter;
        // Close path: clears the ongoing smart action and discards still-selected attachments
        // before presenter.view, which is this fragment, dismisses the dialog.
        presenter.dataSource.repository.clearOngoingSmartAction();
        UploadRepository uploadRepository = presenter.uploadRepository;
        if (uploadRepository != null) {
            uploadRepository.removeByState(Attachment.UploadState.Selected);
        }
        presenter.view.updateHeaderVisibility();
    }

    @Override
    public final void setupDescription() {
        // Replaces this dialog with the video source dialog so the user can pick another video.
        FragmentHelper.swapDialog(this, VideoSourceDialogFragment.newInstance(), "VideoSourceDialogFragment");
    }

    @Override
    public final void updateHeaderVisibility() {
        // Dismisses this dialog. The presenter calls it when nothing is selected, and the send and
        // close paths call it once they finish.
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new VideoPreviewPresenter(getLifecycleActivity(), getStorage(), this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DialogBuilder2 builder = createBuilder();
        builder.layoutResId = R.layout.ujet_dialog_video_preview;
        builder = builder.setTitle(R.string.ujet_video_title)
                .setDescription(R.string.ujet_video_preview_description);
        builder.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        builder.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        builder.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        Dialog dialog = builder.setHeaderHidden(true).build();
        TextView descriptionText = dialog.findViewById(R.id.description);
        ViewStyles.applyTextViewTypeface(getTypography(), descriptionText);

        previewImage = dialog.findViewById(R.id.video_preview);

        FancyButton selectAgain = dialog.findViewById(R.id.select_again);
        selectAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                getPresenter(VideoPreviewDialogFragment.this).reselectVideo();
            }
        });

        FancyButton send = dialog.findViewById(R.id.send);
        ViewStyles.applyPrimaryButtonStyle(getTypography(), send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                VideoPreviewPresenter presenter = getPresenter(VideoPreviewDialogFragment.this);
                presenter.dataSource.repository.clearOngoingSmartAction();
                // Moves the attachment chosen in presenter.start from Selected to Pending before
                // the extra-less local broadcast goes out, so the new state is already stored when
                // the broadcast is sent.
                presenter.uploadRepository.updateStates(Collections.singletonList(presenter.selectedVideo),
                        Attachment.UploadState.Pending);
                Intent intent = new Intent();
                intent.setAction("co.lorbemex.android.action.upload_video");
                LocalBroadcastManager.getInstance(presenter.context).sendBroadcast(intent);
                presenter.view.updateHeaderVisibility();
            }
        });

        ImageButton cancel = dialog.findViewById(R.id.cancel_button);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                getPresenter(VideoPreviewDialogFragment.this).reselectVideo();
            }
        });

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the thumbnail is refreshed, or the dialog is dismissed if the
        // selection was cleared in the meantime.
        presenter.start();
    }
}
