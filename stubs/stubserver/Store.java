package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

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

    /** Speaking and live training, per user id: plan, progress, live sessions, ratings and audio. */
    public final Map<String, Speaker> speakers = new ConcurrentHashMap<>();

    /** One user's speaking record on the server. */
    public static final class Speaker {
        /** Plan minutes bought and not yet used (only test code sets a paid state). */
        public volatile int planMinutes;
        /** Whether the user has ever had a paid plan. */
        public volatile boolean paidBefore;
        /** Set when the user is barred from live practice (abuse reports). */
        public volatile boolean blocked;
        /** Free live conversations used, as the app last reported. */
        public volatile int frequency;
        /** Practice lines (conversation_text_id) and live topics the user has completed. */
        public final Set<Integer> practiceDone = new java.util.concurrent.ConcurrentSkipListSet<>();
        public final Set<Integer> liveDone = new java.util.concurrent.ConcurrentSkipListSet<>();
        /** Practice and live sessions as synced (start/end stamps), as the app sent them. */
        public final java.util.List<String> sessions = new java.util.concurrent.CopyOnWriteArrayList<>();
        /** Ratings sent after live sessions (the parameters of each call). */
        public final java.util.List<Map<String, String>> ratings = new java.util.concurrent.CopyOnWriteArrayList<>();
        /** Abuse reports other learners sent about this user. */
        public volatile int abuseReports;
        /** Recorded audio uploaded from live sessions: "practice id/file name" to bytes. */
        public final Map<String, byte[]> audios = new ConcurrentHashMap<>();
    }

    /** Live practices by practice id: the parameters of the match (user, opponent, topic, state). */
    public final Map<String, Map<String, String>> practices = new ConcurrentHashMap<>();

    /** Players waiting for a live partner: topic id to the waiting user's id. */
    public final Map<Integer, String> waitingPlayers = new ConcurrentHashMap<>();

    /** The speaking record of a user, created on first use. */
    public Speaker speaker(String userId) {
        return speakers.computeIfAbsent(userId == null ? "0" : userId, k -> new Speaker());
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
