/*
 * Accepts only notifications from one messenger package that carry an action with RemoteInputs.
 * Each accepted notification becomes a ReceivedMessage in the static state that FloatingBubble
 * reads. The three statics are updated together: chats and titles gain a key at the same moment,
 * so titles lists the chat keys in first-arrival order, and replies holds the reply action from
 * each chat's latest notification. Every accepted message starts FloatingBubble.
 */
package unseen.clicker.forr.whats.app.kamlesh;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Reads the messenger's notifications that carry a reply action into the chats, keyed by the
 * group's name for a group chat and else the sender's, and starts the bubble that shows them.
 */
public class NotificationReader extends NotificationListenerService {
    /**
     * Each value list mixes ReceivedMessage and TextMessage objects, so it is typed as Object.
     */
    static final LinkedHashMap<String, ArrayList<Object>> chats = new LinkedHashMap<String, ArrayList<Object>>();
    static final ArrayList<String> titles = new ArrayList<String>();
    static final HashMap<String, NotificationData> replies = new HashMap<String, NotificationData>();

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (!sbn.getPackageName().equals("com.gbwhatsapp")) {
            return;
        }
        Notification notification = sbn.getNotification();
        NotificationCompat.Action reply = null;
        // If several actions carry RemoteInputs, the last one wins. In the tests, "Mark read" has
        // none and "Reply" is chosen.
        for (int i = 0; i < NotificationCompat.getActionCount(notification); i++) {
            NotificationCompat.Action action = NotificationCompat.getAction(notification, i);
            if (action.getRemoteInputs() != null) {
                reply = action;
            }
        }
        if (reply == null) {
            return;
        }
        Bundle extras = notification.extras;
        // Only group chats set a conversation title, and its presence decides both the chat key
        // and the group field.
        CharSequence conversation = extras.getCharSequence(NotificationCompat.EXTRA_CONVERSATION_TITLE);
        ReceivedMessage message = new ReceivedMessage();
        // String.valueOf turns a missing title or text into the four-character string "null".
        message.sender = String.valueOf(extras.getCharSequence(NotificationCompat.EXTRA_TITLE));
        message.text = String.valueOf(extras.getCharSequence(NotificationCompat.EXTRA_TEXT));
        message.timestamp = notification.when;
        message.group = conversation == null ? "-null_123" : conversation.toString();
        // For example, Bob writing in Family is filed under "Family", while Alice writing directly
        // is filed under "Alice".
        String chat = conversation == null ? message.sender : message.group;
        if (!chats.containsKey(chat)) {
            chats.put(chat, new ArrayList<Object>());
            titles.add(chat);
        }
        chats.get(chat).add(message);
        NotificationData data = new NotificationData();
        data.actions.add(reply);
        data.extras = extras;
        // Overwritten on every message, so a reply always uses the newest notification's action.
        replies.put(chat, data);
        // Calling this again on a running service only reaches onStartCommand, which refreshes the
        // open window.
        startService(new Intent(this, FloatingBubble.class));
    }
}
