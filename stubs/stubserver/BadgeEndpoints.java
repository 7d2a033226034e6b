package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

/**
 * The badge endpoints: each user's badge stats, badges and diamonds, kept as the app sends them;
 * the badges' pictures; and the leaderboard of the users the server holds.
 */
final class BadgeEndpoints {

    private BadgeEndpoints() {
    }

    static void register(Store store) throws IOException {
        // Takes the user's stats and badges (newer rows replace older ones by their keys) and the
        // day's diamonds, and answers the server's whole copy of the stats and the badges that
        // this request changed.
        AppServer.on("badges/save_user_badge_data_updated", p -> {
            Store.Badges badges = store.badges.computeIfAbsent(p.getOrDefault("user_id", "0"), k -> new Store.Badges());
            JsonArray changed = new JsonArray();
            for (JsonElement e : array(p.get("badge_stats"), "badgeStats")) {
                JsonObject row = e.getAsJsonObject();
                badges.stats.put(row.get("badge_root_id").getAsInt() + "/" + row.get("badge_stats_code_id").getAsInt(), row);
            }
            for (JsonElement e : array(p.get("user_badges"), "userBadges")) {
                JsonObject row = e.getAsJsonObject();
                JsonObject before = badges.badges.get(row.get("badge_id").getAsInt());
                // A badge claimed for the first time earns its diamonds.
                if (row.get("achieved").getAsInt() == 1 && (before == null || before.get("achieved").getAsInt() != 1)) {
                    badges.diamonds += master(store).get(row.get("badge_id").getAsInt()).get("diamonds").getAsInt();
                }
                if (!row.equals(before)) {
                    changed.add(row);
                }
                badges.badges.put(row.get("badge_id").getAsInt(), row);
            }
            badges.diamonds += Integer.parseInt(p.getOrDefault("dailyDiamonds", "0").isEmpty() ? "0" : p.get("dailyDiamonds"));
            JsonObject data = new JsonObject();
            data.add("badge_stats", values(badges.stats));
            data.add("user_badge", changed);
            JsonObject reply = Endpoints.ok("Badges saved");
            reply.addProperty("last_updated", p.getOrDefault("date", "") + " 00:00:00");
            reply.addProperty("total_diamonds", badges.diamonds);
            reply.add("data", data);
            return reply;
        });

        // The badges' pictures (data/badges.json names them): a plain square, gold when earned,
        // grey when not.
        JsonObject colours = store.data("badges.json").getAsJsonObject().getAsJsonObject("image_colours");
        for (JsonObject badge : master(store).values()) {
            byte[] active = square(colours.get("active").getAsString());
            byte[] disabled = square(colours.get("disabled").getAsString());
            AppServer.on("uploads/" + badge.get("badge_active_img").getAsString(), p -> active);
            AppServer.on("uploads/" + badge.get("badge_disabled_img").getAsString(), p -> disabled);
        }

        // Every user the server holds, ranked by leap score (the scores of the lessons in their
        // learn history, and 10 points per right answer of their practice sessions), more
        // diamonds first on a tie; the first 20, and the asking user's own line.
        AppServer.on("leaderboard/get_leaderboard_data", p -> {
            List<JsonObject> lines = new ArrayList<>();
            for (Map<String, String> user : store.users.values()) {
                String id = user.get("id");
                int score = 0;
                for (JsonObject lesson : store.learnHistory.getOrDefault(id, Collections.emptyMap()).values()) {
                    score += lesson.has("score") ? lesson.get("score").getAsInt() : 0;
                }
                for (JsonObject session : store.practiceSessions.getOrDefault(id, Collections.emptyList())) {
                    score += 10 * session.get("right").getAsInt();
                }
                Store.Badges badges = store.badges.getOrDefault(id, new Store.Badges());
                int earned = 0;
                for (JsonObject badge : badges.badges.values()) {
                    earned += badge.get("achieved").getAsInt() == 1 ? 1 : 0;
                }
                JsonObject line = new JsonObject();
                line.addProperty("id", Integer.parseInt(id));
                line.addProperty("name", user.get("name"));
                line.addProperty("Leap_score", score);
                line.addProperty("Badges", earned);
                line.addProperty("total_diamonds", badges.diamonds);
                lines.add(line);
            }
            lines.sort(Comparator.<JsonObject>comparingInt(l -> -l.get("Leap_score").getAsInt())
                    .thenComparingInt(l -> -l.get("total_diamonds").getAsInt())
                    .thenComparingInt(l -> l.get("id").getAsInt()));
            JsonArray leap = new JsonArray();
            JsonObject own = null;
            for (int i = 0; i < lines.size(); i++) {
                lines.get(i).addProperty("rank", i + 1);
                if (i < 20) {
                    leap.add(lines.get(i));
                }
                if (lines.get(i).get("id").getAsString().equals(p.get("user_id"))) {
                    own = lines.get(i);
                }
            }
            if (own == null) {
                return AppServer.error("no such user: " + p.get("user_id"));
            }
            JsonObject data = new JsonObject();
            data.add("user", own);
            data.add("leap", leap);
            JsonObject reply = Endpoints.ok("Leaderboard");
            reply.addProperty("is_in_top_20", own.get("rank").getAsInt() <= 20 ? 1 : 0);
            reply.add("data", data);
            return reply;
        });
    }

    /** The server's badges (data/badges.json) by badge id. */
    private static Map<Integer, JsonObject> master(Store store) throws IOException {
        Map<Integer, JsonObject> badges = new TreeMap<>();
        for (JsonElement e : store.data("badges.json").getAsJsonObject().getAsJsonArray("badges")) {
            badges.put(e.getAsJsonObject().get("badge_id").getAsInt(), e.getAsJsonObject());
        }
        return badges;
    }

    /** A 48-pixel square PNG of one colour ("#RRGGBB"). */
    private static byte[] square(String colour) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Integer.parseInt(colour.substring(1), 16);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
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
