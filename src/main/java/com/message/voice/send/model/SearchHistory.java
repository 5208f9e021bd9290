/*
 * Carries one VOICE_HISTORY_SEARCH row as strings, with id and count filled by HistoryDao's reads;
 * only text and time have getters, and HistoryDao uses them when saving.
 */
package com.message.voice.send.model;

public class SearchHistory {

    private String id;
    private String text;
    private String time;
    private String count;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
