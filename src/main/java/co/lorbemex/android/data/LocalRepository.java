/*
 * Persists SDK session and configuration data as strings, mostly JSON, in one private preferences
 * file per app id, shared through a weakly held instance from getInstance. Call and chat sessions
 * are also kept in memory fields, so reads after the first skip parsing until a setter replaces
 * them. Every write goes through apply, so the in-memory preferences update at once while the disk
 * write happens in the background. The rating, agent, chat, call and local-id helpers get the same
 * preferences and serializer, so their keys share this file with the ones defined here.
 */
package co.lorbemex.android.data;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import co.lorbemex.android.clean.entity.company.CompanySettings;
import co.lorbemex.android.data.repository.AgentCache;
import co.lorbemex.android.data.repository.CallPreferences;
import co.lorbemex.android.data.repository.ChatPreferences;
import co.lorbemex.android.data.repository.PreferencesHolder;
import co.lorbemex.android.data.repository.RatingStore;
import co.lorbemex.android.data.enums.CallFlag;
import co.lorbemex.android.data.enums.MediaRequestType;
import co.lorbemex.android.data.incall.CallState;
import co.lorbemex.android.data.model.CallSession;
import co.lorbemex.android.data.model.ChatSession;
import co.lorbemex.android.data.model.DeviceInfo;
import co.lorbemex.android.data.model.InteractionRequest;
import co.lorbemex.android.data.model.VideoSession;
import co.lorbemex.android.internal.SdkConfig;
import co.lorbemex.android.internal.UjetInternal;
import co.lorbemex.android.libs.json.JsonSerializer2;
import co.lorbemex.android.libs.log.LogFacade;

import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * This component holds various data set in this app, and provides some high-level methods.
 */
public class LocalRepository {

    /**
     * Every key below starts with this prefix, e.g. CALL becomes "co.lorbemex.android.call".
     */
    private static final String PREFIX = "co.lorbemex.android";

    private static final String VOICEMAIL_REASON = PREFIX + ".voicemail.reason";

    private static final String REGION_CODE = PREFIX + ".phone_number_region_code";
    private static final String SUBDOMAIN = PREFIX + ".subdomain";
    private static final String PHONE_NUMBER = PREFIX + ".phone_number";
    private static final String COMPANY = PREFIX + ".company";
    private static final String DEVICE = PREFIX + ".device";
    private static final String LANGUAGE = PREFIX + ".language";
    private static final String CALL = PREFIX + ".call";
    private static final String CHAT = PREFIX + ".chat";
    private static final String VIDEO = PREFIX + ".video";
    private static final String IN_CALL_STATUS = PREFIX + ".inCallStatus";
    private static final String SCHEDULED_DATE = PREFIX + ".scheduled_date";

    /**
     * The K-V key prefix.
     */
    private static final String KVS = PREFIX + ".kvs";

    private static final String ONGOING_CALL_NUMBER = PREFIX + ".outgoing_call_number";
    private static final String ACTION_ONLY_CALL_NUMBER = PREFIX + ".action_only_call_number";

    private static final String ONGOING_SMART_ACTION = PREFIX + ".ongoing_smart_action";

    /**
     * Weak, so the repository can be garbage collected once no caller holds it; getInstance then
     * builds a fresh one.
     */
    private static WeakReference<LocalRepository> reference;

    private final SharedPreferences preferences;
    private final JsonSerializer2 serializer;
    private final RatingStore rateRepository;
    private final AgentCache agentRepository;
    private final PreferencesHolder chatLocalIdGenerator;
    private final ChatPreferences chatRepository;
    private final CallPreferences callRepository;

    /**
     * In-memory copies of the stored call and chat; null means either not yet loaded or no
     * session, and both cases make the getter read preferences again.
     */
    private CallSession cachedCall;
    private ChatSession cachedChat;

