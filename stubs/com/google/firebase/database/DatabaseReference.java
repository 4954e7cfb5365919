// A stand-in for the Firebase Realtime Database client, written for this project: a reference
// reads its path once over the REST form and answers on the main thread, unless the listener has
// been removed by then.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DatabaseReference {
    /**
     * One set is shared by every reference and holds listeners alone, so removing a listener
     * through any reference drops its pending answer everywhere, unlike Firebase, where removal
     * applies to the location it is called on.
     */
    private static final Set<ValueEventListener> listening = ConcurrentHashMap.newKeySet();

    private final String databaseUrl;
    private final String path;

    DatabaseReference(String databaseUrl, String path) {
        this.databaseUrl = databaseUrl.replaceAll("/+$", "");
        this.path = path.replaceAll("^/+|/+$", "");
    }

    @NonNull
    public ValueEventListener addValueEventListener(@NonNull final ValueEventListener listener) {
        // Each call answers at most once, unlike Firebase, which calls onDataChange again whenever
        // the data at that location changes.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        listening.add(listener);
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final DataSnapshot snapshot = new DataSnapshot(key(), read());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listening.contains(listener)) {
                                listener.onDataChange(snapshot);
                            }
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listening.contains(listener)) {
                                listener.onCancelled(new DatabaseError("Read of " + path + " failed: " + e));
                            }
                        }
                    });
                }
            }
        }, "database-read " + path);
        reader.setDaemon(true);
        reader.start();
        return listener;
    }

    public void removeEventListener(@NonNull ValueEventListener listener) {
        listening.remove(listener);
    }

    private String key() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    private JsonElement read() throws IOException {
        StringBuilder url = new StringBuilder(databaseUrl);
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                url.append('/').append(URLEncoder.encode(segment, "UTF-8").replace("+", "%20"));
            }
        }
        url.append(path.isEmpty() ? "/.json" : ".json");
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                return JsonParser.parseString(body.toString(StandardCharsets.UTF_8.name()));
            }
        } finally {
            connection.disconnect();
        }
    }
}
