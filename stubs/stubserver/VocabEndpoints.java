package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The vocabulary endpoints: the word-API token of the app's server, the word API itself
 * (wordsapi.example/words/{word}), the YouTube Data API (search and videos) for the learning
 * videos, and the vocabulary sync (the user's quiz history kept, the mastered percent computed
 * from it).
 */
final class VocabEndpoints {

    private VocabEndpoints() {
    }

    static void register(Store store) {
        // A new token of the word API, which the word API then accepts.
        AppServer.on("common/get_vocab_token", p -> {
            String token = UUID.randomUUID().toString();
            store.wordApiTokens.add(token);
            JsonObject reply = Endpoints.ok("Token");
            reply.addProperty("token", token);
            return reply;
        });

        // The word API: the word's entry from words.json, for a token the app's server gave.
        AppServer.on("words/*", p -> {
            if (p.get("header_token") == null || !store.wordApiTokens.contains(p.get("header_token"))) {
                JsonObject refused = new JsonObject();
                refused.addProperty("message", "Invalid API key");
                return refused;
            }
            String word = p.get("path").substring("words/".length()).trim();
            for (JsonElement e : store.data("words.json").getAsJsonArray()) {
                if (e.getAsJsonObject().get("word").getAsString().equalsIgnoreCase(word)) {
                    return e;
                }
            }
            JsonObject unknown = new JsonObject();
            unknown.addProperty("success", false);
            unknown.addProperty("message", "word not found");
            return unknown;
        });

        // YouTube search: the videos of videos.json by title (order=title), maxResults a page; the
        // page token is the offset of the next page.
        AppServer.on("youtube/v3/search", p -> {
            List<JsonObject> videos = channelVideos(store);
            int size = Integer.parseInt(p.getOrDefault("maxResults", "5"));
            int from = p.get("pageToken") == null ? 0 : Integer.parseInt(p.get("pageToken"));
            JsonArray items = new JsonArray();
            for (int i = from; i < Math.min(from + size, videos.size()); i++) {
                JsonObject video = videos.get(i);
                JsonObject id = new JsonObject();
                id.addProperty("kind", "youtube#video");
                id.addProperty("videoId", video.get("id").getAsString());
                JsonObject thumb = new JsonObject();
                thumb.addProperty("url", "");
                JsonObject thumbnails = new JsonObject();
                thumbnails.add("default", thumb);
                JsonObject snippet = new JsonObject();
                snippet.addProperty("title", video.get("title").getAsString());
                snippet.add("thumbnails", thumbnails);
                JsonObject item = new JsonObject();
                item.addProperty("kind", "youtube#searchResult");
                item.add("id", id);
                item.add("snippet", snippet);
                items.add(item);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("kind", "youtube#searchListResponse");
            if (from + size < videos.size()) {
                reply.addProperty("nextPageToken", String.valueOf(from + size));
            }
            reply.add("items", items);
            return reply;
        });

        // YouTube videos: duration and view count of the ids asked for.
        AppServer.on("youtube/v3/videos", p -> {
            JsonArray items = new JsonArray();
            List<String> ids = java.util.Arrays.asList(p.getOrDefault("id", "").split(","));
            for (JsonElement e : store.data("videos.json").getAsJsonArray()) {
                JsonObject video = e.getAsJsonObject();
                if (ids.contains(video.get("id").getAsString())) {
                    JsonObject details = new JsonObject();
                    details.add("duration", video.get("duration"));
                    JsonObject statistics = new JsonObject();
                    statistics.add("viewCount", video.get("views"));
                    JsonObject item = new JsonObject();
                    item.add("id", video.get("id"));
                    item.add("contentDetails", details);
                    item.add("statistics", statistics);
                    items.add(item);
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("kind", "youtube#videoListResponse");
            reply.add("items", items);
            return reply;
        });

        // Keeps the user's quiz sessions, word records and My words as sent (newer rows replace
        // older ones by their keys).
        AppServer.on("vocabtest/save_vocab_data", p -> {
            JsonObject data = JsonParser.parseString(p.get("vocab_data")).getAsJsonObject();
            Store.Vocab vocab = store.vocab.computeIfAbsent(data.get("user_id").getAsString(), k -> new Store.Vocab());
            for (JsonElement e : data.getAsJsonArray("user_vocab_history")) {
                vocab.sessions.put(e.getAsJsonObject().get("session_id").getAsString(), e.getAsJsonObject());
            }
            for (JsonElement e : data.getAsJsonArray("save_user_vocab_data")) {
                vocab.words.put(e.getAsJsonObject().get("w_id").getAsInt(), e.getAsJsonObject());
            }
            for (JsonElement e : data.getAsJsonArray("save_my_word")) {
                vocab.myWords.add(e.getAsInt());
            }
            JsonObject reply = Endpoints.ok("Vocab data saved");
            reply.addProperty("success", "true");
            return reply;
        });

        // For each word some user has answered: the percent of those users who have mastered it
        // (three right answers in a row).
        AppServer.on("vocab/get_mastered_words_data", p -> {
            Map<Integer, int[]> counts = new ConcurrentHashMap<>();
            for (Store.Vocab vocab : store.vocab.values()) {
                for (JsonObject word : vocab.words.values()) {
                    int[] c = counts.computeIfAbsent(word.get("w_id").getAsInt(), k -> new int[2]);
                    c[0]++;
                    if (word.get("attempt_success").getAsInt() >= 3) {
                        c[1]++;
                    }
                }
            }
            JsonArray data = new JsonArray();
            for (Map.Entry<Integer, int[]> e : counts.entrySet()) {
                JsonObject row = new JsonObject();
                row.addProperty("w_id", String.valueOf(e.getKey()));
                row.addProperty("percentage_of_users", String.valueOf(100f * e.getValue()[1] / e.getValue()[0]));
                data.add(row);
            }
            JsonObject reply = Endpoints.ok("Mastered words");
            reply.add("data", data);
            return reply;
        });
    }

    /** The recommendation cards of type "video": the channel's first video by title. */
    static JsonArray videoRecommendations(Store store) throws java.io.IOException {
        JsonArray cards = new JsonArray();
        for (JsonObject video : channelVideos(store).subList(0, 1)) {
            JsonObject card = new JsonObject();
            card.addProperty("lesson_id", "0");
            card.addProperty("video_id", video.get("id").getAsString());
            card.addProperty("video_ref_id", "0");
            card.addProperty("thumbnail", "");
            card.addProperty("type", "video");
            card.addProperty("msg1", "Watch a learning video");
            card.addProperty("msg2", video.get("title").getAsString());
            cards.add(card);
        }
        return cards;
    }

    private static List<JsonObject> channelVideos(Store store) throws java.io.IOException {
        List<JsonObject> videos = new ArrayList<>();
        for (JsonElement e : store.data("videos.json").getAsJsonArray()) {
            videos.add(e.getAsJsonObject());
        }
        videos.sort(Comparator.comparing(v -> v.get("title").getAsString()));
        return videos;
    }
}
