// Stand-in for the ads SDK's MobileAds: there is no ad network in this build.
// Short names: a(context, listener) = initialize, b(configuration) = setRequestConfiguration.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import unnamed.InitializationStatus;
import unnamed.OnInitializationCompleteListener;
import unnamed.RequestConfiguration;

public class MobileAds {
    static RequestConfiguration requestConfiguration;

    /** Nothing to start here: the listener is told, on the main thread, that initialisation is done. */
    public static void a(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }

    public static void b(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
