/*
 * Coordinates the in-app IVR call screen. start launches and binds InAppIvrCallService, loads the
 * call arguments in the background and fills the view from the stored CallSession; stop unbinds.
 * Once connected, the presenter registers itself as the service's in-app callback, so the service
 * drives onIvrCallReady, showOngoingSmartAction and onCallFinished. Smart actions are kept in
 * LocalRepository as a single pending type, which the buttons, the connection and the service
 * callback all show through showPendingSmartAction.
 */
package co.lorbemex.android.app.call.inappivr.incall;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import co.lorbemex.android.clean.base.UseCase;
import co.lorbemex.android.clean.base.UseCaseExecutor;
import co.lorbemex.android.clean.ivrcall.LoadInAppIvrCall;
import co.lorbemex.android.clean.entity.inappivrcall.InAppIvrCallArgs;
import co.lorbemex.android.common.util.ServiceUtils;
import co.lorbemex.android.data.ContextState;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.data.enums.MediaRequestType;
import co.lorbemex.android.data.model.CallSession;
import co.lorbemex.android.data.model.Interaction;
import co.lorbemex.android.data.repository.RatingStore;
import co.lorbemex.android.libs.log.LogFacade;
import co.lorbemex.android.service.InAppIvrCallService;
import co.lorbemex.android.service.ServiceBinder;

