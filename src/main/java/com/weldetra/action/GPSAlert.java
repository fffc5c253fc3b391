/*
 * Turns a location into one readable address line using the platform Geocoder. It asks for at most
 * one address and joins that address's lines with commas.
 */
package com.weldetra.action;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GPSAlert {

    public static String GetAddressFromGeoPoints(Context context, Location location) {
        String address = "";
        try {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address a = addresses.get(0);
                // getMaxAddressLineIndex is inclusive, hence the <=. It is -1 when the address has
                // no lines, so the loop is skipped and the empty string is returned.
                for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
                    address = address + (i > 0 ? ", " : "") + a.getAddressLine(i);
                }
            }
        } catch (IOException e) {
            // A geocoder I/O failure is only logged, and the caller receives the empty string.
            e.printStackTrace();
        }
        return address;
    }
}
