package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Map;

/** The badge endpoints: each user's badge stats, badges and diamonds, kept as the app sends them. */
final class BadgeEndpoints {

    private BadgeEndpoints() {
    }

    static void register(Store store) {
        // Takes the user's stats and badges (newer rows replace older ones by their keys) and the
        // day's diamonds, and answers the server's whole copy.
        AppServer.on("badges/save_user_badge_data_updated", p -> {
            Store.Badges badges = store.badges.computeIfAbsent(p.getOrDefault("user_id", "0"), k -> new Store.Badges());
            for (JsonElement e : array(p.get("badge_stats"), "badgeStats")) {
                JsonObject row = e.getAsJsonObject();
                badges.stats.put(row.get("badge_root_id").getAsInt() + "/" + row.get("badge_stats_code_id").getAsInt(), row);
            }
            for (JsonElement e : array(p.get("user_badges"), "userBadges")) {
                JsonObject row = e.getAsJsonObject();
                badges.badges.put(row.get("badge_id").getAsInt(), row);
            }
            badges.diamonds += Integer.parseInt(p.getOrDefault("dailyDiamonds", "0").isEmpty() ? "0" : p.get("dailyDiamonds"));
            JsonObject data = new JsonObject();
            data.add("badge_stats", values(badges.stats));
            data.add("user_badge", values(badges.badges));
            JsonObject reply = Endpoints.ok("Badges saved");
            reply.addProperty("last_updated", p.getOrDefault("date", "") + " 00:00:00");
            reply.addProperty("total_diamonds", badges.diamonds);
            reply.add("data", data);
            return reply;
        });
    }

    private static JsonArray array(String json, String key) throws IOException {
        if (json == null || json.isEmpty()) {
            return new JsonArray();
        }
        JsonObject o = JsonParser.parseString(json).getAsJsonObject();
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static JsonArray values(Map<?, JsonObject> rows) {
        JsonArray array = new JsonArray();
        rows.values().forEach(array::add);
        return array;
    }
}
