/*
 * Sends the SDK's REST requests: each method builds an HttpRequest against baseUrl from a path
 * template, query parameters and a JSON body, then hands it to the RequestDispatcher with the
 * expected response type and a callback. Results arrive asynchronously; ApiCallback parameters
 * receive the raw response, while TaskCallback ones are wrapped in CallbackAdapter or fed by
 * explicit status checks. Media goes through two steps: uploadMedia obtains a RequestPayload
 * (target URL plus form fields), a nested upload callback sends the file with uploadMultipart, and
 * the uploaded key is then registered against the interaction as photos, a screenshot or a video.
 * createCall adds a recovery path that marks leftover in-progress calls as failed on the server
 * and then posts the call again.
 */
package co.lorbemex.android.broadcast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lorbemex.android.UjetCustomData;
import co.lorbemex.android.UjetPayloadType;
import co.lorbemex.android.UjetTokenCallback;
import co.lorbemex.android.api.dto.CallRequest;
import co.lorbemex.android.api.dto.CallStatusBody;
import co.lorbemex.android.api.dto.Feedback;
import co.lorbemex.android.api.dto.PhotoUpload;
import co.lorbemex.android.api.dto.SignedData;
import co.lorbemex.android.http.HttpMethod;
import co.lorbemex.android.network.ApiCallback;
import co.lorbemex.android.network.ApiResponse2;
import co.lorbemex.android.network.Attachment;
import co.lorbemex.android.network.CallbackAdapter;
import co.lorbemex.android.network.HttpCallback;
import co.lorbemex.android.network.HttpRequest;
import co.lorbemex.android.network.HttpResponse;
import co.lorbemex.android.network.HttpTask;
import co.lorbemex.android.network.RequestDispatcher;
import co.lorbemex.android.network.response.RatingResponse;
import co.lorbemex.android.network.response.RequestPayload;
import co.lorbemex.android.clean.entity.company.CompanySettings;
import co.lorbemex.android.clean.entity.localization.LocalizedStrings;
import co.lorbemex.android.clean.entity.menu.Menu;
import co.lorbemex.android.clean.executor.AppExecutors;
import co.lorbemex.android.clean.repository.JsonConverter;
import co.lorbemex.android.clean.repository.RemoteDataSource;
import co.lorbemex.android.common.ArrayCollector;
import co.lorbemex.android.common.TaskCallback;
import co.lorbemex.android.common.util.IoUtils;
import co.lorbemex.android.common.util.Mapper;
import co.lorbemex.android.data.ContextState;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.data.enums.CallStatus;
import co.lorbemex.android.data.enums.ErrorCode;
import co.lorbemex.android.data.model.CallSession;
import co.lorbemex.android.data.model.ChatSession;
import co.lorbemex.android.data.model.Interaction;
import co.lorbemex.android.data.model.MediaFile;
import co.lorbemex.android.data.model.MenuChannels;
import co.lorbemex.android.internal.SdkConfig;
import co.lorbemex.android.internal.UjetInternal;
import co.lorbemex.android.libs.log.LogFacade;

import java.io.IOException;
import java.lang.reflect.Array;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.Collections;
import java.util.HashSet;

/**
 * Serves the RemoteDataSource loads (company, menus, audible messages) plus call, chat, rating,
 * custom-data and media endpoints. Every instance field is final and set once in the constructor.
 */
public final class ApiClient implements RemoteDataSource {
  public static ApiClient instance;
  /**
   * Root that every relative path template below is resolved against, copied from SdkConfig at
   * construction.
   */
  public final String baseUrl;
  /**
   * Used only through networkIO in uploadMultipart, the one request here that does not go through
   * httpClient.
   */
  private final AppExecutors executors;
  /**
   * Serializes every JSON request body; the nested upload callbacks reach it through their client
   * reference.
   */
  public final JsonConverter encoder;
  public final RequestDispatcher httpClient;
  /**
   * Supplies the unsigned custom data that sendCustomData falls back to when no token is returned.
   */
  public final ContextState session;
  public final LocalRepository localRepository;

