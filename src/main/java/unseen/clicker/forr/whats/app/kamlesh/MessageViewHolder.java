package unseen.clicker.forr.whats.app.kamlesh;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.regex.Matcher;

import newgbwhatsapp.bubbles.chat.R;

public final class MessageViewHolder extends RecyclerView.ViewHolder {

    public MessageViewHolder(View view) {
        super(view);
        timeView = (TextView) view.findViewById(R.id.time);
        messageView = (TextView) view.findViewById(R.id.message);
        iconView = (ImageView) view.findViewById(R.id.icon);
        dataLayout = (LinearLayout) itemView.findViewById(R.id.linear_data);
    }

    public final void linkify(String message) {
        SpannableString ss = new SpannableString(message);
        Matcher m = Patterns.WEB_URL.matcher(message);
        while (m.find()) {
            final String url = m.group();
            ss.setSpan(new ClickableSpan() {
                @Override
                public final void onClick(View v) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new LinkClickEvent());

                    Uri webpage = Uri.parse(url.matches("(?i)[a-z]+://.*") ? url : "http://" + url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    itemView.getContext().startActivity(intent);
                }
            }, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        messageView.setText(ss);
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public TextView messageView;
    public TextView timeView;
    public ImageView iconView;
    public LinearLayout dataLayout;
}
