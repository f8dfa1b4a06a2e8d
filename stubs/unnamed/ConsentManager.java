// Stand-in for the ad-consent service: there is no ad network in this build, so there is no consent
// to ask for.
package unnamed;

import android.app.Activity;

public class ConsentManager {
    public ConsentManager(Activity activity) {
    }
}
