/*
 * Stores app settings, login values and usage counters in the app's default SharedPreferences,
 * reached through the single enum constant INSTANCE. load must run with a Context before any other
 * method, because every accessor uses the preferences field that load sets. Each setter writes
 * through edit().commit(), so the value is saved synchronously before the call returns. Counters
 * are read, incremented and written back. increaseOpenApps and getCountOpenApps build one key per
 * screen by appending one of the public suffix constants to a shared prefix.
 */
package com.norroro.instachate;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * A one-constant enum gives one holder for the whole process; its preferences field is shared by
 * every caller.
 */
public enum AppPreferences {
    INSTANCE;

    //key
    private static final String RATE_APP = "lite.rate_app";
    /**
     * These strings are the stored key names; renaming one means values already saved under the
     * old name are no longer read.
     */
    private static final String SHARE_FACEBOOK = "lite.share.facebook";
    private static final String SHARE_UNIX_TIME = "lite.share.unixtime";
    private static final String COOKIE = "lite.cookie";
    private static final String DEFAULT_URL = "lite.default.url";
    private static final String LOCK_SECURITY = "lite.lock.security";
    private static final String LOCK_SECURITY_CODE = "lite.lock.security.code";
    private static final String OPEN_APP = "lite.count.open.apps";
    private static final String FINISHED_TIME = "lite.finished.time";
    private static final String DRAWER_TIME = "lite.drawer.time";
    private static final String MESSAGES_TIME = "lite.messages.time";
    private static final String USER_NAME = "lite.username";
    private static final String FULL_NAME = "lite.fullname";
    private static final String USER_ID = "lite.userid";

    /**
     * Null until load runs, so any accessor called earlier throws NullPointerException.
     */
    private SharedPreferences preferences;

    /**
     * Suffixes for the per-screen open counters; for example, CATEGORY makes the key
     * "lite.count.open.apps.category".
     */
    public static final String FACEBOOK = ".facebook";
    public static final String INSTAGRAM = ".instagram";
    public static final String TWITTER = ".twitter";
    public static final String WALLPAPERS = ".wallpapers";
    public static final String DETAILS = ".details";
    public static final String TAGS = ".tags";
    public static final String CATEGORY = ".category";
    public static final String VIDEO = ".video";
    public static final String PROFILE = ".profile";

    /**
     * Calling load again replaces the handle; ApplicationLoader.onCreate calls it before
     * AppSession.build, which reads from it.
     */
    public static void load(Context context) {
        INSTANCE.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void setDefaultUrl(String value) {
        SharedPreferences.Editor edt = preferences.edit();
        edt.putString(DEFAULT_URL, value);
        edt.commit();
    }

    public String getDefaultUrl() {
        // Returns this URL until a value has been stored with setDefaultUrl.
        return preferences.getString(DEFAULT_URL, "https://m.facebook.com/");
    }

    public boolean isLockSecurity() {
        return preferences.getBoolean(LOCK_SECURITY, false);
    }

    public void setLockSecurity(boolean lock) {
        preferences.edit().putBoolean(LOCK_SECURITY, lock).commit();
    }

    public String getLockSecurityCode() {
        // Returns null when no code has been stored.
        return preferences.getString(LOCK_SECURITY_CODE, null);
    }

    public void setLockSecurityCode(String code) {
        preferences.edit().putString(LOCK_SECURITY_CODE, code).commit();
    }

    public boolean isRecreate() {
        // Defaults to true, so the flag reads as set until false is stored; the key is a literal
        // rather than one of the constants.
        return preferences.getBoolean("mbasic.recreate", true);
    }

    public void setRecreate(boolean recreate) {
        preferences.edit().putBoolean("mbasic.recreate", recreate).commit();
    }

    public String getCookie() {
        // Returns null when unset; AppSession treats null and empty the same and retries this read
        // on each call.
        return preferences.getString(COOKIE, null);
    }

    public void setCookie(String cookie) {
        preferences.edit().putString(COOKIE, cookie).commit();
    }

    public String getUserName() {
        return preferences.getString(USER_NAME, null);
    }

    public void setUserName(String userName) {
        preferences.edit().putString(USER_NAME, userName).commit();
    }

    public String getFullName() {
        return preferences.getString(FULL_NAME, null);
    }

    public void setFullName(String fullName) {
        preferences.edit().putString(FULL_NAME, fullName).commit();
    }

    public String getUserId() {
        return preferences.getString(USER_ID, null);
    }

    public void setUserId(String userId) {
        preferences.edit().putString(USER_ID, userId).commit();
    }

    public String getFbDtsg() {
        return preferences.getString("lite.fb_dtsg", null);
    }

    public void setFbDtsg(String fb_dtsg) {
        preferences.edit().putString("lite.fb_dtsg", fb_dtsg).commit();
    }

    public void setShareUnixTimeStamp(long timeStamp) {
        preferences.edit().putLong(SHARE_UNIX_TIME, timeStamp).commit();
    }

    public long getShareUnixLastTime() {
        // Returns 0 when no share time has ever been stored.
        return preferences.getLong(SHARE_UNIX_TIME, 0);
    }

    public void setRateApp(boolean rateApp) {
        preferences.edit().putBoolean(RATE_APP, rateApp).commit();
    }

    public boolean isRateApp() {
        return preferences.getBoolean(RATE_APP, false);
    }

    /**
     * Reads the count for this suffix (0 if absent), adds one and commits; the first call with
     * CATEGORY stores 1. Past Integer.MAX_VALUE the int wraps to a negative value.
     */
    public void increaseOpenApps(String open) {
        int value = getCountOpenApps(open);
        value++;
        preferences.edit().putInt(OPEN_APP + open, value).commit();
    }

    public int getCountOpenApps(String open) {
        return preferences.getInt(OPEN_APP + open, 0);
    }

    /**
     * Uses the same read, add one, commit pattern under a single fixed key.
     */
    public void increasePageFinishedTimes() {
        int value = getPageFinishedTimes();
        value++;
        preferences.edit().putInt(FINISHED_TIME, value).commit();
    }

    public int getPageFinishedTimes() {
        return preferences.getInt(FINISHED_TIME, 0);
    }

    public void increaseDrawerTimes() {
        int value = getDrawerTimes();
        value++;
        preferences.edit().putInt(DRAWER_TIME, value).commit();
    }

    public int getDrawerTimes() {
        return preferences.getInt(DRAWER_TIME, 0);
    }

    public void increaseMessagesTimes() {
        int value = getMessagesTimes();
        value++;
        preferences.edit().putInt(MESSAGES_TIME, value).commit();
    }

    public int getMessagesTimes() {
        return preferences.getInt(MESSAGES_TIME, 0);
    }

    public void setBlockPhotoInstagram(boolean blockPhotoInstagram) {
        // The photo-blocking flags use literal keys and default to false.
        preferences.edit().putBoolean("lite.instagram.block.photos", blockPhotoInstagram).commit();
    }

    public boolean isBlockPhotoInstagram() {
        return preferences.getBoolean("lite.instagram.block.photos", false);
    }

    public void setBlockPhotoTwitter(boolean blockPhotoTwitter) {
        preferences.edit().putBoolean("lite.twitter.block.photos", blockPhotoTwitter).commit();
    }

    public boolean isBlockPhotoTwitter() {
        return preferences.getBoolean("lite.twitter.block.photos", false);
    }
}
