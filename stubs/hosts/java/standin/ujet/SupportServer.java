/*
 * Stand-in of the support SDK's REST server (co.lorbemex.android), for tests on this machine. It is
 * no rebuild of that service: a plain HTTP server on 127.0.0.1 (okhttp's MockWebServer with a
 * Dispatcher) that the SDK reaches through its endpoint_url setting. It signs devices in at
 * auth/token, checks the bearer token of every other call, and keeps the calls, chats, custom data,
 * uploads, answers and ratings that the SDK sends, answering from them and from the company, menus,
 * wait times, time slots and audible messages (by language) seeded from standin/ujet/seed.json; a
 * call that waits too long is offered its menu's other channels. The agent's side (calls it
 * places, status changes, files it shares) is done by the test through add(), update() and
 * putFile(); dropNext() plays a network that loses requests.
 */
package standin.ujet;

import android.util.Base64;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SupportServer extends Dispatcher implements Closeable {

    /** One request as the SDK sent it: method (after X-HTTP-Method-Override), path and body. */
    public static final class Sent {
        public final String method;
        public final String path;
        public final String body;
        public final HttpUrl url;

        Sent(String method, String path, String body, HttpUrl url) {
            this.method = method;
            this.path = path;
            this.body = body;
            this.url = url;
        }

        public JSONObject json() throws JSONException {
            return new JSONObject(body);
        }
    }

    private static final String ROOT = "/api/v2/";
    private static final Pattern INTERACTION = Pattern.compile("(calls|chats)/(\\d+)(?:/(.+))?");

    private final MockWebServer server = new MockWebServer();
    private final JSONObject seed;
    private final List<Sent> sent = new ArrayList<>();
    /** auth token -> device id, and device uuid -> device id. */
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, Integer> devices = new HashMap<>();
    private final Map<String, Map<Integer, JSONObject>> interactions = new HashMap<>();
    /** Files received at the upload URL, by key; they are served back at uploads/{key}. */
    private final Map<String, byte[]> uploaded = new LinkedHashMap<>();
    private int nextId = 100;
    /** "METHOD path" pattern -> how many more such requests lose their connection. */
    private final Map<String, Integer> drops = new HashMap<>();

    public SupportServer() throws IOException {
        server.setDispatcher(this);
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // Pages named in the seed as ${root}... are served here.
        try (InputStream in = SupportServer.class.getResourceAsStream("/standin/ujet/seed.json")) {
            seed = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()
                    .replace("${root}", server.url("/").toString()));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        interactions.put("calls", new LinkedHashMap<>());
        interactions.put("chats", new LinkedHashMap<>());
    }

    /** The value for the SDK's endpoint_url setting. */
    public String baseUrl() {
        return server.url(ROOT).toString();
    }

    /** The seeded data, as the server answers from it (changes show in later answers). */
    public JSONObject seed() {
        return seed;
    }

    @Override
    public void close() throws IOException {
        server.shutdown();
    }

    /** Every request received so far whose "METHOD path" matches the pattern. */
    public synchronized List<Sent> sent(String methodAndPath) {
        List<Sent> result = new ArrayList<>();
        for (Sent s : sent) {
            if ((s.method + " " + s.path).matches(methodAndPath)) {
                result.add(s);
            }
        }
        return result;
    }

    /** The interaction ("calls" or "chats") that the server holds. */
    public synchronized JSONObject interaction(String type, int id) {
        return interactions.get(type).get(id);
    }

    /** The last interaction of that type, or null. */
    public synchronized JSONObject last(String type) {
        JSONObject last = null;
        for (JSONObject o : interactions.get(type).values()) {
            last = o;
        }
        return last;
    }

    /** The agent's side: changes an interaction, e.g. update("calls", id, "status", "finished"). */
    public synchronized JSONObject update(String type, int id, String key, Object value) throws JSONException {
        return interactions.get(type).get(id).put(key, value);
    }

    /** Adds an interaction as the agent's side would (an incoming or scheduled call). */
    public synchronized JSONObject add(String type, JSONObject interaction) throws JSONException {
        int id = nextId++;
        interactions.get(type).put(id, interaction.put("id", id));
        return interaction;
    }

    /** The network's side: the next times requests matching "METHOD path" get no answer. */
    public synchronized void dropNext(String methodAndPath, int times) {
        drops.put(methodAndPath, times);
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        String override = request.getHeader("X-HTTP-Method-Override");
        String method = override != null ? override : request.getMethod();
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        byte[] bytes = request.getBody().readByteArray();
        String body = new String(bytes, StandardCharsets.UTF_8);
        if (path.startsWith(ROOT)) {
            path = path.substring(ROOT.length());
        }
        sent.add(new Sent(method, path, body, url));
        for (Map.Entry<String, Integer> drop : drops.entrySet()) {
            if ((method + " " + path).matches(drop.getKey()) && drop.getValue() > 0) {
                drop.setValue(drop.getValue() - 1);
                return new MockResponse().setSocketPolicy(okhttp3.mockwebserver.SocketPolicy.DISCONNECT_AFTER_REQUEST);
            }
        }
        try {
            if (path.equals("/uploads")) {
                return upload(new String(bytes, StandardCharsets.ISO_8859_1));
            }
            if (path.startsWith("/uploads/") && uploaded.containsKey(path.substring(9))) {
                return new MockResponse().setBody(new okio.Buffer().write(uploaded.get(path.substring(9))));
            }
            if (path.startsWith("/pages/")) {
                return new MockResponse().setHeader("Content-Type", "text/html")
                        .setBody("<html><body>" + path.substring(7) + "</body></html>");
            }
            if (method.equals("POST") && path.equals("auth/token")) {
                return authenticate(new JSONObject(body));
            }
            String auth = request.getHeader("Authorization");
            Integer device = auth == null ? null : tokens.get(auth.replaceFirst("^Bearer ", ""));
            if (device == null) {
                return error(401, "Unauthorized");
            }
            JSONObject json = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            return route(method, path, url, json, device);
        } catch (JSONException e) {
            return error(400, "Malformed JSON: " + e.getMessage());
        }
    }

    private MockResponse route(String method, String path, HttpUrl url, JSONObject body, int device)
            throws JSONException {
        String call = method + " " + path;
        Matcher m;
        if (call.equals("GET company")) {
            return ok(seed.getJSONObject("company"));
        } else if (call.equals("GET menus")) {
            JSONArray menus = menus(url.queryParameter("direct_access_key"));
            return ok(menus).setHeader("Ujet-Direct-Access", menus != seed.getJSONArray("menus"));
        } else if ((m = Pattern.compile("GET menus/(\\d+)/wait_times").matcher(call)).matches()) {
            JSONObject times = seed.getJSONObject("wait_times").optJSONObject(m.group(1));
            return times == null ? error(404, "No such menu") : ok(new JSONObject(times.toString())
                    .put("menu_id", Integer.parseInt(m.group(1))));
        } else if ((m = Pattern.compile("GET menus/(\\d+)/time_slots").matcher(call)).matches()) {
            return ok(seed.getJSONArray("time_slots"));
        } else if ((m = Pattern.compile("GET audible_messages/(\\w+)").matcher(call)).matches()) {
            JSONObject messages = seed.getJSONObject("audible_messages").optJSONObject(m.group(1));
            return messages == null ? error(404, "No messages in " + m.group(1)) : ok(messages);
        } else if (call.equals("GET calls/voip_providers")) {
            return ok(seed.getJSONArray("voip_providers"));
        } else if (call.equals("GET calls")) {
            JSONArray inProgress = new JSONArray();
            for (JSONObject c : interactions.get("calls").values()) {
                if (c.optInt("device_id", device) == device && !isTerminal(c.optString("status"))) {
                    inProgress.put(c);
                }
            }
            return ok(inProgress);
        } else if (call.equals("POST calls")) {
            for (JSONObject c : interactions.get("calls").values()) {
                if (c.optInt("device_id", device) == device && !isTerminal(c.optString("status"))) {
                    return error(422, "End user has a call in progress");
                }
            }
            JSONObject details = body.getJSONObject("call");
            JSONObject created = create("calls", device, details.optInt("menu_id"), body)
                    .put("type", details.getString("type"))
                    .put("status", details.has("scheduled_at") ? "scheduled" : "queued")
                    .putOpt("scheduled_at", details.opt("scheduled_at"))
                    .putOpt("voip_provider", details.opt("voip_provider"))
                    .putOpt("voicemail_reason", details.opt("voicemail_reason"))
                    .putOpt("lang", details.opt("lang"))
                    .putOpt("phone_number", body.opt("phone_number"));
            return ok(created);
        } else if (call.equals("POST calls/in_app_ivr")) {
            JSONObject created = create("calls", device, 0, body)
                    .put("type", "in_app_ivr_call").put("status", "queued")
                    .put("phone_number", body.getString("phone_number"));
            return ok(created);
        } else if (call.equals("POST chats")) {
            JSONObject details = body.getJSONObject("chat");
            JSONObject created = create("chats", device, details.optInt("menu_id"), body)
                    .put("status", "queued").putOpt("lang", details.opt("lang"));
            return ok(created);
        } else if ((m = INTERACTION.matcher(path)).matches()) {
            return interaction(method, m.group(1), Integer.parseInt(m.group(2)), m.group(3), body, device);
        }
        return error(404, "No route for " + call);
    }

    private MockResponse interaction(String method, String type, int id, String rest, JSONObject body,
                                     int device) throws JSONException {
        JSONObject found = interactions.get(type).get(id);
        if (found == null || found.optInt("device_id", device) != device) {
            return error(404, "No such " + type + " " + id);
        }
        String call = method + " " + (rest == null ? "" : rest);
        switch (call) {
            case "GET ":
                return ok(found);
            case "PATCH ": {
                JSONObject changes = body.getJSONObject(type.equals("calls") ? "call" : "chat");
                for (Iterator<String> keys = changes.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    found.put(key, changes.get(key));
                }
                return ok(found);
            }
            case "GET deflections":
                return ok(deflection(found));
            case "POST smart_actions":
            case "POST text":
                found.accumulate(rest, body);
                return ok(new JSONObject().put("success", true));
            case "POST verification":
                found.put("verified", body.getBoolean("verified"));
                return ok(new JSONObject().put("verified", body.getBoolean("verified")));
            case "POST custom_data":
                found.put("custom_data", body);
                return ok(new JSONObject());
            case "PUT rating":
                found.put("rating", body.getInt("rating")).putOpt("feedback", body.opt("feedback"));
                return ok(new JSONObject().put("rating", body.getInt("rating")));
            case "POST sharing":
                found.accumulate("sharing", body.getString("type"));
                return ok(new JSONObject().put("success", true));
            case "POST photos/upload":
            case "POST videos/upload": {
                String key = type + "/" + id + "/" + rest.replace("/upload", "") + "/" + (nextId++);
                return ok(new JSONObject().put("url", server.url("/uploads").toString())
                        .put("fields", new JSONObject().put("key", key).put("acl", "private")));
            }
            case "POST photos": {
                JSONArray photos = body.getJSONArray("photo");
                for (int i = 0; i < photos.length(); i++) {
                    if (!uploaded.containsKey(photos.getJSONObject(i).getString("s3_path"))) {
                        return error(422, "Not uploaded: " + photos.getJSONObject(i).getString("s3_path"));
                    }
                }
                JSONArray files = new JSONArray();
                for (int i = 0; i < photos.length(); i++) {
                    files.put(media(found, "photos", photos.getJSONObject(i).getString("s3_path")));
                }
                return ok(files);
            }
            case "POST videos": {
                String key = body.getJSONObject("video").getString("s3_path");
                return uploaded.containsKey(key) ? ok(media(found, "videos", key)) : error(422, "Not uploaded: " + key);
            }
            default:
                return error(404, "No route for " + type + "/" + id + " " + call);
        }
    }

    /** Registers an uploaded file with the interaction. */
    private JSONObject media(JSONObject interaction, String kind, String key) throws JSONException {
        JSONObject file = new JSONObject().put("media_id", nextId++).put("s3_path", key);
        interaction.accumulate(kind, file);
        return file;
    }

    /** The upload URL: a multipart form whose "key" field names the file, with the file part. */
    private MockResponse upload(String body) {
        Matcher key = Pattern.compile("name=\"key\"\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n([^\\r\\n]+)").matcher(body);
        Matcher file = Pattern.compile("filename=[^\\r\\n]*\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n(.*?)\\r\\n--", Pattern.DOTALL)
                .matcher(body);
        if (!key.find() || !file.find()) {
            return error(400, "A key and a file are needed");
        }
        uploaded.put(key.group(1), file.group(1).getBytes(StandardCharsets.ISO_8859_1));
        return new MockResponse().setResponseCode(201);
    }

    /** Stores a file as the agent's side does, and gives its URL. */
    public synchronized String putFile(String key, byte[] content) {
        uploaded.put(key, content);
        return server.url("/uploads/" + key).toString();
    }

    private JSONObject create(String type, int device, int menuId, JSONObject body) throws JSONException {
        int id = nextId++;
        JSONObject created = new JSONObject()
                .put("id", id)
                .put("device_id", device)
                .put("created_at", "2026-01-01T00:00:00Z")
                .put("csat_settings", seed.getJSONObject("csat_settings"))
                .putOpt("menus", menuPath(menuId));
        if (body.has("custom_data")) {
            created.put("custom_data", body.get("custom_data"));
        }
        interactions.get(type).put(id, created);
        return created;
    }

    /** The menus from the root to menuId, as a call names them. */
    private JSONArray menuPath(int menuId) throws JSONException {
        JSONArray path = new JSONArray();
        return menuId != 0 && findPath(seed.getJSONArray("menus"), menuId, path) ? path : null;
    }

    private static boolean findPath(JSONArray menus, int menuId, JSONArray path) throws JSONException {
        for (int i = 0; i < menus.length(); i++) {
            JSONObject menu = menus.getJSONObject(i);
            path.put(new JSONObject().put("id", menu.getInt("id")).put("name", menu.getString("name")));
            JSONArray children = menu.optJSONArray("children");
            if (menu.getInt("id") == menuId || (children != null && findPath(children, menuId, path))) {
                return true;
            }
            path.remove(path.length() - 1);
        }
        return false;
    }

    /** All menus, or only the one (at any depth) whose key the SDK gave as direct access key. */
    private JSONArray menus(String key) throws JSONException {
        JSONArray menus = seed.getJSONArray("menus");
        JSONObject found = key == null ? null : find(menus, "key", key);
        return found == null ? menus : new JSONArray().put(found);
    }

    /** What a call that waits too long is offered instead: the other channels of its menu. */
    private JSONObject deflection(JSONObject call) throws JSONException {
        JSONArray path = call.optJSONArray("menus");
        JSONObject menu = path == null ? null
                : find(seed.getJSONArray("menus"), "id", path.getJSONObject(path.length() - 1).get("id"));
        JSONObject channels = menu == null ? null : menu.optJSONObject("channels");
        JSONObject email = channels == null ? null : channels.optJSONObject("email");
        JSONObject voice = channels == null ? null : channels.optJSONObject("voice_call");
        voice = voice == null ? new JSONObject() : voice;
        return new JSONObject()
                .put("email", email != null && email.optBoolean("enabled"))
                .put("voicemail", voice.optBoolean("voicemail_enabled"))
                .put("scheduled_call", voice.optBoolean("schedule_enabled"))
                .put("phone", voice.has("phone_number"))
                .putOpt("phone_number", voice.opt("phone_number"));
    }

    /** The menu (at any depth) whose field has that value. */
    private static JSONObject find(JSONArray menus, String field, Object value) throws JSONException {
        for (int i = 0; i < menus.length(); i++) {
            JSONObject menu = menus.getJSONObject(i);
            JSONArray children = menu.optJSONArray("children");
            JSONObject found = String.valueOf(value).equals(menu.optString(field)) ? menu
                    : children == null ? null : find(children, field, value);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Signs a device in: the company must match and the host's token must be a JWT with a payload. */
    private MockResponse authenticate(JSONObject body) throws JSONException {
        JSONObject user = body.getJSONObject("end_user");
        JSONObject company = seed.getJSONObject("company");
        if (!user.getString("company_id").equals(seed.getString("company_key"))) {
            return error(401, "Unknown company");
        }
        String[] parts = user.getString("token").split("\\.");
        JSONObject signed;
        try {
            signed = new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE), StandardCharsets.UTF_8));
        } catch (RuntimeException | JSONException e) {
            return error(401, "The token is invalid");
        }
        if (body.has("nonce")) {
            JSONObject call = interactions.get("calls").get(body.getInt("call_id"));
            if (call == null || !body.getString("nonce").equals(call.optString("nonce"))) {
                return error(401, "The nonce is expired");
            }
        }
        String uuid = user.getJSONObject("device").getString("device_uuid");
        Integer device = devices.get(uuid);
        if (device == null) {
            device = nextId++;
            devices.put(uuid, device);
        }
        JSONObject payload = new JSONObject()
                .put("device_id", device)
                .put("end_user_id", signed.optString("identifier", uuid).hashCode() & 0xffff)
                .put("subdomain", "standin")
                .put("exp", System.currentTimeMillis() / 1000 + 3600)
                .put("company_id", seed.getInt("company_id"))
                .put("company_name", company.getString("display_name"));
        String token = encode("{\"alg\":\"none\"}") + "." + encode(payload.toString()) + ".standin" + (nextId++);
        tokens.put(token, device);
        return ok(new JSONObject().put("auth_token", token));
    }

    private static boolean isTerminal(String status) {
        return status.equals("finished") || status.equals("failed") || status.startsWith("voicemail_");
    }

    private static String encode(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    private static MockResponse ok(Object json) {
        return new MockResponse().setResponseCode(200)
                .setHeader("Content-Type", "application/json").setBody(json.toString());
    }

    private static MockResponse error(int code, String message) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json")
                .setBody("{\"message\":" + JSONObject.quote(message) + "}");
    }
}
