/*
 * Static facade over the HTTP API interface held in api: each method builds a request body or
 * query map, calls one api endpoint, and turns the reply into a model object, a Boolean or a
 * Completable with RxJava operators. init or setAdapter must run first, because request methods
 * read api either when they are called or, inside lambdas, when the result is subscribed. Replies
 * with a "message" field are reduced through MAP_MESSAGE_SUCCESS, raw Response replies go through
 * validateResponseSuccess so non-2xx codes become HttpException errors, and access tokens come
 * from a response header. The nested static classes are Gson targets for those replies. State
 * shared across calls is the api field, the lockInfoRequestCount counter and the capability-sync
 * flag in LunaConfig, and the wrapper methods whose names end in AndWait block the calling thread.
 */
package com.bradalia.luna.network.http;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import biweekly.util.ListMultimap;

import com.bradalia.ble2.LockAction;
import com.bradalia.ble2.proto.DoorState;
import com.bradalia.ble2.proto.keypad.KeypadConstants;
import com.bradalia.luna.Injector;
import com.bradalia.luna.commons.libextensions.Opt;
import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.constants.GsonSingleton;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.constants.UserAccessLevel;
import com.bradalia.luna.model.AugDevice;
import com.bradalia.luna.model.Bridge;
import com.bradalia.luna.model.Chime;
import com.bradalia.luna.model.Doorbell;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.Invitation;
import com.bradalia.luna.model.Keypad;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.SyncRequestResult;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.augustaccess.AugustAccessPartner;
import com.bradalia.luna.model.bridge.CreateBridgeResponse;
import com.bradalia.luna.model.bridge.RemoteLockStatus;
import com.bradalia.luna.model.capability.CapabilitiesInput;
import com.bradalia.luna.model.capability.DeviceCapability;
import com.bradalia.luna.model.capability.response.DeviceCapabilitiesResponse;
import com.bradalia.luna.model.credential.CreateUnverifiedUsersResponse;
import com.bradalia.luna.model.credential.Credential;
import com.bradalia.luna.model.credential.CredentialType;
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse;
import com.bradalia.luna.model.deviceResourceModel.LockInfoResponse;
import com.bradalia.luna.model.doorbell.DoorbellUserSettings;
import com.bradalia.luna.model.entrycode.EntryCodeState;
import com.bradalia.luna.model.entrycode.UnverifiedEntryCodeUser;
import com.bradalia.luna.model.intermediary.KeypadData;
import com.bradalia.luna.model.policies.LockPolicyResponse;
import com.bradalia.luna.model.premium.PremiumSubscription;
import com.bradalia.luna.model.repository.capabilities.LockCapabilitiesRepository;
import com.bradalia.luna.model.schedule.EntryCodeSchedule;
import com.bradalia.luna.model.schedule.Rule;
import com.bradalia.luna.model.schedule.SmartAlert;
import com.bradalia.luna.model.workswith.AirBnbListing;
import com.bradalia.luna.model.workswith.NestCam;
import com.bradalia.luna.model.workswith.NestStructure;
import com.bradalia.luna.orchestra.mvp.model.impl.AccessRequestApproval;
import com.bradalia.luna.orchestra.mvp.model.impl.AccessRequestDenial;
import com.bradalia.luna.orchestra.mvp.model.intf.AccessRequest;
import com.bradalia.luna.system.LunaConfig;
import com.bradalia.luna.system.bridge.LunaBridgeController;
import com.bradalia.luna.system.credential.StateCommand;
import com.bradalia.luna.system.credential.StateCommandAction;
import com.bradalia.luna.system.videostream.DoorbellStreamServices;
import com.bradalia.luna.system.videostream.VideoStreamCallRecord;
import com.bradalia.luna.ui.main.house.activitylog.doorbelleventdetail.DvrVideoEvent;
import com.bradalia.luna.ui.setup.lock.SmartLockSetupActivity;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.LocaleUtils;
import com.bradalia.luna.utils.rx.Rx;
import com.bradalia.util.Data;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.bind.JsonTreeWriter;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.FlowableSubscriber;
import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.MaybeSource;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONObject;
import org.reactivestreams.Subscription;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.http.Body;

/**
 * Deprecated wrapper methods for interacting with the AugustAPI
 *
 * @see AugustAPI
 */
@SuppressWarnings("DeprecatedIsStillUsed")
@Deprecated
public class AugustAPIClient {

    /**
     * Threshold for isReadyForLogging, which compares it against lockInfoRequestCount with a
     * strict greater-than, so that method first returns true once the counter reaches 1001.
     */
    public static final int CALL_THRESHOLD = 1000;
    /**
     * Adapter that the request methods call. It stays null until init or setAdapter runs, and a
     * request method used before then fails with NullPointerException, either at once or at
     * subscription when the call sits inside a lambda.
     */
    public static AugustAPI api;
    public static final Logger logger = LoggerFactory.getLogger(AugustAPIClient.class);
    /**
     * Counts calls to getRawLockInfo that pass its empty-ID check, not HTTP attempts, so a retried
     * Single still adds one. Nothing in this class resets it.
     */
    public static long lockInfoRequestCount = 0L;

    /**
     * Action strings for putDidUpdateOfflineKeyAndWait, which forwards whatever action string it
     * receives. These fields are not final, so other code can reassign them.
     */
    public static String OFFLINE_KEY_ACTION_LOADED = "loaded";
    public static String OFFLINE_KEY_ACTION_DELETED = "deleted";


    /**
     * Turns a JSON reply into true only when it has a "message" key whose string value equals
     * "success" exactly. A missing key gives false, not an error, and the comparison is
     * case-sensitive, so {"message":"Success"} also maps to false.
     */
    public static final Function<JsonObject, Boolean> MAP_MESSAGE_SUCCESS = AugustAPIClient::isMessageSuccess;

    /**
     * Error consumer for subscribe calls that only logs the throwable and does not rethrow it, so
     * the stream ends without any other reaction.
     */
    public static final Consumer<Throwable> DEFAULT_SUBSCRIBE_ERROR = AugustAPIClient::logSubscribeError;

    /**
     * Meant for flatMap on raw Response singles: a successful response passes through unchanged
     * and any other response becomes an HttpException error.
     */
    public static final Function<Response<ResponseBody>, Single<Response<ResponseBody>>>
            SINGLE_RESPONSE_VALIDATE = AugustAPIClient::validateResponseSuccess;


    /**
     * Accessor used by the nested classes, such as DefaultObserver and
     * KeypadHandshakeKeysResponse, to log through the same logger.
     */
    public static Logger getLogger() {
        return logger;
    }

    /**
     * Returns an observer that can be used with RxJava calls. It simply logs
     * any errors that occur and Does Nothing Else.
     */
    public static <T> Observer<T> getDefaultObserver() {
        // DefaultObserver implements all five RxJava observer interfaces, so one fresh instance
        // can be cast to any of them. The unchecked cast to Observer<T> holds up because it
        // ignores every value it receives.
        return (Observer<T>) new DefaultObserver();
    }

    /**
     * Each of these getters returns a new DefaultObserver, so no state is shared between
     * subscriptions. Only onError does anything, and it logs.
     */
    public static SingleObserver<Object> getDefaultSingleObserver() {
        return (SingleObserver<Object>) new DefaultObserver();
    }

    public static CompletableObserver getDefaultCompletableObserver() {
        return (CompletableObserver) new DefaultObserver();
    }

    public static FlowableSubscriber<Object> getDefaultFlowableObserver() {
        return (FlowableSubscriber<Object>) new DefaultObserver();
    }

    public static MaybeObserver<Object> getDefaultMaybeObserver() {
        return (MaybeObserver<Object>) new DefaultObserver();
    }

    /**
     * Declares throws Exception only to match the RxJava Consumer signature; the body just logs.
     */
    private static void logSubscribeError(Throwable t) throws Exception {
        logger.error("Error: ", t);
    }

    /**
     * The "message" value must be a JSON primitive: getAsString on an object or array value
     * throws, and inside map that becomes an error on the Single.
     */
    private static Boolean isMessageSuccess(JsonObject json) throws Exception {
        return json.has("message") && json.get("message").getAsString().equals("success");
    }

    /**
     * Response.isSuccessful is true for codes 200 through 299. HttpException keeps the response,
     * so later handlers can read its code, as isLockOwned does, or its body, as
     * finalizeSecureConnectionAndWait does.
     */
    private static Single<Response<ResponseBody>> validateResponseSuccess(Response<ResponseBody> response) throws Exception {
        return response.isSuccessful() ? Single.just(response) : Single.error(new HttpException(response));
    }

    /**
     * Replaces the shared adapter. Singles already built from the old adapter keep using it, while
     * lambdas that call api at subscription time see the new one.
     */
    public static void init(AugustAPI adapter) {
        api = adapter;
    }

    /**
     * Does the same as init; either name swaps the adapter for all later calls.
     */
    public static void setAdapter(AugustAPI adapter) {
        api = adapter;
    }


    public static Single<Eula> getEulaStatus() {
        return api.getEulaStatus();
    }

    /**
     * Only approved is set on the Eula body; documents is left null.
     */
    public static Single<Response<ResponseBody>> updateEulaStatus(boolean isApproved) {
        Eula eula = new Eula();
        eula.approved = isApproved;
        // A non-2xx reply turns into an HttpException error instead of a Response value.
        return api.updateEulaStatus(eula)
                .flatMap(SINGLE_RESPONSE_VALIDATE);

    }


