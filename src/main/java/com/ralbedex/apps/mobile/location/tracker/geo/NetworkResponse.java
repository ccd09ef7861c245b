/*
 * Gson wrapper holding the CityInfo entries read from the JSON array under "network"; stays null
 * when absent.
 */
package com.ralbedex.apps.mobile.location.tracker.geo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class NetworkResponse {

    @SerializedName("network")
    @Expose
    public List<CityInfo> networks = null;

}
