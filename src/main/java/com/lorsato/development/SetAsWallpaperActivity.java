/*
 * Runs without a layout: it sets the wallpaper in onCreate, shows a toast on success or on an
 * IOException, and finishes either way.
 */
package com.lorsato.development;

import android.app.Activity;
import android.app.WallpaperManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;

/**
 * Sets the drawable whose id ImageViewer sends as IMAGE_RES_ID as the device wallpaper, tells the
 * user, and finishes, which returns to the viewer.
 */
public class SetAsWallpaperActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The id arrives as a decimal string; a missing or non-numeric extra makes parseInt throw
        // NumberFormatException before anything is set.
        int imageResId = Integer.parseInt(getIntent().getStringExtra("IMAGE_RES_ID"));
        try {
            WallpaperManager.getInstance(this).setResource(imageResId);
            Toast.makeText(this, "Wallpaper set", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Log.e(SetAsWallpaperActivity.class.getName(), "Unable to set wallpaper.", e);
            Toast.makeText(this, "Unable to set wallpaper", Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
