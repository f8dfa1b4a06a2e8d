// Stand-in for the app-open ad manager's callback (there is no ad network in this build): the
// callbacks MainActivity overrides, empty by default.
package unnamed;

public abstract class AppOpenAdCallback {
    public void onAdLoaded() {
    }

    public void onAdDismissed() {
    }

    public void onAdImpression() {
    }

    public void onAdShowed() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdFailedToShow(AdShowError error) {
    }
}
