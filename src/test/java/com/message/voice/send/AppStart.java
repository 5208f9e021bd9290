/*
 * A shared Robolectric launcher: launch() gives every test class a fully started entry activity,
 * and start() checks that this activity is MainActivity with the expected title bar text.
 */
package com.message.voice.send;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.ContactsContract;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import contacts.PhoneContactsProvider;

import static org.junit.Assert.assertEquals;

/**
 * The launcher's part: registers the phone's (empty) contacts provider, finds the app's
 * MAIN/LAUNCHER activity through the package manager, starts it and prints what shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static Activity launch() throws ClassNotFoundException {
        // The provider is registered before any activity is built, so contact queries made while
        // the screen starts reach this in-memory table.
        Robolectric.setupContentProvider(PhoneContactsProvider.class, ContactsContract.AUTHORITY);
        Context context = RuntimeEnvironment.getApplication();
        // setPackage limits the match to this app's own MAIN/LAUNCHER activities.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(intent, 0);
        // Only the first match is used; if the manifest declares none, get(0) throws and every
        // test fails here.
        String name = found.get(0).activityInfo.name;
        // This makes the intent explicit, so the built activity receives an intent shaped like the
        // launcher's.
        intent.setClassName(context, name);
        // setup() drives the activity through create, start, resume and visible, so views can be
        // read as soon as it returns.
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        String title = ((TextView) activity.findViewById(R.id.titleBar)).getText().toString();
        System.out.println("Showing " + activity.getClass().getName() + ": \"" + title + "\"");
        assertEquals("com.message.voice.send.activity.MainActivity", activity.getClass().getName());
        assertEquals(activity.getString(R.string.title_main_activity), title);
    }
}
