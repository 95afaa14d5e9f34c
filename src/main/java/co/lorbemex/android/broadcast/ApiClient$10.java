package co.lorbemex.android.broadcast;

import co.lorbemex.android.api.network.Attachment;
import co.lorbemex.android.network.response.RequestPayload;
import co.lorbemex.android.common.TaskCallback;
import co.lorbemex.android.data.model.MediaAttachment;
import co.lorbemex.android.data.model.MediaFile;

import java.util.Collections;
import java.util.HashSet;

/**
 * Uploads one screenshot: fetch an upload target, send the file, then register its key as a photo
 * of type "screenshot". Each failed step reports failure once. Success yields the first registered
 * MediaFile.
 */
public final class ApiClient$10 implements TaskCallback<RequestPayload> {

  public final ApiClient client;
  public final MediaAttachment attachment;
  public final String commType;
  public final int commId;
  public final TaskCallback callback;

  public ApiClient$10(final ApiClient client, final MediaAttachment attachment, final String commType, final int commId, final TaskCallback callback) {
    super();

    this.client = client;
    this.attachment = attachment;
    this.commType = commType;
    this.commId = commId;
    this.callback = callback;
  }

  @Override
  public final void onTaskFailure() {
    callback.onTaskFailure();
  }

  @Override
  public final void onTaskSuccess(final RequestPayload payload) {
    ApiClient.uploadMultipart(client, payload, Attachment.fromMedia(attachment), new TaskCallback() {
      @Override
      public final void onTaskFailure() {
        callback.onTaskFailure();
      }

      @Override
      public final void onTaskSuccess(Object obj) {
        String key = payload.fields.get("key");
        // A single-key set, so the registration response is read as holding one entry.
        ApiClient.sendPhotos(client, commType, commId, new HashSet(Collections.singletonList(key)), "screenshot", new TaskCallback<MediaFile[]>() {
          @Override
          public final void onTaskFailure() {
            callback.onTaskFailure();
          }

          @Override
          public final void onTaskSuccess(MediaFile[] arr) {
            callback.onTaskSuccess(arr[0]);
          }
        });
      }
    });
  }
}
