/*
 * Keeps one app-wide instance that loads an interstitial into its field and hands it out once.
 * When a load succeeds, load stores the ad and the activity it was loaded for; showAd clears the
 * field before showing, so the next ad needs a new load.
 */
package unnamed;

import android.app.Activity;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.welveza.recetas.de.cocina.mexicana.R;

/**
 * Holds at most one loaded interstitial. showAd always runs its Runnable: after the ad when one
 * is kept, at once when none is.
 */
public class AdsManager {
    private static AdsManager instance;
    private InterstitialAd interstitialAd;
    private Activity activity;

    public static AdsManager getInstance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    public void load(Activity activity) {
        InterstitialAd.load(activity, activity.getString(R.string.admob_interstitial_id), AdsHelper.buildAdRequest(activity), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                // The ad is later shown on this stored activity, not on whichever activity calls
                // showAd.
                AdsManager.this.activity = activity;
            }
        });
    }

    public void showAd(Runnable onDone) {
        if (interstitialAd != null) {
            InterstitialAd ad = interstitialAd;
            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    onDone.run();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdShowError error) {
                    onDone.run();
                }
            });
            // The field is cleared before show, so a repeated or nested showAd can never show the
            // same ad twice.
            interstitialAd = null;
            ad.show(activity);
        } else {
            onDone.run();
        }
    }
}
