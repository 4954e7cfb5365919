// A plain stand-in for Google Mobile Ads, written for this project: there is no ad server here,
// so a request carries nothing.
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        @NonNull
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
