package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in server's store: its content data files (read from data/) and what the app sends,
 * kept in memory for the life of the process.
 */
public final class Store {

    private final File dataDir;
    /** Per device id: what the app last told about it (language, push token, online status...). */
    final Map<String, Map<String, String>> devices = new ConcurrentHashMap<>();
    /** Per user id ("0" for guests): the lesson ids the user has finished. */
    final Map<String, Set<Integer>> finishedLessons = new ConcurrentHashMap<>();
    /** Survey answers as sent, per user id. */
    final Map<String, String> surveys = new ConcurrentHashMap<>();

    Store(File dataDir) {
        this.dataDir = dataDir;
    }

    /** A content data file of the server's own, as JSON. */
    public JsonElement data(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, name).toPath()),
                StandardCharsets.UTF_8));
    }

    /** The fields kept for a device, created on first use. */
    public Map<String, String> device(String deviceId) {
        return devices.computeIfAbsent(deviceId == null ? "" : deviceId, k -> new ConcurrentHashMap<>());
    }
}
