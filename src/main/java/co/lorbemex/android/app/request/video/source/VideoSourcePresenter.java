/*
 * Turns a chosen video file path into an upload attachment, or cancels the selection. The public
 * selectVideo passes a callback to the private overload. That overload checks that the path is a
 * file, saves a mini thumbnail into the cache folder, and adds a Selected Attachment to the upload
 * repository. On success, BuildFlags.disabled decides the next step. When it is true, Selected
 * becomes Pending, the smart action is cleared, a local upload broadcast goes out and the view
 * closes; when it is false, a preview opens. On failure, or when start finds no upload repository,
 * cancelSelection shows an error and resetState cleans up and closes the view.
 */
package co.lorbemex.android.app.request.video.source;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.lorbemex.android.BuildFlags;
import co.lorbemex.android.common.TaskCallback;
import co.lorbemex.android.common.util.FileUtils2;
import co.lorbemex.android.common.util.Preconditions2;
import co.lorbemex.android.data.ContextState;
import co.lorbemex.android.data.model.Attachment;
import co.lorbemex.android.data.repository.UploadRepository;
import co.lorbemex.android.internal.UjetInternal;
import co.lorbemex.android.libs.log.LogFacade;

import java.io.File;

final class VideoSourcePresenter implements VideoSourceContract.Presenter {

    public final Context appContext;
    private final Fragment fragment;
    public final UploadRepository uploadRepository;
    public final ContextState dataHolder;
    public final VideoSourceContract.View2 view;

    public VideoSourcePresenter(@NonNull Fragment fragment,
                                @NonNull ContextState dataHolder,
                                @NonNull VideoSourceContract.View2 view) {
        this.fragment = Preconditions2.requireNonNull(fragment);
        // The application context, not the activity, is kept for the broadcast manager;
        // getActivity must be non-null here, so the fragment has to be attached when the presenter
        // is built.
        this.appContext = fragment.getActivity().getApplicationContext();
        this.dataHolder = Preconditions2.requireNonNull(dataHolder);
        this.view = Preconditions2.requireNonNull(view);
        // Read once at construction and may be null; start and resetState check for that.
        this.uploadRepository = UjetInternal.getCurrentUploadRepository();
    }

    @Override
    public void start() {
        // Without an upload repository nothing can be attached, so the selection is cancelled at
        // once.
        if (uploadRepository == null) {
            cancelSelection();
        } else {
            view.setupDescription();
        }
    }

    public void selectVideo(String filename) {
        // The private overload calls this callback directly, before it returns, so the callback
        // runs on the caller's thread.
        selectVideo(filename, new TaskCallback<Integer>() {

            @Override
            public void onTaskFailure() {
                LogFacade.warn("Failed to select the video");
                cancelSelection();
            }

            @Override
            public void onTaskSuccess(Integer data) {
                LogFacade.debug("Selected the video with local id is %d", data);
                // When true, the video goes straight to the upload queue; when false, the user
                // sees a preview first.
                if (BuildFlags.disabled) {
                    // Mark the selected video as pending upload
                    uploadRepository.updateState(Attachment.UploadState.Selected,
                            Attachment.UploadState.Pending);

                    // Reset in-progress smart action
                    dataHolder.repository.clearOngoingSmartAction();

                    // Notify the uploader
                    Intent intent = new Intent();
                    intent.setAction("co.lorbemex.android.action.upload_video");
                    // LocalBroadcastManager delivers this only to receivers inside this app
                    // process that are registered for this exact action string.
                    LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);

                    view.dismissView();
                } else {
                    view.openPreview();
                }
            }
        });
    }

    private void selectVideo(@NonNull String filename,
                             @NonNull final TaskCallback<Integer> callback) {
        // Create the thumbnail and add the video as an attachment
        final File selectedFile = new File(filename);
        // isFile is false both for a missing path and for a directory; either way no attachment is
        // added and the failure callback runs.
        if (selectedFile.isFile()) {
            Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(selectedFile.getAbsolutePath(),
                    MediaStore.Video.Thumbnails.MINI_KIND);
            String thumbnailFilename = null;
            // The id is taken before the thumbnail is made so it can go into the file name; for
            // example, localId 7 gives the prefix video_tn_7_.
            int localId = uploadRepository.nextId();
            // A missing thumbnail is not fatal; the attachment is still added with a null
            // thumbnailFilename.
            if (thumbnail != null) {
                String prefix = "video_tn_" + localId + "_";
                File tempFolder = uploadRepository.appContext.getCacheDir();
                thumbnailFilename = FileUtils2.saveBitmapToTempFile(tempFolder, prefix, thumbnail);
                // Recycled only after it is saved, because the bitmap's pixels cannot be used
                // after recycle.
                thumbnail.recycle();
            } else {
                LogFacade.warn("Couldn't make video thumbnail");
            }

            // Make an attachment in uploadRepository
            Attachment attachment = new Attachment();
            attachment.type = Attachment.AttachmentType.Video;
            attachment.localId = localId;
            attachment.filename = filename;
            attachment.thumbnailFilename = thumbnailFilename;
            // Selected is the state that onTaskSuccess later moves to Pending and that resetState
            // removes.
            attachment.state = Attachment.UploadState.Selected;
            uploadRepository.add(attachment);

            callback.onTaskSuccess(localId);
        } else {
            callback.onTaskFailure();
        }
    }

    public void cancelSelection() {
        // The error is shown before resetState dismisses the view.
        view.showError();
        resetState();
    }

    public void resetState() {
        dataHolder.repository.clearOngoingSmartAction();
        // The null check is needed because start calls cancelSelection exactly when the repository
        // is null.
        if (uploadRepository != null) {
            // Pending and Selected attachments are removed from the repository.
            uploadRepository.removeByState(Attachment.UploadState.Pending);
            uploadRepository.removeByState(Attachment.UploadState.Selected);
        }
        view.dismissView();
    }
}
