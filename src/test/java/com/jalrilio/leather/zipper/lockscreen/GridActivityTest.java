/*
 * Tests the grid screen that HomeActivity opens for choosing a pendant or a zipper colour. Each
 * test starts at home, taps an entry and follows the started GridActivity. It then checks the
 * title, the tile count against ImageHelper's arrays, the stored preference after a tile tap, and
 * the result code handed back. Tile images arrive through Glide, so tileImage polls until the
 * ImageView holds a drawable.
 */
package com.jalrilio.leather.zipper.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrilio.zipper.lock.R;
import com.jalrilio.zipper.lock.common.ImageHelper;

import org.junit.Test;

public class GridActivityTest extends AppTestSupport {

    /**
     * Shared path from home to the grid: entry is the id of the home button, which decides whether
     * pendant or zipper tiles are shown.
     */
    private static GridActivity openFromHome(int entry) {
        HomeActivity home = startHome();
        home.findViewById(entry).performClick();
        return follow(home, GridActivity.class);
    }

    // Glide decodes on its own threads.
    private static Drawable tileImage(GridView grid, int position) throws InterruptedException {
        // getChildAt counts only laid-out children, so the position must be one that is on screen.
        ImageView image = grid.getChildAt(position).findViewById(R.id.image);
        // Waits up to 10 s, idling the main looper every 20 ms so that the result posted back to
        // the main thread is delivered; on timeout it returns null instead of failing.
        long deadline = System.currentTimeMillis() + 10000;
        while (image.getDrawable() == null && System.currentTimeMillis() < deadline) {
            idle();
            Thread.sleep(20);
        }
        return image.getDrawable();
    }

    @Test
    public void pendantTapStoresThePendant() throws Exception {
        GridActivity grid = openFromHome(R.id.btn_pendant);
        assertEquals("Select Pendant", ((TextView) grid.findViewById(R.id.tv_title)).getText().toString());
        GridView tiles = grid.findViewById(R.id.grid_wall);
        // The grid has one tile per pendant image.
        assertEquals(ImageHelper.pendants_images.length, tiles.getAdapter().getCount());
        assertTrue(tileImage(tiles, 0) != null);

        // performItemClick calls the grid's item click listener directly with position 1 and id 0,
        // without any touch.
        tiles.performItemClick(tiles.getChildAt(1), 1, 0);
        // The stored pendant id is the tapped position.
        assertEquals(1, pref.getPendantId());
        // The grid answers home with RESULT_OK and closes itself right after the tap.
        assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
        assertTrue(grid.isFinishing());
    }

    @Test
    public void zipperTapStoresTheColorOfItsTintedTile() throws Exception {
        GridActivity grid = openFromHome(R.id.btn_zipper);
        assertEquals("Select Zipper", ((TextView) grid.findViewById(R.id.tv_title)).getText().toString());
        GridView tiles = grid.findViewById(R.id.grid_wall);
        // Tile 2 must hold a BitmapDrawable for the pixel read; the cast fails otherwise.
        Bitmap tile = ((BitmapDrawable) tileImage(tiles, 2)).getBitmap();
        // Only the centre pixel is checked, compared as a whole ARGB int, so alpha has to match as
        // well.
        assertEquals("fromColor adds 1 to blue", ImageHelper.zipper_colors[2] + 1, tile.getPixel(tile.getWidth() / 2, tile.getHeight() / 2));

        tiles.performItemClick(tiles.getChildAt(2), 2, 0);
        // What gets stored is the palette value itself, not the pixel read from the tile, which is
        // one higher.
        assertEquals(ImageHelper.zipper_colors[2], pref.getZipperColor());
        assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
    }

    @Test
    public void backWithoutATapChangesNothing() {
        GridActivity grid = openFromHome(R.id.btn_zipper);
        grid.findViewById(R.id.btn_back).performClick();
        // Back gives RESULT_CANCELED, so home has nothing to apply.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(grid).getResultCode());
        assertTrue(grid.isFinishing());
        // On a fresh start the stored zipper colour is the first palette entry, and back leaves it
        // unchanged.
        assertEquals(ImageHelper.zipper_colors[0], pref.getZipperColor());
    }
}
