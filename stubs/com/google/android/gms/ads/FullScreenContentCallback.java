// Stand-in for the ads SDK's FullScreenContentCallback (there is no ad network in this build).
package com.google.android.gms.ads;

import unnamed.AdShowError;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdShowError error) {
    }
}
