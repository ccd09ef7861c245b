package com.ralbedex.apps.mobile.location.tracker;

import android.content.Intent;
import android.os.Bundle;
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Switch alertSwitch = (Switch) findViewById(R.id.alertSwitch);
        alertSwitch.setChecked(PrefUtils.getBoolean2(this, "broadcatonoff"));
        alertSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefUtils.setBoolean(HomeActivity.this, "broadcatonoff", isChecked);
            }
        });
    }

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
