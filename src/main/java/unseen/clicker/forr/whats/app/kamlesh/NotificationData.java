package unseen.clicker.forr.whats.app.kamlesh;

import android.app.PendingIntent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import java.util.ArrayList;

/**
 * Data collected from a notification
 */
public final class NotificationData {

    public ArrayList<NotificationCompat.Action> actions = new ArrayList<NotificationCompat.Action>();
    public Bundle extras;
    public ArrayList<PendingIntent> pendingIntents = new ArrayList<PendingIntent>();
}
