package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stand-in server's store: its content data files (read from data/) and what the app sends,
 * kept in memory for the life of the process.
 */
public final class Store {

    private final File dataDir;
    /** Per device id: what the app last told about it (language, push token, online status...). */
    final Map<String, Map<String, String>> devices = new ConcurrentHashMap<>();
    /** Per user id ("0" for guests): the lesson ids the user has finished. */
    final Map<String, Set<Integer>> finishedLessons = new ConcurrentHashMap<>();
    /** Registered users by id: the fields the sign-in replies carry, and the password. */
    public final Map<String, Map<String, String>> users = new ConcurrentHashMap<>();
    /** Per user id: the learn history sent for each lesson id (with its level_id). */
    final Map<String, Map<Integer, JsonObject>> learnHistory = new ConcurrentHashMap<>();
    /** Survey answers as sent, per user id. */
    final Map<String, String> surveys = new ConcurrentHashMap<>();

    /** Per user id: the badge stats and badges the app has sent, and the diamonds collected. */
    final Map<String, Badges> badges = new ConcurrentHashMap<>();
    /** Feedback as sent, "user id: text" in order (settings). */
    public final List<String> feedback = new CopyOnWriteArrayList<>();
    /** Paytm orders by order id (settings): the order's parameters, checksum and gateway status. */
    public final Map<String, Map<String, String>> paytmOrders = new ConcurrentHashMap<>();
    /** Twitter request tokens (settings): the callback, the verifier and the access token given. */
    public final Map<String, Map<String, String>> twitterTokens = new ConcurrentHashMap<>();
    /** Twitter statuses posted, "access token: text" in order (settings). */
    public final List<String> tweets = new CopyOnWriteArrayList<>();
    /** CCAvenue orders by order id (settings). */
    public final Map<String, CCAvenueOrder> ccavenueOrders = new ConcurrentHashMap<>();

    /** A CCAvenue order: its amount, user, the private key of its GetRSA key, and its status. */
    public static final class CCAvenueOrder {
        public String amount;
        public String userId;
        java.security.PrivateKey privateKey;
        public volatile String status;
    }

    /** One user's badge copy: stats by "root/code id", badges by badge id. */
    static final class Badges {
        final Map<String, JsonObject> stats = new ConcurrentSkipListMap<>();
        final Map<Integer, JsonObject> badges = new ConcurrentSkipListMap<>();
        int diamonds;
    }

    Store(File dataDir) {
        this.dataDir = dataDir;
    }

    /** A content data file of the server's own, as JSON. */
    public JsonElement data(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, name).toPath()),
                StandardCharsets.UTF_8));
    }

    /** A new user with the next id. */
    public synchronized Map<String, String> newUser(String name, String email) {
        Map<String, String> user = new ConcurrentHashMap<>();
        user.put("id", String.valueOf(users.size() + 1));
        user.put("name", name == null ? "" : name);
        user.put("email", email == null ? "" : email);
        users.put(user.get("id"), user);
        return user;
    }

    /** The user registered with this email (case aside), or null. */
    public Map<String, String> userByEmail(String email) {
        for (Map<String, String> user : users.values()) {
            if (!user.get("email").isEmpty() && user.get("email").equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    /** The fields kept for a device, created on first use. */
    public Map<String, String> device(String deviceId) {
        return devices.computeIfAbsent(deviceId == null ? "" : deviceId, k -> new ConcurrentHashMap<>());
    }
}
