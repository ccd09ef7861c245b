// Stand-in for Google Play services' BitmapDescriptor: the image a marker shows, which the map
// stand-in does not draw.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
}
