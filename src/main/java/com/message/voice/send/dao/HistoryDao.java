/*
 * Stores and reads voice search history in the VOICE_HISTORY_SEARCH table through
 * VoiceDatabaseHelper. Each method opens the helper's database, runs its work, and in a finally
 * block closes the cursor and the database, so no connection outlives a call. saveSearch keeps one
 * row per distinct text and bumps its counter on repeats, while the two read methods return at
 * most three rows, ordered by time or by counter. Any exception is printed and swallowed, so
 * readers get whatever rows were collected before the failure, possibly an empty list.
 */
package com.message.voice.send.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.message.voice.send.database.VoiceDatabaseHelper;
import com.message.voice.send.model.SearchHistory;

import java.util.ArrayList;
import java.util.List;

public class HistoryDao {

    /**
     * One helper per DAO; its openDatabase must run before query, insert or update, because those
     * calls use the database it opens.
     */
    private VoiceDatabaseHelper database;

    public HistoryDao(Context context){
        this.database = new VoiceDatabaseHelper(context);
    }

    /**
     * Returns up to three entries, newest first by TIME; the LIMIT rides on the ORDER BY string
     * because the helper's query has no separate limit argument, and TIME is a TEXT column, so the
     * order is that of the stored strings.
     */
    public List<SearchHistory> getRecentHistory(){
        Cursor cursor = null;
        List<SearchHistory> historyList = new ArrayList<>();
        try{
            database.openDatabase();
            cursor = database.query("VOICE_HISTORY_SEARCH", new String[] { "ID_DATA", "COUNT_FAVORITE", "TEXT_SEARCH", "TIME" }, null,null, null, null, "TIME DESC LIMIT 3");
            // Columns are looked up by name, so the projection above must keep all four of them.
            while (cursor.moveToNext()) {
                SearchHistory searchHistory = new SearchHistory();
                searchHistory.setId(cursor.getString(cursor.getColumnIndex("ID_DATA")));
                searchHistory.setCount(cursor.getString(cursor.getColumnIndex("COUNT_FAVORITE")));
                searchHistory.setText(cursor.getString(cursor.getColumnIndex("TEXT_SEARCH")));
                searchHistory.setTime(cursor.getString(cursor.getColumnIndex("TIME")));
                historyList.add(searchHistory);
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if (cursor != null) {
                cursor.close();
            }
            // Runs even after a failure; the helper's close only acts when its database field has
            // been set.
            database.close();
        }
        return historyList;
    }


    /**
     * Upserts by exact text match: a repeat keeps the existing row, refreshes TIME and adds one to
     * the count, while a new text is inserted with count "0". Example: saving the same text twice
     * leaves one row with count 1.
     */
    public void saveSearch(SearchHistory history) {
        Cursor cursor = null;
        try {
            database.openDatabase();
            cursor = database.query("VOICE_HISTORY_SEARCH", new String[] { "COUNT_FAVORITE" }, "TEXT_SEARCH = ? ", new String[] { history.getText() }, null, null, null);
            // Only the first matching row's count is read, but the update below applies to every
            // row with this text.
            if (cursor.getCount() > 0) {
                int value = 0;
                if (cursor.moveToFirst()) {
                    value = cursor.getInt(cursor.getColumnIndex("COUNT_FAVORITE"));
                }
                ContentValues parameters = new ContentValues();
                parameters.put("TEXT_SEARCH", history.getText());
                parameters.put("TIME", history.getTime());
                parameters.put("COUNT_FAVORITE", value + 1);
                database.update("VOICE_HISTORY_SEARCH", parameters, "TEXT_SEARCH = ? ", new String[] {history.getText()});
            }else {
                ContentValues parameters = new ContentValues();
                parameters.put("TEXT_SEARCH", history.getText());
                parameters.put("TIME", history.getTime());
                parameters.put("COUNT_FAVORITE", "0");
                database.insert("VOICE_HISTORY_SEARCH", parameters);
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if (cursor != null) {
                cursor.close();
            }
            database.close();
        }
    }

    public List<SearchHistory> getMostUsedHistory(){
        Cursor cursor = null;
        List<SearchHistory> historyList = new ArrayList<>();
        try{
            database.openDatabase();
            // Same mapping as getRecentHistory but ordered by the counter; COUNT_FAVORITE is
            // declared TEXT, so the descending order compares the stored strings.
            cursor = database.query("VOICE_HISTORY_SEARCH", new String[]{"ID_DATA", "COUNT_FAVORITE", "TEXT_SEARCH", "TIME"}, null,null, null, null, "COUNT_FAVORITE DESC LIMIT 3");
            while (cursor.moveToNext()){
                SearchHistory searchHistory = new SearchHistory();
                searchHistory.setId(cursor.getString(cursor.getColumnIndex("ID_DATA")));
                searchHistory.setCount(cursor.getString(cursor.getColumnIndex("COUNT_FAVORITE")));
                searchHistory.setText(cursor.getString(cursor.getColumnIndex("TEXT_SEARCH")));
                searchHistory.setTime(cursor.getString(cursor.getColumnIndex("TIME")));
                historyList.add(searchHistory);
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if (cursor != null) {
                cursor.close();
            }
            database.close();
        }
        return historyList;
    }
}