    /**
     * Returns the live instance if the weak reference still holds one, otherwise builds a new one.
     * The context and sdkConfig are used only when building, so a later call with a different
     * appId still gets the existing instance and its file.
     */
    public static LocalRepository getInstance(Context context, SdkConfig sdkConfig) {
        LocalRepository instance = reference != null ? reference.get() : null;
        if (instance == null) {
            instance = new LocalRepository(sdkConfig, context);
            reference = new WeakReference<LocalRepository>(instance);
        }
        return instance;
    }

    private LocalRepository(SdkConfig sdkConfig, Context context) {
        // One preferences file per app id, so each app id keeps separate data. Example: appId
        // "abc" gives "co.lorbemex.android.preferences.abc".
        String fileName = "co.lorbemex.android" + ".preferences." + sdkConfig.appId;
        this.preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        this.serializer = new JsonSerializer2();
        this.rateRepository = new RatingStore(preferences, serializer);
        this.agentRepository = new AgentCache(preferences, serializer);
        this.chatLocalIdGenerator = new PreferencesHolder(preferences);
        this.chatRepository = new ChatPreferences(preferences, serializer);
        this.callRepository = new CallPreferences(preferences, serializer);
    }

    /**
     * Removes the stored smart-action request; setOngoingSmartAction delegates here when given a
     * null type.
     */
    public void clearOngoingSmartAction() {
        preferences.edit()
                .remove(ONGOING_SMART_ACTION)
                .apply();
    }

    /**
     * Clears the agent, the ongoing smart action, the call, the chat and the per-session flags.
     */
    public void clearSessionData() {
        // Each step writes through its own setter, so the in-memory call and chat and their stored
        // keys are all cleared; video, in-call status, ongoing call number, scheduled date,
        // voicemail reason and company are left as they are.
        agentRepository.clear();
        setOngoingSmartAction(null, false);
        setCall(null);
        setChat(null);
        setActionOnlyCallNumber(null);
        removeKVS(CallFlag.CustomDataSent);
        removeKVS(CallFlag.CallStartTimestamp);
    }

    public String getActionOnlyCallNumber() {
        return preferences.getString(ACTION_ONLY_CALL_NUMBER, null);
    }

    public AgentCache getAgentRepository() {
        return agentRepository;
    }

    @Nullable
    public CallSession getCall() {
        // Serves the memory copy when present; otherwise parses the stored JSON and caches the
        // result, so later calls skip parsing until setCall changes it. A null result is cached
        // too, which leaves the next call reading preferences again.
        CallSession call = this.cachedCall;

        if (call != null) {
            return call;
        }

        String json = preferences.getString(CALL, null);
        call = serializer.fromJson2(json, CallSession.class);

        cachedCall = call;

        return cachedCall;
    }

    public CallPreferences getCallRepository() {
        return callRepository;
    }

    @Nullable
    public ChatSession getChat() {
        // Same lookup as getCall: memory first, then the stored JSON, with the parsed value kept
        // in cachedChat.
        ChatSession chat = this.cachedChat;

        if (chat != null) {
            return chat;
        }

        String json = preferences.getString(CHAT, null);
        chat = serializer.fromJson2(json, ChatSession.class);

        cachedChat = chat;

        return cachedChat;
    }

    public PreferencesHolder getChatLocalIdGenerator() {
        return chatLocalIdGenerator;
    }

    public ChatPreferences getChatRepository() {
        return chatRepository;
    }

    /**
     * Parsed on each call with no memory copy, so every read reflects the last setCompany.
     */
    public CompanySettings getCompany() {
        String json = preferences.getString(COMPANY, null);
        return serializer.fromJson2(json, CompanySettings.class);
    }

    public DeviceInfo getDevice() {
        String json = preferences.getString(DEVICE, null);
        DeviceInfo result = serializer.fromJson2(json, DeviceInfo.class);
        // The push token is requested from the listener on every read, even when a stored device
        // exists.
        String token = UjetInternal.getUjetRequestListener().onRequestPushToken();

        // With nothing stored, a device is built around the current token; otherwise a non-null
        // token replaces the stored one and a null token keeps it. The merged result is not
        // written back here; setDevice persists it.
        if (result == null) {
            result = new DeviceInfo(token);
        } else if (token != null) {
            // Always use the latest token
            result.deviceToken = token;
        }

        return result;
    }

