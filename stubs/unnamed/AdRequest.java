// Stand-in for the ads SDK's AdRequest (there is no ad network in this build): nothing to carry.
package unnamed;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
