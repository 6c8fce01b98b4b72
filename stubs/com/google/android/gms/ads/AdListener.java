/* Stand-in for Google Mobile Ads (ad services are not rebuilt): the listener of an ad load. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
