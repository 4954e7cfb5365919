/*
 * Shows a fullscreen splash screen, registers the default notification channel, then opens
 * MainActivity. Before leaving, it reads any extras on the launch intent, such as those delivered
 * when a notification is tapped. Keys naming a URL or LINK become placeholder Wallpaper entries in
 * the public static newWallpaperList. Keys naming a SCREEN set redirectOn. A background thread
 * then opens MainActivity: at once with FLAG and REDIRECT_ON extras if any such key matched,
 * otherwise after a two-second pause.
 */
package com.dravatia.girlywallpaper.activity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.dravatia.girlywallpaper.R;
import com.dravatia.girlywallpaper.model.Wallpaper;

import java.util.ArrayList;

public class SplashActivity extends AppCompatActivity {

    /**
     * Replaced with a fresh list only when the launch intent has extras, so a plain launch keeps
     * whatever the field already held (null if nothing set it).
     */
    public static ArrayList<Wallpaper> newWallpaperList;
    private final static String TAG = "SplashActivity";
    /**
     * Becomes true for any URL/LINK or SCREEN key, and picks between the immediate hand-off with
     * extras and the delayed plain launch.
     */
    public boolean isNewWallpaperNotificationClicked = false;
    /**
     * Holds FAVORITE, DOWNLOAD, AUTOCHANGE, PREMIUM or empty; when several SCREEN keys arrive, the
     * last one iterated wins.
     */
    private String redirectOn ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        initNotification();
        if (getIntent().getExtras() != null && getIntent().getExtras().keySet().size() > 0 ) {
                newWallpaperList = new ArrayList<>();
                for( String key : getIntent().getExtras().keySet()){
                    Object value = getIntent().getExtras().get(key);
                    Log.d(TAG, "Key: " + key + " Value: " + value);
                    // The match is a substring test against only these four spellings; for example
                    // "image_url" matches, while "ImageUrl" does not.
                    if (key.contains("URL") || key.contains("LINK") || key.contains("url") || key.contains("link")){
                        isNewWallpaperNotificationClicked = true;
                        Wallpaper newWallpaper = new Wallpaper();
                        newWallpaper.setCategory("Wallpaper");
                        newWallpaper.setDownload("0");
                        // Every notification wallpaper gets the same fixed metadata, so several
                        // entries in one launch share id "1000".
                        newWallpaper.setId("1000");
                        newWallpaper.setName("New added wallpaper");
                        newWallpaper.setTag("new wallpaper");
                        newWallpaper.setShare("0");
                        newWallpaper.setViews("0");

                        // Values that already contain the image-host prefix are used as they are,
                        // and so are LINK keys; a bare URL value is treated as a path suffix, e.g.
                        // key "url" with value "abc123" becomes the prefix followed by "abc123".
                        if (value.toString().contains("https://lh3.googleusercontent.com/pw/")){
                            newWallpaper.setUrl(value.toString());
                        }else {
                            if (key.contains("LINK") || key.contains("link")){
                                newWallpaper.setUrl(value.toString());
                            }else {
                                newWallpaper.setUrl("https://lh3.googleusercontent.com/pw/"+ value.toString());
                            }
                        }

                        newWallpaperList.add(newWallpaper);
                    }else if (key.contains("SCREEN") || key.contains("screen")){
                        isNewWallpaperNotificationClicked = true;
                        // Comparison ignores case, so "favorite" is stored as "FAVORITE"; an
                        // unrecognised value resets redirectOn to empty, even if an earlier key
                        // had set it.
                        if (value.toString().equalsIgnoreCase("FAVORITE")){
                            redirectOn = "FAVORITE";
                        }else if (value.toString().equalsIgnoreCase("DOWNLOAD")){
                            redirectOn = "DOWNLOAD";
                        }else if (value.toString().equalsIgnoreCase("AUTOCHANGE")){
                            redirectOn = "AUTOCHANGE";
                        }else if (value.toString().equalsIgnoreCase("PREMIUM")){
                            redirectOn = "PREMIUM";
                        }else {
                            redirectOn = "";
                        }
                    }

                }
        }
        // Runs off the main thread so the two-second sleep does not freeze the splash UI.
        Thread myThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent;
                    if (isNewWallpaperNotificationClicked){
                        intent = new Intent(SplashActivity.this, MainActivity.class);
                        intent.putExtra("FLAG", true);
                        intent.putExtra("REDIRECT_ON", redirectOn);

                    }else {
                        Thread.sleep(2000);
                        intent = new Intent(SplashActivity.this, MainActivity.class);
                    }
                    // Skips navigation if the splash was closed or destroyed during the pause, so
                    // no MainActivity is opened for a screen the user already left.
                    if (!isFinishing() && !isDestroyed()) {
                        startActivity(intent);
                        // Removes the splash from the back stack, so Back from MainActivity does
                        // not return here.
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        myThread.start();

    }

    /**
     * Channels exist only on API 26 and later; IMPORTANCE_LOW lets notifications appear without
     * sound.
     */
    private void initNotification() {
        // Create channel to show notifications.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_LOW));
        }
    }
}
