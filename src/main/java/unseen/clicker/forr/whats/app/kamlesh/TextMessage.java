package unseen.clicker.forr.whats.app.kamlesh;

/**
 * A text message with its time
 */
public final class TextMessage {

    int type;
    String sender;
    long timestamp;
    String text;

}
