// A plain stand-in for Google Mobile Ads, written for this project: there is no ad server here,
// so every load fails with this error, reported through the caller's own callback on the main thread.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

public class LoadAdError extends AdError {
    public LoadAdError(@NonNull String message) {
        super(message);
    }

    // Posts the failure to the main looper, as a real load answers later, not from within load().
    public static void postFailure(@NonNull final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(new LoadAdError("No ad server here (stand-in): no ad loaded"));
            }
        });
    }

    public interface Callback {
        void onFailed(@NonNull LoadAdError error);
    }
}
