/*
 * Turns the Intent returned from a photo-picking step into new photo attachments in the upload
 * repository, and keeps a running count of the photos added. The repository is looked up once in
 * the constructor, so start, handleResult and cancel all see the same instance. When that instance
 * is null, start and handleResult dismiss the view instead of doing any work. cancel undoes the
 * selection by dropping every Selected attachment and clearing the ongoing smart action before it
 * dismisses.
 */
package co.lorbemex.android.app.request.photo.source;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.lorbemex.android.broadcast.ConvertIntents;
import co.lorbemex.android.common.util.FileUtils2;
import co.lorbemex.android.common.util.Preconditions2;
import co.lorbemex.android.data.ContextState;
import co.lorbemex.android.data.model.Attachment;
import co.lorbemex.android.data.repository.UploadRepository;
import co.lorbemex.android.internal.UjetInternal;

import java.util.ArrayList;

final class PhotoSourcePresenter implements PhotoSourceContract.Presenter {

    public final PhotoSourceContract.View2 view;

    public final UploadRepository uploadRepository;

    private final ContextState contextState;

    /**
     * Holds the count passed in at construction plus every id that handleResult creates, including
     * a camera bitmap whose save failed.
     */
    public int photoCount;

    public PhotoSourcePresenter(@NonNull ContextState contextState, @NonNull PhotoSourceContract.View2 view, int photoCount) {
        Preconditions2.requireNonNull(contextState);
        this.contextState = contextState;
        Preconditions2.requireNonNull(view);
        this.view = view;
        this.uploadRepository = UjetInternal.getCurrentUploadRepository();
        this.photoCount = photoCount;
    }

    @Override
    public final void start() {
        if (this.uploadRepository == null) {
            this.view.dismissView();
        } else {
            this.view.setupDescription();
        }
    }

    /**
     * Only one source in the Intent is used, checked in this order: clip data, then the data Uri,
     * then a Bitmap under the "data" extra. For example, with photoCount 1 and a clip of 6 items,
     * ids are created for the first 4 and photoCount becomes 5. A null Intent, or one with none of
     * these sources, adds nothing.
     */
    public final void handleResult(Intent intent) {
        UploadRepository uploadRepository = this.uploadRepository;
        if (uploadRepository == null) {
            this.view.dismissView();
            return;
        }
        int count = this.photoCount;
        int added = 0;
        if (intent != null) {
            ArrayList arrayList = new ArrayList();
            if (intent.getClipData() != null) {
                // At most four photos are taken from a multiple selection
                int min = Math.min(intent.getClipData().getItemCount(), 4);
                for (int index = 0; index < min; index++) {
                    int nextId = uploadRepository.nextId();
                    uploadRepository.addPhoto(intent.getClipData().getItemAt(index).getUri(), nextId);
                    arrayList.add(Integer.valueOf(nextId));
                }
            } else if (intent.getData() != null) {
                int nextId = uploadRepository.nextId();
                uploadRepository.addPhoto(intent.getData(), nextId);
                arrayList.add(Integer.valueOf(nextId));
            } else if (intent.getExtras() != null) {
                Object obj = intent.getExtras().get("data");
                if (obj != null && (obj instanceof Bitmap)) {
                    int nextId = uploadRepository.nextId();
                    Bitmap bitmap = (Bitmap) obj;
                    // The bitmap is written to a temp file in the app cache, named from the new
                    // id. If the save fails, a convert-failed broadcast for that id is sent
                    // instead of adding the photo, but the id is still counted.
                    Context context = uploadRepository.appContext;
                    String path = FileUtils2.saveBitmapToTempFile(context.getCacheDir(), UploadRepository.photoFilePrefix(nextId), bitmap);
                    if (path == null) {
                        LocalBroadcastManager.getInstance(uploadRepository.appContext).sendBroadcast(ConvertIntents.createConvertFailedIntent(Attachment.AttachmentType.Photo, nextId));
                    } else {
                        uploadRepository.addProcessedPhoto(path, nextId, Attachment.AttachmentType.Photo);
                    }
                    arrayList.add(Integer.valueOf(nextId));
                }
            }
            added = arrayList.size();
        }
        this.photoCount = count + added;
    }

    /**
     * The ongoing smart action is cleared even when no repository exists, so every cancel resets
     * it.
     */
    public final void cancel() {
        this.contextState.repository.clearOngoingSmartAction();
        UploadRepository uploadRepository = this.uploadRepository;
        if (uploadRepository != null) {
            uploadRepository.removeByState(Attachment.UploadState.Selected);
        }
        this.view.dismissView();
    }
}
