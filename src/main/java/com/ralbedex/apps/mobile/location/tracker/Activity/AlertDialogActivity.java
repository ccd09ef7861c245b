/*
 * Shows a pop-up card for a phone number passed in the "num" and "halfnum" extras. It fills in the
 * contact name, photo and carrier name. onCreate reads the SIM country and binds the views, then
 * findContactMatch scans the device contacts and finally calls setNetworkName. setNetworkName and
 * the lookup helpers read bundled JSON assets with Gson and match number prefixes against carrier
 * or circle codes. Tapping the card builds a "city+carrier" string through getLocationInfo, passes
 * it on to UserDetailsActivity and closes the card.
 */
package com.ralbedex.apps.mobile.location.tracker.Activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.ralbedex.apps.mobile.location.tracker.R;
import com.ralbedex.apps.mobile.location.tracker.UserDetailsActivity;
import com.ralbedex.apps.mobile.location.tracker.Utils.PrefUtils;
import com.ralbedex.apps.mobile.location.tracker.Utils.TelecomHelper;
import com.ralbedex.apps.mobile.location.tracker.geo.CityInfo;
import com.ralbedex.apps.mobile.location.tracker.geo.NetworkResponse;
import com.ralbedex.apps.mobile.location.tracker.geo.carrier.Carrier;
import com.ralbedex.apps.mobile.location.tracker.geo.carrier.CarrierResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class AlertDialogActivity extends Activity{
    TextView numberText,nameText,networkText;
    CircularImageView profileImage;
    String phoneNumber;
    String imageUri;
    String halfNumber;
    /**
     * contactName stays "" and imageUri stays null when no contact matches, and openUserDetails
     * passes them on unchanged.
     */
    String contactName="";
    String countryIso = "";
    /**
     * Scans every phone row in the contacts and stops at the first row whose space-free number
     * contains halfNumber, with its spaces removed. That row's photo and name go into the views.
     * Rows whose raw number is 8 characters or shorter are skipped. halfNumber and the views must
     * already be set, so this runs only at the end of onCreate. setNetworkName is called whether
     * or not a row matched.
     */
    private void findContactMatch(){
        ContentResolver resolver = getContentResolver();
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String num = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            String photoUri=cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
            Log.v("qwe","Contact1 : " + name + ", Number " + num+", image_uri "+ photoUri);
            // halfNumber is cleaned again on each row. For example, " 300 1234 " becomes
            // "3001234", which is contained in a stored "+92 300 1234567" once that is stripped to
            // "+923001234567".
            String trimmedNum = halfNumber.trim();
            String strippedNum = stripSpaces(num);
            Log.v("uuu",strippedNum);
            // for removing any blanks in string
            trimmedNum = trimmedNum.replaceAll(" ", "");
            // The length test uses the raw number, so spaces count toward the 8 characters.
            if(num.length() > 8 && strippedNum.contains(trimmedNum)){
                if(photoUri!=null){
                    profileImage.setImageURI(Uri.parse(photoUri));
                    imageUri = photoUri;
                }
                if(name!=null){
                    nameText.setText(name);
                    contactName = name;
                }
                break;
            }
        }
        cursor.close();
        setNetworkName();
    }

    /**
     * Removes only plain ' ' characters and keeps dashes, brackets and tabs. For example, "0300
     * 123 4567" becomes "03001234567".
     */
    public String stripSpaces(String s) {
        String temp="";
        for(int i=0;i<s.length();i++){
            if(s.charAt(i)!=' '){
                temp=temp+s.charAt(i);
            }
        }
        return temp;
    }


    /**
     * Resets TelecomHelper.retryCount and sets the "0" preference before launching, then finishes
     * so that the card is not left under the details screen. The receiving activity has to read
     * these exact key strings, including "locationn".
     */
    public void openUserDetails(){
        TelecomHelper.retryCount = 13;
        PrefUtils.setString(this, "0", "1");
        Intent detailPanelIntent = new Intent(this, UserDetailsActivity.class);
        detailPanelIntent.putExtra("name",contactName);
        detailPanelIntent.putExtra("phone",phoneNumber);
        detailPanelIntent.putExtra("img",imageUri);
        detailPanelIntent.putExtra("onlyNumber",halfNumber);
        detailPanelIntent.putExtra("locationn",getLocationInfo(phoneNumber));
        startActivity(detailPanelIntent);
        finish();
    }
    /**
     * Parses the number with the SIM country ISO as the default region, so a number without "+" is
     * taken as local. It returns a "city+carrier" string. For example, "+923001234567" gives
     * country 92 and national number 3001234567, so the result is "Karachi+" followed by
     * lookupPakCarrier("3001234567"). Codes 1 and 44 give fixed pairs. Any other code, or a parse
     * failure, returns "".
     */
    public String getLocationInfo(String phoneNum) {
        try {
            Phonenumber.PhoneNumber numberProto = PhoneNumberUtil.getInstance().parse(phoneNum, countryIso);

            // The country code is turned into text so that it can be compared with string
            // literals.
            String countryCode = ""+numberProto.getCountryCode();
            long nationalNumber = numberProto.getNationalNumber();
            if(countryCode.equals("92")){
                return "Karachi"+"+"+lookupPakCarrier(""+nationalNumber);
            }else if (countryCode.equals("91")) {
                String temp=lookupIndianNetwork(""+nationalNumber);
                Log.v("qwe",temp);
                return temp;
            }else if (countryCode.equals("1")) {
                return "New York"+"+"+"T-Mobile USA";
            }else if (countryCode.equals("44")) {
                return "London"+"+"+"Tesco Mobile";
            }else{
                Log.v("code","code "+countryCode);
                Log.v("code","national number "+nationalNumber);
            }
        } catch (NumberParseException e) {
            System.err.println("NumberParseException was thrown: " + e.toString());
            Log.v("code", "False" + phoneNum);
        }
        return "";
    }

    /**
     * Reads the whole asset in one read sized by available() and decodes it as UTF-8. It then
     * writes the carrier name for every entry whose code equals "0" plus the first three
     * characters of halfNumber, so the last match in the file wins. With no match, networkText
     * keeps its layout text.
     */
    void setNetworkName(){
        try {
            InputStream is = getAssets().open("paknetwork.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String json = new String(buffer, "UTF-8");
            Gson googleJson = new Gson();
            CarrierResponse jsonObj = googleJson.fromJson(json, CarrierResponse.class);

            List<Carrier> carriers_list = jsonObj.carriers;
            // The first three characters get a "0" put in front before they are compared, so
            // halfNumber is expected without a leading zero: "300..." is matched against
            // carrierCode "0300". A shorter number keeps all its characters and matches nothing.
            String prefix = halfNumber.substring(0,Math.min(3,halfNumber.length()));
            for (int i = 0; i < carriers_list.size(); i++) {
                Log.v("lll",carriers_list.get(i).carrierCode );
                if(carriers_list.get(i).carrierCode.equals("0"+prefix)){
                    networkText.setText(carriers_list.get(i).carrierName);
                }
            }

        } catch (IOException ex) {
            ex.printStackTrace();

        }
    }


    /**
     * Matches the first four digits of the national number against codeName. For example,
     * "9876543210" gives "9876". It returns the circle and operator names that TelecomHelper
     * resolves, joined by "+". A number of four digits or fewer leaves the prefix "", which
     * matches only an entry whose codeName is empty.
     */
    public String lookupIndianNetwork(String phoneNumber){
        try {
            InputStream is = getAssets().open("indiannetworkinfo.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String json = new String(buffer, "UTF-8");
            Gson googleJson = new Gson();
            NetworkResponse jsonObj = googleJson.fromJson(json, NetworkResponse.class);

            List<CityInfo> networks_list = jsonObj.networks;

            String prefix = "";
            if(phoneNumber.length() > 4){
                prefix = phoneNumber.substring(0,4);
            }
            for (int i = 0; i < networks_list.size(); i++) {
                Log.v("lll", networks_list.get(i).codeName);
                if(networks_list.get(i).codeName.equals(prefix)){
                    return TelecomHelper.getCircleName(this,networks_list.get(i).cityName)+"+"+
                            TelecomHelper.getOperatorName(this,networks_list.get(i).networkName);
                }
            }

        } catch (IOException ex) {
            ex.printStackTrace();

        }
        // Returned both when no entry matches and when the asset cannot be read.
        return "Unknown"+"+"+"Unknown";
    }

    /**
     * Like setNetworkName, but it works on the national number, returns the first matching
     * carrier, and answers "Carrier unavailable." for input shorter than 3 characters.
     */
    String lookupPakCarrier(String numberOnly){
        if(numberOnly.length()<3){
            return "Carrier unavailable.";
        }
        try {
            InputStream is = getAssets().open("paknetwork.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            String json = new String(buffer, "UTF-8");
            Gson googleJson = new Gson();
            CarrierResponse jsonObj = googleJson.fromJson(json, CarrierResponse.class);

            List<Carrier> carriers_list = jsonObj.carriers;
            String prefix = numberOnly.substring(0,3);
            for (int i = 0; i < carriers_list.size(); i++) {
                Log.v("lll",carriers_list.get(i).carrierCode );
                if(carriers_list.get(i).carrierCode.equals("0"+prefix)){
                    return carriers_list.get(i).carrierName;
                }
            }

        } catch (IOException ex) {
            ex.printStackTrace();

        }
        return "Carrier Unknown";

    }

    /**
     * Hooked from the layout, so a tap outside the card just closes it.
     */
    public void emptyareaClicked(View view){
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        countryIso = TelecomHelper.getSimCountryCode(this);
        // getExtras() is assumed non-null, since both extras are read without a check.
        phoneNumber = getIntent().getExtras().getString("num");
        halfNumber = getIntent().getExtras().getString("halfnum");
        // init Views
        profileImage = (CircularImageView)findViewById(R.id.img2);
        numberText = (TextView)findViewById(R.id.numberr);
        nameText = (TextView)findViewById(R.id.name);
        networkText = (TextView)findViewById(R.id.networkname);
        // The full number is shown, while the contact and carrier lookups use halfNumber.
        numberText.setText(phoneNumber);

        findContactMatch();
    }


    public void viewClicked(View view){
        openUserDetails();
    }

}
