// Stand-in for the ads SDK's NativeExpressAdView: a plain view that keeps the request it loads, as AdView.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Unlike the ads SDK, where this class is final and extends BaseAdView, this stub subclasses
 * AdView, so instanceof AdView holds.
 */
public class NativeExpressAdView extends AdView {
    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
