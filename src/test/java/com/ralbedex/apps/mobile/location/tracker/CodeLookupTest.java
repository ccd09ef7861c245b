/*
 * Checks the ISD and STD lookup screens under Robolectric with a Geocoder shadow that answers
 * every name with one address at latitude equal to the name's length and longitude 10, so marker
 * positions can be checked without a network. Screens are built through their whole lifecycle and
 * the looper is idled, so work they post has run. pick mimics choosing a name from the field's
 * autocomplete list. The search handler is then called, and the shown texts, the visibility and
 * the markers of the private googleMap field are read back.
 */
package com.ralbedex.apps.mobile.location.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** ISD and STD code lookup, with the maps stand-in and the device's geocoder. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CodeLookupTest.DeviceGeocoder.class)
public class CodeLookupTest {

    /** The device's geocoder: places each name at (its length, 10). */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        @Implementation
        protected static boolean isPresent() {
            // Forced true so any Geocoder.isPresent check passes in the test run.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            // India gives latitude 5, which isdSearchShowsCodeAndMarksCountry checks. maxResults
            // is ignored, and exactly one address is returned for every name.
            Address address = new Address(Locale.US);
            address.setLatitude(name.length());
            address.setLongitude(10);
            return Collections.singletonList(address);
        }
    }

    private static <T extends AppCompatActivity> T open(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        // Runs work the screen posted during creation before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Types a name and picks it from the field's suggestions, as a tap on the suggestion does. */
    private static void pick(AppCompatActivity screen, String name) {
        AutoCompleteTextView field = screen.findViewById(R.id.autoCompleteTextView);
        // setText alone does not fire the item click listener, so the tap is made by hand: the
        // adapter is scanned for the exact name, and the listener gets its index as both position
        // and id.
        field.setText(name);
        ListAdapter suggestions = field.getAdapter();
        // The listener receives a ListView holding the same adapter, so a handler that reads the
        // item from parent gets the picked name.
        ListView list = new ListView(screen);
        list.setAdapter(suggestions);
        for (int i = 0; i < suggestions.getCount(); i++) {
            if (suggestions.getItem(i).equals(name)) {
                field.getOnItemClickListener().onItemClick(list, null, i, i);
                return;
            }
        }
        // A name missing from the suggestions fails the test at once rather than being searched as
        // typed.
        throw new AssertionError(name + " is not suggested");
    }

    private static String shown(AppCompatActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static GoogleMap map(AppCompatActivity screen) throws Exception {
        // googleMap is private, so it is read by reflection, and the test breaks if the field is
        // renamed.
        java.lang.reflect.Field field = screen.getClass().getDeclaredField("googleMap");
        field.setAccessible(true);
        return (GoogleMap) field.get(screen);
    }

    @Test
    public void isdSearchShowsCodeAndMarksCountry() throws Exception {
        IsdActivity isd = open(IsdActivity.class);
        pick(isd, "India");
        isd.searchCodeClicked2(null);
        assertEquals("India", shown(isd, R.id.conNameTv));
        assertEquals("+91", shown(isd, R.id.codetv));
        assertEquals(View.VISIBLE, isd.findViewById(R.id.isdcodedata).getVisibility());
        // Exactly one marker follows a search, and the second search below still leaves one, so
        // the earlier marker must be removed.
        assertEquals(1, map(isd).markers.size());
        LatLng marker = map(isd).markers.get(0).getPosition();
        // 5.0 is the length of "India", so the marker sits where the geocoder placed the country.
        assertEquals(5.0, marker.latitude, 0);

        pick(isd, "United Kingdom");
        isd.searchCodeClicked2(null);
        assertEquals("+44", shown(isd, R.id.codetv));
        assertEquals(1, map(isd).markers.size());
    }

    @Test
    public void isdEmptyFieldExpandAndBack() {
        IsdActivity isd = open(IsdActivity.class);
        // An empty field is refused with a toast, and typing India without picking it is refused
        // the same way, so only a picked suggestion counts.
        isd.searchCodeClicked2(null);
        assertEquals("Please Enter a name", ShadowToast.getTextOfLatestToast());
        ((AutoCompleteTextView) isd.findViewById(R.id.autoCompleteTextView)).setText("India");
        // Clearing the toast record makes the next assertion read a new toast rather than the
        // first one.
        ShadowToast.reset();
        isd.searchCodeClicked2(null);
        assertEquals("Please Enter a name", ShadowToast.getTextOfLatestToast());
        // Each call flips the top layout, first to GONE and then back to VISIBLE.
        isd.expendClicked(null);
        assertEquals(View.GONE, isd.findViewById(R.id.toplay).getVisibility());
        isd.expendClicked(null);
        assertEquals(View.VISIBLE, isd.findViewById(R.id.toplay).getVisibility());
        isd.onBackPressed();
        assertTrue(isd.isFinishing());
    }

    @Test
    public void stdSearchShowsCityCodeAfterCountrySwitch() throws Exception {
        StdActivity std = open(StdActivity.class);
        // Mumbai comes from the city list of the spinner's starting country, and its code is 022.
        pick(std, "Mumbai");
        std.searchCodeClicked(null);
        assertEquals("Mumbai", shown(std, R.id.conNameTv));
        assertEquals("022", shown(std, R.id.codetv));
        assertEquals(1, map(std).markers.size());

        ((Spinner) std.findViewById(R.id.contries)).setSelection(3);
        // Idling after the spinner selection lets its callback swap the city suggestions, after
        // which London is offered and its code 020 is shown.
        shadowOf(Looper.getMainLooper()).idle();
        pick(std, "London");
        std.searchCodeClicked(null);
        assertEquals("020", shown(std, R.id.codetv));
    }

    @Test
    public void stdRejectsNothingPickedAndUnlistedCity() {
        StdActivity std = open(StdActivity.class);
        std.searchCodeClicked(null);
        assertEquals("Please select a city name", ShadowToast.getTextOfLatestToast());

        pick(std, "Mumbai");
        ((Spinner) std.findViewById(R.id.contries)).setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        // After the country switch the suggestions hold London but not Mumbai, and the earlier
        // pick is cleared from the field.
        List<String> suggested = new ArrayList<>();
        ListAdapter suggestions = ((AutoCompleteTextView) std.findViewById(R.id.autoCompleteTextView)).getAdapter();
        for (int i = 0; i < suggestions.getCount(); i++) {
            suggested.add((String) suggestions.getItem(i));
        }
        assertTrue(suggested.contains("London"));
        assertFalse(suggested.contains("Mumbai"));
        assertEquals("", shown(std, R.id.autoCompleteTextView));

        ((AutoCompleteTextView) std.findViewById(R.id.autoCompleteTextView)).setText("Mumbai");
        // A typed city missing from the current list gets a different toast from picking nothing.
        std.searchCodeClicked(null);
        assertEquals("Please Enter a valid City name", ShadowToast.getTextOfLatestToast());
    }
}
