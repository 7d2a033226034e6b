package stubserver;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** The learn endpoints: level-test history, kept per user (per device for guests). */
final class LearnEndpoints {

    private LearnEndpoints() {
    }

    static void register(Store store) {
        // The level test's result: the level reached and the questions asked, the latest per user.
        AppServer.on("common/manage_test_history", p -> {
            if (p.get("level_achieved") == null || p.get("level_achieved").isEmpty()) {
                return AppServer.error("level_achieved is required");
            }
            Map<String, String> test = new LinkedHashMap<>();
            for (String key : new String[] {"device_id", "level_achieved", "level_name", "questions", "language", "is_guest"}) {
                test.put(key, p.getOrDefault(key, ""));
            }
            store.levelTests.put(learner(p), test);
            JsonObject reply = Endpoints.ok("Test history saved");
            reply.addProperty("level_achieved", test.get("level_achieved"));
            return reply;
        });
    }

    /** The user id, or "guest/<device id>" for a guest (no id, "0" or is_guest 1). */
    static String learner(Map<String, String> p) {
        String user = p.getOrDefault("user_id", "");
        if (user.isEmpty() || user.equals("0") || "1".equals(p.get("is_guest"))) {
            return "guest/" + p.getOrDefault("device_id", "");
        }
        return user;
    }
}
