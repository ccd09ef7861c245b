/*
 * Drives the route tracker in a Robolectric runtime. MainActivity is opened with location
 * permissions granted. Recordings are made by tapping start and stop while a LocationService,
 * built by hand, receives simulated GPS fixes. Results are read from the gpstracker preferences,
 * the history list rows and the map fragment's static GoogleMap. Main-looper work is run by idle()
 * after each step, since fixes, broadcasts and fragment work are posted rather than handled at
 * once. Some tests call LocationService, HistoryFragment.daysAgo or the permission dialog on their
 * own.
 */
package com.ralbedex.apps.mobile.location.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.ralbedex.apps.mobile.location.tracker.Activity.MainActivity;
import com.ralbedex.apps.mobile.location.tracker.Service.LocationService;
import com.ralbedex.apps.mobile.location.tracker.history.HistoryFragment;
import com.ralbedex.apps.mobile.location.tracker.history.MapFragment;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import staticmap.StaticMapServer;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The route tracker: recording with LocationService, the map, and the history list. */
@RunWith(RobolectricTestRunner.class)
public class TrackerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    /**
     * Kept so a test can recreate, pause or destroy the same activity that main points to.
     */
    private ActivityController<MainActivity> tracker;
    private MainActivity main;

    @Before
    public void openTracker() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Key 0 opens on the tracking frame, frame_container. Key 1 opens on the history frame
        // instead, as a later test checks.
        tracker = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("key", 0)).setup();
        main = tracker.get();
        // Lets the fragments and any posted set-up finish before a test starts tapping.
        idle();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper that are due now, without moving the clock
        // forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The fix is stamped with the current time. simulateLocation hands it to the listeners
        // registered with the LocationManager, and idle runs whatever they post.
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(location);
        idle();
    }

    /** Taps start, feeds the fixes to the started service, taps stop. */
    private void record(double... latitudes) {
        main.findViewById(R.id.start).performClick();
        // Tapping start must set rec in the gpstracker preferences.
        assertTrue(app.getSharedPreferences("gpstracker", 0).getBoolean("rec", false));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
        // Robolectric records started services without running them, so the service is built and
        // created here from the started intent. Fixes sent before this line would reach no
        // service.
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class, started).create();
        for (double latitude : latitudes) {
            // Every fix uses longitude 67.0, so only latitude changes the distance.
            fix(latitude, 67.0);
        }
        main.findViewById(R.id.stop).performClick();
        // Stop must ask to stop LocationService. Destroying the service afterwards removes its
        // location listener, so later fixes do not reach it.
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        idle();
    }

    private View row(int position) {
        ListView list = main.findViewById(R.id.mListHistory);
        // Asks the adapter for a fresh row view, so the row exists even when the ListView has not
        // laid out its children.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void recordingBecomesHistoryRowAndShowsOnMap() {
        // Two steps of 0.0009 degrees of latitude are about 100 m each, and the live text is
        // expected to read 199m.
        record(24.8600, 24.8609, 24.8618);
        assertEquals("199m", text(main.findViewById(R.id.frame_container), R.id.mDistance));
        SharedPreferences records = app.getSharedPreferences("gpstracker", 0);
        assertEquals(1, records.getInt("size", 0));
        // Points are stored as lat,lon pairs, each ending in a colon, under keys numbered from 1.
        // 24.8600 is written as 24.86.
        assertEquals("24.86,67.0:24.8609,67.0:24.8618,67.0:", records.getString("points1", ""));

        View row = row(0);
        assertEquals(records.getString("name1", ""), text(row, R.id.name));
        assertEquals("199 m", text(row, R.id.distance));
        assertEquals(records.getString("time1", "-"), text(row, R.id.time));
        // A recording made during the run is listed as Today. The row puts a space before m, while
        // the live text has none.
        assertEquals("Today", text(row, R.id.days));

        // The history frame is made visible first, so the check below can see showmap hide it
        // again.
        main.findViewById(R.id.frame_container1).setVisibility(View.VISIBLE);
        row.findViewById(R.id.showmap).performClick();
        idle();
        GoogleMap map = MapFragment.googleMap;
        // Expects one polyline through all three points, plus two markers, the first titled Start.
        assertEquals(1, map.polylines.size());
        assertEquals(3, map.polylines.get(0).size());
        assertEquals(2, map.markers.size());
        assertEquals("Start", map.markers.get(0).getTitle());
        assertEquals(View.VISIBLE, main.findViewById(R.id.frame_container).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.frame_container1).getVisibility());

        // A second recording adds a second row rather than replacing the first.
        record(24.87, 24.871);
        assertEquals(2, ((ListView) main.findViewById(R.id.mListHistory)).getAdapter().getCount());
    }

    @Test
    public void renameAndDeleteRenumbersRecords() {
        record(24.86, 24.8609);
        record(24.87, 24.8709);
        // An empty name is refused with the Enter Name toast.
        row(0).findViewById(R.id.edit).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.mEditTextFileName)).setText("");
        dialog.findViewById(R.id.mTxtOk).performClick();
        assertEquals("Enter Name", ShadowToast.getTextOfLatestToast());

        // Row 1 holds the second record here, so renaming it writes name2.
        row(1).findViewById(R.id.edit).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.mEditTextFileName)).setText("Morning walk");
        dialog.findViewById(R.id.mTxtOk).performClick();
        SharedPreferences records = app.getSharedPreferences("gpstracker", 0);
        assertEquals("Morning walk", records.getString("name2", ""));

        // Deleting the first record moves the second down to number 1, keeping its name and
        // points, and size drops to 1. Deleting the remaining one leaves the No Record Found text.
        row(0).findViewById(R.id.delete).performClick();
        assertEquals(1, records.getInt("size", 0));
        assertEquals("Morning walk", records.getString("name1", ""));
        assertEquals("24.87,67.0:24.8709,67.0:", records.getString("points1", ""));
        row(0).findViewById(R.id.delete).performClick();
        assertEquals("No Record Found", text(main.findViewById(R.id.frame_container1), R.id.record));
    }

    /** Taps share on a row and waits for the download to end. */
    private Intent share(int position) throws InterruptedException {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Toasts are reset first, so an older toast cannot end the wait below early.
        ShadowToast.reset();
        row(position).findViewById(R.id.share).performClick();
        Intent shared = null;
        // The share finishes asynchronously. The loop sleeps and drains the main looper up to 200
        // times, about 10 seconds, until an activity starts or a toast appears. Null means it
        // ended on a toast or ran out of tries.
        for (int tries = 0; shared == null && ShadowToast.getLatestToast() == null && tries < 200; tries++) {
            Thread.sleep(50);
            idle();
            shared = shadowOf(app).getNextStartedActivity();
        }
        return shared;
    }

    @Test
    public void shareSendsStaticMapImage() throws Exception {
        record(24.86, 24.8609);
        // A local static map server on port 80 answers the download. It is stopped in finally, so
        // the port is freed even when an assertion fails.
        HttpServer staticMaps = StaticMapServer.start(80);
        try {
            Intent shared = share(0);
            assertEquals(Intent.ACTION_SEND, shared.getAction());
            assertEquals("image/png", shared.getType());
            assertNotNull(shared.getParcelableExtra(Intent.EXTRA_STREAM));

            // A recording with no fixes shows 0 m. Sharing it ends on the connection toast, even
            // while the server runs.
            record();
            assertEquals("0 m", text(row(1), R.id.distance));
            assertNull(share(1));
            assertEquals("Check Internet Connection!!", ShadowToast.getTextOfLatestToast());
        } finally {
            staticMaps.stop(0);
        }
        // With the server stopped, sharing the first recording also ends on the connection toast
        // instead of a send.
        assertNull(share(0));
        assertEquals("Check Internet Connection!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuClearsMapAndShareAppOpensChooser() {
        record(24.86, 24.8609);
        assertFalse(MapFragment.googleMap.polylines.isEmpty());
        // clickMenuItem returns true when the item is handled. Clearing must remove every polyline
        // from the static map.
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_clear));
        assertEquals(0, MapFragment.googleMap.polylines.size());

        // Share app opens a chooser that wraps a text intent, rather than the text intent itself.
        main.findViewById(R.id.mShareApp).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).startsWith("Download this Application"));
    }

    @Test
    public void tabsSwitchFramesAndDistanceTextTurnsToKm() {
        TabLayout tabs = main.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        assertEquals(View.GONE, main.findViewById(R.id.frame_container).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.frame_container1).getVisibility());
        tabs.getTabAt(0).select();
        assertEquals(View.VISIBLE, main.findViewById(R.id.frame_container).getVisibility());
        // A fresh activity opened with key 1 starts on the history frame.
        MainActivity onHistory = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("key", 1)).setup().get();
        assertEquals(View.VISIBLE, onHistory.findViewById(R.id.frame_container1).getVisibility());

        ArrayList<String> points = new ArrayList<>(Arrays.asList("24.86,67.0", "24.87,67.0"));
        // The location broadcast carries points and a distance in metres. 1999 is expected as
        // 1.999Km, while 199 and 5 stay in metres in other tests.
        app.sendBroadcast(new Intent("location").putStringArrayListExtra("points", points).putExtra("distance", 1999));
        idle();
        assertEquals("1.999Km", text(main.findViewById(R.id.frame_container), R.id.mDistance));
    }

    @Test
    public void fixBeforeMapIsReadyIsKeptOffTheMap() {
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        // The activity manager is made to report LocationService as running, and the map is
        // cleared. The broadcast then arrives before any map exists, and the distance text must
        // still update.
        running.service = new ComponentName(app, LocationService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Arrays.asList(running));
        MapFragment.googleMap = null;
        fix(24.86, 67.0);
        app.sendBroadcast(new Intent("location").putStringArrayListExtra("points", new ArrayList<>(Arrays.asList("24.86,67.0"))).putExtra("distance", 5));
        idle();
        assertEquals("5m", text(main.findViewById(R.id.frame_container), R.id.mDistance));
    }

    @Test
    public void rotationKeepsOneOfEachTabAndClosingStopsUpdatesAndTimer() {
        // Recreating must restore the two tab fragments rather than add new ones, so exactly two
        // remain.
        tracker.recreate();
        main = tracker.get();
        idle();
        assertEquals(2, main.getSupportFragmentManager().getFragments().size());
        Object mapFragment = main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        main.findViewById(R.id.start).performClick();
        TextView time = main.findViewById(R.id.mTimeTotal);
        // Two seconds on the clock let the timer tick after start. After the activity is
        // destroyed, three more seconds must leave the text unchanged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String shown = time.getText().toString();
        tracker.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(shown, time.getText().toString());
        // The map fragment, captured before start, must also have stopped listening for location
        // updates.
        assertFalse(shadowOf(locationManager).getLocationUpdateListeners().contains(mapFragment));
    }

    @Test
    public void daysAgoCountsWholeDays() {
        SimpleDateFormat stamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        long now = System.currentTimeMillis();
        // daysAgo reads yyyyMMddHHmmss stamps and counts whole days: 23 hours gives 0, 25 hours
        // gives 1, and three days and a minute gives 3. An unreadable stamp gives 0.
        assertEquals(0, HistoryFragment.daysAgo(stamp.format(new Date(now - 23 * 3600_000L))));
        assertEquals(1, HistoryFragment.daysAgo(stamp.format(new Date(now - 25 * 3600_000L))));
        assertEquals(3, HistoryFragment.daysAgo(stamp.format(new Date(now - 3 * 86400_000L - 60_000L))));
        assertEquals(0, HistoryFragment.daysAgo("not a date"));
    }

    @Test
    public void locationServiceAddsUpDistanceAndStopsUpdates() {
        final List<Intent> broadcasts = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("location"));
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create();
        // Creating the service registers it for network provider updates. The GPS fixes below
        // still reach it.
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).contains(service.get()));
        fix(24.86, 67.0);
        fix(24.86, 67.001);
        // The three fixes move about 101 m east, then about 111 m north. The last broadcast lists
        // every point and a distance of 211.
        fix(24.861, 67.001);
        Intent last = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Arrays.asList("24.86,67.0", "24.86,67.001", "24.861,67.001"), last.getStringArrayListExtra("points"));
        assertEquals(211, last.getIntExtra("distance", 0));
        service.destroy();
        // Destroying the service must remove it from the location listeners.
        assertFalse(shadowOf(locationManager).getLocationUpdateListeners().contains(service.get()));
    }

    @Test
    public void rationaleDialogAsksAgainOrClosesTracker() {
        // With location denied and a rationale wanted, the rationale dialog shows on start. The
        // loop builds a fresh activity for each button.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            MainActivity tracker = Robolectric.buildActivity(MainActivity.class).setup().get();
            idle();
            AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(app.getString(R.string.permission_rationale_location), shadowOf(rationale).getMessage());
            rationale.getButton(button).performClick();
            idle();
            if (button == AlertDialog.BUTTON_POSITIVE) {
                // Positive asks again with request code 1 and keeps the activity open. Negative
                // shows the required toast and finishes it.
                assertEquals(1, shadowOf(tracker).getLastRequestedPermission().requestCode);
                assertFalse(tracker.isFinishing());
            } else {
                assertEquals(app.getString(R.string.permission_required_toast), ShadowToast.getTextOfLatestToast());
                assertTrue(tracker.isFinishing());
            }
        }
    }

    @Test
    public void withoutNetworkMapListensToGps() {
        // With no active network, the map fragment listens to the GPS provider and no toast is
        // shown.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        Object mapFragment = offline.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).contains(mapFragment));
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
