// Stand-in for the ads SDK's AdError for an ad that could not be shown (there is no ad network in
// this build).
package unnamed;

public class AdShowError {
    private final int code;
    private final String message;

    public AdShowError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdShowError " + code + ": " + message;
    }
}
