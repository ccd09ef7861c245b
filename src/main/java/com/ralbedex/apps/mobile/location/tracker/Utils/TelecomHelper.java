/*
 * Static telephony and network helpers, with static fields that any caller can share. It matches
 * the SIM's country against a string-array resource. It maps one-letter operator codes and
 * two-letter circle codes to display names, using chains of case-sensitive equals checks that fall
 * back to a default string. It also decides whether a Wi-Fi or mobile connection is up.
 */
package com.ralbedex.apps.mobile.location.tracker.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.ralbedex.apps.mobile.location.tracker.R;

public class TelecomHelper {

    /**
     * MIME type for URL-encoded form bodies.
     */
    public static String contentType = "application/x-www-form-urlencoded";
    /**
     * The two static counters start at zero.
     */
    public static int retryCount;
    public static int maxRetries;

    /**
     * Coordinates are kept as text, start as "0.0", and are shared by every caller.
     */
    public static String latitude = "0.0";
    public static String longitude = "0.0";

    public static String getSimCountryCode(Context context) {

        TelephonyManager telephoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Upper-casing lets a lower-case ISO code from the SIM match upper-case entries in the
        // resource.
        String countryID = telephoneManager.getSimCountryIso().toUpperCase();

        String simCountry = "";

        String[] countries = context.getResources().getStringArray(R.array.CountryCodes);

        for (int i = 0; i < countries.length; i++) {
            // Each resource entry must contain at least one comma, or fields[1] throws. Only that
            // second field is compared, after trimming both sides.
            String[] fields = countries[i].split(",");
            if (fields[1].trim().equals(countryID.trim())) {
                // The untrimmed field is returned, so an entry such as "x, IN" matches SIM code
                // "in" and yields " IN" with its space. If no entry matches, the result stays
                // empty.
                simCountry = fields[1];

                break;

            }
        }

        return simCountry;
    }

    /**
     * The context argument is not read. The code must be non-null, and any letter not listed, such
     * as "Z", falls through to the landline label.
     */
    public static String getOperatorName(Context context, String operator) {
        if (operator.equals("A"))
            return "AIRTEL";
        if (operator.equals("B"))
            return "BSNL";
        if (operator.equals("C"))
            return "AIRCEL LTD";
        if (operator.equals("D"))
            return "VIDEOCON TELECOM";
        if (operator.equals("E"))
            return "ETISALAT";
        if (operator.equals("I"))
            return "IDEA";
        if (operator.equals("L"))
            return "LOOP TELECOM LTD";
        if (operator.equals("M"))
            return "MTNL (DOLPHIN)";
        if (operator.equals("Q"))
            return "S. TEL LIMITED";
        if (operator.equals("R"))
            return "RELIANCE TELECOM PVT. LTD";
        if (operator.equals("S"))
            return "SPICE COMMUNICATIONS";
        if (operator.equals("T"))
            return "TATA TELESERVICES";
        if (operator.equals("U"))
            return "UNITECH WIRELESS";
        if (operator.equals("V"))
            return "VODAFONE";
        if (operator.equals("Y"))
            return "SISTEMA SHYAM TELESERVICES";
        if (operator.equals("-"))
            return "Not Allotted";
        return "LANDSLINE NUMBER";
    }

    /**
     * Same pattern as getOperatorName: exact, case-sensitive matches, with any other code, lower
     * case included, returning "India".
     */
    public static String getCircleName(Context context, String code) {
        if (code.equals("AP")) {
            return "ANDHRA PRADESH";
        }
        if (code.equals("AS")) {
            return "ASSAM";
        }
        if (code.equals("BR")) {
            return "BIHAR & JHARKHAND";
        }
        if (code.equals("CH")) {
            return "CHENNAI";
        }
        if (code.equals("DL")) {
            return "DELHI";
        }
        if (code.equals("GJ")) {
            return "GUJRAT";
        }
        if (code.equals("HP")) {
            return "HIMACHAL PRADESH";
        }
        if (code.equals("HR")) {
            return "HARYANA";
        }
        if (code.equals("JK")) {
            return "JAMMU & KASHMIR";
        }
        if (code.equals("KL")) {
            return "KERALA";
        }
        if (code.equals("KN")) {
            return "KARNATAKA";
        }
        if (code.equals("KO")) {
            return "KOLKATA";
        }
        if (code.equals("MH")) {
            return "MAHARASHTRA";
        }
        if (code.equals("MP")) {
            return "MADHYA PRADESH & CHHATTISGARH";
        }
        if (code.equals("MU")) {
            return "MUMBAI";
        }
        if (code.equals("NE")) {
            return "NORTH EAST";
        }
        if (code.equals("OR")) {
            return "ORISSA";
        }
        if (code.equals("PB")) {
            return "PUNJAB";
        }
        if (code.equals("RJ")) {
            return "RAJASTHAN";
        }
        if (code.equals("TN")) {
            return "TAMILNADU";
        }
        if (code.equals("UE")) {
            return "UTTAR PRADESH(EAST)";
        }
        if (code.equals("UW")) {
            return "UTTAR PRADESH(WEST) & UTTARAKHAND";
        }
        if (code.equals("WB")) {
            return "WEST BENGAL & ANDAMAN NIKOBAR";
        }
        return "India";
    }

        public static boolean isOnline(Context context) {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo can return null when there is no default network, which is
            // handled as offline.
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                // Being connected is not enough on its own: the Wi-Fi or mobile network must also
                // be connected or connecting. An active network of another type, with both of
                // these down, therefore returns false.
                if ((mobile != null && mobile.isConnectedOrConnecting()) || (wifi != null && wifi.isConnectedOrConnecting())) return true;
                else return false;
            } else
                return false;
        }


    }
