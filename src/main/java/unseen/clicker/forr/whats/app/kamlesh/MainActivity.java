/*
 * Main screen: it loads banner, native and interstitial ads, asks for notification-listener,
 * contacts and overlay access, and wires up the two switches and two buttons. onCreate finds the
 * views and starts the ad loads. It then checks each permission in turn and shows a dialog for
 * each one missing, so several dialogs can stack at launch. The notification switch mirrors
 * whether NotificationReader is an enabled listener, and onResume reads that again when the user
 * comes back from system settings. The group switch stores its state through PreferenceManager,
 * and onResume and onPause restart and cancel the repeating ad timer that onCreate builds.
 */
package unseen.clicker.forr.whats.app.kamlesh;

import android.Manifest;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import newgbwhatsapp.bubbles.chat.R;

public class MainActivity extends AppCompatActivity {
    Button directButton, shareButton;
    SwitchCompat notificationSwitch, groupSwitch;
    InterstitialAd interstitialAd;
    /**
     * Stays null until onCreate builds it, which is why onResume and onPause check it before use.
     */
    CountDownTimer adTimer = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        directButton = (Button) findViewById(R.id.btn1);
        shareButton = (Button) findViewById(R.id.btn2);
        notificationSwitch = (SwitchCompat) findViewById(R.id.sw1);
        groupSwitch = (SwitchCompat) findViewById(R.id.sw2);
        // The banner is requested only when NetworkUtil reports a connected mobile or Wi-Fi
        // network, and any exception from the load is caught and dropped.
        if (NetworkUtil.isNetworkConnected(getApplicationContext())) {
            AdView mAdView = (AdView) findViewById(R.id.adViewf);
            try {
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
            } catch (Exception e) {
                new StringBuilder().append(e);
            }
        }
        // Unlike the banner and native ads, the interstitial is requested whether or not a network
        // is connected.
        interstitialAd = new InterstitialAd(MainActivity.this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // Loading the next interstitial as soon as one closes lets the timer find a loaded ad on a
        // later cycle.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed(){
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        // Shown only when a network is connected and the isAdVisible resource is true; when
        // connected but the flag is false, the view keeps its layout visibility.
        NativeExpressAdView ads=(NativeExpressAdView) findViewById(R.id.native_pageadsview);
        if (NetworkUtil.isNetworkConnected(MainActivity.this)) {
            if (getResources().getBoolean(R.bool.isAdVisible)) {
                AdRequest adRequest = new AdRequest.Builder().build();
                ads.loadAd(adRequest);
                ads.setVisibility(View.VISIBLE);
            }
        } else {
            ads.setVisibility(View.GONE);
        }
        // shows the interstitial whenever it is loaded, checking every six seconds
        adTimer = new CountDownTimer(6000, 1000) {
            @Override
            public void onTick(long l) {}
            @Override
            public void onFinish() {
                if(interstitialAd.isLoaded()){
                    interstitialAd.show();
                }
                // Restarting from onFinish makes the timer repeat: each cycle lasts 6000 ms and
                // its 1000 ms ticks do nothing.
                adTimer.start();
            }
        };
        adTimer.start();
        ComponentName cn = new ComponentName(this,NotificationReader.class);
        // The setting holds the flattened component names of enabled listeners, and a null value
        // means none are enabled, so the listener counts as disabled.
        String flat = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        final boolean enabled = flat != null && flat.contains(cn.flattenToString());
        if (!enabled) {
            // show() returns the dialog, and setCanceledOnTouchOutside(false) stops a tap outside
            // from closing it, while the back key can still cancel it.
            createPermissionDialog("Read Notification Permission Required", "App wont work without this permission")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            // The Settings constant exists only from API 22, so older releases
                            // pass its action string literally, and both branches open the same
                            // screen.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                            } else {
                                startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                            }
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show()
                    .setCanceledOnTouchOutside(false);
        }
        // Asked only while READ_CONTACTS is denied; the Ok button sends a runtime request with
        // request code 1.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_DENIED) {
            createPermissionDialog("Read Contacts Permission Required", "Note - Your contacts are not stored. App wont work without this permission.")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            android.support.v4.app.ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.READ_CONTACTS}, 1);
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show()
                    .setCanceledOnTouchOutside(false);
        }
        // Overlay access needs a runtime check only from API 23, so older releases skip this
        // dialog entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(MainActivity.this)) {
                createPermissionDialog("Overlay Permission Required", "Overlay permission is required so that you can chat from anywhere.App wont work without this permission.")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                // Checked again at click time because the user may have granted
                                // access while the dialog was open.
                                if (!Settings.canDrawOverlays(MainActivity.this)) {
                                    // The package URI opens the overlay settings page for this app
                                    // directly; request code 101 identifies the result.
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                                    startActivityForResult(intent, 101);
                                }
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show()
                        .setCanceledOnTouchOutside(false);
            }
        }
        // Sets the initial state before the click listener is attached; onResume repeats this
        // check after the user returns from settings.
        if (isNotificationListenerEnabled()) {
            notificationSwitch.setChecked(true);
        } else {
            notificationSwitch.setChecked(false);
        }
        // A click listener is used rather than a checked-change listener, so the programmatic
        // setChecked calls here and in onResume never open the settings screen.
        notificationSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (notificationSwitch.isChecked()) {
                    notificationSwitch.setChecked(true);
                } else {
                    notificationSwitch.setChecked(false);
                }
                Intent intent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                    startActivity(intent);
                } else {
                    intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                    startActivity(intent);
                }
            }
        });
        directButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, DirectSend.class);
                startActivity(i);
            }
        });
        // The stored flag is applied before the change listener is attached at the next step, so
        // restoring it does not raise the terms dialog.
        if (PreferenceManager.getGroupEnabled()) {
            groupSwitch.setChecked(true);
        }
        // Also fires on programmatic changes, so setChecked(false) from the decline or cancel
        // handlers runs the else branch below and repeats the disable steps.
        groupSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this).setTitle("Terms and Conditions Agreement(" + NetworkUtil.appName + " App Policy)")
                            .setMessage("Google Play Developer Policy\nSpam:\nWe don\u2019t allow apps that spam users or the Store, such as apps that send users unsolicited messages or apps that are duplicative and low-quality.\nMessage Spam:\nWe don\u2019t allow apps that send SMS, email, or other messages on behalf of the user without giving the user the ability to confirm the content and intended recipients.\n So we don't want to violate Google Play Policy if you are agree to give a permission to " + NetworkUtil.appName + " App for sending messages on behalf of you please click on ACCEPT. By clicking accept button you are allowing us to send whatsapp messages on behalf of you.")
                            .setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    // The switch is already checked here, so this call does not
                                    // fire the listener again.
                                    groupSwitch.setChecked(true);
                                    PreferenceManager.setGroupEnabled(true);
                                    // Stops any running FloatingBubble service after the setting
                                    // changes.
                                    stopService(new Intent(MainActivity.this, FloatingBubble.class));
                                }
                            });
                    DialogInterface.OnClickListener declineListener = new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            groupSwitch.setChecked(false);
                            PreferenceManager.setGroupEnabled(false);
                            stopService(new Intent(MainActivity.this, FloatingBubble.class));
                            dialog.dismiss();
                        }
                    };
                    // decline button text, its listener and the alert icon are set through the builder
                    builder.setNegativeButton(android.R.string.no, declineListener);
                    builder.setIcon(android.R.drawable.ic_dialog_alert);
                    // Cancelling with back or an outside tap only unchecks the switch, and that
                    // change reaches the else branch, which stores false and stops the service.
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public final void onCancel(DialogInterface dialog) {
                            groupSwitch.setChecked(false);
                        }
                    });
                    builder.show();
                } else {
                    groupSwitch.setChecked(false);
                    PreferenceManager.setGroupEnabled(false);
                    stopService(new Intent(MainActivity.this, FloatingBubble.class));
                }
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares plain text made of the app name and link on two lines through a chooser
                // titled with the app name.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "");
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + "\n"
                        + getString(R.string.app_link));
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.app_name)));
            }
        });
    }
    /**
     * Returns a builder with only the title and message set; each caller adds its own buttons and
     * calls show().
     */
    private AlertDialog.Builder createPermissionDialog(String title, String message) {
        return new AlertDialog.Builder(this).setTitle(title).setMessage(message);
    }
    /**
     * Uses the same substring test as onCreate: true only when the flattened NotificationReader
     * name appears in the enabled-listeners setting.
     */
    private boolean isNotificationListenerEnabled() {
        ComponentName cn = new ComponentName(this, NotificationReader.class);
        String flat = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        return flat != null && flat.contains(cn.flattenToString());
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (notificationSwitch != null) {
            if (isNotificationListenerEnabled()) {
                notificationSwitch.setChecked(true);
            } else {
                notificationSwitch.setChecked(false);
            }
        }
        // Cancelling before starting resets the countdown, so the first interstitial check comes a
        // full six seconds after resume.
        if (adTimer != null) {
            adTimer.cancel();
            adTimer.start();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling here means no interstitial is shown while the activity is paused, until
        // onResume starts the timer again.
        if(adTimer!=null){
            adTimer.cancel();
        }
    }
}
