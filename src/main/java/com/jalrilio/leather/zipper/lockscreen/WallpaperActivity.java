/*
 * Binds the inherited wallpaper screen to this app's package, adding nothing of its own.
 */
package com.jalrilio.leather.zipper.lockscreen;

import com.jalrilio.zipper.lock.PWallpaperActivity;

public class WallpaperActivity extends PWallpaperActivity {

}
