/* Stand-in for Google Mobile Ads: no ad is ever served; every load ends in onAdFailedToLoad. */
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize();
}
