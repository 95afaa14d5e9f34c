/*
 * Acts as a hand-written service locator: static methods build and hand out the data, network and
 * use-case objects the rest of the code needs. Long-lived services (AppExecutors, UseCaseExecutor,
 * ContextState, AuthManager, RequestDispatcher, ApiClient, EndUserLocalStore) sit in strong static
 * instance fields, are created on first request and are kept for the life of the process. Most
 * stores and repositories sit behind WeakReference fields, or a SoftReference for JsonSerializer2,
 * and are rebuilt whenever the cached object has been collected. Use cases are built fresh on each
 * call, wired from those shared parts. SdkConfig.instance must already be set by UjetInternal.init
 * before any method here that reads it runs.
 */
package co.lorbemex.android.internal;

import android.content.Context;
import android.content.res.TypedArray;

import androidx.annotation.NonNull;

import co.lorbemex.android.R;
import co.lorbemex.android.broadcast.ApiClient;
import co.lorbemex.android.network.AuthManager;
import co.lorbemex.android.network.RequestDispatcher;
import co.lorbemex.android.app.base.ThemeStyle;
import co.lorbemex.android.clean.executor.AppExecutors;
import co.lorbemex.android.clean.presentation.BackgroundExecutor;
import co.lorbemex.android.clean.presentation.MainThreadExecutor;
import co.lorbemex.android.clean.presentation.error.ErrorHandler;
import co.lorbemex.android.clean.repository.JsonConverter;
import co.lorbemex.android.clean.repository.company.CachedCompanyRepository;
import co.lorbemex.android.clean.data.company.CompanyLocalStore;
import co.lorbemex.android.clean.data.company.CompanyRemoteStore;
import co.lorbemex.android.clean.data.enduser.EndUserLocalStore;
import co.lorbemex.android.clean.data.inappivr.InAppIvrLocalStore;
import co.lorbemex.android.clean.data.menu.MenuRepositoryImpl;
import co.lorbemex.android.clean.data.menu.cache.ApiMenuStore;
import co.lorbemex.android.clean.data.menu.cache.SharedPrefsMenuCache;
import co.lorbemex.android.clean.data.device.DeviceLocalStore;
import co.lorbemex.android.clean.repository.audible.CachedAudibleMessageRepository;
import co.lorbemex.android.clean.repository.audible.local.SharedPrefsAudibleMessageStore;
import co.lorbemex.android.clean.repository.audible.local.RemoteAudibleMessageStore;
import co.lorbemex.android.clean.base.UseCaseExecutor;
import co.lorbemex.android.clean.base.company.CompanyRepository;
import co.lorbemex.android.clean.base.company.usecase.FetchCompanyUseCase;
import co.lorbemex.android.clean.enduser.EndUserRepository;
import co.lorbemex.android.clean.enduser.store.SaveEndUser;
import co.lorbemex.android.clean.enduser.store.SaveUserId;
import co.lorbemex.android.clean.base.ivrcall.InAppIvrCallRepository;
import co.lorbemex.android.clean.ivrcall.ClearInAppIvrCall;
import co.lorbemex.android.clean.ivrcall.LoadInAppIvrCall;
import co.lorbemex.android.clean.language.LanguageSelector;
import co.lorbemex.android.clean.usecase.text.LanguagesUseCase;
import co.lorbemex.android.clean.usecase.text.TextUseCase;
import co.lorbemex.android.clean.usecase.menu.MenuGateway;
import co.lorbemex.android.clean.usecase.menu.navigation.CountUseCase;
import co.lorbemex.android.clean.usecase.menu.navigation.MenuChildrenUseCase;
import co.lorbemex.android.clean.usecase.menu.navigation.MenuDetailUseCase;
import co.lorbemex.android.clean.usecase.menu.navigation.MenuPathUseCase;
import co.lorbemex.android.clean.usecase.menu.navigation.MenuRootUseCase;
import co.lorbemex.android.clean.usecase.menu.navigation.ResetUseCase;
import co.lorbemex.android.clean.phone.PhoneNumberRepository;
import co.lorbemex.android.clean.phone.validate.CheckPhoneNumber;
import co.lorbemex.android.clean.phone.validate.SavePhoneNumber;
import co.lorbemex.android.clean.base.language.usecase.SelectLanguageUseCase;
import co.lorbemex.android.data.ContextState;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.data.SharedDataRepository;
import co.lorbemex.android.libs.json.JsonSerializer2;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

