// Stand-in for the IP geolocation lookup: there is no lookup service here, so the answer comes from
// what the device itself knows, its locale's country. Short names: d = the companion holder,
// d.a() = the shared instance, d(callback) = look up and report to the callback.
package com.nitesh.ipinfo.lib;

import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

public class GeoServices {
    public static final Holder d = new Holder();
    private static final GeoServices INSTANCE = new GeoServices();

    public static class Holder {
        public GeoServices a() {
            return INSTANCE;
        }
    }

    public interface Callback {
        void onResult(GeoInfo geoInfo, String position);
    }

    /**
     * Reports, on the main thread, the locale's country code ("" when the locale names none). The
     * position is "": without a lookup no coordinates are known.
     */
    public void d(Callback callback) {
        GeoInfo geoInfo = new GeoInfo(Locale.getDefault().getCountry());
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(geoInfo, ""));
    }
}