  public ApiClient(@NonNull SdkConfig config,
                   @NonNull AppExecutors executors,
                   @NonNull JsonConverter encoder,
                   @NonNull ContextState session,
                   @NonNull RequestDispatcher httpClient,
                   @NonNull LocalRepository localRepository) {
    this.baseUrl = config.baseUrl;
    this.executors = executors;
    this.encoder = encoder;
    this.session = session;
    this.localRepository = localRepository;
    this.httpClient = httpClient;
  }

  /**
   * Posts the file plus the form fields from payload to payload.url, the address returned by
   * uploadMedia. The result is reported only through callback; this method has no other output.
   */
  public static void uploadMultipart(final ApiClient client, final RequestPayload payload, final Attachment attachment, final TaskCallback callback) {
    Map<String, String> fields = payload.fields;
    Mapper<Map.Entry<String, String>, Attachment> toAttachment = new Mapper<Map.Entry<String, String>, Attachment>() {
      @Override
      public final Attachment apply(Map.Entry<String, String> kv) {
        return Attachment.fromNameValue(kv.getKey(), kv.getValue());
      }
    };
    // Sized from the field map so the loop fills every slot; with no fields, the file attachment
    // is the only part passed.
    Attachment[] fieldParts = (Attachment[]) Array.newInstance(Attachment.class, fields.size());
    Iterator<Map.Entry<String, String>> iterator = fields.entrySet().iterator();
    int i = 0;
    while (iterator.hasNext()) {
      fieldParts[i] = toAttachment.apply(iterator.next());
      i++;
    }
    // The form-field parts are passed to the builder before the file attachment.
    HttpRequest.Builder builder = new HttpRequest.Builder(payload.url, HttpMethod.Post).attachments(fieldParts).attachments(attachment);
    // Set on this upload request only; all the other requests in this class keep the builder's
    // default timeout.
    builder.networkTimeout = 300000;
    HttpRequest http_request = builder.build();

    // Runs HttpTask directly on the network executor instead of calling httpClient.enqueue, so the
    // callbacks below receive the bare HttpResponse.
    client.executors.networkIO.execute(new HttpTask(http_request, new HttpCallback() {
      @Override
      public final void onResponse(HttpRequest req, HttpResponse res) {
        int code = res.statusCode;
        String response = IoUtils.readString(res.body);
        // Only 201 counts as success, and the success value is null; a 200 or any other code is
        // reported as failure.
        if (res.statusCode == 201) {
          callback.onTaskSuccess(null);
        } else {
          callback.onTaskFailure();
        }
        // Logged after the callback has run, using the body already read above.
        LogFacade.debug("%s %s\n => [%d] %s", req.method, req.url, Integer.valueOf(code), response);
      }

      @Override
      public final void onFailure(HttpRequest _req, IOException ex) {
        callback.onTaskFailure();
      }
    }));
  }

  /**
   * Counts down one item of a photo batch; remaining is shared by every PhotoUploadCallback in the
   * batch, and the item that brings it to zero registers the batch. For example, with 3 photos
   * where the second fails, the count goes 3, 2, 1, 0, and the last item registers the two keys
   * that succeeded.
   */
  public static void onPhotoBatchDone(ApiClient client, String commType, int commId, TaskCallback callback, AtomicInteger remaining, Map<String, TaskCallback<MediaFile>> callbacks) {
    // Once every upload of the batch has finished, register the uploaded photos in one request
    if (remaining.decrementAndGet() == 0) {
      // callbacks holds only keys whose file upload succeeded, so failed items are left out. If
      // every item failed, the request is still sent with an empty photo list. The callback passed
      // in here belongs to the item that finished last.
      client.uploadPhotos(commType, commId, callbacks.keySet(), "photo", new TaskCallback<MediaFile[]>() {
        @Override
        public final void onTaskFailure() {
          callback.onTaskFailure();
        }

        @Override
        public final void onTaskSuccess(MediaFile[] obj) {
          // Each returned MediaFile is routed by its S3 path, so this lookup depends on the server
          // returning the same key that was uploaded.
          for (MediaFile mediaFile : obj) {
            callbacks.get(mediaFile.getS3Path()).onTaskSuccess(mediaFile);
          }
        }
      });
    }
  }

