/*
 * Builds one block of text from the start-up values that MainActivity keeps in static fields and
 * shows it in a single TextView. Nothing is read from the database here. The screen shows whatever
 * those statics hold when it is created and does not refresh if they change afterwards.
 */
package com.dravatia.girlywallpaper.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dravatia.girlywallpaper.R;

/**
 * Shows, read-only, the start-up values MainActivity read from the start-up database.
 */
public class AdminActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin);
        TextView tvAdminInfo = findViewById(R.id.tvAdminInfo);
        // String concatenation turns each value into text, so any value that is still null prints
        // as "null". The blank lines separate the AdMob, AppLovin and Facebook groups.
        String info = "Live app version: " + MainActivity.liveAppVersion
                + "\nForce update: " + MainActivity.forceUpdate
                + "\n\nAdMob: " + MainActivity.isAdMobActive
                + "\nAdMob banner: " + MainActivity.isAdMobBannerAdActive
                + "\nAdMob interstitial: " + MainActivity.isAdMobInterstitialAdActive
                + "\nAdMob rewarded: " + MainActivity.isAdMobRewardedAdActive
                + "\nAdMob native: " + MainActivity.isAdMobNativeAdActive
                + "\n\nAppLovin: " + MainActivity.isApplovinActive
                + "\nAppLovin banner: " + MainActivity.isApplovinBannerAdActive
                + "\nAppLovin interstitial: " + MainActivity.isApplovinInterstitialAdActive
                + "\nAppLovin native: " + MainActivity.isApplovinNativeAdActive
                + "\n\nFacebook: " + MainActivity.isFBAdActive
                + "\nFacebook banner: " + MainActivity.isFBBannerAdActive
                + "\nFacebook interstitial: " + MainActivity.isFBInterstitialAdActive
                + "\nFacebook rewarded: " + MainActivity.isFBRewardedAdActive
                + "\nFacebook native: " + MainActivity.isFBNativeAdActive;
        tvAdminInfo.setText(info);
    }
}
