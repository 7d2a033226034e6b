package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/** The account endpoints: register and sign in, kept in the store's users. */
final class AccountEndpoints {

    private AccountEndpoints() {
    }

    static void register(Store store) {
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
            return signedIn(user);
        });
    }

    /** A refusal as the account screens read it: the message in "error". */
    static JsonObject refusal(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        o.addProperty("message", message);
        return o;
    }

    /** The sign-in reply that RegisterScreen and MyLoginResponseUtil.ParseResponseData read. */
    static JsonObject signedIn(Map<String, String> user) {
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
        return reply;
    }
}
