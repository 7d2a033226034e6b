package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The Quiz of the Day endpoints. The server's quizzes (data/dailyquiz.json) take turns, one a day:
 * the quiz of a date is quizzes[epoch day mod count], with the epoch day as its quiz id, so "today"
 * follows the server's clock. The attempts the app uploads are kept per user.
 */
final class DailyQuizEndpoints {

    private DailyQuizEndpoints() {
    }

    static void register(Store store) {
        // Today's quiz and those of the days before (days_kept in all), newest first, in the
        // user's language; the ids the app already holds (quiz_ids) are left out.
        AppServer.on("dailyquiz/get_today_daily_quiz", p -> {
            JsonObject data = store.data("dailyquiz.json").getAsJsonObject();
            Set<String> held = new HashSet<>(Arrays.asList(p.getOrDefault("quiz_ids", "").split(",")));
            JsonArray quizzes = new JsonArray();
            LocalDate today = LocalDate.now();
            for (int back = 0; back < data.get("days_kept").getAsInt(); back++) {
                JsonObject quiz = quizOf(data, today.minusDays(back), p.getOrDefault("language", ""));
                if (!held.contains(quiz.get("quiz_id").getAsString())) {
                    quizzes.add(quiz);
                }
            }
            JsonObject reply = Endpoints.ok("Daily quiz");
            reply.add("data", quizzes);
            return reply;
        });

        // Keeps the user's attempt of a quiz the server has given (a day up to today).
        AppServer.on("dailyquiz/update_daily_quiz_attempts", p -> {
            long day;
            try {
                day = Long.parseLong(p.getOrDefault("quiz_id", ""));
            } catch (NumberFormatException e) {
                day = Long.MAX_VALUE;
            }
            if (day > LocalDate.now().toEpochDay()) {
                JsonObject refused = AppServer.error("unknown quiz: " + p.get("quiz_id"));
                refused.addProperty("success", "false");
                return refused;
            }
            JsonObject attempt = new JsonObject();
            for (String key : new String[] {"quiz_id", "attempt_date", "scheduled_date", "final_score", "has_completed",
                    "questions", "device_id"}) {
                attempt.addProperty(key, p.getOrDefault(key, ""));
            }
            store.quizAttempts.computeIfAbsent(p.getOrDefault("user_id", "0"), k -> new java.util.concurrent.ConcurrentHashMap<>())
                    .put(p.get("quiz_id"), attempt);
            JsonObject reply = Endpoints.ok("Attempt saved");
            reply.addProperty("success", "true");
            return reply;
        });

        // The reminder of today's quiz for the user: its title, or the user's score once played.
        AppServer.on("notification/get_notification_template", p -> {
            JsonObject data = store.data("dailyquiz.json").getAsJsonObject();
            JsonObject quiz = quizOf(data, LocalDate.now(), p.getOrDefault("language", ""));
            JsonObject template = data.getAsJsonObject("notification");
            Map<String, JsonObject> attempts = store.quizAttempts.get(p.getOrDefault("userid", "0"));
            JsonObject attempt = attempts == null ? null : attempts.get(quiz.get("quiz_id").getAsString());
            String message = attempt == null ? template.get("text_message").getAsString()
                    : template.get("done_message").getAsString().replace("{score}", attempt.get("final_score").getAsString());
            JsonObject out = new JsonObject();
            out.add("heading", template.get("heading"));
            out.addProperty("text_message", message.replace("{title}", quiz.get("quiz_title").getAsString()));
            for (String key : new String[] {"try_now_text", "later_text", "try_now_click_event", "later_click_event"}) {
                out.add(key, template.get(key));
            }
            JsonObject reply = Endpoints.ok("Notification");
            reply.add("data", out);
            return reply;
        });
    }

    /** The quiz of the date as the app reads it, with the instructions in the language (else English). */
    static JsonObject quizOf(JsonObject data, LocalDate date, String language) throws IOException {
        JsonArray all = data.getAsJsonArray("quizzes");
        long day = date.toEpochDay();
        JsonObject source = all.get((int) Math.floorMod(day, (long) all.size())).getAsJsonObject();
        JsonObject quiz = new JsonObject();
        quiz.addProperty("quiz_id", String.valueOf(day));
        quiz.add("quiz_title", source.get("title"));
        quiz.add("quiz_desc", source.get("description"));
        quiz.addProperty("date", date.toString());
        JsonArray questions = new JsonArray();
        int number = 0;
        for (JsonElement e : source.getAsJsonArray("questions")) {
            JsonObject question = e.getAsJsonObject().deepCopy();
            JsonObject instructions = question.remove("instruction").getAsJsonObject();
            question.addProperty("ques_id", String.valueOf(day * 10 + ++number));
            question.add("instruction", instructions.has(language) ? instructions.get(language) : instructions.get("en"));
            questions.add(question);
        }
        quiz.add("questions", questions);
        return quiz;
    }
}
