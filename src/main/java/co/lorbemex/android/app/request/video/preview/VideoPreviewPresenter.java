/*
 * Presenter for the video preview dialog. It looks up the current upload repository once at
 * construction. When started, it finds attachments in Selected state of Video type and tells the
 * view either to show the first one's thumbnail or to close. Its fields are public because the
 * dialog fragment reads the repository, the selected video and the context directly when sending
 * or closing.
 */
package co.lorbemex.android.app.request.video.preview;

import android.content.Context;

import androidx.annotation.NonNull;

import co.lorbemex.android.common.util.Preconditions2;
import co.lorbemex.android.data.ContextState;
import co.lorbemex.android.data.model.Attachment;
import co.lorbemex.android.data.repository.UploadRepository;
import co.lorbemex.android.internal.UjetInternal;

import java.util.List;

/* package */ final class VideoPreviewPresenter implements VideoPreviewContract.Presenter {

    public final Context context;
    public final ContextState dataSource;
    public final VideoPreviewContract.View2 view;

    public Attachment selectedVideo;
    /**
     * Taken from UjetInternal at construction and may be null; start and reselectVideo both check
     * it before use.
     */
    public UploadRepository uploadRepository;

    public VideoPreviewPresenter(@NonNull Context context, @NonNull ContextState dataSource, @NonNull VideoPreviewContract.View2 view) {
        this.context = context.getApplicationContext();
        this.dataSource = Preconditions2.requireNonNull(dataSource);
        this.view = Preconditions2.requireNonNull(view);

        uploadRepository = UjetInternal.getCurrentUploadRepository();
    }

    @Override
    public final void start() {
        List<Attachment> selectedVideos = null;
        UploadRepository uploadRespository = this.uploadRepository;
        if (uploadRespository != null) {
            selectedVideos = uploadRespository.findByStateAndType(Attachment.UploadState.Selected, Attachment.AttachmentType.Video);
        }

        // With no repository or no matching attachment, the view is told to close, and the
        // fragment does that by dismissing.
        if (selectedVideos == null || selectedVideos.size() == 0) {
            view.updateHeaderVisibility();

            return;
        }

        // Only the first match is previewed and later sent; with two selected videos, for example,
        // the second is ignored.
        selectedVideo = selectedVideos.get(0);
        view.showThumbnail(selectedVideo.thumbnailFilename);
    }

    public final void reselectVideo() {
        UploadRepository uploadRepository = this.uploadRepository;
        if (uploadRepository != null) {
            uploadRepository.removeByState(Attachment.UploadState.Selected);
        }
        // Runs after every Selected attachment has been removed; the fragment implements this call
        // by opening the source dialog again.
        view.setupDescription();
    }
}
