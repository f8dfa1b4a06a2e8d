// Stand-in for the rate-reminder library: the launch-and-days rate prompt, kept in its own
// SharedPreferences file. Once both the days since the first start and the number of starts reach
// the config's, it asks the user to rate the app, unless they rated it or said never.
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

public class RateReminder {
    public static final String PREFS = "rate_reminder";
    public static final String KEY_FIRST_START = "first_start";
    public static final String KEY_STARTS = "starts";
    public static final String KEY_NEVER = "never";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private static Config config;

    public static class Config {
        final int days;
        final int launches;

        public Config(int days, int launches) {
            this.days = days;
            this.launches = launches;
        }
    }

    public static void init(Config newConfig) {
        config = newConfig;
    }

    public static void onStart(Context context) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        if (!prefs.contains(KEY_FIRST_START)) {
            editor.putLong(KEY_FIRST_START, System.currentTimeMillis());
        }
        editor.putInt(KEY_STARTS, prefs.getInt(KEY_STARTS, 0) + 1).apply();
    }

    public static void showIfNeeded(Context context) {
        SharedPreferences prefs = prefs(context);
        if (config == null || prefs.getBoolean(KEY_NEVER, false)) {
            return;
        }
        long days = (System.currentTimeMillis() - prefs.getLong(KEY_FIRST_START, System.currentTimeMillis())) / DAY_MILLIS;
        if (days < config.days || prefs.getInt(KEY_STARTS, 0) < config.launches) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage("If you enjoy this app, would you take a moment to rate it?")
                .setPositiveButton("Rate now", (dialog, which) -> {
                    prefs.edit().putBoolean(KEY_NEVER, true).apply();
                    openStorePage(context);
                })
                .setNeutralButton("Later", (dialog, which) -> prefs.edit()
                        .putLong(KEY_FIRST_START, System.currentTimeMillis()).putInt(KEY_STARTS, 0).apply())
                .setNegativeButton("No, thanks", (dialog, which) -> prefs.edit().putBoolean(KEY_NEVER, true).apply())
                .show();
    }

    private static void openStorePage(Context context) {
        String packageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
