/* Stand-in for Facebook's SDK: there is no Facebook here, so initialising it does nothing. */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }
}