    public CallState getInCallStatus() {
        String json = preferences.getString(IN_CALL_STATUS, null);

        // A missing status is created and stored at once, so the next read parses this same
        // default instead of building another. The stored value changes only through
        // setInCallStatus, so changes to a returned state must be passed back there to last.
        if (json == null) {
            CallState state = new CallState();
            setInCallStatus(state);
            return state;
        }

        return serializer.fromJson2(json, CallState.class);
    }

    public String getKVS(CallFlag flag) {
        // Each flag gets its own key: the KVS prefix, a dot, then the flag's string form.
        return preferences.getString(KVS + "." + flag, null);
    }

    public String getOngoingCallNumber() {
        return preferences.getString(ONGOING_CALL_NUMBER, null);
    }

    public MediaRequestType getOngoingSmartActionType() {
        String json = preferences.getString(ONGOING_SMART_ACTION, null);
        // Reads the request written by setOngoingSmartAction; when nothing is parsed the type is
        // null.
        InteractionRequest interactionRequest = serializer.fromJson2(json, InteractionRequest.class);
        if (interactionRequest == null) return null;
        return interactionRequest.type;
    }

    public RatingStore getRateRepository() {
        return rateRepository;
    }

    public Date getScheduledDate() {
        String json = preferences.getString(SCHEDULED_DATE, null);
        // Dates are stored as JSON through the serializer, the same way setScheduledDate writes
        // them.
        return serializer.fromJson2(json, Date.class);
    }

    public String getSubdomain() {
        return preferences.getString(SUBDOMAIN, null);
    }

    /**
     * Get language codes set by end users (e.g "fi")
     *
     * @return language code (could be null)
     */
    public String getUserPreferredLanguage() {
        return preferences.getString(LANGUAGE, null);
    }

    /**
     * Unlike call and chat, the video session has no memory copy and is parsed from preferences on
     * each call.
     */
    public VideoSession getVideoCall() {
        String json = preferences.getString(VIDEO, null);
        return serializer.fromJson2(json, VideoSession.class);
    }

    public String getVoicemailReason() {
        return preferences.getString(VOICEMAIL_REASON, null);
    }

    public boolean isOngoingSmartActionAgentRequest() {
        String json = preferences.getString(ONGOING_SMART_ACTION, null);
        // Parses the same stored request as getOngoingSmartActionType; when nothing is parsed the
        // answer is false.
        InteractionRequest interactionRequest = serializer.fromJson2(json, InteractionRequest.class);
        if (interactionRequest == null) return false;
        return interactionRequest.isAgentRequest;
    }

    public void removeKVS(CallFlag flag) {
        preferences.edit().remove(KVS + "." + flag).apply();
    }

    public void setActionOnlyCallNumber(String phoneSim) {
        if (phoneSim == null) {
            preferences.edit().remove(ACTION_ONLY_CALL_NUMBER).apply();
        } else {
            preferences.edit().putString(ACTION_ONLY_CALL_NUMBER, phoneSim).apply();
        }
    }

    /**
     * Sets the cached call session. If the session is removed, it clears the
     * stored (serialized) session too.
     */
    public void setCall(@Nullable CallSession session) {
        // The memory copy is updated first, so getCall returns this session at once; the stored
        // JSON follows so it can be read again after the instance is rebuilt.
        this.cachedCall = session;

        // If call doesn't exist, need to remove the preferences as well.
        if (session == null) {
            // The contains check skips the edit and the log when nothing was stored.
            if (preferences.contains(CALL)) {
                preferences.edit().remove(CALL).apply();
                LogFacade.debug((Object) "Remove the cached call");
            }
        } else {
            String json = serializer.toJson2(session, CallSession.class);
            preferences.edit().putString(CALL, json).apply();
        }
    }

