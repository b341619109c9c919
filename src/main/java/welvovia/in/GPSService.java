/*
 * Reads a one-off position, trying GPS first and the network provider only when GPS yields
 * nothing. It reverse-geocodes that position to a single address whose parts are returned as
 * strings that are never null. getLocation also starts update listening as a side effect, and the
 * listener callbacks do nothing; closeGPS is what unregisters it. Until getLocation succeeds, the
 * coordinates are 0 and the address parts are empty.
 */
package welvovia.in;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.Locale;

/**
 * The phone's location from LocationManager and its address from Geocoder, for EditProfile.
 */
public class GPSService implements LocationListener {

    private static final String TAG = GPSService.class.getSimpleName();
    private final Context mContext;
    private final LocationManager mLocationManager;
    /**
     * Set true only when a provider returned a last known location, and never reset to false.
     */
    public boolean isLocationAvailable = false;
    private double mLatitude, mLongitude;
    private Address mAddress;

    public GPSService(Context context) {
        mContext = context;
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Location getLocation() {
        Location location = null;
        try {
            // Example: with GPS enabled but no cached fix, location stays null and the network
            // provider is tried next. A GPS fix skips the network provider.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (location == null && mLocationManager.isProviderEnabled(provider)) {
                    mLocationManager.requestLocationUpdates(provider, 0, 0, this);
                    location = mLocationManager.getLastKnownLocation(provider);
                }
            }
            if (location != null) {
                isLocationAvailable = true;
                mLatitude = location.getLatitude();
                mLongitude = location.getLongitude();
                // Asking for one result keeps only the first match.
                List<Address> addresses = new Geocoder(mContext, Locale.getDefault()).getFromLocation(mLatitude, mLongitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    mAddress = addresses.get(0);
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing location permission or a geocoder I/O error, is
            // logged. The location found so far, possibly null, is still returned.
            Log.e(TAG, "Location not available: " + e);
        }
        return location;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getStreet() {
        return mAddress == null ? "" : text(mAddress.getThoroughfare());
    }

    public String getState() {
        // getState returns the sub-locality, while getMyState returns the administrative area.
        return mAddress == null ? "" : text(mAddress.getSubLocality());
    }

    public String getMyState() {
        return mAddress == null ? "" : text(mAddress.getAdminArea());
    }

    public String getCity() {
        return mAddress == null ? "" : text(mAddress.getLocality());
    }

    public String getPin() {
        return mAddress == null ? "" : text(mAddress.getPostalCode());
    }

    public String getCountry() {
        return mAddress == null ? "" : text(mAddress.getCountryName());
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    public void closeGPS() {
        mLocationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
