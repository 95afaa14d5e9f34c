/*
 * Keeps a list of image attachments that is mirrored as JSON into a private SharedPreferences
 * file. It also turns picked image URIs into cached files with thumbnails. addPhoto scales an
 * image to fit 960x960 and saves it under the cache directory. addProcessedPhoto then makes a
 * 480x480 thumbnail and builds a Selected Attachment. On the main thread it either stores that
 * attachment or rejects it when four photos are already Selected, and each outcome is announced by
 * local broadcast. Every query and change calls load first, and changes finish with save.
 */
package co.lorbemex.android.data.repository;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.lorbemex.android.broadcast.ConvertIntents;
import co.lorbemex.android.common.util.FileUtils2;
import co.lorbemex.android.common.util.ThreadUtils;
import co.lorbemex.android.data.model.Attachment;
import co.lorbemex.android.data.model.Attachment.AttachmentType;
import co.lorbemex.android.data.model.Attachment.UploadState;
import co.lorbemex.android.internal.SdkConfig;
import co.lorbemex.android.libs.image.ImageCallback;
import co.lorbemex.android.libs.image.ImageRequest2;
import co.lorbemex.android.libs.json.JsonSerializer2;
import co.lorbemex.android.libs.log.LogFacade;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class UploadRepository {

    /**
     * Counter read and written by nextId. clear removes it, so numbering restarts at 1.
     */
    public static final String UPLOAD_REPOSITORY_NEXT_ID_KEY = "co.lorbemex.android.upload.repository.next.id";

    /**
     * Only removed by clear.
     */
    public static final String UPLOAD_REPOSITORY_SESSION_ID_KEY = "co.lorbemex.android.upload.repository.session.id";

    /**
     * Holds the whole items list as a JSON array. It is removed instead of being written when the
     * list is empty.
     */
    public static final String UPLOAD_REPOSITORY_KEY = "co.lorbemex.android.upload.repository";

    private final JsonSerializer2 serializer = new JsonSerializer2();

    private final SharedPreferences preferences;

    /**
     * In-memory copy of the stored list, and also the lock object for load and save. Query methods
     * hand out these same Attachment instances, not copies.
     */
    public final List<Attachment> items;

    public final Context appContext;

    public static WeakReference<UploadRepository> instance;

    public UploadRepository(Context context) {
        // Keeps the application context rather than the context passed in, so the repository does
        // not hold on to a shorter-lived one.
        this.appContext = context.getApplicationContext();
        this.items = new ArrayList<>();
        // The preferences file name includes the app id, so each key value gets its
        // own file.
        this.preferences = context.getSharedPreferences(
                String.format("co.lorbemex.android.preferences.%s", SdkConfig.instance.appId), Context.MODE_PRIVATE);
    }

    /**
     * Returns before any work is done, and the outcome arrives only as a broadcast. Either a
     * convert-failed intent for Photo with this localId is sent, or, through addProcessedPhoto, a
     * converted intent.
     */
    public final void addPhoto(Uri uri, final int localId) {
        ImageRequest2.create(appContext)
                .fromUri(uri)
                .fit()
                .resize(960, 960)
                .callback(new ImageCallback() {
                    @Override
                    public void onSuccess(final Bitmap bitmap) {
                        // The full-size file gets the prefix from photoFilePrefix, for example
                        // "photo_5_" for localId 5.
                        String url = FileUtils2.saveBitmapToTempFile(appContext.getCacheDir(),
                                photoFilePrefix(localId), bitmap);
                        LogFacade.debug("converted original image %s", url);

                        // A null path means the bitmap could not be saved, so nothing is added and
                        // a failure is broadcast.
                        if (url == null) {
                            LocalBroadcastManager.getInstance(appContext)
                                    .sendBroadcast(ConvertIntents.createConvertFailedIntent(
                                            AttachmentType.Photo,
                                            localId));
                            return;
                        }

                        addProcessedPhoto(url, localId, AttachmentType.Photo);
                    }

                    @Override
                    public void onError() {
                        LocalBroadcastManager.getInstance(appContext)
                                .sendBroadcast(ConvertIntents.createConvertFailedIntent(
                                        AttachmentType.Photo,
                                        localId));
                    }
                });
    }

    /**
     * Returns a new list that holds the same objects as items. Changing a state on them changes
     * the cache, but the change is only persisted by a later save.
     */
    public final List<Attachment> findByStateAndType(UploadState state, AttachmentType type) {
        List<Attachment> list = new ArrayList<>();
        load();
        for (Attachment attachment : items) {
            if (attachment.state.equals(state) && attachment.type.equals(type)) {
                list.add(attachment);
            }
        }

        return list;
    }

    /**
     * The weak references point at live entries of items. Changing an entry through one of them
     * changes the cache, and updateStates persists such changes.
     */
    public final List<WeakReference<Attachment>> findRefsByState(UploadState state) {
        List<WeakReference<Attachment>> toReturn = new ArrayList<>();
        load();
        for (Attachment attachment : items) {
            if (attachment.state.equals(state)) {
                toReturn.add(new WeakReference<>(attachment));
            }
        }
        return toReturn;
    }

    public final int countByStateAndType(UploadState state, AttachmentType type) {
        load();
        int result = 0;
        for (Attachment item : items) {
            if (item.state.equals(state) && item.type.equals(type)) {
                result++;
            }
        }

        return result;
    }

    public final boolean hasEnoughSelectedPhotos() {
        // Four or more Selected photos count as enough, so 3 gives false and 4 gives true.
        // addProcessedPhoto uses the same limit.
        return 4 <= countByStateAndType(UploadState.Selected, AttachmentType.Photo);
    }

    /**
     * url is the full-size file that becomes filename. The thumbnail is written with the prefix
     * "photo_tn_<localId>_" for every type.
     */
    public final void addProcessedPhoto(@NonNull final String url, final int localId,
            final AttachmentType type) {
        ImageRequest2.create(appContext)
                .fromUrl(url)
                .fit()
                .resize(480, 480)
                .callback(new ImageCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        String thumbnail = FileUtils2.saveBitmapToTempFile(appContext.getCacheDir(),
                                "photo_tn_" + localId + "_", bitmap);
                        LogFacade.debug("converted thumbnail %s", thumbnail);

                        if (thumbnail == null) {
                            LocalBroadcastManager.getInstance(appContext)
                                    .sendBroadcast(
                                            ConvertIntents.createConvertFailedIntent(AttachmentType.Photo, localId));
                            return;
                        }

                        final Attachment attachment = new Attachment();
                        attachment.localId = localId;
                        attachment.filename = url;
                        attachment.thumbnailFilename = thumbnail;
                        attachment.type = type;
                        attachment.state = UploadState.Selected;
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // The count is taken when the files are ready, not when conversion
                                // began. With 3 photos selected and two conversions running, the
                                // first to finish is added, and the second sees 4, so its files
                                // are deleted and a failure is broadcast. Only the Photo type is
                                // limited.
                                if (type == AttachmentType.Photo &&
                                        4 <= findByStateAndType(UploadState.Selected,
                                                AttachmentType.Photo).size()) {
                                    // Photo limit already reached: discard the converted files
                                    deleteFiles(attachment);
                                    LocalBroadcastManager.getInstance(appContext)
                                            .sendBroadcast(ConvertIntents
                                                    .createConvertFailedIntent(type, localId));
                                } else {
                                    add(attachment);
                                    LogFacade.debug("set bitmap [%d] photos",
                                            countByStateAndType(UploadState.Selected, type));
                                    LocalBroadcastManager broadcastManager =
                                            LocalBroadcastManager.getInstance(appContext);
                                    // Photo gets the photo action, and any other type gets the
                                    // screenshot action. Both carry the localId under "local_id".
                                    Intent intent = new Intent(type == AttachmentType.Photo
                                            ? "co.lorbemex.broadcast.photo.converted"
                                            : "co.lorbemex.broadcast.screenshot.converted");
                                    intent.putExtra("local_id", localId);
                                    broadcastManager.sendBroadcast(intent);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError() {
                        // No attachment will refer to the full-size file, so it is removed here.
                        FileUtils2.deleteFile(url);
                        LocalBroadcastManager.getInstance(appContext)
                                .sendBroadcast(ConvertIntents.createConvertFailedIntent(type,
                                        localId));
                    }
                });
    }

    /**
     * Moves every item in state from to state to, then persists the result. save runs even when
     * nothing matched.
     */
    public final void updateState(UploadState from, UploadState to) {
        load();
        for (Attachment attachment : items) {
            if (attachment.state.equals(from)) {
                attachment.state = to;
            }
        }
        save();
    }

    /**
     * save writes items, not this argument, so the changes persist only when these are the same
     * instances held in items, such as those from findByStateAndType. Null entries are skipped.
     */
    public final void updateStates(List<Attachment> attachments, UploadState state) {
        load();
        for (Attachment attachment : attachments) {
            if (attachment != null) {
                attachment.state = state;
            }
        }
        save();
    }

    public final void clear() {
        // Loading first makes sure entries that are stored but not yet in memory also get their
        // files deleted.
        load();
        for (Attachment image : items) {
            deleteFiles(image);
        }
        items.clear();
        // Saving with an empty list removes the list key.
        save();
        preferences.edit()
                .remove(UPLOAD_REPOSITORY_NEXT_ID_KEY)
                .apply();
        preferences.edit()
                .remove(UPLOAD_REPOSITORY_SESSION_ID_KEY)
                .apply();
    }

    /**
     * iterator.remove lets entries be dropped during the loop without a
     * ConcurrentModificationException. Each removed entry's cached files are deleted first.
     */
    public final void removeByState(UploadState state) {
        load();
        Iterator<Attachment> iterator = items.iterator();
        while (iterator.hasNext()) {
            Attachment attachment = iterator.next();
            if (attachment.state.equals(state)) {
                deleteFiles(attachment);
                iterator.remove();
            }
        }
        save();
    }

    public final void add(Attachment attachment) {
        // Without this load, a fresh instance would hold only the new entry, load would then be
        // skipped because the list is no longer empty, and save would overwrite every stored
        // attachment.
        load();
        items.add(attachment);
        save();
    }

    /**
     * Only files under the app's cache directory are deleted, and the main file and the thumbnail
     * are checked separately. Paths outside that directory are left alone.
     */
    public final void deleteFiles(Attachment attachment) {
        File cacheDir = appContext.getCacheDir();
        if (FileUtils2.isFileInDirectory(attachment.filename, cacheDir)) {
            FileUtils2.deleteFile(attachment.filename);
        }

        if (FileUtils2.isFileInDirectory(attachment.thumbnailFilename, cacheDir)) {
            FileUtils2.deleteFile(attachment.thumbnailFilename);
        }
    }

    public final void save() {
        synchronized (items) {
            // Removing the key rather than storing an empty array means load later reads null and
            // adds nothing.
            if (items.isEmpty()) {
                preferences.edit()
                        .remove(UPLOAD_REPOSITORY_KEY)
                        .apply();
                return;
            }

            String json = serializer.toJson2(items.toArray(), Attachment[].class);
            LogFacade.debug((Object) json);
            // commit writes synchronously and reports success. If it fails, apply queues the same
            // write in the background without a result.
            boolean committed = preferences.edit()
                    .putString(UPLOAD_REPOSITORY_KEY, json)
                    .commit();
            if (!committed) {
                preferences.edit()
                        .putString(UPLOAD_REPOSITORY_KEY, json)
                        .apply();
            }
        }
    }

    public final void load() {
        synchronized (items) {
            // Stored JSON is read only while the cache is empty. Once anything is in memory, the
            // stored copy is never read again, so writes to it from elsewhere go unseen.
            if (items.isEmpty()) {
                String json = preferences.getString(UPLOAD_REPOSITORY_KEY, null);
                Attachment[] attachments = serializer.fromJson2(json, Attachment[].class);
                // If the key is missing or the JSON yields no array, the list stays empty.
                if (attachments != null) {
                    items.addAll(Arrays.asList(attachments));
                }
            }
        }
    }

    /**
     * Reads the counter, adds 1 and retries until the synchronous commit succeeds. The first call
     * returns 1.
     */
    public final int nextId() {
        while (true) {
            int nextId = preferences.getInt(UPLOAD_REPOSITORY_NEXT_ID_KEY, 0) + 1;
            boolean committed = preferences.edit()
                    .putInt(UPLOAD_REPOSITORY_NEXT_ID_KEY, nextId)
                    .commit();
            if (committed) return nextId;
        }
    }

    public static String photoFilePrefix(int localId) {
        // Prefix for full-size photo files, for example "photo_12_" for localId 12. Thumbnails use
        // "photo_tn_" instead.
        return "photo_" + localId + "_";
    }
}
