/*
 * These Robolectric tests cover MainActivity. They check a prompt for each missing permission
 * (notification access, contacts, overlay), a switch that follows the notification-listener
 * setting, a group switch gated by a terms dialog, share and direct-send buttons, and ads that
 * depend on connectivity. Most tests call grantAll first so that no prompt dialogs get in the way.
 * Dialogs pile up in ShadowDialog's list of shown dialogs in the order they appear, so click
 * addresses them by index.
 */
package unseen.clicker.forr.whats.app.kamlesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.List;

import newgbwhatsapp.bubbles.chat.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void grantAll() {
        // Grants all three permissions the activity checks, so it shows no prompts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        ShadowSettings.setCanDrawOverlays(true);
        setListenerEnabled(true);
    }

    private void setListenerEnabled(boolean enabled) {
        // Writes the component name into the secure setting enabled_notification_listeners, or
        // clears it with null. The resume check in notificationSwitchFollowsListenerState shows
        // the activity reading this setting again.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                enabled ? new ComponentName(app, NotificationReader.class).flattenToString() : null);
    }

    private static void click(int dialog, int button) {
        ((AlertDialog) ShadowDialog.getShownDialogs().get(dialog)).getButton(button).performClick();
        // Runs work that the button click posted before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void promptsForEachMissingPermission() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // With nothing granted, three dialogs appear in this order: listener access, contacts,
        // overlay.
        assertEquals(3, dialogs.size());

        click(0, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
        click(1, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Manifest.permission.READ_CONTACTS,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        click(2, DialogInterface.BUTTON_POSITIVE);
        // The overlay screen is opened for a result, with a package: URI naming this app.
        Intent overlay = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals("package:" + app.getPackageName(), overlay.getDataString());

        // The negative button of each dialog only dismisses it.
        for (int i = 0; i < 3; i++) {
            click(i, DialogInterface.BUTTON_NEGATIVE);
            assertFalse(dialogs.get(i).isShowing());
        }
    }

    @Test
    public void notificationSwitchFollowsListenerState() {
        grantAll();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertTrue(activity.notificationSwitch.isChecked());

        // Tapping the switch is expected to open the listener settings screen.
        activity.notificationSwitch.performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());

        setListenerEnabled(false);
        // Pausing and resuming makes the activity read the setting again, so the switch follows
        // it.
        controller.pause().resume();
        assertFalse(activity.notificationSwitch.isChecked());
    }

    @Test
    public void groupSwitchAsksForTermsAndStoresTheChoice() {
        grantAll();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertFalse(activity.groupSwitch.isChecked());

        activity.groupSwitch.setChecked(true);
        // Checking the switch stores nothing until the terms dialog is accepted.
        assertFalse(PreferenceManager.getGroupEnabled());
        click(0, DialogInterface.BUTTON_NEGATIVE);
        // Declining reverts the switch and stops the bubble.
        assertFalse(activity.groupSwitch.isChecked());
        assertFalse(PreferenceManager.getGroupEnabled());
        assertStoppedBubble();

        activity.groupSwitch.setChecked(true);
        // Index 1 because the declined dialog stays in the list of shown dialogs.
        click(1, DialogInterface.BUTTON_POSITIVE);
        assertTrue(PreferenceManager.getGroupEnabled());
        assertStoppedBubble();
        // A new activity reads the stored choice back into its switch.
        assertTrue(Robolectric.setupActivity(MainActivity.class).groupSwitch.isChecked());

        activity.groupSwitch.setChecked(false);
        assertFalse(PreferenceManager.getGroupEnabled());
        assertStoppedBubble();
    }

    private void assertStoppedBubble() {
        // Takes the next entry from the queue of stopped services, so each call checks one stop.
        assertEquals(FloatingBubble.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void shareSendsNameAndLinkAndDirectOpensDirectSend() {
        grantAll();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.shareButton.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the app name and the app link, joined by a newline.
        assertEquals(activity.getString(R.string.app_name) + "\n" + activity.getString(R.string.app_link),
                share.getStringExtra(Intent.EXTRA_TEXT));

        activity.directButton.performClick();
        assertEquals(DirectSend.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adsLoadOnlineAndInterstitialShowsEverySixSecondsUntilPause() {
        grantAll();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        com.google.android.gms.ads.AdView banner = activity.findViewById(R.id.adViewf);
        com.google.android.gms.ads.NativeExpressAdView nativeAd = activity.findViewById(R.id.native_pageadsview);
        // Online, both ad views have had loadAd called.
        assertNotNull(banner.request);
        assertNotNull(nativeAd.request);
        assertEquals(View.VISIBLE, nativeAd.getVisibility());

        Object first = activity.interstitialAd.request;
        assertNotNull(first);
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Object second = activity.interstitialAd.request;
        assertNotNull(second);
        // Compared by identity. A new request shows the six-second cycle reloaded the ad.
        assertFalse(first == second);
        controller.pause();
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(12));
        // After pause, twelve more seconds leave the request unchanged, so the cycle stopped.
        assertTrue(second == activity.interstitialAd.request);
    }

    @Test
    public void offlineHidesNativeAdAndLoadsNoBanner() {
        grantAll();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Types 0 and 1 are the mobile and Wi-Fi networks, both marked disconnected.
        for (int type = 0; type < 2; type++) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // No banner load is made while offline.
        assertNull(((com.google.android.gms.ads.AdView) activity.findViewById(R.id.adViewf)).request);
        assertEquals(View.GONE, activity.findViewById(R.id.native_pageadsview).getVisibility());
    }
}
