package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The learn endpoints: level-test history and the learn history of the lessons, kept per user
 * (per device for guests' level tests).
 */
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

        // LearnSyncService: each lesson's progress, module scores and answers (kept with the
        // user's sign-in history, which the sign-in replies carry back), and the practice sets.
        AppServer.on("learningnew/manage_learn_history_new", p -> {
            String history = p.get("learn_history_data");
            if (history == null || !JsonParser.parseString(history).getAsJsonObject().has("user_id")) {
                return AppServer.error("learn_history_data is required");
            }
            String user = JsonParser.parseString(history).getAsJsonObject().get("user_id").getAsString();
            AccountEndpoints.keepLearnHistory(store, user, history);
            String practice = p.getOrDefault("practice_history_sync", "");
            if (!practice.isEmpty() && JsonParser.parseString(practice).getAsJsonObject().has("PracticeSet")) {
                for (JsonElement set : JsonParser.parseString(practice).getAsJsonObject().getAsJsonArray("PracticeSet")) {
                    store.practiceSets.computeIfAbsent(user, k -> new CopyOnWriteArrayList<>()).add(set.getAsString());
                }
            }
            return Endpoints.ok("History saved");
        });

        // SendReportedQuestionService: the reported questions, each kept with who sent it.
        AppServer.on("report/report_question_new", p -> {
            JsonObject report = JsonParser.parseString(p.getOrDefault("report_json", "{}")).getAsJsonObject();
            if (!report.has("ReportData") || report.getAsJsonArray("ReportData").size() == 0) {
                return AppServer.error("no report");
            }
            for (JsonElement e : report.getAsJsonArray("ReportData")) {
                JsonObject kept = e.getAsJsonObject().deepCopy();
                for (String key : new String[] {"UserId", "UserEmail", "UserNumber", "device_id"}) {
                    kept.add(key, report.get(key));
                }
                store.reportedQuestions.add(kept);
            }
            return Endpoints.ok("Thank you for reporting");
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
