/*
 * Lists phone numbers from the device contacts provider that match a search string, lets the user
 * toggle entries as selected by tapping them, and passes the whole list with the message from the
 * launching intent to SelectedRecipientsTask. Searching goes through SearchContactActivity,
 * started for result with request code 1; the string it returns re-runs the query and rebuilds the
 * list. contactList and countContact are shared by renderContact, the row touch listener and the
 * send click, and renderContact resets both. Scrolling slides the search card and the bottom
 * container off screen and back.
 */
package com.message.voice.send.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.message.voice.send.R;
import com.message.voice.send.adapter.ContactAdapter;
import com.message.voice.send.task.SelectedRecipientsTask;
import com.message.voice.send.listener.ScrollDirectionListener;
import com.message.voice.send.model.Contact;
import com.message.voice.send.h.RecyclerTouchListener;
import com.message.voice.send.i.FontUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageContactNumber extends Activity implements View.OnClickListener {

    /**
     * Read from the "msg" intent extra and handed unchanged to SelectedRecipientsTask.
     */
    private String msg = "";
    /**
     * Number of rows currently marked selected: raised or lowered by each row tap and reset to 0
     * whenever the list is rebuilt.
     */
    private int countContact = 0;

    private RecyclerView contactView;
    private TextView countSend, statusKontak, textSearch, txtKirimSMS, searchTextDummy;
    private CardView btnKirimSMS, cvSearch;
    private LinearLayout notFound;
    private List<Contact> contactList;
    private RelativeLayout containerKirim;

    private void getExtra() {
        Bundle bundle = getIntent().getExtras();
        msg = bundle.getString("msg");
    }

    /**
     * Hides the badge for zero or less; otherwise it shows the countContact field, which the only
     * caller passes in as count.
     */
    private void updateCounter(int count) {
        if (count <= 0) {
            countSend.setVisibility(View.GONE);
        } else {
            countSend.setText(String.valueOf(countContact));
            countSend.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the searching state first, then queries on the UI thread and attaches a fresh adapter,
     * so any earlier selection is dropped along with the counter. If the query returns no rows,
     * the list stays invisible and the not-found panel switches to the no-contact text.
     */
    private void renderContact(String search) {
        countContact = 0;
        countSend.setVisibility(View.GONE);
        statusKontak.setText(R.string.searcing);
        contactView.setVisibility(View.INVISIBLE);
        notFound.setVisibility(View.VISIBLE);
        contactList = getContactList(search);
        ContactAdapter adapter = new ContactAdapter(MessageContactNumber.this, contactList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(MessageContactNumber.this, LinearLayoutManager.VERTICAL, false);
        adapter.refresh();
        contactView.setLayoutManager(mLayoutManager);
        contactView.setAdapter(adapter);
        if (contactList.size() > 0) {
            notFound.setVisibility(View.INVISIBLE);
            contactView.setVisibility(View.VISIBLE);
        } else {
            notFound.setVisibility(View.VISIBLE);
            statusKontak.setText(R.string.kontak_tidak_ditemukan);
        }
    }

    /**
     * Builds one Contact per phone-number row, so a person with two numbers appears twice, sorted
     * by display name ascending. The filter is wrapped as "%filter%" and matched against name or
     * number; for "ann" both arguments become "%ann%", and an empty filter gives "%%", which
     * matches any non-null name or number.
     */
    private List<Contact> getContactList(String filter) {
        List<Contact> contacts = new ArrayList<>();
        int priority = 0;
        int counter = 0;
        ContentResolver contentResolver = getContentResolver();
        Cursor cursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " LIKE ? OR " + ContactsContract.CommonDataKinds.Phone.NUMBER + " LIKE ?", new String[]{"%" + filter + "%", "%" + filter + "%"}, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC ");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String phoneNum = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                String firstLetter = "";
                // The empty check below keeps substring(0, 1) from throwing on a blank name; such
                // contacts get an empty initial.
                name = FontUtils.emptyIfNull(name);
                if (!name.equals("")) {
                    firstLetter = name.substring(0, 1);
                }

                Contact contact = new Contact();
                // The id is the zero-based row position in this result as a string, not a provider
                // id, so it changes with every new filter.
                contact.setContactId(String.valueOf(counter));
                contact.setName(name);
                contact.setPhone(phoneNum);
                contact.setInitial(firstLetter);
                contact.setSelected(false);
                // Only the first contact gets priority 0, all following ones 1
                contact.setPriority(priority);
                contacts.add(contact);
                counter++;
                priority = 1;
            }
            cursor.close();
        }
        return contacts;
    }

    private void findViews() {
        textSearch = findViewById(R.id.textSearch);
        txtKirimSMS = findViewById(R.id.txtKirimSMS);
        btnKirimSMS = findViewById(R.id.kirimSMS);
        contactView = findViewById(R.id.list);
        countSend = findViewById(R.id.countSend);
        statusKontak = findViewById(R.id.txtMissingContact);
        notFound = findViewById(R.id.notFoundContact);
        cvSearch = findViewById(R.id.containerSearch);
        containerKirim = findViewById(R.id.ontainerKirim);
        searchTextDummy = findViewById(R.id.dummyTextSearch);
    }

    /**
     * Item taps are mapped by adapter position into contactList, so the list must already be set
     * by renderContact.
     */
    private void setupUi() {
        FontUtils.applyMuliSemiBoldFont(MessageContactNumber.this, txtKirimSMS, countSend, statusKontak, textSearch, searchTextDummy);
        setTitle("");
        contactView.setOnScrollListener(new ScrollDirectionListener() {
            @Override
            public void onHide() {
                slideOutHeader();
            }

            @Override
            public void onShow() {
                slideInHeader();
            }
        });

        contactView.addOnItemTouchListener(new RecyclerTouchListener(MessageContactNumber.this, contactView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Toggles the tapped contact and recolours the tapped row view directly. Example:
                // tapping an unselected row turns it colorAccent, moves countContact from 0 to 1
                // and shows "1" on the badge; tapping it again restores the normal colours and
                // hides the badge.
                Contact contact = contactList.get(position);
                if (contact.isSelected()) {
                    view.setBackgroundResource(R.color.colorPrimary);
                    ((TextView) view.findViewById(R.id.initial)).setTextColor(ContextCompat.getColor(MessageContactNumber.this, R.color.hitam));
                    ((TextView) view.findViewById(R.id.name)).setTextColor(ContextCompat.getColor(MessageContactNumber.this, R.color.greyMaterial700));
                    ((TextView) view.findViewById(R.id.phoneNumber)).setTextColor(ContextCompat.getColor(MessageContactNumber.this, R.color.greyMaterial500));
                    contact.setSelected(false);
                    contactList.set(position, contact);
                    countContact--;
                } else {
                    view.setBackgroundResource(R.color.colorAccent);
                    ((TextView) view.findViewById(R.id.initial)).setTextColor(ContextCompat.getColor(MessageContactNumber.this, R.color.colorPrimary));
                    ((TextView) view.findViewById(R.id.name)).setTextColor(ContextCompat.getColor(MessageContactNumber.this, R.color.colorPrimary));
                    ((TextView) view.findViewById(R.id.phoneNumber)).setTextColor(ContextCompat.getColor(MessageContactNumber.this, R.color.colorPrimary));
                    contact.setSelected(true);
                    contactList.set(position, contact);
                    countContact++;
                }
                updateCounter(countContact);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
    }

    /**
     * Moves the search card up and the bottom container down by their own heights plus 50 pixels,
     * e.g. a 120-pixel card ends at -170, so both leave the screen entirely.
     */
    private void slideOutHeader() {
        cvSearch.animate().translationY(-cvSearch.getHeight() - 50).setInterpolator(new AccelerateInterpolator(2));
        containerKirim.animate().translationY(containerKirim.getHeight() + 50).setInterpolator(new AccelerateInterpolator(2));
    }

    /**
     * Returns both views to their laid-out positions.
     */
    private void slideInHeader() {
        cvSearch.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
        containerKirim.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
    }

    private void setClickListeners() {
        btnKirimSMS.setOnClickListener(this);
        cvSearch.setOnClickListener(this);
    }

    /**
     * Request code 1 matches the search launch in onClick; results other than RESULT_OK leave the
     * current list as it is. Re-rendering resets the selection and the counter.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    Bundle bundle = data.getExtras();
                    String search = bundle.getString("search");
                    textSearch.setText(search);
                    renderContact(search);

                    // The placeholder shows the prompt text only while no search is active and is
                    // cleared otherwise.
                    if (TextUtils.isEmpty(search) || search.equals("")) {
                        searchTextDummy.setText(R.string.cari);
                    } else {
                        searchTextDummy.setText("");
                    }
                    break;
            }
        }
    }

    /**
     * The search card opens SearchContactActivity with the current search text as its "search"
     * extra.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.containerSearch:
                Intent intent = new Intent(MessageContactNumber.this, SearchContactActivity.class);
                intent.putExtra("search", FontUtils.emptyIfNull(textSearch.getText().toString()));
                startActivityForResult(intent, 1);
                break;
            case R.id.kirimSMS:
                // The whole list is passed, each entry carrying its selected flag, together with
                // the message.
                if (countContact >= 0) {
                    new SelectedRecipientsTask(MessageContactNumber.this, contactList, msg).execute();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_message_contact_number);

        // findViews must run before renderContact, which writes to the views. setupUi attaches
        // listeners that read contactList, which renderContact has just set.
        getExtra();
        findViews();
        renderContact("");
        setupUi();
        setClickListeners();
    }
}
