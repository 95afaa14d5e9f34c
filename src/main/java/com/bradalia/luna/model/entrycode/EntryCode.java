package com.bradalia.luna.model.entrycode;

import androidx.annotation.NonNull;

import com.bradalia.luna.model.User;
import com.bradalia.luna.model.credential.Credential;
import com.bradalia.luna.model.credential.CredentialType;
import com.bradalia.luna.model.intermediary.CredentialData;
import com.bradalia.luna.model.schedule.EntryCodeSchedule;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Objects;

/**
 * A Class to hold data about an Entry Code either remote or local.
 */
public class EntryCode {
    /**
     * Read from the "_id" key. It is left out of equals and hashCode and is never written by the
     * type adapter.
     */
    public String id;
    public String code;
    /**
     * A value of -1 or below means no slot; hasSlot() treats anything above -1 as assigned.
     */
    public int slot;
    public EntryCodeUser user;
    public EntryCodeState state;
    public EntryCodeSchedule schedule;
    public CredentialType type;

    /**
     * EntryCode constructor, used if data to create an entry code is passed in individually.
     *
     * @param code     - the entry code
     * @param slot     - the slot of this code, -1 if none is set
     * @param state    - what state this code is currently in
     * @param schedule - when this code can be used
     * @param user     - who this code belongs to
     * @param type     the {@link CredentialType} for this {@link EntryCode}
     */
    public EntryCode(String code, int slot, @NonNull EntryCodeState state,
                     @NonNull EntryCodeSchedule schedule, @NonNull EntryCodeUser user,
                     @NonNull CredentialType type) {
        this.code = code;
        this.slot = slot;
        this.user = user;
        this.state = state;
        this.schedule = schedule;
        this.type = type;
    }

