/*
 * Starts app-wide work when the process starts. Data loading, then the advertising-ID lookup, then
 * an optional ringtone cleanup are queued on one background thread, so they run in that order.
 * After queuing the first two, it loads config, sets up the analytics tracker, queues the cleanup
 * when it applies, and starts the download service. The ID lookup falls back to a fixed marker
 * when the ID is unavailable. The startup report and push setup run after the lookup on the same
 * thread, so they see its result.
 */
package com.mw.nice;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.mw.nice.entity.WallpaperData;
import com.mw.nice.service.DownloadService;
import com.wine.indonesia.R;

import io.wecloud.message.b;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AdManager;
import unnamed.ConfigHolder;
import unnamed.ConfigLoader;
import unnamed.DeviceInfo;
import unnamed.StatsAgent;

public class TheApplication extends Application {

    private static Application instance;

    private static GoogleAnalytics analytics;
    private static Tracker tracker;

    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    protected String advertisingId;

    private ConfigHolder config;

    // 获取广告号
    private String fetchAdvertisingId(Context context) {
        AdvertisingIdClient.Info idInfo = null;

        try {
            idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (GooglePlayServicesNotAvailableException e) {
            Log.e("Google getId", "GooglePlayServicesNotAvailableException");
        } catch (GooglePlayServicesRepairableException e) {
            Log.e("Google getId", "GooglePlayServicesRepairableException");
        } catch (IllegalStateException e) {
            Log.e("Google getId", "IllegalStateException");
        } catch (IOException e) {
            Log.e("Google getId", "IOException");
        } catch (Exception e) {
            Log.e("Google getId", "Exception");
        }

        // Any failure above leaves idInfo null, so the result is never null.
        return idInfo != null ? idInfo.getId() : "UNABLE-TO-RETRIEVE";
    }

    private void initAnalytics() {
        analytics = GoogleAnalytics.getInstance(this);
        String analyticsId = getString(R.string.google_analytics_id);
        if(TextUtils.isEmpty(analyticsId) || "00000000".equals(analyticsId)) {
            analyticsId = "UA-00000000-0";
        }

        tracker = analytics.newTracker(analyticsId);
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);
    }

    private void initPush() {
        b.a(getApplicationContext());
    }

    // 初始化ID信息
    private Thread createIdThread() {
        return new Thread(new Runnable() {
            @Override
            public void run() {
                // The advertising ID client must not be called on the main thread; this runs on
                // the executor thread.
                advertisingId = fetchAdvertisingId(getApplicationContext());
                if (advertisingId == null || advertisingId.isEmpty()|| advertisingId.equalsIgnoreCase("UNABLE-TO-RETRIEVE")) {
                    advertisingId = "UNABLE-TO-RETRIEVE";
                }

                reportStartup();
                initPush();
            }
        });
    }

    private void reportStartup() {
        // Reports startup with the package name, device ID and advertising ID, so it must run
        // after advertisingId is set.
        StatsAgent.report(getApplicationContext(), getPackageName(), DeviceInfo.getDeviceId(getApplicationContext()), "19", advertisingId, "200", "17", "2");
        AdManager.getInstance().init(getApplicationContext());
    }

    private void startDownloadService() {
        startService(new Intent(this, DownloadService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // A single-thread executor runs tasks one at a time in the order they were queued. The
        // Thread objects here serve only as Runnables and are never started on their own.
        ExecutorService threadPool = Executors.newSingleThreadExecutor();
        threadPool.execute(WallpaperData.createLoadThread(getApplicationContext()));
        threadPool.execute(createIdThread());

        config = ConfigLoader.load(this);
        initAnalytics();

        // Whether to clean up is decided here on the main thread, so the task is queued only if
        // ringtones were already set when this line ran.
        Thread t = WallpaperData.createDeleteThread(getApplicationContext());
        if (t != null)
            threadPool.execute(t);
        // shutdown lets the queued tasks finish but accepts no new ones.
        threadPool.shutdown();

        startDownloadService();
    }


}
