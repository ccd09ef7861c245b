/*
 * Opens the app's other screens from buttons, and keeps the after-call alert switch in step with
 * the boolean preference "broadcatonoff". The switch starts from the stored value. Whenever it is
 * on, whether at start or when turned on, askForAlertPermissions asks for whatever the alert still
 * lacks. Turning it off only stores false, and nothing is asked for.
 */
package com.ralbedex.apps.mobile.location.tracker;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.ralbedex.apps.mobile.location.tracker.Activity.PlacesActivity;
import com.ralbedex.apps.mobile.location.tracker.Utils.PrefUtils;

/**
 * The launcher: a button for each screen and the switch for the after-call alert, which
 * EndCallReceiver reads under "broadcatonoff".
 */
public class HomeActivity extends AppCompatActivity {

    /**
     * Request code sent with the permission request, so a result callback can tell this request
     * apart from others.
     */
    static final int ALERT_PERMISSIONS_REQUEST = 102;
    /**
     * The whole array is requested together, and the system prompts only for the entries not yet
     * granted.
     */
    private static final String[] ALERT_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Switch alertSwitch = (Switch) findViewById(R.id.alertSwitch);
        // The stored value is set before the listener is attached, so loading it does not write it
        // back or trigger a second request.
        alertSwitch.setChecked(PrefUtils.getBoolean(this, "broadcatonoff"));
        if (alertSwitch.isChecked()) {
            askForAlertPermissions();
        }
        alertSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefUtils.setBoolean(HomeActivity.this, "broadcatonoff", isChecked);
                if (isChecked) {
                    askForAlertPermissions();
                }
            }
        });
    }

    /** The alert needs the call's state and number, the contacts, and to open over other apps. */
    private void askForAlertPermissions() {
        // The loop stops at the first missing permission and requests all three in one call, so
        // each call makes at most one request; if all are granted, nothing is requested.
        for (String permission : ALERT_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, ALERT_PERMISSIONS, ALERT_PERMISSIONS_REQUEST);
                break;
            }
        }
        // Drawing over other apps cannot be requested with a dialog from API 23, so this package's
        // settings page is opened instead. Below 23 the check is skipped, which also avoids
        // calling canDrawOverlays where it does not exist.
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(this)) {
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName())));
        }
    }

    /**
     * Each open method takes a View so the layout can bind it as a button's onClick; LaunchTest
     * clicks each button and checks which screen starts.
     */
    public void openSearchNumber(View view) {
        startActivity(new Intent(this, SearchNumberActivity.class));
    }

    public void openIsdCodes(View view) {
        startActivity(new Intent(this, IsdActivity.class));
    }

    public void openStdCodes(View view) {
        startActivity(new Intent(this, StdActivity.class));
    }

    public void openPlaces(View view) {
        startActivity(new Intent(this, PlacesActivity.class));
    }
}
