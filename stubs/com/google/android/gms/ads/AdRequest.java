// Stand-in for the Google Mobile Ads request. Ad services are not rebuilt here: no request is ever
// filled.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
