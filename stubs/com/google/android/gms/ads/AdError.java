// A plain stand-in for Google Mobile Ads, written for this project: there is no ad server here,
// so errors are only ever the stand-in's own load failures.
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

public class AdError {
    private final String message;

    public AdError(@NonNull String message) {
        this.message = message;
    }

    @NonNull
    public String getMessage() {
        return message;
    }

    @NonNull
    @Override
    public String toString() {
        return getClass().getSimpleName() + ": " + message;
    }
}
