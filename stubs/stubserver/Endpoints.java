package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/** The endpoints the stand-in server answers, registered with {@link AppServer#on}. */
final class Endpoints {

    /** The instruction languages whose tag values the app reads (tag_value_<prefix>). */
    private static final String[] LANGUAGES = {"hi", "ur", "tl", "ta", "ma", "kn", "ml", "gu", "pu", "be", "or"};

    private Endpoints() {
    }

    static void register(Store store) throws Exception {
        AccountEndpoints.register(store);
        BadgeEndpoints.register(store);
        SettingsEndpoints.register(store);
        HomeEndpoints.register(store);
        LearnEndpoints.register(store);
        PlayEndpoints.register(store);
        DailyQuizEndpoints.register(store);
        PracticeEndpoints.register(store);
        VocabEndpoints.register(store);
        SpeakingEndpoints.register(store);

        // Placement test: the levels of the server's data, with the counts computed from them.
        AppServer.on("commonnew/get_placement_data", p -> {
            JsonArray levels = store.data("placement.json").getAsJsonObject().getAsJsonArray("levels");
            int questions = 0;
            for (JsonElement level : levels) {
                questions += level.getAsJsonObject().getAsJsonArray("questions").size();
            }
            JsonObject reply = ok("Placement test");
            reply.addProperty("total_question_count", questions);
            reply.addProperty("level_count", String.valueOf(levels.size()));
            reply.add("data", levels);
            return reply;
        });

        // Expert audio of the speaking exercises: those listed for the user's language.
        AppServer.on("commonnew/get_speaking_exc_audios", p -> {
            JsonArray audios = new JsonArray();
            for (JsonElement audio : store.data("learn.json").getAsJsonObject().getAsJsonArray("speaking_audios")) {
                String language = audio.getAsJsonObject().get("language").getAsString();
                if (language.equals(p.get("user_language")) || language.equals("all")) {
                    audios.add(audio);
                }
            }
            if (audios.size() == 0) {
                return AppServer.error("no record found");
            }
            JsonObject reply = ok("Speaking audios");
            reply.add("data", audios);
            return reply;
        });

        // The tag tables that fill question placeholders such as {NAME}.
        AppServer.on("utility/get_data", p -> {
            JsonObject tags = store.data("tags.json").getAsJsonObject();
            JsonArray rows = new JsonArray();
            if ("tags".equals(p.get("table_name"))) {
                rows = tags.getAsJsonArray("tag_types");
            } else if ("tag_lookup".equals(p.get("table_name"))) {
                for (JsonElement e : tags.getAsJsonArray("tag_values")) {
                    JsonObject value = e.getAsJsonObject();
                    JsonObject values = value.getAsJsonObject("values");
                    JsonObject row = new JsonObject();
                    row.add("tag_id", value.get("tag_id"));
                    row.add("tag_type_id", value.get("tag_type_id"));
                    row.add("tag_value", values.get("en"));
                    for (String language : LANGUAGES) {
                        row.add("tag_value_" + language, values.has(language) ? values.get(language) : values.get("en"));
                    }
                    rows.add(row);
                }
            } else {
                return AppServer.error("no such table: " + p.get("table_name"));
            }
            JsonObject reply = ok("");
            reply.add("data", rows);
            return reply;
        });

        AppServer.on("commonnew/update_user_language_new", p -> {
            Map<String, String> device = store.device(p.get("device_id"));
            device.put("language", p.get("language_prefix"));
            device.put("user_id", p.get("user_id"));
            device.put("is_guest", p.get("is_guest"));
            Map<String, String> user = store.users.get(p.getOrDefault("user_id", ""));
            if (user != null) {
                user.put("language", p.get("language_prefix"));
            }
            return ok("Language updated");
        });

        AppServer.on("user/ResetDeviceToken", p -> {
            if (p.get("device_token") == null || p.get("device_token").isEmpty()) {
                JsonObject refused = AppServer.error("device_token is required");
                refused.addProperty("success", "false");
                return refused;
            }
            store.device(p.get("device_id")).put("device_token", p.get("device_token"));
            JsonObject reply = ok("Token updated");
            reply.addProperty("success", "true");
            return reply;
        });

        // Online (1) or offline (2), kept for every device that has the token sent.
        AppServer.on("user/change_user_status", p -> {
            int updated = 0;
            for (Map<String, String> device : store.devices.values()) {
                if (p.get("device_token") != null && p.get("device_token").equals(device.get("device_token"))) {
                    device.put("user_status", p.get("user_status"));
                    updated++;
                }
            }
            return updated > 0 ? ok("Status updated") : AppServer.error("unknown device token");
        });

        AppServer.on("common/get_social_contents", p -> {
            JsonObject reply = ok("");
            reply.add("data", store.data("social.json"));
            return reply;
        });
    }

    /** A success reply: the app's parsers take an empty "error" string as success. */
    static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", "");
        o.addProperty("message", message);
        return o;
    }
}
