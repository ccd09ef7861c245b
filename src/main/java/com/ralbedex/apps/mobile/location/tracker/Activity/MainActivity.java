/*
 * Hosts a two-tab screen: a map fragment and a history fragment, each added once to its own frame.
 * Switching tabs toggles which frame is visible instead of replacing fragments, so both keep their
 * state. The "key" intent extra picks the starting tab. The frames, context, activity and tab
 * layout are published through static fields for other classes. An interstitial ad is kept
 * preloaded. The "clear" menu item shows it if it is ready and clears the map only after the ad
 * closes, or clears the map at once otherwise.
 */
package com.ralbedex.apps.mobile.location.tracker.Activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ralbedex.apps.mobile.location.tracker.R;
import com.ralbedex.apps.mobile.location.tracker.history.HistoryFragment;
import com.ralbedex.apps.mobile.location.tracker.history.MapFragment;

public class MainActivity extends AppCompatActivity {

    private MapFragment mapFragment;
    private HistoryFragment historyFragment;

    // interstitial ad
    InterstitialAd interstitialAd;
    /**
     * Set before showing the ad and read in onAdClosed, which acts on "back" or "clearmap".
     */
    String pendingAction = "";
    /**
     * These statics are reassigned on every onCreate, so they refer to the most recently created
     * instance.
     */
    public static FrameLayout firstFrame,secondFrame;
    public static Context appContext;
    public static AppCompatActivity instance;
    public static TabLayout tabLayout;
    /**
     * Both fragments are attached, each to its own container, unless they were restored with the
     * activity. showTab only switches which container is visible. The tab passed as true is added
     * already selected.
     */
    private void setupTabs(int tabNum) {
        mapFragment = new MapFragment();
        historyFragment = new HistoryFragment();
        if(tabNum==0) {
            tabLayout.addTab(tabLayout.newTab().setText("").setIcon(R.drawable.tabmapicon),true);
            tabLayout.addTab(tabLayout.newTab().setText("").setIcon(R.drawable.tabhistoryicon));
        }else{
            tabLayout.addTab(tabLayout.newTab().setText("").setIcon(R.drawable.tabmapicon));
            tabLayout.addTab(tabLayout.newTab().setText("").setIcon(R.drawable.tabhistoryicon),true);
        }
        // Only frame_container is checked. After recreation the fragment manager restores both
        // fragments, and adding them again would stack duplicates.
        if (getSupportFragmentManager().findFragmentById(R.id.frame_container) == null) {
            this.showMapFragment();
            this.showHistoryFragment();
        }
    }

    /**
     * Accepts only 0 (map) or 1 (history). Any other value changes nothing. The scroll position
     * moves the tab indicator to match.
     */
    private void showTab(int tabNum){
        switch (tabNum){
            case 0:
                secondFrame.setVisibility(View.GONE);
                firstFrame.setVisibility(View.VISIBLE);
                tabLayout.setScrollPosition(0,0,true);
                break;
            case 1:
                firstFrame.setVisibility(View.GONE);
                secondFrame.setVisibility(View.VISIBLE);
                tabLayout.setScrollPosition(1,0,true);
                break;
        }
    }
    /**
     * Reselecting a tab also calls showTab, so both visibilities are set again.
     */
    private void setupTabListener(){
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }
        });
    }
    /**
     * Runs at creation and after every close, so the next show has a freshly loaded ad.
     */
    private void loadInterstitialAd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }
    /**
     * Uses add, not replace, so calling this twice would put two map fragments in the same frame.
     */
    public void showMapFragment() {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.add(R.id.frame_container, mapFragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }

    public void showHistoryFragment() {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.add(R.id.frame_container1, historyFragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }
    @Override
    public void onBackPressed() {
        // Closes the activity directly instead of returning through the back stack.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_layout);
        appContext = this;
        // When there is no extra, the default 0 opens the map tab.
        int tabNumber = getIntent().getIntExtra("key",0);
        instance = this;
        tabLayout = findViewById(R.id.tabs);
        getSupportActionBar().show();
        firstFrame = findViewById(R.id.frame_container);
        secondFrame = findViewById(R.id.frame_container1);
        // The listener is attached before setupTabs adds the tabs, so the tab added as selected
        // already reaches showTab. The explicit showTab call below applies the same tab again.
        setupTabListener();
        setupTabs(tabNumber);
        showTab(tabNumber);
        tabLayout.setScrollPosition(tabNumber,0,true);
        // loading interstitial ad
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
        loadInterstitialAd();
        // onAdClosed reloads first and then performs whatever pendingAction asked for.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                loadInterstitialAd();
                if(pendingAction.equals("back")){
                    finish();
                }else
                if(pendingAction.equals("clearmap") && MapFragment.googleMap != null){
                    MapFragment.googleMap.clear();
                }

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id){
            case R.id.action_clear:
                pendingAction = "clearmap";
                // When no ad is loaded, the map is cleared at once. Otherwise clearing waits for
                // onAdClosed.
                if(interstitialAd.isLoaded()){
                    interstitialAd.show();
                }else
                if(MapFragment.googleMap!=null) {
                    MapFragment.googleMap.clear();
                }
                break;
        }
        // Returns true for every item, so no menu selection is passed further.
        return true;
    }
    @Override
    protected void onResume() {
        super.onResume();
    }


} // ending main class
