/*
 * Wraps Android runtime permission checks and requests for phone state, camera and fine location.
 * Before Android 6.0 (API 23), every check reports granted and every request does nothing, because
 * those versions grant permissions at install time. A request only starts the system dialog. The
 * answer arrives in the Activity's onRequestPermissionsResult, tagged with the request code passed
 * here.
 */
package com.zalrilia.emerginfo;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    /**
     * Each request uses its own code so the Activity's result callback can tell which request it
     * is answering; the combined request uses 31.
     */
    public static final int CAMERA_PERMISSION_CODE = 11;
    public static final int PHONE_STATE_PERMISSION_CODE = 333;
    public static final int LOCATION_PERMISSION_CODE= 111;
    private static final int ALL_PERMISSIONS_CODE = 31;

    public static boolean checkCameraPermission(Activity act) {

        // Returns true only when the permission is granted; a denied permission and a never-asked
        // permission both give false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int perm = act.checkSelfPermission(Manifest.permission.CAMERA);

            if (perm == PackageManager.PERMISSION_GRANTED)
                return true;
            else
                return false;
        }
        else
            return true;
    }

    public static void requestCameraPermission(Activity act) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            act.requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_CODE);
        }

    }


    public static void requestReadPhoneStatePermission(Activity act) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            act.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, PHONE_STATE_PERMISSION_CODE);
        }

    }


    public static boolean checkReadPhoneStatePermission(Activity act) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int perm = act.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
                if (perm == PackageManager.PERMISSION_GRANTED)
                    return true;
                else
                    return false;

        }
        else
            return true;
    }

    public static boolean checkLocationPermission(Activity act)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int perm = act.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            if (perm == PackageManager.PERMISSION_GRANTED)
                return true;
            else
                return false;

        }
        else
            return true;
    }

    public static void requestLocationPermission(Activity act)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            act.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_CODE);
        }
    }


    // Requests every missing permission at once; returns how many were requested (0 if none)
    public static int requestAllUnaskedPermissions(Activity act) {

        // Nothing can be requested at runtime on these versions, so none is reported.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return 0;

        int per_count = 0;
        List<String> perm_array = new ArrayList<>();

        // Missing permissions are gathered in a fixed order: phone state, camera, location. For
        // example, if only the camera is granted, the array is [READ_PHONE_STATE,
        // ACCESS_FINE_LOCATION] and 2 is returned.
        if (!checkReadPhoneStatePermission(act)) {
            perm_array.add(Manifest.permission.READ_PHONE_STATE);
            per_count++;
        }

        if (!checkCameraPermission(act)) {
            perm_array.add(Manifest.permission.CAMERA);
            per_count++;
        }

        if (!checkLocationPermission(act)) {
            perm_array.add(Manifest.permission.ACCESS_FINE_LOCATION);
            per_count++;
        }

        // per_count always equals perm_array.size(), so this branch means everything is already
        // granted and no dialog is shown.
        if(perm_array.size() == 0)
            return 0;

        // One request covers all the missing permissions and reports back under
        // ALL_PERMISSIONS_CODE, not under the single-permission codes.
        act.requestPermissions(perm_array.toArray(new String[perm_array.size()]), ALL_PERMISSIONS_CODE);

        return per_count;
    }
}
