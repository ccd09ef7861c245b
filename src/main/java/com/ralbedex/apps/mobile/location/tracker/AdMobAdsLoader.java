/*
 * Adds ads to an existing activity: a banner placed over the bottom centre of its content, and an
 * interstitial that is shown from its own load callback. The two flags pick which are made, so a
 * caller may ask for either, both or neither. Each call makes new ad objects, and nothing is kept
 * between calls.
 */
package com.ralbedex.apps.mobile.location.tracker;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Loads a banner at the foot of the activity's screen and, when asked, an interstitial that shows
 * itself once loaded.
 */
public class AdMobAdsLoader {

    public void loadAds(Activity activity, boolean banner, boolean interstitial) {
        if (banner) {
            // Call this on the main thread, since the banner is added to the activity's view
            // hierarchy.
            AdView adView = new AdView(activity);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(activity.getString(R.string.admob_banner_id));
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(adView,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
            // The banner joins the view tree before it loads. The content view is a FrameLayout,
            // so BOTTOM gravity lays the banner over the content rather than below it.
            adView.loadAd(new AdRequest.Builder().build());
        }
        if (interstitial) {
            // Final so the anonymous listener can reach it.
            final InterstitialAd interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(activity.getString(R.string.admob_interstitial_id));
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The interstitial is shown as soon as its load finishes, so no later call to
                    // show it is needed.
                    interstitialAd.show();
                }
            });
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }
}
