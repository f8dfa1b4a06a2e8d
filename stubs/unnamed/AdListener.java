// Stand-in for the ads SDK's AdListener (there is no ad network in this build): the banner
// callbacks the screens override, empty by default.
package unnamed;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdImpression() {
    }

    public void onAdOpened() {
    }
}
