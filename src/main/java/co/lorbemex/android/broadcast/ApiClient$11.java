package co.lorbemex.android.broadcast;

import co.lorbemex.android.api.dto.PhotoUpload;
import co.lorbemex.android.http.HttpMethod;
import co.lorbemex.android.network.ApiCallback;
import co.lorbemex.android.network.ApiResponse2;
import co.lorbemex.android.api.network.Attachment;
import co.lorbemex.android.network.HttpRequest;
import co.lorbemex.android.network.response.RequestPayload;
import co.lorbemex.android.common.TaskCallback;
import co.lorbemex.android.data.model.MediaAttachment;
import co.lorbemex.android.data.model.MediaFile;

import java.net.HttpURLConnection;

/**
 * Uploads one video: fetch an upload target, send the file, then register its key at
 * {commType}/{commId}/videos. Unlike the photo path, the body carries a single video entry and the
 * response is parsed as one MediaFile, not an array.
 */
public final class ApiClient$11 implements TaskCallback<RequestPayload> {

  public final ApiClient client;
  public final MediaAttachment attachment;
  public final String commType;
  public final int commId;
  public final TaskCallback callback;

  public ApiClient$11(ApiClient client, MediaAttachment attachment, String commType, int commId, TaskCallback callback) {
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
        final PhotoUpload upload = new PhotoUpload();
        // Only video.path is filled in. This class sets no photo list, multiple flag or photoType.
        upload.video = new PhotoUpload.MediaFile();
        upload.video.path = key;
        HttpRequest request = new HttpRequest.Builder(client.baseUrl, "{commType}/{commId}/{mediaType}", HttpMethod.Post)
                .pathParam("commType", commType)
                .pathParam("commId", commId)
                .pathParam("mediaType", "videos")
                .json(client.encoder.toJson(upload))
                .build();
        client.httpClient.enqueue(request, MediaFile.class, new ApiCallback<MediaFile>() {
          @Override
          public final void onSuccess(HttpRequest req, ApiResponse2<MediaFile> response) {
            // Registration counts only on status 200, while the file upload before it needed 201.
            if (response.code == HttpURLConnection.HTTP_OK) {
              callback.onTaskSuccess(response.body);
            } else {
              callback.onTaskFailure();
            }
          }

          @Override
          public final void onFailure(HttpRequest _rq, Throwable _exception) {
            callback.onTaskFailure();
          }
        });
      }
    });
  }
}