/**
 * Every member is static. The public create methods return a new object on each call. The private
 * createPhoneNumberRepository and createCompanyRepository return cached stores instead.
 */
public final class ComponentProvider {

    @NonNull
    public static SharedDataRepository getLocalSettings(@NonNull Context context) {
        // The cache is empty both when nothing was ever built and when the weakly held repository
        // has been garbage-collected.
        SharedDataRepository local = SharedDataRepository.instanceReference != null ?
                SharedDataRepository.instanceReference.get() : null;
        if (local == null) {
            // The context passed on the call that builds or rebuilds the repository is the one it
            // is built with. Contexts passed on later calls are ignored while the cached object is
            // alive.
            local = new SharedDataRepository(context);
            SharedDataRepository.instanceReference = new WeakReference<>(local);
        }
        return local;
    }

    @NonNull
    public static ThemeStyle getThemeStyleConfig(@NonNull Context base) {
        // sdkConfig is read through a field access below, so calling this before init has set
        // SdkConfig.instance throws NullPointerException.
        SdkConfig sdkConfig = SdkConfig.instance;
        ThemeStyle themeStyle = ThemeStyle.instance != null ? ThemeStyle.instance.get() : null;
        if (themeStyle == null) {
            // Resolves the configured style resource against the UjetAttrs attribute set, so theme
            // values can be overridden by the style chosen in init.
            TypedArray ta = base.obtainStyledAttributes(
                    sdkConfig.themeStyle, R.styleable.UjetAttrs);
            themeStyle = new ThemeStyle(base, ta);
            ThemeStyle.instance = new WeakReference<>(themeStyle);
            // The TypedArray is recycled only after the ThemeStyle constructor has used it.
            // Nothing may read it past this point, because recycled arrays are returned for reuse.
            ta.recycle();
        }

        return themeStyle;
    }

    @NonNull
    public static ApiClient getApiClient(@NonNull Context base) {
        SdkConfig sdkConfig = SdkConfig.instance;
        // Every dependency is resolved on each call, even when RequestDispatcher and ApiClient
        // already exist. Each getter creates its own singleton on first use, so calling this once
        // sets up the whole network stack.
        AppExecutors appExecutors = getAppExecutors();
        JsonConverter jsonConverter = getJsonConverter();
        ContextState contextState = getContextState(base);
        AuthManager authManager = getAuthManager(base);
        ErrorHandler errorHandler = createErrorHandler(base);
        if (RequestDispatcher.instance == null) {
            // The dispatcher receives the AuthManager and ErrorHandler built just above. Later
            // calls still build an ErrorHandler, but it is discarded.
            RequestDispatcher.instance = new RequestDispatcher(sdkConfig, jsonConverter,
                    appExecutors, authManager, errorHandler);
        }
        RequestDispatcher requestDispatcher = RequestDispatcher.instance;
        LocalRepository localRepository = LocalRepository.getInstance(base, SdkConfig.instance);
        // Held strongly, so the client and the context given on the first call stay for the whole
        // process. Later calls ignore base.
        if (ApiClient.instance == null) {
            ApiClient.instance = new ApiClient(sdkConfig, appExecutors, jsonConverter,
                    contextState, requestDispatcher, localRepository);
        }
        return ApiClient.instance;
    }

    @NonNull
    public static JsonConverter getJsonConverter() {
        // A SoftReference keeps the serializer until memory is short, unlike the WeakReference
        // caches elsewhere. It may therefore survive even when no caller holds it.
        JsonSerializer2 jsonSerializer = JsonSerializer2.instance != null ?
                JsonSerializer2.instance.get() : null;
        if (jsonSerializer == null) {
            jsonSerializer = new JsonSerializer2();
            JsonSerializer2.instance = new SoftReference<>(jsonSerializer);
        }
        // Returned through its JsonConverter type, so callers depend only on that interface.
        return jsonSerializer;
    }

