package com.bradalia.luna.ui.firstRun.signUpFlow.model

/**
 * One value per screen the login flow can show; all unknown failures share a single state.
 */
enum class PolyAuthState {
    // wechat uninstall and shows the wechat view state
    WECHATUNINSTALLVIEWSTATE,

    // need 2fa code and shows the input 2fa code view state
    NEED2FAVIEWSTATE,

    // need provide phone number and shows the bind/input phone view state
    NEEDPROVIDEPHONEVIEWSTATE,

    // login success
    LOGINSUCCESSVIEWSTATE,

    // unknown errors
    UNKNOWERRORSVIEWSTATE
}
