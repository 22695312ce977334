/*
 * An AdListener that shows a short toast naming each callback as it arrives, with the numeric
 * error code on a failed load, as in onAdFailedToLoad(3).
 */
package com.norroro.instachate;

import android.content.Context;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;

/**
 * Shows a toast for each ad event it receives.
 */
public class ToastAdListener extends AdListener {

    /**
     * Needed to build each Toast, and held for the listener's whole life.
     */
    private final Context context;

    public ToastAdListener(Context context) {
        this.context = context;
    }

    @Override
    public void onAdLoaded() {
        Toast.makeText(context, "onAdLoaded()", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        Toast.makeText(context, "onAdFailedToLoad(" + errorCode + ")", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAdOpened() {
        Toast.makeText(context, "onAdOpened()", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAdClosed() {
        Toast.makeText(context, "onAdClosed()", Toast.LENGTH_SHORT).show();
    }
}
