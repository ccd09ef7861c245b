/*
 * Checks number lookup in a Robolectric runtime. Each test builds the search screen for a SIM
 * country, types a number and taps search, then reads the started intent or the latest toast. The
 * details screen is built from that intent to check what it shows. The prefix lookups and
 * TelecomHelper are also called directly. Permissions, SIM country and connectivity are set on the
 * shadows of the shared Application before the screen under test is built.
 */
package com.ralbedex.apps.mobile.location.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbedex.apps.mobile.location.tracker.Utils.TelecomHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Number lookup: the search screen and the details screen that it opens. */
@RunWith(RobolectricTestRunner.class)
public class SearchNumberTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The SIM country is set before setup, so the screen is built with it already in place rather
     * than changed after the activity has started.
     */
    private SearchNumberActivity searchScreen(String simCountry) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(simCountry);
        return Robolectric.buildActivity(SearchNumberActivity.class).setup().get();
    }

    /** Types the number, taps search, and returns the screen opened, or null. */
    private Intent search(SearchNumberActivity screen, String number) {
        ((EditText) screen.findViewById(R.id.number)).setText(number);
        // The click handler is called with a null view, so it is expected not to use its argument.
        // getNextStartedActivity then gives null when search stopped on a toast or a permission
        // request.
        screen.searchNumberClicked(null);
        return shadowOf(screen).getNextStartedActivity();
    }

    private static String shown(UserDetailsActivity details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    @Test
    public void indianNumberOpensDetailsWithCircleAndOperator() {
        // READ_CONTACTS is granted first. Without it, search asks for the permission instead of
        // opening details, as the last test checks.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        Intent opened = search(searchScreen("in"), "98100 12345");
        assertEquals(UserDetailsActivity.class.getName(), opened.getComponent().getClassName());
        // The details screen is built from the intent that search started, so everything it shows
        // must come from that intent's extras.
        UserDetailsActivity details = Robolectric.buildActivity(UserDetailsActivity.class, opened).setup().get();
        // For SIM country in, 98100 12345 gains +91. onlyNumber keeps the digits with no plus or
        // spaces, giving 919810012345.
        assertEquals("+91 98100 12345", shown(details, R.id.phone));
        assertEquals("919810012345", shown(details, R.id.onlyNumber));
        assertEquals("91", shown(details, R.id.concode));
        assertEquals("DELHI", shown(details, R.id.place));
        assertEquals("AIRTEL", shown(details, R.id.carrier));
    }

    @Test
    public void eachCountryGetsItsPlaceAndCarrier() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The locationn extra joins place and carrier with a plus. A US number gets the carrier
        // text Un Known.
        assertEquals("Karachi+Jazz", search(searchScreen("pk"), "300 1234567").getStringExtra("locationn"));
        assertEquals("New York+Un Known", search(searchScreen("us"), "212 555 0123").getStringExtra("locationn"));
        assertEquals("London+Tesco Mobile", search(searchScreen("gb"), "07400 123456").getStringExtra("locationn"));
    }

    @Test
    public void searchStopsAtInvalidNumberNetworkOrPermission() {
        // A number as short as 12 is rejected with a toast and no screen opens, even though
        // READ_CONTACTS is not granted here.
        assertNull(search(searchScreen("in"), "12"));
        assertEquals("Invalid Mobile Number.", ShadowToast.getTextOfLatestToast());

        SearchNumberActivity screen = searchScreen("in");
        search(screen, "98100 12345");
        // A valid number without READ_CONTACTS leads to a permission request with code 101, and
        // nothing is started.
        assertEquals(101, shadowOf(screen).getLastRequestedPermission().requestCode);
        assertNull(shadowOf(screen).getNextStartedActivity());

        // A null active network counts as offline, so search stops on the connection toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(search(searchScreen("in"), "98100 12345"));
        assertEquals("Check your Internet connection.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void prefixLookupsFallBack() {
        SearchNumberActivity screen = searchScreen("in");
        // An unknown prefix and a number too short for its prefix both fall back to
        // Unknown+Unknown.
        assertEquals("Unknown+Unknown", screen.getIndianLocation("1234567890"));
        assertEquals("Unknown+Unknown", screen.getIndianLocation("9810"));
        // A Pakistani number as short as 30 gives Carrier unavailable., while an unknown prefix
        // gives Carrier Unknown. A number with no known place gives an empty name.
        assertEquals("Carrier unavailable.", screen.getPakCarrier("30"));
        assertEquals("Carrier Unknown", screen.getPakCarrier("9991234567"));
        assertEquals("", screen.getLocationName("+8613800138000"));
    }

    @Test
    public void telecomHelperNamesAndSimCountry() {
        // Operator codes are case sensitive: V names one operator and v gives the landline text.
        // An unknown circle code such as XX falls back to India.
        assertEquals("VODAFONE", TelecomHelper.getOperatorName(app, "V"));
        assertEquals("LANDSLINE NUMBER", TelecomHelper.getOperatorName(app, "v"));
        assertEquals("MUMBAI", TelecomHelper.getCircleName(app, "MU"));
        assertEquals("India", TelecomHelper.getCircleName(app, "XX"));
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("pk");
        // The SIM country comes back upper-cased for a handled country such as pk, and empty for
        // zz.
        assertEquals("PK", TelecomHelper.getSimCountryCode(app));
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("zz");
        assertEquals("", TelecomHelper.getSimCountryCode(app));
    }

    @Test
    public void onlineOnlyOverWifiOrMobile() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's default connectivity counts as online. An ethernet connection with the
        // mobile and Wi-Fi infos cleared counts as offline.
        assertTrue(TelecomHelper.isOnline(app));
        NetworkInfo ethernet = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setActiveNetworkInfo(ethernet);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        assertFalse(TelecomHelper.isOnline(app));
    }
}
