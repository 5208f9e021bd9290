/*
 * Shows a list of Contact items in a RecyclerView, inflating an item_contact row per entry and
 * letting ContactViewHolder fill each row from the activity and its contact. The adapter keeps the
 * caller's list reference rather than a copy, so callers change that list and call refresh to
 * redraw every row.
 */
package com.message.voice.send.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.message.voice.send.R;
import com.message.voice.send.viewholder.ContactViewHolder;
import com.message.voice.send.model.Contact;

import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter {
    private final List<Contact> contacts;
    private final Activity activity;

    public ContactAdapter(Activity activity, List<Contact> contacts){
        this.contacts = contacts;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return (contacts != null) ? contacts.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A contact with priority 0 gets view type 0; any other priority gets the row's position.
        // For example, position 3 with priority 5 gets type 3. That value is passed to
        // ContactViewHolder as viewType.
        return (contacts.get(position).getPriority() == 0) ? contacts.get(position).getPriority() : position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createContactViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindContact((ContactViewHolder) holder, position);
    }

    public void bindContact(ContactViewHolder viewHolder, int position) {
        Contact contact = contacts.get(position);
        viewHolder.bind(activity, contact);
    }

    public ContactViewHolder createContactViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact, parent, false);
        return new ContactViewHolder(view, viewType);
    }

    /**
     * notifyDataSetChanged rebinds every row, with no per-item change animation.
     */
    public void refresh() {
        notifyDataSetChanged();
    }
}
