package com.message.voice.send.i;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionFilter {
    /**
     * Input array of permissions for which to check. Define own list:
     * <code>Manifest.permissions.CAMERA, Manifest.permissions.WRITE_EXTERNAL_STORAGE</code>
     *
     * @param permissions permissions for which to check.
     * @return string array of permission of which not granted.
     */
    public static String[] filterUngranted(Context context, String... permissions) {
        List<String> deniedPermissions = new ArrayList<>();

        // A null context or null array returns an empty array, the same result as when everything
        // is granted.
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permission);
                }
            }
        }
        // Keeps input order and repeats a permission listed twice.
        return deniedPermissions.toArray(new String[deniedPermissions.size()]);
    }
}
