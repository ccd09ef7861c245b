// Stand-in for the Audience Network SDK's start-up call. Ad services are not rebuilt here.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
    }
}
