// Stand-in for Google Play services' GoogleMap. It draws nothing: it keeps the markers, polylines,
// camera and listeners that the app gives it, until clear().
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public final List<MarkerOptions> markers = new ArrayList<>();
    /** Each added polyline keeps its points as they were when it was added. */
    public final List<List<LatLng>> polylines = new ArrayList<>();
    public LatLng cameraTarget;
    public float cameraZoom = 2.0f;
    public boolean myLocationEnabled;
    public OnMapClickListener mapClickListener;
    public OnMyLocationButtonClickListener myLocationButtonClickListener;

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public void addPolyline(PolylineOptions options) {
        polylines.add(new ArrayList<>(options.getPoints()));
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        if (update.zoom != null) {
            cameraZoom = update.zoom;
        }
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        myLocationButtonClickListener = listener;
    }
}
