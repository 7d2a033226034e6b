package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

/** The account endpoints: register and sign in, kept in the store's users. */
final class AccountEndpoints {

    private AccountEndpoints() {
    }

    static void register(Store store) throws IOException {
        // Users who registered earlier, from the server's data file.
        for (JsonElement e : store.data("users.json").getAsJsonObject().getAsJsonArray("users")) {
            JsonObject data = e.getAsJsonObject();
            Map<String, String> user = store.newUser(data.get("name").getAsString(), data.get("email").getAsString());
            user.put("password", data.get("password").getAsString());
            user.put("language", data.get("language").getAsString());
            keepLearnHistory(store, user.get("id"), data.get("learn_history").toString());
        }
        AppServer.on("usernew/register_by_email", p -> {
            if (store.userByEmail(p.get("email")) != null) {
                return refusal("This email id is already registered.");
            }
            Map<String, String> user = store.newUser(p.get("name"), p.get("email"));
            user.put("password", p.getOrDefault("password", ""));
            user.put("phone", p.getOrDefault("phone", ""));
            user.put("language", p.getOrDefault("language", ""));
            user.put("joined_through", "email");
            store.device(p.get("device_id")).put("user_id", user.get("id"));
            keepLearnHistory(store, user.get("id"), p.get("learn_history_data"));
            return signedIn(store, user);
        });

        AppServer.on("usernew/login_by_email_new", p -> {
            Map<String, String> user = store.userByEmail(p.get("email"));
            if (user == null || !user.getOrDefault("password", "").equals(p.get("password"))) {
                return refusal("Invalid email id or password.");
            }
            store.device(p.get("device_id")).put("user_id", user.get("id"));
            keepLearnHistory(store, user.get("id"), p.get("learn_history_data"));
            return signedIn(store, user);
        });

        // Facebook or Google: the user with that media id or email, else a new one from the profile.
        AppServer.on("usernew/login_by_media_new", p -> {
            String idKey = "facebook".equals(p.get("media_type")) ? "fb_id" : "gplus_id";
            String mediaId = p.getOrDefault(idKey, "");
            Map<String, String> user = null;
            for (Map<String, String> u : store.users.values()) {
                if (!mediaId.isEmpty() && mediaId.equals(u.get(idKey))) {
                    user = u;
                }
            }
            if (user == null) {
                user = store.userByEmail(p.get("email"));
            }
            if (user == null) {
                user = store.newUser(p.get("name"), p.getOrDefault("email", ""));
                user.put("language", p.getOrDefault("language", ""));
                user.put("joined_through", p.get("media_type"));
            }
            user.put(idKey, mediaId);
            for (String field : new String[] {"phone", "dob", "gender"}) {
                if (!p.getOrDefault(field, "").isEmpty()) {
                    user.put(field, p.get(field));
                }
            }
            user.put("photo", p.getOrDefault("profile_img", ""));
            store.device(p.get("device_id")).put("user_id", user.get("id"));
            keepLearnHistory(store, user.get("id"), p.get("learn_history_data"));
            return signedIn(store, user);
        });

        AppServer.on("user/forgot_password", p -> store.userByEmail(p.get("email")) == null
                ? refusal("This email id is not registered with us.")
                : Endpoints.ok("A link to reset your password has been sent to " + p.get("email") + "."));
    }

