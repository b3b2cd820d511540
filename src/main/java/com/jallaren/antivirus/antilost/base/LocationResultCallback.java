/*
 * Receives a location outcome: provider name, whether a fix exists, and the location.
 */
package com.jallaren.antivirus.antilost.base;

import android.location.Location;

public interface LocationResultCallback {
    void onLocationResult(String source, boolean isLocated, Location loc);
}
