/*
 * Gson wrapper holding City entries read from the JSON array under "citylist"; stays null when
 * absent.
 */
package com.ralbedex.apps.mobile.location.tracker.geo.city;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings({"unused", "CanBeFinal"})
public class CityResponse {

    @SerializedName("citylist")
    @Expose
    public List<City> cities = null;

}
