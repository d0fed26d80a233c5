package unseen.clicker.forr.whats.app.kamlesh;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amulyakhare.textdrawable.TextDrawable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import newgbwhatsapp.bubbles.chat.R;

/**
 * Adapter to display messages
 */
public final class MessageAdapter extends RecyclerView.Adapter {
    ArrayList<Object> items;
    private Context context;

    public MessageAdapter(ArrayList<Object> _items, Context _context) {
        items = _items;
        context = _context;
    }

    @Override
    public final int getItemViewType(int position) {
        return (((items.get(position) instanceof ReceivedMessage)) ? 1 : 2);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        if (viewType == 1) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.single_message_1, parent, false);
        } else {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.single_message_2, parent, false);
        }
        holder = new MessageViewHolder(view);
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MessageViewHolder h = (MessageViewHolder) holder;
        if (items.get(position) instanceof TextMessage) {
            TextMessage message = (TextMessage) items.get(position);

            h.messageView.setText(message.text);
            h.linkify(message.text);
            h.iconView.setImageDrawable(null);

            if ((position == 0)
                    || ((items.get(position - 1) instanceof ReceivedMessage)
                    && ((message.timestamp - ((ReceivedMessage) items.get(position - 1)).timestamp) / 60000) >= 1)
                    || ((items.get(position - 1) instanceof TextMessage
                        && ((message.timestamp - ((TextMessage) items.get(position - 1)).timestamp)
                                    / 60000) >= 1))) {
                h.timeView.setVisibility(View.VISIBLE);
                Date date = new Date(message.timestamp);
                SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                final String time = format.format(date);
                h.timeView.setText(time);
            } else {
                h.timeView.setVisibility(View.GONE);
            }

        } else if (items.get(position) instanceof ReceivedMessage) {
            ReceivedMessage message = (ReceivedMessage) items.get(position);

            if (!message.group.equals("-null_123")) {
                h.messageView.setText(message.sender + " :" + '\n' + message.text);
            } else {
                h.messageView.setText(message.text);
            }
            TextDrawable drawable;
            if ((message.sender.length() > 1) && message.sender.charAt(1) == '+') {
                drawable = TextDrawable.builder().buildRound("U",
                        Color.parseColor("#Fff68826"));
            } else {
                drawable = TextDrawable.builder().buildRound("" + message.sender.charAt(0),
                        Color.parseColor("#Fff68826"));
            }

            h.iconView.setImageDrawable(drawable);
            h.linkify(h.messageView.getText().toString());

            if ((position != 0)
                    && ((!(items.get(position - 1) instanceof ReceivedMessage))
                            || (((message.timestamp - ((ReceivedMessage) items.get(position - 1)).timestamp) / 60000) < 1))
                    && ((!(items.get(position - 1) instanceof TextMessage))
                            || (((message.timestamp - ((TextMessage) items.get(position - 1)).timestamp) / 60000)
                             < 1))) {
                h.timeView.setVisibility(View.GONE);
            } else {
                h.timeView.setVisibility(View.VISIBLE);
                Date date = new Date(message.timestamp);
                SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                final String time = format.format(date);
                h.timeView.setText(time);
            }

        }
    }
}