    /**
     * Decodes the payload part of a JWT token.
     */
    public static String decodeJwtPayload(String jwtToken) {
        // Takes the text between the first and the last dot, which is the middle segment of a
        // header.payload.signature token; "aaa.bbb.ccc" gives "bbb". With one dot or none, the
        // begin index ends up past the end index and substring throws
        // StringIndexOutOfBoundsException, and a null token throws NullPointerException.
        String base64EncodedValue = jwtToken.substring(jwtToken.indexOf(".") + 1, jwtToken.lastIndexOf("."));
        byte[] bytes = Base64.decode(base64EncodedValue, Base64.DEFAULT);
        String result = null;
        try {
            // Every Java platform must support UTF-8, so the catch branch, which would leave
            // result null, is not expected to run.
            result = new String(bytes, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static Single<User> getUserInfo(User user) {
        // The identifier used is whatever getBestIdentifier picks for this user.
        return api.getUserInfo(user.getBestIdentifier())
                .map(userInfo -> {
                    // The passed-in user is updated in place and then emitted, so callers holding
                    // that reference see the new identity fields once the call succeeds.
                    user.updateIdentityInfo(new User(userInfo));
                    return user;
                });
    }

    public static Single<User> getCurrentUserInfo() {
        return api.getCurrentUser()
                .flatMap(AugustAPIClient::validateResponseSuccess)
                .map(response -> {
                    // The body is read into a string first, parsed into a generic JsonElement, and
                    // handed to the User constructor rather than bound by Gson directly.
                    String responseAsString = AugustUtils.getStringFromResponse(response);
                    JsonElement jsonElement = GsonSingleton.get().fromJson(responseAsString, JsonElement.class);
                    User user = new User(jsonElement);
                    // updateLocale runs on the new User before it is emitted, so subscribers
                    // receive it already updated.
                    user.updateLocale();
                    return user;
                });
    }

    public static Single<LoginResponse> validatePhone(String phone, String code) {
        // Body for the verification call: the phone number and the code the user typed.
        Map<String, String> body = new HashMap<>();
        body.put("phone", phone);
        body.put("code", code);

        return api.validatePhone(body)
                .flatMap(AugustAPIClient::validateResponseSuccess)
                .map(response -> {
                    // The user info is read from the payload of the returned access token.
                    String accessToken = getAccessToken(response);
                    // If the reply lacks the access token header, getAccessToken returns null and
                    // decodeJwtPayload fails with NullPointerException, which ends this Single
                    // with an error.
                    LoginResponse loginResponse = GsonSingleton.get().fromJson(decodeJwtPayload(accessToken), LoginResponse.class);
                    // The token is stored after parsing because it is not part of its own payload.
                    loginResponse.accessToken = accessToken;
                    return loginResponse;
                });
    }

    /**
     * Same flow as validatePhone, with the email address in place of the phone number.
     */
    public static Single<LoginResponse> validateEmail(String email, String code) {
        Map<String, String> body = new HashMap<>();
        body.put("email", email);
        body.put("code", code);

        return api.validateEmail(body).flatMap(AugustAPIClient::validateResponseSuccess)
                .map(response -> {
                    // The user info is read from the payload of the returned access token.
                    String accessToken = getAccessToken(response);
                    LoginResponse loginResponse = GsonSingleton.get().fromJson(decodeJwtPayload(accessToken), LoginResponse.class);
                    loginResponse.accessToken = accessToken;
                    return loginResponse;
                });
    }

    public static Single<LoginResponse> loginWithEmail(String email, String password) {
        Map<String, String> body = new HashMap<>();
        // The "email:" prefix marks the identifier type; LoginResponse.getEmail strips the same
        // prefix from the values it returns.
        body.put("identifier", "email:" + email);
        // The install ID from Prefs goes with every password login, so the server can link the
        // session to this installation.
        body.put("installId", Prefs.getInstallID());
        body.put("password", password);

        return api.login(body).flatMap(AugustAPIClient::validateResponseSuccess)
                .map(LoginResponse -> {
                    // The lambda parameter named LoginResponse is the raw HTTP response, not the
                    // nested class. Unlike the validate methods, user fields come from the body
                    // here and only the token comes from the header.
                    String responseAsString = AugustUtils.getStringFromResponse(LoginResponse);
                    LoginResponse loginResponse = GsonSingleton.get().fromJson(responseAsString, LoginResponse.class);
                    loginResponse.accessToken = getAccessToken(LoginResponse);
                    return loginResponse;
                });
    }

    public static Single<LoginResponse> loginWithPhone(String phone, String password) {
        Map<String, String> body = new HashMap<>();
        // Same as loginWithEmail, with a "phone:" prefix that getPhoneNumber strips.
        body.put("identifier", "phone:" + phone);
        body.put("installId", Prefs.getInstallID());
        body.put("password", password);

        return api.login(body).flatMap(AugustAPIClient::validateResponseSuccess)
                .map(LoginResponse -> {
                    String responseAsString = AugustUtils.getStringFromResponse(LoginResponse);
                    LoginResponse loginResponse = GsonSingleton.get().fromJson(responseAsString, LoginResponse.class);
                    loginResponse.accessToken = getAccessToken(LoginResponse);
                    return loginResponse;
                });
    }

    public static Single<CreateUserResponse> createUser(String firstName, String lastName, String password) {
        Map<String, String> body = new HashMap<>();
        // Name keys are capitalised while the other keys are not; the body carries no email or
        // phone.
        body.put("FirstName", firstName);
        body.put("LastName", lastName);
        body.put("password", password);
        // Language and country come from Locale.getDefault, whereas sendValidationEmail reads them
        // from LocaleUtils.currentLocale.
        body.put("language", Locale.getDefault().getLanguage());
        body.put("country", Locale.getDefault().getCountry());

        return api.createUser(body)
                .flatMap(AugustAPIClient::validateResponseSuccess)
                .map(LoginResponse -> {
                    String responseAsString = AugustUtils.getStringFromResponse(LoginResponse);
                    CreateUserResponse result = GsonSingleton.get().fromJson(responseAsString, CreateUserResponse.class);
                    // The new account's access token comes from the response header, not from the
                    // JSON body.
                    result.accessToken = getAccessToken(LoginResponse);
                    return result;
                });
    }

    public static Single<Boolean> updateUserRx(@Nullable String firstName, @Nullable String lastName,
                                               @Nullable String password) {
        // Only non-null arguments become properties, so null means "leave unchanged". An empty
        // string is still sent.
        JsonObject body = new JsonObject();
        if (firstName != null) {
            body.addProperty("FirstName", firstName);
        }
        if (lastName != null) {
            body.addProperty("LastName", lastName);
        }
        if (password != null) {
            body.addProperty("password", password);
        }

        // With every argument null, no request is made and the Single emits false. Otherwise any
        // successful reply maps to true, whatever its content.
        if (body.size() > 0) {
            return api.updateUser(body).map(e -> true);
        } else {
            return Single.just(false);
        }
    }

    public static Single<SendValResponse> sendPhoneValidation(String value) {
        // Body for requesting a phone code: the number, plus a fixed smsHashString value that
        // every validation request here sends.
        Map<String, String> body = new HashMap<>();
        body.put("value", value);
        body.put("smsHashString", "NQLlEj4jsZn");

        return api.sendPhoneValidation(body)
                .flatMap(AugustAPIClient::validateResponseSuccess)
                .map(response -> {
                    String responseAsString = AugustUtils.getStringFromResponse(response);
                    SendValResponse sendValResponse = GsonSingleton.get().fromJson(responseAsString, SendValResponse.class);
                    // The token comes from the response header and may be null if the server omits
                    // it.
                    sendValResponse.accessToken = getAccessToken(response);
                    return sendValResponse;
                });
    }

    public static Single<SendValResponse> sendValidationEmail(String value) {
        // Language and country go with the email request, taken from LocaleUtils.currentLocale.
        Locale locale = LocaleUtils.currentLocale();

        Map<String, String> body = new HashMap<>();
        body.put("language", locale.getLanguage());
        body.put("country", locale.getCountry());
        body.put("value", value);
        // The same fixed smsHashString used for phone validation is sent here as well.
        body.put("smsHashString", "NQLlEj4jsZn");

        return api.sendEmailValidation(body).flatMap(AugustAPIClient::validateResponseSuccess)
                .map(response -> {
                    String responseAsString = AugustUtils.getStringFromResponse(response);
                    SendValResponse sendValResponse = GsonSingleton.get().fromJson(responseAsString, SendValResponse.class);
                    sendValResponse.accessToken = getAccessToken(response);
                    return sendValResponse;
                });
    }

    /**
     * Fetches all locks in the user's account, including guest locks shared with the user.
     *
     * @return A list of locks.
     */
    public static Single<List<Lock>> getUserLocks() {
        // Parses the reply into locks, loads capabilities per lock where needed, collects them,
        // then marks capabilities as synced. flatMap can interleave the capability loads, so list
        // order may differ from parse order, and one failed load fails the whole Single before the
        // flag is set.
        return api.getUserLocks()
                .flattenAsObservable(AugustAPIClient::parseLocks)
                .flatMap(AugustAPIClient::fetchLockCapabilitiesIfNeeded)
                .toList()
                .flatMap(AugustAPIClient::markIssSynced);
    }

    /**
     * The reply is a JSON object keyed by lock ID whose values are lock objects. A value that is
     * not an object makes getAsJsonObject throw, which fails the Single.
     */
    private static Iterable<Lock> parseLocks(JsonObject jsonObject) throws Exception {
        List<Lock> list = new ArrayList<>();

        Gson gson = GsonSingleton.get();
        JsonObject itemAsJson;
        String key;

        // Compiled once per call and reused for each entry.
        final Pattern removeDots = Pattern.compile("\\.");
        for (Map.Entry<String, JsonElement> element : jsonObject.entrySet()) {
            key = element.getKey();
            itemAsJson = element.getValue().getAsJsonObject();


            // Replaces the dots in the mac address with colons
            if (itemAsJson.has("macAddress")) {
                // Example: "AA.BB.CC" becomes "AA:BB:CC". The property is replaced in the reply
                // tree before Gson reads it, so the Lock only ever sees the colon form.
                String macAddress = itemAsJson.get("macAddress").getAsString();
                itemAsJson.addProperty("macAddress", removeDots.matcher(macAddress).replaceAll(":"));
            }

            // Get the user type of the current user, either OWNER or GUEST
            String userType = itemAsJson.get("UserType").getAsString();

            // Deserialize the JsonObject into a Lock object.
            Lock lock = gson.fromJson(itemAsJson, Lock.class);
            // The lock ID comes from the map key, overriding any ID in the body.
            lock.setID(key);

            // A lock without "UserType" makes get return null, and getAsString then fails the
            // whole parse with NullPointerException. Any value other than the owner level,
            // compared case-insensitively, makes the current user a GUEST.
            if (userType.equalsIgnoreCase(UserAccessLevel.OWNER.getLevel())) {
                lock.addUser(User.currentUser(), Lock.Role.OWNER);
            } else {
                lock.addUser(User.currentUser(), Lock.Role.GUEST);
            }

            list.add(lock);
        }

        return list;
    }

    // Loads the lock's capabilities unless ISS has already been synced.
    private static Observable<Lock> fetchLockCapabilitiesIfNeeded(Lock lock) throws Exception {
        // The synced flag lives in LunaConfig for the whole app, not per lock, so once
        // markIssSynced sets it, later lock lists skip the capability load for every lock.
        if (!LunaConfig.getConfig().isISSsynced()) {
            LockCapabilitiesRepository repo = Injector.getBackground().lockCapabilitiesRepository();
            String hardwareId = lock.getHostHardwareID();
            // Capabilities are looked up by the lock's device type string, ID, serial and host
            // hardware ID.
            final CapabilitiesInput input = new CapabilitiesInput(AugDeviceType.LOCK.toQueryString(), lock.getID(), lock.getSerial(), hardwareId);
            return repo
                    .updateDeviceCapabilities(input)
                    .map(capabilities -> {
                        // The lock is mutated in place and re-emitted, so it keeps its identity
                        // from parseLocks.
                        lock.setCapabilities(capabilities);
                        return lock;
                    })
                    .toObservable();
        } else {
            return Observable.just(lock);
        }
    }

    private static SingleSource<List<Lock>> markIssSynced(List<Lock> locks) throws Exception {
        // Runs only after toList succeeds, so an empty lock list also sets the flag, while any
        // earlier error leaves it unset.
        LunaConfig.getConfig().setISSsynced(true);
        return Single.just(locks);
    }

    public static Single<List<Doorbell>> getUserDoorbells() {
        return api.getUserDoorbells()
                .map(AugustAPIClient::parseDoorbells);
    }

    /**
     * The reply is keyed by doorbell ID; the pre-sized list holds one Doorbell per entry in
     * HashMap iteration order.
     */
    private static List<Doorbell> parseDoorbells(HashMap<String, DoorbellInfoResponse> doorbells) throws Exception {
        List<Doorbell> list = new ArrayList<>(doorbells.size());
        for (HashMap.Entry<String, DoorbellInfoResponse> e : doorbells.entrySet()) {
            Doorbell doorbell = new Doorbell(e.getValue());
            // The ID from the key is set after construction, so it wins over anything the
            // constructor copied.
            doorbell.setID(e.getKey());
            list.add(doorbell);
        }
        return list;
    }

    public static Single<Doorbell> getDoorbell(String doorbellId) {
        return api.getDoorbell(doorbellId)
                .map(AugustAPIClient::parseDoorbellInfo);
    }

    private static Doorbell parseDoorbellInfo(DoorbellInfoResponse response) throws Exception {
        // The users map is keyed by user ID; the key is copied into each UserInfo before the
        // Doorbell is built. A reply without users throws NullPointerException here.
        for (HashMap.Entry<String, User.UserInfo> entry : response.users.entrySet()) {
            entry.getValue().UserID = entry.getKey();
        }
        return new Doorbell(response);
    }

    public static Single<JsonObject> getRawDoorbell(String doorbellId) {
        return api.getRawDoorbell(doorbellId);
    }

    public static Single<JsonObject> getDoorbellDiagnostics(String doorbellId) {
        return api.getDoorbellDiagnostics(doorbellId);
    }

    public static Single<Boolean> updateDoorbellInfo(@NonNull Doorbell doorbell, @NonNull String newName) {
        JsonObject body = new JsonObject();
        // Only the name is sent; the result is true only for a {"message":"success"} reply.
        body.addProperty("name", newName);
        return api.updateDoorbellInfo(doorbell.getID(), body)
                .map(MAP_MESSAGE_SUCCESS);
    }

    /**
     * Adds the given user to the doorbell.
     */
    public static Single<Boolean> addUserToDoorbell(@NonNull Doorbell doorbell, @NonNull User userToInvite) {
        ArrayMap<String, String> body = new ArrayMap<>(1);
        // The invitee goes in the path by best identifier, and their full name goes in a one-entry
        // body.
        body.put("Name", userToInvite.fullName());
        return api.addUserToDoorbell(doorbell.getID(), userToInvite.getBestIdentifier(), body)
                .map(MAP_MESSAGE_SUCCESS);
    }

    public static Single<JsonObject> pairDoorbellLock(String doorbellId, String lockId) {
        // The endpoint takes an empty JSON object as its body.
        return api.pairDoorbellLock(doorbellId, lockId, new JsonObject());
    }

    public static Completable deleteDoorbellLockAssociation(String doorbellId, String lockId) {
        return api.deleteDoorbellLockAssociation(doorbellId, lockId);
    }

    public static Single<Boolean> updateDoorbellSettings(String doorbellId, JsonObject settings) {
        // Settings JSON is forwarded unchanged; success means the reply's message is "success".
        return api.updateDoorbellSettings(doorbellId, settings)
                .map(MAP_MESSAGE_SUCCESS);
    }

    public static Single<Boolean> updateDoorbellUserSettings(String doorbellId, DoorbellUserSettings settings) {
        return api.updateDoorbellUserSettings(doorbellId, settings)
                .map(MAP_MESSAGE_SUCCESS);
    }

    public static Single<JsonObject> deleteDoorbell(String doorbellId) {
        return api.deleteDoorbell(doorbellId);
    }

    public static Single<Boolean> removeUserFromDoorbell(@NonNull Doorbell doorbell, @NonNull User userToRemove) {
        // The user is addressed by best identifier, as when adding them.
        return api.removeUserFromDoorbell(doorbell.getID(), userToRemove.getBestIdentifier())
                .map(MAP_MESSAGE_SUCCESS);
    }


    public static Completable updateChime(@NonNull Chime chime) {
        // The name body is built through Rx.single, and the request happens in flatMapCompletable,
        // so api is read when the body value arrives, not when this method is called.
        return Rx.single(() -> chimeNameJson(chime))
                .flatMapCompletable(name -> api.updateChime(chime.getDoorbellId(), chime.getID(), name));
    }

    private static JsonObject chimeNameJson(Chime chime) throws Exception {
        JsonObject body = new JsonObject();
        // Only the name is sent, so the update changes nothing else on the chime.
        body.addProperty("name", chime.getName());
        return body;
    }

    public static Single<Chime> addChimeToDoorbell(@NonNull String doorbellId, @NonNull Chime chime) {
        // The chime is serialised with Gson, the doorbell ID is added, and the result is posted.
        // The emitted Chime is parsed from the reply; the argument is left as it was.
        return Rx.single(() -> chimeToJson(chime))
                .map(json -> addDoorbellIdToChimeJson(doorbellId, json))
                .flatMap(json -> addChimeToDoorbellRequest(doorbellId, json));
    }

    private static JsonObject chimeToJson(Chime chime) throws Exception {
        // If the chime serialises to something other than a JSON object, getAsJsonObject throws
        // and the Single errors.
        return GsonSingleton.get().toJsonTree(chime).getAsJsonObject();
    }

    private static JsonObject addDoorbellIdToChimeJson(String doorbellId, JsonObject chimeJson) throws Exception {
        // Mutates the tree from chimeToJson and returns the same instance.
        chimeJson.addProperty("doorbellID", doorbellId);
        return chimeJson;
    }

    private static SingleSource<Chime> addChimeToDoorbellRequest(String doorbellId, JsonObject body) throws Exception {
        return api.addChimeToDoorbell(doorbellId, body);
    }

    public static Single<Chime> getChimeInfo(@NonNull Chime chime) {
        return api.getChimeInfo(chime.getDoorbellId(), chime.getID());
    }

    public static Single<JsonObject> getChimeSettings(@NonNull Chime chime) {
        return api.getChimeSettings(chime.getDoorbellId(), chime.getID());
    }

    public static Single<JsonObject> updateChimeSettings(@NonNull Chime chime, @NonNull JsonObject settings) {
        // The GET runs only after the update completes, because the fetch sits behind andThen with
        // Single.defer; if the update fails, no fetch is made.
        return api.updateChimeSettings(chime.getDoorbellId(), chime.getID(), settings)
                .andThen(Single.defer(() -> fetchChimeSettings(chime)));
    }

    private static SingleSource<JsonObject> fetchChimeSettings(Chime chime) throws Exception {
        // Wraps getChimeSettings so the deferred call reads api at subscription time.
        return getChimeSettings(chime);
    }

    public static Completable deleteChime(@NonNull Chime chime) {
        return api.deleteChime(chime.getDoorbellId(), chime.getID());
    }

    public static Single<JsonObject> postDoorbellEventLog(String doorbellId, JsonObject log) {
        return api.postDoorbellEventLog(doorbellId, log);
    }

    public static Single<Boolean> removeUserFromLock(User user, Lock lock) {
        // Returns true only when the server replies with message "success".
        return api.removeUserFromLock(user.getBestIdentifier(), lock.getID())
                .map(MAP_MESSAGE_SUCCESS);
    }

    public static Single<LockPolicyResponse> getLockPolicyRx(String lockId) {
        return api.getLockPoliciesRx(lockId);
    }

    public static Single<String> pairAirbnbWithLock(String airbnbListingId, String lockId, JsonObject postBody) {
        // Emits the raw JSON reply as its toString text.
        return api.pairAirbnbListingWithLock(airbnbListingId, lockId, postBody).map(JsonElement::toString);
    }

    public static Single<Boolean> deleteAirbnbAuthToken() {
        return api.deleteAirbnbAuthToken().map(MAP_MESSAGE_SUCCESS);
    }

    /**
     * Blocks until the server answers, so it must not be called on the main thread.
     * @param lockId The lock Id.
     * @param lockRand1 Sent as "mRand1".
     * @param userRand1 Sent as "mRand2".
     * @param intent Sent as the "intent" query parameter, which is left out when null.
     * @return The parsed response containing the packet.
     */
    public static BeginSecureConnectionResponse beginSecureConnectionAndWait(String lockId,
                                                                             int lockRand1, int userRand1,
                                                                             @Nullable String intent) {
        // Builds the rand map lazily, sends it with the optional intent, turns a non-2xx reply
        // into HttpException, and parses the body. There is no catch, so blockingGet throws any
        // error straight to the caller, unlike finalizeSecureConnectionAndWait.
        Single<BeginSecureConnectionResponse> response = Single.fromCallable(()-> buildRandMap(lockRand1, userRand1))
                .flatMap((map)-> beginSecureConnectionRequest(lockId, intent, map))
                .flatMap(AugustAPIClient::validateResponseSuccess)
                .map(BeginSecureConnectionResponse::parse);
        return response.blockingGet();
    }

    private static HashMap buildRandMap(int lockRand1, int userRand1) throws Exception {
        // Sized for its two boxed Integer entries; the raw HashMap return type lets it pass
        // straight to the request helper.
        final HashMap<String, Integer> map = new HashMap<>(2);
        map.put("mRand1", lockRand1);
        map.put("mRand2", userRand1);
        return map;
    }

    private static SingleSource<Response<ResponseBody>> beginSecureConnectionRequest(String lockId, String intent, HashMap map) throws Exception {
        return api.beginSecureConnectionAndWait(lockId, intent, map);
    }

    /**
     * Blocks until the server answers, so it must not be called on the main thread.
     * @return The parsed response, or null when the request failed.
     */
    public static FinalizeSecureConnectionResponse finalizeSecureConnectionAndWait(String lockId, byte[] lockResponse) {
        try {
            // Same pipeline shape as beginSecureConnectionAndWait, but the lock's bytes are sent
            // as hex text under "LockResponse".
            Single<FinalizeSecureConnectionResponse> response = Single.fromCallable(() -> buildLockResponseMap(lockResponse))
                    .flatMap((map) -> finalizeSecureConnectionRequest(lockId, map))
                    .flatMap(AugustAPIClient::validateResponseSuccess)
                    .map(FinalizeSecureConnectionResponse::parse);
            // Any failure, including a non-2xx reply, lands in the catch below, so callers must
            // handle null.
            return response.blockingGet();
        } catch (Exception e) {
            logger.error("Error getting lock rands: {}", e.getLocalizedMessage(), e);
            if (e instanceof HttpException) {
                // For HTTP errors the reply body is logged too, read from the response the
                // HttpException keeps.
                logger.warn("Response: {}", AugustUtils.getStringFromResponse((HttpException) e));
            }
            return null;
        }
    }

    private static Map buildLockResponseMap(byte[] lockResponse) throws Exception {
        // A single-entry map that holds the hex text of the lock's reply bytes.
        return Collections.singletonMap("LockResponse", Data.bytesToHex(lockResponse));
    }

    private static SingleSource<Response<ResponseBody>> finalizeSecureConnectionRequest(String lockId, Map map) throws Exception {
        return api.finalizeSecureConnectionAndWait(lockId, map);
    }

    public static Single<Lock> getLockInfo(String lockId) {
        // Lock is built from the raw JSON; the empty-ID check and the counter update happen in
        // getRawLockInfo.
        return getRawLockInfo(lockId)
                .map(Lock::new);
    }

    public static Lock getLockInfoAndWait(String lockId) {
        // retry(3) resubscribes up to three times after the first failure, so there are at most
        // four attempts. getLockInfo is called once, so lockInfoRequestCount grows by one here
        // whatever the retries.
        Single<Lock> observableLock = getLockInfo(lockId)
                .retry(3);

        // Blocks the caller; an error left after the last attempt is thrown from blockingGet.
        return observableLock.blockingGet();
    }

    public static Single<JsonObject> getRawLockInfo(String lockId) {
        // An empty or null ID is returned as an error Single instead of being thrown, and the
        // counter is not incremented.
        if (lockId == null || lockId.length() == 0) {
            return Single.error(new IllegalArgumentException("Lock ID cannot be empty or null"));
        }
        // Counted when the Single is built, not when it is subscribed.
        lockInfoRequestCount++;
        return api.getLockInfo(lockId);
    }

    /**
     * Resolves who owns the lock: the current user when its info can be loaded,
     * another user on 403 and nobody on 404.
     */
    public static Single<Pair<Lock, SmartLockSetupActivity.LockOwnership>> isLockOwned(Lock lock) {
        // On 403 or 404 the emitted lock is the caller's own object, not fetched data; any other
        // error is passed on unchanged.
        return getLockInfo(lock.getID())
                .map(ownedLock -> Pair.create(ownedLock, SmartLockSetupActivity.LockOwnership.CURRENT_USER))
                .onErrorResumeNext(error -> lockOwnershipFromError(lock, error));
    }

    private static SingleSource<Pair<Lock, SmartLockSetupActivity.LockOwnership>> lockOwnershipFromError(Lock lock, Throwable error) throws Exception {
        if (error instanceof HttpException) {
            // Example: a 403 gives (lock, OTHER_USER), a 404 gives (lock, NONE), and a 500 or a
            // non-HTTP error goes to the error below.
            int code = ((HttpException) error).code();
            if (code == 403) {
                return Single.just(Pair.create(lock, SmartLockSetupActivity.LockOwnership.OTHER_USER));
            }
            if (code == 404) {
                return Single.just(Pair.create(lock, SmartLockSetupActivity.LockOwnership.NONE));
            }
        }
        return Single.error(error);
    }

    public static Single<JsonObject> getRawRemoteLockStatus(@NonNull Lock lock) {
        // Returns the status JSON unchanged.
        return api.getRemoteLockStatus(lock.getID());
    }

    public static Single<RemoteLockStatus> getRemoteLockStatus(@NonNull Lock lock) {
        // The bridge ID is read inside map when the status arrives; a lock with no bridge then
        // ends the Single with NullPointerException.
        return getRawRemoteLockStatus(lock)
                .map(status -> new RemoteLockStatus(lock.getBridge().getID(), status));
    }


    public static Single<Response<ResponseBody>> getFirmwareBinary(String lockId, String chip, String version) {
        // The non-blocking variant; a non-2xx reply becomes an HttpException error.
        logger.info("Downloading firmware binary for lockId {}, chip '{}', version '{}'", lockId, chip, version);
        return api.getFirmwareBinary(lockId, chip, version).flatMap(AugustAPIClient::validateResponseSuccess);
    }

    public static Response<ResponseBody> getFirmwareBinaryAndWait(String lockId, String chip, String version) {
        logger.info("Downloading firmware binary for lockId {}, chip '{}', version '{}'", lockId, chip, version);
        // Blocking variant; HttpException and other errors are thrown from blockingGet.
        return api.getFirmwareBinaryAndWait(lockId, chip, version).flatMap(AugustAPIClient::validateResponseSuccess).blockingGet();
    }

    public static Single<FirmwareUpdateInfoResponse> getFirmwareUpdateInfo(String lockId, String chipType, String version) {
        logger.info("Checking for firmware updates for lockId {}, chipsetType {}, version '{}'", lockId, chipType, version);
        // The body has one entry mapping the chip type to its current version, for example
        // {chipType: version}.
        Map<String, String> body = new HashMap<>();
        body.put(chipType, version);
        // retry(3) allows up to four attempts before the error reaches the subscriber.
        return api.getFirmwareUpdateInfo(lockId, body).retry(3);
    }

    public static FirmwareUpdateInfoResponse getFirmwareUpdateInfoAndWait(String lockId, String chipType, String version) {
        logger.info("Checking for firmware updates for lockId {}, chipsetType {}, version '{}'", lockId, chipType, version);
        // Blocks until the retried request ends and throws its final error.
        return getFirmwareUpdateInfo(lockId, chipType, version).blockingGet();
    }

    public static Completable postLockEventData(String serialNumber, JSONObject logs) {
        // Nothing is sent until the returned Completable is subscribed, even though the endpoint's
        // name ends in AndWait.
        return api.postLockEventDataAndWait(serialNumber, logs);
    }

    public static void putDidWriteLockParametersAndWait(String privateLockId,
                                                        @Body Map<String, Long> args) {
        // Blocks until the server answers; errors are thrown from blockingGet.
        api.putDidWriteLockParametersAndWait(privateLockId, args).blockingGet();
    }

    public static void putDidUpdateLockTimeAndWait(String privateLockId, long lockTime, long osTime) {
        // Reports both the lock's clock and the phone's clock in one call and blocks until it
        // ends.
        api.putDidUpdateLockTimeAndWait(privateLockId, lockTime, osTime).blockingGet();
    }

    /**
     * Calling this with an action of "deleted" does NOT delete the pin on the lock
     * It only lets the server know that it was deleted
     */
    public static void putDidUpdateOfflineKeyAndWait(String privateLockId, String action, Lock.Key key) {
        // The key is sent as the request body, and its slot is logged so server and lock states
        // can be matched in the logs.
        logger.info("Informing the server that offline key at slot {} was {} for lockId {}",
                key.slot, action, privateLockId);
        api.putDidUpdateOfflineKeyAndWait(privateLockId, action, key).blockingGet();
    }

    public static Single<AppVersionIsOk> isAppVersionOk() {
        // Sends a fixed app version string along with the device's Android release, and emits the
        // reply object that getMessage interprets.
        return api.isAppVersionOk("2.21.0", Build.VERSION.RELEASE)
                .map(success -> success);
    }

    /* Bridge related requests */

    /**
     * Send a {@link Bridge.BridgeOperation} to the bridge through the cloud.
     * @param isFirstSetupAttempt Adds the "setup" state to the query parameters.
     */
    public static Single<Response<ResponseBody>> sendRemoteCommandRequest(Lock lock,
                                                                          Bridge.BridgeOperation operation,
                                                                          boolean isAsync, boolean keepAlive,
                                                                          @Nullable @LunaBridgeController.StatusQueryIntent String statusQueryIntent,
                                                                          boolean isFirstSetupAttempt) {

        // Serial, firmware version and setup state are added only when known or requested; see
        // buildBridgeQueryParams.
        final Map<String, String> queryParams = buildBridgeQueryParams(lock.getBridge(), isFirstSetupAttempt);

        // isAsync picks "async" or "sync"; keepAlive passes "persistent" or null; the status
        // intent is forwarded only for STATUS operations. The raw Response is not validated here,
        // so callers of this method receive non-2xx replies as values.
        return api.sendRemoteCommand(lock.getID(), operation.toString(), isAsync ? "async" : "sync",
                keepAlive ? "persistent" : null, (operation == Bridge.BridgeOperation.STATUS) ? statusQueryIntent : null,
                queryParams)
                .doOnSubscribe((disposable) -> logRemoteCommand(lock, operation, isAsync, keepAlive, disposable));
    }

    /**
     * Runs on every subscription through doOnSubscribe, so a resubscribed request is logged again.
     * The disposable is only there to fit the callback signature.
     */
    private static void logRemoteCommand(Lock lock, Bridge.BridgeOperation operation, boolean isAsync,
                                         boolean keepAlive, Disposable disposable) throws Exception {
        logger.debug("Remote Command:\nLock:\t{}\nOp:\t{}\nAsync:\t{},\nKeepAlive:\t{}", lock.getID(), operation,
                isAsync, keepAlive);
    }

    /**
     * Send a {@link Bridge.BridgeOperation} to the bridge through the cloud and completes
     * when the response is successful.
     */
    public static Completable sendRemoteCommandAsync(Lock bridgeLock, Bridge.BridgeOperation operation,
                                                     boolean keepAlive,
                                                     @Nullable @LunaBridgeController.StatusQueryIntent String statusQueryIntent,
                                                     boolean isFirstSetupAttempt) {
        // Uses async mode and completes only for a 2xx reply; see completeIfSuccessful.
        return AugustAPIClient.sendRemoteCommandRequest(bridgeLock, operation, true, keepAlive, statusQueryIntent, isFirstSetupAttempt)
                .flatMapCompletable(AugustAPIClient::completeIfSuccessful);
    }

    private static CompletableSource completeIfSuccessful(Response<ResponseBody> response) throws Exception {
        // Example: a 200 reply completes, while a 502 reply becomes an HttpException error that
        // holds the response.
        if(response.isSuccessful()){
            return Completable.complete();
        } else {
            return Completable.error(new HttpException(response));
        }
    }

    public static Single<JsonObject> sendRemoteCommandSync(Lock lock, Bridge.BridgeOperation operation, boolean wakeOnConnect,
                                                           boolean isFirstSetupAttempt) {

        // Sync mode with no status intent; wakeOnConnect is sent through the keepAlive slot, so
        // true adds the "persistent" value.
        Single<Response<ResponseBody>> rawResponse = sendRemoteCommandRequest(lock, operation, false,
                wakeOnConnect, null, isFirstSetupAttempt);

        return rawResponse.flatMap(AugustAPIClient::parseJsonResponseBody);
    }

    private static SingleSource<JsonObject> parseJsonResponseBody(Response<ResponseBody> response) throws Exception {
        if (response.isSuccessful()) {
            Gson gson = GsonSingleton.get();
            // try-with-resources closes the body once the JSON is read from its character stream,
            // without first reading it into a string.
            try (ResponseBody body = response.body()) {
                return Single.just(gson.getAdapter(JsonObject.class).read(gson.newJsonReader(body.charStream())));
            } catch (IOException e) {
                // A read or parse IOException becomes an error Single instead of propagating as a
                // thrown exception.
                return Single.error(e);
            }
        }
        // A non-2xx reply becomes an HttpException that keeps the response.
        return Single.error(new HttpException(response));
    }


    /**
     * Notify the server that a lock's state has changed (locked/unlocked)
     */
    public static Completable notifyLockStateChanged(Lock lock) {
        // The status is read when this method is called, not at subscription, so later changes to
        // the lock are not seen by the returned Completable.
        Lock.LockStatus status = lock.getLockStatus();
        switch (status) {
            case LOCKED:
            case UNLOCKED:
            case SECURE:
                // allow processing to continue
                break;
            // Any status other than LOCKED, UNLOCKED or SECURE returns an error Completable at
            // once, without a request.
            default:
                // abort
                return Completable.error(new IllegalStateException("Lock is not in locked or unlocked state"));
        }

        // Example: LOCKED is sent as "locked".
        String lockState = status.toString().toLowerCase();
        boolean lockCapabilities = lock.getCapabilities().doorSense();
        // The door state is read only when the lock's capabilities report door sensing; otherwise
        // no doorState is sent.
        DoorState doorState = lockCapabilities ? lock.getDoorState() : null;
        String doorStateString = null;
        if(doorState != null){
            switch(doorState){
                case INIT:
                    // the INIT door state is not sent
                    doorStateString = null;
                    break;
                default:
                    // Any door state other than INIT is sent as its lowercased enum name.
                    doorStateString = doorState.toString().toLowerCase();
            }
        }

        // Sized for the status alone, or for status plus door state.
        Map<String, String> map = new HashMap<>(doorStateString == null ? 1 : 2);
        map.put("status", lockState);
        if(doorStateString != null){
            map.put("doorState", doorStateString);
        }

        // The reply body is discarded; the Completable only reports completion or error.
        return api.notifyLockStateChanged(lock.getID(), map).toCompletable();
    }


    public static Single<Response<ResponseBody>> uploadUserImage(Context ctx, String userId, Uri imageUri) {
        // Resolves the URI to a file, compresses it when larger than 1 MiB, uploads it as JPEG,
        // and deletes the uploaded file once the upload succeeds.
        return AugustUtils.getFileFromUri(ctx, imageUri)
                .flatMap((file) -> compressUserImageIfLarge(imageUri, ctx, file))
                .flatMap((file)-> uploadUserImageFile(userId, file));

    }

    private static SingleSource<File> compressUserImageIfLarge(Uri imageUri, Context ctx, File file) throws Exception {
        // Integer division logs whole mebibytes, so a 1.5 MiB file logs 1 and a 900 KiB file logs
        // 0.
        logger.debug("file is {}mb", file.length()/(1024*1024));
        // The limit is 1024 squared, or 1,048,576 bytes; the test is strict, so a file of exactly
        // that size is uploaded as it is.
        if(file.length() > (Math.pow(1024, 2))){
            return AugustUtils.safeCompressImage(imageUri, ctx).doOnSuccess((compressedFile)->{
                logImageCompression(imageUri, file, compressedFile);
            });
        } else {
            return Single.just(file);
        }
    }

    private static void logImageCompression(Uri imageUri, File original, File compressed) throws Exception {
        logger.debug("original file path: {}\nnew file path: {}", imageUri.toString(), compressed.getPath());
        // Success is judged by File.equals, so if safeCompressImage returns the original file,
        // "failed" is logged.
        logger.debug("image compression " + (!compressed.equals(original) ? "successful" : "failed"));
    }

    private static SingleSource<Response<ResponseBody>> uploadUserImageFile(String userId, File file) throws Exception {
        // The request body reads the file when the upload runs, so the file must still exist at
        // that point.
        RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), file);
        return uploadUserImageRequest(userId, body)
                .doOnSuccess(deleteUploadedFile(file));
    }

    private static Consumer<Response<ResponseBody>> deleteUploadedFile(File uploadedFile) {
        return (response -> {
            // The boolean result of delete is ignored.
            uploadedFile.delete();
        });
    }

    public static Single<Response<ResponseBody>> uploadUserImageRequest(String userId, RequestBody body) {
        // A non-2xx reply becomes an HttpException error.
        return api.uploadUserImage(userId, body).flatMap(AugustAPIClient::validateResponseSuccess);
    }

    public static Single<String> getIVServers() {
        // Emits the raw body text, leaving parsing to the caller.
        return api.getIVServers().map(AugustUtils::getStringFromResponse);
    }

    public static Single<JsonObject> getCredentials(){ return api.getCredentials(); }

    public static Single<Boolean> uploadHouseImage(Uri imageUri, String houseId, Context ctx) {
        // Same pipeline as uploadUserImage, but the reply is reduced to true; every failure
        // arrives as an error.
        return AugustUtils.getFileFromUri(ctx, imageUri)
                .flatMap((file) -> compressHouseImageIfLarge(imageUri, ctx, file))
                .flatMap((file)-> uploadHouseImageFile(houseId, file))
                .map(response -> true);
    }

    private static SingleSource<File> compressHouseImageIfLarge(Uri imageUri, Context ctx, File file) throws Exception {
        logger.debug("file is {}mb", file.length()/(1024*1024));
        // Uses the same strict 1,048,576-byte threshold as the user image upload.
        if(file.length() > (Math.pow(1024, 2))){
            return AugustUtils.safeCompressImage(imageUri, ctx).doOnSuccess((compressedFile)->{
                logHouseImageCompression(imageUri, file, compressedFile);
            });
        } else {
            return Single.just(file);
        }
    }

    private static void logHouseImageCompression(Uri imageUri, File original, File compressed) throws Exception {
        logger.debug("original file path: {}\nnew file path: {}", imageUri.toString(), compressed.getPath());
        // Reports success only when the compressed file differs from the original by File.equals.
        logger.debug("House image compression " + (!compressed.equals(original) ? "successful" : "failed"));
    }

    private static SingleSource<Response<ResponseBody>> uploadHouseImageFile(String houseId, File file) throws Exception {
        RequestBody body = RequestBody.create(MediaType.parse("content/jpeg"), file);
        // As with the user image, the file is deleted only after a successful upload.
        return uploadHouseImage(houseId, body)
                .doOnSuccess(deleteUploadedFile(file));
    }

    public static Single<Response<ResponseBody>> uploadHouseImage(String houseId, RequestBody body) {
        // A non-2xx reply becomes an HttpException error.
        return api.uploadHouseImage(houseId, body).flatMap(AugustAPIClient::validateResponseSuccess);
    }

    public static Single<Boolean> updateLockInfo(Lock lock, JsonObject body) {
        // The body is sent as given; the result is true only for a "success" message.
        return api.updateLockInfo(lock.getID(), body).map(MAP_MESSAGE_SUCCESS);
    }

    public static Single<TimezoneOffsets> updateLockTimeZone(Lock lock, String timeZone) {
        JsonObject body = new JsonObject();
        // The zone string is sent unchanged; the reply is bound into TimezoneOffsets.
        body.addProperty("zone", timeZone);
        return api.updateLockTimeZone(lock.getID(), body);
    }

    public static Single<Boolean> resetLock(Lock lock) {
        return api.resetLock(lock.getID()).map(MAP_MESSAGE_SUCCESS);
    }

    public static Completable clearAllPins(Lock lock) {
        // The credential type "pin" is passed to the endpoint, so this clears PIN credentials
        // only.
        return api.clearAllPins(lock.getID(), "pin");
    }



    public static Single<JsonArray> getHouseActivity(House house, int limit, long beforeTime) {
        // A non-positive beforeTime becomes null, so the server gets no cursor; passing 0 asks for
        // the newest page.
        return api.getHouseActivity(house.getHouseID(), limit, beforeTime > 0 ? beforeTime : null);
    }

    private static Iterable<JsonElement> houseJsonArrayToIterable(JsonArray houseArray) throws Exception {
        // JsonArray already implements Iterable<JsonElement>; this method lets flattenAsObservable
        // take the array through a method reference.
        return houseArray;
    }

    public static Single<Boolean> lockHasFirmwareThatSupportsKeypad(Lock lockInfo) {
        JsonObject body = new JsonObject();
        // The check sends an empty JSON body.
        return api.lockFirmwareCheck(lockInfo.getID(), body)
                .map(AugustAPIClient::parseSupportedFlag);
    }

    private static Boolean parseSupportedFlag(JsonObject json) throws Exception {
        // A missing "supported" key reads as false, not as an error.
        return json.has("supported") && json.get("supported").getAsBoolean();
    }

    /**
     * Asks the server to trigger a PIN sync with the remote Lock.
     */
    public static Single<SyncRequestResult> triggerRemotePinSync(Lock lock) {

        return api.triggerRemotePinSync(lock.getID());
    }

    public static Single<Boolean> logLockOperation(Lock lock, LockAction action) {
        // A null lock skips the request and emits false.
        if (lock == null) {
            return Single.just(false);
        }
        Map<String, String> body = new HashMap<>(4);
        // The mechanical and crypto results are sent as "success" whatever happened on the lock.
        body.put("mechanical", "success");
        body.put("crypto", "success");
        // The action is sent as its lowercased enum name.
        body.put("action", action.toString().toLowerCase());
        // The time is the current instant in UTC, as ISO-8601 text from DateTime.toString.
        body.put("dateTime", new DateTime(DateTimeZone.UTC).toString());
        logger.debug("Answers Event Gathered");
        return api.logLockOperation(lock.getID(), body)
                .map(MAP_MESSAGE_SUCCESS);
    }

    /**
     * Get the subscription auth token for the current user, if the response has one.
     */
    public static Maybe<String> getSubscriptionAuthToken() {
        // A reply without "token" completes the Maybe empty; otherwise the token string is
        // emitted.
        return api.getSubscriptionAuthToken()
                .filter(AugustAPIClient::hasToken)
                .map(AugustAPIClient::getTokenValue);
    }

    /**
     * Get the signed-in user's token for the in-app support SDK.
     */
    public static Single<UjetResponse> getUjetToken() {
        return api.getUjetToken();
    }

    private static boolean hasToken(JsonObject json) throws Exception {
        return json.has("token");
    }

    private static String getTokenValue(JsonObject json) throws Exception {
        // Called only after hasToken passes; a non-string value would still throw from
        // getAsString.
        return json.get("token").getAsString();
    }

    public static Single<String> getOAuthURL(@NonNull String partner) {
        // The platform name "android" goes with the partner so the server can return a URL for
        // this client.
        return api.getOAuthURL(partner, "android").map(AugustAPIClient::getUrlFromJson);
    }

    private static String getUrlFromJson(JsonObject url) throws Exception {
        // A reply without "url" throws NullPointerException, which ends the Single with an error.
        return url.get("url").getAsString();
    }

    public static Single<Boolean> removePartnerIntegration(String partnerId) {
        // True only when the reply's message is "success".
        return api.removePartnerIntegration(partnerId).map(MAP_MESSAGE_SUCCESS);
    }

    public static Completable optOutOfOrchestra(@NonNull String userUUID) {
        return api.optOutOfOrchestra(userUUID);
    }

    public static Completable optInToOrchestra(@NonNull String userUUID) {
        return api.optInToOrchestra(userUUID);
    }

    public static Single<List<AccessRequest>> getOrchestraAccessRequests() {
        return api.getOrchestraAccessRequests();
    }

    public static Completable revokeAccessRequest(@NonNull String requestID) {
        return api.revokeAccessRequest(requestID);
    }

    public static Completable revokeAccessRequestCredential(@NonNull String requestID, @NonNull String credentialID) {
        return api.revokeAccessRequestCredential(requestID, credentialID);
    }

    public static Completable grantProviderServiceAccessToLock(@NonNull String requestID, @NonNull String lockID) {
        // The approval names the lock and passes null as its second argument.
        return api.answerAccessRequest(new AccessRequestApproval(lockID, null), requestID);
    }

    public static Completable denyProviderServiceAccessToLock(@NonNull String requestID) {
        // Denial sends an AccessRequestDenial with no lock attached.
        return api.answerAccessRequest(new AccessRequestDenial(), requestID);
    }

    public static Single<List<MyAppsResponse>> getMyApps() {
        return api.getMyApps();
    }

    public static Single<JsonObject> getAppFeatures(String appVersion) {
        // A null or empty version returns an error without a request.
        if (TextUtils.isEmpty(appVersion)) {
            return Single.error(new IllegalArgumentException("Version must be specified to load app features"));
        }
        return api.getAppFeatures(appVersion);
    }

    /**
     * Reserves a pin code for the lock. When the user already has a pin on another lock
     * of the same house, that pin is used instead of the reserved one.
     * @param lock
     * @param user
     * @param type
     * @return a 2-tuple with the slot id as second parameter. Slot id is -1 when the response has no slot
     */
    public static Single<Pair<String, Integer>> generatePinForLock(Lock lock, @Nullable User user, CredentialType type) {
        // The local lookup runs on the io scheduler, so it does not block the thread that
        // subscribes.
        Single<Opt<String>> lookForExistingPinCode = Single.fromCallable(() -> findPinFromOtherLock(user, lock, type))
                .subscribeOn(Schedulers.io());

        // zip runs the lookup and the reservation at the same time. A pin is reserved even when a
        // reused pin wins, and either side failing fails the result.
        return Single.zip(
                lookForExistingPinCode,
                api.reservePinCode(lock.getID(), user != null ? user.getUserID() : null, type.name().toLowerCase()),
                AugustAPIClient::combinePinAndSlot
        );
    }

    private static Opt<String> findPinFromOtherLock(@Nullable User user, Lock lock, CredentialType type) throws Exception {
        // Without a user there is nothing to reuse, so an empty Opt is returned.
        if (user != null) {
            House house = User.currentUser().getHouse(lock.getHouseID());
            if (house == null) {
                // Fails the lookup, and so the zip, when the current user does not know the lock's
                // house.
                throw new IllegalStateException("House " + lock.getHouseID() + " not found.");
            }
            for (Lock otherLock : house.houseLocks()) {
                // Skips the lock the pin is being made for, by equals.
                if (otherLock.equals(lock)) {
                    continue;
                }
                Credential entryCode = otherLock.getEntryCode(user, type);
                // The first lock in houseLocks order that supports entry codes and holds a
                // non-empty pin for this user and type supplies the pin, so that order decides
                // which pin wins.
                if (otherLock.supportsEntryCodes() && entryCode != null && !TextUtils.isEmpty(entryCode.getPin())) {
                    return Opt.of(entryCode.getPin());
                }
            }
        }
        return Opt.empty();
    }

    private static Pair<String, Integer> combinePinAndSlot(Opt<String> existingPin, JsonObject reservePinResponse) throws Exception {
        // Example: a reply {"pin":"5678","slot":3} with an existing "1234" gives ("1234", 3);
        // without an existing pin and without "slot" it gives ("5678", -1). The reply must contain
        // "pin", even when an existing pin wins.
        String pin = reservePinResponse.get("pin").getAsString();
        String finalPin = existingPin.isPresent() ? existingPin.get(): pin;
        int slot = reservePinResponse.has("slot") ? reservePinResponse.get("slot").getAsInt(): -1;
        return Pair.create(finalPin, slot);
    }

    public static Single<Boolean> disconnectKeypad(Keypad keypad) {
        // True only when the reply's message is "success".
        return api.deleteKeypad(keypad.getID())
                .map(MAP_MESSAGE_SUCCESS);
    }

    public static Maybe<String> getKeypadFirmwareUpdateInfo(Keypad keypad) {
        // The keypad's current firmware version is sent so the server can say whether a newer one
        // exists.
        return api.checkForFirmwareUpdates(keypad.getID(), keypad.getCurrentFirmwareVersion())
                .flatMapMaybe(AugustAPIClient::parseFirmwareUpdateVersion);
    }

    private static MaybeSource<String> parseFirmwareUpdateVersion(JsonObject json) throws Exception {
        if (json.has("updateInfo")) {
            // The version is read from the nested updateInfo object; if that object has no
            // "version", this throws and the Maybe errors.
            String version = json.get("updateInfo").getAsJsonObject().get("version").getAsString();
            return Maybe.just(version);
        } else {
            // No updateInfo means no update, so the Maybe completes empty.
            return Maybe.empty();
        }
    }

    public static Single<Keypad> associateKeypad(Keypad keypad, Lock lock) {
        JsonObject body = new JsonObject();
        body.addProperty("serialNumber", keypad.getSerial());
        body.addProperty("lockID", lock.getID());
        // Encryption support is sent as the number 1, not as a boolean.
        body.addProperty("supportsEncryption", 1);

        return api.associateKeypadToLock(body)
                .map(keypadInfo -> applyKeypadAssociation(keypad, lock, keypadInfo));
    }

    private static Keypad applyKeypadAssociation(Keypad keypad, Lock lock, JsonObject json) throws Exception {
        // The caller's keypad is mutated: it takes the keypadID from the reply and the lock's ID,
        // which getKeypadHandshakeKeys(Keypad) later reads.
        keypad.setID(json.get("keypadID").getAsString());
        keypad.lockID = lock.getID();
        return keypad;
    }

    public static Single<Keypad> getKeypadInfo(Keypad keyPad) {
        // Without an ID no request is made and an error is returned.
        if (keyPad.getID() == null) {
            return Single.error(new IllegalArgumentException("KeypadID must be specified"));
        }
        return api.getKeypadInfo(keyPad.getID()).map(Keypad::new);
    }

    public static Single<String> getKeypadResetCode(Keypad keypad) {
        return api.getResetCode(keypad.getID())
                .map(AugustAPIClient::getResetCode)
                .doOnSuccess(saveKeypadResetCode(keypad));
    }

    private static Consumer<? super String> saveKeypadResetCode(Keypad keypad) {
        return resetCode -> {
            // KeypadData is built from the keypad, given the reset code, and saved.
            KeypadData data = new KeypadData(keypad);
            data.setResetCode(resetCode);
            data.save();
        };
    }

    private static String getResetCode(JsonObject obj) throws Exception {
        // A reply without "resetCode" throws NullPointerException, which ends the Single with an
        // error.
        return obj.get("resetCode").getAsString();
    }

    public static Single<KeypadHandshakeKeysResponse> getKeypadHandshakeKeys(Keypad keypad) {
        // Sends keypad.lockID, which associateKeypad fills in; a keypad that never went through it
        // may carry no lock ID.
        return api.getKeypadKeys(keypad.getID(), keypad.lockID);
    }

    public static Single<KeypadHandshakeKeysResponse> getKeypadHandshakeKeys(Lock lockInfo) {
        // A lock without a keypad returns an error without a request.
        if (!lockInfo.hasKeypad()) {
            return Single.error(new IllegalStateException("The given lock does not have an associated Keypad"));
        }

        return api.getKeypadKeys(lockInfo.getKeypad().getID(), lockInfo.getID());
    }

    public static Single<CreateBridgeResponse> createBridge(String bridgeId, String lockId, String deviceModel){
        // Sized for its four entries; requestingClient is the fixed client name "luna".
        HashMap<String,String> map = new HashMap<>(4);
        map.put("mfgBridgeID", bridgeId);
        map.put("LockID", lockId);
        map.put("deviceModel", deviceModel);
        map.put("requestingClient", "luna");
        return api.createBridge(map);
    }

    public static Single<Bridge> getBridgeInfo(String bridgeId){
        return getRawBridgeInfo(bridgeId)
                .map(AugustAPIClient::parseBridgeInfo);
    }

    private static Bridge parseBridgeInfo(JsonObject json) throws Exception {
        // The whole reply is logged at debug level before the Bridge is built from it.
        logger.debug("Got a response for bridge info: {}", json);
        return new Bridge(json);
    }

    public static Single<JsonObject> getRawBridgeInfo(String bridgeId) {
        return api.getBridgeInfo(bridgeId);
    }

    public static Single<List<Bridge>> getUserBridges() {
        return api.getUserBridges()
                .flattenAsObservable(JsonObject::entrySet)
                .map(entry -> new Bridge(entry.getValue().getAsJsonObject()))
                .toList()
                .onErrorReturnItem(Collections.emptyList());
    }

    public static Single<JsonObject> setOfflineNotificationsForBridge(String bridgeId, boolean enabled) {
        // The flag picks between two endpoints rather than sending a value.
        if (enabled) {
            return api.enableOfflineNotifications(bridgeId);
        } else {
            return api.disableOfflineNotifications(bridgeId);
        }
    }

    public static Single<Boolean> areOfflineNotificationsEnabled(String bridgeId) {
        return api.checkOfflineNotificationsEnabled(bridgeId)
                .map(AugustAPIClient::hasOfflineNotificationEntries);
    }

    private static Boolean hasOfflineNotificationEntries(JsonArray json) throws Exception {
        // Any entry counts as enabled: [] maps to false, and a one-element array maps to true.
        return json.size() > 0;
    }

    public static Single<Object> disconnectBridge(String bridgeId) {
        return api.disconnectBridge(bridgeId);
    }

    public static Single<JsonObject> setUnverifiedUserName(User user, String firstName, String lastName, Lock lock) {
        // Any null argument returns an error without a request.
        if (user == null || firstName == null || lastName == null || lock == null)
            return Single.error(new IllegalArgumentException("null argument not supported"));

        JsonObject body = new JsonObject();
        body.addProperty("firstName", firstName);
        body.addProperty("lastName", lastName);
        body.addProperty("lockID", lock.getID());
        // The user is addressed by user ID, while the lock ID goes in the body.
        return api.setUnverifiedUserName(user.getUserID(), body);
    }

    /* Doorbell Server Calls */
    public static Single<Response<Object>> sendTcpWakeup(Doorbell doorbell) {
        // The body is the string "{}", passed as it is.
        return api.sendTcpWakeup(doorbell.getID(), "{}");
    }

    public static Completable endVideoStream(Doorbell doorbell, @VideoStreamCallRecord.CallRecordAction String action) {
        // The body is built lazily, the "callStats" property is an explicit JsonNull, and the
        // reply is dropped by toCompletable.
        return Single.fromCallable(() -> emptyCallStatsJson())
                .flatMap(callStats -> avSessionRequest(doorbell, action, callStats))
                .toCompletable();
    }

    private static JsonObject emptyCallStatsJson() throws Exception {
        JsonObject body = new JsonObject();
        body.add("callStats", JsonNull.INSTANCE);
        return body;
    }

    private static SingleSource<JsonObject> avSessionRequest(Doorbell doorbell, String action, JsonObject body) throws Exception {
        return api.avsession(doorbell.getID(), action, body);
    }

    public static Single<JsonObject> makeCallRecord(Doorbell doorbell, String date) {
        JsonObject body = new JsonObject();
        // The parameter named date is sent under the key "token".
        body.addProperty("token", date);
        logger.debug("initiating call");
        // Starts a session with the "initiate" action; the reply JSON is emitted as it is.
        return api.avsession(doorbell.getID(), "initiate", body);
    }

    public static Single<JsonObject> answerVideoStream(Doorbell doorbell) {
        JsonObject body = new JsonObject();
        logger.debug("responding to call");
        // Answers a call with the "respond" action and an empty body.
        return api.avsession(doorbell.getID(), "respond", body);
    }

    public static Single<?> sendVideoStreamHeartbeat(Doorbell doorbell) {
        JsonObject body = new JsonObject();
        // Sent with the "heartbeat" action and an empty body; the wildcard type leaves the reply
        // unused by callers.
        return api.avsession(doorbell.getID(), "heartbeat", body);
    }

    public static Single<DoorbellCallCredentials> getDoorbellSessionInfo(Doorbell doorbell) {
        // The credentials constructor reads each field only if it is present.
        return api.getDoorbellSessionInfo(doorbell.getID()).map(DoorbellCallCredentials::new);
    }

    public static Single<String> getHomeAwayStatus(House house) {
        // A house without a linked structure returns an error without a request.
        if (!house.hasNestEnabled()) {
            return Single.error(new IllegalStateException("House does not have an associated nest structure"));
        }
        return api.homeAwayStatus(house.getHouseID()).map(response -> {
            // A reply without "away" is turned into an IllegalArgumentException error.
            if (!response.has("away")) {
                throw new IllegalArgumentException("Unable to fetch Nest Status for " + house);
            }
            return response.get("away").getAsString();
        });
    }

    public static Single<Boolean> setHomeAwayStatus(House house, String newStatus) {
        // The new status string is forwarded unchanged; the result is true only for a "success"
        // message.
        return api.updateNestAwayStatus(house.getHouseID(), newStatus).map(MAP_MESSAGE_SUCCESS);
    }

    public static Single<Boolean> deleteNestAuthToken() {
        return api.deleteNestAuthToken().map(MAP_MESSAGE_SUCCESS);
    }

    public static Single<List<NestStructure>> getNestStructuresRx() {
        // The reply is bound as a map; its values are copied into a list in HashMap iteration
        // order.
        return api.getNestStructuresRx().map(e -> toNestStructureList(e));
    }

    private static List<NestStructure> toNestStructureList(NestStructureResponse nestStructureResponse) throws Exception {
        return new ArrayList<>(nestStructureResponse.values());
    }

    public static Single<House.NestTemperature[]> getHouseTemperatureRx(House house) {
        // The list is reduced to a two-slot array by toNestTemperatureArray.
        return api.getHouseTemperatureRx(house.getHouseID()).map(e -> toNestTemperatureArray(e));
    }

    private static House.NestTemperature[] toNestTemperatureArray(List<House.NestTemperature> nestTemperatures) throws Exception {
        // Null or empty input gives a two-element array of nulls, so callers can always index 0
        // and 1.
        if ((nestTemperatures == null) || nestTemperatures.isEmpty()) {
            return new House.NestTemperature[2];
        }

        // Shortcut for a single room.
        if (nestTemperatures.size() == 1) {
            // With one reading, slot 0 holds it and slot 1 is null.
            return new House.NestTemperature[]{nestTemperatures.get(0), null};
        }

        House.NestTemperature min = new House.NestTemperature();
        // The sentinels start at the extremes, so the first reading replaces both.
        min.farenheit = Integer.MAX_VALUE;

        House.NestTemperature max = new House.NestTemperature();
        max.farenheit = Integer.MIN_VALUE;

        int size = nestTemperatures.size();
        for (int i = 0; i < size; i++) {
            House.NestTemperature temperature = nestTemperatures.get(i);
            double farenheit = temperature.farenheit;

            // The comparisons are strict, so on ties the first reading seen is kept.
            if (farenheit < min.farenheit) {
                min = temperature;
            }

            if (farenheit > max.farenheit) {
                max = temperature;
            }
        }

        // Example: readings 68, 72 and 70 give [68, 72]; readings 70 and 70 give [70, null], since
        // equal extremes collapse to one value.
        if (min.farenheit != max.farenheit) {
            return new House.NestTemperature[]{min, max};
        }
        return new House.NestTemperature[]{min, null};
    }

    public static Single<ResponseBody> getKeypadFirmwareAsset(Keypad keypad) {
        // Retrofit's Response.body is null for a non-2xx reply, and RxJava's map rejects null, so
        // such a reply ends as a NullPointerException error.
        return api.getKeypadFirmwareUpdate(keypad.getID(), keypad.getCurrentFirmwareVersion()).map(Response::body);
    }

    public static Single<Boolean> changeUserPermissionForLock(Lock lockInfo, User user, String permissionLevel) {
        // The permission level goes in the path with an empty JSON body; the result is true only
        // for a "success" message.
        return api.changeUserPermissionsForLock(lockInfo.getID(), user.getBestIdentifier(), permissionLevel, new JsonObject())
                .map(MAP_MESSAGE_SUCCESS);
    }

    public static Maybe<String> requestDVRVideo(@NonNull String doorbellId, @NonNull String dvrId) {
        // A reply without "transactionID" completes the Maybe empty instead of failing.
        return api.requestDVRVideo(doorbellId, dvrId)
                .filter(AugustAPIClient::hasTransactionId)
                .map(AugustAPIClient::getTransactionId);
    }

    private static String getTransactionId(JsonObject json) throws Exception {
        return json.get("transactionID").getAsString();
    }

    private static boolean hasTransactionId(JsonObject json) throws Exception {
        return json.has("transactionID");
    }

    public static Single<DvrVideoEvent> getDoorbellDvrUrl(@NonNull String doorbellId, @NonNull String transactionId) {
        // Errors are not passed on: onErrorReturn turns them into a DvrVideoEvent with an error
        // status.
        return api.getDvrUrl(doorbellId, transactionId)
                .map((response) -> parseDvrVideoEvent(response))
                .onErrorReturn(AugustAPIClient::dvrErrorEvent);
    }

    private static DvrVideoEvent dvrErrorEvent(Throwable error) throws Exception {
        if(error instanceof HttpException){
            // A 403 gives status 3 with the current time; any other error gives status -1 with no
            // time.
            if(((HttpException) error).code() == 403){
                return new DvrVideoEvent(3, null, DateTime.now());
            }
        }
        return new DvrVideoEvent(-1, null, null);
    }

    private static DvrVideoEvent parseDvrVideoEvent(JsonObject json) throws Exception {
        // The expiry time is sent in UTC and converted to the local zone.
        DateTime expiryTime = json.has("videoExpiresAt") ?
                new DateTime(json.get("videoExpiresAt").getAsLong(), DateTimeZone.UTC).withZone(DateTimeZone.getDefault()) : null;

        // Status: 2 completed, 1 in progress, 4 deleted, -1 error
        int status;
        String url = null;
        // A "url" key wins whatever the upload progress says.
        if(json.has("url")){
            status = 2;
            url = json.get("url").getAsString();
        } else {
            // With no "url" and no "videoUploadProgress", get returns null and this throws
            // NullPointerException, which reaches dvrErrorEvent as a -1 event.
            String uploadProgress = json.get("videoUploadProgress").getAsString();
            switch(uploadProgress){
                case "completed":
                    status = 2;
                    url = json.get("url").getAsString();
                    break;
                case "in_progress":
                case "not_started":
                    status = 1;
                    break;
                case "deleted":
                    status = 4;
                    break;
                // Any unknown progress text becomes status -1.
                default:
                    status = -1;
            }
        }

        return new DvrVideoEvent(status, url, expiryTime);
    }

    public static Single<Boolean> postDoorbellReboot(String doorbellId) {
        // True only when the reply's message is "success".
        return api.rebootDoorbell(doorbellId).map(MAP_MESSAGE_SUCCESS);
    }

    public static Single<Boolean> postAugustStory(@NonNull String houseId, @NonNull String clipId, @NonNull String description) {
        JsonObject body = new JsonObject();
        // The clip ID is sent under the key "dvrID".
        body.addProperty("dvrID", clipId);
        body.addProperty("description", description);
        return api.postAugustStory(houseId, body).map(MAP_MESSAGE_SUCCESS);
    }

    public static Single<List<AirBnbListing>> getAirBnbListings() {
        return api.getAirBnbListings()
                .map(AugustAPIClient::parseAirbnbListings);
    }

    private static List<AirBnbListing> parseAirbnbListings(JsonElement element) throws Exception {
        // The reply must be a JSON array; getAsJsonArray throws on any other shape and the Single
        // errors.
        List<AirBnbListing> listingResponses = new ArrayList<AirBnbListing>();
        for (JsonElement jsonElement : element.getAsJsonArray()) {
            JsonObject listing = jsonElement.getAsJsonObject();
            // Each listing is converted by toAirBnbListing called on a fresh instance.
            listingResponses.add(new AirBnbListing().toAirBnbListing(listing));
        }
        return listingResponses;
    }

    public static Single<List<NestCam>> getMyNestCameraList() {
        return api.getMyCameraList().map(e -> parseNestCams(e));
    }

    private static List<NestCam> parseNestCams(JsonElement nestCamResponse) throws Exception {
        final Gson gson = GsonSingleton.get();

        // A null or non-array reply gives an immutable empty list instead of an error.
        if (nestCamResponse == null || !nestCamResponse.isJsonArray()) {
            return Collections.emptyList();
        }

        JsonArray jsonArray = nestCamResponse.getAsJsonArray();
        int size = jsonArray.size();
        if (size == 0) {
            return Collections.emptyList();
        }

        List<NestCam> nestCams = new ArrayList<>(size);
        JsonObject itemAsJson;
        Type type;
        // One TypeToken for List<String>, built once per call and reused for both lists.
        final Type listType = new TypeToken<List<String>>() {
        }.getType();
        for (int i = 0; i < size; i++) {
            itemAsJson = jsonArray.get(i).getAsJsonObject();
            NestCam nestCam = gson.fromJson(itemAsJson, NestCam.class);

            // When "locks" is absent, associatedLocks keeps whatever Gson set. When it is present
            // but empty, it becomes an empty map.
            if (itemAsJson.has("locks")) {
                type = listType;
                List<String> locks = gson.fromJson(itemAsJson.getAsJsonArray("locks"), type);
                if (locks != null && !locks.isEmpty()) {
                    nestCam.associatedLocks = new ArrayMap<>(locks.size());
                    String lockId;
                    Lock lock;
                    int lockCount = locks.size();
                    for (int j = 0; j < lockCount; j++) {
                        lockId = locks.get(j);
                        // Each ID is looked up in the local database; IDs with no stored lock are
                        // dropped from the map.
                        lock = Injector.getBackground().lockRepository().lockFromDB(lockId);
                        if (lock != null) {
                            nestCam.associatedLocks.put(lockId, lock);
                        }
                    }
                } else {
                    nestCam.associatedLocks = new ArrayMap<>(0);
                }
            }


            if (itemAsJson.has("doorbells")) {
                type = listType;
                List<String> doorbells = gson.fromJson(itemAsJson.getAsJsonArray("doorbells"), type);
                if (doorbells != null && !doorbells.isEmpty()) {
                    nestCam.associatedDoorbells = new ArrayMap<>(doorbells.size());
                    String id;
                    Doorbell doorbell;
                    int count = doorbells.size();
                    for (int j = 0; j < count; j++) {
                        id = doorbells.get(j);
                        Injector.getBackground().lockRepository();
                        // Same local lookup for doorbells; IDs not found are dropped.
                        doorbell = Injector.getBackground().doorbellRepository().doorbellFromDB(id);
                        if (doorbell != null) {
                            nestCam.associatedDoorbells.put(id, doorbell);
                        }
                    }
                } else {
                    nestCam.associatedDoorbells = new ArrayMap<>(0);
                }
            }

            if (itemAsJson.has("HouseID")){
                final String houseId = itemAsJson.get("HouseID").getAsString();
                // The house comes from the current user's houses and may be null if that user does
                // not know it.
                final House house = User.currentUser().getHouse(houseId);
                nestCam.associatedHouse = house;
            }

            // Copies the manufacturer data into the camera.
            if (itemAsJson.has("manufacturerData")) {
                final JsonElement manufacturingData = itemAsJson.get("manufacturerData");
                // The nested data is bound into NestCamResponse first, then copied onto the camera
                // by copyToNestCam.
                NestCamResponse manufacturerResponse = gson.fromJson(manufacturingData, NestCamResponse.class);
                NestCam.copyToNestCam(nestCam, manufacturerResponse);
            }

            // escape runs after all fields are set, so it sees the associations and the copied
            // data.
            nestCam.escape();
            nestCams.add(nestCam);
        }

        return nestCams;
    }

    public static Single<List<NestCam>> getNestCameraList() {
        return api.getNestCameraList().map(e -> parseNestCamList(e));
    }

    private static List<NestCam> parseNestCamList(JsonElement element) throws Exception {
        final Gson gson = GsonSingleton.get();
        // A non-array reply gives an empty list; unlike parseNestCams, no lock, doorbell or house
        // links are resolved.
        if (element.isJsonArray()) {
            Type type = new com.google.gson.reflect.TypeToken<List<NestCam>>() {
            }.getType();
            return gson.fromJson(element.getAsJsonArray(), type);
        }
        return Collections.emptyList();
    }

    public static Single<Boolean> pairLockAndCamera(@NonNull Lock lock, @NonNull NestCam nestCam) {
        // Pairing uses the camera ID; the result is true only for a "success" message.
        return api.pairNestCamWithLock(lock.getID(), nestCam.cameraId)
                .map(MAP_MESSAGE_SUCCESS);
    }

    public static Single<Boolean> removeNestCamPairing(NestCam nestCam, Lock lock) {
        // Overloaded by device type; this one unpairs from a lock.
        return api.removeNestCamPairingWithLock(lock.getID(), nestCam.cameraId)
                .map(MAP_MESSAGE_SUCCESS);
    }

    public static Single<Boolean> pairDoorbellAndCamera(@NonNull Doorbell doorbell, @NonNull NestCam nestCam) {
        // Doorbell pairing sends the string "{}" as its body.
        return api.pairNestCamWithDoorbell(doorbell.getID(), nestCam.cameraId, "{}")
                .map(MAP_MESSAGE_SUCCESS);
    }

    public static Single<Boolean> removeNestCamPairing(NestCam nestCam, Doorbell doorbell){
        return api.removeNestCamPairingWithDoorbell(doorbell.getID(), nestCam.cameraId)
                .map(MAP_MESSAGE_SUCCESS);
    }
    public static Single<Boolean> removeAllNestCamAssociations(NestCam nestCam) {
        // Drops every pairing of the camera in one call; the result is true only for a "success"
        // message.
        return api.removeAllNestCamAssociations(nestCam.cameraId)
                .map(MAP_MESSAGE_SUCCESS);
    }

    public static Single<Boolean> registerGCMToken(String fcmToken) {
        JsonObject json = new JsonObject();
        // The push token is sent with a transport prefix: "gcm:" normally, or another fixed prefix
        // on the branch where isChinaFlavorBranch is true.
        if (AugustUtils.isChinaFlavorBranch()) {
            json.addProperty("apnstoken", "aliyun-gatemanchina" + ":" + fcmToken);
        } else {
            json.addProperty("apnstoken", "gcm" + ":" + fcmToken);
        }
        // The install ID ties the token to this installation.
        json.addProperty("deviceID", Prefs.getInstallID());
        return api.registerGCMToken(json).map(MAP_MESSAGE_SUCCESS);
    }

    public static Single<Boolean> updateLocale(String language, String country) {
        JsonObject json = new JsonObject();
        json.addProperty("language", language);
        json.addProperty("country", country);
        // The result is true only for a "success" message.
        return api.updateLocale(json).map(MAP_MESSAGE_SUCCESS);
    }

    public static Single<List<SmartAlert>> getSmartAlerts(String houseId) {
        return api.getSmartAlerts(houseId)
                .flattenAsObservable(AugustAPIClient::jsonArrayToIterable)
                .map(e -> parseSmartAlert(e))
                .toList();
    }

    private static Iterable<JsonElement> jsonArrayToIterable(JsonArray smartAlertJson) throws Exception {
        return smartAlertJson;
    }

    private static SmartAlert parseSmartAlert(JsonElement element) throws Exception {
        // An element that is not a JSON object makes getAsJsonObject throw and fails the list.
        return SmartAlert.fromJson(element.getAsJsonObject());
    }

    public static Single<ListMultimap<EntryCodeState, Credential>> getAllEntryCodes(@NonNull Lock lock, CredentialType type) {
        // The credential type is sent as its lowercased enum name, and the reply map is wrapped in
        // a ListMultimap.
        return api.getEntryCodes(lock.getID(), type.name().toLowerCase())
                .map(ListMultimap::new);
    }

    public static Single<List<AugustAccessPartner>> getAugustAccessPartners() {
        return api.getAugustAccessPartners();
    }

    public static Single<List<PartnerTagResponse>> getAugustAccessPartnerTags() {
        return api.getAugustAccessPartnerTags();
    }

    public static Single<List<PremiumSubscription>> getSubscriptions() {
        // The reply is mapped by parseSubscriptions.
        return api.getSubscriptions().map(e -> parseSubscriptions(e));
    }

    private static List<PremiumSubscription> parseSubscriptions(JsonElement json) throws Exception {
        // A non-array reply gives an empty list; each array item must be an object.
        if (json.isJsonArray()) {
            JsonArray arr = json.getAsJsonArray();
            int size = arr.size();
            List<PremiumSubscription> result = new ArrayList<>(size);
            JsonObject item;
            for (int i = 0; i < size; i++) {
                item = arr.get(i).getAsJsonObject();
                result.add(new PremiumSubscription(item));
            }
            return result;
        }
        return Collections.emptyList();
    }

    public static Single<ListMultimap<EntryCodeState, Credential>> updateEntryCodeState(Lock lock, Credential entryCode,
                                                                                        StateCommand stateCommand, StateCommandAction action,
                                                                                        Boolean hideLogEvent) {

        // The capability check runs lazily inside the Single, so a lock without capabilities fails
        // through an error and is not thrown at the caller. The body is then built, logged and
        // sent, and the reply is wrapped in a ListMultimap.
        return Single.fromCallable(() -> isStandaloneLock(lock))
                .map((isStandaloneLock) -> buildEntryCodeStateJson(entryCode, stateCommand, action, hideLogEvent, isStandaloneLock))
                .doOnSuccess(AugustAPIClient::logEntryCodeSequence)
                .flatMap((json) -> setEntryCodeStateRequest(lock, entryCode, json))
                .map(ListMultimap::new);
    }

    private static void logEntryCodeSequence(JsonObject json) throws Exception {
        logger.debug("Setting EntryCodeSequenceDriver");
    }

    private static JsonObject buildEntryCodeStateJson(Credential entryCode, StateCommand stateCommand, StateCommandAction action, Boolean hideLogEvent, Boolean isStandaloneLock) throws Exception {
        // JsonTreeWriter builds the JsonObject in memory, so the Gson adapter for the schedule can
        // write into the same tree without a string round trip.
        try (JsonTreeWriter writer = new JsonTreeWriter()) {
            writer.beginObject();
            writer.name("pin").value(entryCode.getPin());
            // The type goes as its lowercased enum name, and the state as the lowercased command.
            writer.name("type").value(entryCode.getType().name().toLowerCase());
            writer.name("slot").value(entryCode.getSlot());
            writer.name("state").value(stateCommand.toString().toLowerCase());
            writer.name("action").value(action.toString());
            // hideLogEvent is unboxed here, so a null value throws NullPointerException. The key
            // is added only when the value is true, and is sent as the string "true".
            if (hideLogEvent) {
                writer.name("hideActivityLog").value(hideLogEvent.toString());
            }
            // The schedule is written by the Gson adapter registered for EntryCodeSchedule,
            // straight into the writer after the fixed fields.
            GsonSingleton.get().getAdapter(EntryCodeSchedule.class).write(writer, entryCode.getSchedule());
            writer.endObject();
            return writer.get().getAsJsonObject();
        }
    }

    private static Boolean isStandaloneLock(Lock lock) throws Exception {
        // A lock without capabilities throws NullPointerException here, inside the Single.
        return lock.getCapabilities().isStandalone();
    }

    private static SingleSource<Map<EntryCodeState, List<Credential>>> setEntryCodeStateRequest(Lock lock, Credential entryCode, JsonObject body) throws Exception {
        // The user in the path is the owner of the entry code, not the current user.
        return api.setEntryCodeState(lock.getID(), entryCode.getUser().getUserId(), body);
    }

    public static Single<CreateUnverifiedUsersResponse> createUnverifiedEntryCodeUser(
            UnverifiedEntryCodeUser user, Lock lock) {
        // The user is serialised with Gson, the lock ID is added, and the result is posted, all on
        // subscription.
        return Rx.single(() -> buildUnverifiedEntryCodeJson(user, lock))
                .flatMap(json -> createUnverifiedUserRequest(json));
    }

    private static SingleSource<CreateUnverifiedUsersResponse> createUnverifiedUserRequest(JsonObject json) throws Exception {
        return api.createUnverifiedUser(json);
    }

    private static JsonObject buildUnverifiedEntryCodeJson(UnverifiedEntryCodeUser user, Lock lock) throws Exception {
        // The serialised user tree is mutated in place with the lock ID.
        JsonObject json = GsonSingleton.get().toJsonTree(user).getAsJsonObject();
        json.addProperty("lockID", lock.getID());
        return json;
    }

    public static Single<Boolean> addUserToLock(User user, Lock lock, String permission) {
        ArrayMap<String, String> body = new ArrayMap<>(1);
        // The user goes in the path by best identifier along with the permission, and their full
        // name goes in the body.
        body.put("Name", user.fullName());
        return api.addUserToLock(user.getBestIdentifier(), lock.getID(), permission, body)
                .map(MAP_MESSAGE_SUCCESS);
    }

    public static Single<Boolean> deleteSmartAlert(String smartAlertId) {
        // True only when the reply's message is "success".
        return api.deleteSmartAlert(smartAlertId)
                .map(MAP_MESSAGE_SUCCESS);
    }

    public static Single<String> updateSmartAlert(SmartAlert smartAlert, String houseId) {
        // Only the alert's schedule JSON is sent, together with the house ID.
        JsonObject alert = smartAlert.getSchedule();
        logger.debug("Updating smartalert {}", alert);
        return api.updateSmartAlert(alert, houseId)
                .map(AugustAPIClient::parseRuleIdFromUpdate);
    }

    private static String parseRuleIdFromUpdate(JsonObject response) throws Exception {
        // A reply without "ruleID" gives an empty string, not an error.
        return response.has("ruleID") ? response.get("ruleID").getAsString() : "";
    }

    public static Single<String> createSmartAlerts(SmartAlert smartAlert) {
        // Unlike updateSmartAlert, the full alert JSON from toJson is sent.
        JsonObject json = smartAlert.toJson();

        logger.debug("Creating smart alert : {}", json);
        return api.createSmartAlert(json)
                .map(AugustAPIClient::parseRuleId);
    }

    private static String parseRuleId(JsonObject response) throws Exception {
        // Same fallback: an empty string when "ruleID" is missing.
        return response.has("ruleID") ? response.get("ruleID").getAsString() : "";
    }

    public static Single<Rule> createRuleForLockUser(User user, Lock lock, Rule rule) {
        // The body is built asynchronously by rule.toBody from the user's full name, then posted,
        // and the returned ID is written onto the same Rule.
        return rule.toBody(user.fullName())
                .flatMap((json) -> createRuleRequest(lock, user, json))
                .map((response) -> applyRuleId(rule, response));
    }

    private static Rule applyRuleId(Rule rule, JsonObject response) throws Exception {
        // The creation reply uses the key "RuleID", with different casing from the smart alert
        // replies.
        if (response.has("RuleID")) {
            rule.setIdentifier(response.get("RuleID").getAsString());
        }
        return rule;
    }

    private static SingleSource<JsonObject> createRuleRequest(Lock lock, User user, JsonObject body) throws Exception {
        logger.debug("Creating rule for user {} on lock {}", user, lock);
        // The body is logged through logLargeString.
        AugustUtils.logLargeString(logger, body.toString());
        return api.createRuleForLockUser(lock.getID(), user.getBestIdentifier(), body);
    }

    public static Single<Boolean> removeUserFromRule(User user, Rule rule) {
        // Any successful reply maps to true; its content is ignored.
        return api.removeUserFromRule(rule.getIdentifier(), user.getUserID())
                .map(e -> true);
    }

    public static Single<CreateHouseResponse> createHouse(String houseName) {
        HashMap<String, String> body = new HashMap<>();
        // Only the name is sent; the reply carries the new house's ID and users.
        body.put("HouseName", houseName);
        return api.createHouse(body);
    }

    public static Single<Boolean> updateHouseInfo(House house, String newHouseName) {
        HashMap<String, String> body = new HashMap<>();
        // Only null is rejected; an empty name is still sent.
        if (newHouseName != null)
            body.put("HouseName", newHouseName);
        if (body.size() == 0) {
            logger.error("HouseName must be set for AugustAPIClient.updateHouseInfo()");
            return Single.error(new IllegalArgumentException("House name must be provided."));
        }
        return api.updateHouseInfo(house.getHouseID(), body)
                .map(o -> true);
    }

    public static Single<Boolean> changeHouseOwnershipForUser(@NonNull House house, @NonNull String userId, boolean isAdmin) {
        UserAccessLevel level = isAdmin ? UserAccessLevel.OWNER : UserAccessLevel.GUEST;
        // true sends the owner level and false the guest level.
        return api.modifyUserTypeForHouse(house.getHouseID(), userId, level.getLevel())
                .map(MAP_MESSAGE_SUCCESS);
    }

    public static Single<House> addLockToHouse(Lock lock, House house) {
        ArrayMap<String, String> body = new ArrayMap<>(3);
        body.put("LockID", lock.getID());
        body.put("LockName", lock.getName());
        body.put("hostHardwareID", lock.getHostHardwareID());
        // The reply is ignored and the same house object is emitted unchanged.
        return api.addLockToHouse(house.getHouseID(), body).map(response -> {
            return house;
        });
    }


    public static Single<LockInfoResponse> addLockToHouse(String lockName, House house, String mfgLockId, List<String> keys, String hostHardwareId){
        // This overload sends the house ID in the body together with the lock's serial, its list
        // of key IDs, its name and its host hardware ID, and returns the server's lock info.
        ArrayMap<String, Object> body = new ArrayMap<>();
        body.put("houseID", house.getHouseID());
        body.put("serialNumber", mfgLockId);
        body.put("LockIDs", keys);
        body.put("LockName", lockName);
        body.put("hostHardwareID", hostHardwareId);

        return api.addLockToHouse(body);
    }


    public static Single<DeviceCapabilitiesResponse> getDeviceCapabilities(CapabilitiesInput capabilitiesInput) {
        // Only non-empty input fields become query parameters. Example: an input with just a
        // device type and a serial sends deviceType, serialNumber and topLevelHost.
        Map<String, String> queryParams = new HashMap<>();
        if (!TextUtils.isEmpty(capabilitiesInput.getUniversalDeviceID())) {
            queryParams.put("udID", capabilitiesInput.getUniversalDeviceID());
        }
        if (!TextUtils.isEmpty(capabilitiesInput.getHostID())) {
            queryParams.put("hID", capabilitiesInput.getHostID());
        }
        if (!TextUtils.isEmpty(capabilitiesInput.getHostHardwareID())) {
            queryParams.put("hhID", capabilitiesInput.getHostHardwareID());
        }
        if (!TextUtils.isEmpty(capabilitiesInput.getDeviceType())) {
            queryParams.put("deviceType", capabilitiesInput.getDeviceType());
        }
        if (!TextUtils.isEmpty(capabilitiesInput.getDeviceID())) {
            queryParams.put("deviceID", capabilitiesInput.getDeviceID());
        }
        if (!TextUtils.isEmpty(capabilitiesInput.getSerialID())) {
            queryParams.put("serialNumber", capabilitiesInput.getSerialID());
        }
        queryParams.put("topLevelHost", String.valueOf(true)); // Always top level by default

        return api.getDeviceCapabilities(queryParams);
    }

    public static Single<DeviceCapability> getDeviceCapability(AugDevice device) {
        Map<String, String> queryParams = new HashMap<>();
        // The query uses the device ID when there is one and otherwise falls back to the serial,
        // even a null serial.
        queryParams.put("deviceType", device.getDeviceType().toQueryString());
        if (device.getID() != null) {
            queryParams.put("deviceID", device.getID());
        } else {
            queryParams.put("serialNumber", device.getSerial());
        }
        return api.getDeviceCapability(queryParams)
                .doOnSuccess(capability -> capability.setDevice(device));
    }

    public static Single<DeviceResourcesResponse> getDeviceResources(String deviceId, String serialNumber) {
        // The device ID takes priority; the serial endpoint is used only when the ID is null.
        if (deviceId != null) {
            return api.getDeviceResources(deviceId);
        }
        return api.getDeviceResWithSerialNum(serialNumber);
    }

    public static Single<JsonObject> getHostHardwareInfo(String hostHardwareId) {
        return api.getHostHardwareInfo(hostHardwareId);
    }

    public static Single<Doorbell> addDoorbellToHouse(Doorbell doorbell, House house) {
        Map<String, String> body = new HashMap<>();
        body.put("serialNumber", doorbell.getSerial());
        body.put("name", doorbell.getName());

        // The reply is logged, then the doorbell ID from it is written onto the caller's doorbell.
        return api.addDoorbellToHouse(house.getHouseID(), body).map(response -> {
            logger.debug("Adding doorbell to house response:\n{}", response);
            if (response.has("doorbellID"))
                doorbell.setID(response.get("doorbellID").getAsString());
            else {
                // Without a doorbellID the doorbell keeps its old ID and the Single still
                // succeeds.
                logger.warn("No Doorbell ID in the addDoorbellToHouse response");
            }
            return doorbell;
        });
    }

    public static Single<Boolean> dissociateNestStructure(House house) {
        // A house without a linked structure gives an IllegalArgumentException error without a
        // request.
        if (!house.hasNestEnabled()) {
            return Single.error(new IllegalArgumentException("House does not have an associated nest structure"));
        }
        return api.disassociateNestStructure(house.getHouseID(), house.getNestStructure().StructureID)
                .map(MAP_MESSAGE_SUCCESS);
    }

    public static Single<Boolean> associateNestStructure(House house, NestStructure structure) {
        Map<String, String> body = new HashMap<>();
        // The structure name goes in the body and its ID in the path.
        body.put("StructureName", structure.name);

        return api.associateNestStructure(house.getHouseID(), structure.structure_id, body)
                .map(MAP_MESSAGE_SUCCESS);
    }

    public static Single<NestCam> addNestCamToHouse(NestCam nestCam) {
        // The camera object is sent as the body, and the server's copy is emitted.
        return api.addNestCamToHouse(nestCam);
    }

    /**
     * Gson target for house details. locks and doorbells start as empty maps, so a reply that
     * omits them still gives empty maps.
     */
    public static class HouseInfoResponse {
        public String HouseID;
        public List<NestCam> cameras;
        public String HouseName;
        public House.NestStruct nestEnabled;
        public HashMap<String, User.UserInfo> users;
        public JsonObject imageInfo;
        public HashMap<String, Lock> locks = new HashMap<>();
        public HashMap<String, Doorbell> doorbells = new HashMap<>();

        /**
         * Copies each map key into its doorbell's ID and returns the same live map, not a copy.
         */
        public HashMap<String, Doorbell> getDoorbells() {
            for (HashMap.Entry<String, Doorbell> e : doorbells.entrySet()) {
                Doorbell doorbell = e.getValue();
                doorbell.setID(e.getKey());
                doorbells.put(e.getKey(), doorbell);
            }
            return doorbells;
        }

        @Nullable
        public String getImageUrl() {
            // Null when imageInfo or its "url" key is missing.
            if (imageInfo == null) {
                return null;
            }

            if (imageInfo.has("url")) {
                return imageInfo.get("url").getAsString();
            } else {
                return null;
            }
        }

        /**
         * Same as getDoorbells: each key becomes its lock's ID, and the live map is returned.
         */
        public HashMap<String, Lock> getLocks() {
            for (HashMap.Entry<String, Lock> e : locks.entrySet()) {
                Lock lock = e.getValue();
                lock.setID(e.getKey());
                locks.put(e.getKey(), lock);
            }
            return locks;
        }
    }

    public static Single<House> getHouseInfo(String houseId) {
        // The reply is handed to the House constructor.
        return api.getHouseInfo(houseId).map(house -> new House(house));
    }

    public static Single<List<House>> getUserHouses() {
        final Gson gson = GsonSingleton.get();
        // The reply array is flattened, each element is required to be an object, and each is
        // parsed with one shared Gson instance.
        return api.getUserHouses()
                .flattenAsObservable(AugustAPIClient::houseJsonArrayToIterable)
                .map(JsonElement::getAsJsonObject)
                .map(json -> parseHouse(gson, json))
                .toList();
    }

    private static House parseHouse(Gson gson, JsonObject json) throws Exception {
        // Gson binds the house fields, and the image URL is then set separately from the nested
        // imageInfo.
        House reifiedHouse = gson.fromJson(json, House.class);
        String houseImageUrl = null;
        if (json.has("imageInfo")) {
            JsonObject imageInfo = json.getAsJsonObject("imageInfo");
            if (imageInfo.has("url")) {
                houseImageUrl = imageInfo.get("url").getAsString();
            }
        }
        // Set even when no URL was found, which stores null.
        reifiedHouse.setImageUrl(houseImageUrl);
        return reifiedHouse;
    }


    public static String getAccessToken(Response<ResponseBody> response) {
        // Null when the response does not carry the header.
        return response.headers().get("x-august-access-token");
    }

    public static boolean isReadyForLogging() {
        // Strictly greater, so the counter has to pass 1000.
        return lockInfoRequestCount > CALL_THRESHOLD;
    }

    // Adds the bridge serial and firmware version when known, and the setup state on the first setup attempt.
    public static Map<String, String> buildBridgeQueryParams(Bridge bridge, boolean isFirstSetupAttempt) {
        // Example: a bridge with serial and firmware on a first attempt gives {sn, v,
        // state="setup"}; a null bridge on a later attempt gives an empty map.
        Map<String, String> result = new HashMap<>(isFirstSetupAttempt ? 3 : 2);
        if (bridge != null) {
            if (!TextUtils.isEmpty(bridge.getSerial())) {
                result.put("sn", bridge.getSerial());
            }
            if (!TextUtils.isEmpty(bridge.firmVer)) {
                result.put("v", bridge.firmVer);
            }
        }

        if (isFirstSetupAttempt) {
            result.put("state","setup");
        }
        return result;
    }

    /**
     * Gson target for the nested manufacturer data in parseNestCams; the snake_case field names
     * match the JSON keys, and copyToNestCam copies them onto the camera.
     */
    public static class NestCamResponse {
        public String is_audio_input_enabled;
        public String device_id;
        public String web_url;
        public String app_url;
        public String structure_id;
        public String software_version;
        public String name_long;
        public String name;
    }

    /**
     * The subclass pins the generic types so Gson can bind the reply as a map of string keys to
     * structures.
     */
    public static class NestStructureResponse extends HashMap<String, NestStructure> {

    }

    /**
     * Gson target whose locks field holds lock IDs as strings.
     */
    public static class AirBnbListingResponse {
        public String id;
        public String name;
        public List<String> locks;
    }

    public static class MyAppsResponse {
        public String id;
        public String name;
        public String partnerID;

        /**
         * Gives a readable form for log output.
         */
        @Override
        public String toString() {
            return "MyAppsResponse{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", partnerID='" + partnerID + '\'' +
                    '}';
        }
    }

    public static class PartnerTagResponse {
        public String tag;
        /**
         * Defaults to an immutable empty list, so calling add on it throws when the reply omits
         * the field.
         */
        public List<String> appItems = Collections.emptyList();

    }

    public static class UjetResponse {
        public String token;
    }

    /**
     * Filled either from a decoded token payload, by the validate methods, or from a login body;
     * accessToken is set afterwards from the response header.
     */
    public static class LoginResponse {
        public boolean hasPhone;
        public String[] phone;
        public boolean vPhone;
        public String accessToken;
        public String[] email;
        public String FirstName;
        public boolean hasPassword;
        public String LastName;
        public String userId;
        public boolean vInstallId;
        public String applicationId;
        public boolean vEmail;
        public boolean hasInstallId;
        public String expiresAt;
        public boolean vPassword;
        public boolean hasEmail;
        public boolean isLockedOut;
        public String installId;

        public String getEmail() {
            // Takes the first entry and strips a leading "email:" prefix: "email:x" becomes "x".
            // An empty array returns null, and a null array throws NullPointerException.
            if (email.length >= 1) {
                String result = email[0];
                if (result.startsWith("email:")) {
                    result = result.substring("email:".length());
                }
                return result;
            }
            return null;
        }

        public String getPhoneNumber() {
            // Same rule with the "phone:" prefix: "phone:x" becomes "x".
            if (phone.length >= 1) {
                String result = phone[0];
                if (result.startsWith("phone:")) {
                    result = result.substring("phone:".length());
                }
                return result;
            }
            return null;
        }

        /**
         * @return true when at least two of email, password, phone and install id are validated
         */
        public boolean isFullyValidated() {
            // Example: vEmail and vInstallId true gives 2, so the result is true; vPhone alone
            // gives 1, so it is false.
            int totalValidations = vEmail ? 1 : 0;
            totalValidations += vPassword ? 1 : 0;
            totalValidations += vPhone ? 1 : 0;
            totalValidations += vInstallId ? 1 : 0;


            return totalValidations >= 2;
        }

    }

    public static class DefaultObserver implements SingleObserver<Object>, MaybeObserver<Object>,
            Observer<Object>, FlowableSubscriber<Object>, CompletableObserver {
        @Override
        public void onComplete() {

        }

        @Override
        public void onSuccess(Object o) {

        }

        @Override
        public void onError(Throwable t) {
            // The only method here with a body; every other callback does nothing.
            getLogger().error("Error: ", t);
        }

        @Override
        public void onNext(Object o) {

        }

        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onSubscribe(Subscription s) {

        }
    }

    /**
     * accessToken is set from the response header after parsing.
     */
    public static class SendValResponse {
        public String code;
        public String accessToken;
        public String phone;
    }

    /**
     * Gson target for the start of the secure connection; packet holds the server's reply text.
     */
    public static class BeginSecureConnectionResponse {
        public String packet;

        /**
         * Reads the body into text, then binds it with Gson.
         */
        public static BeginSecureConnectionResponse parse(Response<ResponseBody> response) {
            String jsonResponse = AugustUtils.getStringFromResponse(response);
            return GsonSingleton.get().fromJson(jsonResponse, BeginSecureConnectionResponse.class);
        }
    }

    /**
     * Gson target for the end of the secure connection; the fields come from the JSON reply as
     * numbers.
     */
    public static class FinalizeSecureConnectionResponse {
        public long lRand1;
        public long lRand2;
        public long slot;

        public static FinalizeSecureConnectionResponse parse(Response<ResponseBody> response) {
            String jsonResponse = AugustUtils.getStringFromResponse(response);
            return GsonSingleton.get().fromJson(jsonResponse, FinalizeSecureConnectionResponse.class);
        }
    }

    public static class ValidateResponse {
        public String accessToken;
        public String _value;
        public String userId;
    }

    /**
     * legal is kept as raw JSON.
     */
    public static class CreateUserResponse {
        public String id;
        public String accessToken;
        public JsonObject legal;
    }


    public static class AppVersionIsOk {
        public String message;
        public String upgradeVersion;

        public AppVersionIsOk() {

        }

        public AppVersionUpgrade getMessage() {
            // The comparison ignores case: "upgrade" maps to ForcedUpgrade, "recommend" to
            // RecommendUpgrade and anything else to NotNeedUpgrade. A null message throws
            // NullPointerException.
            if (message.equalsIgnoreCase("upgrade")) {
                return AppVersionUpgrade.ForcedUpgrade;
            } else if (message.equalsIgnoreCase("recommend")) {
                return AppVersionUpgrade.RecommendUpgrade;
            } else {
                return AppVersionUpgrade.NotNeedUpgrade;
            }
        }

        public enum AppVersionUpgrade {
            NotNeedUpgrade,
            ForcedUpgrade,
            RecommendUpgrade
        }
    }

    public static class CreateHouseResponse {
        public JsonObject users;
        public String HouseName;
        public String HouseID;
    }

    public static class NotificationInfo {
        public String _id;
        public String OtherUserID;
        public String LockID;
        public String NotificationType;
        public String NotifyUser;
    }

    /**
     * SerializedName maps JSON keys onto renamed fields; for example the JSON key "handshakeKey"
     * fills lockHandshakeKey.
     */
    public static class KeypadHandshakeKeysResponse {
        @SerializedName("_id")
        public String keypadID;
        @SerializedName("handshakeKey")
        public String lockHandshakeKey;
        @SerializedName("currentHandshakeKey")
        public String clientHandshakeKey;
        @SerializedName("manufacturingHandshakeKey")
        public String manfHandshakeKey;
        public String nextHandshakeKey;
        public String serialNumber;

        public List<KeypadParamUpdate> keypadParams;

        private KeypadConstants.AkParam getParamForKey(String key) {
            // A null or unrecognised key returns null, which getParameterMap skips with a warning.
            if (key == null) {
                return null;
            }

            switch (key) {
                case "ALSValue":
                    return KeypadConstants.AkParam.ALS_AVG;
                case "30cmAvg":
                    return KeypadConstants.AkParam.IR_30CM_AVG;
                case "50cmAvg":
                    return KeypadConstants.AkParam.IR_50CM_AVG;
                case "30cmSD":
                    return KeypadConstants.AkParam.IR_30CM_STDDEV;
                case "50cmSD":
                    return KeypadConstants.AkParam.IR_50CM_STDDEV;
                default:
                    return null;
            }
        }

        public Map<KeypadConstants.AkParam, Integer> getParameterMap() {
            // A null keypadParams gives an empty map instead of an error.
            Map<KeypadConstants.AkParam, Integer> params = new HashMap<>();
            if (keypadParams == null) {
                return params;
            }

            for (KeypadParamUpdate akParam : keypadParams) {
                getLogger().debug("akParam.key = {}, index = {}, value = {}", akParam.key, akParam.index, akParam.value);
                KeypadConstants.AkParam param = getParamForKey(akParam.key);
                if (param != null) {
                    // A repeated key overwrites the earlier value, so the last one wins. Example:
                    // [{"30cmAvg",12},{"foo",5}] gives {IR_30CM_AVG=12}.
                    params.put(param, akParam.value);
                } else {
                    getLogger().warn("Keypad parameter {} is not recognized by this Android app. It will not be updated", akParam.key);
                }
            }

            return params;
        }

        public static class KeypadParamUpdate {
            public String key;
            public int index;
            public int value;

            /**
             * An explicit no-arg constructor lets Gson create instances without special handling.
             */
            public KeypadParamUpdate() {
            }
        }
    }

    /**
     * Filled by getEulaStatus; updateEulaStatus sends one with only approved set.
     */
    public static class Eula {
        public String[] documents;
        public boolean approved;
    }

    /**
     * Gson target for doorbell replies; users is keyed by user ID, which parseDoorbellInfo copies
     * into each entry.
     */
    public static class DoorbellInfoResponse {
        public @DoorbellStreamServices.DoorbellStatus String status;
        public String name;
        public String serialNumber;
        public @Nullable
        String messagingURL;
        public @Nullable String messagingProtocol;
        public JsonObject welriroCreds;
        public String firmwareVersion;
        public String doorbellID;
        public String bridgeID;
        public String LockID;
        public String HouseID;
        public List<String> caps;
        public List<Invitation> invitations;
        public HashMap<String, User.UserInfo> users;
        public JsonObject settings;
        public Doorbell.RecentImage recentImage;
        public List<Chime> chimes;
        public String pubsubChannel;
        public JsonObject telemetry;
    }

    /**
     * Gson target for the reply to updateLockTimeZone; the offsets are bound as bytes.
     */
    public static class TimezoneOffsets {
        public byte  timeZoneOffsetInitial;
        public byte  timeZoneOffsetTransition1;
        public long  transitionTime1;
        public byte  timeZoneOffsetTransition2;
        public long  transitionTime2;
    }


    public static class DoorbellCallCredentials {
        public String customerID;
        public DateTime expiresAt;
        public String sessionKey;
        public String sessionSecret;
        public String refreshToken;
        public String partnerID;
        public String localID;

        public DoorbellCallCredentials(JsonObject responseJson) {
            // Each field is read only when its key is present; fields not found stay null.
            if(responseJson.has("customerID")){
                customerID = responseJson.get("customerID").getAsString();
            }
            if(responseJson.has("expiresAt")){
                // The endpoint returns expiration timestamps in seconds instead of milli-
                long expiration = responseJson.get("expiresAt").getAsLong();
                // Seconds become milliseconds before the DateTime is built; for example 60 becomes
                // 60000.
                expiration = TimeUnit.SECONDS.toMillis(expiration);
                expiresAt = new DateTime(expiration, DateTimeZone.getDefault());
            }
            // The session keys are nested; "partnerId" and "localId" fill partnerID and localID.
            if(responseJson.has("session")){
                JsonObject session = responseJson.get("session").getAsJsonObject();
                if(session.has("sessionSecret")){
                    sessionSecret = session.get("sessionSecret").getAsString();
                }
                if(session.has("sessionKey")){
                    sessionKey = session.get("sessionKey").getAsString();
                }
                if(session.has("refreshToken")){
                    refreshToken = session.get("refreshToken").getAsString();
                }
                if(session.has("partnerId")){
                    partnerID = session.get("partnerId").getAsString();
                }
                if(session.has("localId")){
                    localID = session.get("localId").getAsString();
                }
            }
        }

        @Override
        public String toString() {
            return "DoorbellCallCredentials{" +
                    "expiresAt=" + expiresAt +
                    ", customerID='" + customerID + '\'' +
                    ", sessionKey='" + sessionKey + '\'' +
                    ", sessionSecret='" + sessionSecret + '\'' +
                    ", refreshToken='" + refreshToken + '\'' +
                    ", partnerID='" + partnerID + '\'' +
                    ", localID='" + localID + '\'' +
                    '}';
        }
    }

    /**
     * Gson target for firmware update checks; updateInfo holds one entry per chip.
     */
    public static class FirmwareUpdateInfoResponse {
        public List<FirmwareUpdateInfo> updateInfo;

        public static class FirmwareUpdateInfo {
            public String version;
            public String chip;
            public String githash;
        }
    }
}
