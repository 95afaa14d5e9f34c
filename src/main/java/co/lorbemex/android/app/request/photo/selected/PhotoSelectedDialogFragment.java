/*
 * Shows the photos that are both Selected and of type Photo as up to four thumbnails, and lets the
 * user send them, remove one, cancel, or go back to pick more. PhotoSelectedPresenter holds the
 * upload repository and calls back through View2, and since it is built with this fragment,
 * presenter.view is this same instance. onCreateDialog builds the views and draws the thumbnails,
 * then onResume starts the presenter, which sets the send button to send or cancel mode and
 * enables or disables adding more. Sending moves the selected photos to Pending and announces them
 * with a local broadcast. Closing clears the ongoing smart action, asks the repository to remove
 * Selected attachments, and dismisses.
 */
package co.lorbemex.android.app.request.photo.selected;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.lorbemex.android.R;
import co.lorbemex.android.app.FragmentHelper;
import co.lorbemex.android.app.base.BaseDialogFragment2;
import co.lorbemex.android.app.base.DialogBuilder2;
import co.lorbemex.android.app.request.photo.source.PhotoSourceDialogFragment;
import co.lorbemex.android.common.util.ViewStyles;
import co.lorbemex.android.data.model.Attachment;
import co.lorbemex.android.data.repository.UploadRepository;
import co.lorbemex.android.libs.FancyButtons.FancyButton;
import co.lorbemex.android.libs.image.ImageRequest2;
import co.lorbemex.android.libs.log.LogFacade;

/**
 * Displays a dialog for asking to send a group of photos or adding a new photo.
 */
