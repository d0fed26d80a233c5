/*
 * Reports whether the device has a connected mobile or Wi-Fi network, and holds the app name that
 * MainActivity puts into its terms dialog.
 */
package unseen.clicker.forr.whats.app.kamlesh;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil {
    public static String appName = "GBWhatsApp Bubble Chat";
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Either returns null on a device without that network.
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // True if either network is connected; a device connected any other way, such as over
        // Ethernet, counts as offline.
        return (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED)
                || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED);
    }
}
