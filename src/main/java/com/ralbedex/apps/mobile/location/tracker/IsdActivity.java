/*
 * Lets the user pick a country from an autocomplete list built from a bundled JSON asset. It then
 * shows that country's name and dial code and drops a map marker at a geocoded position for it.
 * onCreate wires the views, starts an interstitial ad load and the async map request, and fills
 * the suggestions through loadCodes before attaching them to the search field. A suggestion tap
 * stores the chosen name in selectedLocation, which searchCodeClicked2 matches against codeEntries
 * and passes to the Geocoder. googleMap is only set once onMapReady runs.
 */
package com.ralbedex.apps.mobile.location.tracker;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.ralbedex.apps.mobile.location.tracker.geo.Country;
import com.ralbedex.apps.mobile.location.tracker.geo.CountryResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class IsdActivity extends AppCompatActivity implements OnMapReadyCallback {


    /**
     * Country list parsed from the asset; each parse replaces it rather than merging into it.
     */
    List<Country> codeEntries;
    AutoCompleteTextView searchField;
    TextView codeView, countryNameView;
    String logTag = "qwe";
    ArrayAdapter<String> suggestionAdapter;
    /**
     * Country names backing suggestionAdapter, appended by loadCodes in the same order as
     * codeEntries.
     */
    List<String> suggestions;
    /**
     * Name of the last suggestion tapped; null until a suggestion is picked, and later edits to
     * the text do not reset it.
     */
    String selectedLocation;

     private GoogleMap googleMap;


    LinearLayout isdCodeLayout, topLayout;
    RelativeLayout bottomLayout;
    ImageView expandIcon;
    /**
     * True while the top panel is hidden; starts false in onCreate.
     */
    boolean expanded;

    InterstitialAd interstitialAd;
    /**
     * First coordinate found by the most recent geocode that returned a position.
     */
    LatLng lastLocation;


    /**
     * Builds a default request and starts loading; the ad can be shown only after isLoaded turns
     * true, which onBackPressed checks.
     */
    private void requestAd() {

        AdRequest adRequest = new AdRequest.Builder().build();

        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
    }


    /**
     * Click handler that flips expanded and swaps the icon and the top panel's visibility, so two
     * taps return to the starting state.
     */
    public void expendClicked(View view) {
        if (expanded) {
            expanded = false;

            expandIcon.setImageResource(R.drawable.out);
            topLayout.setVisibility(View.VISIBLE);
        } else {
            expanded = true;

            expandIcon.setImageResource(R.drawable.in);
            topLayout.setVisibility(View.GONE);
        }
    }

    private AdapterView.OnItemClickListener suggestionClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter holds plain country-name strings, so the item can be cast directly.
            String selectedItem = (String) parent.getItemAtPosition(position);

            selectedLocation = selectedItem;
             // The keyboard call toggles the soft input state rather than requesting a specific
             // one.
             InputMethodManager im =  (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            
            im.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    };

    /**
     * Reads the whole isdcodes.json asset into a buffer sized by available(), decodes it as UTF-8
     * and parses it into CountryResponse with Gson. Each country name is then appended to
     * suggestions. suggestions must already exist, and a second call would add every name again
     * because the list is never cleared here.
     */
    void loadCodes() {
        String json = null;
        try {
            InputStream is = getAssets().open("isdcodes.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            // The error is only printed; json stays null and the parse below still runs.
            ex.printStackTrace();

        }

        Gson gson = new Gson();



        CountryResponse countryResponse = gson.fromJson(json, CountryResponse.class);



      codeEntries = countryResponse.countries;


       for (int i = 0; i < codeEntries.size(); i++) {
            suggestions.add(codeEntries.get(i).name);
        }
    }

    @Override
    public void onBackPressed() {

        // With a loaded ad, finishing waits for onAdClosed; otherwise the activity finishes at
        // once. The close listener is attached on every back press, after show has been called.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            finish();
        }



        // Leave the screen once the interstitial has been closed
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_isd);
        isdCodeLayout = (LinearLayout) findViewById(R.id.isdcodedata);
        topLayout = (LinearLayout) findViewById(R.id.toplay);
        bottomLayout = (RelativeLayout) findViewById(R.id.btmlay);
        expandIcon = (ImageView) findViewById(R.id.inout);


        // Created before loadCodes fills it, and the adapter below is built afterwards, so the
        // field starts with every country name.
        suggestions = new ArrayList<>();
        expanded = false;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));

        requestAd();


        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);


       loadCodes();

        codeView = (TextView) findViewById(R.id.codetv);
        countryNameView = (TextView) findViewById(R.id.conNameTv);


        searchField = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView);


        suggestionAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, suggestions);
        // A threshold of 1 shows suggestions after the first typed character.
        searchField.setThreshold(1);
        searchField.setAdapter(suggestionAdapter);
        searchField.setOnItemClickListener(suggestionClickListener);


       }

    /**
     * A picked suggestion and non-empty text are both required; the lookup uses selectedLocation.
     * The asset is read and parsed again on every click, which replaces codeEntries.
     */
    public void searchCodeClicked2(View view) {

        // Fails when no suggestion has been tapped yet or when the field is empty, even if a name
        // was picked earlier.
        if (selectedLocation == null || searchField.getText().toString() == null || searchField.getText().toString().equals("")) {

            Toast.makeText(this, "Please Enter a name", Toast.LENGTH_SHORT).show();

        } else {
            String json = null;
            try {
                InputStream is = getAssets().open("isdcodes.json");

                int size = is.available();

                byte[] buffer = new byte[size];

                is.read(buffer);

                is.close();

                json = new String(buffer, "UTF-8");


            } catch (IOException ex) {
                ex.printStackTrace();

            }

            Gson gson = new Gson();



            CountryResponse countryResponse = gson.fromJson(json, CountryResponse.class);



            codeEntries = countryResponse.countries;



            // Names are compared ignoring case and surrounding spaces. Every match overwrites the
            // views, so with duplicate names the last one wins, and no match leaves the previous
            // result on screen.
            for (int i = 0; i < codeEntries.size(); i++) {
                if (codeEntries.get(i).name.trim().equalsIgnoreCase(selectedLocation.trim())) {
                    isdCodeLayout.setVisibility(View.VISIBLE);
                    countryNameView.setText(codeEntries.get(i).name);
                    codeView.setText(codeEntries.get(i).dialCode);

                }

            }

            // Geocoding runs only when a Geocoder backend is present; otherwise only the dial code
            // is shown.
            if (Geocoder.isPresent()) {
                try {
                    // Clearing first keeps only the marker from the latest search.
                    googleMap.clear();

                    Geocoder gc = new Geocoder(this);
                    // Asks for at most 5 candidate addresses for the selected name.
                    List<Address> addresses = gc.getFromLocationName(selectedLocation, 5); // get the found Address Objects

                    List<LatLng> coordinates = new ArrayList<LatLng>(addresses.size()); // A list to save the coordinates if they are available
                    for (Address a : addresses) {
                        if (a.hasLatitude() && a.hasLongitude()) {
                            coordinates.add(new LatLng(a.getLatitude(), a.getLongitude()));
                        }
                    }
                    // Only the first usable coordinate is used; addresses lacking latitude or
                    // longitude were skipped above, so it may come from a later result. Zoom 3.0
                    // gives a continent-wide view.
                    if (coordinates.size() > 0) {
                        lastLocation = coordinates.get(0);
                        googleMap.addMarker(new MarkerOptions().position(coordinates.get(0)));
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(coordinates.get(0), 3.0f));
                    }


                } catch (IOException ex) {
                    // An IOException from the network lookup is reported as a connectivity
                    // problem.
                    Toast.makeText(this, "Check Internet Connection!!", Toast.LENGTH_SHORT).show();
                }
            }


        }

    }

}
