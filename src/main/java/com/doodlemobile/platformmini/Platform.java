package com.doodlemobile.platformmini;

import android.app.Activity;

/**
 * Entry point of the more-games platform; the host activity calls onCreate before using it.
 */
public class Platform {
    public static void onCreate(Activity activity) {
        // Uses the application context, so the preferences do not hold on to the activity.
        DGlobalPrefences.init(activity.getApplicationContext());
    }
}