    /**
     * This constructor never sets id, so it stays null, and it wraps the User in a new
     * EntryCodeUser.
     */
    public EntryCode(String code, User user, EntryCodeState state, EntryCodeSchedule schedule,
                     CredentialType type) {
        this.code = code;
        this.slot = -1;
        this.state = state;
        this.user = new EntryCodeUser(user);
        this.schedule = schedule;
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public String getId() {
        return id;
    }

    public void setSchedule(EntryCodeSchedule schedule) {
        this.schedule = schedule;
    }

    public EntryCodeSchedule getSchedule() {
        return schedule;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public int getSlot() {
        return slot;
    }

    public EntryCodeState getState() {
        return state;
    }

    public boolean hasSlot() {
        return slot > -1;
    }

    public void setUser(EntryCodeUser user) {
        this.user = user;
    }

    public EntryCodeUser getUser() {
        return user;
    }

    public void setType(CredentialType type) {
        this.type = type;
    }

    public CredentialType getType() {
        return type;
    }

    /**
     * Constructor with id, slot, code, CredentialType, state, schedule and user
     *
     * @param data - an instance of CredentialData that has all attributes initialized.
     */
    public EntryCode(CredentialData data) {
        id = data.getId();
        code = data.getPin();
        slot = data.getSlot();
        user = new EntryCodeUser(data.getFirstName(), data.getLastName(), data.getUserID(),
                data.getPhone());
        // The state text is upper-cased before the enum lookup, so "created" matches CREATED. A
        // name outside EntryCodeState throws IllegalArgumentException, and a null state throws
        // NullPointerException.
        state = EntryCodeState.valueOf(data.getState().toUpperCase());
        schedule = new EntryCodeSchedule(data.getAccessType(), data.getStart(), data.getEnd(),
                data.getAccessRecurrence());
        type = data.getCredentialType();
    }

    /**
     * Constructor for building a new EntryCode from an old EntryCode
     *
     * @param entry the old EntryCode used to build a new EntryCode
     */
    public EntryCode(@NonNull EntryCode entry) {
        // Shallow copy: user and schedule are shared with the source, so mutating them through
        // either instance affects both.
        this.id = entry.id;
        this.code = entry.code;
        this.slot = entry.slot;
        this.user = entry.user;
        this.state = entry.state;
        this.schedule = entry.schedule;
        this.type = entry.type;
    }

    /**
     * Constructor for building a new EntryCode from an old EntryCode
     *
     * @param entry the old EntryCode used to build a new EntryCode
     * @param state the new state
     */
    public EntryCode(@NonNull EntryCode entry, EntryCodeState state) {
        // Copies every field first, then replaces only state.
        this(entry);
        this.state = state;
    }

    /**
     * Constructor used for building an {@link EntryCode} from a {@link Credential}
     *
     * @param credential - an instance of {@link Credential}
     */
    public EntryCode(Credential credential) {
        id = credential.getId();
        code = credential.getPin();
        slot = credential.getSlot();
        user = credential.getUser();
        state = credential.getState();
        schedule = credential.getSchedule();
        type = credential.getType();
    }

    /**
     * sets state of this EntryCode.
     */
    public void updateState(EntryCodeState newState) {
        state = newState;
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Exact class comparison, so a subclass instance is never equal to an EntryCode.
        if (o == null || EntryCode.class != o.getClass()) {
            return false;
        }

        EntryCode entryCode = (EntryCode) o;

        // id is not compared, so two codes that differ only in id are equal.
        if (slot != entryCode.slot) {
            return false;
        }
        if (!Objects.equals(code, entryCode.code)) {
            return false;
        }
        if (!Objects.equals(state, entryCode.state)) {
            return false;
        }
        if (!Objects.equals(user, entryCode.user)) {
            return false;
        }
        if (!Objects.equals(type, entryCode.type)) {
            return false;
        }
        return Objects.equals(schedule, entryCode.schedule);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, with id excluded, so equal codes hash alike. A field
        // added to equals must also be added here.
        int result = (code != null ? code.hashCode() : 0);
        result = 31 * result + slot;
        result = 31 * result + (state != null ? state.hashCode() : 0);
        result = 31 * result + (user != null ? user.hashCode() : 0);
        result = 31 * result + (schedule != null ? schedule.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }

    @NonNull
    @SuppressWarnings("StringBufferReplaceableByString")
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("EntryCode{");
        sb.append("code='").append(code).append('\'');
        sb.append(", slot=").append(slot);
        sb.append(", user=").append(user);
        sb.append(", state=").append(state);
        sb.append(", schedule=").append(schedule);
        sb.append(", type=").append(type);
        sb.append('}');
        return sb.toString();
    }

    /**
     * A {@linkplain TypeAdapter} for converting an {@linkplain EntryCode} to and from Json.
     * Schedule and user fields are handed to their own adapters.
     */
    public static final class EntryCodeTypeAdapter extends TypeAdapter<EntryCode> {

        public final TypeAdapter<EntryCodeSchedule> scheduleAdapter;
        public final TypeAdapter<EntryCodeUser> userAdapter;

        public EntryCodeTypeAdapter(TypeAdapter<EntryCodeSchedule> scheduleAdapter,
                                    TypeAdapter<EntryCodeUser> userAdapter) {
            this.scheduleAdapter = scheduleAdapter;
            this.userAdapter = userAdapter;
        }

        @Override
        public EntryCode read(JsonReader in) throws IOException {
            String id = null;
            String code = null;
            // These defaults stay when the key is absent: slot -1 (no slot) and state CREATED.
            Integer slot = -1;
            EntryCodeState state = EntryCodeState.CREATED;

            // Schedule and user keys are collected into separate trees and decoded only after the
            // whole object is read, so key order in the input does not matter.
            JsonObject scheduleObject = new JsonObject();
            JsonObject userObject = new JsonObject();

            in.beginObject();
            while (in.hasNext()) {
                switch (in.nextName()) {
                    case "slot":
                        // A JSON null slot is skipped and leaves -1. The string cases use
                        // nextString, which throws IllegalStateException on JSON null.
                        if (in.peek() != JsonToken.NULL) {
                            slot = in.nextInt();
                        } else {
                            in.skipValue();
                        }
                        break;

                    case "_id":
                        id = in.nextString();
                        break;

                    case "pin":
                        code = in.nextString();
                        break;

                    case "accessTimes":
                        scheduleObject.addProperty("accessTimes", in.nextString());
                        break;

                    case "schedule":
                        scheduleObject.addProperty("schedule", in.nextString());
                        break;

                    case "accessRecurrence":
                        scheduleObject.addProperty("accessRecurrence", in.nextString());
                        break;

                    case "firstName":
                        userObject.addProperty("firstName", in.nextString());
                        break;

                    case "lastName":
                        userObject.addProperty("lastName", in.nextString());
                        break;

                    case "phone":
                        userObject.addProperty("phone", in.nextString());
                        break;

                    // Both keys map to the user's id
                    case "userID":
                    // If both keys appear, the later one in the input replaces the earlier value.
                    case "id":
                        userObject.addProperty("userID", in.nextString());
                        break;

                    case "accessType":
                        scheduleObject.addProperty("accessType", in.nextString());
                        break;

                    // This "type" goes into the user tree, not into the credential type; the
                    // result is always CredentialType.PIN.
                    case "type":
                        userObject.addProperty("type", in.nextString());
                        break;

                    case "state":
                        // Upper-cased as in the CredentialData constructor; an unknown name throws
                        // IllegalArgumentException.
                        state = EntryCodeState.valueOf(in.nextString().toUpperCase());
                        break;

                    default:
                        in.skipValue();
                        break;
                }
            }
            in.endObject();

            EntryCodeSchedule schedule = scheduleAdapter.fromJsonTree(scheduleObject);
            EntryCodeUser user = userAdapter.fromJsonTree(userObject);

            // The constructor takes no id, so id is assigned afterwards.
            EntryCode entry = new EntryCode(code, slot, state, schedule, user, CredentialType.PIN);
            entry.id = id;
            return entry;
        }

        @Override
        public void write(JsonWriter out, EntryCode value) throws IOException {

            // id and type are not written, so reading this output back gives id null and type PIN.
            out.beginObject();

            // Write values from the EntryCode into json
            out.name("pin").value(value.code);
            out.name("slot").value(value.slot);
            // Lower-cased to mirror the upper-casing in read. A null state throws
            // NullPointerException here.
            out.name("state").value(value.state.toString().toLowerCase());

            // Both adapters write while this object is still open, so their output must be
            // name/value pairs belonging to it. JsonWriter throws IllegalStateException on a value
            // that has no name inside an object.
            scheduleAdapter.write(out, value.schedule);
            userAdapter.write(out, value.user);

            out.endObject();
        }
    }

    /**
     * A {@linkplain TypeAdapterFactory} to be used for registering {@linkplain EntryCodeTypeAdapter}
     * with {@linkplain com.google.gson.GsonBuilder#registerTypeAdapterFactory(TypeAdapterFactory)}
     */
    public static final class EntryCodeTypeAdapterFactory implements TypeAdapterFactory {
        @SuppressWarnings("unchecked")
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // Matches only the exact EntryCode class. For any other type, subclasses included,
            // returning null lets Gson try its other factories.
            Class<? super T> rawType = type.getRawType();
            if (rawType != EntryCode.class) {
                return null;
            }

            // The schedule and user adapters come from the same Gson when the adapter is created,
            // so adapters registered there for those classes are the ones used.
            return (TypeAdapter<T>) new EntryCodeTypeAdapter(
                    gson.getAdapter(EntryCodeSchedule.class),
                    gson.getAdapter(EntryCodeUser.class)
            );
        }
    }
}
