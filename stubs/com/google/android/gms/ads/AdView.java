// Stand-in for the ads SDK's banner view: a View that shows nothing, as there is no ad network in
// this build. Short names: b(request) = loadAd, a() = destroy, d() = resume.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import unnamed.AdListener;
import unnamed.AdRequest;
import unnamed.LoadAdError;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Every load fails; the failure goes, on the main thread, to the listener set by then. */
    public void b(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed && adListener != null) {
                adListener.onAdFailedToLoad(new LoadAdError(2, "No ad network in this build"));
            }
        });
    }

    public void a() {
        destroyed = true;
        removeAllViews();
    }

    public void d() {
        // Nothing is shown, so there is nothing to resume.
    }
}
