/*
 * Shows a map screen that records a route. The start button launches LocationService, starts a
 * one-second elapsed-time ticker and saves a recording flag and start time in the "gpstracker"
 * preferences. While recording, "location" broadcasts deliver the accumulated point strings and
 * total distance, which are drawn as a red polyline and shown in metres or kilometres. The stop
 * button stops the service, stores the route as a new numbered history entry in the same
 * preferences and broadcasts "updatehistory". A "points" broadcast redraws a saved route with
 * start and end markers. The map arrives asynchronously in onMapReady and is kept in a static
 * field that drawing code checks for null.
 */
package com.ralbedex.apps.mobile.location.tracker.history;

import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.ralbedex.apps.mobile.location.tracker.Activity.MainActivity;
import com.ralbedex.apps.mobile.location.tracker.R;
import com.ralbedex.apps.mobile.location.tracker.Service.LocationService;
import com.ralbedex.apps.mobile.location.tracker.Utils.PermissionHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MapFragment extends Fragment implements LocationListener, GoogleMap.OnMapClickListener,
        GoogleMap.OnMyLocationButtonClickListener, OnMapReadyCallback {
    public   static  boolean isActive=false;
 private boolean gpsEnabled; private boolean networkEnabled; LocationManager locationManager;
    public static GoogleMap googleMap; // Set when the map is ready
    private Location lastLocation;
    FloatingActionButton startButton,stopButton;
TextView mTimeTotal,mDistance;
    ImageView mShareApp;
    /**
     * Live route line. The location receiver appends one vertex per broadcast and re-adds it to
     * the map, and the start button replaces it so a new recording begins with no vertices.
     */
    PolylineOptions polylineOptions;
    View rootView;
    final Handler handler = new Handler();
    /**
     * Milliseconds shown by the ticker. Each tick adds 1000, initViews restores it from the saved
     * start time, and the stop button sets it back to 0.
     */
    long elapsedTime = 0;
    /**
     * Latest total distance in metres taken from a location broadcast; the stop button saves it
     * with the route.
     */
    int distance= 0;
    boolean tracking= false;
    private boolean requestingUpdates = false;
    BroadcastReceiver locationReceiver;
    BroadcastReceiver pointsReceiver;

    /**
     * Also called directly from onMapReady, so the camera centering below runs once the map exists
     * even if the lifecycle resume came first. With fine location granted, it turns on the
     * my-location layer, asks GPS for updates at most every 5 seconds or 100 metres, and moves the
     * camera to the last known GPS fix.
     */
    @Override
    public void onResume() {
        super.onResume();
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        if (googleMap != null) {

            // Check if we were successful in obtaining the map.

                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Permission to access the location is missing.
                    PermissionHelper.requestPermission(MainActivity.instance, 1 ,Manifest.permission.ACCESS_FINE_LOCATION,
                            true);
                } else {
                    if (googleMap != null) {
                        googleMap.setMyLocationEnabled(true);
                        boolean gpsEnabled = locationManager.isProviderEnabled(GPS_PROVIDER);
                        boolean networkEnabled = locationManager.isProviderEnabled(NETWORK_PROVIDER);

                        if (gpsEnabled) {
                            locationManager.requestLocationUpdates(GPS_PROVIDER,
                                    5000,
                                    100,  // 100 meters
                                    this);
                        }
                        // The last known GPS location is null when no fix is cached, so the camera
                        // is only moved when one exists.
                        if (locationManager.getLastKnownLocation( LocationManager.GPS_PROVIDER )!=null){

                        lastLocation = locationManager.getLastKnownLocation( LocationManager.GPS_PROVIDER );
                        // The camera first jumps to the fix, then animates to zoom level 18 around
                        // the same point.
                        googleMap.moveCamera(CameraUpdateFactory.newLatLng(
                                new LatLng(lastLocation.getLatitude(),
                                        lastLocation.getLongitude())));
                        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                                new LatLng(lastLocation.getLatitude(),
                                        lastLocation.getLongitude()), 18));

                    }


                }
            }
        }

    }



    /**
     * Coordinates parsed from the most recent location broadcast; the receiver clears and rebuilds
     * the list each time.
     */
    private ArrayList<LatLng> arrayPoints = null;
    /**
     * Raw "lat,lng" strings from the most recent location broadcast; the stop button joins them to
     * persist the route.
     */
    private ArrayList<String> pointStrings = null;



    /**
     * True registers both GPS and network providers with zero minimum time and distance, so every
     * fix reaches onLocationChanged. It returns without registering when neither fine nor coarse
     * permission is granted. False removes every update for this listener; onDestroy calls it that
     * way.
     */
    private void setLocationUpdates(boolean active) {
        if (active) {
           gpsEnabled = locationManager.isProviderEnabled(GPS_PROVIDER);
            networkEnabled = locationManager.isProviderEnabled(NETWORK_PROVIDER);

        if (ActivityCompat.checkSelfPermission(MainActivity.appContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(MainActivity.appContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ) {
                return; // Don't have the permission yet
            }
            requestingUpdates = true;
            locationManager.requestLocationUpdates(GPS_PROVIDER,0, 0, this);
            locationManager.requestLocationUpdates(NETWORK_PROVIDER,0, 0, this);
        }
        else {
            locationManager.removeUpdates(this);
            requestingUpdates = false;
        }
    }

    /**
     * Compares the given class name against each running service's component class name;
     * onLocationChanged uses it so the camera follows the user only while LocationService runs.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) MainActivity.appContext.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    /**
     * Any non-null active network info counts as available; onCreateView uses the result to choose
     * between both providers and GPS alone.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager)MainActivity.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo != null) {
            return true;
        }
        return false;
    }

    /**
     * GPS-only fallback used when no network is available, limited to one update per 30 seconds or
     * 50 metres. Any exception from the registration is reported with a long toast.
     */
    private void requestGpsUpdates() {
        try {
            if (ActivityCompat.checkSelfPermission(MainActivity.appContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(MainActivity.appContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ) {
                return; // Don't have the permission yet
            }
            // Register the activity with the Location Manager to receive location updates
                locationManager.requestLocationUpdates(GPS_PROVIDER,30000, 50, this);


        } catch(Exception ex) {
            Toast.makeText(MainActivity.appContext,"GPS not Found",Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Binds the views, builds the ticker and, if a recording is still flagged in preferences,
     * shows the stop button and resumes the ticker from the saved start time, so recording
     * survives the fragment being recreated.
     */
    private void initViews(){
       startButton = (FloatingActionButton)rootView.findViewById(R.id.start);
        stopButton = (FloatingActionButton)rootView.findViewById(R.id.stop);
        mTimeTotal=(TextView)rootView.findViewById(R.id.mTimeTotal);
        mDistance=(TextView)rootView.findViewById(R.id.mDistance);
        mShareApp=(ImageView) rootView.findViewById(R.id.mShareApp);


        timerRunnable = new Runnable() {

            @Override
            public void run() {
                // The duration is formatted as if it were a time since the epoch; UTC keeps the
                // local offset out of it. For example 3725000 ms shows as 01:02:05, and HH wraps
                // after 24 hours.
                TimeZone tz = TimeZone.getTimeZone("UTC");
                SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                df.setTimeZone(tz);
                String time = df.format(new Date(elapsedTime));
                mTimeTotal.setText( time);
                // The text is set before the increment, so the first tick shows the restored or
                // zero value.
                elapsedTime += 1000; //milliseconds
                handler.postDelayed(this, 1000);
            }
        };

        SharedPreferences pref = getContext().getSharedPreferences("gpstracker", Context.MODE_PRIVATE);

        // "rec" is set true by the start button and false by the stop button.
        if (pref.getBoolean("rec", false)) {
            startButton.setVisibility(View.GONE);
            stopButton.setVisibility(View.VISIBLE);

            // Must match the pattern the start button uses to write "startrectime", or parsing
            // fails; it keeps only whole seconds.
            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa");
            Date currentTime = Calendar.getInstance().getTime();
            String timeString = simpleDateFormat1.format(currentTime);


            try {
                Date d1 = simpleDateFormat1.parse(pref.getString("startrectime", ""));
                Date d2 = simpleDateFormat1.parse(timeString);

                // Example: started at 10:00:00 AM and now 10:05:30 AM gives 330000 ms, so the
                // ticker resumes at 00:05:30.
                long diff = d2.getTime() - d1.getTime();

                elapsedTime = diff;

                handler.postDelayed(timerRunnable, 50);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
    }
    Runnable timerRunnable;
    private void enableMyLocation() {
        // Check if the  ACCESS_FINE_LOCATION permission is granted.
        // If it is not, request the permission.
        if (ContextCompat.checkSelfPermission(MainActivity.instance, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Permission to access the location is missing.
            PermissionHelper.requestPermission(MainActivity.instance, 1, Manifest.permission.ACCESS_FINE_LOCATION, true);

        } else if (googleMap != null) {
            // Access to the location has been granted to the app.
            googleMap.setMyLocationEnabled(true);
            boolean gpsEnabled = locationManager.isProviderEnabled(GPS_PROVIDER);
            boolean networkEnabled = locationManager.isProviderEnabled(NETWORK_PROVIDER);

            if (gpsEnabled ) {
                locationManager.requestLocationUpdates(GPS_PROVIDER,
                        5000,
                        100,  // 100 meters
                        this);
            }
        }
    }
    /**
     * Asks only for fine location, with request code 0, when it is not yet granted.
     */
    @TargetApi(23)
    private void requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(MainActivity.appContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Request missing location permission.
            requestPermissions(
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        }
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without a parent, so its root gets no layout parameters from the
        // container.
        rootView = inflater.inflate(R.layout.map_layout, null);
        initViews();
        // The location manager must be set before the provider registration below, which uses it.
        locationManager = ( LocationManager ) getActivity().getSystemService(Context.LOCATION_SERVICE);
        requestLocationPermission();

        if(isNetworkAvailable()) {
            setLocationUpdates(true);
        } else {
            requestGpsUpdates();
        }

        // Both lists are created before the receivers that fill them are registered.
        arrayPoints = new ArrayList<LatLng>();
        pointStrings= new ArrayList<String>();

        polylineOptions = new PolylineOptions();
        polylineOptions.color(Color.RED);
        polylineOptions.width(5.0F);



            // Handles "location" broadcasts carrying a "points" list of "lat,lng" strings and a
            // "distance" int. It rebuilds the coordinate list, keeps the raw strings for saving on
            // stop, and shows the distance.
            locationReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    arrayPoints.clear();
                    pointStrings.clear();
                    ArrayList<String> points = intent.getStringArrayListExtra("points");
                    pointStrings   = intent.getStringArrayListExtra("points");
                    int totalDistance   = intent.getIntExtra("distance", 0);

                    for (int i = 0; i < points.size(); i++) {
                        String[] currentPointData = points.get(i).split(",");
                        arrayPoints.add(new LatLng(Double.parseDouble(currentPointData[0]),Double.parseDouble(currentPointData[1])));
                    }
                    // Only the newest point is appended, so the live polyline grows by one vertex
                    // per broadcast; the whole line is added to the map again each time.
                    String[] currentPointData = points.get(points.size() -1).split(",");
                    polylineOptions.add(new LatLng(Double.parseDouble(currentPointData[0]),Double.parseDouble(currentPointData[1])));
                    if (googleMap != null) {
                        googleMap.addPolyline(polylineOptions);
                    }
                    // Below 1000 metres the value is shown as metres, otherwise as kilometres: 850
                    // gives "850m" and 2350 gives "2.35Km".
                    if (totalDistance<1000){
                        mDistance.setText(String.valueOf(totalDistance)+"m");
                    }else{
                        mDistance.setText(String.valueOf(totalDistance/1000.0)+"Km");
                    }
                    distance =totalDistance;

                }

            };

            // Handles "points" broadcasts whose "point" extra is the colon-joined format the stop
            // button saves, such as "1.0,2.0:3.0,4.0:". The trailing colon is cut off, then
            // segments are split on ":" and ",", giving two points in that example. The map is
            // cleared first, so a string of one character or less leaves it empty.
            pointsReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (googleMap != null) {
                        googleMap.clear();
                    }
                    ArrayList<LatLng> arrayPoints = new ArrayList<LatLng>();
                    String p = intent.getStringExtra("point");
                    if (p.length() > 1) {
                        p = p.substring(0,p.length()-1);
                        String[] points = p.split(":");
                        for (int i = 0; i < points.length; i++) {
                            String[] point = points[i].split(",");
                            arrayPoints.add(new LatLng(Double.parseDouble(point[0]),Double.parseDouble(point[1])));
                        }
                        PolylineOptions polylineOptions = new PolylineOptions();
                        polylineOptions.color(Color.RED);
                        polylineOptions.width(5.0F);
                        polylineOptions.addAll(arrayPoints);
                        googleMap.addPolyline(polylineOptions);

                        // start and stop markers
                        MarkerOptions startMarkerOptions = new MarkerOptions();
                        MarkerOptions stopMarkerOptions = new MarkerOptions();
                        // The start marker goes on the first point and the end marker on the last;
                        // with a single point both sit at the same place.
                        startMarkerOptions.position(arrayPoints.get(0));
                        stopMarkerOptions.position(arrayPoints.get(arrayPoints.size() -1));
                        startMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_start));
                        stopMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_stop));
                        startMarkerOptions.title("Start");
                        stopMarkerOptions.title("End");
                        googleMap.addMarker(startMarkerOptions);
                        googleMap.addMarker(stopMarkerOptions);



                    }
                }
            };

            // Each receiver is matched only by its action string, "location" or "points".
            MainActivity.instance.registerReceiver(locationReceiver, new IntentFilter("location"));
            MainActivity.instance.registerReceiver(pointsReceiver, new IntentFilter("points"));

        // Starts a recording: clears the map and live polyline, starts LocationService and the
        // ticker, swaps the buttons, and saves the flag and start time that initViews reads back.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Snackbar.make(v, "Start Recording!", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();

                if (googleMap != null) {
                    googleMap.clear();
                }

                try {
                    polylineOptions = new PolylineOptions();
                    polylineOptions.color(Color.RED);
                    polylineOptions.width(5.0F);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // A recording stopped before its first fix keeps no route of the one before.
                pointStrings.clear();
                distance = 0;



                    getActivity().startService(new Intent(getContext(), LocationService.class));
                    // The ticker starts from the current elapsedTime, which the stop button has
                    // reset to 0.
                    handler.postDelayed(timerRunnable, 50);
                    startButton.setVisibility(View.GONE);
                    stopButton.setVisibility(View.VISIBLE);



                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa");
                Date currentTime = Calendar.getInstance().getTime();
                String timeString = simpleDateFormat.format(currentTime);

                // commit writes synchronously, so the flag is stored before anything can recreate
                // the fragment and read it.
                SharedPreferences.Editor edit = getContext().getSharedPreferences("gpstracker", Context.MODE_PRIVATE).edit();
                edit.putBoolean("rec", true);
                edit.putString("startrectime", timeString);
                edit.commit();


            }
        });
        // Ends a recording and stores it under the next index: "size" is read, incremented and
        // saved, and every field is keyed by that number. Example: with size 2, the route is
        // written as distance3, name3, date3, points3 and time3.
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Snackbar.make(v, "stop Recording!!", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();

                    getActivity().stopService(new Intent(getContext(), LocationService.class));
                    handler.removeCallbacks(timerRunnable);


                SharedPreferences pref = getContext().getSharedPreferences("gpstracker", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = getContext().getSharedPreferences("gpstracker", Context.MODE_PRIVATE).edit();

                int si = pref.getInt("size", 0);
                si++;
                edit.putInt("size", si);

                edit.putInt("distance" + si , distance);

                // The name and date fields hold the same timestamp, formatted to the second.
                String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                edit.putString("name" + si, name);
                String date = name;
                edit.putString("date" + si,date);

                // Each point is followed by ":", which produces the trailing colon the points
                // receiver strips.
                String pointsString = "";
                for (int i = 0; i < pointStrings.size(); i++) {
                    pointsString += pointStrings.get(i) + ":";
                }
                edit.putString("points" + si, pointsString);



                // The saved duration is whatever text the ticker last displayed.
                edit.putString("time" + si, mTimeTotal.getText().toString());

                edit.putBoolean("rec", false);
                edit.commit();

                // Reset here so the next start button press counts from zero.
                MapFragment.this.elapsedTime = 0;

                startButton.setVisibility(View.VISIBLE);
                stopButton.setVisibility(View.GONE);
                MainActivity.appContext.sendBroadcast(new Intent().setAction("updatehistory"));

            }
        });
        // The map is delivered later through onMapReady, not returned here.
        SupportMapFragment  mapFragment =(SupportMapFragment)getChildFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        // Offers a plain-text share message through the system chooser.
        mShareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent  sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Personal Tracker GPS");
                String shareMessage= "Download this Application from https://play.google.com/store/apps/details?id=com.example.tracker";
                sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareMessage);
                getActivity().startActivity(Intent.createChooser(sendIntent, "Share App"));

            }
        });
        return rootView;
    }

    /**
     * The assignment stores into the static field, making the map visible to the receivers and
     * lifecycle methods. It then attaches the listeners, enables the location layer and reruns
     * onResume to center the camera now that the map exists.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap=googleMap;




            googleMap.setOnMapClickListener(this);
        googleMap.setOnMyLocationButtonClickListener(this);
        enableMyLocation();
        onResume();
    }
    @Override
    public void onMapClick(LatLng latLng) {
        // Shows the tapped coordinates as a short toast.
        Toast.makeText(MainActivity.instance, String.valueOf(latLng), Toast.LENGTH_SHORT).show();
    }



    @Override
    public boolean onMyLocationButtonClick() {

        // Returning false lets the map's default behaviour, moving the camera to the user, go
        // ahead.
        return false;
    }




    /**
     * Recenters the camera at zoom 15 on each fix, but only while LocationService is running and
     * the map is ready.
     */
    @Override
    public void onLocationChanged(Location location) {
        LatLng currentLoc = new LatLng(location.getLatitude(), location.getLongitude());


        if(isServiceRunning(LocationService.class) && googleMap != null){

                googleMap.moveCamera(CameraUpdateFactory.newLatLng(
                        new LatLng(location.getLatitude(),
                                location.getLongitude())));
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(location.getLatitude(),
                                location.getLongitude()), 15));
        }

    }

    @Override
    public void onProviderDisabled(String provider) {
        try {
            if (tracking ) {
            }
        } catch (Exception ex) {

        }

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Removes this fragment's own location updates, the ticker and both receivers; LocationService
     * is not stopped here, and the "rec" flag lets initViews pick up the recording again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        setLocationUpdates(false);
        handler.removeCallbacks(timerRunnable);
        MainActivity.appContext.unregisterReceiver(locationReceiver);
        MainActivity.appContext.unregisterReceiver(pointsReceiver);
    }

}
