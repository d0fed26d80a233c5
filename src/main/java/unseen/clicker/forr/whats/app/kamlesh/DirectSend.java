/*
 * Activity that takes a phone number and a message and opens a send-message deep link handled by
 * one fixed app package, while also showing banner, native and interstitial ads. onCreate wires
 * everything: the send button builds the link from both fields, the interstitial requests a fresh
 * ad each time it is closed, and a repeating six-second timer calls showInterstitial.
 * showInterstitial displays the ad only when one has finished loading. onPause cancels the timer
 * loop.
 */
package unseen.clicker.forr.whats.app.kamlesh;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import newgbwhatsapp.bubbles.chat.R;

public class DirectSend extends AppCompatActivity{
	EditText phoneField, messageField;
	String phoneNumber, messageText;
	Button sendButton;
	InterstitialAd interstitialAd;
	public final int requestCode=2015;
	/**
	 * Stays null until onCreate builds it, which is why onPause checks for null before cancelling.
	 */
	CountDownTimer reloadTimer=null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.direct_chat);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().show();





		        // The banner is requested only when the network is reported as connected; any
		        // exception during the request is swallowed.
		        if (NetworkUtil.isNetworkConnected(getApplicationContext())) {
					AdView  adv = (AdView) this.findViewById(R.id.adViewf);
		            try {
		                AdRequest request = new AdRequest.Builder().build();
		                adv.loadAd(request);
		            } catch (Exception e) {
		                new StringBuilder().append(e);
		            }
		        }


		phoneField = (EditText) findViewById(R.id.e1);
		messageField = (EditText) findViewById(R.id.e2);
		sendButton = (Button) findViewById(R.id.send);
		sendButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				phoneNumber = phoneField.getText().toString();
				messageText = messageField.getText().toString();
				// Both fields must be non-empty; input made only of spaces still passes this
				// check.
				if (!phoneNumber.equals("") && !messageText.equals("")) {
					try {
							// Uri.encode escapes the message so spaces or '&' cannot break the
							// query, e.g. "hi & bye" becomes "hi%20%26%20bye".
							Intent w = new Intent(Intent.ACTION_VIEW,
									Uri.parse("whatsapp://send?text=" + Uri.encode(messageText) + "&phone="
											+ phoneNumber));
							// Restricting the intent to one package means it fails with
							// ActivityNotFoundException, caught below, when that package is not
							// installed.
							w.setPackage("com.gbwhatsapp");
							startActivity(w);

					} catch (ActivityNotFoundException e) {
						Toast t = Toast.makeText(DirectSend.this,
								"Sorry, this app is not supported on your phone", Toast.LENGTH_LONG);
						t.show();
					}
				} else {

					Toast.makeText(DirectSend.this, "Plz Fill", Toast.LENGTH_LONG).show();
				}

				// Both fields are cleared after every click, whether the send succeeded, failed or
				// was rejected.
				phoneField.setText("");
				messageField.setText("");
			}
		});

		// Interstitial ad
interstitialAd = new InterstitialAd(this);
interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
		// Load the first interstitial ad; the listener loads a new one each time
AdRequest firstRequest = new AdRequest.Builder().build();
interstitialAd.loadAd(firstRequest);
// Reloading in onAdClosed keeps a new ad loading after each one is shown, so later timer ticks can
// display it.
interstitialAd.setAdListener(new AdListener() {
	@Override
	public void onAdClosed() {
		AdRequest nextRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(nextRequest);
	}
});

		NativeExpressAdView nativeAdsView = (NativeExpressAdView) this.findViewById(R.id.native_pageadsview);
		if (NetworkUtil.isNetworkConnected(this)) {
			// With a network but the resource flag false, the view is neither loaded nor hidden.
			if (getResources().getBoolean(R.bool.isAdVisible)) {
				AdRequest adRequest = new AdRequest.Builder().build();
				nativeAdsView.loadAd(adRequest);
				nativeAdsView.setVisibility(View.VISIBLE);
			}
		}else{
			nativeAdsView.setVisibility(View.GONE);
		}

		// Counts down 6000 ms with empty 1000 ms ticks; onFinish restarts it, so an interstitial
		// is attempted every six seconds.
		reloadTimer = new CountDownTimer(6 * 1000, 1000) {

			public void onTick(long millisUntilFinished) {

			}

			public void onFinish() {

				showInterstitial();
				reloadTimer.start();
			}
		};
		reloadTimer.start();
	}

	@Override
	public boolean onSupportNavigateUp() {
		showInterstitial();
		onBackPressed();
		return true;
	}



	public void showInterstitial() {
		// Calling show only after isLoaded avoids trying to display an ad that has not arrived.
		if(interstitialAd.isLoaded()) {
				interstitialAd.show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(null!=reloadTimer){
			reloadTimer.cancel();

		}

	}



}
