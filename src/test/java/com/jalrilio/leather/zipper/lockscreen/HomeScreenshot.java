/*
 * Launches HomeActivity with the package's launch intent, draws its decor view into a bitmap,
 * writes that bitmap as a PNG file, and prints which application and activity ran. It does not
 * extend AppTestSupport, so no singletons are reset first.
 */
package com.jalrilio.leather.zipper.lockscreen;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command, not a test: opens the app as the launcher does, under LockerApp, and saves a
 * picture of the home screen to target/home.png. Run: mvn -q test -Dtest=HomeScreenshot
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenshot {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() lays the window out, so the decor view has a real width and height to size the
        // bitmap.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        View window = home.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // With native graphics mode the canvas receives the real rendered pixels.
        window.draw(new Canvas(picture));
        // The path is relative to the working directory; the target folder must already exist, or
        // the stream cannot be opened.
        File file = new File("target/home.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(app.getClass().getSimpleName() + " started " + launch.getComponent().getShortClassName()
                + "; home screen saved to " + file);
    }
}
