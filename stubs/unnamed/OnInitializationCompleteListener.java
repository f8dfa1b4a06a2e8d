// Stand-in for the ads SDK's OnInitializationCompleteListener (there is no ad network in this build).
package unnamed;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
