/*
 * Robolectric tests for the main screen. press() drives the speak button with raw touch events,
 * and answer() plays the system's reply to a permission request. hear() feeds the latest
 * ShadowSpeechRecognizer a result bundle, and openShareDialog() reaches the share dialog with the
 * contacts permissions already granted. As the tests assert, request code 1 asks for the
 * microphone and code 2 for contacts.
 */
package com.message.voice.send;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.message.voice.send.activity.MessageContactNumber;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2 to 5: dictate, clear, send and share, on the screen the app starts with. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The pair of permissions the send button requests with code 2.
     */
    private static final String[] CONTACTS = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};

    private Activity activity;
    private EditText message;

    @Before
    public void start() throws Exception {
        activity = AppStart.launch();
        message = activity.findViewById(R.id.textMessage);
    }

    private void press(int action) {
        // The touch lands at 10,10 inside the button; the event times do not matter to these
        // checks.
        activity.findViewById(R.id.speak).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
    }

    private void answer(int requestCode, String[] permissions, int result) {
        // Every permission gets the same result. A grant is also recorded on the shadow
        // application, so later permission checks agree with the callback.
        int[] results = new int[permissions.length];
        Arrays.fill(results, result);
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(activity.getApplication()).grantPermissions(permissions);
        activity.onRequestPermissionsResult(requestCode, permissions, results);
    }

    private static void hear(String text) {
        Bundle results = new Bundle();
        // Each result carries two candidates; the assert after the second hear shows only the
        // first is appended.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(text, "other")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
    }

    private static int imageOf(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void dictateAsksForTheMicrophoneListensAndAppendsResults() throws Exception {
        press(MotionEvent.ACTION_DOWN);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
        answer(1, request.requestedPermissions, PackageManager.PERMISSION_GRANTED);

        // A recorded recognizer intent shows that listening began, which happens only after the
        // grant.
        assertNotNull(shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.status).getVisibility());
        assertEquals(R.mipmap.microphone, imageOf(activity.findViewById(R.id.speak)));
        String[] hints = activity.getResources().getStringArray(R.array.status_listening);
        TextView point = activity.findViewById(R.id.point);
        // The test waits 1.3 s and drains the main looper, then accepts either of the first two
        // listening hints.
        Thread.sleep(1300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Arrays.asList(hints[0], hints[1]).contains(point.getText().toString()));

        hear("halo");
        // Results are joined with a space, so "halo" then "dunia" gives "halo dunia".
        hear("dunia");
        // Releasing the button ends listening: the status is hidden, the hint is cleared and the
        // icon switches to the muted one.
        press(MotionEvent.ACTION_UP);
        assertEquals("halo dunia", message.getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.status).getVisibility());
        assertEquals("", point.getText().toString());
        assertEquals(R.mipmap.mute_microphone, imageOf(activity.findViewById(R.id.speak)));
    }

    @Test
    public void dictateDeniedShowsToastAndDoesNotListen() {
        press(MotionEvent.ACTION_DOWN);
        // The denial grants nothing, so the recognizer must never receive an intent.
        answer(1, new String[]{Manifest.permission.RECORD_AUDIO}, PackageManager.PERMISSION_DENIED);
        assertEquals("Izinkan aplikasi untuk merekam suara pada setting", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent());
    }

    @Test
    public void clearEmptiesTheMessage() {
        message.setText("halo");
        activity.findViewById(R.id.hapusPesan).performClick();
        assertEquals("", message.getText().toString());
    }

    @Test
    public void sendWithoutTextOnlyWarns() {
        activity.findViewById(R.id.kirimPesan).performClick();
        assertEquals("Pesan harus diisi", ShadowToast.getTextOfLatestToast());
        // With an empty message, the button neither requests permissions nor opens the dialog.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void sendAsksForContactsThenOpensTheShareDialog() {
        message.setText("halo");
        activity.findViewById(R.id.kirimPesan).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(CONTACTS, request.requestedPermissions);
        // The dialog waits for the permission answer and does not open on the click itself.
        assertNull(ShadowDialog.getLatestDialog());

        answer(2, CONTACTS, PackageManager.PERMISSION_GRANTED);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void sendDeniedShowsToast() {
        message.setText("halo");
        activity.findViewById(R.id.kirimPesan).performClick();
        for (String permission : CONTACTS) {
            // The rationale flag is set for both contacts permissions before the denial is
            // delivered.
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        answer(2, CONTACTS, PackageManager.PERMISSION_DENIED);
        assertEquals("Aplikasi tidak diizinkan untuk membaca kontak", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    private Dialog openShareDialog() {
        // Granting first lets the click open the dialog directly, and getLatestDialog returns that
        // dialog.
        shadowOf(activity.getApplication()).grantPermissions(CONTACTS);
        message.setText("halo dunia");
        activity.findViewById(R.id.kirimPesan).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void shareToOtherAppStartsTheShareSheet() {
        Dialog dialog = openShareDialog();
        dialog.findViewById(R.id.otherApp).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("halo dunia", share.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shareDialogCloseOnlyClosesAndMessageOpensContacts() {
        Dialog dialog = openShareDialog();
        dialog.findViewById(R.id.closeDialog).performClick();
        assertFalse(dialog.isShowing());
        // Closing starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Each call opens a new dialog, and getLatestDialog returns it.
        dialog = openShareDialog();
        dialog.findViewById(R.id.message).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageContactNumber.class.getName(), intent.getComponent().getClassName());
        // The typed message travels to the picker as the "msg" extra.
        assertEquals("halo dunia", intent.getStringExtra("msg"));
        assertFalse(dialog.isShowing());
    }
}
