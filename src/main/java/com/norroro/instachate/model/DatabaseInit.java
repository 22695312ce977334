/*
 * init opens or creates instachate.db in the app's private storage and keeps the handle in a
 * static field, which each call replaces.
 */
package com.norroro.instachate.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Opens the app's SQLite database at start, creating the file on the first run.
 */
public class DatabaseInit {

    private static final String DATABASE_NAME = "instachate.db";

    private static SQLiteDatabase database;

    public static void init(Context context) {
        database = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
    }
}
