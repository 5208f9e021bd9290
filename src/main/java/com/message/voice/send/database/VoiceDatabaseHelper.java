/*
 * Wraps SQLiteOpenHelper for the database named VOICE at version 1, keeping one open
 * SQLiteDatabase in a field that the update, insert and query pass-throughs use. Callers must call
 * openDatabase first and close afterwards, and onCreate builds the single history table on first
 * open.
 */
package com.message.voice.send.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class VoiceDatabaseHelper extends SQLiteOpenHelper {

    private SQLiteDatabase database;

    public VoiceDatabaseHelper(Context context)
    {
        super(context, "VOICE", null, 1);
    }

    public int update(String tableName, ContentValues parameters, String where, String[] whereArgs) { return this.database.update(tableName, parameters, where, whereArgs);
    }

    /**
     * Returns the new row id, or -1 if the insert fails, as SQLiteDatabase.insert does.
     */
    public long insert(String tableName, ContentValues parameters) { return this.database.insert(tableName, null, parameters); }

    public Cursor query(String table, String[] columns, String where, String[] whereArgs, String groupBy, String having, String orderBy)
    {
        return this.database.query(table, columns, where, whereArgs, groupBy, having, orderBy);
    }

    public void openDatabase()
    {
        try
        {
            // On failure the error is only logged and the field keeps its previous value.
            this.database = getWritableDatabase();
        } catch (Exception e) {
            Log.e("ERROR OPENING DATABASE", e.getMessage());
        }
    }

    @Override
    public synchronized void close()
    {
        // Skips both closes when no database was ever opened.
        if (this.database != null) {
            this.database.close();
            super.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // ID_DATA autoincrements, so each inserted row gets a fresh id.
        db.execSQL("CREATE TABLE VOICE_HISTORY_SEARCH(ID_DATA          INTEGER PRIMARY KEY   AUTOINCREMENT,TEXT_SEARCH            TEXT,TIME                   TEXT,COUNT_FAVORITE         TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }
}
