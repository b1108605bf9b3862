/*
 * Writes every stored setting through one PreferencesHelper, drops the singleton as a restart
 * would, and checks that the new instance reads each value back; the home switch must also come up
 * checked. Both a PIN and a pattern are stored even though style 0 selects the PIN, so the two are
 * kept independently.
 */
package com.jalrilio.leather.zipper.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Switch;

import com.jalrilio.zipper.lock.R;
import com.jalrilio.zipper.lock.common.ImageHelper;
import com.jalrilio.zipper.lock.common.PreferencesHelper;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class SettingsPersistTest extends AppTestSupport {

    @Test
    public void aNewStartReadsBackWhatTheScreensStored() {
        pref.setLockEnabled(true);
        pref.setPinPassword("2468");
        pref.setLockStyle(0);
        pref.setPattern("7531".toCharArray());
        pref.setPendantId(1);
        pref.setZipperColor(ImageHelper.zipper_colors[4]);
        pref.setBgId(2);

        // Clearing the static field makes getInstance build a new helper, which must read from
        // storage instead of handing back the same object.
        ReflectionHelpers.setStaticField(PreferencesHelper.class, "_instance", null);
        PreferencesHelper restarted = PreferencesHelper.getInstance(app);
        assertTrue(restarted.isLockEnabled());
        assertEquals("2468", restarted.getPinPassword());
        assertEquals(0, restarted.getLockStyle());
        assertEquals("7531", new String(restarted.getPattern()));
        assertEquals(1, restarted.getPendantId());
        assertEquals(ImageHelper.zipper_colors[4], restarted.getZipperColor());
        assertEquals(2, restarted.getBgId());
        // A newly started HomeActivity reflects the stored enabled flag.
        assertTrue(((Switch) startHome().findViewById(R.id.sw_lock)).isChecked());
    }
}
