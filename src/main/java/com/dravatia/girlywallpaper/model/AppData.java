/*
 * Holds one entry of the start-up cluster as read from the database. The entry carries the app's
 * package name, the live version with its force-update flag, and on/off switches for AdMob,
 * AppLovin and Facebook ads with per-format flags under each. Instances are only read through
 * getters. The property names in the stored entries match the field names, as the entries built in
 * the tests show, so renaming a field changes which key it reads.
 */
package com.dravatia.girlywallpaper.model;

/**
 * One entry of app_start_up/app_cluster: the start-up settings of one app, found by its package name.
 */
public class AppData {

    private String packageName;
    private String liveAppVersion;
    /**
     * The flags are Boolean objects, so a key absent from the entry leaves its getter returning
     * null rather than false. Readers have to map null to off themselves, as the tests expect
     * MainActivity to do.
     */
    private Boolean forceUpdate;
    private Boolean adMobActive;
    private Boolean adMobBannerAdActive;
    private Boolean adMobInterstitialAdActive;
    private Boolean adMobRewardedAdActive;
    private Boolean adMobNativeAdActive;
    private Boolean applovinAdActive;
    private Boolean applovinBannerAdActive;
    private Boolean applovinInterstitialAdActive;
    private Boolean applovinNativeAdActive;
    private Boolean fbAdActive;
    private Boolean fbBannerAdActive;
    private Boolean fbInterstitialAdActive;
    /**
     * Facebook's rewarded flag is keyed fbRewardedVideoAdActive, while the matching AdMob flag is
     * adMobRewardedAdActive.
     */
    private Boolean fbRewardedVideoAdActive;
    private Boolean fbNativeAdActive;

    public String getPackageName() {
        return packageName;
    }

    public String getLiveAppVersion() {
        return liveAppVersion;
    }

    public Boolean getForceUpdate() {
        return forceUpdate;
    }

    public Boolean getAdMobActive() {
        return adMobActive;
    }

    public Boolean getAdMobBannerAdActive() {
        return adMobBannerAdActive;
    }

    public Boolean getAdMobInterstitialAdActive() {
        return adMobInterstitialAdActive;
    }

    public Boolean getAdMobRewardedAdActive() {
        return adMobRewardedAdActive;
    }

    public Boolean getAdMobNativeAdActive() {
        return adMobNativeAdActive;
    }

    public Boolean getApplovinAdActive() {
        return applovinAdActive;
    }

    public Boolean getApplovinBannerAdActive() {
        return applovinBannerAdActive;
    }

    public Boolean getApplovinInterstitialAdActive() {
        return applovinInterstitialAdActive;
    }

    public Boolean getApplovinNativeAdActive() {
        return applovinNativeAdActive;
    }

    public Boolean getFbAdActive() {
        return fbAdActive;
    }

    public Boolean getFbBannerAdActive() {
        return fbBannerAdActive;
    }

    public Boolean getFbInterstitialAdActive() {
        return fbInterstitialAdActive;
    }

    public Boolean getFbRewardedVideoAdActive() {
        return fbRewardedVideoAdActive;
    }

    public Boolean getFbNativeAdActive() {
        return fbNativeAdActive;
    }
}
