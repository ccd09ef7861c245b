/*
 * Tests the places screen's tiles and buttons by building PlacesActivity, calling its click
 * handlers or clicking its views, and popping each intent it starts. gps turns the GPS provider on
 * or off in the shadow LocationManager. installed registers an app for one URL so the package
 * manager resolves it, which lets the store-link test choose between an app link and a web link.
 * The last test goes on into NearByPlaces and clicks its list items as a user would.
 */
package com.ralbedex.apps.mobile.location.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralbedex.apps.mobile.location.tracker.Activity.MainActivity;
import com.ralbedex.apps.mobile.location.tracker.Activity.NearByPlaces;
import com.ralbedex.apps.mobile.location.tracker.Activity.PlacesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The places screen, its location-settings check, and the nearby places list. */
@RunWith(RobolectricTestRunner.class)
public class PlacesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private PlacesActivity open() {
        PlacesActivity places = Robolectric.buildActivity(PlacesActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return places;
    }

    private Intent next(PlacesActivity places) {
        return shadowOf(places).getNextStartedActivity();
    }

    private void gps(boolean enabled) {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
    }

    private void installed(String url) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        // The package name is built from the URL's scheme, so an https link and a market link for
        // the same app resolve to different handlers.
        info.activityInfo.packageName = "app.for." + Uri.parse(url).getScheme();
        info.activityInfo.name = "Viewer";
        // Only this exact intent, ACTION_VIEW with this URL, resolves; any other URL still finds
        // no handler.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);
    }

    @Test
    public void trackerTileChecksGpsThenOpensMap() throws Exception {
        PlacesActivity places = open();
        // With GPS off, the tracker tile must open location settings for a result, with request
        // code 132, instead of the map.
        gps(false);
        places.findViewById(R.id.trackingLocations).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(places).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        assertEquals(132, settings.requestCode);

        gps(true);
        // With GPS on, mapsClicked opens MainActivity with the int extra key set to 0.
        places.mapsClicked(null);
        Intent map = next(places);
        assertEquals(MainActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(0, map.getIntExtra("key", -1));
    }

    @Test
    public void tilesShowArtAndNativeAdErrorLeavesScreen() throws Exception {
        PlacesActivity places = open();
        for (int id : new int[]{R.id.voiceChanger, R.id.selfieMirror, R.id.trackingLocations, R.id.places}) {
            ImageView tile = places.findViewById(id);
            // Tile images may arrive after other work has run, so the loop waits up to 100 tries
            // of 50 ms, about five seconds, idling the looper each time to deliver them.
            for (int tries = 0; tile.getDrawable() == null && tries < 100; tries++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull(tile.getDrawable());
        }
        // The native ad is expected to fail here, leaving its container with no children.
        assertEquals(0, ((ViewGroup) places.findViewById(R.id.native_ad_container)).getChildCount());
    }

    @Test
    public void storeLinksFallBackToWebPage() {
        // With checkActivities on, starting an intent that nothing resolves throws, so only
        // registered links can open.
        shadowOf(app).checkActivities(true);
        installed("https://play.google.com/store/details?id=com.example.voicechanger");
        installed("https://play.google.com/store/details?id=com.example.mirror");
        PlacesActivity places = open();
        // Only the https link is registered for the voice app, so voiceChanger must fall back to
        // the web page.
        places.voiceChanger(null);
        assertEquals("https://play.google.com/store/details?id=com.example.voicechanger", next(places).getDataString());

        installed("market://details?id=com.example.mirror");
        // Once the market link for the mirror app is registered, selfieMirror opens it rather than
        // the web page.
        places.selfieMirror(null);
        assertEquals("market://details?id=com.example.mirror", next(places).getDataString());
    }

    @Test
    public void mapSearchesAndNearbyPlaces() {
        PlacesActivity places = open();
        places.exploreClicked(null);
        // Explore searches geo:0,0?q=nearby, and the transit search for Transit is sent only to
        // the maps app package.
        assertEquals("geo:0,0?q=nearby", next(places).getDataString());
        places.localTrasnportClicked(null);
        Intent transit = next(places);
        assertEquals("geo:0,0?q=Transit", transit.getDataString());
        assertEquals("com.google.android.apps.maps", transit.getPackage());

        places.findViewById(R.id.places).performClick();
        // Both the places tile and nearByClicked open NearByPlaces, and the second intent is used
        // to build that screen.
        assertEquals(NearByPlaces.class.getName(), next(places).getComponent().getClassName());
        places.nearByClicked(null);
        Intent nearbyIntent = next(places);
        NearByPlaces nearby = Robolectric.buildActivity(NearByPlaces.class, nearbyIntent).setup().get();
        // NearByPlaces sets a bare ListView as its content, so it is the content frame's first
        // child.
        ListView list = (ListView) ((ViewGroup) nearby.findViewById(android.R.id.content)).getChildAt(0);
        for (String kind : new String[]{"Hospital", "ATM"}) {
            for (int i = 0; i < list.getCount(); i++) {
                if (kind.equals(list.getItemAtPosition(i))) {
                    // performItemClick calls the list's listener with the item's position, as a
                    // tap does.
                    list.performItemClick(null, i, i);
                }
            }
            // Each search is read before the next kind is clicked, so Hospital and ATM are each
            // checked on their own.
            Intent search = shadowOf(nearby).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, search.getAction());
            assertEquals("geo:0,0?q=" + kind, search.getDataString());
            assertEquals("com.google.android.apps.maps", search.getPackage());
        }

        places.findViewById(R.id.backButton).performClick();
        // The back button must finish the places screen.
        assertTrue(places.isFinishing());
    }
}
