/*
 * Drives the after-call alert end to end under Robolectric. Each test sends the system's
 * phone-state broadcast, idles the main looper, and takes the activity the app started in
 * response. The setup gives the device a SIM from Pakistan, a contacts provider with two fixed
 * rows, and a stream behind one photo URI, so number parsing, contact matching and the photo can
 * all be checked. The started intent then builds AlertDialogActivity, whose click handlers lead on
 * to UserDetailsActivity, and assertions read the TextViews each screen shows.
 */
package com.ralbedex.apps.mobile.location.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbedex.apps.mobile.location.tracker.Activity.AlertDialogActivity;
import com.ralbedex.apps.mobile.location.tracker.Utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** After-call alert: from the phone's call-state broadcasts to the details screen. */
@RunWith(RobolectricTestRunner.class)
public class AfterCallAlertTest {

    /** The phone's contacts: Ali at 0300 1234567, and a short number that matches nothing. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets the same two rows whatever its URI, selection or order. The first
            // row, 3001, is made of the first digits of 3001234567, so a looser match that picked
            // it would fail the test expecting the second row's name.
            MatrixCursor cursor = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_URI});
            cursor.addRow(new Object[]{"Short", "3001", null});
            // This row's photo URI is the one the setup backs with an input stream.
            cursor.addRow(new Object[]{"Ali", "0300 1234567", "content://photos/ali"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes change nothing: insert gives null, and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void simInPakistanWithContacts() {
        // Sets the SIM country so numbers without a country code, such as 0300 1234567, are read
        // as numbers from Pakistan.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("pk");
        // Registering under ContactsContract.AUTHORITY makes every contacts query in the app reach
        // the Contacts class above.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        // Opening the photo URI yields the pin_start drawable's bytes, so the details screen's
        // ImageView has a real image to decode.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(Uri.parse("content://photos/ali"),
                () -> app.getResources().openRawResource(R.drawable.pin_start));
    }

    /** Sends the phone's call-state broadcast and returns the screen it opened, or null. */
    private Intent callState(String state, String number) {
        // The state and number extras match what the system puts on ACTION_PHONE_STATE_CHANGED, so
        // a receiver registered for that action runs as it would on a device.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        // Idling delivers the broadcast and runs anything it posted before the started activities
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity also removes the intent it returns, so each call sees only
        // activities not yet read.
        return shadowOf(app).getNextStartedActivity();
    }

    private static String shown(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void callFromContactShowsDialogThenDetails() {
        // Ringing opens nothing; the alert is expected only when the state goes back to idle after
        // the call.
        assertNull(callState(TelephonyManager.EXTRA_STATE_RINGING, "+923001234567"));
        Intent dialogIntent = callState(TelephonyManager.EXTRA_STATE_IDLE, "+923001234567");
        assertEquals("Number is +923001234567", ShadowToast.getTextOfLatestToast());
        // halfnum is the national part: +923001234567 loses +92 to give 3001234567, the same value
        // the local form 0300 1234567 gives in localNumberIsReadForSimCountry.
        assertEquals("3001234567", dialogIntent.getStringExtra("halfnum"));

        AlertDialogActivity dialog = Robolectric.buildActivity(AlertDialogActivity.class, dialogIntent).setup().get();
        assertEquals("+923001234567", shown(dialog, R.id.numberr));
        assertEquals("Ali", shown(dialog, R.id.name));
        assertEquals("Jazz", shown(dialog, R.id.networkname));

        // Called directly with null, since no view is needed; it must start the details screen and
        // finish the dialog.
        dialog.viewClicked(null);
        Intent detailsIntent = shadowOf(dialog).getNextStartedActivity();
        assertTrue(dialog.isFinishing());
        UserDetailsActivity details = Robolectric.buildActivity(UserDetailsActivity.class, detailsIntent).setup().get();
        assertEquals("Ali", shown(details, R.id.name));
        assertEquals("+923001234567", shown(details, R.id.phone));
        // Place and carrier both come from the single locationn extra, which UserDetailsActivity
        // splits at '+'.
        assertEquals("Karachi", shown(details, R.id.place));
        assertEquals("Jazz", shown(details, R.id.carrier));
        assertNotNull(((ImageView) details.findViewById(R.id.img)).getDrawable());
    }

    @Test
    public void indianCallerNoContactGetsCircleAndOperator() {
        // No contact row matches 9810012345, so the name stays empty, and locationn still carries
        // the circle and the operator joined by '+'.
        Intent dialogIntent = callState(TelephonyManager.EXTRA_STATE_IDLE, "+919810012345");
        AlertDialogActivity dialog = Robolectric.buildActivity(AlertDialogActivity.class, dialogIntent).setup().get();
        assertEquals("", shown(dialog, R.id.name));
        dialog.viewClicked(null);
        assertEquals("DELHI+AIRTEL", shadowOf(dialog).getNextStartedActivity().getStringExtra("locationn"));
    }

    @Test
    public void shortNumberShowsDialogWithoutCarrier() {
        // A two-digit number gets the SIM's country code put in front, so 12 shows as +9212, and
        // no carrier is found for it.
        AlertDialogActivity dialog = Robolectric.buildActivity(AlertDialogActivity.class,
                callState(TelephonyManager.EXTRA_STATE_IDLE, "12")).setup().get();
        assertEquals("+9212", shown(dialog, R.id.numberr));
        assertEquals("", shown(dialog, R.id.networkname));
    }

    @Test
    public void localNumberIsReadForSimCountry() {
        assertEquals("3001234567", callState(TelephonyManager.EXTRA_STATE_IDLE, "0300 1234567").getStringExtra("halfnum"));
    }

    @Test
    public void nothingOpensWhenSwitchedOffOrUnparsable() {
        // An unparsable number opens nothing. Other tests get a dialog without setting the
        // preference, so the alert is on unless it is set to false, and then even a valid number
        // opens nothing.
        assertNull(callState(TelephonyManager.EXTRA_STATE_IDLE, "not a number"));
        PrefUtils.setBoolean(app, "broadcatonoff", false);
        assertNull(callState(TelephonyManager.EXTRA_STATE_IDLE, "+923001234567"));
    }

    @Test
    public void tapOutsideClosesDialog() {
        AlertDialogActivity dialog = Robolectric.buildActivity(AlertDialogActivity.class,
                callState(TelephonyManager.EXTRA_STATE_IDLE, "+923001234567")).setup().get();
        // Stands for a tap outside the dialog, which must finish it.
        dialog.emptyareaClicked(null);
        assertTrue(dialog.isFinishing());
        // Only space characters are removed: the hyphen and the tab survive, as the second check
        // shows.
        assertEquals("12345", dialog.stripSpaces("12 34 5"));
        assertEquals("1-2\t3", dialog.stripSpaces("1-2\t3"));
    }
}