    @NonNull
    public static AuthManager getAuthManager(@NonNull Context base) {
        SdkConfig sdkConfig = SdkConfig.instance;
        AppExecutors appExecutors = getAppExecutors();
        JsonConverter jsonConverter = getJsonConverter();
        UseCaseExecutor useCaseExecutor = getUseCaseExecutor();
        // SaveEndUser and CheckPhoneNumber are built on every call, but only the objects from the
        // call that creates AuthManager are kept.
        SaveEndUser saveEndUser = new SaveEndUser(getEndUserRepository(base));
        CheckPhoneNumber phoneValidator = createCheckPhoneNumber(base);
        // Only the first call constructs the manager. The base context from that call is the one
        // the manager keeps.
        if (AuthManager.instance == null) {
            AuthManager.instance = new AuthManager(sdkConfig, base, appExecutors, jsonConverter,
                    useCaseExecutor, saveEndUser, phoneValidator);
        }

        return AuthManager.instance;
    }

    @NonNull
    public static ContextState getContextState(@NonNull Context context) {
        // The local repository is fetched before the null check, so LocalRepository.getInstance
        // runs on every call, not just the first.
        LocalRepository localRepo = LocalRepository.getInstance(context, SdkConfig.instance);
        if (ContextState.instance == null) {
            ContextState.instance = new ContextState(context, localRepo);
        }

        return ContextState.instance;
    }

    @NonNull
    public static UseCaseExecutor getUseCaseExecutor() {
        if (UseCaseExecutor.instance == null) {
            // Pairs a background executor with a main-thread executor, so use cases can run off
            // the UI thread and deliver results back on it.
            UseCaseExecutor.instance = new UseCaseExecutor(new BackgroundExecutor(),
                    new MainThreadExecutor());
        }
        return UseCaseExecutor.instance;
    }

    // region Provide the upper layers ////////////////////////////////////////////////////////////

    @NonNull
    private static MenuGateway getMenuGateway(@NonNull Context context) {
        // Builds a three-part chain: a SharedPreferences-backed cache and an API-backed store,
        // both wrapped by MenuRepositoryImpl. The chain is returned through its MenuGateway type.
        JsonConverter jsonConverter = getJsonConverter();
        SharedPrefsMenuCache sharedPrefsMenuCache =
                SharedPrefsMenuCache.instance != null ? SharedPrefsMenuCache.instance.get() : null;
        if (sharedPrefsMenuCache == null) {
            sharedPrefsMenuCache = new SharedPrefsMenuCache(context, jsonConverter);
            SharedPrefsMenuCache.instance = new WeakReference<>(sharedPrefsMenuCache);
        }

        // getApiClient runs even when the stores are still cached, so any menu use case also
        // creates the network singletons if they are missing.
        ApiClient apiClient = getApiClient(context);

        ApiMenuStore apiMenuStore = null;
        if (ApiMenuStore.instance != null) {
            apiMenuStore = ApiMenuStore.instance.get();
        }
        if (apiMenuStore == null) {
            apiMenuStore = new ApiMenuStore(apiClient);
            ApiMenuStore.instance = new WeakReference<>(apiMenuStore);
        }

        MenuRepositoryImpl menuRepositoryImpl =
                MenuRepositoryImpl.instance != null ? MenuRepositoryImpl.instance.get() : null;
        if (menuRepositoryImpl == null) {
            // The repository is built only after both stores are resolved. A repository that is
            // still alive keeps whichever stores it was built with.
            menuRepositoryImpl = new MenuRepositoryImpl(sharedPrefsMenuCache, apiMenuStore);
            MenuRepositoryImpl.instance = new WeakReference<>(menuRepositoryImpl);
        }
        return menuRepositoryImpl;
    }

    @NonNull
    public static AppExecutors getAppExecutors() {
        // One set of executors shared by every component, including the logger set up in init.
        if (AppExecutors.instance == null) {
            AppExecutors.instance = new AppExecutors();
        }
        return AppExecutors.instance;
    }

    // endregion Provide the upper layers

    // region UseCases ////////////////////////////////////////////////////////////////////////////

    @NonNull
    public static LanguagesUseCase createLanguagesUseCase(@NonNull Context context) {
        // Combines the company repository with the phone-number repository, which is the cached
        // DeviceLocalStore.
        return new LanguagesUseCase(createCompanyRepository(context), createPhoneNumberRepository(context));
    }

