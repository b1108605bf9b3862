/*
 * Tests WallpaperActivity, the background chooser opened from home. The pager holds one page per
 * built-in background; Set stores the current page as the background id and answers RESULT_OK,
 * while back answers RESULT_CANCELED without storing. It also checks
 * ImageHelper.loadBitmapDefault, which returns the lock background at a requested size and prefers
 * a stored file path over the built-in id.
 */
package com.jalrilio.leather.zipper.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;

import androidx.viewpager.widget.ViewPager;

import com.jalrilio.zipper.lock.R;
import com.jalrilio.zipper.lock.common.ImageHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;

public class WallpaperActivityTest extends AppTestSupport {
    /**
     * TemporaryFolder gives each test a fresh directory and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static WallpaperActivity openFromHome() {
        HomeActivity home = startHome();
        home.findViewById(R.id.btn_wallpaper).performClick();
        return follow(home, WallpaperActivity.class);
    }

    @Test
    public void settingAPageMakesItTheLockBackground() throws Exception {
        WallpaperActivity wall = openFromHome();
        ViewPager pager = wall.findViewById(R.id.pager_wall);
        assertEquals(ImageHelper.bg_images.length, pager.getAdapter().getCount());
        // Set stores the pager's current page, not a tapped image.
        pager.setCurrentItem(2);
        wall.findViewById(R.id.btn_set).performClick();
        assertEquals(2, pref.getBgId());
        assertEquals(Activity.RESULT_OK, shadowOf(wall).getResultCode());

        // Asks for a 40 by 70 bitmap; the result has exactly that size and shows background 2 at
        // its centre.
        Bitmap background = ImageHelper.loadBitmapDefault(app, 40, 70);
        assertEquals(40, background.getWidth());
        assertEquals(70, background.getHeight());
        assertEquals(0xFF2E7D32, background.getPixel(20, 35));

        // A picked file wins over the built-in backgrounds.
        File picked = folder.newFile("picked.png");
        // A 4 by 4 single-colour PNG, so any scaled pixel of it has that colour.
        Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(0xFFFF0000);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pref.setBgPath(picked.getPath());
        // After the path is set, the same call returns the file's image scaled to 40 by 70.
        assertEquals(0xFFFF0000, ImageHelper.loadBitmapDefault(app, 40, 70).getPixel(20, 35));
    }

    @Test
    public void backLeavesTheBackground() {
        // A known id is stored first so the test can see that it is left alone.
        pref.setBgId(1);
        WallpaperActivity wall = openFromHome();
        ((ViewPager) wall.findViewById(R.id.pager_wall)).setCurrentItem(2);
        // Back after moving to page 2 cancels, and the stored id stays 1.
        wall.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(wall).getResultCode());
        assertEquals(1, pref.getBgId());
    }
}
