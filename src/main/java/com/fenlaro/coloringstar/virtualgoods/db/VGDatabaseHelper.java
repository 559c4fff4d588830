/*
 * Opens the virtual-goods SQLite database, creating both tables on first use and dropping and
 * recreating them when the version rises.
 */
package com.fenlaro.coloringstar.virtualgoods.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class VGDatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = VGDatabaseHelper.class.getSimpleName();


    /**
     * No cursor factory is passed; the name and version come from DBStructure, so a raised
     * DB_VERSION triggers onUpgrade on the next open.
     */
    public VGDatabaseHelper(Context context) {
        super(context, DBStructure.DB_NAME, null, DBStructure.DB_VERSION);
    }

    /**
     * Creates both tables. An error is printed and thrown on, so the open fails and the next one
     * tries again.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL(DBStructure.CREATE_TB_ITEMS);
            db.execSQL(DBStructure.CREATE_TB_ASSETS);
            Log.d(TAG, "------------------------Database created------------------");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Nothing is migrated: the drops discard both tables with their rows, and onCreate
        // rebuilds them empty.
        try {
            db.execSQL(DBStructure.DROP_TB_ITEMS);
            db.execSQL(DBStructure.DROP_TB_ASSETS);
            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
