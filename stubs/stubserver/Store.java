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
    /** Survey items as sent (answered or declined), by "user id/survey id" (guests: "device:id/survey id"). */
    public final Map<String, String> surveys = new ConcurrentHashMap<>();
    /** Home screen: the latest app version and the survey the server publishes (null: as in data/app.json). */
    public volatile Integer publishedVersion;
    public volatile Integer publishedSurvey;
    /** Per user id: the learn history sent for each lesson id (with its level_id). */
    final Map<String, Map<Integer, JsonObject>> learnHistory = new ConcurrentHashMap<>();

    /** Per user id: the Quiz of the Day attempts uploaded, by quiz id. */
    public final Map<String, Map<String, JsonObject>> quizAttempts = new ConcurrentHashMap<>();

    /** Per user id: the badge stats and badges the app has sent, and the diamonds collected. */
    public final Map<String, Badges> badges = new ConcurrentHashMap<>();

    /** Practice sessions per user id (guests: "device:" + device id), as the server scored them. */
    public final Map<String, java.util.List<JsonObject>> practiceSessions = new ConcurrentHashMap<>();
    /** Per practice topic id: how many quizzes the server has handed out (each starts further on). */
    final Map<Integer, Integer> practiceQuizzes = new ConcurrentHashMap<>();

    /** Learn area: the latest level-test result per learner (user id, or "guest/<device id>"). */
    public final Map<String, Map<String, String>> levelTests = new ConcurrentHashMap<>();
    /** Learn area: the practice sets LearnSyncService sends, per user id ("0" for guests). */
    final Map<String, List<String>> practiceSets = new ConcurrentHashMap<>();
    /** Learn area: the reported questions as sent, each with the sender's UserId and device_id. */
    public final List<JsonObject> reportedQuestions = new CopyOnWriteArrayList<>();
    /** Play: challenges between two users by quiz id (topic, questions, each side's answers, status). */
    public final Map<Integer, JsonObject> challenges = new ConcurrentSkipListMap<>();
    /** Play: the bot games each user's app has synced (playnew/save_sync_quiz_data), per user id. */
    public final Map<String, com.google.gson.JsonArray> botGames = new ConcurrentHashMap<>();

    /** Word-API tokens given by common/get_vocab_token. */
    final Set<String> wordApiTokens = ConcurrentHashMap.newKeySet();
    /** Per user id: the vocabulary quiz history the app has sent. */
    final Map<String, Vocab> vocab = new ConcurrentHashMap<>();

    /** One user's vocabulary data: sessions by session id, word records by word id, My words ids. */
    static final class Vocab {
        final Map<String, JsonObject> sessions = new ConcurrentSkipListMap<>();
        final Map<Integer, JsonObject> words = new ConcurrentSkipListMap<>();
        final Set<Integer> myWords = ConcurrentHashMap.newKeySet();
    }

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
    public static final class Badges {
        final Map<String, JsonObject> stats = new ConcurrentSkipListMap<>();
        public final Map<Integer, JsonObject> badges = new ConcurrentSkipListMap<>();
        public int diamonds;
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