    /**
     * Keeps the lessons of the learn history that the app sends (Parser.createLearnSyncJson),
     * each newer row replacing the older one of that lesson; finished lessons are noted too.
     */
    static void keepLearnHistory(Store store, String userId, String json) {
        if (json == null || json.isEmpty()) {
            return;
        }
        JsonObject history = JsonParser.parseString(json).getAsJsonObject();
        if (!history.has("level_data")) {
            return;
        }
        Map<Integer, JsonObject> lessons = store.learnHistory.computeIfAbsent(userId, k -> new ConcurrentSkipListMap<>());
        for (JsonElement level : history.getAsJsonArray("level_data")) {
            JsonObject levelObject = level.getAsJsonObject();
            if (!levelObject.has("lesson_data")) {
                continue;
            }
            for (JsonElement e : levelObject.getAsJsonArray("lesson_data")) {
                JsonObject lesson = e.getAsJsonObject();
                lesson.add("level_id", levelObject.get("level_id"));
                lessons.put(lesson.get("lesson_id").getAsInt(), lesson);
                if (lesson.has("is_finish") && lesson.get("is_finish").getAsInt() == 1) {
                    store.finishedLessons.computeIfAbsent(userId, k -> ConcurrentHashMap.newKeySet())
                            .add(lesson.get("lesson_id").getAsInt());
                }
            }
        }
    }

    /** The user's kept history as UpdatelanguageWebservice.parseAndSaveUserProgresh reads it. */
    static JsonObject historyData(Store store, String userId) {
        Map<Integer, JsonArray> byLevel = new TreeMap<>();
        for (JsonObject kept : store.learnHistory.getOrDefault(userId, Collections.emptyMap()).values()) {
            JsonObject lesson = new JsonObject();
            lesson.add("lesson_id", kept.get("lesson_id"));
            lesson.add("gain_percent", kept.get("gain_percent"));
            lesson.add("rating", kept.get("rating"));
            lesson.add("progress", kept.get("score"));
            lesson.add("datetime", kept.get("datetime"));
            JsonArray sections = new JsonArray();
            if (kept.has("QuestionTypePercent")) {
                for (JsonElement module : kept.getAsJsonArray("QuestionTypePercent")) {
                    for (Map.Entry<String, JsonElement> score : module.getAsJsonObject().entrySet()) {
                        JsonObject section = new JsonObject();
                        section.addProperty("section_type", score.getKey());
                        section.add("percentage_score", score.getValue());
                        sections.add(section);
                    }
                }
            }
            lesson.add("QuestionTypePercent", sections);
            byLevel.computeIfAbsent(kept.get("level_id").getAsInt(), k -> new JsonArray()).add(lesson);
        }
        JsonArray levels = new JsonArray();
        for (Map.Entry<Integer, JsonArray> level : byLevel.entrySet()) {
            JsonObject levelObject = new JsonObject();
            levelObject.addProperty("level_id", level.getKey());
            levelObject.add("lesson_data", level.getValue());
            levels.add(levelObject);
        }
        JsonObject history = new JsonObject();
        history.add("level_data", levels);
        return history;
    }

    /** A refusal as the account screens read it: the message in "error". */
    static JsonObject refusal(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        o.addProperty("message", message);
        return o;
    }

    /** The sign-in reply that RegisterScreen and MyLoginResponseUtil.ParseResponseData read. */
    static JsonObject signedIn(Store store, Map<String, String> user) {
        JsonObject data = new JsonObject();
        data.addProperty("id", user.get("id"));
        data.addProperty("name", user.get("name"));
        data.addProperty("email", user.get("email"));
        data.addProperty("phone", user.getOrDefault("phone", ""));
        data.addProperty("gender", user.getOrDefault("gender", ""));
        data.addProperty("dob", user.getOrDefault("dob", ""));
        data.addProperty("profile_img", user.getOrDefault("photo", ""));
        data.addProperty("user_joined_through", user.getOrDefault("joined_through", "email"));
        data.addProperty("user_language", user.getOrDefault("language", ""));
        data.addProperty("is_language_select", user.getOrDefault("language", "").isEmpty() ? "2" : "1");
        data.addProperty("recent_level_id", 1);
        data.addProperty("recent_level_name", "Level 1");
        data.addProperty("sound_effect", "1");
        data.addProperty("vibration", "1");
        data.add("practicespeaking_progress", new JsonArray());
        data.add("livetraining_progress", new JsonArray());
        JsonObject reply = Endpoints.ok("Welcome");
        reply.addProperty("has_badge", 0);
        reply.add("data", data);
        reply.add("history_data", historyData(store, user.get("id")));
        return reply;
    }
}
