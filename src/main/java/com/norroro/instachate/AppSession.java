/*
 * Keeps an in-memory copy of five login values that are stored in AppPreferences. build copies all
 * five from preferences at startup, so AppPreferences.load must run first. Each getter reloads its
 * value from preferences when the cached copy is null or empty. Each setter updates both the cache
 * and the stored value. logout clears all five through those setters.
 */
package com.norroro.instachate;

import android.text.TextUtils;

public enum AppSession {
    CURRENT;

    /**
     * Package-private cache fields; wakeup overwrites them, and setters keep them equal to what
     * was committed.
     */
    String cookie;
    String userId;
    String userName;
    String fullName;
    String fbDtsg;

    /**
     * Called once from ApplicationLoader.onCreate after AppPreferences.load.
     */
    public static void build() {
        AppSession.CURRENT.wakeup();
    }

    public String getCookie() {
        // TextUtils.isEmpty is true for both null and "", so an empty value triggers a fresh read
        // from preferences on every call.
        if (TextUtils.isEmpty(cookie)) {
            cookie = AppPreferences.INSTANCE.getCookie();
        }
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
        AppPreferences.INSTANCE.setCookie(cookie);
    }

    public String getUserId() {
        if (TextUtils.isEmpty(userId)) {
            userId = AppPreferences.INSTANCE.getUserId();
        }
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        AppPreferences.INSTANCE.setUserId(userId);
    }

    public String getUserName() {
        if (TextUtils.isEmpty(userName)) {
            userName = AppPreferences.INSTANCE.getUserName();
        }
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
        AppPreferences.INSTANCE.setUserName(userName);
    }

    public String getFullName() {
        if (TextUtils.isEmpty(fullName)) {
            fullName = AppPreferences.INSTANCE.getFullName();
        }
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
        AppPreferences.INSTANCE.setFullName(fullName);
    }

    public String getFbDtsg() {
        if (TextUtils.isEmpty(fbDtsg)) {
            fbDtsg = AppPreferences.INSTANCE.getFbDtsg();
        }
        return fbDtsg;
    }

    public void setFbDtsg(String fb_dtsg) {
        this.fbDtsg = fb_dtsg;
        AppPreferences.INSTANCE.setFbDtsg(fb_dtsg);
    }

    /**
     * Storing null through putString removes each key, so every getter afterwards returns null
     * until a new login sets the values.
     */
    public void logout() {
        setUserName(null);
        setUserId(null);
        setFullName(null);
        setCookie(null);
        setFbDtsg(null);
    }

    /**
     * Overwrites all cached fields unconditionally, including with null when a key is absent.
     */
    void wakeup() {
        cookie = AppPreferences.INSTANCE.getCookie();
        userId = AppPreferences.INSTANCE.getUserId();
        userName = AppPreferences.INSTANCE.getUserName();
        fullName = AppPreferences.INSTANCE.getFullName();
        fbDtsg = AppPreferences.INSTANCE.getFbDtsg();
    }

}
