/*
 * Checks a phone number entered through a country code picker. When the device is online and
 * contacts permission is granted, it opens UserDetailsActivity with the formatted number, the
 * country code, the raw number and a location string. getLocationName builds that string by
 * parsing the number with libphonenumber and branching on the country calling code. Two codes are
 * looked up by number prefix in bundled JSON assets, two return fixed text, and all others return
 * an empty string. Results take the form "place+carrier".
 */
package com.ralbedex.apps.mobile.location.tracker;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.hbb20.CountryCodePicker;
import com.ralbedex.apps.mobile.location.tracker.Utils.TelecomHelper;
import com.ralbedex.apps.mobile.location.tracker.geo.CityInfo;
import com.ralbedex.apps.mobile.location.tracker.geo.NetworkResponse;
import com.ralbedex.apps.mobile.location.tracker.geo.carrier.Carrier;
import com.ralbedex.apps.mobile.location.tracker.geo.carrier.CarrierResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class SearchNumberActivity extends AppCompatActivity {

    /**
     * Bound to numberField in onCreate, so its validity and full-number getters read the digits
     * typed there.
     */
    CountryCodePicker countryPicker;
    ProgressDialog progressDialog;
    EditText numberField;
    String countryCode;

    /**
     * Only READ_CONTACTS decides whether the search may proceed.
     */
    private boolean hasContactsPermission() {
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermissions() {
        // Asks for both permissions under request code 101; the search itself is not started here.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_NETWORK_STATE},
                101);

    }

    public String getLocationName(String phNo) {
        try {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            // The caller passes a number with a leading plus, so libphonenumber takes the calling
            // code from the number itself rather than from the second argument.
            Phonenumber.PhoneNumber numberProto = phoneUtil.parse(phNo, countryPicker.getSelectedCountryCode());

            // Example: "+919876543210" gives code "91" and national number 9876543210, which
            // reaches getIndianLocation as "9876543210".
            String countrycode = "" + numberProto.getCountryCode();
            long nationalNo = numberProto.getNationalNumber();

            if (countrycode.equals("92")) {
                // Pakistan numbers join a fixed city text with the carrier found by prefix, e.g.
                // national 3001234567 leads to a lookup of "0300".
                return "Karachi+" + getPakCarrier("" + nationalNo);
            } else if (countrycode.equals("91")) {

                String a = getIndianLocation("" + nationalNo);
                Log.v("qwe", a);
                return a;
            } else if (countrycode.equals("1")) {

                return "New York+Un Known";
            } else if (countrycode.equals("44")) {
                return "London+Tesco Mobile";
            }
        } catch (NumberParseException e) {
            // A parse failure is only logged, and the method falls through to the empty string.
            System.err.println("NumberParseException was thrown: " + e.toString());
            Log.v("code", "False" + phNo);
        }


        return "";

    }

    /**
     * Reads indiannetworkinfo.json and matches the first four digits of the national number
     * against each entry's codeName. A match is turned into "circle+operator" via TelecomHelper.
     * Numbers of four digits or fewer keep an empty prefix. The fallback "Unknown+Unknown" is
     * returned when nothing matches or the asset cannot be read.
     */
    public String getIndianLocation(String nationalNumber) {
        try {
            InputStream is = getAssets().open("indiannetworkinfo.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            String json = new String(buffer, "UTF-8");


            Gson gson = new Gson();


            NetworkResponse networkResponse = gson.fromJson(json, NetworkResponse.class);


            List<CityInfo> networkEntries = networkResponse.networks;

            String code = "";

            if (nationalNumber.length() > 4) {
                code = TextUtils.substring(nationalNumber, 0, 4);
            }

            for (int i = 0; i < networkEntries.size(); i++) {
                Log.v("lll", networkEntries.get(i).codeName);
                if (networkEntries.get(i).codeName.equals(code)) {

                    return (TelecomHelper.getCircleName(SearchNumberActivity.this, networkEntries.get(i).cityName) + "+" + TelecomHelper.getOperatorName(SearchNumberActivity.this, networkEntries.get(i).networkName));

                }

            }


        } catch (IOException ex) {
            ex.printStackTrace();

        }
        return "Unknown+Unknown";
    }

    /**
     * Returns a fixed message for inputs under 3 digits. Otherwise it matches the first three
     * digits, with a leading "0" added, against carrierCode in paknetwork.json. For example,
     * "3001234567" becomes "300" and then "0300". The first matching carrier name wins, and the
     * fallback covers both no match and a read error.
     */
    String getPakCarrier(String mobile) {
        if (mobile.length() < 3) {
            return "Carrier unavailable.";
        } else {
            try {
                InputStream is = getAssets().open("paknetwork.json");

                int size = is.available();

                byte[] buffer = new byte[size];

                is.read(buffer);

                is.close();

                String json = new String(buffer, "UTF-8");


                Gson gson = new Gson();


                CarrierResponse carrierResponse = gson.fromJson(json, CarrierResponse.class);


                List<Carrier> carriers = carrierResponse.carriers;

                String code = TextUtils.substring(mobile, 0, 3);

                for (int i = 0; i < carriers.size(); i++) {
                    Log.v("lll", carriers.get(i).carrierCode);
                    if (carriers.get(i).carrierCode.equals("0" + code)) {

                        return carriers.get(i).carrierName;

                    }

                }


            } catch (IOException ex) {
                ex.printStackTrace();

            }

            return "Carrier Unknown";
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_number);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        progressDialog = new ProgressDialog(SearchNumberActivity.this);
        progressDialog.setTitle("Searching");
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);

        countryPicker = (CountryCodePicker) findViewById(R.id.ccpPicker);
        numberField = (EditText) findViewById(R.id.number);
        countryPicker.registerCarrierNumberEditText(numberField);


        new AdMobAdsLoader().loadAds(this, true, false);


    }

    /**
     * The checks run in order: full-number validity, then connectivity, then permission. Only the
     * last step leads to navigation.
     */
    public void searchNumberClicked(View view) {

        if (!countryPicker.isValidFullNumber()) {
            Toast.makeText(this, "Invalid Mobile Number.", Toast.LENGTH_SHORT).show();


        } else if (!TelecomHelper.isOnline(SearchNumberActivity.this)) {

            Toast.makeText(this, "Check your Internet connection.", Toast.LENGTH_SHORT).show();


        } else {
            countryCode = "" + countryPicker.getSelectedCountryCodeAsInt();

            if (hasContactsPermission()) {
                // TelecomHelper.retryCount is a shared static, reset to 12 before every launch.
                TelecomHelper.retryCount = 12;

                Intent i = new Intent(SearchNumberActivity.this, UserDetailsActivity.class);
                i.putExtra("phone", countryPicker.getFormattedFullNumber());
                i.putExtra("concode", countryCode);
                i.putExtra("onlyNumber", countryPicker.getFullNumber() + "");
                // The location is computed here, from the plus-prefixed full number, before the
                // activity starts.
                i.putExtra("locationn", getLocationName(countryPicker.getFullNumberWithPlus()));
                startActivity(i);
            } else {
                // Without permission the click only raises the request, so the user has to press
                // search again after granting it.
                requestPermissions();
            }
        }
    }


}
