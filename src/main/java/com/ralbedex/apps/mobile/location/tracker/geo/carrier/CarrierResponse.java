/*
 * Gson wrapper whose carriers list comes from the JSON array under the exact key "pakcerrier";
 * null when absent.
 */
package com.ralbedex.apps.mobile.location.tracker.geo.carrier;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings({"unused", "CanBeFinal"})
public class CarrierResponse {

    @SerializedName("pakcerrier")
    @Expose
    public List<Carrier> carriers = null;

}
