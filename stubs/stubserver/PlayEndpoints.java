package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The play section's endpoints: friends found from the contacts the app sends, challenges between
 * two users (the questions of a topic from data/play.json, each side's answers and points, kept in
 * Store.challenges), the requests, history and review computed from them, the bot games the app
 * syncs, and the topic and player pictures.
 */
final class PlayEndpoints {

    /** Per user id (device id for guests): the answered questions the app has synced. */
    private static final Map<String, JsonArray> SYNCED_ANSWERS = new ConcurrentHashMap<>();

    private PlayEndpoints() {
    }

    static void register(Store store) {
        // The pictures the app loads: a plain picture for each name the data lists.
        try {
            for (JsonElement image : store.data("play.json").getAsJsonObject().getAsJsonArray("images")) {
                String name = image.getAsString();
                AppServer.on(name, p -> "picture " + name);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }

        AppServer.on("user/update_user_phone", p -> {
            Map<String, String> user = store.users.get(p.getOrDefault("user_id", ""));
            String phone = digits(p.get("phone"));
            if (user == null) {
                return AccountEndpoints.refusal("Please register first.");
            }
            if (phone.isEmpty()) {
                return AccountEndpoints.refusal("Please enter your mobile number.");
            }
            user.put("phone", phone);
            return Endpoints.ok("Mobile number updated");
        });

        // The play topics with their questions, in the form of the app's topicdata.txt: the English
        // topics, or (vernacular) the topics of the language sent.
        AppServer.on("playnew/get_play_data", p -> playData(store, "en"));
        AppServer.on("playnew/get_play_data_vernacular", p -> playData(store, p.getOrDefault("language", "")));

        // The contacts' numbers that belong to registered users (the user aside) are his friends.
        AppServer.on("play/add_user_friends", p -> {
            String me = p.getOrDefault("user_id", "");
            JsonArray numbers = p.getOrDefault("contacts", "").isEmpty() ? new JsonArray()
                    : JsonParser.parseString(p.get("contacts")).getAsJsonArray();
            JsonArray friends = new JsonArray();
            for (Map<String, String> user : store.users.values()) {
                String phone = user.getOrDefault("phone", "");
                boolean inContacts = false;
                for (JsonElement number : numbers) {
                    inContacts |= !phone.isEmpty() && samePhone(phone, digits(number.getAsString()));
                }
                if (inContacts && !user.get("id").equals(me)) {
                    JsonObject friend = new JsonObject();
                    friend.addProperty("friend_id", user.get("id"));
                    friend.addProperty("friend_name", user.get("name"));
                    friend.addProperty("friend_image", user.getOrDefault("photo", ""));
                    friend.addProperty("friend_coins", "0");
                    friend.addProperty("is_online", online(store, user.get("id")) ? "1" : "0");
                    friend.addProperty("no_of_badge", store.badges.containsKey(user.get("id"))
                            ? store.badges.get(user.get("id")).badges.size() : 0);
                    friend.addProperty("leap_score", 0);
                    friends.add(friend);
                }
            }
            JsonObject reply = Endpoints.ok(friends.size() + " friends");
            reply.add("data", friends);
            return reply;
        });

        // A new challenge of user_id (player 1) to user_2 on a topic; is_oppo_online 1 or 2.
        AppServer.on("playnew/asyn_quiz_challenge_friend", p -> {
            JsonObject topic = topic(store, p.get("topic_id"));
            Map<String, String> friend = store.users.get(p.getOrDefault("user_2", ""));
            if (topic == null) {
                return AppServer.error("No questions for this topic yet.");
            }
            if (friend == null || !store.users.containsKey(p.getOrDefault("user_id", ""))) {
                return AppServer.error("Unknown player.");
            }
            JsonObject challenge = new JsonObject();
            int quizId;
            synchronized (store.challenges) {
                quizId = store.challenges.size() + 1;
                store.challenges.put(quizId, challenge);
            }
            challenge.addProperty("quiz_id", quizId);
            challenge.addProperty("user_1", p.get("user_id"));
            challenge.addProperty("user_2", friend.get("id"));
            challenge.addProperty("topic_id", topic.get("topic_id").getAsString());
            challenge.addProperty("topic_title", topic.get("title").getAsString());
            challenge.addProperty("language", p.getOrDefault("user_language", ""));
            challenge.addProperty("date_added", p.getOrDefault("date_added", ""));
            challenge.addProperty("status", "playing");
            JsonArray questions = new JsonArray();
            int index = 0;
            for (JsonElement e : topic.getAsJsonArray("questions")) {
                JsonObject question = e.getAsJsonObject().deepCopy();
                question.addProperty("q_type", "1");
                question.addProperty("history_id", String.valueOf(quizId * 100 + ++index));
                questions.add(question);
            }
            challenge.add("questions", questions);
            challenge.add("answers_1", new JsonObject());
            challenge.add("answers_2", new JsonObject());
            JsonObject data = new JsonObject();
            data.addProperty("quiz_id", quizId);
            data.addProperty("is_oppo_online", online(store, friend.get("id")) ? 1 : 2);
            data.addProperty("player_label", "1");
            JsonObject reply = Endpoints.ok("Challenge created");
            reply.add("data", data);
            return reply;
        });

        // The challenge's questions for the challenger: offline friend (async) or online (sync).
        for (String mode : new String[] {"async", "sync"}) {
            AppServer.on("playnew/start_" + mode + "_quiz", p -> {
                JsonObject challenge = challenge(store, p.get("quiz_id"));
                if (challenge == null || !"1".equals(p.get("player_label"))) {
                    return AppServer.error("No such quiz.");
                }
                challenge.addProperty("mode", mode);
                JsonObject data = new JsonObject();
                data.addProperty("quiz_id", challenge.get("quiz_id").getAsInt());
                data.addProperty("question_count", challenge.getAsJsonArray("questions").size());
                data.add("questions", challenge.getAsJsonArray("questions"));
                JsonObject reply = Endpoints.ok("Quiz started");
                reply.add("data", data);
                return reply;
            });
        }

        // One answer of one side: the option chosen, the time left and the points so far.
        AppServer.on("playnew/async_store_my_update", p -> {
            JsonObject challenge = challenge(store, p.get("quiz_id"));
            String label = p.getOrDefault("player_label", "");
            if (challenge == null || !challenge.has("answers_" + label)) {
                return AppServer.error("No such quiz.");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("opt", Integer.parseInt(p.getOrDefault("choose_ans", "-1")));
            answer.addProperty("time", Integer.parseInt(p.getOrDefault("time_taken", "-1")));
            answer.addProperty("is_correct", p.getOrDefault("is_correct", "0"));
            answer.addProperty("points", Integer.parseInt(p.getOrDefault("points", "0")));
            challenge.getAsJsonObject("answers_" + label).add(p.getOrDefault("history_id", ""), answer);
            return Endpoints.ok("Answer saved");
        });

        // A side has finished: the challenger's game goes to the friend as a request; the
        // friend's ends the challenge.
        AppServer.on("playnew/done_asynch_quiz", p -> {
            JsonObject challenge = challenge(store, p.get("quiz_id"));
            String label = p.getOrDefault("player_label", "");
            if (challenge == null || !challenge.has("answers_" + label)) {
                return AppServer.error("No such quiz.");
            }
            synchronized (challenge) {
                challenge.addProperty("points_" + label, Integer.parseInt(p.getOrDefault("total_points", "0")));
                challenge.addProperty("done_" + label, true);
                settle(challenge);
            }
            return Endpoints.ok("Quiz done");
        });

        AppServer.on("playnew/surrender_async_quiz", p -> {
            JsonObject challenge = challenge(store, p.get("quiz_id"));
            String label = p.getOrDefault("player_label", "");
            if (challenge == null || !challenge.has("answers_" + label)) {
                return AppServer.error("No such quiz.");
            }
            synchronized (challenge) {
                challenge.addProperty("surrender_" + label, true);
                challenge.addProperty("points_" + label, 0);
                settle(challenge);
            }
            return Endpoints.ok("Surrendered");
        });

        // The challenges waiting for the user to accept or ignore.
        AppServer.on("playnew/get_user_quiz_requestdata", p -> {
            String me = p.getOrDefault("user_id", "");
            JsonArray requests = new JsonArray();
            for (JsonObject challenge : store.challenges.values()) {
                if (challenge.get("user_2").getAsString().equals(me) && status(challenge).equals("sent")) {
                    JsonObject request = new JsonObject();
                    request.add("quiz_id", challenge.get("quiz_id"));
                    request.add("user_1", challenge.get("user_1"));
                    request.add("topic_id", challenge.get("topic_id"));
                    request.add("date_added", challenge.get("date_added"));
                    request.add("quiz_title", challenge.get("topic_title"));
                    request.add("sent_on", challenge.get("date_added"));
                    request.add("opponent_detail", player(store, challenge.get("user_1").getAsString()));
                    requests.add(request);
                }
            }
            JsonObject reply = Endpoints.ok(requests.size() + " requests");
            reply.addProperty("total_challenges", requests.size());
            reply.add("challenge_data", requests);
            return reply;
        });

        // The friend accepts: the questions with the challenger's answers, to be played against.
        AppServer.on("playnew/asynch_quiz_accept_challenge_request", p -> {
            JsonObject challenge = challenge(store, p.get("quiz_id"));
            if (challenge == null || !challenge.get("user_2").getAsString().equals(p.get("user_id"))
                    || !status(challenge).equals("sent")) {
                return AppServer.error("This challenge is no longer open.");
            }
            challenge.addProperty("status", "accepted");
            JsonObject answers = challenge.getAsJsonObject("answers_1");
            JsonArray questions = new JsonArray();
            int points = 0;
            for (JsonElement e : challenge.getAsJsonArray("questions")) {
                JsonObject question = e.getAsJsonObject().deepCopy();
                JsonObject answer = answers.getAsJsonObject(question.get("history_id").getAsString());
                JsonObject info = new JsonObject();
                if (answer != null) {
                    points = answer.get("points").getAsInt();
                }
                info.addProperty("user_1_opt", answer == null ? -1 : answer.get("opt").getAsInt());
                info.addProperty("user_1_point", points);
                info.addProperty("user_1_time", answer == null ? -1 : answer.get("time").getAsInt());
                question.add("user_1_info", info);
                questions.add(question);
            }
            JsonObject data = new JsonObject();
            data.add("quiz_id", challenge.get("quiz_id"));
            data.addProperty("question_count", questions.size());
            data.addProperty("player_label", "2");
            data.add("topic_title", challenge.get("topic_title"));
            data.add("opponent_detail", player(store, challenge.get("user_1").getAsString()));
            data.add("questions", questions);
            JsonObject reply = Endpoints.ok("Challenge accepted");
            reply.add("data", data);
            return reply;
        });

        AppServer.on("playnew/asynch_quiz_reject_challenge_request", p -> {
            JsonObject challenge = challenge(store, p.get("quiz_id"));
            if (challenge == null || !challenge.get("user_2").getAsString().equals(p.get("user_id"))
                    || !status(challenge).equals("sent")) {
                return AppServer.error("This challenge is no longer open.");
            }
            challenge.addProperty("status", "rejected");
            return Endpoints.ok("You declined " + name(store, challenge.get("user_1").getAsString())
                    + "'s challenge.");
        });

        // The user's challenges, as sentences that end with the topic's title.
        AppServer.on("playnew/get_user_quiz_historydata", p -> {
            String me = p.getOrDefault("user_id", "");
            JsonArray rows = new JsonArray();
            for (JsonObject challenge : store.challenges.values()) {
                String label = challenge.get("user_1").getAsString().equals(me) ? "1"
                        : challenge.get("user_2").getAsString().equals(me) ? "2" : null;
                JsonObject row = label == null ? null : historyRow(store, challenge, label);
                if (row != null) {
                    rows.add(row);
                }
            }
            JsonObject reply = Endpoints.ok(rows.size() + " activities");
            reply.add("activity_data", rows);
            return reply;
        });

        // A challenge's questions with the answer that side chose (-1 when none) and the right one.
        AppServer.on("playnew/get_review_quiz_detail", p -> {
            JsonObject challenge = challenge(store, p.get("quiz_id"));
            String label = p.getOrDefault("player_label", "");
            if (challenge == null || !challenge.has("answers_" + label)
                    || !challenge.get("user_" + label).getAsString().equals(p.get("user_id"))) {
                return AppServer.error("No such quiz.");
            }
            JsonObject answers = challenge.getAsJsonObject("answers_" + label);
            JsonArray data = new JsonArray();
            for (JsonElement e : challenge.getAsJsonArray("questions")) {
                JsonObject question = e.getAsJsonObject();
                JsonObject answer = answers.getAsJsonObject(question.get("history_id").getAsString());
                JsonObject item = new JsonObject();
                for (String key : new String[] {"q_type", "q_id", "question", "instruction", "suggestion", "answer", "options"}) {
                    item.add(key, question.get(key));
                }
                item.addProperty("choosed_option", answer == null ? -1 : answer.get("opt").getAsInt());
                data.add(item);
            }
            JsonObject reply = Endpoints.ok("Review");
            reply.add("data", data);
            return reply;
        });

        // The bot games the app has finished, kept per user (a game again replaces its copy).
        AppServer.on("playnew/save_sync_quiz_data", p -> {
            JsonArray games = store.botGames.computeIfAbsent(owner(p), k -> new JsonArray());
            synchronized (games) {
                for (JsonElement e : JsonParser.parseString(p.getOrDefault("save_sync_quiz_data", "[]")).getAsJsonArray()) {
                    JsonObject game = e.getAsJsonObject();
                    for (int i = games.size() - 1; i >= 0; i--) {
                        if (games.get(i).getAsJsonObject().get("quiz_id").equals(game.get("quiz_id"))) {
                            games.remove(i);
                        }
                    }
                    games.add(game);
                }
            }
            JsonObject reply = Endpoints.ok("Games saved");
            reply.addProperty("success", "true");
            return reply;
        });

        AppServer.on("playnew/save_sync_quiz_intelligent_data", p -> {
            JsonArray answered = SYNCED_ANSWERS.computeIfAbsent(owner(p), k -> new JsonArray());
            JsonObject sent = JsonParser.parseString(p.getOrDefault("sync_quiz_intelligent_data", "{}")).getAsJsonObject();
            if (sent.has("questions")) {
                answered.addAll(sent.getAsJsonArray("questions"));
            }
            return Endpoints.ok(answered.size() + " answers kept");
        });
    }

    /** "sent" once the challenger has finished (not surrendered) and the friend has not answered. */
    private static String status(JsonObject challenge) {
        return challenge.get("status").getAsString();
    }

    /** Sets the status from the sides' flags after a done or surrender. */
    private static void settle(JsonObject challenge) {
        if (flag(challenge, "surrender_1")) {
            challenge.addProperty("status", "withdrawn");
        } else if (flag(challenge, "done_2") || flag(challenge, "surrender_2")) {
            challenge.addProperty("status", "done");
        } else if (flag(challenge, "done_1") && status(challenge).equals("playing")) {
            challenge.addProperty("status", "sent");
        }
    }

    private static JsonObject historyRow(Store store, JsonObject challenge, String label) {
        String other = challenge.get("user_" + ("1".equals(label) ? "2" : "1")).getAsString();
        String name = name(store, other);
        String topic = challenge.get("topic_title").getAsString();
        String msg;
        int icon = 0;
        boolean clickable = true;
        switch (status(challenge)) {
            case "sent":
            case "accepted":
                msg = "1".equals(label) ? "You challenged " + name + " on" : name + " challenged you on";
                break;
            case "rejected":
                msg = "1".equals(label) ? name + " declined your challenge on" : "You declined " + name + "'s challenge on";
                clickable = "1".equals(label);
                break;
            case "done":
                int mine = points(challenge, label);
                int theirs = points(challenge, "1".equals(label) ? "2" : "1");
                boolean iSurrendered = flag(challenge, "surrender_" + label);
                boolean theySurrendered = flag(challenge, "surrender_" + ("1".equals(label) ? "2" : "1"));
                if (theySurrendered || (!iSurrendered && mine > theirs)) {
                    msg = "You beat " + name + " " + mine + " to " + theirs + " on";
                    icon = 1;
                } else if (iSurrendered || mine < theirs) {
                    msg = name + " beat you " + theirs + " to " + mine + " on";
                    icon = 2;
                } else {
                    msg = "You tied with " + name + " " + mine + " to " + theirs + " on";
                    icon = 2;
                }
                break;
            default:
                return null;
        }
        msg = msg + " " + topic;
        JsonObject row = new JsonObject();
        row.add("date_added", challenge.get("date_added"));
        row.addProperty("is_clickable", clickable);
        row.addProperty("start_index", String.valueOf(msg.lastIndexOf(topic)));
        row.addProperty("end_index", String.valueOf(msg.length()));
        row.addProperty("icon", icon);
        row.add("language", challenge.get("language"));
        row.addProperty("msg", msg);
        row.add("quiz_id", challenge.get("quiz_id"));
        row.addProperty("player_label", label);
        return row;
    }

    private static boolean flag(JsonObject challenge, String key) {
        return challenge.has(key) && challenge.get(key).getAsBoolean();
    }

    private static int points(JsonObject challenge, String label) {
        return challenge.has("points_" + label) ? challenge.get("points_" + label).getAsInt() : 0;
    }

    private static JsonObject challenge(Store store, String quizId) {
        try {
            return store.challenges.get(Integer.parseInt(quizId));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The topics of the server's data in this language, each with its questions (q_data). */
    private static JsonObject playData(Store store, String language) throws IOException {
        JsonArray topics = new JsonArray();
        for (JsonElement e : store.data("play.json").getAsJsonObject().getAsJsonArray("topics")) {
            JsonObject topic = e.getAsJsonObject();
            if (topic.get("language").getAsString().equals(language)) {
                JsonObject row = new JsonObject();
                row.add("topic_id", topic.get("topic_id"));
                row.add("topic_title", topic.get("title"));
                row.addProperty("topic_img", "topic_" + topic.get("topic_id").getAsString() + ".png");
                row.add("topic_desc", topic.get("desc"));
                row.addProperty("topic_language", language);
                JsonArray questions = new JsonArray();
                for (JsonElement q : topic.getAsJsonArray("questions")) {
                    JsonObject question = q.getAsJsonObject().deepCopy();
                    question.addProperty("q_type", "1");
                    question.addProperty("question_tag_replacement_language", "E");
                    question.addProperty("answer_tag_replacement_language", "E");
                    questions.add(question);
                }
                row.add("q_data", questions);
                topics.add(row);
            }
        }
        JsonObject reply = Endpoints.ok(topics.size() + " topics");
        reply.add("data", topics);
        return reply;
    }

    /** The topic of the server's data with this id, or null. */
    private static JsonObject topic(Store store, String topicId) throws IOException {
        for (JsonElement e : store.data("play.json").getAsJsonObject().getAsJsonArray("topics")) {
            if (e.getAsJsonObject().get("topic_id").getAsString().equals(topicId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The opponent_detail the app reads for a user. */
    private static JsonObject player(Store store, String userId) {
        Map<String, String> user = store.users.getOrDefault(userId, Map.of());
        JsonObject o = new JsonObject();
        o.addProperty("opp_id", userId);
        o.addProperty("name", user.getOrDefault("name", ""));
        o.addProperty("gender", user.getOrDefault("gender", ""));
        o.addProperty("profile_img", user.getOrDefault("photo", ""));
        o.addProperty("city", user.getOrDefault("city", ""));
        return o;
    }

    private static String name(Store store, String userId) {
        return store.users.getOrDefault(userId, Map.of()).getOrDefault("name", "");
    }

    /** Online when a device of the user last reported status 1 (user/change_user_status). */
    private static boolean online(Store store, String userId) {
        for (Map<String, String> device : store.devices.values()) {
            if (userId.equals(device.get("user_id")) && "1".equals(device.get("user_status"))) {
                return true;
            }
        }
        return false;
    }

    private static String owner(Map<String, String> p) {
        String user = p.getOrDefault("user_id", "0");
        return "0".equals(user) ? "device:" + p.getOrDefault("device_id", "") : user;
    }

    private static String digits(String phone) {
        return phone == null ? "" : phone.replaceAll("[^0-9]", "");
    }

    /** The same number, with or without a country code: the last ten digits agree. */
    private static boolean samePhone(String a, String b) {
        String x = a.length() > 10 ? a.substring(a.length() - 10) : a;
        String y = b.length() > 10 ? b.substring(b.length() - 10) : b;
        return !y.isEmpty() && x.equals(y);
    }
}
