// Stand-in for the app-open ad manager's settings (there is no ad network in this build). Of what
// it is given, only the activities that may show an app-open ad are used here.
package unnamed;

import java.util.ArrayList;

public class AppOpenAdConfig {
    public final ArrayList<Class<?>> activities;

    public AppOpenAdConfig(AdLoadDelay loadDelay, String adUnitId, AdRequest adRequest,
                           Object option1, Object option2, ArrayList<Class<?>> activities) {
        this.activities = activities;
    }
}
