package co.lorbemex.android.broadcast;

import co.lorbemex.android.api.network.Attachment;
import co.lorbemex.android.network.response.RequestPayload;
import co.lorbemex.android.common.TaskCallback;
import co.lorbemex.android.data.model.MediaAttachment;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Handles one photo of a batch. All instances in a batch share the same remaining counter and
 * callbacks map. Every path ends in exactly one onPhotoBatchDone call, so the counter reaches zero
 * only after every photo settles.
 */
public final class ApiClient$8 implements TaskCallback<RequestPayload> {

  public final ApiClient client;
  public final MediaAttachment attachment;
  public final Map callbacks;
  public final TaskCallback callback;
  public final String commType;
  public final int commId;
  public final AtomicInteger remaining;

  public ApiClient$8(ApiClient client, MediaAttachment attachment, Map callbacks, TaskCallback callback, String commType, int commId, AtomicInteger remaining) {
    this.client = client;
    this.attachment = attachment;
    this.callbacks = callbacks;
    this.callback = callback;
    this.commType = commType;
    this.commId = commId;
    this.remaining = remaining;
  }

  @Override
  public final void onTaskFailure() {
    // A failed photo reports on its own callback but still counts down, so the rest of the batch
    // can register.
    callback.onTaskFailure();
    ApiClient.onPhotoBatchDone(client, commType, commId, callback, remaining, callbacks);
  }

  @Override
  public final void onTaskSuccess(final RequestPayload payload) {
    ApiClient.uploadMultipart(client, payload, Attachment.fromMedia(attachment), new TaskCallback() {
      @Override
      public final void onTaskFailure() {
        callback.onTaskFailure();
        ApiClient.onPhotoBatchDone(client, commType, commId, callback, remaining, callbacks);
      }

      @Override
      public final void onTaskSuccess(Object obj) {
        // Keyed by upload key so the registered MediaFile can be matched back by its S3 path.
        callbacks.put(payload.fields.get("key"), callback);
        ApiClient.onPhotoBatchDone(client, commType, commId, callback, remaining, callbacks);
      }
    });
  }
}
