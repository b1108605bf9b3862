/*
 * Security settings screen built from fragments swapped in frame_content under three tags: VERIFY
 * checks the current lock, SECURITY shows the settings and CREATE sets a new lock. With a secured
 * lock it first shows a verify fragment, a passcode screen when the lock style is 0 and the PIN
 * has four characters, otherwise a pattern screen; without one it goes straight to the settings.
 * The public methods remove, setPattern, setPin, onLockCreated and setNone move between these
 * fragments or store the lock style. When started with the unlock extra, a passed check turns the
 * lock off and returns RESULT_OK instead of showing the settings.
 */
package com.jalrilio.zipper.lock;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.jalrilio.zipper.lock.common.PreferencesHelper;
import com.jalrilio.zipper.lock.fragment.PassCodeFragment;
import com.jalrilio.zipper.lock.fragment.PatternLockFragment;
import com.jalrilio.zipper.lock.fragment.PrivacyFragment;
import com.jalrilio.zipper.lock.fragment.SetPassCodeFragment;
import com.jalrilio.zipper.lock.fragment.SetPatternLockFragment;

public class PSecureActivity extends Activity {
    private PreferencesHelper preferenceHelper;
    /**
     * Set from the unlock extra; changes what a passed check does in remove.
     */
    private boolean isVerifyUnlock = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security);
        preferenceHelper = PreferencesHelper.getInstance(this);
        // Preferences are reloaded before the lock checks below read them.
        preferenceHelper.reloadPref();
        isVerifyUnlock = getIntent().getBooleanExtra("unlock", false);
        // A recreated screen gets its fragments back from the saved state.
        if (savedInstanceState != null) {
            return;
        }
        if (preferenceHelper.isSecuredLockEnabled()) {
            Fragment fragment = new PatternLockFragment();
            // Example: style 0 with a 4-character PIN gets the passcode fragment; style 0 with a
            // 6-character PIN, or any other style, gets the pattern fragment.
            if (preferenceHelper.getLockStyle() == 0 && preferenceHelper.getPinPassword().length() == 4) {
                fragment = new PassCodeFragment();
            }
            hide();
            getFragmentManager().beginTransaction().add(R.id.frame_content, fragment, "VERIFY").commit();
        } else {
            // No secured lock, so the settings open with no check.
            remove(false);
        }
    }

    private void hide() {
    }

    public PreferencesHelper getAppPreference() {
        return preferenceHelper;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar Up button acts as Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void show() {
    }

    /**
     * Called with true after a passed check and false when no check was needed; outside unlock
     * mode, both add the SECURITY fragment.
     */
    public void remove(boolean verificated) {
        if (verificated) {
            // In unlock mode, a passed check disables the lock, broadcasts com.lock.DISABLE and
            // returns RESULT_OK, with no settings shown.
            if (isVerifyUnlock) {
                sendBroadcast(new Intent("com.lock.DISABLE").setPackage(getPackageName()));
                preferenceHelper.setLockEnabled(false);
                setResult(RESULT_OK);
                overridePendingTransition(0, 0);
                finish();
                return;
            }
            Fragment verifyFragment = getFragmentManager().findFragmentByTag("VERIFY");
            if (verifyFragment != null) {
                // The verify fragment is removed first so it and the settings are not both left in
                // frame_content.
                getFragmentManager().beginTransaction().remove(verifyFragment).commit();
            }
        }
        show();
        getFragmentManager().beginTransaction().add(R.id.frame_content, new PrivacyFragment(), "SECURITY").commit();
    }

    /**
     * Closes without a result and without changing stored settings here.
     */
    public void onPinFailedToCreate() {
        finish();
    }

    /**
     * Stores lock style -1; no fragment or enabled flag changes here.
     */
    public void setNone() {
        preferenceHelper.setLockStyle(-1);
    }

    /**
     * Clears VERIFY and SECURITY when present, then adds the pattern-creation fragment as CREATE.
     */
    public void setPattern() {
        Fragment verifyFragment = getFragmentManager().findFragmentByTag("VERIFY");
        if (verifyFragment != null) {
            getFragmentManager().beginTransaction().remove(verifyFragment).commit();
        }
        Fragment securityFragment = getFragmentManager().findFragmentByTag("SECURITY");
        if (securityFragment != null) {
            getFragmentManager().beginTransaction().remove(securityFragment).commit();
        }
        Fragment fragment = new SetPatternLockFragment();
        getFragmentManager().beginTransaction().add(R.id.frame_content, fragment, "CREATE").commit();
    }

    /**
     * Same swap as setPattern, but adds the passcode-creation fragment as CREATE.
     */
    public void setPin() {
        hide();
        Fragment verifyFragment = getFragmentManager().findFragmentByTag("VERIFY");
        if (verifyFragment != null) {
            getFragmentManager().beginTransaction().remove(verifyFragment).commit();
        }
        Fragment securityFragment = getFragmentManager().findFragmentByTag("SECURITY");
        if (securityFragment != null) {
            getFragmentManager().beginTransaction().remove(securityFragment).commit();
        }
        Fragment fragment = new SetPassCodeFragment();
        getFragmentManager().beginTransaction().add(R.id.frame_content, fragment, "CREATE").commit();
    }

    /**
     * Stores the type passed in as the lock style and closes without setting a result.
     */
    public void onLockCreated(int type) {
        preferenceHelper.setLockStyle(type);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
