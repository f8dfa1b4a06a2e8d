// Stand-in for the ads SDK's InitializationStatus (there is no ad network in this build): it
// carries no adapter states.
package unnamed;

public class InitializationStatus {
}
