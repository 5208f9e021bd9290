/*
 * Displays SearchHistory items using the same structure: item_search rows are filled by
 * SearchViewHolder.bind from the activity and the item. The list is the caller's own reference,
 * and the caller redraws it through refresh.
 */
package com.message.voice.send.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.message.voice.send.R;
import com.message.voice.send.viewholder.SearchViewHolder;
import com.message.voice.send.model.SearchHistory;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter {
    private final List<SearchHistory> items;
    private final Activity activity;

    public SearchAdapter(Activity activity, List<SearchHistory> items){
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return (items != null) ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so RecyclerView never reuses one row's holder for a
        // different position.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSearchViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSearch((SearchViewHolder) holder, position);
    }

    public void bindSearch(SearchViewHolder viewHolder, int position) {
        SearchHistory item = items.get(position);
        viewHolder.bind(activity, item);
    }

    public SearchViewHolder createSearchViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search, parent, false);
        // Unlike ContactViewHolder, SearchViewHolder is not given the viewType.
        return new SearchViewHolder(view);
    }

    /**
     * Rebinds every row after the caller has changed the shared list.
     */
    public void refresh() {
        notifyDataSetChanged();
    }
}
