/*
 * Starts the app by pointing HttpClient at the saved API address and showing the dashboard on
 * first creation. It then starts GPS updates, or asks for location first and starts them when the
 * answer grants it. Each fix overwrites AppController.location, which stays null until the first
 * fix arrives.
 */
package com.zalrilia.emerginfo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.zalrilia.emerginfo.fragment.DashboardFragment;
import com.zalrilia.emerginfo.fragment.ViewFacilityFragment;
import com.zalrilia.emerginfo.utils.HttpClient;

/**
 * Hosts the dashboard and the facility list, and keeps the newest device location in
 * AppController for both.
 */
public class MainActivity extends FragmentActivity implements LocationListener {

    public static MainActivity main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        main = this;
        // Read before any fragment exists, so the first requests already go to the saved address;
        // with none saved, HttpClient keeps its own url.
        String url = new SharedPref(this).GetapiUrl();
        if (url != null)
            HttpClient.url = url;
        setContentView(R.layout.activity_main);
        // After a recreation the FragmentManager brings back the shown fragment, so adding one
        // again would stack a second.
        if (savedInstanceState == null)
            switchFragment(0);

        if (PermissionHelper.checkLocationPermission(this))
            startLocationUpdates();
        else
            PermissionHelper.requestLocationPermission(this);
    }

    // 0 shows the dashboard, 1 the facility list; back returns from the list to the dashboard.
    public void switchFragment(int screen) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Only the list goes on the back stack; any value other than 1 gives the dashboard.
        if (screen == 1) {
            transaction.replace(R.id.container, new ViewFacilityFragment()).addToBackStack(null);
        } else {
            transaction.replace(R.id.container, new DashboardFragment());
        }
        transaction.commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionHelper.LOCATION_PERMISSION_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            startLocationUpdates();
    }

    @SuppressWarnings("MissingPermission")
    private void startLocationUpdates() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // The last GPS fix, if any, is stored at once so requests have a location before the first
        // update; times and distances of 0 ask for every fix.
        Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (last != null)
            onLocationChanged(last);
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
    }

    @Override
    public void onLocationChanged(Location location) {
        AppController.getInstance().location = location;
    }

    /**
     * Removing the listener stops the location manager from calling this destroyed activity.
     */
    @Override
    protected void onDestroy() {
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        super.onDestroy();
    }
}
