/*
 * Hands an activity to the ads library with a callback that does nothing, and builds the default
 * ad request that AdsManager uses.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.MobileAds;

public class AdsHelper {
    public static void initialize(Activity activity) {
        MobileAds.a(activity, status -> {
        });
    }

    public static AdRequest buildAdRequest(Context context) {
        return new AdRequest.Builder().build();
    }
}
