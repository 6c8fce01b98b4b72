/* Stand-in for Google Mobile Ads (ad services are not rebuilt): native ad options. */
package com.google.android.gms.ads.nativead;

public class NativeAdOptions {
    public static class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
