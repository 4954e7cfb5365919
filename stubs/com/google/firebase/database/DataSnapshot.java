// A stand-in for the Firebase Realtime Database client, written for this project: a snapshot is
// one JSON subtree of the database, read from its REST form.
package com.google.firebase.database;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private static final Gson GSON = new Gson();

    private final String key;
    private final JsonElement value;

    DataSnapshot(String key, JsonElement value) {
        this.key = key;
        this.value = value;
    }

    public boolean exists() {
        return value != null && !value.isJsonNull();
    }

    @Nullable
    public String getKey() {
        return key;
    }

    // Children in the order of the JSON document; an array's elements are keyed by their index.
    @NonNull
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value != null && value.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : value.getAsJsonObject().entrySet()) {
                children.add(new DataSnapshot(entry.getKey(), entry.getValue()));
            }
        } else if (value != null && value.isJsonArray()) {
            JsonArray array = value.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                if (!array.get(i).isJsonNull()) {
                    children.add(new DataSnapshot(String.valueOf(i), array.get(i)));
                }
            }
        }
        return children;
    }

    public long getChildrenCount() {
        long count = 0;
        for (DataSnapshot ignored : getChildren()) {
            count++;
        }
        return count;
    }

    // The snapshot at a relative path ("a" or "a/b"); one that doesn't exist where nothing is.
    @NonNull
    public DataSnapshot child(@NonNull String path) {
        DataSnapshot snapshot = this;
        for (String segment : path.split("/")) {
            if (segment.isEmpty()) {
                continue;
            }
            JsonElement next = null;
            for (DataSnapshot child : snapshot.getChildren()) {
                if (child.key.equals(segment)) {
                    next = child.value;
                    break;
                }
            }
            snapshot = new DataSnapshot(segment, next);
        }
        return snapshot;
    }

    // Maps the subtree onto the class with Gson (the model's field names are the database keys).
    @Nullable
    public <T> T getValue(@NonNull Class<T> valueType) {
        return exists() ? GSON.fromJson(value, valueType) : null;
    }
}
