/*
 * Collects a search string for the contact list and returns it to the caller as the "search"
 * result extra. The incoming text prefills the edit field, and the user submits it through the
 * keyboard search action, a tap on the field's right-hand drawable, or a tap on an entry in the
 * recent or most-used history lists read from HistoryDao. Each submission goes through
 * setValueAndFinish, which stores non-empty text as a timestamped history entry before returning
 * RESULT_OK and closing.
 */
package com.message.voice.send.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.message.voice.send.R;
import com.message.voice.send.adapter.SearchAdapter;
import com.message.voice.send.dao.HistoryDao;
import com.message.voice.send.model.SearchHistory;
import com.message.voice.send.h.RecyclerTouchListener;
import com.message.voice.send.i.FontUtils;

import java.util.List;

public class SearchContactActivity extends AppCompatActivity {

    private EditText searchContact;
    private RecyclerView listRecent, listMost;
    private Toolbar toolbar;
    private TextView recent, favorite, statusMost, statusRecent;
    private String query;
    private List<SearchHistory> searchListRecent, searchListMost;

    /**
     * Empty text is not saved to history but is still returned, so the caller rebuilds its list
     * with an empty filter. The time is stored as epoch milliseconds in string form.
     */
    private void setValueAndFinish(String text) {
        if (!TextUtils.isEmpty(text) && !text.equals("")) {
            SearchHistory searchObj = new SearchHistory();
            searchObj.setTime(String.valueOf(System.currentTimeMillis()));
            searchObj.setText(FontUtils.emptyIfNull(text));
            HistoryDao history = new HistoryDao(this);
            history.saveSearch(searchObj);
        }

        Intent intent = new Intent();
        intent.putExtra("search", FontUtils.emptyIfNull(text));
        setResult(RESULT_OK, intent);
        finish();
    }

    private void findViews() {
        searchContact = findViewById(R.id.searchContact);
        listRecent = findViewById(R.id.list);
        listMost = findViewById(R.id.list2);
        toolbar = findViewById(R.id.toolbarSearch);
        recent = findViewById(R.id.recent);
        favorite = findViewById(R.id.favorite);
        statusMost = findViewById(R.id.statusMost);
        statusRecent = findViewById(R.id.statusRecent);
    }

    /**
     * Relies on getExtra having set query; the selection puts the cursor after the prefilled text.
     */
    private void initView() {
        setSupportActionBar(toolbar);
        setTitle("");
        FontUtils.applyMuliSemiBoldEditFont(SearchContactActivity.this, searchContact);
        FontUtils.applyMuliSemiBoldFont(SearchContactActivity.this, recent, favorite, statusMost, statusRecent);

        searchContact.setText(query);
        searchContact.setSelection(query.length());
    }

    /**
     * Each list gets its own adapter; an empty history leaves that RecyclerView without an adapter
     * and shows its status text instead.
     */
    private void renderList() {
        HistoryDao history = new HistoryDao(SearchContactActivity.this);
        searchListRecent = history.getRecentHistory();
        searchListMost = history.getMostUsedHistory();

        if (searchListRecent.size() > 0) {
            statusRecent.setVisibility(View.GONE);
            SearchAdapter adapter = new SearchAdapter(SearchContactActivity.this, searchListRecent);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(SearchContactActivity.this, LinearLayoutManager.VERTICAL, false);
            adapter.refresh();
            listRecent.setLayoutManager(mLayoutManager);
            listRecent.setAdapter(adapter);
        } else {
            statusRecent.setVisibility(View.VISIBLE);
        }

        if (searchListMost.size() > 0) {
            statusMost.setVisibility(View.GONE);
            SearchAdapter adapter2 = new SearchAdapter(SearchContactActivity.this, searchListMost);
            RecyclerView.LayoutManager mLayoutManager2 = new LinearLayoutManager(SearchContactActivity.this, LinearLayoutManager.VERTICAL, false);
            adapter2.refresh();
            listMost.setLayoutManager(mLayoutManager2);
            listMost.setAdapter(adapter2);
        } else {
            statusMost.setVisibility(View.VISIBLE);
        }
    }

    private void getExtra() {
        query = getIntent().getExtras().getString("search");
    }

    private void onClicks() {
        // Returning false for other touches leaves normal editing to the EditText.
        searchContact.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int DRAWABLE_RIGHT = 2;
                boolean back = false;
                // A tap on the right-hand drawable submits the search
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The drawable counts as hit when the raw x is at or right of the field's
                    // right edge, minus the drawable width, minus 16 pixels; with a right edge of
                    // 1080 and a 48-pixel icon, any x of 1016 or more submits.
                    if (event.getRawX() >= (searchContact.getRight() - searchContact.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width() - 16)) {
                        setValueAndFinish(searchContact.getText().toString());
                        back = true;
                    }
                }
                return back;
            }
        });

        searchContact.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean back = false;
                // Other editor actions return false so their default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    setValueAndFinish(searchContact.getText().toString());
                    back = true;
                }
                return back;
            }
        });

        // Click and long click both submit the tapped entry; positions index the lists loaded in
        // renderList.
        listRecent.addOnItemTouchListener(new RecyclerTouchListener(SearchContactActivity.this, listRecent, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                setValueAndFinish(searchListRecent.get(position).getText());
            }

            @Override
            public void onItemLongClick(View view, int position) {
                setValueAndFinish(searchListRecent.get(position).getText());
            }
        }));

        listMost.addOnItemTouchListener(new RecyclerTouchListener(SearchContactActivity.this, listMost, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                setValueAndFinish(searchListMost.get(position).getText());
            }

            @Override
            public void onItemLongClick(View view, int position) {
                setValueAndFinish(searchListMost.get(position).getText());
            }
        }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_contact);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // getExtra must come before initView, which reads query, and renderList fills the lists
        // that the click listeners index.
        findViews();
        getExtra();
        initView();
        renderList();
        onClicks();
    }
}
