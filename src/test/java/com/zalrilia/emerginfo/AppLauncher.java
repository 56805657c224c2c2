/*
 * Runs the app under Robolectric and gives tests static helpers to start MainActivity, grant
 * location, feed a GPS fix and read dashboard text. Nothing advances on its own: each helper runs
 * the main looper explicitly. startAtLocation chains them in the order the app needs: start, then
 * giveLocation, then a wait for the progress dialog to close. waitFor mixes looper runs with real
 * sleeps under a wall-clock limit.
 */
package com.zalrilia.emerginfo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Stand-in for the phone: Robolectric hosts the app. run() saves the API address (-Dapi.url) with
 * SharedPref.apiUrl, starts MainActivity as Android would, grants the location permission it asks
 * for, feeds one GPS fix (-Dlat, -Dlng) and prints what the dashboard shows. It is started by
 * stubs/start.sh; a plain mvn test does not run it. The tests drive the app through the same steps.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void run() {
        MainActivity activity = startAtLocation(System.getProperty("api.url"),
                Double.parseDouble(System.getProperty("lat")), Double.parseDouble(System.getProperty("lng")));
        System.out.println("Beds:        total " + text(activity, R.id.bTotal) + ", occupied " + text(activity, R.id.bOccupied) + ", vacant " + text(activity, R.id.bVacant));
        System.out.println("Ventilators: total " + text(activity, R.id.vTotal) + ", occupied " + text(activity, R.id.vOccupied) + ", vacant " + text(activity, R.id.vVacant));
        // getTextOfLatestToast returns null when no toast has been shown, so the line prints only
        // when the app raised one.
        if (ShadowToast.getTextOfLatestToast() != null)
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
    }

    static MainActivity start(String apiUrl) {
        // The address is stored before the activity is built, so it is already saved when
        // MainActivity starts.
        new SharedPref(RuntimeEnvironment.getApplication()).apiUrl(apiUrl);
        // A phone's user touches the screen, so its views are in touch mode.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // setup() drives the activity through create, start, resume and visible in one call.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks the activity posted while starting, such as its permission request.
        idle();
        return activity;
    }

    // Starts the app, gives it one GPS fix and waits until the dashboard's first counts are in.
    static MainActivity startAtLocation(String apiUrl, double lat, double lng) {
        MainActivity activity = start(apiUrl);
        giveLocation(activity, lat, lng);
        // Each pass through the wait moves the looper clock forward one second, so delayed posts
        // become due.
        andWaitForProgress(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)));
        return activity;
    }

    // Grants the location permission MainActivity asked for, then feeds one GPS fix.
    static void giveLocation(MainActivity activity, double lat, double lng) {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Robolectric shows no permission prompt, so the result callback is called directly. The
        // grant on the shadow application comes first, so any permission check inside that
        // callback also passes.
        activity.onRequestPermissionsResult(PermissionHelper.LOCATION_PERMISSION_CODE,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Gives the fix a current timestamp instead of zero.
        location.setTime(System.currentTimeMillis());
        // Hands the fix to listeners registered with the LocationManager; idle() then runs
        // whatever they posted.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle();
    }

    static String text(MainActivity activity, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Runs the main looper, as the phone would, until the condition holds; 10 s at the most.
    static void waitFor(BooleanSupplier condition) {
        // The deadline uses wall-clock time, not looper time, so waits that only move the looper
        // clock still end.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                // The real sleep gives work on other threads time to post its results to the main
                // looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    // Runs the action, then waits until the progress dialog it opens has closed.
    static void andWaitForProgress(Runnable action) {
        Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        // Comparing with before keeps a dialog that already existed from counting. If the action
        // never opens a new dialog, the wait fails after 10 s.
        waitFor(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
    }
}
