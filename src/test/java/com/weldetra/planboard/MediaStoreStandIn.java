/*
 * A content provider backed by one images table in an in-memory SQLite database, created when the
 * provider starts. query treats a Uri whose last segment is a number as a lookup of that row;
 * otherwise it passes the caller's selection through. insert adds a row and returns the Uri with
 * the new id appended, so a test can add an image and read it back. update and delete change
 * nothing and return 0.
 */
package com.weldetra.planboard;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Stands in for the phone's media store (authority "media") in tests: one table of images with
 * the columns the pickers read (_id, _data, bucket_display_name); a Uri ending in a number is
 * that row.
 */
public class MediaStoreStandIn extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null database name makes SQLiteOpenHelper keep the database in memory, so each
        // provider instance starts empty.
        db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase d) {
                d.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, bucket_display_name TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase d, int from, int to) {
            }
        }.getWritableDatabase();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Example: a Uri ending in /7 replaces any selection with _id=7. The projection and sort
        // order still apply.
        if (uri.getLastPathSegment().matches("\\d+")) {
            selection = "_id=?";
            args = new String[]{uri.getLastPathSegment()};
        }
        return db.query("images", projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert("images", null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
    }
}
