package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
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
        registerAudio(store);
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

        // CheckUpdatedQuestionService: the lessons (sub-level ids, sent as "level_id") whose
        // content in the server's data is newer than the time stamp the app sent for them.
        AppServer.on("learningnew/get_updated_level_new", p -> {
            JsonArray sent = JsonParser.parseString(p.getOrDefault("sublevelids", "[]")).getAsJsonArray();
            JsonArray changed = new JsonArray();
            for (JsonElement e : sent) {
                JsonObject update = update(store, e.getAsJsonArray().get(0).getAsInt());
                String appStamp = e.getAsJsonArray().get(1).isJsonNull() ? "" : e.getAsJsonArray().get(1).getAsString();
                if (update != null && digits(update.get("timestamp").getAsString()).compareTo(digits(appStamp)) > 0) {
                    JsonObject item = new JsonObject();
                    item.add("level_id", update.get("lesson_id"));
                    changed.add(item);
                }
            }
            JsonObject reply = Endpoints.ok(changed.size() + " lessons updated");
            reply.addProperty("cert_path", "false");
            reply.add("data", changed);
            return reply;
        });

        // The changed content of one lesson, with the instructions in the user's language.
        AppServer.on("learningnew/get_level_data_new", p -> {
            JsonObject update = update(store, Integer.parseInt(p.getOrDefault("level_id", "-1")));
            if (update == null) {
                return AppServer.error("no record found");
            }
            String language = p.getOrDefault("language", "en");
            JsonArray questions = new JsonArray();
            for (JsonElement e : update.getAsJsonArray("questions")) {
                JsonObject question = e.getAsJsonObject().deepCopy();
                JsonObject instructions = question.getAsJsonObject("instruction");
                question.add("instruction", instructions.has(language) ? instructions.get(language) : instructions.get("en"));
                questions.add(question);
            }
            JsonObject lesson = new JsonObject();
            lesson.add("timestamp", update.get("timestamp"));
            lesson.add("questions", questions);
            lesson.add("passage_data", update.get("passage_data"));
            JsonArray data = new JsonArray();
            data.add(lesson);
            JsonObject reply = Endpoints.ok("Lesson data");
            reply.add("data", data);
            return reply;
        });
    }

    /**
     * AudioFileDownloadService: the listening audio of the learn data (learn.json "audio_files")
     * for the user's language, and the files themselves under uploads/audio/ (data/audio).
     */
    static void registerAudio(Store store) {
        AppServer.on("commonnew/get_audio_files", p -> {
            JsonArray audios = new JsonArray();
            for (JsonElement e : store.data("learn.json").getAsJsonObject().getAsJsonArray("audio_files")) {
                String language = e.getAsJsonObject().get("language").getAsString();
                if (language.equals(p.get("user_language")) || language.equals("all")) {
                    audios.add(e);
                }
            }
            if (audios.size() == 0) {
                return AppServer.error("no record found");
            }
            JsonObject reply = Endpoints.ok("Audio files");
            reply.add("data", audios);
            return reply;
        });
        File[] files = new File(System.getProperty("stubserver.dir", "stubs/stubserver"), "data/audio").listFiles();
        for (File file : files == null ? new File[0] : files) {
            AppServer.on("uploads/audio/" + file.getName(), p -> Files.readAllBytes(file.toPath()));
        }
    }

    /** A time stamp's digits only, so "1990:01:01 00:00:00" and "2019-03-01 10:00:00" compare. */
    private static String digits(String stamp) {
        return stamp.replaceAll("\\D", "");
    }

    /** The server's changed content of a lesson (data/learn_updates.json), or null. */
    private static JsonObject update(Store store, int lessonId) throws java.io.IOException {
        for (JsonElement e : store.data("learn_updates.json").getAsJsonObject().getAsJsonArray("lessons")) {
            if (e.getAsJsonObject().get("lesson_id").getAsInt() == lessonId) {
                return e.getAsJsonObject();
            }
        }
        return null;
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
