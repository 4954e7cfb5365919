// A plain stand-in for Google Mobile Ads, written for this project: there is no ad server here,
// so this banner view stays empty and each loadAd reports failure to the listener set by then.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(@NonNull AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(@NonNull AdRequest adRequest) {
        LoadAdError.postFailure(new LoadAdError.Callback() {
            @Override
            public void onFailed(@NonNull LoadAdError error) {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(error);
                }
            }
        });
    }
}