    /**
     * Sets the cached chat session. If the session is removed, it clears the
     * stored (serialized) session too.
     */
    public void setChat(@Nullable ChatSession session) {
        // Mirrors setCall: memory first, then the stored JSON is removed or rewritten.
        this.cachedChat = session;

        // If chat doesn't exist, need to remove the preferences as well.
        if (session == null) {
            if (preferences.contains(CHAT)) {
                preferences.edit().remove(CHAT).apply();
                LogFacade.debug((Object) "Remove the cached chat");
            }
        } else {
            String json = serializer.toJson2(session, ChatSession.class);
            preferences.edit().putString(CHAT, json).apply();
        }
    }

    public void setCompany(CompanySettings company) {
        String json = serializer.toJson2(company, CompanySettings.class);
        preferences.edit().putString(COMPANY, json).apply();
    }

    public void setDevice(DeviceInfo device) {
        String json = serializer.toJson2(device, DeviceInfo.class);
        preferences.edit().putString(DEVICE, json).apply();
    }

    /**
     * Stores the in-call status, or removes it when null.
     */
    public void setInCallStatus(CallState callState) {
        // One editor is built on either branch and applied once.
        SharedPreferences.Editor editor;
        if (callState == null) {
            editor = preferences.edit().remove(IN_CALL_STATUS);
        } else {
            String json = serializer.toJson2(callState, CallState.class);
            editor = preferences.edit().putString(IN_CALL_STATUS, json);
        }
        editor.apply();
    }

    public void setKVS(CallFlag flag, String value) {
        if (value == null) {
            // A null value removes the key instead of storing it, so getKVS returns null again.
            preferences.edit().remove(KVS + "." + flag).apply();
        } else {
            preferences.edit().putString(KVS + "." + flag, value).apply();
        }
    }

    public void setOngoingCallNumber(String phoneSim) {
        if (phoneSim == null) {
            preferences.edit().remove(ONGOING_CALL_NUMBER).apply();
        } else {
            preferences.edit().putString(ONGOING_CALL_NUMBER, phoneSim).apply();
        }
    }

    /**
     * The request type and agent flag are stored together as one JSON object, which both
     * ongoing-smart-action getters read back.
     */
    public void setOngoingSmartAction(MediaRequestType type, boolean isAgentRequest) {
        if (type != null) {
            String json = serializer.toJson3(new InteractionRequest(type, isAgentRequest));
            preferences.edit().putString(ONGOING_SMART_ACTION, json).apply();
        } else {
            clearOngoingSmartAction();
        }
    }

    public void setScheduledDate(Date date) {
        String json = serializer.toJson2(date, Date.class);
        preferences.edit().putString(SCHEDULED_DATE, json).apply();
    }

    public void setSubdomain(String subdomain) {
        // There is no null branch here; the Android editor treats a null string as removing the
        // key.
        preferences.edit().putString(SUBDOMAIN, subdomain).apply();
    }

    /**
     * Set the language code (user-input)
     *
     * @param language (could be null to reset the language)
     */
    public void setUserPreferredLanguage(String language) {
        if (language == null) {
            preferences.edit().remove(LANGUAGE).apply();
        } else {
            preferences.edit().putString(LANGUAGE, language).apply();
        }
    }

    public void setVideoCall(VideoSession session) {
        SharedPreferences.Editor editor;
        // Null removes the stored video session so getVideoCall finds nothing; there is no memory
        // copy to clear.
        if (session == null) {
            editor = preferences.edit().remove(VIDEO);
        } else {
            String json = serializer.toJson2(session, VideoSession.class);
            editor = preferences.edit().putString(VIDEO, json);
        }
        editor.apply();
    }

    public void setVoicemailReason(String voicemailReason) {
        if (voicemailReason == null) {
            preferences.edit().remove(VOICEMAIL_REASON).apply();
        } else {
            preferences.edit().putString(VOICEMAIL_REASON, voicemailReason).apply();
        }
    }
}
