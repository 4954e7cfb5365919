package com.dravatia.girlywallpaper;

import android.app.Application;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

public class App extends Application {

    private static final String START_UP_DB_APP_NAME = "start_up_db";

    @Override
    public void onCreate() {
        super.onCreate();
        // The default app reads its options (and the default database URL) from the string resources.
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this);
        }
    }

    /**
     * The app whose database holds app_start_up/app_cluster; made once, beside the default app.
     */
    public FirebaseApp getStartUpDBApp() {
        for (FirebaseApp app : FirebaseApp.getApps(this)) {
            if (app.getName().equals(START_UP_DB_APP_NAME)) {
                return app;
            }
        }
        FirebaseOptions options = new FirebaseOptions.Builder(FirebaseApp.getInstance().getOptions())
                .setDatabaseUrl(getString(R.string.startup_database_url))
                .build();
        return FirebaseApp.initializeApp(this, options, START_UP_DB_APP_NAME);
    }
}
