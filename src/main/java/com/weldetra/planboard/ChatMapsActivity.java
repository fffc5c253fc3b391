package com.weldetra.planboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Shares the device's current location in a chat: ChatActivity starts it for a result and sends
 * "map_path" = "<lat>hh<lng>" (the last known location) as a location message. The map itself is
 * not shown.
 */
public class ChatMapsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLastKnownLocation throws SecurityException unless location permission was already
        // granted.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only cached fixes are read: GPS first, then network. Nothing new is requested, so the
        // fix may be old.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location != null) {
            Intent intent = new Intent();
            // For example, 12.5 and 77.25 give "12.5hhh77.25" minus one "h", that is
            // "12.5hh77.25".
            intent.putExtra("map_path", location.getLatitude() + "hh" + location.getLongitude());
            setResult(RESULT_OK, intent);
        } else {
            Toast.makeText(this, "Location not available", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
        }
        // The activity finishes at once in both branches, since it never sets a layout.
        finish();
    }
}
