/*
 * Loads font files from the app's assets and sets them on any number of text or edit views, plus a
 * helper that turns null into an empty string.
 */
package com.message.voice.send.i;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

public class FontUtils {
    public static String emptyIfNull(final String value) {
        // Returns "" for both null and "", and the value unchanged otherwise, so callers never get
        // null back.
        return TextUtils.isEmpty(value) ? "" : value;
    }

    public static void applyMuliSemiBoldEditFont(final Context context, EditText... textViews) {
        // A new Typeface is loaded from assets on each call and is shared by all views passed in.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(),"fonts/muli_semi_bold.otf");
        for (EditText textView : textViews) {
            textView.setTypeface(typeface);
        }
    }

    public static void applyMontserratFont(final Context context, TextView... textViews) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(),"fonts/montserrat.otf");
        for (TextView textView : textViews) {
            textView.setTypeface(typeface);
        }
    }

    public static void applyMuliSemiBoldFont(final Context context, TextView... textViews) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(),"fonts/muli_semi_bold.otf");
        for (TextView textView : textViews) {
            textView.setTypeface(typeface);
        }
    }


}