  /**
   * Passes its arguments unchanged to uploadPhotos; ScreenshotUploadCallback uses it to register a
   * single key.
   */
  public static void sendPhotos(ApiClient client, String commType, int commId, Set<String> photoKeys, String photoType, TaskCallback callback) {
    client.uploadPhotos(commType, commId, photoKeys, photoType, callback);
  }

  /**
   * Registers already-uploaded keys as media of one interaction, one PhotoUpload.MediaFile per
   * key, each tagged with photoType.
   */
  private void uploadPhotos(String commType, int commId, Set<String> photoKeys, String photoType, final TaskCallback<MediaFile[]> callback) {
    PhotoUpload upload = new PhotoUpload();
    upload.photo = new ArrayList<>();
    for (String photoKey : photoKeys) {
      PhotoUpload.MediaFile media = new PhotoUpload.MediaFile();
      media.path = photoKey;
      media.photoType = photoType;
      upload.photo.add(media);
    }
    // The type is set both on each file and on the request as a whole, and the request is always
    // flagged as multiple, even when it holds a single key.
    upload.multiple = Boolean.TRUE;
    upload.photoType = photoType;

    // With commType c and commId 7, this resolves to c/7/photos relative to baseUrl.
    HttpRequest req = new HttpRequest.Builder(baseUrl, "{commType}/{commId}/{mediaType}", HttpMethod.Post)
            .pathParam("commType", commType)
            .pathParam("commId", commId)
            .pathParam("mediaType", "photos")
            .json(encoder.toJson(upload))
            .build();

    httpClient.enqueue(req, MediaFile[].class, new ApiCallback<MediaFile[]>() {
      @Override
      public final void onSuccess(HttpRequest _rq, ApiResponse2<MediaFile[]> response) {
        // Only 200 passes the parsed array on; any other status reports failure even when a body
        // was parsed.
        if (response.code == HttpURLConnection.HTTP_OK) {
          callback.onTaskSuccess(response.body);
        } else {
          callback.onTaskFailure();
        }
      }

      @Override
      public final void onFailure(HttpRequest _rq, Throwable _exception21) {
        callback.onTaskFailure();
      }
    });
  }

  /**
   * GETs menus/{menuId}/wait_times; the status code is not checked here and is left to the
   * callback.
   */
  public final void getMenuWaitTimes(int menuId, ApiCallback<MenuChannels> callback) {
    HttpRequest.Builder builder = new HttpRequest.Builder(baseUrl, "menus/{menuId}/wait_times", HttpMethod.Get).pathParam("menuId", menuId);
    httpClient.enqueue(builder.build(), MenuChannels.class, callback);
  }

  /**
   * PATCHes calls/{callId} with the JSON form of payload; updateCallStatus and endCall build on
   * this.
   */
  public final void patchCall(int callId, CallStatusBody payload, ApiCallback<CallSession> callback) {
    HttpRequest.Builder b = new HttpRequest.Builder(baseUrl, "calls/{callId}", HttpMethod.Patch).pathParam("callId", callId);
    b.json(encoder.toJson(payload));
    httpClient.enqueue(b.build(), CallSession.class, callback);
  }

  /**
   * Same request as getCall, with the TaskCallback adapted through CallbackAdapter.
   */
  public final void loadCall(int callId, TaskCallback<CallSession> callback) {
    getCall(callId, new CallbackAdapter(callback));
  }

  /**
   * errorCode and errorMessage may be null; createCall passes both only for calls in a cancellable
   * state.
   */
  public final void updateCallStatus(int callId, @NonNull CallStatus status,
                               @Nullable ErrorCode errorCode,
                               @Nullable String errorMessage,
                               @NonNull TaskCallback<CallSession> callback) {
    CallStatusBody payload = new CallStatusBody(status, errorCode, errorMessage);
    patchCall(callId, payload, new CallbackAdapter<CallSession>(callback));
  }

  @Override
  public final void loadCompany(ApiCallback<CompanySettings> _callback) {
    HttpRequest.Builder rb = new HttpRequest.Builder(baseUrl, "company", HttpMethod.Get);
    httpClient.enqueue(rb.build(), CompanySettings.class, _callback);
  }

