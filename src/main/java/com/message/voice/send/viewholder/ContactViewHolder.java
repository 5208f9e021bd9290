/*
 * Holds the views of one contact row and fills them with a Contact's initial, name and phone when
 * bind is called. The style given at construction decides the layout: style 0 pushes the container
 * down with a 150-pixel top margin.
 */
package com.message.voice.send.viewholder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.message.voice.send.R;
import com.message.voice.send.model.Contact;
import com.message.voice.send.i.FontUtils;

public class ContactViewHolder extends RecyclerView.ViewHolder {

    private TextView initialView;
    private TextView nameView;
    private TextView phoneView;
    private LinearLayout containerView;
    /**
     * Fixed per holder; only the value 0 changes the layout.
     */
    private int style;

    public ContactViewHolder(View parent, int style){
        super(parent);
        initialView = parent.findViewById(R.id.initial);
        nameView = parent.findViewById(R.id.name);
        phoneView = parent.findViewById(R.id.phoneNumber);
        containerView = parent.findViewById(R.id.container);
        this.style = style;
    }

    private void populate(Activity activity,Contact item) {
        FontUtils.applyMuliSemiBoldFont(activity,initialView,nameView,phoneView);
        initialView.setText(item.getInitial());
        nameView.setText(item.getName());
        phoneView.setText(item.getPhone());
        // Margins on LayoutParams are pixel values, so this is 150 px.
        if(style == 0){
            ((ViewGroup.MarginLayoutParams) containerView.getLayoutParams()).topMargin=150;
        }
    }

    public void bind(Activity activity,Contact item){
         populate(activity,item);
    }
}
