/*
 * Registers settings, payment and Twitter endpoints on AppServer. States, cities, avatars, name
 * tables and payments come from the settings data file through Store. Profiles, feedback, gateway
 * orders, request tokens and posted statuses are kept in Store's maps, so later calls see what
 * earlier ones stored. Avatar picture routes are added once, when register runs; profile-photo
 * routes are added by each update that carries a photo.
 */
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
        registerCCAvenue(store);
        registerTwitter(store);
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
        // and answers the stored user as the app's sign-in data, states, cities, mother tongue,
        // education and profession by name.
        AppServer.on("user/update_profile", p -> {
            Map<String, String> user = store.users.get(p.getOrDefault("user_id", ""));
            if (user == null) {
                return AppServer.error("unknown user");
            }
            if (p.getOrDefault("name", "").trim().isEmpty()) {
                return AppServer.error("name is required");
            }
            for (String field : new String[] {"name", "phone", "dob", "gender", "country"}) {
                user.put(field, p.getOrDefault(field, ""));
            }
            for (String field : new String[] {"mother_tongue", "education", "profession"}) {
                JsonElement name = settings(store).getAsJsonObject(field).get(p.getOrDefault(field, ""));
                user.put(field, name == null ? "" : name.getAsString());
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
            JsonObject reply = AccountEndpoints.signedIn(store, user);
            JsonObject data = reply.getAsJsonObject("data");
            for (String field : new String[] {"country", "state", "city", "mother_tongue", "education", "profession"}) {
                data.addProperty(field, user.getOrDefault(field, ""));
            }
            reply.addProperty("message", "Profile updated");
            return reply;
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
    }

    /**
     * CCAvenue: GetRSA gives a new order and the public half of a key made for it; the gateway
     * page (initTrans, under the gateway's host) decrypts the amount, checks it against the order
     * and offers to pay or cancel. It takes no payment: paying posts order_status "Failure" to the
     * merchant's redirect URL, cancelling "Aborted" to its cancel URL; the merchant's response
     * handler keeps the status and answers the page that the app reads through its HTMLOUT bridge.
     */
    static void registerCCAvenue(Store store) {
        AppServer.on("validCCAvenueparam/GetRSA", p -> {
            if (p.getOrDefault("amt", "").isEmpty()) {
                return AppServer.error("amt is required");
            }
            java.security.KeyPairGenerator generator = java.security.KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            java.security.KeyPair keys = generator.generateKeyPair();
            String orderId = "CCA" + (store.ccavenueOrders.size() + 5001);
            Store.CCAvenueOrder order = new Store.CCAvenueOrder();
            order.amount = p.get("amt");
            order.userId = p.getOrDefault("user_id", "0");
            order.privateKey = keys.getPrivate();
            order.status = "Initiated";
            store.ccavenueOrders.put(orderId, order);
            JsonObject reply = new JsonObject();
            reply.addProperty("order_id", orderId);
            reply.addProperty("key", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
            return reply;
        });
        AppServer.on("transaction/initTrans", p -> {
            Store.CCAvenueOrder order = store.ccavenueOrders.get(p.getOrDefault("order_id", ""));
            if (order == null) {
                return page("Error", "<p>Unknown order.</p>");
            }
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, order.privateKey);
            String plain = new String(cipher.doFinal(Base64.getMimeDecoder().decode(p.getOrDefault("enc_val", ""))), "UTF-8");
            if (!plain.equals("amount=" + order.amount + "&currency=INR")) {
                return page("Error", "<p>The amount does not match the order.</p>");
            }
            // CCAvenue posts its result to the redirect URL encrypted in an encResp field; these
            // forms post order_id and order_status in plain text instead, and ccavResponseHandler
            // reads them as plain fields without decrypting anything.
            return page("Pay INR " + order.amount, form("pay", p.get("redirect_url"), p.get("order_id"), "Failure")
                    + form("cancel", p.get("cancel_url"), p.get("order_id"), "Aborted"));
        });
        AppServer.on("ccavResponseHandler", p -> {
            Store.CCAvenueOrder order = store.ccavenueOrders.get(p.getOrDefault("order_id", ""));
            if (order == null) {
                return page("Error", "<p>Unknown order.</p>");
            }
            order.status = p.getOrDefault("order_status", "");
            return page("Transaction " + order.status, "<p>Order " + p.get("order_id") + ": " + order.status + "</p>");
        });
    }

    /**
     * Twitter's API (under its host), as plainly as twitter4j needs: a request token, the sign-in
     * page that sends the user back to the app's callback with a verifier, the access token for
     * that verifier, and the status posted, which the server keeps.
     */
    static void registerTwitter(Store store) {
        // Unlike Twitter, which rejects a request whose OAuth signature or consumer key does not
        // check out, this stub reads no signature or consumer key and issues a request token to
        // any caller.
        AppServer.on("oauth/request_token", p -> {
            String token = "rt" + (store.twitterTokens.size() + 1);
            Map<String, String> request = new java.util.concurrent.ConcurrentHashMap<>();
            request.put("callback", p.getOrDefault("oauth_callback", "oob"));
            request.put("verifier", "v" + Integer.toHexString((token + p.get("oauth_nonce")).hashCode()));
            store.twitterTokens.put(token, request);
            return "oauth_token=" + token + "&oauth_token_secret=s" + token + "&oauth_callback_confirmed=true";
        });
        AppServer.on("oauth/authenticate", p -> {
            Map<String, String> request = store.twitterTokens.get(p.getOrDefault("oauth_token", ""));
            if (request == null) {
                return page("Error", "<p>Unknown request token.</p>");
            }
            String back = request.get("callback") + "?oauth_token=" + p.get("oauth_token") + "&oauth_verifier="
                    + request.get("verifier");
            return page("Sign in to Twitter", "<a id=\"authorize\" href=\"" + back + "\">Authorize app</a>");
        });
        // Twitter answers with the access token and the id and screen name of the user who
        // authorised it; here user_id and screen_name are always 1001 and learner, whoever signed
        // in, and the token is just "at" plus the request token.
        AppServer.on("oauth/access_token", p -> {
            Map<String, String> request = store.twitterTokens.get(p.getOrDefault("oauth_token", ""));
            if (request == null || !request.get("verifier").equals(p.get("oauth_verifier"))) {
                throw new IllegalArgumentException("unknown request token or verifier");
            }
            request.put("access_token", "at" + p.get("oauth_token"));
            return "oauth_token=at" + p.get("oauth_token") + "&oauth_token_secret=sat" + p.get("oauth_token")
                    + "&user_id=1001&screen_name=learner";
        });
        // Twitter refuses a status identical to the user's previous one or over its length limit,
        // and gives each status a large unique id; this stub takes any non-empty text, repeats
        // included, numbers statuses by their count in the store, and always reports the same
        // fixed user.
        AppServer.on("1.1/statuses/update.json", p -> {
            if (p.getOrDefault("status", "").isEmpty()) {
                throw new IllegalArgumentException("status is required");
            }
            store.tweets.add(p.getOrDefault("oauth_token", "") + ": " + p.get("status"));
            JsonObject user = new JsonObject();
            user.addProperty("id", 1001);
            user.addProperty("id_str", "1001");
            user.addProperty("name", "Learner");
            user.addProperty("screen_name", "learner");
            user.addProperty("created_at", "Mon Jan 05 10:00:00 +0000 2026");
            JsonObject status = new JsonObject();
            status.addProperty("id", store.tweets.size());
            status.addProperty("id_str", String.valueOf(store.tweets.size()));
            status.addProperty("text", p.get("status"));
            status.addProperty("created_at", new java.text.SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy",
                    java.util.Locale.ENGLISH).format(new java.util.Date()));
            status.add("user", user);
            return status;
        });
    }

    private static String page(String title, String body) {
        return "<html><head><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    private static String form(String id, String action, String orderId, String status) {
        return "<form id=\"" + id + "\" method=\"post\" action=\"" + action + "\">"
                + "<input type=\"hidden\" name=\"order_id\" value=\"" + orderId + "\"/>"
                + "<input type=\"hidden\" name=\"order_status\" value=\"" + status + "\"/>"
                + "<input type=\"submit\" value=\"" + id + "\"/></form>";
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
