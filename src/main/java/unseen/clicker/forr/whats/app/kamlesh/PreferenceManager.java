/*
 * An Application subclass that opens the private preferences file in onCreate and gives static
 * access to the group flag; the static fields stay null until that onCreate has run.
 */
package unseen.clicker.forr.whats.app.kamlesh;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.SharedPreferences;

@SuppressLint("CommitPrefEdits")
public class PreferenceManager extends Application {
        static SharedPreferences prefs;
        static SharedPreferences.Editor prefsEditor;

        @Override
        public void onCreate() {
            super.onCreate();
            prefs = getSharedPreferences("ZAROORI", MODE_PRIVATE);
            prefsEditor = prefs.edit();
        }
        public static void setGroupEnabled(Boolean isEnabled) {
            // commit writes synchronously; a null argument would throw when it is unboxed for
            // putBoolean.
            prefsEditor.putBoolean("group", isEnabled).commit();
        }
        public static Boolean getGroupEnabled() {
            // Returns false when the flag has never been stored.
            return prefs.getBoolean("group", false);
        }
    }
