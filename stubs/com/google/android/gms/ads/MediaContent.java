// A plain stand-in for Google Mobile Ads, written for this project: there is no ad server here,
// so no native ad, nor its media, ever exists.
package com.google.android.gms.ads;

public interface MediaContent {
    boolean hasVideoContent();

    float getAspectRatio();

    float getDuration();
}
