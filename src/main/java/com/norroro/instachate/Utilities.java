/*
 * Static helpers with no shared state: decodeUrl turns a URL's query into string entries, and
 * isDownloadManagerAvailable asks the system for the download service.
 */
package com.norroro.instachate;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

public class Utilities {

    /**
     * Called once at start. No member of this class needs anything prepared yet.
     */
    public static void init() {
    }

    /**
     * The query parameters of a URL. A null URL, or one without a query, gives an empty Bundle.
     */
    public static Bundle decodeUrl(String url) {
        Bundle params = new Bundle();
        if (url != null) {
            Uri uri = Uri.parse(url);
            // Each name appears once; for a repeated name getQueryParameter gives the first value,
            // so ?a=1&b=2&a=3 gives a=1 and b=2.
            for (String name : uri.getQueryParameterNames()) {
                params.putString(name, uri.getQueryParameter(name));
            }
        }
        return params;
    }

    public static boolean isDownloadManagerAvailable(Context context) {
        // True whenever the system hands back a download service for this context.
        return context.getSystemService(Context.DOWNLOAD_SERVICE) != null;
    }
}