  /**
   * POSTs the call request. If the server refuses it because a call is already in progress, this
   * method fails every in-progress call it finds and posts the same request once more. Network
   * failures and all other responses go straight to callback.
   */
  public final void createCall(@NonNull final CallRequest callRequest, @NonNull final ApiCallback<CallSession> callback) {
    HttpRequest.Builder builder = new HttpRequest.Builder(baseUrl, "calls", HttpMethod.Post)
            .json(encoder.toJson(callRequest));

    httpClient.enqueue(builder.build(), CallSession.class, new ApiCallback<CallSession>() {
      @Override
      public final void onSuccess(HttpRequest originalReq, ApiResponse2<CallSession> response) {
        // The conflict is detected only by an exact match on the response text, whatever the
        // status code.
        if ("End user has a call in progress".equals(response.text)) {
          LogFacade.info("End user has a call in progress");

          // Whatever happens to the calls still in progress, create the call again afterwards
          final TaskCallback<CallSession[]> retryCallback = new TaskCallback<CallSession[]>() {
            @Override
            public final void onTaskFailure() {
              // A fresh request is built from the same CallRequest. Its result goes straight to
              // the caller's callback instead of this wrapper, so a second conflict is not retried
              // again.
              HttpRequest original = new HttpRequest.Builder(baseUrl, "calls", HttpMethod.Post)
                      .json(encoder.toJson(callRequest))
                      .build();
              httpClient.enqueue(original, CallSession.class, callback);
            }

            @Override
            public final void onTaskSuccess(CallSession[] aVoid) {
              // Same retry as on failure: the outcome of the cleanup does not change whether the
              // call is posted again.
              HttpRequest original = new HttpRequest.Builder(baseUrl, "calls", HttpMethod.Post)
                      .json(encoder.toJson(callRequest))
                      .build();
              httpClient.enqueue(original, CallSession.class, callback);
            }
          };

          // Handles the list of in-progress calls; any non-200 status or transport error skips the
          // cleanup and goes straight to the retry.
          ApiCallback<CallSession[]> inProgressCallback = new ApiCallback<CallSession[]>() {
            @Override
            public final void onSuccess(HttpRequest _rq, ApiResponse2<CallSession[]> response) {
              if (response.code == HttpURLConnection.HTTP_OK) {
                CallSession[] callSessions = response.body;
                // With no calls to clean up, the retry runs at once with an empty array.
                if (callSessions == null || callSessions.length == 0) {
                  retryCallback.onTaskSuccess(new CallSession[0]);
                } else {
                  // Built with the session count; each loop pass takes one callback from it
                  // through createCallback, and its overrides pass the collected outcome on to
                  // retryCallback.
                  ArrayCollector<CallSession> ids = new ArrayCollector<CallSession>(CallSession.class, callSessions.length) {
                    @Override
                    public final void onTaskFailure() {
                      retryCallback.onTaskFailure();
                    }

                    @Override
                    public final void onTaskSuccess(CallSession[] arr) {
                      retryCallback.onTaskSuccess(arr);
                    }
                  };

                  // Mark every call left on the server as failed
                  for (CallSession callSession : callSessions) {
                    CallStatus status = CallStatus.fromValue(callSession.status);

                    // Only Scheduled, Queued and Assigned calls get an EndUserCanceled error code
                    // and a message; calls in any other status are failed with neither.
                    boolean canCancel = status == CallStatus.Scheduled ||
                                        status == CallStatus.Queued ||
                                        status == CallStatus.Assigned;

                    if (canCancel) {
                      updateCallStatus(callSession.getId(), CallStatus.Failed,
                                       ErrorCode.EndUserCanceled,
                                       "Previous call doesn't exist in Android SDK", ids.createCallback());
                    } else {
                      updateCallStatus(callSession.getId(), CallStatus.Failed, null, null, ids.createCallback());
                    }
                  }
                }
              } else {
                retryCallback.onTaskFailure();
              }
            }

            @Override
            public final void onFailure(HttpRequest _rq, Throwable _exception) {
              retryCallback.onTaskFailure();
            }
          };

          // Asks for this device's calls that are still in progress.
          HttpRequest inProcessRequest = new HttpRequest.Builder(baseUrl, "calls", HttpMethod.Get)
                  .queryParam("in_progress", Boolean.TRUE)
                  .queryParam("device_id", "<device_id>")
                  .build();

          httpClient.enqueue(inProcessRequest, CallSession[].class, inProgressCallback);
        } else {
          // Any response other than the conflict text, including error statuses, reaches the
          // caller unchanged.
          callback.onSuccess(originalReq, response);
        }
      }

      @Override
      public final void onFailure(HttpRequest _rq, Throwable _exception) {
        callback.onFailure(_rq, _exception);
      }
    });
  }

