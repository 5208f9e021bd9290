/*
 * Robolectric tests for the contact picker. Each test relaunches the main screen, seeds the
 * stubbed contacts provider through addContact, and opens MessageContactNumber with openContacts.
 * It then reads RecyclerView rows with rows() and clicks them with tap(). Search runs in a
 * separately built SearchContactActivity, and the test hands its result back to the picker by
 * hand. The saved history is checked straight through HistoryDao.
 */
package com.message.voice.send;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.message.voice.send.activity.MessageContactNumber;
import com.message.voice.send.activity.SearchContactActivity;
import com.message.voice.send.dao.HistoryDao;
import com.message.voice.send.model.SearchHistory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6 to 9: pick, search, send SMS and scroll, reached from the share dialog's "message". */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /**
     * The freshly launched main screen; it also serves as the Context for contact inserts and
     * HistoryDao, so it must exist before either is used.
     */
    private Activity main;

    @Before
    public void start() throws Exception {
        main = AppStart.launch();
    }

    private void addContact(String name, String number) {
        ContentValues values = new ContentValues();
        values.put(Phone.DISPLAY_NAME, name);
        values.put(Phone.NUMBER, number);
        // Phone.CONTENT_URI resolves to the PhoneContactsProvider that launch() registered, so
        // rows must be added after start() has run.
        main.getContentResolver().insert(Phone.CONTENT_URI, values);
    }

    private Activity openContacts(String message) {
        // Granting both permissions first makes the send button open the share dialog directly,
        // instead of raising a permission request.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        ((EditText) main.findViewById(R.id.textMessage)).setText(message);
        main.findViewById(R.id.kirimPesan).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.message).performClick();
        // Robolectric only records the started intent, so the picker is built from it by hand.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(MessageContactNumber.class, intent).setup().get();
    }

    private static List<String> rows(Activity activity, int listId, int textId) {
        // Draining the main looper runs posted work, such as adapter loading and layout, before
        // the children are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(listId);
        List<String> texts = new ArrayList<>();
        // getChildCount counts only laid-out child views, so rows past the visible area are not
        // listed; the small lists used here fit.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private static void tap(Activity activity, int listId, int row) {
        RecyclerView list = activity.findViewById(listId);
        View child = list.getChildAt(row);
        // The point lies 5 px inside the row's top-left corner. A DOWN, then an UP 20 ms later at
        // the same spot, forms a single tap, and it goes to the list so the list's own touch
        // handling sees it.
        float x = child.getX() + 5, y = child.getY() + 5;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void pickListsContactsByNameAndTogglesSelection() {
        addContact("Budi", "0811");
        addContact("Andi", "0822");
        addContact("Andi", "0833");
        Activity contacts = openContacts("halo");
        // Rows come back sorted by name with duplicates kept: Budi was inserted first but shows
        // last, and both Andi rows stay, in insert order.
        assertEquals(List.of("Andi", "Andi", "Budi"), rows(contacts, R.id.list, R.id.name));
        assertEquals(List.of("A", "A", "B"), rows(contacts, R.id.list, R.id.initial));
        assertEquals(List.of("0822", "0833", "0811"), rows(contacts, R.id.list, R.id.phoneNumber));

        // Row 2 is Budi (0811); one tap selects it, which the asserts below see as the accent
        // background, the primary name color and a count of 1.
        tap(contacts, R.id.list, 2);
        View row = ((RecyclerView) contacts.findViewById(R.id.list)).getChildAt(2);
        int accent = contacts.getResources().getColor(R.color.colorAccent);
        assertEquals(accent, ((ColorDrawable) row.getBackground()).getColor());
        assertEquals(contacts.getResources().getColor(R.color.colorPrimary), ((TextView) row.findViewById(R.id.name)).getCurrentTextColor());
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.countSend).getVisibility());
        assertEquals("1", text(contacts, R.id.countSend));

        // A second tap on the same row deselects it: the colors return and the counter is hidden
        // again.
        tap(contacts, R.id.list, 2);
        assertEquals(contacts.getResources().getColor(R.color.colorPrimary), ((ColorDrawable) row.getBackground()).getColor());
        assertEquals(contacts.getResources().getColor(R.color.greyMaterial700), ((TextView) row.findViewById(R.id.name)).getCurrentTextColor());
        assertEquals(View.GONE, contacts.findViewById(R.id.countSend).getVisibility());
    }

    @Test
    public void pickWithNoContactsSaysNotFound() {
        Activity contacts = openContacts("halo");
        // With no contacts inserted, the empty-state view shows instead of rows.
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.notFoundContact).getVisibility());
        assertEquals("Kontak tidak ditemukan", text(contacts, R.id.txtMissingContact));
    }

    /** Starts the search screen that the search card asks for. */
    private static SearchContactActivity openSearch(Activity contacts) {
        contacts.findViewById(R.id.containerSearch).performClick();
        // The search card starts the screen for a result; Robolectric records this request and
        // does not run it.
        Intent intent = shadowOf(contacts).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(SearchContactActivity.class, intent).setup().get();
    }

    /**
     * Submits text in the search screen that the search card opens, by the keyboard's search action
     * or a tap on the field's right-hand icon, and hands its result back.
     */
    private void search(Activity contacts, String query, boolean iconTap) {
        SearchContactActivity screen = openSearch(contacts);
        EditText field = screen.findViewById(R.id.searchContact);
        // The search screen must open prefilled with the text the card currently shows.
        assertEquals(text(contacts, R.id.textSearch), field.getText().toString());
        field.setText(query);
        if (iconTap) {
            // Only an ACTION_UP is sent, at x one pixel left of the field's right coordinate,
            // where the right-hand icon is drawn.
            field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, field.getRight() - 1, 5, 0));
        } else {
            field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
        // Either way of submitting must finish the screen.
        assertTrue(screen.isFinishing());
        // Robolectric delivers no result between separately built activities, so the screen's
        // result code and intent are fed to the picker's onActivityResult here.
        shadowOf(contacts).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void searchFiltersByNameOrNumber() {
        addContact("Budi", "0811");
        addContact("Andi", "0822");
        addContact("Citra", "0899");
        Activity contacts = openContacts("halo");

        // "Bud" matches Budi by name; "089" below matches Citra's 0899 by number.
        search(contacts, "Bud", false);
        assertEquals("Bud", text(contacts, R.id.textSearch));
        // The placeholder text is empty while a query is set; the empty search below brings back
        // all three contacts and the "Cari" placeholder.
        assertEquals("", text(contacts, R.id.dummyTextSearch));
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.list).getVisibility());
        assertEquals(List.of("Budi"), rows(contacts, R.id.list, R.id.name));

        search(contacts, "089", true);
        assertEquals(List.of("Citra"), rows(contacts, R.id.list, R.id.name));

        search(contacts, "", false);
        assertEquals(List.of("Andi", "Budi", "Citra"), rows(contacts, R.id.list, R.id.name));
        assertEquals("Cari", text(contacts, R.id.dummyTextSearch));

        // Most recent comes first, and the empty search leaves no entry, so only "089" and then
        // "Bud" remain.
        assertEquals(List.of("089", "Bud"), texts(new HistoryDao(contacts).getRecentHistory()));
    }

    private static List<String> texts(List<SearchHistory> history) {
        List<String> texts = new ArrayList<>();
        for (SearchHistory entry : history) texts.add(entry.getText());
        return texts;
    }

    @Test
    public void searchHistoryKeepsRecentAndMostUsed() {
        HistoryDao history = new HistoryDao(main);
        // Times 1000 to 1007 rise with the index, so "e" is newest. Recent gives the three newest
        // distinct texts (e, d, c), with d listed once despite three saves. Most used starts with
        // d (3 uses), then b (2); subList skips the ties at one use.
        String[] searches = {"a", "b", "b", "c", "d", "d", "d", "e"};
        for (int i = 0; i < searches.length; i++) {
            SearchHistory entry = new SearchHistory();
            entry.setText(searches[i]);
            entry.setTime(String.valueOf(1000 + i));
            history.saveSearch(entry);
        }
        assertEquals(List.of("e", "d", "c"), texts(history.getRecentHistory()));
        assertEquals(List.of("d", "b"), texts(history.getMostUsedHistory()).subList(0, 2));

        SearchContactActivity screen = openSearch(openContacts("halo"));
        // The search screen shows the recent list in list and the most-used list in list2.
        assertEquals(List.of("e", "d", "c"), rows(screen, R.id.list, R.id.textSearch));
        assertEquals(View.GONE, screen.findViewById(R.id.statusMost).getVisibility());
        // Tapping the first most-used row ("d") must return it as the "search" extra.
        tap(screen, R.id.list2, 0);
        assertEquals("d", shadowOf(screen).getResultIntent().getStringExtra("search"));
    }

    @Test
    public void sendSmsComposesToTheSelectedNumbers() throws Exception {
        addContact("Budi", "0811");
        addContact("Andi", "0822");
        addContact("Citra", "0899");
        Activity contacts = openContacts("halo dunia");
        // Rows are Andi (0822) and then Budi (0811), so the numbers are collected in that tap
        // order.
        tap(contacts, R.id.list, 0);
        tap(contacts, R.id.list, 1);
        contacts.findViewById(R.id.kirimSMS).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

        Intent sms = null;
        // The compose intent arrives later. The loop waits 20 ms and drains the looper up to 100
        // times, about two seconds. If nothing arrives, sms stays null and the test fails at the
        // next line.
        for (int i = 0; i < 100 && sms == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            sms = shadowOf(contacts).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // Each selected number is prefixed by ";" in selection order, giving "smsto:;0822;0811".
        assertEquals(Uri.parse("smsto:;0822;0811"), sms.getData());
        assertEquals("halo dunia", sms.getStringExtra("sms_body"));
        // The progress dialog must be dismissed once the compose intent has been started.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void scrollHidesAndShowsTheBars() {
        // Thirty rows, numbered 080 to 0829, give the list enough height to scroll.
        for (int i = 0; i < 30; i++) addContact("Kontak " + (char) ('A' + i), "08" + i);
        Activity contacts = openContacts("halo");
        RecyclerView list = contacts.findViewById(R.id.list);
        View search = contacts.findViewById(R.id.containerSearch);
        View bar = contacts.findViewById(R.id.ontainerKirim);

        // Three 60 px scrolls down must slide the search card up (negative translation) and the
        // send bar down. idleFor lets the animations run to their end.
        for (int i = 0; i < 3; i++) list.scrollBy(0, 60);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(search.getTranslationY() < 0);
        assertTrue(bar.getTranslationY() > 0);

        // Scrolling back the same distance must return both bars to a translation of zero.
        for (int i = 0; i < 3; i++) list.scrollBy(0, -60);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, search.getTranslationY(), 0f);
        assertEquals(0f, bar.getTranslationY(), 0f);
    }
}
