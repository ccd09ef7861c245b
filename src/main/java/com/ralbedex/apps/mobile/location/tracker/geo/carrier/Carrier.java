/*
 * Gson model for one carrier; key "carrier" fills carrierName and "cerrierCode" fills carrierCode,
 * so keys must match exactly.
 */
package com.ralbedex.apps.mobile.location.tracker.geo.carrier;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"unused", "CanBeFinal"})
public class Carrier {

    @SerializedName("carrier")
    @Expose
    public String carrierName;
    @SerializedName("cerrierCode")
    @Expose
    public String carrierCode;

}
