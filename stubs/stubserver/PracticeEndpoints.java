package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The practice ("intelligent learning") endpoints: the topics and their questions from
 * data/practice.json, the sessions the app uploads scored against that data and kept per user, and
 * the topic graph drawn from those sessions.
 */
final class PracticeEndpoints {

    /** The periods of the graph screen's spinner, in days. */
    private static final Map<String, Integer> PERIODS = new TreeMap<>();

    static {
        PERIODS.put("Last Week", 7);
        PERIODS.put("Last 1 Month", 30);
        PERIODS.put("Last 3 Months", 91);
        PERIODS.put("Last 6 Months", 182);
        PERIODS.put("Last 12 Months", 365);
    }

    private PracticeEndpoints() {
    }

    static void register(Store store) {
        // The topics: tag_id and tag_value of each.
        AppServer.on("reportcardnew/get_assessment_headers", p -> {
            JsonArray headers = new JsonArray();
            for (JsonElement e : topics(store)) {
                JsonObject header = new JsonObject();
                header.add("tag_id", e.getAsJsonObject().get("tag_id"));
                header.add("tag_value", e.getAsJsonObject().get("tag_value"));
                headers.add(header);
            }
            JsonObject reply = Endpoints.ok("Assessment headers");
            reply.add("data", headers);
            return reply;
        });

        // A quiz of the topic: quiz_length questions, each quiz starting one question further on
        // (round the topic's list), suggestions in the asked language (English where it has none).
        AppServer.on("reportcardnew/get_practice_quiz", p -> {
            JsonObject topic = topic(store, p.get("assessment_header_id"));
            if (topic == null) {
                return AppServer.error("no such topic: " + p.get("assessment_header_id"));
            }
            JsonArray pool = topic.getAsJsonArray("questions");
            int length = Math.min(pool.size(), store.data("practice.json").getAsJsonObject().get("quiz_length").getAsInt());
            int start = store.practiceQuizzes.merge(topic.get("tag_id").getAsInt(), 1, Integer::sum) - 1;
            String language = p.getOrDefault("language", "en");
            JsonArray questions = new JsonArray();
            for (int i = 0; i < length; i++) {
                JsonObject question = pool.get((start + i) % pool.size()).getAsJsonObject().deepCopy();
                JsonObject suggestions = question.getAsJsonObject("suggestion");
                question.add("suggestion", suggestions.has(language) ? suggestions.get(language) : suggestions.get("en"));
                questions.add(question);
            }
            JsonObject reply = Endpoints.ok("Practice quiz");
            reply.add("data", questions);
            return reply;
        });

        // A played session: each answered question is scored against the data, per topic, and
        // kept for the user (or the guest's device) with the session's date.
        AppServer.on("reportcardnew/save_practice_quiz_data", p -> {
            JsonObject quiz = JsonParser.parseString(p.get("practice_quiz_data")).getAsJsonObject();
            String owner = owner(quiz.get("user_id").getAsString(), quiz.get("device_id").getAsString());
            String date = quiz.get("date").getAsString().substring(0, 10);
            Map<Integer, JsonObject> byTopic = new TreeMap<>();
            for (JsonElement e : quiz.getAsJsonArray("questions")) {
                int questionId = e.getAsJsonObject().get("question_id").getAsInt();
                int optionId = e.getAsJsonObject().get("option_id").getAsInt();
                for (JsonElement t : topics(store)) {
                    for (JsonElement q : t.getAsJsonObject().getAsJsonArray("questions")) {
                        if (q.getAsJsonObject().get("question_id").getAsInt() != questionId) {
                            continue;
                        }
                        JsonObject session = byTopic.computeIfAbsent(t.getAsJsonObject().get("tag_id").getAsInt(), id -> {
                            JsonObject s = new JsonObject();
                            s.addProperty("topic", id);
                            s.addProperty("date", date);
                            s.addProperty("right", 0);
                            s.addProperty("total", 0);
                            return s;
                        });
                        session.addProperty("total", session.get("total").getAsInt() + 1);
                        for (JsonElement o : q.getAsJsonObject().getAsJsonArray("options")) {
                            if (o.getAsJsonObject().get("option_id").getAsInt() == optionId
                                    && o.getAsJsonObject().get("is_correct").getAsInt() == 1) {
                                session.addProperty("right", session.get("right").getAsInt() + 1);
                            }
                        }
                    }
                }
            }
            if (byTopic.isEmpty()) {
                JsonObject refused = AppServer.error("no known question answered");
                refused.addProperty("success", "false");
                return refused;
            }
            store.practiceSessions.computeIfAbsent(owner, k -> new java.util.concurrent.CopyOnWriteArrayList<>())
                    .addAll(byTopic.values());
            JsonObject reply = Endpoints.ok("Practice saved");
            reply.addProperty("success", "true");
            return reply;
        });

        // The topic graph: one bar per day of the period with sessions of the topic, the day's
        // score in percent (right answers of all its sessions over their questions).
        AppServer.on("reportcardnew/get_report_card_data", p -> {
            Integer days = PERIODS.get(p.get("time_period"));
            if (days == null) {
                return AppServer.error("unknown time_period: " + p.get("time_period"));
            }
            String owner = owner("1".equals(p.get("is_guest")) ? "0" : p.get("user_id"), p.get("device_id"));
            LocalDate from = LocalDate.now().minusDays(days - 1);
            Map<LocalDate, int[]> perDay = new TreeMap<>();
            for (JsonObject session : store.practiceSessions.getOrDefault(owner, new ArrayList<>())) {
                LocalDate date = LocalDate.parse(session.get("date").getAsString());
                if (session.get("topic").getAsString().equals(p.get("assessment_header_id")) && !date.isBefore(from)) {
                    int[] sums = perDay.computeIfAbsent(date, d -> new int[2]);
                    sums[0] += session.get("right").getAsInt();
                    sums[1] += session.get("total").getAsInt();
                }
            }
            JsonArray graph = new JsonArray();
            DateTimeFormatter label = DateTimeFormatter.ofPattern("d MMM", Locale.ENGLISH);
            for (Map.Entry<LocalDate, int[]> day : perDay.entrySet()) {
                JsonObject scores = new JsonObject();
                scores.addProperty("you", day.getValue()[0] * 100 / day.getValue()[1]);
                JsonObject bar = new JsonObject();
                bar.addProperty("key", day.getKey().format(label));
                bar.add("scores", scores);
                graph.add(bar);
            }
            JsonObject data = new JsonObject();
            data.add("graph", graph);
            JsonObject reply = Endpoints.ok("Report card");
            reply.add("data", data);
            return reply;
        });
    }

