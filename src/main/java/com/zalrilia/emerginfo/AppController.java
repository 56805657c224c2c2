/*
 * Keeps one reachable Application object: onCreate stores it in instance so getInstance works from
 * any class, which then read and write the static codes and the location field through it.
 */
package com.zalrilia.emerginfo;

import android.app.Application;
import android.location.Location;

/**
 * The application: holds the newest device location and the division and district picked on the
 * dashboard, which both screens send with their requests.
 */
public class AppController extends Application {

    private static AppController instance;
    public static String DivisionCode;
    public static String DistrictCode;
    public Location location;

    public static AppController getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