final class InAppIvrCallPresenter implements ServiceConnection, InAppIvrCallContract.Presenter,
    InAppIvrCallCallback {

  @NonNull
  private final Context context;

  @NonNull
  private final ContextState dataProvider;

  @NonNull
  private final LocalRepository localRepository;

  @NonNull
  private final InAppIvrCallContract.View2 view;

  @NonNull
  private final UseCaseExecutor executor;

  @NonNull
  private final LoadInAppIvrCall useCase;

  /**
   * Null until onServiceConnected, and null again after onServiceDisconnected.
   */
  private InAppIvrCallService service;

  /**
   * True only after onServiceConnected and until an unbind or disconnect; it guards
   * context.unbindService against a second call.
   */
  private boolean bound;

  private InAppIvrCallArgs callArgs;

  public InAppIvrCallPresenter(
      @NonNull final Context context,
      @NonNull ContextState dataProvider,
      @NonNull LocalRepository localRepository,
      @NonNull final InAppIvrCallContract.View2 view,
      @NonNull UseCaseExecutor executor,
      @NonNull LoadInAppIvrCall useCase) {
    this.context = context;
    this.dataProvider = dataProvider;
    this.localRepository = localRepository;
    this.view = view;
    this.executor = executor;
    this.useCase = useCase;
  }

  @Override
  public void start() {
    // The service is started explicitly because bindService below passes flags 0, which binds only
    // to a service that already exists and does not create one.
    if (!ServiceUtils.isServiceRunning(context, InAppIvrCallService.class)) {
      final Intent serviceIntent = new Intent(context, InAppIvrCallService.class);
      context.startService(serviceIntent);
    } else {
      LogFacade.debug("InAppIvrCallService is already running");
    }

    bindService();

    executor.executeInBackground(useCase, new LoadInAppIvrCall.LoadInAppIvrCallRequest(),
        new UseCase.Listener<LoadInAppIvrCall.LoadedInAppIvrCall>() {
          @Override
          public void onSuccess(LoadInAppIvrCall.LoadedInAppIvrCall loaded) {
            // The stored call is shown only when its id matches the loaded arguments; a null call,
            // null arguments or another call's id leaves the view untouched.
            callArgs = loaded.args;
            final CallSession call = localRepository.getCall();
            if (call != null
                && callArgs != null
                && call.getId() == callArgs.callId) {
              updateView(call);
            }
          }

          @Override
          public void onError() {

          }
        });
  }

  @Override
  public void stop() {
    unbindService();
  }

  @Override
  public void backToApp() {
    view.finishView();
  }

  @Override
  public void takePhoto() {
    // A pending smart action wins over the pressed button; for example, a pending VIDEO still
    // opens the video request when takePhoto is called.
    if (localRepository.getOngoingSmartActionType() != null)
      showPendingSmartAction();
    else {
      localRepository.setOngoingSmartAction(MediaRequestType.PHOTO, false);
      showPendingSmartAction();
    }
  }

  @Override
  public void takeVideo() {
    if (localRepository.getOngoingSmartActionType() != null)
      showPendingSmartAction();
    else {
      localRepository.setOngoingSmartAction(MediaRequestType.VIDEO, false);
      showPendingSmartAction();
    }
  }

  private void bindService() {
    LogFacade.debug("Bind service");

    Intent intent = new Intent(context, InAppIvrCallService.class);
    context.bindService(intent, this, 0);
  }

  private boolean showPendingSmartAction() {
    MediaRequestType smartActionType = localRepository.getOngoingSmartActionType();

    if (smartActionType == null) {
      // No ongoing smart action
      return false;
    }

    // A dialog already on top counts as the smart action being shown, so no second dialog opens
    // and false is returned.
    if (view.setupDescription()) {
      LogFacade.debug("Already the smart action is showing");
      return false;
    }

    view.showSmartAction(smartActionType);

    LogFacade.debug("Show %s", smartActionType.name());
    return true;
  }

  private void unbindService() {
    LogFacade.debug("Unbind service");

    // Removing the service's reference to this presenter first stops service callbacks from
    // reaching a screen that is going away.
    if (service != null) {
      service.clearInAppCall(this);
    }
    if (bound) {
      try {
        context.unbindService(this);
      } catch (RuntimeException e) {
        LogFacade.debug("Skip unbind service");
      } finally {
        // bound is reset even when unbindService throws, so a failed unbind is not retried.
        bound = false;
      }
    }
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {
    bound = true;
    // Assumes the binder is a ServiceBinder wrapping InAppIvrCallService; setting inAppCall lets
    // the service call back, and any smart action left pending is shown at once.
    this.service = (InAppIvrCallService) ((ServiceBinder) service).getService();
    this.service.inAppCall = this;
    showPendingSmartAction();
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    if (this.service != null) {
      this.service.clearInAppCall(this);
    }
    this.service = null;
    bound = false;

    // Losing the service ends the screen, but only while the fragment is still attached.
    if (view.isActive()) {
      view.finishView();
    }
  }

  private void updateView(CallSession call) {
    if (!view.isActive()) {
      // Not ready yet
      return;
    }

    // The avatar view becomes visible when either the display name or the avatar URL is non-empty,
    // and is hidden when both are empty or there is no agent.
    boolean showAgentInfo = false;
    if (call.agent != null) {
      if (!TextUtils.isEmpty(call.agent.getDisplayName())) {
        view.showTitle(call.agent.getDisplayName());
        showAgentInfo = true;
      }
      if (!TextUtils.isEmpty(call.agent.avatarUrl)) {
        view.showAgentAvatar(call.agent.avatarUrl);
        showAgentInfo = true;
      }
    }
    view.setAgentAvatarVisible(showAgentInfo);

    view.showMenuPath(call.getMenuNames());
  }

  @Override
  public void onIvrCallReady() {
    final CallSession call = localRepository.getCall();
    if (call != null) {
      LogFacade.debug("Ivr call is ready: %d", call.getId());
      updateView(call);
    } else {
      LogFacade.warn("Call not exists");
      LogFacade.debug("stopService");
      // With no stored call there is nothing to show, so the service is stopped.
      context.stopService(new Intent(context, InAppIvrCallService.class));
    }
  }

  @Override
  public boolean showOngoingSmartAction() {
    return showPendingSmartAction();
  }

  @Override
  public void onCallFinished() {
    // Unbinds first so no further service callbacks arrive while the screen closes.
    unbindService();

    RatingStore rateRepository = localRepository.getRateRepository();
    // When rating is possible and the pending interaction has CSAT enabled, the view hands over to
    // the survey and the method returns without marking the interaction rated; otherwise the
    // interaction is marked rated.
    if (rateRepository.canRate()) {
      Interaction interaction = rateRepository.getPendingRating();
      if (interaction != null && interaction.getCsatSetting().enabled) {
        // Hand over to the CSAT survey
        view.updateHeaderVisibility();
        return;
      }

      rateRepository.markAlreadyRated();
    }

    if (view.isActive()) {
      view.finishView();
    }
  }
}
