/*
 * These tests cover the DirectSend activity. It turns a phone number and a message into a view
 * intent for the messenger, clears both fields on every tap, and reports empty input or a missing
 * messenger with a toast. They also check that Up finishes the activity and that the interstitial
 * is reloaded on a six-second cycle, using the stubbed ad classes.
 */
package unseen.clicker.forr.whats.app.kamlesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DirectSendTest {

    private static DirectSend send(String phone, String message, boolean appInstalled) {
        DirectSend activity = Robolectric.setupActivity(DirectSend.class);
        // With the check on, starting an activity that nothing resolves throws, which stands for
        // the messenger not being installed.
        shadowOf(activity.getApplication()).checkActivities(!appInstalled);
        activity.phoneField.setText(phone);
        activity.messageField.setText(message);
        activity.sendButton.performClick();
        // Both fields are expected to be cleared after every tap, including the failure cases.
        assertEquals("", activity.phoneField.getText().toString());
        assertEquals("", activity.messageField.getText().toString());
        return activity;
    }

    @Test
    public void opensTheMessengerWithTheEncodedMessage() {
        Intent intent = shadowOf(send("+911234567890", "hi there & bye", true)).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The space becomes %20 and the ampersand %26, while the phone is appended as typed, with
        // its plus sign.
        assertEquals("whatsapp://send?text=hi%20there%20%26%20bye&phone=+911234567890", intent.getDataString());
        assertEquals("com.gbwhatsapp", intent.getPackage());
    }

    @Test
    public void emptyFieldSendsNothing() {
        // An empty phone number starts nothing and only shows a toast.
        assertNull(shadowOf(send("", "hello", true)).getNextStartedActivity());
        assertEquals("Plz Fill", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingMessengerIsReported() {
        send("123", "hello", false);
        assertEquals("Sorry, this app is not supported on your phone", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void upGoesBack() {
        DirectSend activity = Robolectric.setupActivity(DirectSend.class);
        assertTrue(activity.getSupportActionBar().isShowing());
        assertFalse(activity.isFinishing());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void interstitialShowsEverySixSeconds() {
        DirectSend activity = Robolectric.setupActivity(DirectSend.class);
        Object first = activity.interstitialAd.request;
        // Six seconds of idle time let the timer show the ad. The stub's show drops the request
        // and reports the ad closed.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Compared by identity, since the stub request has no fields. A new request means the
        // close handler loaded again.
        assertFalse(first == activity.interstitialAd.request);
        assertTrue(activity.interstitialAd.isLoaded());
    }
}
