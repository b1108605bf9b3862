/*
 * Turns the lock on and off and opens the settings screens, which subclasses supply as intents.
 * The switch follows PreferencesHelper's lock flag. Turning it on stores the flag and starts
 * LockService. Turning it off either stores false and broadcasts com.lock.DISABLE, which stops the
 * service, or, for a secured lock, first opens the secure screen with the "unlock" extra. When
 * that screen returns, onActivityResult sets the switch again from the stored flag.
 */
package com.jalrilio.zipper.lock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.jalrilio.zipper.lock.common.MobileInfoUtils;
import com.jalrilio.zipper.lock.common.PreferencesHelper;
import com.jalrilio.zipper.lock.services.LockService;

/**
 * Home screen: the lock switch and the entries to the security, wallpaper, pendant and zipper
 * screens, which the app's package binds to its own activity classes.
 */
public abstract class PHomeActivity extends Activity {
    private static final int REQUEST_SCREEN = 1;
    private static final int REQUEST_UNLOCK = 2;
    private PreferencesHelper preferenceHelper;
    private Switch lockSwitch;

    /**
     * Used in two ways: plain for the security settings, and with the "unlock" extra as the check
     * run before a secured lock is turned off.
     */
    protected abstract Intent getSecureIntent();

    protected abstract Intent getWallIntent();

    /**
     * One grid screen serves two lists; the "type" extra picks pendants (0) or zipper colors (1).
     */
    protected abstract Intent getGridIntent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        preferenceHelper = PreferencesHelper.getInstance(this);
        AdContainer.init(this);
        // While the lock is on, every launch starts the service, so the screen-off receiver is
        // running once the app has been opened.
        if (preferenceHelper.isLockEnabled()) {
            startService(new Intent(this, LockService.class));
        }
        lockSwitch = findViewById(R.id.sw_lock);
        lockSwitch.setChecked(preferenceHelper.isLockEnabled());
        lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Putting the switch back after a cancelled check changes nothing.
                if (isChecked == preferenceHelper.isLockEnabled()) return;
                if (isChecked) {
                    enableLock();
                } else if (preferenceHelper.isSecuredLockEnabled()) {
                    // The switch now reads off while the flag is still true; only this request
                    // code makes onActivityResult resync it.
                    startActivityForResult(getSecureIntent().putExtra("unlock", true), REQUEST_UNLOCK);
                } else {
                    preferenceHelper.setLockEnabled(false);
                    // setPackage keeps the broadcast inside this app, where LockService's receiver
                    // stops the service.
                    sendBroadcast(new Intent("com.lock.DISABLE").setPackage(getPackageName()));
                }
            }
        });
    }

    private void enableLock() {
        preferenceHelper.setLockEnabled(true);
        startService(new Intent(this, LockService.class));
        // A negative type means no dialog. Otherwise the title and message come from that type,
        // and the call is repeated with true only when the user presses OK.
        final int type = MobileInfoUtils.isAdvance(this, false);
        if (type < 0) return;
        new AlertDialog.Builder(this)
                .setTitle(MobileInfoUtils.getTitle(type))
                .setMessage(MobileInfoUtils.getMessage(type))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MobileInfoUtils.isAdvance(PHomeActivity.this, true);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public void onSecurity(View view) {
        startActivityForResult(getSecureIntent(), REQUEST_SCREEN);
    }

    public void onWallpaper(View view) {
        startActivityForResult(getWallIntent(), REQUEST_SCREEN);
    }

    public void onPendant(View view) {
        startActivityForResult(getGridIntent().putExtra("type", 0), REQUEST_SCREEN);
    }

    public void onZipper(View view) {
        startActivityForResult(getGridIntent().putExtra("type", 1), REQUEST_SCREEN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A passed check has already disabled the lock; anything else leaves it on.
        if (requestCode == REQUEST_UNLOCK) {
            // setChecked fires the listener again, which returns at once because the switch then
            // equals the stored flag.
            lockSwitch.setChecked(preferenceHelper.isLockEnabled());
        }
        AdContainer.shouldShowAd(this);
    }
}
