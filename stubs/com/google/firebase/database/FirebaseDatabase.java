// A stand-in for the Firebase Realtime Database client, written for this project: it reads the
// database's REST form (<database URL>/<path>.json) of the FirebaseApp's database URL.
package com.google.firebase.database;

import androidx.annotation.NonNull;

import com.google.firebase.FirebaseApp;

public class FirebaseDatabase {
    private final String databaseUrl;

    private FirebaseDatabase(String databaseUrl) {
        this.databaseUrl = databaseUrl;
    }

    @NonNull
    public static FirebaseDatabase getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    @NonNull
    public static FirebaseDatabase getInstance(@NonNull FirebaseApp app) {
        String url = app.getOptions().getDatabaseUrl();
        if (url == null) {
            throw new IllegalStateException("FirebaseApp " + app.getName() + " has no database URL");
        }
        return new FirebaseDatabase(url);
    }

    @NonNull
    public DatabaseReference getReference(@NonNull String path) {
        return new DatabaseReference(databaseUrl, path);
    }
}