    @NonNull
    public static TextUseCase createTextUseCase(@NonNull Context context) {
        // Each TextUseCase gets its own new LanguageSelector.
        return new TextUseCase(createLanguageSelector(context));
    }

    @NonNull
    public static SelectLanguageUseCase createSelectLanguageUseCase(@NonNull Context context) {
        JsonConverter jsonConverter = getJsonConverter();
        // Mirrors getMenuGateway: a local store and a remote store, each weakly cached, composed
        // into a weakly cached CachedAudibleMessageRepository.
        SharedPrefsAudibleMessageStore localStore =
                SharedPrefsAudibleMessageStore.instance != null ? SharedPrefsAudibleMessageStore.instance.get() : null;
        if (localStore == null) {
            localStore = new SharedPrefsAudibleMessageStore(context, jsonConverter);
            SharedPrefsAudibleMessageStore.instance = new WeakReference<>(localStore);
        }

        ApiClient apiClient = getApiClient(context);

        RemoteAudibleMessageStore remoteStore =
                RemoteAudibleMessageStore.instance != null ? RemoteAudibleMessageStore.instance.get() : null;
        if (remoteStore == null) {
            remoteStore = new RemoteAudibleMessageStore(apiClient);
            RemoteAudibleMessageStore.instance = new WeakReference<>(remoteStore);
        }

        CachedAudibleMessageRepository selectionRepository = null;
        if (CachedAudibleMessageRepository.instance != null) {
            selectionRepository = CachedAudibleMessageRepository.instance.get();
        }
        if (selectionRepository == null) {
            // The repository combines the local and remote stores resolved just above. If it is
            // still reachable from an earlier call, that older instance is reused.
            selectionRepository = new CachedAudibleMessageRepository(localStore, remoteStore);
            CachedAudibleMessageRepository.instance = new WeakReference<>(selectionRepository);
        }

        // Unlike the message repository, the selector is new on every call.
        LanguageSelector languageSelector = createLanguageSelector(context);
        return new SelectLanguageUseCase(selectionRepository, languageSelector);
    }

    @NonNull
    public static SavePhoneNumber createSavePhoneNumber(@NonNull Context context) {
        return new SavePhoneNumber(createPhoneNumberRepository(context));
    }

    @NonNull
    public static LanguageSelector createLanguageSelector(@NonNull Context context) {
        // Builds a new selector on each call from the current SdkConfig.instance and four
        // repositories. Three of them come from caches: company, end user and phone number.
        return new LanguageSelector(SdkConfig.instance, createCompanyRepository(context),
                getEndUserRepository(context), createPhoneNumberRepository(context),
                LocalRepository.getInstance(context, SdkConfig.instance));
    }

    @NonNull
    public static CheckPhoneNumber createCheckPhoneNumber(@NonNull Context context) {
        // getAuthManager calls this on every invocation, so a new CheckPhoneNumber is built each
        // time even when AuthManager already exists.
        return new CheckPhoneNumber(createPhoneNumberRepository(context));
    }

    @NonNull
    public static SaveUserId createSaveUserId(@NonNull Context context) {
        // Shares the strongly held EndUserLocalStore with SaveEndUser and LanguageSelector.
        return new SaveUserId(getEndUserRepository(context));
    }

    @NonNull
    public static LoadInAppIvrCall createLoadInAppIvrCall(@NonNull Context context) {
        return new LoadInAppIvrCall(getInAppIvrCallRepository(context));
    }

    @NonNull
    public static ClearInAppIvrCall createClearInAppIvrCall(@NonNull Context context) {
        return new ClearInAppIvrCall(getInAppIvrCallRepository(context));
    }

    @NonNull
    public static FetchCompanyUseCase createFetchCompanyUseCase(@NonNull Context context) {
        return new FetchCompanyUseCase(createCompanyRepository(context));
    }

    @NonNull
    public static MenuChildrenUseCase createMenuChildrenUseCase(@NonNull Context context) {
        return new MenuChildrenUseCase(getMenuGateway(context), createLanguageSelector(context));
    }

    @NonNull
    public static CountUseCase createCountUseCase(@NonNull Context context) {
        return new CountUseCase(getMenuGateway(context));
    }

