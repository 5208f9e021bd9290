/*
 * Shows a styled dialog that lets the user send a message either through the app's
 * MessageContactNumber screen or through ShareHelper.shareToOtherApp. Each of the three buttons
 * closes the dialog, and the two share buttons first hand the same message onward.
 */
package com.message.voice.send.i;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.message.voice.send.R;

public class ShareDialog {

    public static void show(final Activity activity, final String message) {
        final Dialog dialog = new Dialog(activity, R.style.DialogStyle);
        dialog.setContentView(R.layout.dialog_via_share);

        TextView txtMessage = dialog.findViewById(R.id.txtMessage);
        TextView txtOtherApp = dialog.findViewById(R.id.txtOtherApp);
        // Both labels get the same semi-bold font, but each call loads the font file again.
        FontUtils.applyMuliSemiBoldFont(activity, txtMessage);
        FontUtils.applyMuliSemiBoldFont(activity, txtOtherApp);

        dialog.findViewById(R.id.closeDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The launch runs before dismiss and uses the activity captured when the dialog
                // was shown.
                MessageLauncher.openContactActivity(activity, message);
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.otherApp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareHelper.shareToOtherApp(activity, message);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

}
