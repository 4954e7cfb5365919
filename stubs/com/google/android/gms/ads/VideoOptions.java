// A plain stand-in for Google Mobile Ads, written for this project: there is no ad server here,
// so the options are accepted and unused.
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

public class VideoOptions {
    private VideoOptions() {
    }

    public static class Builder {
        @NonNull
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        @NonNull
        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
