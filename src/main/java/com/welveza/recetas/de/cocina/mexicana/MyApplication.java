/*
 * Application subclass that holds process-wide state: a static instance reached through
 * getInstance, a Volley request queue created on first use, and static ad flags read by
 * activities. getInstance returns null until onCreate has set instance. onCreate then sets up the
 * Facebook SDK and app event logging and checks whether the build is a debug build. In debug
 * builds an MD5 hash of the device's ANDROID_ID goes into a test-device RequestConfiguration.
 * Other builds, unless AppConfig.appOpenDisabled is set, get an AppOpenAdManager configured with
 * five activity classes.
 */
package com.welveza.recetas.de.cocina.mexicana;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.welveza.recetas.de.cocina.mexicana.Activities.CategoryActivity;
import com.welveza.recetas.de.cocina.mexicana.Activities.DetailsActivity;
import com.welveza.recetas.de.cocina.mexicana.Activities.FavoriteActivity;
import com.welveza.recetas.de.cocina.mexicana.Activities.MainActivity;
import com.welveza.recetas.de.cocina.mexicana.Activities.RecipesActivity;
import com.google.android.gms.ads.MobileAds;
import com.lazygeniouz.aoa.AppOpenAdManager;
import com.nitesh.ipinfo.lib.GeoInfo;
import com.nitesh.ipinfo.lib.GeoServices;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AdLoadDelay;
import unnamed.AdRequest;
import unnamed.AppConfig;
import unnamed.AppOpenAdConfig;
import unnamed.DebugUtils;
import unnamed.GeoHandler;
import unnamed.GeoResult;
import unnamed.InitializationStatus;
import unnamed.RequestConfiguration;

public class MyApplication extends Application {
    public static final String TAG = MyApplication.class.getSimpleName();
    /**
     * Null until onCreate runs.
     */
    public static MyApplication instance;
    /**
     * Set only in debug builds; null otherwise.
     */
    public static String hashedAndroidId;
    public static AppOpenAdManager appOpenAdManager;
    /**
     * Boxed flag read by CategoryActivity.onResume to hide its banner.
     */
    public static Boolean adsRemoved = false;
    public static boolean adsLoaded = false;
    public static boolean isDebug = false;

    public RequestQueue requestQueue;

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Every request gets the same TAG, so Volley can cancel all of them together by that tag.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    /**
     * Uppercase hex MD5 of the platform-default-charset bytes of input: each of the 16 digest
     * bytes becomes two hex digits, giving 32 characters. For example, byte -1 becomes 255 through
     * & 0xff and is written as "FF". If MD5 is unavailable the result is "", and a null input
     * throws.
     */
    public String md5Hex(String input) {
        MessageDigest messageDigest;
        String charactor = "";
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(input.getBytes());

            byte[] digest = messageDigest.digest();
            StringBuffer stringBuffer = new StringBuffer();

            for (byte b : digest) {
                stringBuffer.append(String.format("%02X", b & 0xff));
                // Overwritten on each pass, so after the loop it holds the full 32-character
                // string.
                charactor = stringBuffer.toString();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return charactor;
    }

    /**
     * Created on the first call from the application context, then the same queue is returned on
     * every later call.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the rest of onCreate, because the app-open setup below reads resources
        // through getInstance.
        instance = this;

        FacebookSdk.sdkInitialize(getApplicationContext());
        FacebookSdk.fullyInitialize();
        AppEventsLogger.activateApp(this);
        GeoServices.d.a().d(new GeoHandler(this));
        // This one result decides both the test-device setup and whether app-open ads are set up.
        isDebug = DebugUtils.isDebug(this);

        if (isDebug) {
            hashedAndroidId = md5Hex(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)).toUpperCase();
        }

        if (isDebug) {
            // The hashed ANDROID_ID is the only entry in the test-device list given to
            // RequestConfiguration.
            List<String> testDeviceIds = Collections.singletonList(hashedAndroidId);
            MobileAds.a(this, MyApplication::onAdsOnline);
            RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
            MobileAds.b(configuration);
        } else {
            MobileAds.a(this, MyApplication::onAdsOffline);
        }

        // App-open ads are set up only outside debug builds and when AppConfig does not disable
        // them.
        if (!isDebug && !AppConfig.appOpenDisabled) {
            // These activity classes are passed to AppOpenAdConfig together with the app-open unit
            // id, the default delay and a new ad request.
            ArrayList<Class<?>> mainActivities = new ArrayList<>();
            mainActivities.add(MainActivity.class);
            mainActivities.add(RecipesActivity.class);
            mainActivities.add(CategoryActivity.class);
            mainActivities.add(DetailsActivity.class);
            mainActivities.add(FavoriteActivity.class);

            AppOpenAdConfig params = new AppOpenAdConfig(AdLoadDelay.DEFAULT,
                    MyApplication.getInstance().getResources().getString(R.string.admob_apopen_id),
                    new AdRequest.Builder().build(), null, null, mainActivities);
            appOpenAdManager = AppOpenAdManager.Z(this, params);
            appOpenAdManager.c0();
        }
    }

    /**
     * Both callbacks are empty, so the initialization status is ignored.
     */
    public static void onAdsOffline(InitializationStatus initializationStatus) {
    }

    public static void onAdsOnline(InitializationStatus initializationStatus) {
    }

    private GeoResult buildGeo(GeoInfo geoInfo, String position) {
        return null;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public static GeoResult resolveGeo(MyApplication application, GeoInfo geoInfo, String position) {
        return application.buildGeo(geoInfo, position);
    }
}
