/*
 * Registers speaking-practice endpoints on AppServer. Plan and level figures are worked out from a
 * Store.Speaker's synced progress. Content sync returns items whose last_updated string sorts
 * after the app's. A live match pairs the caller with a player from the store's waiting list, then
 * launches a ChatOpponent process, or else with a bot chosen by hash. Audio clip and topic picture
 * routes are registered once, while register runs, from the data files.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Speaking practice and live training: the plan check, the content sync (newer items than the
 * app's last_updated, from data/speaking_content.json), the progress upload, and the audio clips
 * the app downloads.
 */
final class SpeakingEndpoints {

    private SpeakingEndpoints() {
    }

    static void register(Store store) {
        // The user's plan: minutes left as "d-h-m", whether live practice is open to the user, and
        // the practice score (levels from the progress the app has synced).
        AppServer.on("peertopeer/get_course_duration", p -> {
            JsonObject config = store.data("speaking.json").getAsJsonObject();
            Store.Speaker speaker = store.speaker(p.get("user_id"));
            JsonObject reply = ok("Course duration");
            reply.addProperty("error", false);
            reply.addProperty("is_active", speaker.blocked ? 0 : 1);
            reply.addProperty("blocked_msg", config.get("blocked_msg").getAsString());
            int m = speaker.planMinutes;
            reply.addProperty("data", (m / 1440) + "-" + (m % 1440 / 60) + "-" + (m % 60));
            JsonObject steps = config.getAsJsonObject("level_steps");
            JsonObject score = new JsonObject();
            score.addProperty("suggested_level_id", level(speaker.practiceDone.size(), steps.get("practice_lines").getAsInt()));
            score.addProperty("current_level_id", level(speaker.liveDone.size(), steps.get("live_topics").getAsInt()));
            score.addProperty("has_paid", speaker.paidBefore || m > 0);
            reply.add("practice_score", score);
            return reply;
        });

        // Content sync: the items changed after the app's last_updated.
        AppServer.on("practicespeaking/get_language_function_data", p -> {
            JsonObject content = content(store);
            JsonObject reply = sync(newer(content.getAsJsonArray("language_functions"), p.get("last_updated")), p);
            for (String total : content.getAsJsonObject("totals").keySet()) {
                reply.add(total, content.getAsJsonObject("totals").get(total));
            }
            return reply;
        });
        AppServer.on("practicespeaking/get_conversation", p -> {
            JsonObject content = content(store);
            JsonArray groups = new JsonArray();
            if (after(content.get("conversations_updated").getAsString(), p.get("last_updated"))) {
                groups = content.getAsJsonArray("conversations");
            }
            JsonObject reply = sync(groups, p);
            if (groups.size() > 0) {
                reply.add("last_updated", content.get("conversations_updated"));
            }
            return reply;
        });
        AppServer.on("peertopeer/get_topic_list", p ->
                sync(newer(content(store).getAsJsonArray("topics"), p.get("last_updated")), p));
        AppServer.on("peertopeer/get_coversation_data", p ->
                sync(newer(content(store).getAsJsonArray("topic_conversations"), p.get("last_updated")), p));

        // The clips the synced content names: a silent MP3 whose length follows the clip's name.
        JsonObject content;
        try {
            content = content(store);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        for (JsonElement group : content.getAsJsonArray("conversations")) {
            for (JsonElement line : group.getAsJsonArray()) {
                serveClip(line.getAsJsonObject().get("conversation_audios_url").getAsString());
            }
        }
        for (JsonElement topic : content.getAsJsonArray("topic_conversations")) {
            for (JsonElement line : topic.getAsJsonObject().getAsJsonArray("conv_text")) {
                serveClip(line.getAsJsonObject().get("conversation_audio_file").getAsString());
            }
        }

        // The lines of the live conversations, as the match names them (no extension) and as the
        // synced content does (.mp3): spoken clips in data/live_audio.
        for (File clip : liveClips().listFiles()) {
            AppServer.Endpoint file = p -> java.nio.file.Files.readAllBytes(clip.toPath());
            AppServer.on("uploads/live_audio/" + clip.getName(), file);
            AppServer.on("uploads/live_audio/" + clip.getName().replace(".mp3", ""), file);
        }

        // The pictures of the practice and live topics (Global_Image_URL + name): a plain square
        // in a colour of its own.
        try {
            for (JsonElement image : store.data("speaking.json").getAsJsonObject().getAsJsonArray("images")) {
                String name = image.getAsString();
                AppServer.on("uploads/" + name, p -> solidPng(0xFF000000 | (name.hashCode() & 0x7F7F7F)));
            }
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }

        // Live match: a player waiting on the topic if there is one, else a bot of the server's,
        // with the topic's conversation; the user speaks the "Sender" lines unless is_sender is 0.
        AppServer.on("peertopeer/search_user_practice_exercise", p -> {
            String user = p.getOrDefault("user_id", "0");
            int topic = Integer.parseInt(p.getOrDefault("conversation_topic_id", "0"));
            JsonObject conversation = liveConversation(store, topic);
            if (conversation == null) {
                return AppServer.error("No conversation for this topic");
            }
            String waiting = store.waitingPlayers.get(topic);
            java.util.Map<String, String> practice = new java.util.concurrent.ConcurrentHashMap<>();
            practice.put("id", String.valueOf(store.practices.size() + 1));
            practice.put("user_id", user);
            practice.put("topic", String.valueOf(topic));
            practice.put("user_speaks", "0".equals(p.get("is_sender")) ? "Receiver" : "Sender");
            if (waiting != null && !waiting.equals(user) && store.waitingPlayers.remove(topic, waiting)) {
                practice.put("opp_id", waiting);
                practice.put("opp_name", store.users.containsKey(waiting) ? store.users.get(waiting).get("name") : "Learner " + waiting);
                practice.put("is_bot", "false");
            } else {
                JsonArray bots = store.data("speaking.json").getAsJsonObject().getAsJsonArray("bots");
                JsonObject bot = bots.get(Math.abs((user + "/" + topic).hashCode()) % bots.size()).getAsJsonObject();
                practice.put("opp_id", bot.get("opp_id").getAsString());
                practice.put("opp_name", bot.get("name").getAsString());
                practice.put("is_bot", "true");
            }
            store.practices.put(practice.get("id"), practice);
            if ("false".equals(practice.get("is_bot"))) {
                startOpponent(store, practice);
            }
            return match(store, practice);
        });

        // Switch role: the same partner, the other side of the conversation.
        AppServer.on("peertopeer/switch_role", p -> {
            java.util.Map<String, String> practice = store.practices.get(p.getOrDefault("practice_id", ""));
            if (practice == null || !practice.get("user_id").equals(p.get("user_id"))) {
                return AppServer.error("No such practice");
            }
            practice.put("user_speaks", practice.get("user_speaks").equals("Sender") ? "Receiver" : "Sender");
            if ("false".equals(practice.get("is_bot"))) {
                startOpponent(store, practice);
            }
            return match(store, practice);
        });

        // Leaving a practice before its end.
        AppServer.on("peertopeer/surrender_practice_exercise", p -> {
            java.util.Map<String, String> practice = store.practices.get(p.getOrDefault("practice_id", ""));
            if (practice == null || !practice.get("user_id").equals(p.get("user_id"))) {
                return AppServer.error("No such practice");
            }
            practice.put("surrendered", p.getOrDefault("player_label", ""));
            return ok("Practice left");
        });

        // The user's recorded lines of a practice (multipart: practice_id, audio_file).
        AppServer.on("peertopeer/save_user_audio", p -> {
            if (p.get("audio_file.filename") == null || !store.practices.containsKey(p.getOrDefault("practice_id", ""))) {
                return AppServer.error("No audio or no such practice");
            }
            store.speaker(p.get("user_id")).audios.put(p.get("practice_id") + "/" + p.get("audio_file.filename"),
                    p.get("audio_file").getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
            return ok("Audio saved");
        });

        // The rating after a practice; an abuse report counts against a human partner.
        AppServer.on("peertopeer/save_user_rating", p -> {
            java.util.Map<String, String> practice = store.practices.get(p.getOrDefault("practice_id", ""));
            if (practice == null || !practice.get("user_id").equals(p.get("user_id"))) {
                return AppServer.error("No such practice");
            }
            store.speaker(p.get("user_id")).ratings.add(new java.util.LinkedHashMap<>(p));
            if ("1".equals(p.get("is_script_not_followed")) && "false".equals(practice.get("is_bot"))) {
                Store.Speaker partner = store.speaker(practice.get("opp_id"));
                partner.abuseReports++;
                partner.blocked = partner.abuseReports
                        >= store.data("speaking.json").getAsJsonObject().get("abuse_reports_to_block").getAsInt();
            }
            return ok("Rating saved");
        });

        // Progress upload: the lines and topics completed, the sessions and the free count.
        AppServer.on("practicespeaking/sync_data", p -> {
            Store.Speaker speaker = store.speaker(p.get("user_id"));
            for (JsonElement e : array(p.get("practicespeaking_progress"))) {
                JsonObject row = e.getAsJsonObject();
                if (row.get("has_completed").getAsInt() != 0) {
                    speaker.practiceDone.add(row.get("conversation_text_id").getAsInt());
                }
            }
            for (JsonElement e : array(p.get("livetraining_progress"))) {
                JsonObject row = e.getAsJsonObject();
                if (row.get("has_completed").getAsInt() != 0) {
                    speaker.liveDone.add(row.get("conversationtopicid").getAsInt());
                }
            }
            for (JsonElement e : array(p.get("practisespeaking"))) {
                speaker.sessions.add("practice " + e);
            }
            for (JsonElement e : array(p.get("livetraining"))) {
                speaker.sessions.add("live " + e);
            }
            speaker.frequency = Integer.parseInt(p.getOrDefault("frequency", "0"));
            JsonObject reply = ok("Data synced");
            reply.addProperty("error", false);
            return reply;
        });
    }

    /** Starts the chat server and the waiting player's side of the conversation on it. */
    private static void startOpponent(Store store, java.util.Map<String, String> practice) throws Exception {
        ChatServer.ensureRunning();
        JsonObject config = store.data("speaking.json").getAsJsonObject();
        java.util.Map<String, String> chat = new java.util.HashMap<>();
        for (String key : config.getAsJsonObject("chat").keySet()) {
            chat.put(key, config.getAsJsonObject("chat").get(key).getAsString());
        }
        java.util.List<ChatOpponent.Line> lines = new java.util.ArrayList<>();
        for (JsonElement e : liveConversation(store, Integer.parseInt(practice.get("topic"))).getAsJsonArray("lines")) {
            JsonObject line = e.getAsJsonObject();
            lines.add(new ChatOpponent.Line(line.get("audio").getAsString(),
                    !line.get("role").getAsString().equals(practice.get("user_speaks"))));
        }
        File log = File.createTempFile("opponent-" + practice.get("id") + "-", ".log");
        practice.put("opponent_log", log.getPath());
        Process opponent = ChatOpponent.launch(chat, practice, lines, log);
        Runtime.getRuntime().addShutdownHook(new Thread(opponent::destroy));
    }

    /** The server's live conversation of a topic, or null. */
    private static JsonObject liveConversation(Store store, int topic) throws java.io.IOException {
        for (JsonElement e : store.data("speaking.json").getAsJsonObject().getAsJsonArray("live_conversations")) {
            if (e.getAsJsonObject().get("conversation_topic_id").getAsInt() == topic) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The match reply for a practice: its partner and its conversation from the user's side. */
    private static JsonObject match(Store store, java.util.Map<String, String> practice) throws java.io.IOException {
        JsonObject config = store.data("speaking.json").getAsJsonObject();
        JsonObject conversation = liveConversation(store, Integer.parseInt(practice.get("topic")));
        JsonArray lines = new JsonArray();
        for (JsonElement e : conversation.getAsJsonArray("lines")) {
            JsonObject line = e.getAsJsonObject();
            JsonObject out = new JsonObject();
            out.add("conversation_text", line.get("conversation_text"));
            out.add("conversation_text_id", line.get("conversation_text_id"));
            out.addProperty("conversation_audio_file", config.get("live_audio_url").getAsString() + line.get("audio").getAsString());
            out.addProperty("is_sender", line.get("role").getAsString().equals(practice.get("user_speaks")));
            lines.add(out);
        }
        JsonObject opponent = new JsonObject();
        opponent.addProperty("opp_id", practice.get("opp_id"));
        opponent.addProperty("name", practice.get("opp_name"));
        opponent.addProperty("player_label", practice.get("user_speaks").equals("Sender") ? "B" : "A");
        opponent.addProperty("is_bot", Boolean.parseBoolean(practice.get("is_bot")));
        JsonObject questions = new JsonObject();
        questions.add("conversation_data", lines);
        JsonObject data = new JsonObject();
        data.addProperty("practice_id", Integer.parseInt(practice.get("id")));
        data.add("conversation_id", conversation.get("conversation_id"));
        data.add("conversation_topic_id", conversation.get("conversation_topic_id"));
        data.add("opponent_detail", opponent);
        data.add("questions", questions);
        JsonObject reply = ok("Partner found");
        reply.addProperty("error", false);
        reply.add("data", data);
        return reply;
    }

    /** Level 1-3 from a count of completed items, one level per step. */
    private static int level(int done, int step) {
        return Math.min(3, 1 + done / step);
    }

    private static JsonObject content(Store store) throws java.io.IOException {
        return store.data("speaking_content.json").getAsJsonObject();
    }

    /** The items whose last_updated is after the given one ("" or "0" = all). */
    private static JsonArray newer(JsonArray items, String since) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            if (after(e.getAsJsonObject().get("last_updated").getAsString(), since)) {
                out.add(e);
            }
        }
        return out;
    }

    private static boolean after(String stamp, String since) {
        return since == null || since.isEmpty() || since.equals("0") || stamp.compareTo(since) > 0;
    }

    /** A sync reply: the items, and the newest last_updated among them (else the app's own). */
    private static JsonObject sync(JsonArray items, java.util.Map<String, String> p) {
        String last = p.getOrDefault("last_updated", "");
        for (JsonElement e : items) {
            if (e.isJsonObject() && e.getAsJsonObject().has("last_updated")
                    && e.getAsJsonObject().get("last_updated").getAsString().compareTo(last) > 0) {
                last = e.getAsJsonObject().get("last_updated").getAsString();
            }
        }
        JsonObject reply = ok(items.size() + " items");
        reply.addProperty("error", false);
        reply.addProperty("last_updated", last);
        reply.add("data", items);
        return reply;
    }

    /** The spoken clips of the live lines: MP3 at 8 kbit/s, so a thousand bytes last a second. */
    static File liveClips() {
        return new File(System.getProperty("stubserver.dir", "stubs/stubserver"), "data/live_audio");
    }

    /** Serves the clip at this URL's path. */
    static void serveClip(String url) {
        String path = java.net.URI.create(url).getPath().substring(1);
        AppServer.on(path, p -> silentMp3(8 + Math.abs(path.hashCode() % 8)));
    }

    /** An MP3 of silent MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz, 26 ms each). */
    static byte[] silentMp3(int frames) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < frames; i++) {
            byte[] frame = new byte[417];
            frame[0] = (byte) 0xFF;
            frame[1] = (byte) 0xFB;
            frame[2] = (byte) 0x90;
            frame[3] = (byte) 0x64;
            out.write(frame, 0, frame.length);
        }
        return out.toByteArray();
    }

    /** A 16x16 PNG of one colour (ARGB). */
    static byte[] solidPng(int argb) throws java.io.IOException {
        int size = 16;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(argb >> 16 & 0xFF);
                raw.write(argb >> 8 & 0xFF);
                raw.write(argb & 0xFF);
            }
        }
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        java.nio.ByteBuffer header = java.nio.ByteBuffer.allocate(13).putInt(size).putInt(size);
        header.put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        chunk(png, "IHDR", header.array());
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        try (java.util.zip.DeflaterOutputStream z = new java.util.zip.DeflaterOutputStream(packed)) {
            z.write(raw.toByteArray());
        }
        chunk(png, "IDAT", packed.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
        java.io.DataOutputStream d = new java.io.DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        d.write(t);
        d.write(data);
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    private static JsonArray array(String json) {
        if (json == null || json.trim().isEmpty()) {
            return new JsonArray();
        }
        return JsonParser.parseString(json).getAsJsonArray();
    }

    private static JsonObject ok(String message) {
        return Endpoints.ok(message);
    }
}
