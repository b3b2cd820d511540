/*
 * Location listener for one provider that forwards updates and provider-disabled events to a
 * LocationResultCallback, tagged with its own provider name. It copies the last non-null fix into
 * lastLocation and keeps a locationFound flag, set by a non-null update and cleared when the
 * provider is disabled or reports out-of-service or temporarily-unavailable status.
 */
package com.jallaren.antivirus.antilost.base;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;

public class LocationTracker implements LocationListener {
    private String provider;
    private Location lastLocation;
    private LocationResultCallback callback;
    private boolean locationFound = false;

    public LocationTracker(final String provider, LocationResultCallback callback) {
        this.provider = provider;
        // Starts as an empty Location for this provider so each fix can be copied into it with
        // set() instead of replacing the object.
        lastLocation = new Location(this.provider);
        this.callback = callback;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            lastLocation.set(location);
            locationFound = true;
        }
        // A null update still reaches the callback, with the flag left from earlier events, so the
        // callback can get true together with a null location.
        callback.onLocationResult(this.provider, locationFound, location);
    }

    @Override
    public void onProviderDisabled(final String provider) {
        locationFound = false;
        // The callback gets this tracker's provider, not the name passed in.
        callback.onLocationResult(this.provider, locationFound, null);
    }

    @Override
    public void onProviderEnabled(final String provider) {

    }

    @Override
    public void onStatusChanged(final String provider, final int status, final Bundle extras) {
        // Status changes only clear the flag and do not notify the callback; the next update or
        // disable event reports the new state.
        switch (status) {
        case LocationProvider.OUT_OF_SERVICE:
        case LocationProvider.TEMPORARILY_UNAVAILABLE:
            locationFound = false;
            break;
        default:
            break;
        }
    }

}
