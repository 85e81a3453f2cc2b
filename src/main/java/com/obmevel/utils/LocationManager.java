/*
 * Looks up the device's city once per Google API connection and records it. On connect it takes
 * the fused provider's last known location, turns it into a city name with the Geocoder, stores it
 * under "user_location" in the default shared preferences, and sends it as the "$city" user
 * property when it differs from the stored value; it then disconnects and drops the client. The
 * public googleApiClient must hold the client whose callbacks point here before that client
 * connects, since onConnected reads the field.
 */
package com.obmevel.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {


    public GoogleApiClient googleApiClient = null;
    public Context context = null;

    public LocationManager(Context context) {
        this.context = context;
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Gets the best and most recent location currently available,
        // which may be null in rare cases when a location is not available.
        Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);

        if (mLastLocation != null) {
            String cityLocation = getCityName(mLastLocation);
            // The old city is read before the new one is written so the comparison sees it; with
            // nothing stored it defaults to "Unknown", which is also what getCityName returns on
            // failure, so a failed first lookup sends no property.
            String previousCity = PreferenceManager.getDefaultSharedPreferences(context).getString("user_location", "Unknown");
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
            edit.putString("user_location", cityLocation);
            edit.apply();
            if (cityLocation != null && !cityLocation.equals(previousCity)) {
                // Update the city user property.
                Bundle bundle1 = new Bundle();
                bundle1.putString("$city", cityLocation);
                AnalyticsGA.getInstance().updateUserProperties(bundle1);
            }
        }
        // After one reading the client is dropped, so another lookup needs a new client assigned
        // to googleApiClient.
        googleApiClient.disconnect();
        googleApiClient = null;
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Asks for at most one address and prefers its locality, then its sub-locality; no address,
     * neither field set, or an IOException all give "Unknown".
     */
    private String getCityName(Location location) {
        String city = "Unknown";
        Geocoder gcd = new Geocoder(context, Locale.getDefault());
        List<Address> addresses = null;
        try {
            addresses = gcd.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                if (address != null) {
                    if (address.getLocality() != null) {
                        city = address.getLocality();
                    } else if (address.getSubLocality() != null) {
                        city = address.getSubLocality();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return city;
    }
}
