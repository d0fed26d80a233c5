/*
 * Keeps a bubble icon on screen over other apps and opens or closes a full-screen ViewPager of the
 * chats that NotificationReader collects in its static fields. Whether the window is open is kept
 * only in pager: null means closed. NotificationReader starts this service for every message it
 * accepts. By the service lifecycle, onCreate runs only on the first start, and each start after
 * that reaches onStartCommand, which refreshes the open pages. A reply fires the reply action
 * stored for that chat and then appends a TextMessage to the chat. A LinkClickEvent on the default
 * EventBus closes the window.
 */
package unseen.clicker.forr.whats.app.kamlesh;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.RemoteInput;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import newgbwhatsapp.bubbles.chat.R;

/**
 * A bubble over other apps. A tap opens the chats in a ViewPager and the next tap closes them;
 * a reply is sent through the chat's reply action.
 */
public class FloatingBubble extends Service {
    WindowManager windowManager;
    ImageView bubble;
    /**
     * Non-null exactly while the chats window is shown. The bubble's click handler, onLinkClick,
     * onStartCommand and onDestroy all branch on it.
     */
    ViewPager pager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        bubble = new ImageView(this);
        bubble.setImageResource(R.drawable.bubble);
        bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same bubble toggles the window, so the tap after openChats always closes it.
                if (pager == null) {
                    openChats();
                } else {
                    closeChats();
                }
            }
        });
        // FLAG_NOT_FOCUSABLE keeps the small bubble window from taking key input away from the app
        // beneath it.
        WindowManager.LayoutParams params = overlayParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        params.gravity = Gravity.TOP | Gravity.START;
        windowManager.addView(bubble, params);
        // Registered here and unregistered in onDestroy, so onLinkClick receives events for
        // exactly the service's lifetime.
        EventBus.getDefault().register(this);
    }

    /** Started for every message that arrives: an open window shows it in its page. */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A closed window needs no refresh, because openChats builds a fresh adapter from the
        // current lists each time.
        if (pager != null) {
            // Makes the pager pick up pages for chats whose titles arrived while the window was
            // open.
            pager.getAdapter().notifyDataSetChanged();
            for (String title : NotificationReader.titles) {
                refresh(title);
            }
        }
        // The service is not restarted after being killed. The next accepted notification starts
        // it again.
        return START_NOT_STICKY;
    }

    void openChats() {
        ChatPagerAdapter adapter = new ChatPagerAdapter(this, NotificationReader.chats, NotificationReader.titles);
        adapter.sendListener = new ChatPagerAdapter.SendListener() {
            @Override
            public void send(int index, String text) {
                // The page index maps to a chat through titles, the same list the adapter was
                // built from, so page 1 is the second title to arrive.
                reply(NotificationReader.titles.get(index), text);
            }
        };
        pager = new ViewPager(this);
        pager.setAdapter(adapter);
        // Flags 0, unlike the bubble's, let this window take focus so the reply field can receive
        // typed text.
        windowManager.addView(pager, overlayParams(WindowManager.LayoutParams.MATCH_PARENT, 0));
        // added again so that the bubble stays above the chats and the next tap closes them
        windowManager.removeView(bubble);
        // Reuses the layout params the bubble got in onCreate, so it keeps its position at the
        // top-start corner.
        windowManager.addView(bubble, bubble.getLayoutParams());
    }

    void closeChats() {
        windowManager.removeView(pager);
        // Resetting pager is what lets the next bubble tap reopen the window.
        pager = null;
    }

    @Subscribe
    public void onLinkClick(LinkClickEvent event) {
        if (pager != null) {
            closeChats();
        }
    }

    /** Fires the chat's reply action with the text in its RemoteInput and shows it as sent. */
    void reply(String title, String text) {
        // NotificationReader stores exactly one action per chat, the reply action from that chat's
        // latest notification.
        NotificationCompat.Action action = NotificationReader.replies.get(title).actions.get(0);
        Bundle results = new Bundle();
        for (RemoteInput input : action.getRemoteInputs()) {
            // The same text goes under every RemoteInput's result key, so whichever key the
            // messenger reads receives the reply.
            results.putCharSequence(input.getResultKey(), text);
        }
        Intent intent = new Intent();
        RemoteInput.addResultsToIntent(action.getRemoteInputs(), intent, results);
        try {
            // If the PendingIntent was cancelled, the method returns before the local append, so a
            // failed reply never shows as sent.
            action.actionIntent.send(this, 0, intent);
        } catch (PendingIntent.CanceledException e) {
            return;
        }
        // Sent messages go into the same list as ReceivedMessage objects. The adapter renders them
        // as view type 2, as the tests show.
        TextMessage message = new TextMessage();
        message.text = text;
        message.timestamp = System.currentTimeMillis();
        NotificationReader.chats.get(title).add(message);
        refresh(title);
    }

    private void refresh(String title) {
        // Pages are tagged with their chat title. findViewWithTag gives null for a page the
        // ViewPager has not created, and then nothing is refreshed.
        RecyclerView list = (RecyclerView) pager.findViewWithTag(title);
        if (list != null) {
            list.getAdapter().notifyDataSetChanged();
            // Scrolls to the last row so the newest message, received or sent, is in view.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        }
    }

    private static WindowManager.LayoutParams overlayParams(int size, int flags) {
        // The size is used for both width and height. From API 26 (O), overlays must use
        // TYPE_APPLICATION_OVERLAY, and TYPE_PHONE is used below that.
        return new WindowManager.LayoutParams(size, size, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE, flags, PixelFormat.TRANSLUCENT);
    }

    @Override
    public void onDestroy() {
        // The pager is removed only when open, since removing a view that was never added to the
        // WindowManager fails.
        EventBus.getDefault().unregister(this);
        if (pager != null) {
            windowManager.removeView(pager);
        }
        windowManager.removeView(bubble);
        super.onDestroy();
    }
}
