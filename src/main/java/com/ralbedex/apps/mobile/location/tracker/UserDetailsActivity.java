package com.ralbedex.apps.mobile.location.tracker;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows what the number search or the after-call alert sends: the number, the contact's name and
 * photo when known, and "locationn" split at '+' into place and carrier.
 */
public class UserDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_details);
        Bundle extras = getIntent().getExtras();
        String[] location = extras.getString("locationn", "").split("\\+");
        ((TextView) findViewById(R.id.name)).setText(extras.getString("name"));
        ((TextView) findViewById(R.id.phone)).setText(extras.getString("phone"));
        ((TextView) findViewById(R.id.onlyNumber)).setText(extras.getString("onlyNumber"));
        ((TextView) findViewById(R.id.concode)).setText(extras.getString("concode"));
        ((TextView) findViewById(R.id.place)).setText(location[0]);
        ((TextView) findViewById(R.id.carrier)).setText(location.length > 1 ? location[1] : "");
        if (extras.getString("img") != null) {
            ((ImageView) findViewById(R.id.img)).setImageURI(Uri.parse(extras.getString("img")));
        }
    }
}
