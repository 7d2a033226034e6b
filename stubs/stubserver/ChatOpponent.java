package stubserver;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.bytestreams.socks5.Socks5Proxy;
import org.jivesoftware.smackx.filetransfer.FileTransfer;
import org.jivesoftware.smackx.filetransfer.FileTransferManager;
import org.jivesoftware.smackx.filetransfer.IncomingFileTransfer;
import org.jivesoftware.smackx.filetransfer.OutgoingFileTransfer;
import org.jivesoftware.smackx.iqregister.AccountManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * Stand-in for the other learner of a live practice (a real person on another phone): a small
 * Smack client that the server's match starts for the waiting player. It registers and logs in on
 * the chat server as that player, the way the app does, then follows the conversation: it sends
 * each of its own lines as a recorded file to the user, and waits for the user's file of each of
 * the user's lines (kept, by name, in the practice's "opponent_received").
 */
final class ChatOpponent {

    /** One line of the conversation: its clip name and whether this opponent speaks it. */
    static final class Line {
        final String audio;
        final boolean mine;

        Line(String audio, boolean mine) {
            this.audio = audio;
            this.mine = mine;
        }
    }

    private final Map<String, String> chat;
    private final Map<String, String> practice;
    private final List<Line> lines;
    private final Set<String> received = new ConcurrentSkipListSet<>();

    ChatOpponent(Map<String, String> chat, Map<String, String> practice, List<Line> lines) {
        this.chat = chat;
        this.practice = practice;
        this.lines = lines;
    }

    /** Logs in and plays the opponent's part on a thread of its own; returns once logged in. */
    void start() throws Exception {
        // Two learners' phones cannot reach each other directly, so files go through the chat
        // server's relay (proxy65). Here both clients share one JVM, whose local SOCKS5 proxy is
        // turned off for that reason.
        Socks5Proxy.setLocalSocks5ProxyEnabled(false);
        XMPPTCPConnection connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setUsernameAndPassword(practice.get("opp_id"), chat.get("password"))
                .setResource(chat.get("resource")).setServiceName(chat.get("service")).setHost(chat.get("host"))
                .setPort(5222).setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
        connection.connect();
        try {
            AccountManager accounts = AccountManager.getInstance(connection);
            accounts.sensitiveOperationOverInsecureConnection(true);
            accounts.createAccount(practice.get("opp_id"), chat.get("password"));
        } catch (Exception alreadyThere) {
            // The player has an account from an earlier practice.
        }
        connection.login();
        FileTransferManager manager = FileTransferManager.getInstanceFor(connection);
        File dir = Files.createTempDirectory("opponent-").toFile();
        manager.addFileTransferListener(request -> {
            try {
                File file = new File(dir, new File(request.getFileName()).getName());
                IncomingFileTransfer transfer = request.accept();
                transfer.recieveFile(file);
                while (!transfer.isDone()) {
                    Thread.sleep(50);
                }
                if (transfer.getStatus() == FileTransfer.Status.complete && file.length() > 0) {
                    received.add(file.getName());
                    practice.put("opponent_received", String.join(",", received));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        Thread thread = new Thread(() -> {
            try {
                converse(manager, dir);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                connection.disconnect();
            }
        }, "chat-opponent-" + practice.get("opp_id"));
        thread.setDaemon(true);
        thread.start();
    }

    /** The conversation in order: sends its own lines, waits for the user's. */
    private void converse(FileTransferManager manager, File dir) throws Exception {
        String user = practice.get("user_id") + "@" + chat.get("service") + "/" + chat.get("resource");
        for (Line line : lines) {
            String name = line.audio + ".mp3";
            long end = System.currentTimeMillis() + 90000;
            if (line.mine) {
                // The time a person takes to say and record the line.
                Thread.sleep(3000);
                File clip = new File(dir, name);
                Files.write(clip.toPath(), SpeakingEndpoints.silentMp3(10));
                boolean sent = false;
                while (!sent && System.currentTimeMillis() < end) {
                    OutgoingFileTransfer transfer = manager.createOutgoingFileTransfer(user);
                    transfer.sendFile(clip, "line");
                    while (!transfer.isDone()) {
                        Thread.sleep(50);
                    }
                    sent = transfer.getStatus() == FileTransfer.Status.complete;
                    if (!sent) {
                        // The user is not online yet (or not listening for files): try again.
                        Thread.sleep(500);
                    }
                }
                if (!sent) {
                    return;
                }
            } else {
                while (!received.contains(name)) {
                    if (System.currentTimeMillis() > end) {
                        return;
                    }
                    Thread.sleep(100);
                }
            }
        }
        practice.put("opponent_done", "true");
    }
}