public class PhotoSelectedDialogFragment extends BaseDialogFragment2
    implements PhotoSelectedContract.View2 {

    /**
     * Required method.
     */
    @Keep
    public PhotoSelectedDialogFragment() {
    }

    /**
     * Takes no arguments because all state comes from the presenter created in onCreate.
     */
    public static PhotoSelectedDialogFragment newInstance() {
        return new PhotoSelectedDialogFragment();
    }

    @Override
    public final boolean isActive() {
        // The view counts as active only while the fragment is attached.
        return isAdded();
    }

    @Override
    public final void setupDescription() {
        // Only dismisses the dialog. PhotoSelectedPresenter.close() calls this as its last step,
        // and the add-more click calls it before opening the photo source.
        dismiss();
    }

    @Override
    public final void setAddMoreEnabled(boolean enabled) {
        // refreshView passes false once the repository reports enough selected photos.
        addMoreButton.setEnabled(enabled);
    }

    @Override
    public final void closeDialog() {
        // Delegates to the presenter, which clears the smart action, removes Selected attachments,
        // and then dismisses through setupDescription.
        presenter.close();
    }

    @Override
    public final void setSendMode(boolean isSendMode) {
        // The presenter passes true only when at least one photo is selected. In that case the
        // button becomes Send in the primary style; otherwise it becomes Cancel in the alternate
        // style.
        if (isSendMode) {
            applyButtonStyle(sendButton);
            sendButton.setText(getLifecycleActivity().getString(R.string.ujet_common_send));
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PhotoSelectedPresenter presenter = getPresenter(PhotoSelectedDialogFragment.this);
                    // The smart action is cleared even if the send then stops because nothing is
                    // selected.
                    presenter.session.repository.clearOngoingSmartAction();
                    UploadRepository uploadRepository = presenter.uploadRepository;
                    Attachment.UploadState selected = Attachment.UploadState.Selected;
                    // The count is taken again at click time because photos may have been removed
                    // after send mode was set.
                    if (uploadRepository.countByStateAndType(selected,
                        Attachment.AttachmentType.Photo) == 0) {
                        LogFacade.debug("No photo to send");
                        return;
                    }
                    // This state change must come before presenter.close(), which passes
                    // UploadState.Selected to removeByState.
                    presenter.uploadRepository.updateState(selected, Attachment.UploadState.Pending);
                    Intent intent = new Intent();
                    intent.setAction("co.lorbemex.android.action.upload_photo");
                    // The intent carries no extras and is delivered only to receivers registered
                    // with LocalBroadcastManager.
                    LocalBroadcastManager.getInstance(presenter.context.getApplicationContext())
                        .sendBroadcast(intent);
                    presenter.close();
                }
            });
        } else {
            applyAltButtonStyle(sendButton);
            sendButton.setText(getLifecycleActivity().getString(R.string.ujet_common_cancel));
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel mode closes through the presenter, so the Selected removal runs
                    // before the dialog is dismissed.
                    getPresenter(PhotoSelectedDialogFragment.this).close();
                }
            });
        }
    }

    @Override
    public final void updateHeaderVisibility() {
        // The thumbnail strip is hidden when nothing is selected or there is no repository, since
        // getPhotoCount returns 0 in both cases.
        if (presenter.getPhotoCount() == 0) {
            scrollView.setVisibility(View.GONE);
        } else {
            scrollView.setVisibility(View.VISIBLE);
        }

        // There are exactly four slots. With six selected photos, slots 0 to 3 show the first four
        // and the rest get no thumbnail; with two selected, slots 2 and 3 are hidden.
        for (int i = 0; i < 4; i++) {
            final RelativeLayout photo = photoLayouts[i];
            final ImageView preview = photo.findViewById(R.id.image);
            final ImageButton remove = photo.findViewById(R.id.remove);
            if (i < presenter.getPhotoCount()) {
                // The Selected photo list is queried again for each slot and index i is taken from
                // it, which relies on the list having at least getPhotoCount() entries.
                final Attachment attachment = presenter.uploadRepository.findByStateAndType(
                    Attachment.UploadState.Selected,
                    Attachment.AttachmentType.Photo
                ).get(i);
                final String url = attachment.thumbnailFilename;
                ImageRequest2
                    .create(getLifecycleActivity())
                    .fromUrl(url)
                    .fit()
                    .into(preview);
                // Each slot's listener captures the attachment bound on this pass, and a later
                // redraw replaces it.
                remove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PhotoSelectedPresenter presenter = getPresenter(PhotoSelectedDialogFragment.this);
                        int localId = attachment.localId;
                        UploadRepository uploadRepository = presenter.uploadRepository;
                        // The id is boxed so that equals compares it by value with each item's
                        // localId.
                        Integer targetId = localId;
                        // load() runs before the scan and save() after the removal, so the change
                        // is written back.
                        uploadRepository.load();
                        // Only the first item with a matching localId is removed, and its files
                        // are deleted before it leaves the list. If nothing matches, the list is
                        // unchanged but is still saved.
                        for (int index = 0; index < uploadRepository.items.size(); index++) {
                            if (uploadRepository.items.get(index).localId.equals(targetId)) {
                                uploadRepository.deleteFiles(uploadRepository.items.get(index));
                                uploadRepository.items.remove(index);
                                break;
                            }
                        }
                        uploadRepository.save();
                        // refreshView resets the send mode and the add-more button for the new
                        // count. Because presenter.view is this fragment, both of the following
                        // calls redraw the same four slots.
                        presenter.refreshView();
                        presenter.view.updateHeaderVisibility();
                        PhotoSelectedDialogFragment.this.updateHeaderVisibility();
                    }
                });
                photo.setVisibility(View.VISIBLE);
            } else {
                photo.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void openPhotoSource() {
        // Replaces this dialog with a new photo source dialog under the tag
        // PhotoSourceDialogFragment.
        PhotoSourceDialogFragment dialog = PhotoSourceDialogFragment.newInstance();
        FragmentHelper.swapDialog(this, dialog, "PhotoSourceDialogFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The presenter created below must exist before onCreateDialog and onResume, since both
        // read it. It receives this fragment as its view.
        super.onCreate(savedInstanceState);

        // Create a new presenter.
        presenter = new PhotoSelectedPresenter(getContext(), getStorage(), this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds a wrap-sized dialog anchored at the bottom centre, with a title set but the
        // header hidden.
        final DialogBuilder2 builder = createBuilder();
        builder.layoutResId = R.layout.ujet_dialog_selected_photo;
        final DialogBuilder2 titledBuilder = builder.setTitle(R.string.ujet_photo_title);
        titledBuilder.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        titledBuilder.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        titledBuilder.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        final Dialog dialog = titledBuilder.setHeaderHidden(true).build();

        TextView description = dialog.findViewById(R.id.description);
        // Applies the typography's typeface to the description text.
        ViewStyles.applyTextViewTypeface(getTypography(), description);

        // Send button.
        sendButton = dialog.findViewById(R.id.send);
        // The primary style is only provisional; setSendMode replaces the style, text and listener
        // when the presenter starts.
        applyButtonStyle(sendButton);

        // Additional button.
        addMoreButton = dialog.findViewById(R.id.add_more);
        // Dismisses this dialog through setupDescription, then swaps in the photo source dialog.
        addMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoSelectedPresenter presenter = getPresenter(PhotoSelectedDialogFragment.this);
                presenter.view.setupDescription();
                presenter.view.openPhotoSource();
            }
        });

        scrollView = dialog.findViewById(R.id.scroll_view);
        // All four slots must be assigned before updateHeaderVisibility, which reads each one.
        photoLayouts = new RelativeLayout[4];
        photoLayouts[0] = dialog.findViewById(R.id.photo_1);
        photoLayouts[1] = dialog.findViewById(R.id.photo_2);
        photoLayouts[2] = dialog.findViewById(R.id.photo_3);
        photoLayouts[3] = dialog.findViewById(R.id.photo_4);
        // Draws the thumbnails right away; the button modes are set later, when onResume starts
        // the presenter.
        updateHeaderVisibility();

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from another screen re-reads the count and resets
        // both buttons, or closes the dialog when there is no upload repository.
        presenter.start();
    }

    /**
     * Static accessor that lets the anonymous listeners reach the presenter of a given fragment.
     */
    public static PhotoSelectedPresenter getPresenter(PhotoSelectedDialogFragment fragment) {
        return fragment.presenter;
    }

    // Not null.
    private PhotoSelectedPresenter presenter;

    /**
     * Assigned in onCreateDialog; the View2 methods that touch these views assume the dialog has
     * already been created.
     */
    private ScrollView scrollView;
    private RelativeLayout[] photoLayouts;

    private FancyButton addMoreButton;
    private FancyButton sendButton;

}
