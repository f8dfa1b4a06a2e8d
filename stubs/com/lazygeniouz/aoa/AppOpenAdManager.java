// Stand-in for the app-open ad manager: there is no ad network in this build, so each request fails
// through the callback. Short names: Z(application, config) = create, c0() = start (watch the
// config's activities), d0(callback) = set the callback.
package com.lazygeniouz.aoa;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import unnamed.AppOpenAdCallback;
import unnamed.AppOpenAdConfig;
import unnamed.LoadAdError;

public class AppOpenAdManager implements Application.ActivityLifecycleCallbacks {
    private final Application application;
    private final AppOpenAdConfig config;
    private AppOpenAdCallback callback;

    private AppOpenAdManager(Application application, AppOpenAdConfig config) {
        this.application = application;
        this.config = config;
    }

    public static AppOpenAdManager Z(Application application, AppOpenAdConfig config) {
        return new AppOpenAdManager(application, config);
    }

    public void c0() {
        application.registerActivityLifecycleCallbacks(this);
    }

    public void d0(AppOpenAdCallback callback) {
        this.callback = callback;
    }

    /** One of the config's activities came to the front: request an app-open ad, which fails. */
    @Override
    public void onActivityResumed(Activity activity) {
        if (config.activities.contains(activity.getClass())) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (callback != null) {
                    callback.onAdFailedToLoad(new LoadAdError(2, "No ad network in this build"));
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
