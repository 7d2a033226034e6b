package stubserver;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the app's chat server (XMPP, chat.example:5222): Debian's prosody, started once per
 * process with the config in stubs/prosody (its address and scratch folder filled in) when a live
 * practice pairs two learners. It listens on the stand-in server's address (stubserver.address),
 * where the hosts file maps chat.example.
 */
public final class ChatServer {

    private static Process prosody;

    private ChatServer() {
    }

    /** Starts prosody if it is not answering yet, and waits until it does. */
    public static synchronized void ensureRunning() throws IOException, InterruptedException {
        String address = System.getProperty("stubserver.address", "127.0.0.1");
        if (answering(address)) {
            return;
        }
        File base = new File(System.getProperty("stubserver.dir", "stubs/stubserver"));
        File template = new File(base.getParentFile(), "prosody/prosody.cfg.lua");
        File dir = Files.createTempDirectory("prosody-").toFile();
        new File(dir, "data").mkdirs();
        String config = new String(Files.readAllBytes(template.toPath()), StandardCharsets.UTF_8)
                .replace("@ADDRESS@", address).replace("@DIR@", dir.getAbsolutePath());
        File configFile = new File(dir, "prosody.cfg.lua");
        Files.write(configFile.toPath(), config.getBytes(StandardCharsets.UTF_8));
        prosody = new ProcessBuilder("prosody", "-F", "--config", configFile.getAbsolutePath())
                .redirectErrorStream(true).redirectOutput(new File(dir, "console.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(ChatServer::stop));
        for (int i = 0; i < 100 && !answering(address); i++) {
            Thread.sleep(100);
        }
        if (!answering(address)) {
            throw new IOException("prosody did not start; see " + dir);
        }
    }

    /** Stops the prosody this process started (the chat connection is lost). */
    public static synchronized void stop() {
        if (prosody != null) {
            prosody.destroy();
            try {
                prosody.waitFor();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            prosody = null;
        }
    }

    private static boolean answering(String address) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(address, 5222), 300);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
