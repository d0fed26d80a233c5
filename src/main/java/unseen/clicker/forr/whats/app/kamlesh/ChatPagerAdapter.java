package unseen.clicker.forr.whats.app.kamlesh;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import newgbwhatsapp.bubbles.chat.R;

/**
 * Paging adapter for ViewPager
 */
public final class ChatPagerAdapter extends PagerAdapter {

    Context context;
    private LinkedHashMap<String, ArrayList<Object>> chats;
    private ArrayList<String> titles;
    SendListener sendListener;
    Spinner countSpinner;
    RadioGroup formatGroup;

    public ChatPagerAdapter(Context _context,
            LinkedHashMap<String, ArrayList<Object>> _chats, ArrayList<String> _titles) {
        context = _context;
        chats = _chats;
        titles = _titles;
    }

    @Override
    public final int getCount() {
        return chats.keySet().size();
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, final int position) {
        final View itemView = LayoutInflater.from(context)
                .inflate(R.layout.chat_layout, container, false);
        RecyclerView recyclerView = ((RecyclerView) itemView.findViewById(R.id.list));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new MessageAdapter(chats.get(titles.get(position)), context));
        recyclerView.setTag(titles.get(position));

        countSpinner = (Spinner) itemView.findViewById(R.id.cnt);
        formatGroup = (RadioGroup) itemView.findViewById(R.id.rg);
        final RadioButton boldButton = (RadioButton) itemView.findViewById(R.id.r1);
        final RadioButton italicButton = (RadioButton) itemView.findViewById(R.id.r2);
        final RadioButton repeatButton = (RadioButton) itemView.findViewById(R.id.r3);
        final RadioButton strikeButton = (RadioButton) itemView.findViewById(R.id.r4);
        final RadioButton plainButton = (RadioButton) itemView.findViewById(R.id.r5);
        final int[] repeatCount = { 1 };

        if (PreferenceManager.getGroupEnabled()) {
            countSpinner.setVisibility(View.VISIBLE);
        } else {
            countSpinner.setVisibility(View.GONE);
        }

        ArrayAdapter adapter = new ArrayAdapter(context, R.layout.spinner_item, repeatOptions);
        countSpinner.setAdapter(adapter);
        countSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                repeatCount[0] = Integer.parseInt(arg0.getItemAtPosition(position).toString());

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        final EditText editText = ((EditText) itemView.findViewById(R.id.text));
        editText.setHorizontallyScrolling(false);
        final ImageView sendButton = (ImageView) itemView.findViewById(R.id.send);
        if (NetworkUtil.isNetworkConnected(context)) {
            final AdView mAdView = (AdView) itemView.findViewById(R.id.adViewf);
            AdRequest request;
            try {
                request = new AdRequest.Builder().build();
                mAdView.loadAd(request);
            } catch (Exception e) {
                e.toString();
            }
        }

        final NativeExpressAdView nativeAdsView = (NativeExpressAdView) itemView.findViewById(R.id.native_pageadsview);
        if (NetworkUtil.isNetworkConnected(context)) {
            if (context.getResources().getBoolean(R.bool.isAdVisible)) {
                AdRequest request;
                request = new AdRequest.Builder().build();
                nativeAdsView.loadAd(request);
                nativeAdsView.setVisibility(View.VISIBLE);
            }
        } else {
            nativeAdsView.setVisibility(View.GONE);
        }

        editText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager ClipMan = (ClipboardManager) context.
                        getSystemService(v.getContext().CLIPBOARD_SERVICE);
                editText.setText(ClipMan.getText());
                return false;
            }

        });

        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String text = editText.getText().toString();

                if (boldButton.isChecked()) {
                    text = "*" + text + "*";
                } else if (italicButton.isChecked()) {
                    text = "_" + text + "_";
                } else if (repeatButton.isChecked()) {
                    char[] array = new char[5000];
                    text = new String(array).replace("\0", text + "\n");
                } else if (strikeButton.isChecked()) {
                    text = "~" + text + "~";
                } else if (plainButton.isChecked()) {
                    text = "\n\u00A0";
                }

                if (sendListener != null) {
                    for (int i = 1; i <= repeatCount[0]; i++) {
                        sendListener.send(position, text);
                        editText.getText().clear();
                        editText.setText("");
                    }
                }
            }

        });

        editText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    editText.clearFocus();
                    handled = true;
                }
                return handled;
            }

        });

        container.addView(itemView);

        return itemView;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface SendListener {

        public void send(int index, String text);
    }

    String[] repeatOptions = { "1", "2", "3", "4", "5", "6", "7", "8",
            "9", "10", "15",
            "20", "25", "30", "40", "50", "60", "70", "80", "90", "100",
            "200", "300", "400", "500", "600", "700", "800", "900", "1000",
            "2000", "3000", "4000", "5000", "10000",
            "100000" };

}
