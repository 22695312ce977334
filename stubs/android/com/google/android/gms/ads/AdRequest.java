/* Stand-in for Google Mobile Ads: no ad is ever served; every load ends in onAdFailedToLoad. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }

    /** Answers on the main thread, later, that no ad is available for the unit. */
    void answer(final String adUnitId, final AdListener listener) {
        Log.i("Ads", "No ad for " + adUnitId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
