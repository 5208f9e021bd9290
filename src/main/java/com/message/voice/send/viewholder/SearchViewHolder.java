/*
 * Holds the single text view of a search history row and, on bind, applies the font helper and
 * shows the entry's text.
 */
package com.message.voice.send.viewholder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.message.voice.send.R;
import com.message.voice.send.model.SearchHistory;
import com.message.voice.send.i.FontUtils;

public class SearchViewHolder extends RecyclerView.ViewHolder {

    private TextView textView;

    public SearchViewHolder(View parent){
        super(parent);
        textView = parent.findViewById(R.id.textSearch);
    }

    private void populate(Activity activity,SearchHistory item) {
        FontUtils.applyMuliSemiBoldFont(activity,textView);
        textView.setText(item.getText());
    }

    /**
     * Passes the activity to the font helper on every bind, as ContactViewHolder does.
     */
    public void bind(Activity activity,SearchHistory item){
        populate(activity,item);
    }
}
