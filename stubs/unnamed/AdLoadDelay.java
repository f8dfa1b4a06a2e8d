// Stand-in for the app-open ad manager's load delay setting (there is no ad network in this build).
package unnamed;

public enum AdLoadDelay {
    DEFAULT
}
