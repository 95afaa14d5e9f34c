/*
 * Finds a number to dial for an in-app IVR call and, when the user gave their own phone, registers
 * it with the server before dialing. Two independent flows meet in submitIfReady. start() resolves
 * callbackNumber: from the menu setting when BuildFlags.enabled is set, otherwise or on a miss
 * from contactInfo in ContextState, then from the fetched company, then from the SDK's fallback
 * number. createCall records the user's phone and marks the user as ready. Whichever of the two
 * finishes second triggers the submission, so the two can complete in either order.
 */
package co.lorbemex.android.app.call.phonenumber.create;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import co.lorbemex.android.R;
import co.lorbemex.android.BuildFlags;
import co.lorbemex.android.broadcast.ApiClient;
import co.lorbemex.android.http.HttpMethod;
import co.lorbemex.android.api.dto.PhoneNumberRequest;
import co.lorbemex.android.network.ApiCallback;
import co.lorbemex.android.network.HttpRequest;
import co.lorbemex.android.network.ApiResponse2;
import co.lorbemex.android.app.call.phonenumber.PhoneNumberInputContract;
import co.lorbemex.android.clean.base.UseCase;
import co.lorbemex.android.clean.base.UseCaseExecutor;
import co.lorbemex.android.clean.base.company.usecase.FetchCompanyUseCase;
import co.lorbemex.android.clean.usecase.menu.navigation.MenuDetailUseCase;
import co.lorbemex.android.clean.entity.menu.Menu;
import co.lorbemex.android.clean.entity.menu.MenuContactOption;
import co.lorbemex.android.clean.entity.menu.setting.LiteSdkMenuSetting;
import co.lorbemex.android.common.util.Preconditions2;
import co.lorbemex.android.common.util.PhoneUtils;
import co.lorbemex.android.data.ContextState;
import co.lorbemex.android.internal.SdkConfig;

public final class InAppIvrCallCreator implements CallCreator {

    public final PhoneNumberInputContract.View2 view;
    private final Context context;
    private final ContextState contextState;
    private final ApiClient apiClient;
    private final UseCaseExecutor useCaseExecutor;
    private final FetchCompanyUseCase companyUseCase;
    private final MenuDetailUseCase menuDetailUseCase;

    /**
     * hasCallbackNumber means the lookup has finished, not that a number was found. The company
     * and fallback paths set it to true even when the number is empty, and submitIfReady then
     * shows an error.
     */
    public String callbackNumber;
    public boolean hasCallbackNumber;

    /**
     * isLoaded is set only by createCall, and userPhone holds the number the user gave.
     */
    private boolean isLoaded;
    private String userPhone;

    public InAppIvrCallCreator(@NonNull Context context,
                               @NonNull ContextState contextState,
                               @NonNull ApiClient apiClient,
                               @NonNull UseCaseExecutor useCaseExecutor,
                               @NonNull FetchCompanyUseCase companyUseCase,
                               @NonNull MenuDetailUseCase menuDetailUseCase,
                               @NonNull PhoneNumberInputContract.View2 view) {
        this.context = Preconditions2.requireNonNull(context);
        this.contextState = Preconditions2.requireNonNull(contextState);
        this.apiClient = Preconditions2.requireNonNull(apiClient);
        this.useCaseExecutor = useCaseExecutor;
        this.companyUseCase = companyUseCase;
        this.menuDetailUseCase = menuDetailUseCase;
        this.view = Preconditions2.requireNonNull(view);
    }

