package com.jallaren.androidbackup;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.HashSet;
import java.util.Set;

/**
 * Test helper: the phone's contacts and SMS providers, which Robolectric lacks. Each first path
 * segment is a table in an in-memory database whose columns grow with what is written or asked.
 */
public class DeviceProvider extends ContentProvider {
    /**
     * Words in selections and sort orders that are not columns and must not be added as such.
     */
    private static final Set<String> KEYWORDS = new HashSet<>(java.util.Arrays.asList(
            "AND", "OR", "NOT", "IS", "NULL", "IN", "LIKE", "ASC", "DESC", "COLLATE", "NOCASE", "LIMIT"));
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, gone with the provider.
        db = SQLiteDatabase.create(null);
        return true;
    }

    private String table(Uri uri, String[] columns, ContentValues values) {
        // A URI with no path uses a table named "root".
        String name = uri.getPathSegments().isEmpty() ? "root" : uri.getPathSegments().get(0);
        // AUTOINCREMENT keeps ids from being reused after deletes, so restored rows get new ids.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + name + " (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
        Set<String> have = new HashSet<>();
        // Column 1 of table_info is the column name.
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + name + ")", null)) {
            while (c.moveToNext()) {
                have.add(c.getString(1));
            }
        }
        Set<String> want = new HashSet<>();
        if (columns != null) {
            for (String column : columns) {
                // Only identifiers that are not keywords: numbers and operators are skipped.
                if (column.matches("[A-Za-z_]\\w*") && !KEYWORDS.contains(column.toUpperCase())) {
                    want.add(column);
                }
            }
        }
        if (values != null) {
            want.addAll(values.keySet());
        }
        for (String column : want) {
            if (have.add(column)) {
                // ids are integers, as in the phone's own providers; other columns keep what is put
                db.execSQL("ALTER TABLE " + name + " ADD COLUMN " + column + (column.endsWith("_id") ? " INTEGER" : ""));
            }
        }
        return name;
    }

    private static String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() > 1 && uri.getLastPathSegment().matches("\\d+")) {
            String id = "_id = " + uri.getLastPathSegment();
            return selection == null ? id : "(" + selection + ") AND " + id;
        }
        return selection;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String table = table(uri, projection, null);
        for (String arg : new String[] { selection, sortOrder }) {
            if (arg != null) {
                // Quoted literals are blanked, then each word becomes a column. "mimetype = 'x'
                // AND data1 LIKE ?" adds mimetype and data1, so unknown columns read as null
                // instead of failing.
                table(uri, arg.replaceAll("'[^']*'", " ").split("[^\\w]+"), null);
            }
        }
        return db.query(table, projection, where(uri, selection), args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // "_id" as the null-column hack lets empty values still insert a row.
        return ContentUris.withAppendedId(uri, db.insert(table(uri, null, values), "_id", values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri, null, null), where(uri, selection), args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri, null, values), values, where(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
