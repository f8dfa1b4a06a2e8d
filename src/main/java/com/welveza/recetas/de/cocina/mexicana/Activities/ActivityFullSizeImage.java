/*
 * Shows one uploaded image on the full screen. onCreate sets up a toolbar with an up button, makes
 * the status bar transparent with the content drawn behind it, and loads the image with Glide from
 * a URL. The URL is the decoded server address, then "/upload/", then the "image_id" intent extra.
 * onResume then switches the status bar to its light style when the stored theme is not dark.
 */
package com.welveza.recetas.de.cocina.mexicana.Activities;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.welveza.recetas.de.cocina.mexicana.R;

import java.util.Objects;

import unnamed.AdsManager;
import unnamed.AppConfig;
import unnamed.SharedPref;
import unnamed.StringDecoder;

/**
 * Activity to display the images in full size
 */
public class ActivityFullSizeImage extends AppCompatActivity {
    public ImageView imageView;

    public String imageId;
    public SharedPref preferences;

    /**
     * setSystemUiVisibility replaces every system UI flag with this one value, so after this call
     * the layout-fullscreen flag from onCreate is no longer set. preferences must already exist
     * when this runs.
     */
    public final void applyLightStatusBar() {
        if (!preferences.isDarkTheme()) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_size_image);
        AdsManager.getInstance().load(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setTitle("");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        Objects.requireNonNull(getSupportActionBar()).setHomeButtonEnabled(true);
        // Created before onResume runs, because onResume reads it through applyLightStatusBar.
        preferences = new SharedPref(this);

        // setStatusBarColor only takes effect once translucent status is cleared and system bar
        // backgrounds are enabled. Together with layout-fullscreen and a transparent colour, the
        // image is drawn under the status bar.
        Window w = getWindow();
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        w.setStatusBarColor(Color.TRANSPARENT);

        // If the extra is missing, imageId is null and the URL ends in "/upload/null".
        imageId = getIntent().getStringExtra("image_id");
        imageView = findViewById(R.id.photo_view);
        String url = StringDecoder.decode(AppConfig.serverUrl) + "/upload/" + imageId;

        // Glide shows the placeholder drawable until the image has loaded.
        Glide.with(ActivityFullSizeImage.this)
                .load(url)
                .placeholder(R.drawable.placeholder)
                .into(imageView);
    }

    @Override
    public void onResume(){
        // The light status bar flag exists from API 23 (M). preferences is already set here,
        // because onCreate runs first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            applyLightStatusBar();
        }
        super.onResume();
    }
}