  /**
   * Asks the app's request listener to sign a CustomData payload, built from an empty map, then
   * posts the result to the interaction's custom_data endpoint. The request is sent from inside
   * onToken, so nothing happens until the listener replies.
   */
  public final void sendCustomData(final Interaction interaction, final TaskCallback<Map> callback) {
    LogFacade.info("Send CustomData");
    UjetInternal.getUjetRequestListener().onSignPayloadRequest(new HashMap<String, Object>(), UjetPayloadType.CustomData, new UjetTokenCallback() {
      @Override
      public final void onToken(@Nullable String token) {
        SignedData data = null;
        // A signed token takes precedence; the session's unsigned custom data is used only when
        // the token is null.
        if (token != null) {
          data = SignedData.ofSigned(token);
        } else {
          UjetCustomData customData = session.customData;
          if (customData != null) {
            data = SignedData.ofUnsecured(customData.getData());
          }
        }

        // With neither a token nor session custom data, no request is sent and callback is not
        // invoked.
        if (data != null) {
          HttpRequest.Builder rb = new HttpRequest.Builder(baseUrl, "{commType}/{commId}/custom_data", HttpMethod.Post);
          rb.pathParam("commType", interaction.getChannelType());
          rb.pathParam("commId", interaction.getId());
          rb.json(encoder.toJson(data));
          httpClient.enqueue(rb.build(), Map.class, new CallbackAdapter(callback));
        }
      }
    });
  }

  /**
   * PUTs the feedback to {commType}/{commId}/rating; the status code is left to the callback.
   */
  public final void submitRating(String commType, int commId, Feedback feedback, ApiCallback<RatingResponse> callback) {
    HttpRequest request = new HttpRequest.Builder(baseUrl, "{commType}/{commId}/rating", HttpMethod.Put)
            .pathParam("commType", commType)
            .pathParam("commId", commId)
            .json(encoder.toJson(feedback))
            .build();

    httpClient.enqueue(request, RatingResponse.class, callback);
  }

  /**
   * POSTs to {commType}/{commId}/{mediaType}/upload to get the RequestPayload whose url and fields
   * uploadMultipart later uses. The nested upload callbacks below match this callback's type.
   */
  public final void uploadMedia(String commType, int commId, String mediaType, TaskCallback<RequestPayload> callback) {
    HttpRequest.Builder rb = new HttpRequest.Builder(baseUrl, "{commType}/{commId}/{mediaType}/upload", HttpMethod.Post);

    rb.pathParam("commType", commType);
    rb.pathParam("commId", commId);
    rb.pathParam("mediaType", mediaType);

    httpClient.enqueue(rb.build(), RequestPayload.class, new CallbackAdapter(callback));
  }

  @Override
  public final void loadAudibleMessages(@NonNull String lang, @NonNull ApiCallback<LocalizedStrings> callback) {
    HttpRequest.Builder rb = new HttpRequest.Builder(baseUrl, "audible_messages/{lang}", HttpMethod.Get).pathParam("lang", lang);
    httpClient.enqueue(rb.build(), LocalizedStrings.class, callback);
  }

  /**
   * Sends lang and direct_access_key as query parameters on GET menus.
   */
  @Override
  public final void loadMenus(String directAccessKey, String lang, ApiCallback<Menu[]> callback) {
    HttpRequest.Builder builder = new HttpRequest.Builder(baseUrl, "menus", HttpMethod.Get)
            .queryParam("lang", lang)
            .queryParam("direct_access_key", directAccessKey);

    httpClient.enqueue(builder.build(), Menu[].class, callback);
  }

