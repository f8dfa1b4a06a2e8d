/*
 * Wraps the private "settings" preferences file. Each setter writes with apply, which saves in the
 * background, and each getter reads the value back with a default.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's settings: the night-mode flag and plain string values such as "grid".
 */
public class SharedPref {
    private final SharedPreferences sharedPreferences;

    public SharedPref(Context context) {
        sharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public boolean isDarkTheme() {
        return sharedPreferences.getBoolean("dark_theme", false);
    }

    public void setDarkTheme(boolean isDarkTheme) {
        sharedPreferences.edit().putBoolean("dark_theme", isDarkTheme).apply();
    }

    public void putString(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        // A key that was never written reads as "", so callers cannot tell it apart from a stored
        // empty value.
        return sharedPreferences.getString(key, "");
    }
}
