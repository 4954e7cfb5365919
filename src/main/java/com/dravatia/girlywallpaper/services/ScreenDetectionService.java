/*
 * Keeps a foreground service running that listens for screen-off broadcasts and, on each one,
 * downloads a randomly chosen image with Glide and applies it as wallpaper. onCreate registers the
 * inner receiver and promotes the service with a notification that opens MainActivity, and
 * onDestroy unregisters the receiver. The image comes from the set stored in SharePref2, or from
 * the built-in URL array when that set is empty. The stored apply-on option decides which screens
 * get it, and it is read when the screen goes off.
 */
package com.dravatia.girlywallpaper.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.dravatia.girlywallpaper.R;
import com.dravatia.girlywallpaper.activity.MainActivity;
import com.dravatia.girlywallpaper.helper.SharePref2;
import com.dravatia.girlywallpaper.utility.WallpaperUtils2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class ScreenDetectionService extends Service {
    private static final String TAG = "ScreenDetectionService";
    /**
     * Held so onDestroy can unregister this same instance; it is nulled afterwards so a repeated
     * destroy skips the unregister.
     */
    private ScreenReceiver screenReceiver;
    private static final int NOTIFICATION_ID = 1234;
    /**
     * Created in onCreate before the receiver is registered, because both the receiver and
     * getImageUrl read it.
     */
    private SharePref2 sharePref = null;
    /**
     * Fallback images, one picked at random when no saved wallpapers are available.
     */
    private String defaultURL[] = {"https://lh3.googleusercontent.com/pw/AJFCJaVObqV4dv35xZEJ_avzxcJl0C57L-8uaSMOF-nkj0ILxvch_0-ekdHeeljQdiHKO5ey6G1I-RYFEr6pkNn_WYmnfH-ohlGjrK2AvKNablFHO9NgwCkN2o4k_qCpuZToKDxBOy7j2JCIw4P7B3rxi_d3=w560-h839-s-no?authuser=3",
    "https://lh3.googleusercontent.com/pw/AJFCJaUvKaF0l3x_VZLV_yz7eAX8smwlQXshjsJnX5pj1VB-yT3aQl-Th4Ha0bpjKVAFtpkNqUSOtCRxQjvlGuF8uSpY67SLrFNAPVy3Q4WiXFE5cZN9-PxnaWlSKAKJZ60MUM8QtgTS3RSRxpOcdS0pTXm8=w420-h839-s-no?authuser=3",
    "https://lh3.googleusercontent.com/pw/AJFCJaVDkeH1udYwYxXOab1m3kDPTMjst2CQYa0fF_ELagaMqqEyyB_bjdXnCcAgCA2l2NIVlwz8cf4te1cqMayBjWOcEb-2cF6g7Cvz1H2FwiYjDIWLsLj17S0WKrblSCw7IftG-U3Sf9hNwJ4GTGqY62oD=w471-h839-s-no?authuser=3",
    "https://lh3.googleusercontent.com/pw/AJFCJaXE6jpDefUDGQSlapioF8Oet2y6pmSd0B8aU_4dL759wv-ssIyT64SVn-ThzbyTklTNHz7fBChfuNxUzuT_q2pcxIZEh1Ah0SuH7nTBTJM4zE58CiTeoR9P9PwbuHD8qHqut9k2xHUvYC-mMTyesuJ4=w456-h839-s-no?authuser=3",
    "https://lh3.googleusercontent.com/pw/AJFCJaURFuC6o0BHWJ-wCfIR-pCHRK01MSCrVwX_8-1DRxs81YQunj9TDh1bg1z9t4ivs1bI_ZsaGm_b5ENGamMKGcr7aeKrwIBzFZR-EFZ4NVkzqbcSI_IHEfFqHtB0pVT2pFUCcjuVzFAoVmvYsVWly5iN=w426-h839-s-no?authuser=3",
    "https://lh3.googleusercontent.com/pw/AJFCJaX1uXP0BMK2iRSQA9HGWykQBulbr6ENNBD83e96weU5QOVLX7r7eorXr3CIu8URgczplvXot5RTRFPl3VO5iZBVwWx1BflcB6NQYg_tkClEacmxmHRiZyHSHZ8kQ9v20QA5HZbH2jR3GGSfCcQwX27X=w473-h839-s-no?authuser=3",
    "https://lh3.googleusercontent.com/pw/AJFCJaUWvRBr4gDPa1rlZux53qGTSwcN3Ujo9QNoMijDRFujY88-6F2vQOz9PDCYA_svd25Qer3ZMPFQDuNEC6AtHEC1M5Yw_zrXMGGdgTkzTBfZvxzjAKBkZ4m3mF-pY9VwUlTdH_Mi-NGdNy1f7BRbDzok=w420-h839-s-no?authuser=3",
    "https://lh3.googleusercontent.com/pw/AJFCJaXQhrgytDt9f22i147q0EOT3uUTZGEtRa2f2P7Ndi9r9HOCh9kBmGIm6TMhtfA75NsXP2Ckm6H_R5VOrUtMIV94B1jxluJ1V4JIIyjSwoCIdx__u315myCa5hsliZJ-iULPCGZkmI-30Rt8Z6BvlgVi=w378-h839-s-no?authuser=3",
    "https://lh3.googleusercontent.com/pw/AJFCJaWBuXORJh2u0nrM_EO1ek6zFXBHJFYvF6FDLYyhbnUxRIJnN6zueEHzJ8-iMJG2n50JHG5fgA0p_nqdtZyf5-iNeCtVeKMOPcrJWycF6xmDDPzJnmJD9_AUbPDUt8GM5er8DSb3cSIfxonzKnHlCttG=w446-h839-s-no?authuser=3",
    "https://lh3.googleusercontent.com/pw/AJFCJaUyqLowpFqQ6djTvoDYlyQ0n1twRvnXShYN4CI-PzrggfgZK3ogcGPvnqjEzwl-WxkvWjKSeIGg4OR_vkYt8ioYTG-ryL38r0PfyXQYnZezMvwSQULshMQch3T10Uu_g9adIYqAXdxhhXu4-0hsaXgi=w473-h839-s-no?authuser=3",
    "https://lh3.googleusercontent.com/pw/AJFCJaXTR4h2a1mIeyc0qYr8vmdMXZfBky5PSzxuAU3-SgVdk2Z3x4H7jeepkj4a9iJmp0j7KhQt1z0-pHvaHGFTtPgVx5NDdLTjUeKM_TmQttqvrRTahe1rl43oZxogcBcqHSJFuWiQA-fO3799ne9sbwhQ=w450-h800-s-no?authuser=3",
    "https://lh3.googleusercontent.com/pw/AJFCJaVpxSQnS18cSZJVRX7oQq_7XKeS4yy_8xabqG2Am5Kw8t0iAogV0b72m5zkOB5o_Yek9x-UjFks62LEfIn1qo-o0hWp1_O645PgdLX1d-WyHNTYKmF8zU06IADQP0kNPkzcCz09eJkHCHYFwXiRuCvY=w450-h800-s-no?authuser=3",
    "https://lh3.googleusercontent.com/pw/AJFCJaUpJ01xEx1WM3qv2JVRXfArlv33I6axlw-r_4MBaZdhLMuH11YLUFa4_xsDMiASuy7pFjot3znwEjDhu-sGoREM7uPawKKDMSM8ohA1JShnSLvOwMGFehnZZ6rLNXLxVxhQ5pIYoF5iFKeMdDpk9jIC=w368-h720-s-no?authuser=3"};

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound; returning null refuses binding.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Register the screen receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        sharePref = new SharePref2(getApplicationContext());
        screenReceiver = new ScreenReceiver();
        // Screen on/off broadcasts reach only receivers registered at runtime, so the receiver
        // works only while this service is alive.
        this.registerReceiver(screenReceiver, filter);

        // Run in the foreground with the auto-change notification
         if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.TIRAMISU) {
            startForeground(NOTIFICATION_ID, createNotification());

        } else {
            startForeground(NOTIFICATION_ID
                    , createNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
        }
    }

    public Notification createNotification() {
        Intent notificationIntent = new Intent(this, MainActivity.class);
        // Request code 0 with this intent gives one reusable PendingIntent; FLAG_IMMUTABLE is
        // required on recent Android versions.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                PendingIntent.FLAG_IMMUTABLE);

        // The channel is not created here, so on API 26 and above it has to exist before
        // startForeground, or the notification will not show.
        return new NotificationCompat.Builder(this, getResources().getString(R.string.auto_change_wallpaper_notification_channel_id))
                .setContentTitle(getResources().getString(R.string.auto_change_wallpaper_notification_title))
                .setContentText(getResources().getString(R.string.auto_change_wallpaper_notification_subtitle))
                .setSmallIcon(R.drawable.ic_stat_name)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent)
                .build();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregister the screen receiver
        if (screenReceiver != null) {
            // Unregistering stops the screen-off downloads; unregistering twice would throw
            // IllegalArgumentException, which the null check prevents.
            unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
    }

    /**
     * An inner non-static class, so it can reach sharePref and getImageUrl of the enclosing
     * service.
     */
    private class ScreenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Screen-on is only logged; all wallpaper work starts on screen-off, while the display
            // is dark.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                Log.d(TAG, "Screen turned on");
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                Log.d(TAG, "Screen turned off");
                // Set the wallpaper here

                int flag  = sharePref.getAutoChangeWallpaperApplyOnOption();

                // Glide loads asynchronously and delivers the bitmap on the main thread; the
                // no-argument CustomTarget asks for the image at its original size.
                Glide.with(context)
                        .asBitmap()
                        .load(getImageUrl())
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap finalBitmap, @Nullable Transition<? super Bitmap> transition) {
                                if (finalBitmap != null) {
                                    // 0 applies the image to both screens, 1 to the lock screen
                                    // only, 2 to the home screen only; any other value sets
                                    // nothing.
                                    if(flag == 0){
                                        WallpaperUtils2.setHomeAndLockScreenWallpaper(context, finalBitmap, false);

                                    }else if(flag == 1){
                                        WallpaperUtils2.setLockScreenWallpaper(context, finalBitmap, false);
                                    }else if(flag == 2){
                                        WallpaperUtils2.setHomeScreenWallpaper(context, finalBitmap, false);
                                    }
                                }
                            }

                            // The bitmap is passed straight to the wallpaper call and not kept, so
                            // there is nothing to release here.
                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                            }
                        });
            }
        }
    }

    /**
     * Returns a uniformly random entry, taken from the saved set when it has items and otherwise
     * from defaultURL.
     */
    private String getImageUrl(){

        Set<String> wallpaperList = sharePref.getStringSet();
        Log.d(TAG, "wallpaperList >>"+wallpaperList.size());
        if(wallpaperList ==null){
            int randomNumber = new Random().nextInt(defaultURL.length);
            return defaultURL[randomNumber];

        }else if(wallpaperList!=null && wallpaperList.size()==0){
            // An empty saved set falls back to the defaults exactly as a missing one does.
            int randomNumber = new Random().nextInt(defaultURL.length);
            return defaultURL[randomNumber];
        }
        // A Set has no index, so the pick is made against its size and then read from an ArrayList
        // copy; with 3 saved entries, nextInt(3) yields 0, 1 or 2.
        int randomNumber = new Random().nextInt(wallpaperList.size());
        List<String> list = new ArrayList<String>(wallpaperList);
        Log.d(TAG, "list.size() >>"+list.size());
        String image = list.get(randomNumber);
        // Parsing the entry into a Uri and converting it back gives the string form that is handed
        // to Glide's load.
        String imagePath = Uri.parse(image).toString();
        Log.d(TAG, "list.get(randomNumber) >>"+list.get(randomNumber));
        Log.d(TAG, "image Path >>"+imagePath);

        return imagePath;
    }
}
