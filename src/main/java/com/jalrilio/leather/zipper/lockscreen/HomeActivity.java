/*
 * Gives the inherited home screen the intents it uses to open the security, wallpaper and grid
 * screens, each pointing at the subclass in this package rather than the shared parent class.
 */
package com.jalrilio.leather.zipper.lockscreen;

import android.content.Intent;

import com.jalrilio.zipper.lock.PHomeActivity;

public class HomeActivity extends PHomeActivity {
    @Override
    protected Intent getSecureIntent() {
        return new Intent(this, SecureActivity.class);
    }

    @Override
    protected Intent getWallIntent() {
        return new Intent(this, WallpaperActivity.class);
    }

    @Override
    protected Intent getGridIntent() {
        return new Intent(this, GridActivity.class);
    }
}
