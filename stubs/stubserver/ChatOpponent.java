package stubserver;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.filetransfer.FileTransfer;
import org.jivesoftware.smackx.filetransfer.FileTransferManager;
import org.jivesoftware.smackx.filetransfer.FileTransferNegotiator;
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
 * Smack client, in a process of its own, that the server's match starts for the waiting player.
 * It registers and logs in on the chat server as that player, the way the app does, then follows
 * the conversation: it sends each of its own lines as a recorded file to the user, and waits for
 * the user's file of each of the user's lines.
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

    /**
     * Starts the opponent in a process of its own, as the other learner's phone is: a JVM with
     * this class path and the same host names; its output goes to the given log.
     */
    static Process launch(Map<String, String> chat, Map<String, String> practice, List<Line> lines, File log)
            throws java.io.IOException {
        List<String> command = new java.util.ArrayList<>();
        command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        for (String property : new String[] {"jdk.net.hosts.file", "stubserver.address", "stubserver.dir"}) {
            if (System.getProperty(property) != null) {
                command.add("-D" + property + "=" + System.getProperty(property));
            }
        }
        command.add(ChatOpponent.class.getName());
        command.add(chat.get("host"));
        command.add(chat.get("service"));
        command.add(chat.get("resource"));
        command.add(chat.get("password"));
        command.add(practice.get("opp_id"));
        command.add(practice.get("user_id"));
        StringBuilder script = new StringBuilder();
        for (Line line : lines) {
            script.append(line.mine ? "+" : "-").append(line.audio).append(",");
        }
        command.add(script.toString());
        return new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
    }

    /**
     * The opponent's process: host service resource password opponent-id user-id lines, where
     * lines is "+clip" (the opponent's) or "-clip" (the user's), comma-separated. It prints
     * "received <file>" for each file of the user's and "done" at the end.
     */
    public static void main(String[] args) throws Exception {
        Map<String, String> chat = new java.util.HashMap<>();
        chat.put("host", args[0]);
        chat.put("service", args[1]);
        chat.put("resource", args[2]);
        chat.put("password", args[3]);
        Map<String, String> practice = new java.util.concurrent.ConcurrentHashMap<>();
        practice.put("opp_id", args[4]);
        practice.put("user_id", args[5]);
        List<Line> lines = new java.util.ArrayList<>();
        for (String line : args[6].split(",")) {
            if (!line.isEmpty()) {
                lines.add(new Line(line.substring(1), line.startsWith("+")));
            }
        }
        ChatOpponent opponent = new ChatOpponent(chat, practice, lines);
        opponent.run();
    }

    /** Logs in and plays the opponent's part; returns at the end of the conversation. */
    void run() throws Exception {
        // The other learner's client sends and takes files in-band (XEP-0047), through the chat
        // server.
        FileTransferNegotiator.IBB_ONLY = true;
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
                    System.out.println("received " + file.getName());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        try {
            converse(manager);
        } finally {
            connection.disconnect();
        }
    }

    /** The conversation in order: sends its own lines, waits for the user's. */
    private void converse(FileTransferManager manager) throws Exception {
        String user = practice.get("user_id") + "@" + chat.get("service") + "/" + chat.get("resource");
        for (Line line : lines) {
            String name = line.audio + ".mp3";
            long end = System.currentTimeMillis() + 90000;
            if (line.mine) {
                // The line as this learner records it: saying it takes about as long as its clip.
                File clip = new File(SpeakingEndpoints.liveClips(), name);
                Thread.sleep(clip.length());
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
        System.out.println("done");
    }
}
