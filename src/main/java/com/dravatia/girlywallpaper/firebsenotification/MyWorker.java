/*
 * A WorkManager worker that only writes one debug log line and reports success. It reads no input,
 * produces no output data and never retries or fails.
 */
package com.dravatia.girlywallpaper.firebsenotification;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class MyWorker extends Worker {

    private static final String TAG = "MyWorker";

    public MyWorker(Context appContext, WorkerParameters workerParams){
        super(appContext, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {

        Log.d(TAG, "Performing long running task in scheduled job");
        return Result.success();
    }
}
