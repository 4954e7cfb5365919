// A plain stand-in for Google Mobile Ads, written for this project: there is no ad server here,
// so no reward is ever given.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
