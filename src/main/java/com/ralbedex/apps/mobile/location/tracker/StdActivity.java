/*
 * Lets the user choose one of four countries in a spinner, then a city from an autocomplete list
 * loaded from that country's JSON asset. It shows the city's name and dial code and places a map
 * marker at its geocoded position. A spinner selection calls selectCountry, which clears
 * suggestions and hands a fixed asset name to loadCities. loadCities parses the asset, refills
 * cityEntries and suggestions, and rebuilds the adapter through setupSuggestions. Tapping a
 * suggestion sets selectedCity, which searchCodeClicked matches against cityEntries before
 * geocoding.
 */
package com.ralbedex.apps.mobile.location.tracker;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import com.ralbedex.apps.mobile.location.tracker.geo.city.City;
import com.ralbedex.apps.mobile.location.tracker.geo.city.CityResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class StdActivity extends AppCompatActivity implements OnMapReadyCallback {


    /**
     * Cities of the currently chosen country; each loadCities call replaces the list.
     */
    List<City> cityEntries;
    AutoCompleteTextView searchField;
    TextView codeView, countryNameView;
    String logTag = "qwe";
    ArrayAdapter<String> suggestionAdapter;
    List<String> suggestions;
    /**
     * Last tapped city suggestion; null until the first tap.
     */
    String selectedCity;

    private GoogleMap googleMap;


    LinearLayout isdCodeLayout, topLayout;
    RelativeLayout bottomLayout;
    ImageView expandIcon;
    boolean expanded;

    InterstitialAd interstitialAd;
    LatLng lastLocation;
    /**
     * Positions in this spinner follow getCountryNames and select the asset in selectCountry.
     */
    Spinner countrySpinner;


    private void requestAd() {

        AdRequest adRequest = new AdRequest.Builder().build();

        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
    }

    /**
     * Empties the old list, reads the whole asset into a buffer sized by available(), decodes it
     * as UTF-8 and parses it into CityResponse. It then appends each city name to suggestions,
     * relying on the caller to have cleared them first. cityEntries must be non-null before the
     * first call, which onCreate ensures.
     */
    void loadCities(String fileName) {

        if (cityEntries.size() > 0) {
            cityEntries.clear();
        }

        String json = null;
        try {
            InputStream is = getAssets().open(fileName);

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



        CityResponse entries = gson.fromJson(json, CityResponse.class);



        cityEntries = entries.cities;


        for (int i = 0; i < cityEntries.size(); i++) {
            suggestions.add(cityEntries.get(i).name);
        }


        // A fresh adapter is built on each load so the field reflects the new city names.
        setupSuggestions();
    }

    /**
     * Maps spinner positions 0 to 3 onto assets in the same order as getCountryNames, e.g.
     * position 2 loads "usacities.json". Any other position only empties the suggestions.
     */
    public void selectCountry(int pos) {
        suggestions.clear();
        if (pos == 0) {

            suggestions.clear();
            loadCities("india.json");


        } else if (pos == 1) {
            suggestions.clear();
            loadCities("pakistan.json");
        } else if (pos == 2) {
            suggestions.clear();
            loadCities("usacities.json");
        } else
            if (pos == 3) {
                suggestions.clear();
                loadCities("uk.json");
            }
    }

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
            String selectedItem = (String) parent.getItemAtPosition(position);

            selectedCity = selectedItem;
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    };

    /**
     * The order here must match the positions handled in selectCountry.
     */
    public ArrayList<String> getCountryNames() {
        ArrayList<String> list = new ArrayList<String>();
        list.add("India");
        list.add("Pakistan");
        list.add("USA");
        list.add("UK");


        return list;
    }

    void setupSuggestions() {
        // A threshold of 1 shows suggestions after the first typed character; the click listener
        // is set again on each rebuild.
        suggestionAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, suggestions);
        searchField.setThreshold(1);
        searchField.setAdapter(suggestionAdapter);
        searchField.setOnItemClickListener(suggestionClickListener);


    }

    @Override
    public void onBackPressed() {

        // With a loaded ad, finishing waits for onAdClosed; otherwise the activity finishes at
        // once. The close listener is attached on every back press.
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
        setContentView(R.layout.activity_std);

        topLayout = (LinearLayout) findViewById(R.id.toplay);
        bottomLayout = (RelativeLayout) findViewById(R.id.btmlay);
        expandIcon = (ImageView) findViewById(R.id.inout);

        expanded = false;
        isdCodeLayout = (LinearLayout) findViewById(R.id.isdcodedata);


        // suggestions and cityEntries are created before the spinner listener is registered,
        // because that listener reaches loadCities, which reads both.
        suggestions = new ArrayList<>();
        countrySpinner = (Spinner) findViewById(R.id.contries);


        cityEntries = new ArrayList<>();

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


        // Assigned before the spinner listener is set, since setupSuggestions and the listener
        // both use it.
        searchField = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView);


        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this,
                R.layout.spinner_item, getCountryNames());

        countrySpinner.setAdapter(spinnerAdapter);

        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                Log.v("qwe", position + "");

                // The spinner reports its initial selection once laid out, so the first country's
                // cities load without a tap.
                selectCountry(position);
                // Emptying the field after a country change makes the search's empty check reject
                // the search until new text is entered.
                searchField.setText("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }


        });
        codeView = (TextView) findViewById(R.id.codetv);
        countryNameView = (TextView) findViewById(R.id.conNameTv);


    }

    public void searchCodeClicked(View view) {

        // Needs a tapped suggestion and non-empty text.
        if (selectedCity == null || searchField.getText().toString().equals("")) {

            Toast.makeText(this, "Please select a city name", Toast.LENGTH_SHORT).show();

        } else {

            // Stays true when no entry matches selectedCity, ignoring case and outer spaces. This
            // happens, for instance, when the city was picked under a previously selected country.
            // Duplicate matches overwrite the views, so the last one wins.
            boolean errorFlag = true;
            for (int i = 0; i < cityEntries.size(); i++) {
                if (cityEntries.get(i).name.trim().equalsIgnoreCase(selectedCity.trim())) {
                    isdCodeLayout.setVisibility(View.VISIBLE);
                    countryNameView.setText(cityEntries.get(i).name);
                    codeView.setText(cityEntries.get(i).dialCode);

                    errorFlag = false;

                }

            }

            // Geocoding happens only after a list match, unlike the invalid-name branch below.
            if (!errorFlag) {


                if (Geocoder.isPresent()) {
                    try {
                        // Clearing first keeps only the marker from the latest search.
                        googleMap.clear();

                        Geocoder gc = new Geocoder(this);
                        // Asks for at most 5 candidate addresses for the city name.
                        List<Address> addresses = gc.getFromLocationName(selectedCity, 5); // get the found Address Objects

                        List<LatLng> coordinates = new ArrayList<LatLng>(addresses.size()); // A list to save the coordinates if they are available
                        for (Address a : addresses) {
                            if (a.hasLatitude() && a.hasLongitude()) {
                                coordinates.add(new LatLng(a.getLatitude(), a.getLongitude()));
                            }
                        }

                        // Only the first usable coordinate is used; addresses lacking a position
                        // were skipped above. Zoom 3.0 gives a continent-wide view.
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
            } else {
                Toast.makeText(this, "Please Enter a valid City name", Toast.LENGTH_SHORT).show();

            }
        }
    }

}
