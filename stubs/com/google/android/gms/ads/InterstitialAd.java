// Stand-in for the ads SDK's InterstitialAd: it is loaded while it keeps a request; showing displays
// nothing, drops the request and reports the ad as closed to the listener.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    public AdRequest request;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        this.request = request;
    }

    public boolean isLoaded() {
        return request != null;
    }

    /**
     * Shows nothing and reports closed at once; the SDK's interstitial calls onAdClosed only after
     * the user dismisses it.
     */
    public void show() {
        request = null;
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