    @NonNull
    private static PhoneNumberRepository createPhoneNumberRepository(@NonNull Context context) {
        JsonConverter jsonConverter = getJsonConverter();
        // DeviceLocalStore serves as the PhoneNumberRepository. It is weakly cached, so a new one
        // is built from the given context once it has been collected.
        DeviceLocalStore local =
                DeviceLocalStore.instance != null ? DeviceLocalStore.instance.get() : null;
        if (local == null) {
            local = new DeviceLocalStore(context, jsonConverter);
            DeviceLocalStore.instance = new WeakReference<>(local);
        }
        return local;
    }

    @NonNull
    public static EndUserRepository getEndUserRepository(@NonNull Context context) {
        JsonConverter jsonConverter = getJsonConverter();
        // Held strongly, unlike the other local stores. The context passed on the first call is
        // kept for the process lifetime.
        if (EndUserLocalStore.instance == null) {
            EndUserLocalStore.instance = new EndUserLocalStore(context, jsonConverter);
        }
        return EndUserLocalStore.instance;
    }

    @NonNull
    public static InAppIvrCallRepository getInAppIvrCallRepository(@NonNull Context context) {
        JsonConverter jsonConverter = getJsonConverter();
        InAppIvrLocalStore inAppIvrLocal = null;
        // A weak cache: callers that need the same store across calls must hold the returned
        // object themselves.
        if (InAppIvrLocalStore.instance != null) {
            inAppIvrLocal = InAppIvrLocalStore.instance.get();
        }
        if (inAppIvrLocal == null) {
            inAppIvrLocal = new InAppIvrLocalStore(context, jsonConverter);
            InAppIvrLocalStore.instance = new WeakReference<>(inAppIvrLocal);
        }

        return inAppIvrLocal;
    }

    @NonNull
    private static CompanyRepository createCompanyRepository(@NonNull Context context) {
        // The local store comes from its own getInstance factory rather than from a field check
        // here. createErrorHandler obtains it the same way.
        CompanyLocalStore local = CompanyLocalStore.getInstance(context, getJsonConverter());
        // Resolved before the cache check, so the network singletons exist by the time the remote
        // store is built.
        ApiClient apiClient = getApiClient(context);
        CompanyRemoteStore remoteStore =
                CompanyRemoteStore.instance != null ? CompanyRemoteStore.instance.get() : null;
        if (remoteStore == null) {
            remoteStore = new CompanyRemoteStore(apiClient);
            CompanyRemoteStore.instance = new WeakReference<>(remoteStore);
        }
        CachedCompanyRepository cachedCompanyRepository =
                CachedCompanyRepository.instance != null ?
                        CachedCompanyRepository.instance.get() : null;
        if (cachedCompanyRepository == null) {
            // Combines the local store and the remote store. An instance that is still alive is
            // returned unchanged, together with whatever stores it already holds.
            cachedCompanyRepository = new CachedCompanyRepository(local, remoteStore);
            CachedCompanyRepository.instance = new WeakReference<>(cachedCompanyRepository);
        }

        return cachedCompanyRepository;
    }

    @NonNull
    public static MenuRootUseCase createMenuRootUseCase(@NonNull Context context) {
        // Root, path, detail and children use cases all receive the same weakly cached menu
        // gateway plus a newly built LanguageSelector.
        return new MenuRootUseCase(getMenuGateway(context), createLanguageSelector(context));
    }

    @NonNull
    public static MenuPathUseCase createMenuPathUseCase(@NonNull Context context) {
        return new MenuPathUseCase(getMenuGateway(context), createLanguageSelector(context));
    }

    @NonNull
    public static MenuDetailUseCase createMenuDetailUseCase(@NonNull Context context) {
        return new MenuDetailUseCase(getMenuGateway(context), createLanguageSelector(context));
    }

    public static ResetUseCase createResetUseCase(@NonNull Context context) {
        // Only the menu gateway is needed here, so no LanguageSelector is built.
        return new ResetUseCase(getMenuGateway(context));
    }

    @NonNull
    public static ErrorHandler createErrorHandler(@NonNull Context context) {
        // The callback and listener passed here are read when the handler is built.
        // getApiClient builds its handler only when it first creates the RequestDispatcher.
        return new ErrorHandler(UjetInternal.getUjetErrorCallback(), UjetInternal.getUjetErrorListener(),
                context, CompanyLocalStore.getInstance(context, getJsonConverter()));
    }

    // endregion UseCases
}
