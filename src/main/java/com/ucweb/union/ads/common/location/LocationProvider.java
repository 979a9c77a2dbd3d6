/*
 * Takes a snapshot of the passive provider's last known location as two strings. get always
 * returns an object, and both fields are empty when there is no location or the permission is
 * missing.
 */
package com.ucweb.union.ads.common.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known position, "" when there is none or no permission.
 */
public final class LocationProvider {
    public final String latitude;
    public final String longitude;

    private LocationProvider(Location location) {
        // For example, a latitude of 12.5 becomes "12.5", while a null location gives empty
        // strings for both fields.
        latitude = location == null ? "" : String.valueOf(location.getLatitude());
        longitude = location == null ? "" : String.valueOf(location.getLongitude());
    }

    public static LocationProvider get(Context context) {
        Location location = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // The passive provider never starts a fix of its own; it only reports fixes other apps
            // obtained, and it can return null.
            location = manager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        } catch (SecurityException ignored) {
        }
        return new LocationProvider(location);
    }
}
