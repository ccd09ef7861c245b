/*
 * Shows the kinds of place from the nearby_places string array as a bare list and, on a tap,
 * starts the maps app with a geo search for the tapped kind around the device.
 */
package com.ralbedex.apps.mobile.location.tracker.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralbedex.apps.mobile.location.tracker.R;

/**
 * Lists kinds of place; a tap asks the maps app to search for that kind around the device.
 */
public class NearByPlaces extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The array is final so the click listener can index it, and the adapter shows this same
        // array, so a tapped position always matches its entry here.
        final String[] kinds = getResources().getStringArray(R.array.nearby_places);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, kinds));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The 0,0 centre with a q term asks for a search near the device rather than at
                // one point; tapping ATM, for example, sends geo:0,0?q=ATM with the kind as
                // written in the array.
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + kinds[position]));
                // Setting the package sends the search only to the maps app, so the user is not
                // asked to choose a handler.
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            }
        });
        // The list itself is the content view, so it is the only child of android.R.id.content,
        // which is where PlacesTest finds it.
        setContentView(list);
    }
}
