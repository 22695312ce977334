/*
 * Compile-time keys for analytics and ad units; CategoryDetailsActivity.initInterstitialAd uses
 * ADMOB_INTER.
 */
package com.norroro.instachate;

public class Constant {

    //Analytics
    public static final String GOOGLE_ANALYTICS_KEY = "UA-00000000-0";
    //AdMob
    public static final String ADMOB_BANNER = "YOUR_ADMOB_BANNER_UNIT_ID";
    public static final String ADMOB_INTER = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
}
