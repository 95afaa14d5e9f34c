/*
 * Runs the screen logic for linking an account to WeChat: it loads the current link status from
 * the repository, starts the WeChat authorization request, and turns the result of submitting an
 * authorization code into view states. Every outcome reaches the screen through the single
 * viewState LiveData as a ViewModelResult. Link outcomes, including errors, arrive as Success
 * events that carry different ViewState objects. The usual order is verifyWechat, which may call
 * bindWechat, and then setThirdparty with the returned code; getWechatStatus runs on its own.
 * Repository calls run in viewModelScope on the injected dispatcher, so they are cancelled when
 * the ViewModel is cleared.
 */
package com.bradalia.luna.ui.settings.user.userSettings.thirdparty.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.model.thirdparty.LoginType
import com.bradalia.luna.model.thirdparty.WechatResponse
import com.bradalia.luna.ui.settings.user.userSettings.thirdparty.repository.ThirdPartyException
import com.bradalia.luna.ui.settings.user.userSettings.thirdparty.repository.ThirdPartyRepository
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.utils.AugustUtils
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory

/**
 * dispatcher runs every repository coroutine here, and api is used only by bindWechat to send the
 * authorization request.
 */
class ThirdPartyListViewModel(
    val thirdPartyRepository: ThirdPartyRepository,
    val dispatcher: CoroutineDispatcher,
    val api: IWXAPI
) : ViewModel() {

    companion object {
        private val logger = LoggerFactory.getLogger(ThirdPartyListViewModel::class.java.simpleName)
    }

    /**
     * Observers must branch on the ViewState subtype, because link failures such as conflicts are
     * wrapped in Success events rather than Failure.
     */
    sealed class ViewState {
        data class ThirdPartyListResponseSuccessViewState(val respone: WechatResponse) :
            ViewState()

        object ClickWechatBindViewState : ViewState()
        object WechatLinkSuccessViewState : ViewState()
        object WechatAlreadyLinkViewState : ViewState()
        object UseAlreadyLinkViewState : ViewState()
        object WechatUninstallViewState : ViewState()
        object WechatLinkUnknowErrorViewState : ViewState()
    }

    /**
     * It is written with value on the caller's thread for the Processing guard, and with postValue
     * from background coroutines for results.
     */
    private val viewState = MutableLiveData<ViewModelResult<ViewState>>()

    val getViewState: LiveData<ViewModelResult<ViewState>>
        get() = viewState

    /**
     *  bind wechat
     */
    fun bindWechat(className: String) {
        // postValue delivers this state on the main thread later, so observers may see it after
        // sendReq has already returned.
        viewState.postValue(ViewModelResult.Success.forEvent(ViewState.ClickWechatBindViewState))
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        // The state value travels with the authorization request, so className lets the returned
        // response be matched to the screen that started it.
        req.state = className
        api.sendReq(req)
    }

    fun getWechatStatus() {

        // Calls are ignored while a load is still in progress, and a new load becomes possible
        // once a Success or Failure has replaced Processing.
        if (viewState.value is ViewModelResult.Processing<*>) {
            return
        }

        // The value setter is used instead of postValue so that the Processing state is visible at
        // once to an immediately repeated call. As a result, this method must be called on the
        // main thread.
        viewState.value =
            ViewModelResult.Processing.forInitialization()

        viewModelScope.launch(dispatcher) {
            when (val result =
                thirdPartyRepository.getWechatStatus()) {
                is AuResult.Success -> {

                    viewState.postValue(
                        ViewModelResult.Success.forEvent(
                            ViewState.ThirdPartyListResponseSuccessViewState(
                                result.value as WechatResponse
                            )
                        )
                    )
                }

                is AuResult.Failure -> viewState.postValue(ViewModelResult.Failure.forEvent(result.error.message))
            }
        }
    }

    /**
     * Only LoginType.WECHAT produces view states; for other types the outcome is only logged at
     * debug level and observers receive nothing. This method has no Processing guard, so each call
     * runs its own request.
     */
    fun setThirdparty(loginType: LoginType, code: String) {
        viewModelScope.launch(dispatcher) {
            when (val result = thirdPartyRepository.setThirdparty(loginType, code)) {
                is AuResult.Success -> {

                    if (loginType == LoginType.WECHAT) {
                        viewState.postValue(ViewModelResult.Success.forEvent(ViewState.WechatLinkSuccessViewState))
                    } else {
                        logger.debug("other type link success")
                    }
                }

                is AuResult.Failure -> {
                    // Example mapping for WECHAT: ConflictException gives UseAlreadyLinkViewState,
                    // PreconditionException gives WechatAlreadyLinkViewState, and any other error
                    // gives WechatLinkUnknowErrorViewState.
                    when (result.error) {
                        is ThirdPartyException.ConflictException -> {
                            if (loginType == LoginType.WECHAT) {
                                viewState.postValue(
                                    ViewModelResult.Success.forEvent(ViewState.UseAlreadyLinkViewState)
                                )
                            } else {
                                logger.debug("other type link fail")
                            }
                        }

                        is ThirdPartyException.PreconditionException -> {
                            if (loginType == LoginType.WECHAT) {
                                viewState.postValue(
                                    ViewModelResult.Success.forEvent(ViewState.WechatAlreadyLinkViewState)
                                )
                            } else {
                                logger.debug("other type link fail")
                            }
                        }

                        else -> {
                            if (loginType == LoginType.WECHAT) {
                                viewState.postValue(ViewModelResult.Success.forEvent(ViewState.WechatLinkUnknowErrorViewState))
                            } else {
                                logger.debug("other type link fail")
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * This posts the same state that verifyWechat posts when the app is missing, so callers can
     * report that case directly.
     */
    fun setWechatUninstallViewState() {
        viewState.postValue(ViewModelResult.Success.forEvent(ViewState.WechatUninstallViewState))
    }

    fun verifyWechat(context: Application, className: String) {

        // The context is used only for this package lookup.
        val isInstallWechat = AugustUtils.isAppInstalled(context, "com.tencent.mm")

        // When the package is installed, bindWechat posts ClickWechatBindViewState and sends the
        // request; otherwise only the uninstall state is posted and no request is sent.
        if (isInstallWechat) {
            bindWechat(className)
        } else if (!isInstallWechat) {
            viewState.postValue(ViewModelResult.Success.forEvent(ViewState.WechatUninstallViewState))
        }
    }
}
