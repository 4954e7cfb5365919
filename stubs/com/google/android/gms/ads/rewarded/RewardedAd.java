// A plain stand-in for Google Mobile Ads, written for this project: there is no ad server here,
// so load() reports failure to the callback and no rewarded ad is ever constructed.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public abstract class RewardedAd {
    public static void load(@NonNull Context context, @NonNull String adUnitId, @NonNull AdRequest adRequest,
                            @NonNull final RewardedAdLoadCallback loadCallback) {
        LoadAdError.postFailure(new LoadAdError.Callback() {
            @Override
            public void onFailed(@NonNull LoadAdError error) {
                loadCallback.onAdFailedToLoad(error);
            }
        });
    }

    public abstract void show(@NonNull Activity activity, @NonNull OnUserEarnedRewardListener listener);

    public abstract void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback);
}
