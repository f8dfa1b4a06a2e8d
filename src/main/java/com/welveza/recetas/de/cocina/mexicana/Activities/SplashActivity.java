/*
 * Splash screen that applies the stored theme, starts loading ads and, after a fixed delay, opens
 * MainActivity, sometimes through an ad first. onCreate posts checkAndNavigate with a random
 * number from 1 to 50. checkAndNavigate reads the "i" extra, applies the theme and either launches
 * directly or shows an ad with launchMain as its completion callback. Back and onDestroy remove
 * the pending Runnable so no navigation happens after leaving.
 */
package com.welveza.recetas.de.cocina.mexicana.Activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.welveza.recetas.de.cocina.mexicana.MyApplication;
import com.welveza.recetas.de.cocina.mexicana.R;

import unnamed.AdsManager;
import unnamed.AppConfig;
import unnamed.SharedPref;

@SuppressLint("CustomSplashScreen")
public class SplashActivity extends AppCompatActivity {

    public ProgressBar progressBar;
    public Handler delayHandler;
    public Runnable delayedNavigation;
    /**
     * Read from the "i" intent extra; the value 1 skips the ad path entirely.
     */
    public int targetScreen = 0;
    public SharedPref preferences;

    public void launchMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // setPackage limits the intent to this app's own package.
        intent.setPackage(getPackageName());
        startActivity(intent);
        finish();
    }

    /**
     * Worked case: ads not yet loaded, not a debug build, randomPercentage 30 and adPercentage 20
     * gives 30 > 20, so MainActivity opens without an ad; with 10 the ad is shown first. When ads
     * are loaded or the build is debug, showAd is called regardless of the number.
     */
    private void checkAndNavigate(int randomPercentage) {
        try {
            targetScreen = getIntent().getIntExtra("i", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        applyTheme();
        if (targetScreen == 1) {
            launchMain();
        } else {
            if (!MyApplication.adsLoaded && !MyApplication.isDebug) {
                if (randomPercentage <= AppConfig.adPercentage) {
                    AdsManager.getInstance().showAd(this::launchMain);
                } else {
                    launchMain();
                }
            } else {
                AdsManager.getInstance().showAd(this::launchMain);
            }
        }
    }

    public final void applyTheme() {
        if (preferences.isDarkTheme()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    @Override
    public void onBackPressed() {
        // Cancels the pending navigation so pressing back during the wait does not open
        // MainActivity afterward.
        if (delayHandler != null) {
            delayHandler.removeCallbacks(delayedNavigation);
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        preferences = new SharedPref(this);
        AdsManager.getInstance().load(this);

        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        delayHandler = new Handler();
        // Math.random() lies in [0,1), so scaling by 50 and adding 1 gives [1,51), and the int
        // cast yields 1 to 50 inclusive, fixed once per onCreate.
        int randomPercentage = (int) (Math.random() * 50 + 1);
        delayedNavigation = () -> checkAndNavigate(randomPercentage);
        // Navigation runs 4508 ms later on this thread's looper; the Runnable is kept in a field
        // so onBackPressed and onDestroy can cancel it.
        delayHandler.postDelayed(delayedNavigation, 4508);
    }

    @Override
    public void onDestroy() {
        if (delayHandler != null) {
            delayHandler.removeCallbacks(delayedNavigation);
        }
        super.onDestroy();
    }
}
