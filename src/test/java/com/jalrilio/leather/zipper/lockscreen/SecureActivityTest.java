/*
 * Tests SecureActivity, the security settings screen opened from home. It shows fragments by tag:
 * SECURITY for the settings page, CREATE for making a new PIN or pattern, and VERIFY for checking
 * the existing one first when a secured lock is set. The tests create a PIN and a pattern, check
 * wrong and mismatching entries, pick no lock, and confirm that the verify step survives
 * recreation. Every tap is followed by idling, so fragment transactions are committed before
 * fragments are looked up.
 */
package com.jalrilio.leather.zipper.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrilio.zipper.lock.R;
import com.jalrilio.zipper.lock.fragment.PassCodeFragment;
import com.jalrilio.zipper.lock.fragment.PatternLockFragment;
import com.jalrilio.zipper.lock.fragment.PrivacyFragment;
import com.jalrilio.zipper.lock.fragment.SetPassCodeFragment;
import com.jalrilio.zipper.lock.fragment.SetPatternLockFragment;
import com.jalrilio.zipper.lock.widget.PatternView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SecureActivityTest extends AppTestSupport {

    private static SecureActivity openFromHome() {
        HomeActivity home = startHome();
        home.findViewById(R.id.btn_security).performClick();
        return follow(home, SecureActivity.class);
    }

    private static Fragment shown(SecureActivity secure, String tag) {
        // Returns null when no fragment with that tag is added.
        return secure.getFragmentManager().findFragmentByTag(tag);
    }

    private static void click(SecureActivity secure, int id) {
        secure.findViewById(id).performClick();
        // Idles so that a fragment change started by the click is committed.
        AppTestSupport.idle();
    }

    private static String message(SecureActivity secure) {
        // Reads whichever tv_message the current fragment shows.
        return ((TextView) secure.findViewById(R.id.tv_message)).getText().toString();
    }

    @Test
    public void createAPin() {
        SecureActivity secure = openFromHome();
        // With no secured lock, the settings page is shown at once.
        assertTrue(shown(secure, "SECURITY") instanceof PrivacyFragment);
        click(secure, R.id.btn_pin);
        assertTrue(shown(secure, "CREATE") instanceof SetPassCodeFragment);
        EditText pin = secure.findViewById(R.id.et_passcode);
        // Three digits are not taken as an entry, so the prompt stays.
        pin.setText("123");
        assertEquals("fewer than 4 digits are not taken", "Enter a new 4-digit PIN", message(secure));
        // The first 1234 is the new PIN and the second confirms it; only after they match are
        // style 0 and the PIN stored.
        pin.setText("1234");
        pin.setText("1234");
        assertEquals(0, pref.getLockStyle());
        assertEquals("1234", pref.getPinPassword());
        assertTrue(secure.isFinishing());

        // A mismatch ends the creation and keeps the PIN.
        pref.setLockStyle(-1);
        // The style was set back to -1 so that home opens the settings page directly, without the
        // verify step a style-0 PIN would add.
        secure = openFromHome();
        click(secure, R.id.btn_pin);
        pin = secure.findViewById(R.id.et_passcode);
        pin.setText("5555");
        // 6666 does not confirm 5555, so the screen closes without storing: the style stays -1 and
        // the old PIN is kept.
        pin.setText("6666");
        assertTrue(secure.isFinishing());
        assertEquals(-1, pref.getLockStyle());
        assertEquals("1234", pref.getPinPassword());
    }

    @Test
    public void aSecuredLockIsVerifiedBeforeTheSettings() {
        pref.setPinPassword("1234");
        pref.setLockStyle(0);
        SecureActivity secure = openFromHome();
        // A set PIN puts VERIFY up and keeps the settings page away.
        assertTrue(shown(secure, "VERIFY") instanceof PassCodeFragment);
        assertNull(shown(secure, "SECURITY"));
        EditText pin = secure.findViewById(R.id.et_passcode);
        pin.setText("1111");
        assertEquals("Wrong PIN, try again", message(secure));
        // A wrong PIN also clears the field for the next try.
        assertEquals("", pin.getText().toString());
        assertNull(shown(secure, "SECURITY"));
        pin.setText("1234");
        // The correct PIN replaces VERIFY with SECURITY, and idling lets that change commit.
        idle();
        assertNull(shown(secure, "VERIFY"));
        assertTrue(shown(secure, "SECURITY") instanceof PrivacyFragment);

        // None sets style -1, which makes isSecuredLockEnabled false, and the label shows the new
        // style.
        click(secure, R.id.btn_none);
        assertEquals(-1, pref.getLockStyle());
        assertFalse(pref.isSecuredLockEnabled());
        assertEquals("Lock style: None", ((TextView) secure.findViewById(R.id.tv_style)).getText().toString());
    }

    @Test
    public void aRotatedCheckStillOpensTheSettings() {
        pref.setPinPassword("1234");
        pref.setLockStyle(0);
        HomeActivity home = startHome();
        home.findViewById(R.id.btn_security).performClick();
        // recreate() rebuilds the activity from saved state right after setup, as a rotation does;
        // the restored verify step must still lead to the settings page.
        SecureActivity secure = Robolectric.buildActivity(SecureActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().recreate().get();
        ((EditText) secure.findViewById(R.id.et_passcode)).setText("1234");
        idle();
        assertNull(shown(secure, "VERIFY"));
        assertTrue(shown(secure, "SECURITY") instanceof PrivacyFragment);
    }

    @Test
    public void createAPatternThenVerifyIt() {
        SecureActivity secure = openFromHome();
        click(secure, R.id.btn_pattern);
        assertTrue(shown(secure, "CREATE") instanceof SetPatternLockFragment);
        PatternView grid = secure.findViewById(R.id.pattern_view);
        // 1236 is the top row and then the right middle cell; 1254 departs from it after the
        // second cell.
        drawPattern(grid, "1236");
        drawPattern(grid, "1254");
        // A mismatch between the first and second drawing stores nothing.
        assertEquals("The patterns differ, draw a new pattern", message(secure));
        assertEquals(-1, pref.getLockStyle());
        drawPattern(grid, "1236");
        // After the mismatch, 1236 counts as a new first drawing.
        assertEquals("Draw the pattern again", message(secure));
        drawPattern(grid, "1236");
        assertEquals(1, pref.getLockStyle());
        // The pattern is stored as the digit characters of its cells, the same strings drawPattern
        // takes.
        assertEquals("1236", new String(pref.getPattern()));
        assertTrue(secure.isFinishing());

        secure = openFromHome();
        assertTrue(shown(secure, "VERIFY") instanceof PatternLockFragment);
        grid = secure.findViewById(R.id.pattern_view);
        // 147 is the left column.
        drawPattern(grid, "147");
        assertEquals("Wrong pattern, try again", message(secure));
        assertNull(shown(secure, "SECURITY"));
        drawPattern(grid, "1236");
        assertTrue(shown(secure, "SECURITY") instanceof PrivacyFragment);
    }
}