    @Override
    public void start() {
        // The menu lookup runs only when BuildFlags.enabled is set. Otherwise the number comes from
        // context state or the company.
        if (BuildFlags.enabled) {
            // Retrieve menu setting
            useCaseExecutor.executeInBackground(menuDetailUseCase, new MenuDetailUseCase.MenuDetailRequest(contextState.displayName), new UseCase.Listener<MenuDetailUseCase.MenuDetailResult>() {
                @Override
                public void onError() {
                    // A failed menu lookup falls back to the contactInfo and company chain.
                    loadCompanyInfo();
                }

                @Override
                public void onSuccess(MenuDetailUseCase.MenuDetailResult response) {
                    final Menu menu = response.menu;
                    final LiteSdkMenuSetting liteSdkMenuSetting = menu.getLiteSdkMenuSetting();
                    MenuContactOption menuContact = null;
                    if (liteSdkMenuSetting != null) {
                        // A redirect with a phone contact wins over the support page. Contacts
                        // that are not phones are ignored, and empty contact data counts as no
                        // number, so the chain continues in loadCompanyInfo.
                        if (liteSdkMenuSetting.isRedirectEnabled() && liteSdkMenuSetting.redirect.isPhone()) {
                            menuContact = liteSdkMenuSetting.redirect;
                        } else if (liteSdkMenuSetting.isSupportPageEnabled() &&
                                liteSdkMenuSetting.supportPageSetting.contact.isPhone()) {
                            menuContact = liteSdkMenuSetting.supportPageSetting.contact;
                        }
                    }
                    callbackNumber = menuContact == null || TextUtils.isEmpty(menuContact.data)
                            ? null
                            : menuContact.data;
                    hasCallbackNumber = !TextUtils.isEmpty(callbackNumber);

                    if (hasCallbackNumber) {
                        submitIfReady();
                    } else {
                        loadCompanyInfo();
                    }
                }
            });
        } else {
            loadCompanyInfo();
        }
    }

    @Override
    public void createCall(String phoneNumber) {
        // A null or empty phone is allowed and leads to a direct dial in submitIfReady. A second
        // call overwrites the stored phone.
        this.userPhone = phoneNumber;
        isLoaded = true;
        // If the lookup has not finished yet, submission waits for it to call submitIfReady.
        if (hasCallbackNumber) {
            submitIfReady();
        }
    }

    public void loadCompanyInfo() {
        // contactInfo from the context state is tried first. The company is fetched in the
        // background only when that value is empty.
        callbackNumber = contextState.contactInfo;
        hasCallbackNumber = !TextUtils.isEmpty(callbackNumber);
        if (hasCallbackNumber) {
            submitIfReady();
        } else {
            useCaseExecutor.executeInBackground(companyUseCase, new FetchCompanyUseCase.CompanyRequest(false), new UseCase.Listener<FetchCompanyUseCase.CompanyResponse>() {
                @Override
                public void onSuccess(FetchCompanyUseCase.CompanyResponse response) {
                    callbackNumber = response.company.phoneNumber;
                    // Any company phone is accepted here, even an empty one; an empty value ends
                    // in the error branch of submitIfReady.
                    hasCallbackNumber = true;
                    submitIfReady();
                }

                @Override
                public void onError() {
                    // If the company fetch fails, the SDK-wide fallback number is used.
                    callbackNumber = SdkConfig.instance.fallbackPhoneNumber;
                    hasCallbackNumber = true;
                    submitIfReady();
                }
            });
        }
    }

    public void submitIfReady() {
        // Nothing happens until both the user has submitted and the lookup has finished.
        if (isLoaded && hasCallbackNumber) {
            if (TextUtils.isEmpty(callbackNumber)) {
                view.showError(context.getString(R.string.ujet_error_request));
            } else if (TextUtils.isEmpty(userPhone)) {
                closeWithCallback();
            } else {
                // The next button is disabled before the request is posted.
                view.setNextButtonEnabled(false);

                // The request is built by hand on apiClient's base URL. The body is
                // PhoneNumberRequest encoded as JSON by apiClient's encoder, and the response is
                // read as a String.
                final HttpRequest httpRequest = new HttpRequest.Builder(apiClient.baseUrl, "calls/in_app_ivr", HttpMethod.Post)
                        .json(apiClient.encoder.toJson(new PhoneNumberRequest(userPhone)))
                        .build();
                apiClient.httpClient.enqueue(httpRequest, String.class, new ApiCallback<String>() {
                    @Override
                    public void onSuccess(HttpRequest request, ApiResponse2<String> response) {
                        if (response.code == 200) {
                            closeWithCallback();
                        } else {
                            // A non-200 reply shows the raw response text as the error. A
                            // transport failure shows the exception message.
                            view.showError(response.text);
                        }
                    }

                    @Override
                    public void onFailure(HttpRequest request, Throwable e) {
                        view.showError(e.getMessage());
                    }
                });
            }
        }
    }

    public void closeWithCallback() {
        // The screen closes before the dialer is opened for callbackNumber.
        view.closeScreen();
        PhoneUtils.dialNumber(context, callbackNumber);
    }
}
