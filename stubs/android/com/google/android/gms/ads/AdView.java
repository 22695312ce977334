/* Stand-in for Google Mobile Ads: no ad is ever served; every load ends in onAdFailedToLoad. */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A banner's place on screen, which stays empty. */
public final class AdView extends View {

    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        adRequest.answer(adUnitId, adListener);
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
