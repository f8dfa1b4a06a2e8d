package unnamed;

/**
 * The app's settings. serverUrl points at the recipe API on this machine.
 */
public class AppConfig {
    public static String serverUrl = "http://localhost:8080";
    public static String apiKey = "local";
    public static boolean bannerAdsEnabled = true;
    public static boolean appOpenDisabled = false;
    public static boolean amazonStore = false;
    public static boolean samsungStore = false;
    public static int adPercentage = 50;
}
