/*
 * A plain holder that NotificationReader fills; its fields are package-private and set directly.
 */
package unseen.clicker.forr.whats.app.kamlesh;

/**
 * A message read from a notification. A one-to-one chat has the group "-null_123".
 */
public final class ReceivedMessage {

    String sender;
    String group;
    String text;
    long timestamp;

}
