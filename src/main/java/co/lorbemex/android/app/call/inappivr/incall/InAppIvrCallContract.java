/*
 * Declares the view and presenter roles for the in-app IVR call screen. The dialog fragment
 * implements View2 and drives Presenter from its lifecycle and buttons. The presenter calls back
 * into View2 as call data and smart actions arrive.
 */
package co.lorbemex.android.app.call.inappivr.incall;

import co.lorbemex.android.data.enums.MediaRequestType;

final class InAppIvrCallContract {

  public interface View2 extends co.lorbemex.android.clean.presentation.BaseView2 {

    void showSmartAction(MediaRequestType mediaRequestType);

    void showTitle(String agentFullName);

    void showAgentAvatar(String agentAvatarUrl);

    void setAgentAvatarVisible(boolean visible);

    boolean setupDescription();

    void showMenuPath(String menuNames);

    void updateHeaderVisibility();

    void finishView();
  }

  public interface Presenter extends co.lorbemex.android.clean.presentation.BasePresenter2 {

    void stop();

    void backToApp();

    void takePhoto();

    void takeVideo();
  }
}
