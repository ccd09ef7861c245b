/*
 * Gson wrapper whose countries list is filled from the JSON array under the key "name"; null when
 * absent.
 */
package com.ralbedex.apps.mobile.location.tracker.geo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings({"unused", "CanBeFinal"})
public class CountryResponse {

    @SerializedName("name")
    @Expose
    public List<Country> countries = null;

}
