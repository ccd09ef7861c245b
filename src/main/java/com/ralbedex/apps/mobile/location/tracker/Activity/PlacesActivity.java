/*
 * Menu screen of image tiles that lead to other features. Taps open map searches in the Google
 * Maps app, the nearby-places screen, the map tab of MainActivity and store pages. Opening the map
 * is gated on GPS: when the GPS provider is off, a Play services location-settings check runs,
 * which can raise the system dialog to turn location on. A Facebook Audience Network native ad
 * starts loading in onCreate. It is drawn into native_ad_container only when its load callback
 * fires.
 */
package com.ralbedex.apps.mobile.location.tracker.Activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.ralbedex.apps.mobile.location.tracker.R;

import java.util.ArrayList;
import java.util.List;

public class PlacesActivity extends AppCompatActivity {

    /**
     * A geo URI at 0,0 with a query makes Maps search around the device. setPackage limits the
     * intent to the Maps app, so startActivity throws ActivityNotFoundException when that app is
     * absent.
     */
    public void exploreClicked(View v){
        Uri location = Uri.parse("geo:0,0?q=nearby");
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, location);
        mapIntent.setPackage("com.google.android.apps.maps");
        startActivity(mapIntent);
    }

    /**
     * Connects a GoogleApiClient and asks the settings API whether high-accuracy updates can run.
     * The updates use a 10 000 ms interval and a 5 000 ms fastest interval. The client is
     * disconnected as soon as the result arrives. When a fix is possible, the system dialog is
     * started, and its outcome returns to this activity under request code 132.
     */
    private void requestLocationSettings(Context context){
        GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .build();

        // creating location request
        mGoogleApiClient.connect();
        final LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10 * 1000L)
                .setFastestInterval(5 * 1000L);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        // Keeps the dialog shown without a "never" option, so it can appear on every check.
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi
                        .checkLocationSettings(
                                mGoogleApiClient,
                                builder.build()
                        );


        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {
                mGoogleApiClient.disconnect();
                final Status status = locationSettingsResult.getStatus();

                // Status codes other than these three are ignored.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        Log.i("iamindf", "All location settings are satisfied.");
                        break;

                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.i("iamindf",
                                "Location settings are not satisfied. Show the user a dialog to " +
                                        "upgrade location settings ");

                        try {
                            // Show the dialog that lets the user change the location settings.
                            status.startResolutionForResult(PlacesActivity.this, 132);
                        } catch (IntentSender.SendIntentException e) {
                            Log.i("iamindf", "PendingIntent unable to execute request.");
                        }
                        break;

                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.i("iamindf", "Location settings are inadequate, and cannot be fixed here. Dialog " +
                                "not created.");
                        break;
                }
            }
        });
    }

    /**
     * unregisterView releases views bound earlier before this ad is attached again. Each call
     * inflates a fresh native_ad_layout and adds it to the container, so a second call would show
     * two layouts. The ad-choices container is emptied before the options view is put at index 0,
     * so only one options view is ever shown.
     */
    private void bindNativeAd(com.facebook.ads.NativeAd ad){
        ad.unregisterView();
        NativeAdLayout adContainer = (NativeAdLayout) findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, adContainer, false);
        adContainer.addView(adView);

        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, ad, adContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        AdIconView icon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        // Setting the Text.
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdBody.setText(ad.getAdBodyText());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        sponsoredLabel.setText(ad.getSponsoredTranslation());
        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and the call-to-action button are clickable. The media and icon views are
        // passed separately for the ad to fill.
        ad.registerViewForInteraction(adView, nativeAdMedia, icon, clickableViews);

    }

    /**
     * The ad is created with the placement id from resources and bound only in onAdLoaded. Errors
     * are logged and leave the container empty.
     */
    private void loadNativeAd(){
        final NativeAd nativeAd=new NativeAd(this,getResources().getString(R.string.facebookNative));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e("Native ad", "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e("Native ad", "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                Log.d("Native ad", "Native ad is loaded and ready to be displayed!");

                // The identity check skips binding when the callback reports an ad other than the
                // one created here.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                bindNativeAd(nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d("Native ad", "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d("Native ad", "Native ad impression logged!");
            }
        });

        // Request an ad
        nativeAd.loadAd();
    }


    public void localTrasnportClicked(View v){
        Uri location = Uri.parse("geo:0,0?q=Transit");
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, location);
        mapIntent.setPackage("com.google.android.apps.maps");
        startActivity(mapIntent);

    }
    /**
     * Only the GPS provider is checked. When it is off, the settings request is started and false
     * is returned, so the user has to tap again after turning location on.
     */
    boolean checkGpsEnabled(){
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
            requestLocationSettings(this);
            return false;
        }
        return true;
    }
    public void mapsClicked(View v){
        if (!checkGpsEnabled())
            return;
        // Key 0 makes MainActivity open on its map tab.
        startActivity(new Intent(this,MainActivity.class).putExtra("key",0));
    }

    public void nearByClicked(View v){
        startActivity(new Intent(PlacesActivity.this,NearByPlaces.class));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_places);

        // Glide loads the four tile images from drawable resources into their ImageViews.
        Glide.with(this).load(R.drawable.voice_changer).into((ImageView)findViewById(R.id.voiceChanger));
        Glide.with(this).load(R.drawable.selfi_miror).into((ImageView)findViewById(R.id.selfieMirror));
        Glide.with(this).load(R.drawable.tracking_location).into((ImageView)findViewById(R.id.trackingLocations));
        Glide.with(this).load(R.drawable.exploreplaces).into((ImageView)findViewById(R.id.places));

        findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Tapping the places tile opens the same screen as nearByClicked.
        findViewById(R.id.places).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                startActivity(new Intent(PlacesActivity.this,NearByPlaces.class));
            }
        });
        loadNativeAd();
    }


    /**
     * Tries the store app through a market: URI first. If no activity handles it, the catch opens
     * the same details page as a web URL. That second startActivity has no catch of its own.
     */
    public void selfieMirror(View v) {

        String url = "market://details?id=" + "com.example.mirror";
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

        } catch (ActivityNotFoundException anfe) {
            url = "https://play.google.com/store/details?id=" + "com.example.mirror";
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));        }

    }

    /**
     * Same fallback as selfieMirror: the market: URI first, then the web details page.
     */
    public void voiceChanger(View v){
        String url = "market://details?id=" + "com.example.voicechanger";
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

        } catch (ActivityNotFoundException anfe) {
            url = "https://play.google.com/store/details?id=" + "com.example.voicechanger";
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));        }

    }


}
