package com.ralbedex.apps.mobile.location.tracker.Service;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

/**
 * Records a route while it runs: every fix from the GPS and network providers is kept as
 * "lat,lng", the distance between fixes is added up in metres, and after each fix the points so far
 * and the distance are broadcast under the action "location".
 */
public class LocationService extends Service implements LocationListener {

    private final ArrayList<String> points = new ArrayList<>();
    private Location lastLocation;
    private float distance = 0;
    private LocationManager locationManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return; // Don't have the permission yet
        }
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
    }

    @Override
    public void onLocationChanged(Location location) {
        if (lastLocation != null) {
            distance += lastLocation.distanceTo(location);
        }
        lastLocation = location;
        points.add(location.getLatitude() + "," + location.getLongitude());
        sendBroadcast(new Intent("location")
                .putStringArrayListExtra("points", new ArrayList<>(points))
                .putExtra("distance", (int) distance));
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

    @Override
    public void onDestroy() {
        locationManager.removeUpdates(this);
        super.onDestroy();
    }
}
