/*
 * Opens the app's SQLite file afresh for every call and closes it before returning, so no handle
 * outlives a method. createDatabase has to run before the other methods touch fontTable.
 * getNoOfRecord, DeleteAllRecord and getAllData then count, clear or read the font rows that other
 * code has written.
 */
package com.selratec.movietheme.Adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * The app's SQLite file. The splash and DownloadService also open it by DATABASE_NAME to fill
 * fontTable, one row per font style that the content server offers.
 */
public class DatabaseAdapter {
    public static final String DATABASE_NAME = "NameArt.db";
    Context mContext;

    public DatabaseAdapter(Context context) {
        this.mContext = context;
    }

    private SQLiteDatabase open() {
        // MODE_PRIVATE keeps the file to this app, and the first open creates it.
        return mContext.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
    }

    public void createDatabase() {
        SQLiteDatabase db = open();
        // IF NOT EXISTS lets every launch call this without losing the rows already stored.
        db.execSQL("CREATE TABLE IF NOT EXISTS fontTable(FontName TEXT)");
        db.close();
    }

    public int getNoOfRecord(String table) {
        SQLiteDatabase db = open();
        try {
            return (int) DatabaseUtils.queryNumEntries(db, table);
        } finally {
            db.close();
        }
    }

    /**
     * fontTable is the master table: the first launch fills it, and while it is empty the splash
     * takes the first-launch path again.
     */
    public int getPIPMasterSize() {
        return getNoOfRecord("fontTable");
    }

    public void DeleteAllRecord(String table) {
        SQLiteDatabase db = open();
        db.delete(table, null, null);
        db.close();
    }

    public ArrayList<String> getAllData() {
        ArrayList<String> fonts = new ArrayList<>();
        SQLiteDatabase db = open();
        Cursor cursor = db.rawQuery("SELECT FontName FROM fontTable", null);
        // Rows come back in query order; an empty table gives an empty list, not null.
        while (cursor.moveToNext()) {
            fonts.add(cursor.getString(0));
        }
        cursor.close();
        db.close();
        return fonts;
    }
}
