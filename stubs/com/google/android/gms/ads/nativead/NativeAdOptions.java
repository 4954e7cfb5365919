// A plain stand-in for Google Mobile Ads, written for this project: there is no ad server here,
// so the options are accepted and unused.
package com.google.android.gms.ads.nativead;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.VideoOptions;

public class NativeAdOptions {
    private NativeAdOptions() {
    }

    public static class Builder {
        @NonNull
        public Builder setVideoOptions(@NonNull VideoOptions videoOptions) {
            return this;
        }

        @NonNull
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
