/*
 * Gson model for one city, with the JSON cityName key filling the name field; CityResponse holds a
 * list of these.
 */
package com.ralbedex.apps.mobile.location.tracker.geo.city;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"unused", "CanBeFinal"})
public class City {

    // The JSON "code" key maps to dialCode.
    @SerializedName("code")
    @Expose
    public String dialCode ;
    @SerializedName("cityName")
    @Expose
    public String name;

}
