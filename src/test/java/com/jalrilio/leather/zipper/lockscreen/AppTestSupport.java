/*
 * Base class for the app's Robolectric tests. Before each test it resets the static singletons the
 * app keeps, then binds pref to the fresh Application; after each test it shuts Glide down.
 * Subclasses drive screens through startHome, which launches HomeActivity with the launcher
 * intent, and through follow, which builds whatever activity the previous one started for a
 * result, using that same intent. idle runs the main looper's due tasks so that posted work,
 * fragment commits and image callbacks land before assertions, and drawPattern feeds a PatternView
 * a synthetic finger drag.
 */
package com.jalrilio.leather.zipper.lockscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.bumptech.glide.Glide;
import com.jalrilio.zipper.lock.AdContainer;
import com.jalrilio.zipper.lock.BlankActivity;
import com.jalrilio.zipper.lock.common.ImageHelper;
import com.jalrilio.zipper.lock.common.PreferencesHelper;
import com.jalrilio.zipper.lock.lockscreen.Locker;
import com.jalrilio.zipper.lock.widget.PatternView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each test starts as a new start of the app: the process-wide singletons are cleared. Drawing is
 * real, so that the tests can read the pixels of what the screens show.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestSupport {
    protected Application app;
    /**
     * Tests write settings through this helper before opening screens, and read back through it
     * what the screens stored.
     */
    protected PreferencesHelper pref;

    @Before
    public void newProcess() {
        // Static fields keep their values from one test to the next, so without these resets a
        // test would see the helper, the Locker, the activity context and the ImageHelper cache
        // key left by the test before.
        ReflectionHelpers.setStaticField(PreferencesHelper.class, "_instance", null);
        ReflectionHelpers.setStaticField(Locker.class, "instance", null);
        ReflectionHelpers.setStaticField(BlankActivity.class, "mContext", null);
        ReflectionHelpers.setStaticField(ImageHelper.class, "cacheKey", null);
        // AdContainer gets a new instance built reflectively through its constructor, so the
        // constructor need not be public, and its index goes back to 0; the ad count in
        // HomeActivityTest starts from this zero.
        ReflectionHelpers.setStaticField(AdContainer.class, "_instance", ReflectionHelpers.callConstructor(AdContainer.class));
        ReflectionHelpers.setStaticField(AdContainer.class, "showAdIndex", 0);
        app = RuntimeEnvironment.getApplication();
        // This must come after the reset, so that getInstance builds a new helper for this test's
        // Application instead of returning the previous test's one.
        pref = PreferencesHelper.getInstance(app);
    }

    @After
    public void tearDownGlide() {
        // Glide keeps its own singleton, and tearing it down lets the next test create one against
        // its own Application.
        Glide.tearDown();
    }

    protected static void idle() {
        // Runs the tasks queued on the main looper that are due now; messages delayed past the
        // current clock stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static HomeActivity startHome() {
        // The package manager's launch intent is the one a launcher sends, so HomeActivity starts
        // as it would on a real app start; setup() then takes it through create, start and resume
        // until it is visible.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
    }

    // Starts the activity that the given one started for a result, as the system would.
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Taking the next started-for-result intent also removes it from the shadow's queue, so
        // two calls in a row return two different starts.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        // The activity is built with the very intent that was started, so extras such as the grid
        // type reach it.
        T started = Robolectric.buildActivity(type, intent).setup().get();
        // Lets work that the new activity posted during setup, such as fragment commits, finish
        // before the caller inspects it.
        idle();
        return started;
    }

    // Drags a finger over the given cells ('1' to '9', row by row) of a laid-out pattern grid.
    protected static void drawPattern(PatternView view, String cells) {
        long now = SystemClock.uptimeMillis();
        float x = 0, y = 0;
        for (int i = 0; i < cells.length(); i++) {
            // Cells map to 0..8, and each one is touched at the centre of its third of the view.
            // For '5', cell 4 gives x = width*(1*2+1)/6 = width/2 and y = height/2; '1' gives
            // width/6, height/6, and '9' gives 5*width/6, 5*height/6. The view must already be
            // laid out, or width and height are 0 and every point lands at the corner.
            int cell = cells.charAt(i) - '1';
            x = view.getWidth() * (cell % 3 * 2 + 1) / 6f;
            y = view.getHeight() * (cell / 3 * 2 + 1) / 6f;
            // The first cell presses down and every later cell moves the finger there, so the path
            // passes through the cells in string order; all events share one time stamp.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The finger lifts at the last cell; for an empty string no down is sent and the up lands
        // at (0, 0).
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }
}
