/*
 * Lazily builds one shared Gson configured with the app's custom type adapters, so every caller
 * reads and writes JSON the same way. get() is the entry point: the first call creates the
 * instance and later calls reuse it. A Gson instance is safe to share between threads.
 */
package com.bradalia.luna.constants;

import android.net.Uri;

import com.bradalia.luna.model.Bridge;
import com.bradalia.luna.model.BridgeStatus;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.credential.Credential;
import com.bradalia.luna.model.credential.schedule.CredentialScheduleInput;
import com.bradalia.luna.model.credential.schedule.ScheduleCredential;
import com.bradalia.luna.model.entrycode.EntryCodeUser;
import com.bradalia.luna.model.schedule.EntryCodeSchedule;
import com.bradalia.luna.orchestra.mvp.model.impl.AccessRequestStatus;
import com.bradalia.luna.orchestra.mvp.model.intf.AccessCredential;
import com.bradalia.luna.orchestra.mvp.model.intf.AccessRequest;
import com.bradalia.luna.orchestra.mvp.model.intf.AccessRequestCommand;
import com.bradalia.luna.orchestra.mvp.model.intf.ProviderBranding;
import com.bradalia.luna.orchestra.mvp.model.intf.ServiceProvider;
import com.bradalia.luna.orchestra.mvp.model.intf.TimeWindow;
import com.bradalia.luna.utils.gson.adapters.AccessCredentialJsonDeserializer;
import com.bradalia.luna.utils.gson.adapters.AccessRequestCommandJsonSerializer;
import com.bradalia.luna.utils.gson.adapters.AccessRequestJsonDeserializer;
import com.bradalia.luna.utils.gson.adapters.AccessRequestStatusJsonDeserializer;
import com.bradalia.luna.utils.gson.adapters.BridgeJsonDeserializer;
import com.bradalia.luna.utils.gson.adapters.BridgeStatusJsonDeserializer;
import com.bradalia.luna.utils.gson.adapters.DateTimeJsonDeserializer;
import com.bradalia.luna.utils.gson.adapters.ProviderBrandingJsonDeserializer;
import com.bradalia.luna.utils.gson.adapters.ServiceProviderJsonDeserializer;
import com.bradalia.luna.utils.gson.adapters.TimeWindowJsonDeserializer;
import com.bradalia.luna.utils.gson.adapters.UriJsonDeserializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.joda.time.DateTime;

public class GsonSingleton {
    public static Gson gson;

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists.
     * The second check inside the lock stops two threads that both saw null from each building
     * one.
     */
    public static Gson get() {
        if (gson == null) {
            synchronized (GsonSingleton.class) {
                if (gson == null) {
                    // registerTypeAdapter binds an adapter to exactly that class, so subclasses
                    // are not covered, whereas each factory decides per requested type whether it
                    // handles it. Because of the DateTime entry, every Joda DateTime field in any
                    // model handled by this Gson goes through that adapter. New adapters must be
                    // added here before create(), because the built Gson cannot be changed
                    // afterwards.
                    gson = new GsonBuilder()
                            .registerTypeAdapter(EntryCodeSchedule.class, new EntryCodeSchedule.EntryCodeScheduleTypeAdapter())
                            .registerTypeAdapter(EntryCodeUser.class, new EntryCodeUser.EntryCodeUserTypeAdapter())
                            .registerTypeAdapter(DateTime.class, new DateTimeJsonDeserializer())
                            .registerTypeAdapter(AccessRequest.class, new AccessRequestJsonDeserializer())
                            .registerTypeAdapterFactory(new Credential.CredentialTypeAdapterFactory())
                            .registerTypeAdapterFactory(new ScheduleCredential.CredentialScheduleTypeAdapterFactory())
                            .registerTypeAdapter(AccessRequestStatus.class, new AccessRequestStatusJsonDeserializer())
                            .registerTypeAdapter(TimeWindow.class, new TimeWindowJsonDeserializer())
                            .registerTypeAdapter(ServiceProvider.class, new ServiceProviderJsonDeserializer())
                            .registerTypeAdapter(ProviderBranding.class, new ProviderBrandingJsonDeserializer())
                            .registerTypeAdapter(AccessCredential.class, new AccessCredentialJsonDeserializer())
                            .registerTypeAdapter(Uri.class, new UriJsonDeserializer())
                            .registerTypeAdapter(AccessRequestCommand.class, new AccessRequestCommandJsonSerializer())
                            .registerTypeAdapter(BridgeStatus.class, new BridgeStatusJsonDeserializer())
                            .registerTypeAdapter(Bridge.class, new BridgeJsonDeserializer())
                            .registerTypeAdapter(User.UserInfo.class, new User.UserInfo.UserInfoJsonDeserializer())
                            .registerTypeAdapterFactory(new CredentialScheduleInput.CredentialScheduleInputFactory())
                            .create();
                }
            }
        }
        // Callers should use get() rather than the public field, which stays null until the first
        // call.
        return gson;
    }

}
