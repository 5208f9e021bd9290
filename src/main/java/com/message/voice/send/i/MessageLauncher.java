/*
 * Starts the MessageContactNumber activity, passing the given message text to it as the "msg"
 * string extra.
 */
package com.message.voice.send.i;

import android.app.Activity;
import android.content.Intent;

import com.message.voice.send.activity.MessageContactNumber;

public class MessageLauncher {
    public static void openContactActivity(Activity activity, String message) {
        Intent intent = new Intent(activity, MessageContactNumber.class);
        intent.putExtra("msg", message);
        activity.startActivity(intent);
    }
}
