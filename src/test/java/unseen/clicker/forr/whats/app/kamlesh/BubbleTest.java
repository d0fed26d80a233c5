/*
 * These Robolectric tests feed notifications built by hand to NotificationReader, then open
 * FloatingBubble to check pages, message rows, replies, clipboard paste and link taps. The
 * reader's state is static, so each test clears it and sets up a new reader first. The bubble the
 * reader asked to start is taken from the shadow application's queue of started services. It is
 * destroyed after the test, so its overlay views and EventBus registration do not carry into the
 * next test.
 */
package unseen.clicker.forr.whats.app.kamlesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.RemoteInput;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import newgbwhatsapp.bubbles.chat.R;

@RunWith(RobolectricTestRunner.class)
public class BubbleTest {
    /**
     * A fixed base time, so offsets such as T0 + 120_000 give exact gaps between messages.
     */
    private static final long T0 = 1_700_000_000_000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private NotificationReader reader;
    private ServiceController<FloatingBubble> bubble;

    @Before
    public void startReader() {
        // The static collections outlive a test within the same JVM and would otherwise carry
        // chats over.
        NotificationReader.chats.clear();
        NotificationReader.titles.clear();
        NotificationReader.replies.clear();
        reader = Robolectric.setupService(NotificationReader.class);
    }

    @After
    public void stopBubble() {
        // Null when a test never opened the bubble.
        if (bubble != null) {
            bubble.destroy();
        }
    }

