package unseen.clicker.forr.whats.app.kamlesh;

import java.util.ArrayList;

/**
 * Holds a list of received messages
 */
public final class ChatHistory {
    ArrayList<ReceivedMessage> entries;

    public ChatHistory(ArrayList<ReceivedMessage> _entries) {
        entries = _entries;
    }
}
