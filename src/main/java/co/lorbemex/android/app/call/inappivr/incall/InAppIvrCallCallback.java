package co.lorbemex.android.app.call.inappivr.incall;

/**
 * Callback for interaction with the in-app IVR call service.
 */
public interface InAppIvrCallCallback {

  /** Called when IVR call is initialized. */
  void onIvrCallReady();

  /** Shows the pending smart action, if any, and returns whether it was shown. */
  boolean showOngoingSmartAction();

  /** Called when IVR call is done. */
  void onCallFinished();
}
