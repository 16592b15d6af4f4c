/*
 * Opens Saved.db at version 1 and creates the Coordinates table the first time the database is
 * used. getSaveds reads every row ordered by _id, which is the order the rows were inserted, turns
 * each row into a Saveds, and closes the cursor and the database before returning.
 */
package com.welrifen.coordenadasgps;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/* Database of the saved coordinates: table Coordinates (N, W, type = the date it was saved) */
public class SavedDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "Saved.db";
    private static final int DATABASE_VERSION = 1;

    public SavedDbHelper(Context context, SQLiteDatabase.CursorFactory factory) {
        super(context, DATABASE_NAME, factory, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE Coordinates (_id INTEGER PRIMARY KEY AUTOINCREMENT, N REAL, W REAL, type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<Saveds> getSaveds() {
        List<Saveds> saveds = new ArrayList<Saveds>();
        SQLiteDatabase db = getReadableDatabase();
        // Columns are requested as N, W, type, so the cursor indexes 0, 1 and 2 below follow that
        // order; an empty table gives an empty list.
        Cursor cursor = db.query("Coordinates", new String[]{"N", "W", "type"}, null, null, null, null, "_id");
        while (cursor.moveToNext()) {
            saveds.add(new Saveds(cursor.getDouble(0), cursor.getDouble(1), cursor.getString(2)));
        }
        cursor.close();
        db.close();
        return saveds;
    }
}