  /**
   * GETs calls/{callId}; loadCall reuses it with a TaskCallback.
   */
  public final void getCall(int callId, ApiCallback<CallSession> callback) {
    HttpRequest.Builder builder = new HttpRequest.Builder(baseUrl, "calls/{callId}", HttpMethod.Get)
            .pathParam("callId", callId);
    httpClient.enqueue(builder.build(), CallSession.class, callback);
  }

  /**
   * Finishes a call by setting its status to Finished, with no error code or message.
   */
  public final void endCall(int callId, TaskCallback<CallSession> callback) {
    updateCallStatus(callId, CallStatus.Finished, null, null, callback);
  }

  /**
   * GETs chats/{chatId}, adapting the TaskCallback through CallbackAdapter.
   */
  public final void getChat(int chatId, TaskCallback<ChatSession> callback) {
    HttpRequest.Builder builder = new HttpRequest.Builder(baseUrl, "chats/{chatId}", HttpMethod.Get)
            .pathParam("chatId", chatId);
    httpClient.enqueue(builder.build(), ChatSession.class, new CallbackAdapter(callback));
  }

  /**
   * Handles one photo of a batch: it uploads the file to the payload target, then counts the item
   * as done through onPhotoBatchDone. Instances of one batch share remaining and callbacks.
   */
  public static final class PhotoUploadCallback implements TaskCallback<RequestPayload> {

    public final ApiClient client;
    public final co.lorbemex.android.data.model.Attachment attachment;
    /**
     * Maps each successfully uploaded key to the callback that should receive its MediaFile once
     * the batch is registered.
     */
    public final Map callbacks;
    public final TaskCallback callback;
    public final String commType;
    public final int commId;
    /**
     * Number of batch items still unfinished, shared across the batch and decremented once per
     * item.
     */
    public final AtomicInteger remaining;

    public PhotoUploadCallback(ApiClient client, co.lorbemex.android.data.model.Attachment attachment, Map callbacks, TaskCallback callback, String commType, int commId, AtomicInteger remaining) {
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
      // Failing to get an upload target still counts the item as finished; otherwise the counter
      // would never reach zero and the other photos would never be registered.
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
          // The key form field names the stored file and later matches the MediaFile S3 path used
          // for routing.
          callbacks.put(payload.fields.get("key"), callback);
          ApiClient.onPhotoBatchDone(client, commType, commId, callback, remaining, callbacks);
        }
      });
    }
  }

  /**
   * Uploads a single screenshot and registers it right away with type "screenshot", without any
   * batch counting.
   */
  public static final class ScreenshotUploadCallback implements TaskCallback<RequestPayload> {

    public final ApiClient client;
    public final co.lorbemex.android.data.model.Attachment attachment;
    public final String commType;
    public final int commId;
    public final TaskCallback callback;

    public ScreenshotUploadCallback(final ApiClient client, final co.lorbemex.android.data.model.Attachment attachment, final String commType, final int commId, final TaskCallback callback) {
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
          // Wraps the one key in a set because sendPhotos takes a set of keys.
          ApiClient.sendPhotos(client, commType, commId, new HashSet(Collections.singletonList(key)), "screenshot", new TaskCallback<MediaFile[]>() {
            @Override
            public final void onTaskFailure() {
              callback.onTaskFailure();
            }

            @Override
            public final void onTaskSuccess(MediaFile[] arr) {
              // One key was registered, so the caller receives the first returned MediaFile.
              callback.onTaskSuccess(arr[0]);
            }
          });
        }
      });
    }
  }

  /**
   * Uploads one video file, then registers its key at {commType}/{commId}/videos.
   */
  public static final class VideoUploadCallback implements TaskCallback<RequestPayload> {

    public final ApiClient client;
    public final co.lorbemex.android.data.model.Attachment attachment;
    public final String commType;
    public final int commId;
    public final TaskCallback callback;

    public VideoUploadCallback(ApiClient client, co.lorbemex.android.data.model.Attachment attachment, String commType, int commId, TaskCallback callback) {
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
          // Only the video field is filled; photo, multiple and photoType stay unset for this
          // request.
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
              // Only 200 passes the MediaFile on; any other status reports failure.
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
}
