/*
 * Tests the lock screen window. It covers how the window comes up from a screen-off broadcast or
 * LockActivity.startLock, how dragging the pendant opens it, how a PIN or pattern is asked for
 * afterwards, how tool buttons hide it behind BlankActivity and bring it back, and the forgot path
 * through an account. The lock lives in a window added through the window manager, so lockWindow
 * searches every root view rather than an activity's content. Activities the app starts from a
 * non-activity context are read from the application's shadow and built by startNext, which also
 * requires the new-task flag. Images are checked by exact pixel values in their bitmaps.
 */
package com.jalrilio.leather.zipper.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrilio.zipper.lock.BlankActivity;
import com.jalrilio.zipper.lock.R;
import com.jalrilio.zipper.lock.common.ImageHelper;
import com.jalrilio.zipper.lock.lockscreen.Locker;
import com.jalrilio.zipper.lock.services.LockActivity;
import com.jalrilio.zipper.lock.services.LockService;
import com.jalrilio.zipper.lock.widget.HomeZipperViewHelper;
import com.jalrilio.zipper.lock.widget.PatternView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

public class LockScreenTest extends AppTestSupport {

    // The lock window, or null when none is up.
    private static View lockWindow() {
        // Idles first so that pending window additions and removals are applied before the search.
        idle();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            // A root counts only if it contains the zipper view and is still attached; the first
            // match is returned.
            if (root.findViewById(R.id.lock_zipper) != null && root.isAttachedToWindow()) return root;
        }
        return null;
    }

    // Starts the activity that the app was asked to start, as the system would.
    private <T extends android.app.Activity> T startNext(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // A start from the application context needs FLAG_ACTIVITY_NEW_TASK, so the flag is
        // required here.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private View showLock() {
        // The lock is requested directly, and LockActivity is then built from the recorded start,
        // which puts the window up.
        LockActivity.startLock(app, true);
        startNext(LockActivity.class);
        return lockWindow();
    }

    private static Bitmap imageOf(View lock, int id) {
        // Fails with a cast or null error if the view does not hold a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) lock.findViewById(id)).getDrawable()).getBitmap();
    }

    private static boolean shows(Bitmap bitmap, int color) {
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // Uses an exact ARGB match, alpha included; the scan stops at the first hit and
                // otherwise costs width times height reads.
                if (bitmap.getPixel(x, y) == color) return true;
            }
        }
        return false;
    }

    // Drags the pendant down by the given part of the screen's height.
    private static void dragPendant(View lock, float part) {
        Bitmap pendant = imageOf(lock, R.id.lock_pendant);
        int x = 0, y = 0;
        // Scans the pendant bitmap row by row for the first pixel that is not zero, its topmost
        // drawn point, and starts the touch two rows below it so it lands inside the shape. If the
        // bitmap is all zero, the drag starts at (0, 0).
        for (int i = 0; i < pendant.getWidth() * pendant.getHeight(); i++) {
            if (pendant.getPixel(i % pendant.getWidth(), i / pendant.getWidth()) != 0) {
                x = i % pendant.getWidth();
                y = i / pendant.getWidth() + 2;
                break;
            }
        }
        View zipper = lock.findViewById(R.id.lock_zipper);
        long now = SystemClock.uptimeMillis();
        // The drag length is a share of the pendant bitmap's height: with a height of 200, part
        // 0.3 moves 60 pixels and part 0.6 moves 120.
        float end = y + pendant.getHeight() * part;
        // Bitmap coordinates are sent to the zipper view unchanged, as one down, one move and one
        // up with the same time stamp.
        zipper.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        zipper.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, end, 0));
        zipper.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, end, 0));
        idle();
    }

    @Test
    public void screenOffShowsTheChosenZipperAndADragOpensIt() {
        pref.setLockEnabled(true);
        pref.setPendantId(2);
        pref.setZipperColor(ImageHelper.zipper_colors[3]);
        // create() runs only the service's onCreate, which is enough for it to hear the screen-off
        // broadcast sent next.
        ServiceController<LockService> service = Robolectric.buildService(LockService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The broadcast reaches its receiver only when the looper runs.
        idle();
        // The service reacts by starting LockActivity, which then shows the window.
        startNext(LockActivity.class);
        View lock = lockWindow();
        assertNotNull(lock);
        assertTrue("the chosen pendant", shows(imageOf(lock, R.id.lock_pendant), 0xFFE53935));
        assertTrue("the zipper tinted blue", shows(imageOf(lock, R.id.lock_zipper), 0xFF1A76C6));
        Bitmap background = imageOf(lock, R.id.lock_background);
        // The background is checked at its centre pixel only.
        assertEquals(0xFF6D4C41, background.getPixel(background.getWidth() / 2, background.getHeight() / 2));

        dragPendant(lock, 0.3f);
        assertNotNull("a short drag snaps back", lockWindow());
        dragPendant(lock, 0.6f);
        // A longer drag removes the window and clears the Locker singleton.
        assertNull(lockWindow());
        assertNull(Locker.getInstance());

        // setPackage limits the disable broadcast to this package's receivers, here the running
        // service, which then stops itself.
        app.sendBroadcast(new Intent("com.lock.DISABLE").setPackage(app.getPackageName()));
        idle();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void theOpenZipperLeavesNoTraceOfTheClosedOne() {
        // moved goes through the closed-then-opened path, while open is drawn open from the start;
        // both helpers get the same sizes 800 and 480 and spare image views.
        ImageView moved = new ImageView(app), open = new ImageView(app);
        HomeZipperViewHelper helper = new HomeZipperViewHelper(app, 800, 480, moved, new ImageView(app), new ImageView(app));
        helper.init(true);
        helper.setEnable(false);
        new HomeZipperViewHelper(app, 800, 480, open, new ImageView(app), new ImageView(app)).init(false);
        // sameAs compares size, config and every pixel, so any leftover of the closed zipper in
        // the moved view fails the test.
        assertTrue(((BitmapDrawable) moved.getDrawable()).getBitmap().sameAs(((BitmapDrawable) open.getDrawable()).getBitmap()));
    }

    @Test
    public void aSecuredLockAsksForThePinOrPatternAfterTheDrag() {
        pref.setPinPassword("4321");
        pref.setLockStyle(0);
        View lock = showLock();
        dragPendant(lock, 0.6f);
        // After a full drag on a secured lock the entry panel appears instead of the window
        // closing.
        assertEquals(View.VISIBLE, lock.findViewById(R.id.lock_entry).getVisibility());
        EditText pin = lock.findViewById(R.id.et_passcode);
        // A wrong PIN is checked as soon as its fourth digit is in, and the window stays up.
        pin.setText("9999");
        assertEquals("Wrong PIN, try again", ((TextView) lock.findViewById(R.id.lock_pin).findViewById(R.id.tv_message)).getText().toString());
        assertNotNull(lockWindow());
        pin.setText("4321");
        assertNull(lockWindow());

        // Switches to pattern style 1 with cells 1, 5 and 9, the top-left to bottom-right
        // diagonal; a new lock is shown because the last one has closed.
        pref.setPattern("159".toCharArray());
        pref.setLockStyle(1);
        lock = showLock();
        dragPendant(lock, 0.6f);
        // Pattern style hides the PIN panel.
        assertEquals(View.GONE, lock.findViewById(R.id.lock_pin).getVisibility());
        PatternView pattern = lock.findViewById(R.id.pattern_view);
        // A wrong three-cell pattern leaves the window up; the right one closes it.
        drawPattern(pattern, "123");
        assertNotNull(lockWindow());
        drawPattern(pattern, "159");
        assertNull(lockWindow());
    }

    @Test
    public void aToolHidesTheLockUntilBackOrHome() {
        // The calculator component is registered with a MAIN/LAUNCHER filter so that a launcher
        // query can resolve it.
        ComponentName calculator = new ComponentName("com.android.calculator2", "com.android.calculator2.Calculator");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(calculator);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(calculator, launcher);

        View lock = showLock();
        assertEquals(View.VISIBLE, lock.findViewById(R.id.btn_emergency).getVisibility());
        lock.findViewById(R.id.btn_calculator).performClick();
        // A tool button goes through BlankActivity, which carries the tool kind in its extra and
        // starts the tool for a result.
        BlankActivity blank = startNext(BlankActivity.class);
        assertEquals(BlankActivity.EXTRA_LOCK_CALC, blank.getIntent().getStringExtra(BlankActivity.EXTRA_LOCK_KEY));
        assertEquals(calculator, shadowOf(blank).getNextStartedActivityForResult().intent.getComponent());
        // While the tool is in front, the lock window is removed.
        assertNull(lockWindow());
        // Back on the blank screen brings the lock back and finishes the blank screen.
        blank.onBackPressed();
        assertNotNull(lockWindow());
        assertTrue(blank.isFinishing());

        // Emergency is turned off before the next window is built, so the restored window hides
        // that button.
        pref.setEmergencyEnabled(false);
        lockWindow().findViewById(R.id.btn_alarm).performClick();
        blank = startNext(BlankActivity.class);
        assertNull(lockWindow());
        // The home key arrives as ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey", and that too
        // restores the lock.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle();
        assertNotNull(lockWindow());
        // The window is looked up afresh; with emergency off, its button is gone.
        assertEquals(View.GONE, lockWindow().findViewById(R.id.btn_emergency).getVisibility());
    }

    @Test
    public void forgotUnlocksWithAConfirmedGoogleAccountOnly() throws Exception {
        pref.setPinPassword("4321");
        pref.setLockStyle(0);
        View lock = showLock();
        dragPendant(lock, 0.6f);
        // Forgot also goes through BlankActivity.
        lock.findViewById(R.id.btn_forgot).performClick();
        startNext(BlankActivity.class);
        assertNotNull("no account relocks", lockWindow());

        // Adds an authenticator and an account of the com.google type, so the account lookup finds
        // one.
        shadowOf(AccountManager.get(app)).addAuthenticator("com.google");
        shadowOf(AccountManager.get(app)).addAccount(new Account("owner@example.com", "com.google"));
        lockWindow().findViewById(R.id.btn_forgot).performClick();
        startNext(BlankActivity.class);
        // The unlock arrives asynchronously, so the test polls for up to 5 s, idling every 20 ms,
        // until Locker's singleton is cleared.
        long deadline = System.currentTimeMillis() + 5000;
        while (Locker.getInstance() != null && System.currentTimeMillis() < deadline) {
            idle();
            Thread.sleep(20);
        }
        assertNull(Locker.getInstance());
        assertNull(lockWindow());
    }
}
