/*
 * Tests HomeActivity. It covers the lock switch, the four entries the screen opens for a result,
 * the extras passed to the grid, the background-run prompt shown only for a maker with a
 * resolvable auto-start screen, turning a secured lock off through SecureActivity, and the ad
 * shown after repeated returns. After each click the test reads the intent Robolectric recorded:
 * on the activity's shadow for started-for-result screens, and on the application's shadow for
 * services and broadcasts. Results are fed back with receiveResult, the way the system returns
 * from a started screen.
 */
package com.jalrilio.leather.zipper.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Switch;

import com.jalrilio.zipper.lock.LockerApp;
import com.jalrilio.zipper.lock.R;
import com.jalrilio.zipper.lock.common.MobileInfoUtils;
import com.jalrilio.zipper.lock.services.LockService;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

public class HomeActivityTest extends AppTestSupport {

    /**
     * Each call removes the start it reads from the queue, so consecutive calls see only their own
     * click.
     */
    private static Intent clickAndGetStarted(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivityForResult().intent;
    }

    @Test
    public void startShowsTheSwitchAndOpensEachEntry() {
        HomeActivity home = startHome();
        // The process runs under LockerApp, so that class's startup has run before the activity.
        assertTrue(home.getApplication() instanceof LockerApp);
        // On a fresh start the lock begins switched off.
        assertFalse(((Switch) home.findViewById(R.id.sw_lock)).isChecked());

        assertEquals(SecureActivity.class.getName(), clickAndGetStarted(home, R.id.btn_security).getComponent().getClassName());
        assertEquals(WallpaperActivity.class.getName(), clickAndGetStarted(home, R.id.btn_wallpaper).getComponent().getClassName());
        Intent pendant = clickAndGetStarted(home, R.id.btn_pendant);
        assertEquals(GridActivity.class.getName(), pendant.getComponent().getClassName());
        // The grid learns its kind from the int extra "type": 0 for pendants and 1 for zippers; -1
        // only appears if the extra is missing.
        assertEquals(0, pendant.getIntExtra("type", -1));
        assertEquals(1, clickAndGetStarted(home, R.id.btn_zipper).getIntExtra("type", -1));
    }

    @Test
    public void lockOnStartsTheServiceAndAsksForBackgroundRunOnKnownMakers() {
        HomeActivity home = startHome();
        Switch lock = home.findViewById(R.id.sw_lock);
        // Turning the switch on with no secured lock needs no check: the preference flips and
        // LockService is started.
        lock.performClick();
        assertTrue(pref.isLockEnabled());
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The default build maker has no auto-start screen, so no dialog follows.
        assertNull("no prompt for other makers", ShadowAlertDialog.getLatestAlertDialog());

        // Switches the lock off again before changing the maker; no PIN or pattern is set, so no
        // check is asked.
        lock.performClick();
        // The prompt needs both a matching maker name and a resolvable auto-start activity, so the
        // test sets the build's maker and registers that component with the package manager.
        ShadowBuild.setManufacturer("Xiaomi");
        ComponentName autoStart = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(autoStart);
        lock.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Both the title and the message come from MobileInfoUtils entry 1.
        assertEquals(MobileInfoUtils.getTitle(1), shadowOf(dialog).getTitle().toString());
        assertEquals(MobileInfoUtils.getMessage(1), shadowOf(dialog).getMessage().toString());
        // The positive button starts the auto-start screen without a result, so after idling
        // getNextStartedActivity sees it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(autoStart, shadowOf(home).getNextStartedActivity().getComponent());
    }

    @Test
    public void lockOffDisablesOrAsksForTheSecuredLock() {
        // The lock is on before home opens, so the switch starts checked.
        pref.setLockEnabled(true);
        HomeActivity home = startHome();
        Switch lock = home.findViewById(R.id.sw_lock);
        assertTrue(lock.isChecked());
        lock.performClick();
        assertFalse(pref.isLockEnabled());
        // Turning off an unsecured lock needs no check, and the first broadcast sent is the
        // disable action.
        assertEquals("com.lock.DISABLE", shadowOf(app).getBroadcastIntents().get(0).getAction());

        // With a PIN and style 0 the lock counts as secured: turning it on passes freely, but
        // turning it off needs the PIN.
        pref.setPinPassword("1234");
        pref.setLockStyle(0);
        lock.performClick();
        assertTrue(pref.isLockEnabled());
        lock.performClick();
        // Switching off now starts SecureActivity for a result with unlock=true instead of
        // changing the preference.
        Intent check = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(SecureActivity.class.getName(), check.getComponent().getClassName());
        assertTrue(check.getBooleanExtra("unlock", false));
        // Home gets a cancelled answer, as when the user leaves the check.
        shadowOf(home).receiveResult(check, Activity.RESULT_CANCELED, null);
        assertTrue("a cancelled check keeps the lock", lock.isChecked() && pref.isLockEnabled());

        lock.performClick();
        // On the second off attempt the check screen is really built from the recorded intent.
        SecureActivity secure = follow(home, SecureActivity.class);
        ((EditText) secure.findViewById(R.id.et_passcode)).setText("1234");
        // Typing the fourth digit of the right PIN has already run the check: the activity holds
        // RESULT_OK and the preference is off before home hears anything.
        assertEquals(Activity.RESULT_OK, shadowOf(secure).getResultCode());
        assertFalse(pref.isLockEnabled());
        // Home unchecks the switch only when the OK result reaches it.
        shadowOf(home).receiveResult(check, Activity.RESULT_OK, null);
        assertFalse(lock.isChecked());
    }

    @Test
    public void comingBackSixTimesShowsAnAd() {
        HomeActivity home = startHome();
        // Six round trips to the pendant grid, each answered with RESULT_CANCELED; before each
        // one, no ad has been logged yet.
        for (int i = 1; i <= 6; i++) {
            assertTrue(ShadowLog.getLogsForTag("StartAppAd").isEmpty());
            Intent grid = clickAndGetStarted(home, R.id.btn_pendant);
            shadowOf(home).receiveResult(grid, Activity.RESULT_CANCELED, null);
        }
        // Exactly one ad log entry appears after the sixth return, counted from the ad index reset
        // to 0 in newProcess.
        assertEquals(1, ShadowLog.getLogsForTag("StartAppAd").size());
    }
}
