package ru.lanlavik.tarazbus;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;

/**
 * Utility class for requesting Android Runtime Permissions.
 */
public abstract class PermissionUtils {

    /**
     * Requests the given permission directly.
     */
    public static void requestPermission(FragmentActivity activity, int requestId,
                                         String permission, boolean finishActivity) {

        // The outcome arrives in the activity's onRequestPermissionsResult with requestId;
        // MapsActivity reacts to MY_LOCATION_PERMISSION_REQUEST_CODE.
        ActivityCompat
                .requestPermissions(activity, new String[]{permission}, requestId);

    }

    /**
     * Checks if the result contains a {@link PackageManager#PERMISSION_GRANTED} result for a
     * permission from a runtime permissions request.
     *
     * @see android.support.v4.app.ActivityCompat.OnRequestPermissionsResultCallback
     */
    public static boolean isPermissionGranted(String[] grantPermissions, int[] grantResults,
                                              String permission) {
        // The arrays are parallel, and the first entry naming the permission decides. An absent
        // permission or empty arrays, as from a cancelled request, give false.
        for (int i = 0; i < grantPermissions.length; i++) {
            if (permission.equals(grantPermissions[i])) {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }

}
