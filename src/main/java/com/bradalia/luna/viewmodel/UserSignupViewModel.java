/*
 * Holds the sign-up screen's state in LiveData fields and runs the WeChat third-party login.
 * bindWechat sends an authorization request through the WeChat API. setpolyauth sends a login
 * type, code, openID and phone number to the repository on an io thread, stores the returned token
 * and turns the response into a PolyAuthState. A 60-second countdown feeds countDownState. Once
 * registerLunaBus has been called, bus events about HTTP and certificate failures become
 * SSLExpiredState values. saveState and restoreState pass user, photo, error and token through a
 * Bundle under matching keys.
 */
package com.bradalia.luna.viewmodel;

import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.bradalia.luna.constants.GsonSingleton;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.thirdparty.LoginType;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.system.LunaConfig;
import com.bradalia.luna.ui.firstRun.signUpFlow.model.CodeTimer;
import com.bradalia.luna.ui.firstRun.signUpFlow.model.PolyAuthResponse;
import com.bradalia.luna.ui.firstRun.signUpFlow.model.PolyAuthState;
import com.bradalia.luna.ui.firstRun.signUpFlow.model.SSLExpiredState;
import com.bradalia.luna.ui.firstRun.signUpFlow.model.SignupStep;
import com.bradalia.luna.ui.settings.user.userSettings.thirdparty.repository.ThirdPartyRepository;
import com.bradalia.luna.ui.widgets.passwords.PasswordRulesView;
import com.bradalia.luna.utils.AuResult;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.busEvents.CertificateExceptionEvent;
import com.bradalia.luna.utils.busEvents.HttpEvent;
import com.bradalia.luna.utils.libextensions.LunaBus;
import com.squareup.otto.Subscribe;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import io.reactivex.Maybe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserSignupViewModel extends BaseViewModel
{
    public static final Logger logger = LoggerFactory.getLogger(UserSignupViewModel.class);

    public IWXAPI wxApi;
    public MutableLiveData<User> user;
    public MutableLiveData<Uri> userPhoto;
    public MutableLiveData<String> accessToken;
    public MutableLiveData<Throwable> error;
    public MutableLiveData<PolyAuthState> wechatState;
    public MutableLiveData<SSLExpiredState> sslExpiredState;
    public MutableLiveData<PasswordRulesView.PasswordRulesViewState> passwordRulesViewState;
    public MutableLiveData<SignupStep> progressStep;
    public MutableLiveData<CodeTimer> countDownState;
    public LunaBus lunaBus = LunaBus.getInstance();
    public CompositeDisposable disposables = new CompositeDisposable();

    /**
     * These must stay declared above timer, because field initializers run in order and unboxing
     * an unset Long would throw; timeout works out to 1000 * 60 = 60000 ms.
     */
    public Long tickInterval = Long.valueOf(1000);
    public Long timeout = tickInterval * 60;

    public ThirdPartyRepository repository;

    public CountDownTimer timer = new CountDownTimer(timeout, tickInterval) {
        @Override
        public void onTick(long l) {
            // Integer division drops the remainder, so with 45300 ms left the display shows "45".
            long seconds = (l/ tickInterval);
            countDownState.postValue(new CodeTimer.CodeTimerSeconds(String.valueOf(seconds)));

        }

        @Override
        public void onFinish() {
            // Once the minute runs out, the countdown display switches to its cancelled state.
            countDownState.postValue(CodeTimer.CodeTimeCancel.INSTANCE);
            cancelCodeTimer();
        }
    };

    /**
     * This is the only constructor that sets wxApi and repository, which bindWechat and
     * setpolyauth dereference.
     */
    public UserSignupViewModel(IWXAPI wxApi, ThirdPartyRepository repository) {
        this.wxApi = wxApi;
        this.repository = repository;
        user = new MutableLiveData<>();
        userPhoto = new MutableLiveData<>();
        accessToken = new MutableLiveData<>();
        error = new MutableLiveData<>();
        wechatState = new MutableLiveData<>();
        sslExpiredState = new MutableLiveData<SSLExpiredState>();
        passwordRulesViewState = new MutableLiveData<>();
        progressStep = new MutableLiveData<>();
        countDownState = new MutableLiveData<>();
    }

    /**
     * wxApi and repository stay null here unless they are assigned later through their public
     * fields.
     */
    public UserSignupViewModel() {
        user = new MutableLiveData<>();
        userPhoto = new MutableLiveData<>();
        accessToken = new MutableLiveData<>();
        error = new MutableLiveData<>();
        wechatState = new MutableLiveData<>();
        sslExpiredState = new MutableLiveData<SSLExpiredState>();
        passwordRulesViewState = new MutableLiveData<>();
        progressStep = new MutableLiveData<>();
        countDownState = new MutableLiveData<>();
    }

    public void startCodeTimer() {
        // Stopping any running countdown first means each call starts again from the full 60
        // seconds.
        cancelCodeTimer();
        timer.start();
    }

    public void cancelCodeTimer() {
        timer.cancel();
    }

    public LiveData<CodeTimer> getCountDownState() {
        return countDownState;
    }

    public void updateTwoFactorVerifyProgress(SignupStep step) {
        progressStep.postValue(step);
    }

    public LiveData<SignupStep> getProgressStepState() {
        return progressStep;
    }

    public void registerLunaBus() {
        lunaBus.register(this);
    }

    public void cancelDisposables() {
        // The null and isDisposed checks make repeated calls do nothing.
        if(disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
            disposables = null;
        }
    }

    public void setUserPhoto(@Nullable Uri imageUri) {
        setValue(userPhoto, imageUri);
    }

    public void setAccessToken(String token) {
        setValue(accessToken, token);
    }

    public LiveData<String> getAccessToken() {
        return accessToken;
    }
    
    public void setPasswordRulesViewState (PasswordRulesView.PasswordRulesViewState state) {
        setValue(passwordRulesViewState, state);
    }
    
    public void restoreState(Bundle bundle)
    {
        // The class loader must be set before getParcelable so the Bundle can rebuild User; the
        // keys match saveState, and a missing key restores null.
        bundle.setClassLoader(User.class.getClassLoader());
        User storedUser = bundle.getParcelable("signup-user");
        setValue(user, storedUser);

        bundle.setClassLoader(Uri.class.getClassLoader());
        Uri storedImageUri = bundle.getParcelable("signup-photo");
        setValue(userPhoto, storedImageUri);

        Throwable throwable = (Throwable) bundle.getSerializable("signup-error");
        setValue(error, throwable);

        String token = bundle.getString("signup-token");
        setValue(accessToken, token);
    }

    public void saveState(Bundle bundle)
    {
        // Whatever the LiveData currently hold is copied, including null for any value never set.
        String accesssTokenString = accessToken.getValue();
        Throwable throwable = error.getValue();
        User storedUser = user.getValue();
        Uri storedImageUri = userPhoto.getValue();
        bundle.putParcelable("signup-user", storedUser);
        bundle.putParcelable("signup-photo", storedImageUri);
        bundle.putSerializable("signup-error", throwable);
        bundle.putString("signup-token", accesssTokenString);
    }

    public LiveData<User> observeUser()
    {
        return user;
    }

    public LiveData<Uri> getUserPhoto() {
        return userPhoto;
    }

    public LiveData<Throwable> observeError()
    {
        return error;
    }

    public LiveData<PolyAuthState> observeWechatState() {
        return wechatState;
    }

    public LiveData<SSLExpiredState> observeSSlExpiredState() {
        return sslExpiredState;
    }

    public void updateUser(User user)
    {
        setValue(this.user, user);
    }

    public void updateError(Throwable e)
    {
        setValue(error, e);
    }

    public void bindWechat (String state) {
        // The given state string travels with the WeChat authorization request; the scope asks for
        // user-info access.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = state;
        wxApi.sendReq(req);
    }

    public void setpolyauth (LoginType thirdPartyLbBindTypeEnum, String code, String openID, String  phoneNumber) {
        // The stored token and current user are cleared before the request, so nothing from an
        // earlier session remains if this one fails.
        LunaConfig.getConfig().setAccessToken(null);
        User.setCurrentUser(null);
        // Maybe.fromFuture blocks while waiting on the future, so subscribeOn(io) keeps that wait
        // off the caller's thread; both handlers then run on an io thread, which is why they use
        // postValue.
        disposables.add(Maybe.fromFuture(repository.setPolyAuthAsync(thirdPartyLbBindTypeEnum, code, openID , phoneNumber))
                .subscribeOn(Schedulers.io())
                .subscribe
                        (
                                this::handlePolyAuthResult,
                                this::handlePolyAuthError
                        )
        );
    }

    /**
     * The three predicates cannot overlap: loginSuccess needs getVInstallId true and the others
     * need it false, while needs2FA needs getHasPolyAuth and a phone and needProvidePhone needs
     * neither. Any other flag combination, or a result that is not Success, gives
     * UNKNOWERRORSVIEWSTATE.
     */
    private void handlePolyAuthResult(AuResult result) throws Exception {
        if (result instanceof AuResult.Success) {
            PolyAuthResponse response = ((AuResult.Success<PolyAuthResponse>) result).getValue();

            // The header token is stored before branching, so it is kept for the 2FA and phone
            // steps as well as for a full login; if the header is absent, null is stored.
            String token = response.getHeaders().get("x-august-access-token");

            LunaConfig.getConfig().setAccessToken(token);

            if (needs2FA(response)) {
                wechatState.postValue(PolyAuthState.NEED2FAVIEWSTATE);
            } else if (loginSuccess(response)) {
                // The login record comes from JSON derived from the token itself, and the raw
                // token is then written back so the new User carries it.
                String json = AugustUtils.parseAccessTokenToJson(token);
                AugustAPIClient.LoginResponse loginResponse = GsonSingleton.get().fromJson(json, AugustAPIClient.LoginResponse.class);
                loginResponse.accessToken = token;

                User.setCurrentUser(new User(loginResponse));

                // The current user is set and validated before the success state is posted, so
                // observers reacting to it find a logged-in user.
                AugustUtils.fullyValidated();
                wechatState.postValue(PolyAuthState.LOGINSUCCESSVIEWSTATE);
            } else if (needProvidePhone(response)) {
                wechatState.postValue(PolyAuthState.NEEDPROVIDEPHONEVIEWSTATE);
            } else {
                wechatState.postValue(PolyAuthState.UNKNOWERRORSVIEWSTATE);
            }
        } else {
            wechatState.postValue(PolyAuthState.UNKNOWERRORSVIEWSTATE);
        }
    }

    /**
     * Every request failure leads to the same unknown-error state as an unsuccessful result.
     */
    private void handlePolyAuthError(Throwable throwable) throws Exception {
        wechatState.postValue(PolyAuthState.UNKNOWERRORSVIEWSTATE);
    }

    /**
     * For example, flags VInstallId=false, VPolyAuth=true, HasPolyAuth=true, WeChat type and
     * HasPhone=true mean 2FA is needed; the same flags with VInstallId=true satisfy loginSuccess.
     */
    public final boolean needs2FA(PolyAuthResponse resp) {
        return !resp.getVInstallId() && resp.getVPolyAuth() && resp.getHasPolyAuth() && (resp.getPolyAuthType().equals(LoginType.WECHAT.getValue())) && resp.getHasPhone();
    }

    public final boolean loginSuccess(PolyAuthResponse resp) {
        return resp.getVInstallId() && resp.getVPolyAuth() && resp.getHasPolyAuth() && (resp.getPolyAuthType().equals(LoginType.WECHAT.getValue())) && resp.getHasPhone();
    }

    /**
     * This needs getVPolyAuth true, getVInstallId false, and both getHasPolyAuth and getHasPhone
     * false.
     */
    public final boolean needProvidePhone (PolyAuthResponse resp) {
        return !resp.getVInstallId() && resp.getVPolyAuth() && !resp.getHasPolyAuth() && (resp.getPolyAuthType().equals(LoginType.WECHAT.getValue())) && !resp.getHasPhone();
    }

    public void setWechatUninstallViewState() {
        wechatState.postValue(PolyAuthState.WECHATUNINSTALLVIEWSTATE);
    }

    /**
     * The bus calls this only while the instance is registered through registerLunaBus.
     */
    @Subscribe
    public void httpEventHappened(HttpEvent event) {
        // Only URLs ending in "users" count, so ".../users" matches and ".../users/me" does not.
        if (event.request.url().toString().endsWith("users")) {
            sslExpiredState.postValue(SSLExpiredState.OTHER_HTTP_EXCEPTION);
        }
    }

    @Subscribe
    public void certificateExceptionEventHappened(CertificateExceptionEvent certificateExceptionEvent) {
        sslExpiredState.postValue(SSLExpiredState.SSL_EXPIRED);
    }

    @Override
    public void onCleared()
    {
        // Unregistering and cancelling the timer stop bus handlers and countdown ticks from
        // posting after the ViewModel is cleared.
        lunaBus.unregister(this);
        cancelCodeTimer();
        super.onCleared();
    }

}
