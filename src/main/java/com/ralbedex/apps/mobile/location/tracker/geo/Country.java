/*
 * Gson model for a country record, where the JSON key dial_code fills dialCode and name fills
 * name.
 */
package com.ralbedex.apps.mobile.location.tracker.geo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"unused", "CanBeFinal"})
public class Country {

    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("dial_code")
    @Expose
    public String dialCode;

}