    /** Posts a notification with a plain action and, when asked, a reply action keyed "reply". */
    private void post(String pkg, String title, String conversation, String text, long when, boolean reply) {
        Bundle extras = new Bundle();
        // Leaving the conversation title out is how a one-to-one chat is built, matching the
        // reader's rule.
        if (conversation != null) {
            extras.putCharSequence(NotificationCompat.EXTRA_CONVERSATION_TITLE, conversation);
        }
        // Mirrors the reader's chat key, so each reply action's intent names the chat it belongs
        // to.
        String chat = conversation == null ? title : conversation;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(app, "chats")
                .setSmallIcon(android.R.drawable.sym_action_chat).setContentTitle(title).setContentText(text)
                .setWhen(when).addExtras(extras)
                .addAction(0, "Mark read", PendingIntent.getBroadcast(app, 0, new Intent("read"), PendingIntent.FLAG_IMMUTABLE));
        if (reply) {
            // The action name "reply." plus the chat lets replies() filter by chat. FLAG_MUTABLE
            // is needed so RemoteInput results can be filled in when the intent is sent. The
            // immutable "Mark read" action has no RemoteInput, so the reader must skip it.
            PendingIntent intent = PendingIntent.getBroadcast(app, 0, new Intent("reply." + chat), PendingIntent.FLAG_MUTABLE);
            builder.addAction(new NotificationCompat.Action.Builder(0, "Reply", intent)
                    .addRemoteInput(new RemoteInput.Builder("reply").build()).build());
        }
        // Calls the listener callback directly, without going through the system notification
        // service.
        reader.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 0, 0, builder.build(),
                Process.myUserHandle(), null, when));
    }

    private void postChats() {
        // Builds two chats: Alice with two messages, the second holding two links, and Family with
        // one message from Bob.
        post("com.gbwhatsapp", "Alice", null, "hi", T0, true);
        post("com.gbwhatsapp", "Bob", "Family", "dinner?", T0 + 1000, true);
        post("com.gbwhatsapp", "Alice", null, "see https://example.com or example.org", T0 + 2000, true);
    }

    private FloatingBubble openBubble() {
        // Under Robolectric the reader's startService is only recorded, so the test builds the
        // service from the recorded intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FloatingBubble.class.getName(), started.getComponent().getClassName());
        // Creates and then starts the service, as the system would on the first start.
        bubble = Robolectric.buildService(FloatingBubble.class, started).create().startCommand(0, 1);
        bubble.get().bubble.performClick();
        // Runs the posted work so the pager lays out its pages before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return bubble.get();
    }

    private RecyclerView list(String chat) {
        return (RecyclerView) bubble.get().pager.findViewWithTag(chat);
    }

    private MessageViewHolder holder(String chat, int position) {
        // Idling first lets the RecyclerView bind rows that a notify call has just invalidated.
        shadowOf(Looper.getMainLooper()).idle();
        return (MessageViewHolder) list(chat).findViewHolderForAdapterPosition(position);
    }

    @Test
    public void readsMessengerRepliesIntoChatsInArrivalOrder() {
        postChats();
        // Rejected because it comes from another package.
        post("com.other.app", "Eve", null, "not ours", T0 + 3000, true);
        // Rejected because it has no action with a RemoteInput.
        post("com.gbwhatsapp", "Carl", null, "no reply action", T0 + 4000, false);
        // Alice appears once despite two messages, and Family follows in arrival order.
        assertEquals(Arrays.asList("Alice", "Family"), NotificationReader.titles);
        assertEquals(2, NotificationReader.chats.get("Alice").size());
        ReceivedMessage group = (ReceivedMessage) NotificationReader.chats.get("Family").get(0);
        assertEquals("Bob", group.sender);
        assertEquals("Family", group.group);
        assertEquals(T0 + 1000, group.timestamp);
        assertEquals("-null_123", ((ReceivedMessage) NotificationReader.chats.get("Alice").get(0)).group);

        openBubble();
        // Group rows show the sender, " :", a newline and the text, while one-to-one rows show
        // only the text.
        assertEquals("Bob :\ndinner?", holder("Family", 0).messageView.getText().toString());
        assertEquals("hi", holder("Alice", 0).messageView.getText().toString());
    }

    @Test
    public void pagesShowTimeLabelsAndLetterIcons() {
        post("com.gbwhatsapp", "Alice", null, "one", T0, true);
        // One second after the first message, so its time label is hidden. The third message, 120
        // s later, shows its label again.
        post("com.gbwhatsapp", "Alice", null, "same minute", T0 + 1000, true);
        post("com.gbwhatsapp", "Alice", null, "two minutes on", T0 + 120_000, true);
        // The title starts with an invisible U+202A mark. The icon is expected to show "U", not
        // that mark.
        post("com.gbwhatsapp", "\u202a+1 555 0100", null, "unknown", T0, true);
        FloatingBubble service = openBubble();
        assertEquals(2, service.pager.getAdapter().getCount());

        String time = new SimpleDateFormat("HH:mm").format(new Date(T0));
        assertEquals(time, holder("Alice", 0).timeView.getText().toString());
        assertEquals(View.VISIBLE, holder("Alice", 0).timeView.getVisibility());
        assertEquals(View.GONE, holder("Alice", 1).timeView.getVisibility());
        assertEquals(View.VISIBLE, holder("Alice", 2).timeView.getVisibility());
        assertEquals("A", ((TextDrawable) holder("Alice", 0).iconView.getDrawable()).text);
        assertEquals("U", ((TextDrawable) holder("\u202a+1 555 0100", 0).iconView.getDrawable()).text);

        // A message that arrives while the window is open, then the extra start the reader would
        // trigger.
        post("com.gbwhatsapp", "Alice", null, "while open", T0 + 300_000, true);
        bubble.startCommand(0, 2);
        assertEquals("while open", holder("Alice", 3).messageView.getText().toString());

        // A second tap on the bubble closes the window.
        service.bubble.performClick();
        assertNull(service.pager);

        TextMessage sent = new TextMessage();
        sent.text = "sent first";
        // The adapter is built directly with a single sent message that has no timestamp set. The
        // first row still shows its label.
        MessageAdapter adapter = new MessageAdapter(new ArrayList<Object>(Arrays.asList(sent)), app);
        MessageViewHolder first = (MessageViewHolder) adapter.onCreateViewHolder(new FrameLayout(app), 2);
        adapter.onBindViewHolder(first, 0);
        assertEquals(View.VISIBLE, first.timeView.getVisibility());
    }

    @Test
    public void repliesGoThroughTheReplyActionFormattedAndCounted() {
        // With group mode on, each page shows the count spinner.
        PreferenceManager.setGroupEnabled(true);
        postChats();
        openBubble();
        View page = (View) list("Alice").getParent();
        EditText text = page.findViewById(R.id.text);
        Spinner count = page.findViewById(R.id.cnt);
        assertEquals(View.VISIBLE, count.getVisibility());

        // Each pair is a radio id and the text expected for "hi". The r3 case builds 5000 NUL
        // characters and replaces each with "hi\n", so it expects "hi\n" repeated 5000 times,
        // 15000 characters in all.
        String[][] cases = {{null, "hi"}, {"r1", "*hi*"}, {"r2", "_hi_"}, {"r4", "~hi~"},
                {"r3", new String(new char[5000]).replace("\0", "hi\n")}, {"r5", "\n\u00a0"}};
        for (String[] c : cases) {
            if (c[0] != null) {
                ((RadioButton) page.findViewById(app.getResources().getIdentifier(c[0], "id", app.getPackageName()))).setChecked(true);
            }
            text.setText("hi");
            page.findViewById(R.id.send).performClick();
            // Exactly one broadcast per tap, carrying the formatted text, and the input field is
            // then cleared.
            assertEquals(Arrays.asList(c[1]), replies("reply.Alice"));
            assertEquals("", text.getText().toString());
        }
        // Alice's two received messages plus the six replies make eight rows, so the last sent one
        // is at index 7.
        TextMessage sent = (TextMessage) NotificationReader.chats.get("Alice").get(7);
        assertEquals("\n\u00a0", sent.text);
        assertEquals(2, list("Alice").getAdapter().getItemViewType(7));
        assertEquals("\n\u00a0", holder("Alice", 7).messageView.getText().toString());

        // Spinner position 2 on Alice's page leads to three sends. Family's position 4 has no
        // effect because only Alice's send is clicked, so each page keeps its own count.
        count.setSelection(2);
        ((Spinner) ((View) list("Family").getParent()).findViewById(R.id.cnt)).setSelection(4);
        // Lets the spinner's selection callbacks run before the send.
        shadowOf(Looper.getMainLooper()).idle();
        text.setText("x");
        page.findViewById(R.id.send).performClick();
        assertEquals(3, replies("reply.Alice").size());
        assertTrue(replies("reply.Family").isEmpty());
    }

    /** The reply texts sent through a chat's action since the last call. */
    private List<String> replies(String action) {
        List<String> texts = new ArrayList<>();
        // Robolectric records the broadcast each PendingIntent.send makes, together with its
        // RemoteInput results.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                texts.add(RemoteInput.getResultsFromIntent(intent).getCharSequence("reply").toString());
            }
        }
        // Clearing the record makes each call return only the replies sent since the previous
        // call.
        shadowOf(app).clearBroadcastIntents();
        return texts;
    }

    @Test
    public void longPressPastesTheClipboard() {
        postChats();
        openBubble();
        app.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("", "pasted"));
        EditText text = ((View) list("Family").getParent()).findViewById(R.id.text);
        // A long press on the reply field is expected to insert the clipboard text.
        text.performLongClick();
        assertEquals("pasted", text.getText().toString());
    }

    @Test
    public void tappedLinkOpensAndClosesTheWindow() {
        postChats();
        FloatingBubble service = openBubble();
        // Row 1 of Alice's chat is the message holding two links.
        TextView view = holder("Alice", 1).messageView;
        Spanned message = (Spanned) view.getText();
        ClickableSpan[] links = message.getSpans(0, message.length(), ClickableSpan.class);
        // Tapping the first link starts an ACTION_VIEW activity, and by then the window is already
        // closed.
        links[0].onClick(view);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com", opened.getDataString());
        assertNull(service.pager);
        links[1].onClick(view);
        assertEquals("http://example.org", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
