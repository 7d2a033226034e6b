package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The home screen's endpoints: recommendations, the app version and survey check, the surveys and
 * their answers, and the About Us pages. Content comes from data/home.json, data/learn.json and
 * data/app.json; what the app sends is kept in the store.
 */
final class HomeEndpoints {

    private HomeEndpoints() {
    }

    static void register(Store store) {
        // The lessons of the catalogue that the user has not finished yet (first two), the videos
        // of those lessons, and the practice sets of the first one's level (the home screen shows
        // five at most).
        AppServer.on("commonnew/get_recommendations", p -> {
            Set<Integer> finished = store.finishedLessons.getOrDefault(p.get("user_id"), Collections.emptySet());
            JsonObject home = store.data("home.json").getAsJsonObject();
            JsonArray learn = new JsonArray();
            Set<Integer> lessons = new HashSet<>();
            Set<Integer> levels = new HashSet<>();
            for (JsonElement e : store.data("learn.json").getAsJsonObject().getAsJsonArray("lessons")) {
                JsonObject lesson = e.getAsJsonObject();
                if (learn.size() < 2 && !finished.contains(lesson.get("lesson_id").getAsInt())) {
                    JsonObject item = item("learn", lesson.get("title").getAsString(), "Continue learning");
                    item.addProperty("assessment_header_id", "0");
                    item.addProperty("lesson_id", lesson.get("lesson_id").getAsString());
                    item.addProperty("level_id", lesson.get("level_id").getAsString());
                    learn.add(item);
                    lessons.add(lesson.get("lesson_id").getAsInt());
                    if (levels.isEmpty()) {
                        levels.add(lesson.get("level_id").getAsInt());
                    }
                }
            }
            JsonArray video = VocabEndpoints.videoRecommendations(store);
            for (JsonElement e : home.getAsJsonArray("videos")) {
                JsonObject v = e.getAsJsonObject();
                if (lessons.contains(v.get("lesson_id").getAsInt())) {
                    JsonObject item = item("video", v.get("title").getAsString(), "Watch the video");
                    item.addProperty("lesson_id", v.get("lesson_id").getAsString());
                    item.addProperty("video_id", v.get("video_id").getAsString());
                    item.addProperty("video_ref_id", v.get("video_ref_id").getAsString());
                    video.add(item);
                }
            }
            JsonArray il = new JsonArray();
            for (JsonElement e : home.getAsJsonArray("practice")) {
                JsonObject set = e.getAsJsonObject();
                if (levels.contains(set.get("level_id").getAsInt())) {
                    JsonObject item = item("il", set.get("title").getAsString(), "Questions for practice");
                    item.addProperty("assessment_header_id", set.get("assessment_header_id").getAsString());
                    item.addProperty("lesson_id", "0");
                    item.addProperty("assessment_header", set.get("assessment_header").getAsString());
                    il.add(item);
                }
            }
            // The app shows at most five cards: the lessons, then the practice (weak topics first),
            // then the videos (the channel's first), up to five in all.
            JsonArray practice = PracticeEndpoints.recommendations(store, p.get("user_id"));
            practice.addAll(il);
            il = new JsonArray();
            for (JsonElement e : practice) {
                if (learn.size() + il.size() < 5) {
                    il.add(e);
                }
            }
            while (learn.size() + il.size() + video.size() > 5) {
                video.remove(video.size() - 1);
            }
            JsonObject data = new JsonObject();
            data.add("learn", learn);
            data.add("video", video);
            data.add("il", il);
            JsonObject reply = Endpoints.ok("");
            reply.add("data", data);
            return reply;
        });

        // The latest app version, and the survey open to this user: the one published (data/app.json
        // unless the store publishes another), while the user has not answered or declined it.
        AppServer.on("commonnew/get_app_version", p -> {
            JsonObject app = store.data("app.json").getAsJsonObject();
            int version = store.publishedVersion != null ? store.publishedVersion : app.get("version_code").getAsInt();
            int survey = store.publishedSurvey != null ? store.publishedSurvey : app.get("survey_id").getAsInt();
            boolean open = survey(store, survey) != null && !store.surveys.containsKey(respondent(p) + "/" + survey);
            JsonObject reply = Endpoints.ok("");
            reply.addProperty("data", version);
            reply.addProperty("is_survey_available", String.valueOf(open));
            reply.addProperty("survey_id", survey);
            return reply;
        });

        // A survey's questions; each question's options as the JSON text of an array.
        AppServer.on("commonnew/get_survey_data", p -> {
            JsonObject survey = survey(store, Integer.parseInt(p.getOrDefault("survey_id", "0")));
            if (survey == null) {
                return AppServer.error("no such survey");
            }
            JsonArray questions = new JsonArray();
            for (JsonElement e : survey.getAsJsonArray("questions")) {
                JsonObject q = e.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.add("q_id", q.get("q_id"));
                item.add("question", q.get("question"));
                item.addProperty("options", q.getAsJsonArray("options").toString());
                questions.add(item);
            }
            JsonObject data = new JsonObject();
            data.addProperty("survey_id", survey.get("survey_id").getAsString());
            data.add("date_added", survey.get("date_added"));
            data.add("questions", questions);
            JsonObject reply = Endpoints.ok("");
            reply.add("data", data);
            return reply;
        });

        // Keeps each survey item (answered or declined) for the user; the reply's "error" is a
        // boolean here, as the home screen reads it.
        AppServer.on("commonnew/save_survey_data", p -> {
            JsonObject data = JsonParser.parseString(p.getOrDefault("data", "{}")).getAsJsonObject();
            if (!data.has("survey_item")) {
                return AppServer.error("survey_item is required");
            }
            for (JsonElement e : data.getAsJsonArray("survey_item")) {
                JsonObject item = e.getAsJsonObject();
                store.surveys.put(respondent(p) + "/" + item.get("survey_id").getAsInt(), item.toString());
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("error", false);
            reply.addProperty("message", "Survey saved");
            return reply;
        });

        // The About Us pages, under the names the app opens.
        for (String page : new String[] {"privacy_policy.html", "terms_and_conditions.html"}) {
            AppServer.on(page, p -> store.data("home.json").getAsJsonObject().getAsJsonObject("pages").get(page).getAsString());
        }
    }

    private static JsonObject item(String type, String msg1, String msg2) {
        JsonObject item = new JsonObject();
        item.addProperty("type", type);
        item.addProperty("thumbnail", "");
        item.addProperty("msg1", msg1);
        item.addProperty("msg2", msg2);
        return item;
    }

    /** The survey of data/home.json with this id, or null. */
    private static JsonObject survey(Store store, int id) throws java.io.IOException {
        for (JsonElement e : store.data("home.json").getAsJsonObject().getAsJsonArray("surveys")) {
            if (e.getAsJsonObject().get("survey_id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Who answers: the signed-in user, or the device for a guest. */
    private static String respondent(Map<String, String> p) {
        String user = p.getOrDefault("user_id", "0");
        return user.isEmpty() || user.equals("0") ? "device:" + p.get("device_id") : user;
    }
}
