/*
 * Gson model for one network entry whose JSON keys cityName, codeName and networkName fill
 * same-named public string fields.
 */
package com.ralbedex.apps.mobile.location.tracker.geo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"unused", "CanBeFinal"})
public class CityInfo {

    @SerializedName("cityName")
    @Expose
    public String cityName;
    @SerializedName("codeName")
    @Expose
    public String codeName;
    @SerializedName("networkName")
    @Expose
    public String networkName;

}
