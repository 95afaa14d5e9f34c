/*
 * Drives the photo-selection dialog from the current upload repository, counting attachments that
 * are both Selected and of type Photo. The repository is read once at construction and may be
 * null. Each use is guarded either by a null check or by a positive count, and start() closes the
 * dialog when the repository is missing. refreshView picks the view's send or cancel mode and the
 * add-more state. close() clears the ongoing smart action, removes Selected attachments and ends
 * with view.setupDescription().
 */
package co.lorbemex.android.app.request.photo.selected;

import android.content.Context;

import androidx.annotation.NonNull;

import co.lorbemex.android.common.util.Preconditions2;
import co.lorbemex.android.data.ContextState;
import co.lorbemex.android.data.model.Attachment;
import co.lorbemex.android.data.repository.UploadRepository;
import co.lorbemex.android.internal.UjetInternal;
import co.lorbemex.android.libs.log.LogFacade;

/*package*/ final class PhotoSelectedPresenter
    implements PhotoSelectedContract.Presenter {

    /**
     * context is stored as given, while session and view go through Preconditions2.requireNonNull.
     */
    public PhotoSelectedPresenter(@NonNull Context context,
                                  @NonNull ContextState session,
                                  @NonNull PhotoSelectedContract.View2 view) {
        this.context = context;
        this.session = Preconditions2.requireNonNull(session);
        this.view = Preconditions2.requireNonNull(view);
        // The repository is captured once, so one set up after construction is not seen by this
        // presenter.
        this.uploadRepository = UjetInternal.getCurrentUploadRepository();
    }

    @Override
    public final void start() {
        // Without a repository there is nothing to show, so the dialog is closed at once.
        if (uploadRepository == null) {
            close();
            return;
        }
        refreshView();
    }

    public final void close() {
        // Runs both on cancel and after a send.
        session.repository.clearOngoingSmartAction();
        if (uploadRepository != null) {
            uploadRepository.removeByState(Attachment.UploadState.Selected);
        }
        view.setupDescription();
    }

    public final int getPhotoCount() {
        if (uploadRepository == null) {
            return 0;
        } else {
            return uploadRepository.countByStateAndType(
                Attachment.UploadState.Selected,
                Attachment.AttachmentType.Photo
            );
        }
    }

    public final void refreshView() {
        // A positive count also proves uploadRepository is non-null, so the calls below need no
        // check. For example, 2 selected photos gives send mode, with add-more enabled unless
        // hasEnoughSelectedPhotos is true; 0 gives cancel mode and leaves add-more untouched.
        if (getPhotoCount() > 0) {
            view.setSendMode(true);
            LogFacade.debug("is full : %s", uploadRepository.hasEnoughSelectedPhotos());
            if (uploadRepository.hasEnoughSelectedPhotos()) {
                view.setAddMoreEnabled(false);
            } else {
                LogFacade.debug(
                    "photo number : %d",
                    uploadRepository.countByStateAndType(
                        Attachment.UploadState.Selected,
                        Attachment.AttachmentType.Photo
                    )
                );
                view.setAddMoreEnabled(true);
            }
        } else {
            view.setSendMode(false);
        }
    }

    /**
     * These fields are public so the fragment's listeners can reach the view, repository, session
     * and context directly.
     */
    public final PhotoSelectedContract.View2 view;

    public final UploadRepository uploadRepository;

    // Not null.
    public final ContextState session;
    public final Context context;
}
