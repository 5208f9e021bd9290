/*
 * Hands a message to other apps, either as plain text through Android's share sheet or prefilled
 * in the SMS compose screen for given recipients, always launching from the caller's Activity.
 */
package com.message.voice.send.i;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class ShareHelper {
    public static void shareToOtherApp(Activity activity, String message) {
        // A plain text share, offered through Android's share sheet.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, message);
        // Wrapping in a chooser shows the picker every time instead of reusing a default app; a
        // null title leaves the system's own heading.
        activity.startActivity(Intent.createChooser(intent, null));
    }

    public static void openSmsApp(Activity activity, String message, String numbers) {
        // Opens the SMS app's compose screen; numbers holds the recipients separated by ";".
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + numbers));
        // The "sms_body" extra is the key SMS apps read for the prefilled text.
        intent.putExtra("sms_body", message);
        activity.startActivity(intent);
    }
}
