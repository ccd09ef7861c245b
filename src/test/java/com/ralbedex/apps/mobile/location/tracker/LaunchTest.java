/*
 * Starts the app as a launcher does, by asking the package manager for the launch intent and
 * building whatever activity it names, so the tests follow the manifest rather than a fixed class.
 * visibleTexts walks the window's view tree depth first and collects shown TextViews with text,
 * and withText finds one by exact text, so buttons and the switch are found by the words the user
 * sees. The tests then check the home screen's labels, the screen each button opens, the alert
 * preference and the permission requests the switch causes.
 */
package com.ralbedex.apps.mobile.location.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.ralbedex.apps.mobile.location.tracker.Activity.PlacesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start: the manifest's launcher activity, opened from the launcher intent as a phone's
 * launcher opens it. Run alone, it prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** The visible views that show a text, in screen order. */
    static List<TextView> visibleTexts(View view, List<TextView> out) {
        // A view that is not visible hides its whole subtree, so nothing below it is collected.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Buttons and Switch are TextView subclasses, so they are collected too, while views with
        // empty text are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            // Children are visited in index order, so texts are listed in the order of the view
            // tree.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    static TextView withText(Activity activity, String text) {
        for (TextView view : visibleTexts(activity.getWindow().getDecorView(), new ArrayList<TextView>())) {
            if (view.getText().toString().equals(text)) {
                return view;
            }
        }
        // Throws instead of returning null, so a missing label fails with its text named.
        throw new AssertionError("no view shows " + text);
    }

    static Activity launch() throws ClassNotFoundException {
        // getLaunchIntentForPackage finds the manifest's MAIN and LAUNCHER activity and returns
        // null when there is none, so the next line fails if the manifest has no launcher.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcherClass =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // The activity gets the launcher intent itself, so getIntent sees what a real launch
        // passes.
        return Robolectric.buildActivity(launcherClass, launcher).setup().get();
    }

    @Test
    public void launcherShowsHomeScreen() throws Exception {
        Activity home = launch();
        List<String> texts = new ArrayList<>();
        for (TextView view : visibleTexts(home.getWindow().getDecorView(), new ArrayList<TextView>())) {
            texts.add(view.getText().toString());
        }
        // Printing lets a single run show the home screen's texts; the assertion needs only the
        // five labels, in any order.
        System.out.println(String.join("\n", texts));
        assertTrue(texts.containsAll(Arrays.asList("Search Number", "ISD Codes", "STD Codes", "Places", "After-call alert")));
    }

    @Test
    public void eachButtonOpensItsScreen() throws Exception {
        Activity home = launch();
        String[] buttons = {"Search Number", "ISD Codes", "STD Codes", "Places"};
        Class<?>[] screens = {SearchNumberActivity.class, IsdActivity.class, StdActivity.class, PlacesActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // performClick runs the handler bound to each button; the popped intent then builds
            // its target, so each screen must at least start.
            withText(home, buttons[i]).performClick();
            Intent opened = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            assertNotNull(Robolectric.buildActivity(screens[i].asSubclass(Activity.class), opened).setup().get());
        }
    }

    @Test
    public void switchTurnsAfterCallAlertOff() throws Exception {
        Switch alert = (Switch) withText(launch(), "After-call alert");
        // The switch is on at first launch with no preference stored, so the alert starts on and
        // the click turns it off.
        assertTrue(alert.isChecked());
        alert.performClick();
        // The default true means the assertion passes only if the click really wrote false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("broadcatonoff", true));
    }

    @Test
    public void alertAsksForWhatItNeeds() throws Exception {
        String[] needed = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_CONTACTS};
        Activity home = launch();
        // The launch alone, with the switch on, asks for the three permissions and opens this
        // package's overlay settings page.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(Arrays.asList(needed), Arrays.asList(asked.requestedPermissions));
        Intent overlay = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals("package:" + home.getPackageName(), overlay.getDataString());
        shadowOf(home).clearNextStartedActivities();

        // Turning the switch off asks for nothing, so the last request is the same object and no
        // activity starts; turning it back on makes a new request and opens the overlay page
        // again.
        Switch alert = (Switch) withText(home, "After-call alert");
        alert.performClick();
        assertSame(asked, shadowOf(home).getLastRequestedPermission());
        assertNull(shadowOf(home).getNextStartedActivity());
        alert.performClick();
        assertNotSame(asked, shadowOf(home).getLastRequestedPermission());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(home).getNextStartedActivity().getAction());

        // With all three permissions granted and overlays allowed, a fresh launch finds nothing
        // missing, so it asks for nothing and opens nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(needed);
        ShadowSettings.setCanDrawOverlays(true);
        home = launch();
        assertNull(shadowOf(home).getLastRequestedPermission());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
