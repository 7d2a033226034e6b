package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The settings endpoints: states, cities and avatars from data/settings.json, the profile kept in
 * the store's users, feedback kept per user, and the payment history of data/settings.json (the
 * app's own flows add no payment: billing and the gateways answer unpaid).
 */
final class SettingsEndpoints {

    private SettingsEndpoints() {
    }

    static void register(Store store) {
        registerPayments(store);
        AppServer.on("user/get_all_states", p -> {
            JsonArray states = new JsonArray();
            for (JsonElement e : settings(store).getAsJsonArray("states")) {
                JsonObject state = e.getAsJsonObject();
                if (state.get("country_id").getAsString().equals(p.get("country_id"))) {
                    JsonObject row = new JsonObject();
                    row.add("state_id", state.get("state_id"));
                    row.add("state_name", state.get("state_name"));
                    states.add(row);
                }
            }
            return states.size() == 0 ? AppServer.error("no states for this country") : data(states);
        });

        AppServer.on("user/get_cities_by_state", p -> {
            JsonObject state = state(store, "state_id", p.get("state_id"));
            return state == null ? AppServer.error("no such state") : data(state.getAsJsonArray("cities"));
        });

        // The avatars' addresses on this server; each picture is a solid square of its colour.
        AppServer.on("user/get_avtars", p -> {
            JsonArray urls = new JsonArray();
            for (JsonElement e : settings(store).getAsJsonArray("avatars")) {
                urls.add("https://backend.example/uploads/avatars/" + e.getAsJsonObject().get("file").getAsString());
            }
            return data(urls);
        });
        try {
            for (JsonElement e : settings(store).getAsJsonArray("avatars")) {
                Color color = Color.decode(e.getAsJsonObject().get("color").getAsString());
                AppServer.on("uploads/avatars/" + e.getAsJsonObject().get("file").getAsString(), p -> square(color));
            }
        } catch (Exception e) {
            throw new IllegalStateException("data/settings.json: " + e, e);
        }

        // Stores the profile sent on the user, the photo (Base64 JPEG) served at its own address,
        // and answers the stored user as the app's sign-in data, states and cities by name.
        AppServer.on("user/update_profile", p -> {
            Map<String, String> user = store.users.get(p.getOrDefault("user_id", ""));
            if (user == null) {
                return AppServer.error("unknown user");
            }
            if (p.getOrDefault("name", "").trim().isEmpty()) {
                return AppServer.error("name is required");
            }
            for (String field : new String[] {"name", "phone", "dob", "gender", "country", "mother_tongue",
                    "education", "profession"}) {
                user.put(field, p.getOrDefault(field, ""));
            }
            JsonObject state = state(store, "state_id", p.get("state"));
            user.put("state", state == null ? "" : state.get("state_name").getAsString());
            user.put("city", city(store, p.get("city")));
            String photo = p.getOrDefault("profile_img", "");
            if (!photo.isEmpty()) {
                byte[] picture = Base64.getMimeDecoder().decode(photo);
                String path = "uploads/profile/" + user.get("id") + "-" + Integer.toHexString(photo.hashCode()) + ".jpg";
                AppServer.on(path, q -> picture);
                user.put("photo", "https://backend.example/" + path);
            }
            JsonObject reply = AccountEndpoints.signedIn(user);
            JsonObject data = reply.getAsJsonObject("data");
            for (String field : new String[] {"country", "state", "city", "mother_tongue", "education", "profession"}) {
                data.addProperty(field, user.getOrDefault(field, ""));
            }
            reply.addProperty("message", "Profile updated");
            return reply;
        });

        // The question audios of the user's language (ChangeLanguageOfInstruction starts
        // AudioFileDownloadService): those that the data file lists for it, or "no record found".
        AppServer.on("commonnew/get_audio_files", p -> {
            JsonArray audios = new JsonArray();
            for (JsonElement e : settings(store).getAsJsonArray("question_audios")) {
                if (e.getAsJsonObject().get("language").getAsString().equals(p.get("user_language"))) {
                    audios.add(e);
                }
            }
            return audios.size() == 0 ? AccountEndpoints.refusal("no record found") : data(audios);
        });

        AppServer.on("user/app_feedback", p -> {
            if (p.getOrDefault("message", "").trim().isEmpty()) {
                return AppServer.error("message is required");
            }
            store.feedback.add(p.getOrDefault("user_id", "0") + ": " + p.get("message"));
            return Endpoints.ok("Thank you for your feedback.");
        });

        // The payments that the server's data file holds for the user's email ("error" a boolean).
        AppServer.on("peertopeer/get_payment_history", p -> {
            Map<String, String> user = store.users.get(p.getOrDefault("user_id", ""));
            JsonArray payments = new JsonArray();
            for (JsonElement e : settings(store).getAsJsonArray("payments")) {
                if (user != null && e.getAsJsonObject().get("email").getAsString().equalsIgnoreCase(user.get("email"))) {
                    payments.add(e);
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("error", false);
            reply.addProperty("message", payments.size() + " payments");
            reply.add("data", payments);
            return reply;
        });
    }

    /**
     * The payments: the Paytm merchant's checksum endpoints (an order id and a SHA-256 checksum of
     * the order's parameters; verification keeps the gateway's status of a known order, which never
     * makes a payment), and the live-training plan that a user without payments has (no time).
     */
    static void registerPayments(Store store) {
        AppServer.on("paytmverification/generateCheckSum", p -> {
            for (String required : new String[] {"MID", "CUST_ID", "TXN_AMOUNT", "MOBILE_NO", "EMAIL"}) {
                if (p.getOrDefault(required, "").isEmpty()) {
                    return AppServer.error(required + " is required");
                }
            }
            Map<String, String> order = new java.util.TreeMap<>(p);
            String orderId = "ORDER" + (store.paytmOrders.size() + 1001);
            order.put("ORDER_ID", orderId);
            String checksum = sha256(order.toString() + "|" + MERCHANT_KEY);
            order.put("CHECKSUMHASH", checksum);
            order.put("STATUS", "PENDING");
            store.paytmOrders.put(orderId, new java.util.concurrent.ConcurrentHashMap<>(order));
            JsonObject reply = new JsonObject();
            reply.addProperty("CHECKSUMHASH", checksum);
            reply.addProperty("ORDER_ID", orderId);
            reply.addProperty("payt_STATUS", "1");
            return reply;
        });
        AppServer.on("paytmverification/verifyCheckSum", p -> {
            JsonObject response = com.google.gson.JsonParser.parseString(p.getOrDefault("JsonData", "{}")).getAsJsonObject();
            Map<String, String> order = store.paytmOrders.get(response.has("ORDERID") ? response.get("ORDERID").getAsString() : "");
            boolean valid = order != null && response.has("CHECKSUMHASH")
                    && order.get("CHECKSUMHASH").equals(response.get("CHECKSUMHASH").getAsString())
                    && order.get("TXN_AMOUNT").equals(response.get("TXNAMOUNT").getAsString());
            if (valid) {
                order.put("STATUS", response.get("STATUS").getAsString());
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("IS_CHECKSUM_VALID", valid ? "Y" : "N");
            reply.add("ORDERID", response.get("ORDERID"));
            reply.add("STATUS", response.get("STATUS"));
            return reply;
        });
        AppServer.onUnlessAnswered("peertopeer/get_course_duration", p -> {
            JsonObject reply = Endpoints.ok("Course duration");
            reply.addProperty("error", false);
            reply.addProperty("is_active", 1);
            reply.addProperty("data", "0-0-0");
            return reply;
        });
    }

    /** The merchant key the checksums are made with (the server's own secret). */
    private static final String MERCHANT_KEY = "stand-in-merchant-key";

    private static String sha256(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static JsonObject settings(Store store) throws Exception {
        return store.data("settings.json").getAsJsonObject();
    }

    private static JsonObject data(JsonArray rows) {
        JsonObject reply = Endpoints.ok("");
        reply.add("data", rows);
        return reply;
    }

    private static JsonObject state(Store store, String key, String value) throws Exception {
        for (JsonElement e : settings(store).getAsJsonArray("states")) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String city(Store store, String cityId) throws Exception {
        for (JsonElement s : settings(store).getAsJsonArray("states")) {
            for (JsonElement c : s.getAsJsonObject().getAsJsonArray("cities")) {
                if (c.getAsJsonObject().get("city_id").getAsString().equals(cityId)) {
                    return c.getAsJsonObject().get("city_name").getAsString();
                }
            }
        }
        return "";
    }

    private static byte[] square(Color color) throws Exception {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
