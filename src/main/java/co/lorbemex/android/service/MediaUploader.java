/*
 * Uploads a call's stored attachments of one type and records each outcome in the upload
 * repository. uploadPendingMedia collects Pending and Failed entries, marks them Uploading and
 * starts one ApiClient upload per entry, each with an UploadCallback bound to that attachment. The
 * callback reloads the repository, sets the matching entry to Failed or to Uploaded with its media
 * id, and saves. It forwards the result only when the outer callback is exactly a
 * ChatService.MediaUploadCallback.
 */
package co.lorbemex.android.service;

import co.lorbemex.android.broadcast.ApiClient;
import co.lorbemex.android.common.TaskCallback;
import co.lorbemex.android.data.model.Attachment;
import co.lorbemex.android.data.model.Interaction;
import co.lorbemex.android.data.model.MediaFile;
import co.lorbemex.android.data.repository.UploadRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Helper class to handle media uploads.
 */
public final class MediaUploader {
    /**
     * Optional outer callback; ActionOnlyCallService passes null.
     */
    public TaskCallback<MediaFile> callback;
    public UploadRepository repository;
    /**
     * Shared with every photo upload callback from this uploader, together with pendingCallbacks.
     * It is incremented only for photos, before each upload starts.
     */
    private AtomicInteger uploadCount;
    private ApiClient api;
    private Map<String, TaskCallback<MediaFile>> pendingCallbacks;
    private Interaction call;

    public MediaUploader(ApiClient apiClient,
                         Interaction call,
                         UploadRepository repository,
                         TaskCallback<MediaFile> callback) {
        this.api = apiClient;
        this.call = call;
        this.repository = repository;
        this.uploadCount = new AtomicInteger(0);
        this.pendingCallbacks = new HashMap<>();
        this.callback = callback;
    }

    /**
     * Pending entries come first, then Failed ones: two pending and one failed photo give three
     * uploads in that order. An empty list still calls updateStates and starts nothing. call must
     * be non-null, because every branch reads its channel type and id.
     */
    public final void uploadPendingMedia(Attachment.AttachmentType type) {
        // Upload pending media if any
        List<Attachment> pending = new ArrayList<>();
        // Get all files pending and failed
        pending.addAll(repository.findByStateAndType(Attachment.UploadState.Pending, type));
        pending.addAll(repository.findByStateAndType(Attachment.UploadState.Failed, type));

        // Mark all affected records as uploading
        repository.updateStates(pending, Attachment.UploadState.Uploading);
        // Start upload tasks for uploading files
        for (Attachment item : pending) {
            if (item != null) {
                // Photos and screenshots both go to the photos endpoint; videos go to the videos
                // endpoint.
                if (type == Attachment.AttachmentType.Photo) {
                    uploadCount.incrementAndGet();
                    api.uploadMedia(call.getChannelType(), call.getId(), "photos",
                            new ApiClient.PhotoUploadCallback(api,
                                    item,
                                    pendingCallbacks,
                                    new UploadCallback(item),
                                    call.getChannelType(),
                                    call.getId(),
                                    uploadCount));
                } else if (type == Attachment.AttachmentType.Screenshot) {
                    api.uploadMedia(call.getChannelType(), call.getId(), "photos",
                            new ApiClient.ScreenshotUploadCallback(api,
                                    item,
                                    call.getChannelType(),
                                    call.getId(),
                                    new UploadCallback(item)));
                } else if (type == Attachment.AttachmentType.Video) {
                    api.uploadMedia(call.getChannelType(), call.getId(), "videos",
                            new ApiClient.VideoUploadCallback(api,
                                    item,
                                    call.getChannelType(),
                                    call.getId(),
                                    new UploadCallback(item)));
                }
            }
        }
    }

    /**
     * One instance per attachment. It matches repository entries by localId, so the copy freshly
     * loaded from storage is updated rather than the in-memory localItem.
     */
    public final class UploadCallback implements TaskCallback<MediaFile> {
        private Attachment localItem;

        public UploadCallback(Attachment item) {
            localItem = item;
        }

        @Override
        public void onTaskFailure() {
            // Reloading first means the update applies to the current repository items before save
            // writes them back.
            repository.load();
            for (Attachment item : repository.items) {
                if (localItem.localId.equals(item.localId)) {
                    item.state = Attachment.UploadState.Failed;
                }
            }
            repository.save();

            // The exact class check excludes other callback types and subclasses. The chat
            // callback receives the attachment through its media field before it is notified.
            if (callback != null && callback.getClass() == ChatService.MediaUploadCallback.class) {
                ChatService.MediaUploadCallback chatCallback = (ChatService.MediaUploadCallback) callback;
                chatCallback.media = localItem;
                callback.onTaskFailure();
            }
        }

        @Override
        public void onTaskSuccess(MediaFile m) {
            // The server-assigned media id is stored on the matching entry together with the
            // Uploaded state.
            int mediaId = m.getId();
            repository.load();
            for (Attachment item : repository.items) {
                if (localItem.localId.equals(item.localId)) {
                    item.mediaId = mediaId;
                    item.state = Attachment.UploadState.Uploaded;
                }
            }
            repository.save();

            if (callback != null && callback.getClass() == ChatService.MediaUploadCallback.class) {
                ChatService.MediaUploadCallback chatCallback = (ChatService.MediaUploadCallback) callback;
                chatCallback.media = localItem;
                callback.onTaskSuccess(m);
            }
        }
    }
}