    /** Whose sessions: the user's id, or the device's for a guest (user id "0"). */
    private static String owner(String userId, String deviceId) {
        return userId == null || userId.isEmpty() || userId.equals("0") ? "device:" + deviceId : userId;
    }

    private static JsonArray topics(Store store) throws java.io.IOException {
        return store.data("practice.json").getAsJsonObject().getAsJsonArray("topics");
    }

    private static JsonObject topic(Store store, String id) throws java.io.IOException {
        for (JsonElement e : topics(store)) {
            if (e.getAsJsonObject().get("tag_id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The home screen's practice recommendations ("il"): each topic whose latest session of the
     * user scored under 80%, with that score.
     */
    static JsonArray recommendations(Store store, String userId) throws java.io.IOException {
        Map<Integer, JsonObject> latest = new TreeMap<>();
        for (JsonObject session : store.practiceSessions.getOrDefault(owner(userId, ""), new ArrayList<>())) {
            latest.put(session.get("topic").getAsInt(), session);
        }
        JsonArray items = new JsonArray();
        for (JsonObject session : latest.values()) {
            int percent = session.get("right").getAsInt() * 100 / session.get("total").getAsInt();
            JsonObject topic = topic(store, session.get("topic").getAsString());
            if (percent < 80 && topic != null) {
                JsonObject item = new JsonObject();
                item.addProperty("assessment_header_id", topic.get("tag_id").getAsString());
                item.addProperty("lesson_id", "0");
                item.addProperty("assessment_header", topic.get("tag_value").getAsString());
                item.addProperty("thumbnail", "");
                item.addProperty("type", "il");
                item.addProperty("msg1", "Practise " + topic.get("tag_value").getAsString() + " again");
                item.addProperty("msg2", "Your last score: " + percent + "%");
                items.add(item);
            }
        }
        return items;
    }
}
