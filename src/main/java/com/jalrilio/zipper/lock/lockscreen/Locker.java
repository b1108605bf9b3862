/*
 * Draws the lock screen as a full-screen window over other apps. LockActivity keeps at most one
 * Locker; its constructor registers for "locker.finish" and sets the static instance, and
 * initLocker resets the zipper and adds the view. A finished pendant drag reaches onZipper through
 * HomeZipperViewHelper.unlockZipper, which either removes the lock or reveals the PIN or pattern
 * entry. A correct entry or the broadcast calls unlock, which removes the view, unregisters the
 * receiver and clears the instance, so the next lock makes a new Locker.
 */
package com.jalrilio.zipper.lock.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrilio.zipper.lock.BlankActivity;
import com.jalrilio.zipper.lock.R;
import com.jalrilio.zipper.lock.common.LockUtils;
import com.jalrilio.zipper.lock.common.PreferencesHelper;
import com.jalrilio.zipper.lock.widget.HomeZipperViewHelper;
import com.jalrilio.zipper.lock.widget.PatternView;

import java.util.Arrays;

/**
 * The lock overlay: the zipper over the whole screen, the tool buttons and, behind the opened
 * zipper, the PIN or pattern entry of a secured lock. There is one at a time, reached through
 * getInstance() while it is up; unlocking or "locker.finish" takes it down.
 */
public class Locker implements View.OnClickListener, TextWatcher, PatternView.OnPatternListener {
    /**
     * Set in the constructor and cleared by unlock, so it is non-null only while a Locker is
     * registered.
     */
    private static Locker instance;
    private final Context mContext;
    private final PreferencesHelper preferenceHelper;
    private final View lockView;
    private final View entry;
    private final View pinEntry;
    private final View patternEntry;
    private final EditText passcode;
    private final PatternView patternView;
    private final HomeZipperViewHelper zipperHelper;
    private final WindowManager.LayoutParams params;
    private WindowManager windowManager;
    /**
     * Tracks whether lockView is attached to windowManager, so adds and removes stay paired.
     */
    private boolean shown = false;

    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            unlock();
        }
    };

    public static Locker getInstance() {
        return instance;
    }

    public Locker(Context context) {
        // The application context lets the overlay and its receiver outlive LockActivity, which
        // finishes right after showing them.
        mContext = context.getApplicationContext();
        preferenceHelper = PreferencesHelper.getInstance(mContext);
        lockView = LayoutInflater.from(mContext).inflate(R.layout.layout_locker, null);
        entry = lockView.findViewById(R.id.lock_entry);
        pinEntry = lockView.findViewById(R.id.lock_pin);
        patternEntry = lockView.findViewById(R.id.lock_pattern);
        passcode = pinEntry.findViewById(R.id.et_passcode);
        passcode.addTextChangedListener(this);
        patternView = patternEntry.findViewById(R.id.pattern_view);
        patternView.setOnPatternListener(this);
        for (int id : new int[]{R.id.btn_calculator, R.id.btn_alarm, R.id.btn_camera, R.id.btn_emergency, R.id.btn_forgot}) {
            lockView.findViewById(id).setOnClickListener(this);
        }
        zipperHelper = new HomeZipperViewHelper(mContext, mContext.getResources().getDisplayMetrics().heightPixels,
                LockUtils.ScreenUtil.getScreenWidth(mContext), lockView.findViewById(R.id.lock_zipper),
                lockView.findViewById(R.id.lock_background), lockView.findViewById(R.id.lock_pendant)) {
            @Override
            protected void unlockZipper(boolean locked) {
                onZipper(locked);
            }
        };
        // TYPE_APPLICATION_OVERLAY is the overlay type from API 26; older versions use
        // TYPE_SYSTEM_ERROR. FLAG_LAYOUT_IN_SCREEN with FLAG_FULLSCREEN places the view over the
        // whole screen, status bar included.
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                LockUtils.API > 25 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN, PixelFormat.TRANSLUCENT);
        IntentFilter filter = new IntentFilter("locker.finish");
        if (LockUtils.API >= 33) {
            // From API 33 the registration must state whether the receiver is exported. Not
            // exported, it still gets this app's own "locker.finish".
            mContext.registerReceiver(finishReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(finishReceiver, filter);
        }
        instance = this;
    }

    /**
     * Shows the lock, zipped up, with the chosen background, pendant and zipper color.
     */
    public void initLocker(WindowManager manager) {
        // If the view is already up, it is removed first through the manager it was added with,
        // before the new manager is stored.
        showHide(false);
        windowManager = manager;
        zipperHelper.init(true);
        // Hides any PIN or pattern entry left over from an earlier opening, so every showing
        // starts at the zipper.
        entry.setVisibility(View.GONE);
        lockView.findViewById(R.id.btn_emergency).setVisibility(preferenceHelper.isEmergencyEnabled() ? View.VISIBLE : View.GONE);
        showHide(true);
    }

    public void showHide(boolean show) {
        if (show && !shown) {
            // Adding an attached view throws, so shown guards both directions.
            windowManager.addView(lockView, params);
        } else if (!show && shown) {
            windowManager.removeView(lockView);
        }
        shown = show;
    }

    private void unlock() {
        showHide(false);
        mContext.unregisterReceiver(finishReceiver);
        instance = null;
    }

    // Called when a drag of the pendant ends: opened, the lock goes or asks for the PIN or pattern.
    private void onZipper(boolean locked) {
        if (locked) {
            entry.setVisibility(View.GONE);
        } else if (!preferenceHelper.isSecuredLockEnabled()) {
            unlock();
        } else {
            // The same choice as the security screen's check: the PIN only for style 0 with 4 digits.
            boolean pin = preferenceHelper.getLockStyle() == 0 && preferenceHelper.getPinPassword().length() == 4;
            pinEntry.setVisibility(pin ? View.VISIBLE : View.GONE);
            patternEntry.setVisibility(pin ? View.GONE : View.VISIBLE);
            showMessage(pin ? "Enter your PIN" : "Draw your pattern");
            entry.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both entries get the text, though only the visible one is seen, and both inputs are reset.
     */
    private void showMessage(String text) {
        ((TextView) pinEntry.findViewById(R.id.tv_message)).setText(text);
        ((TextView) patternEntry.findViewById(R.id.tv_message)).setText(text);
        // Emptying the field re-enters afterTextChanged with length 0, which returns at once.
        passcode.setText("");
        patternView.clear();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any length of four or more is checked. For example, "12345" is compared whole and
        // refused against "1234".
        if (s.length() < 4) return;
        if (s.toString().equals(preferenceHelper.getPinPassword())) {
            unlock();
        } else {
            showMessage("Wrong PIN, try again");
        }
    }

    @Override
    public void onPatternDetected(char[] pattern) {
        if (Arrays.equals(pattern, preferenceHelper.getPattern())) {
            unlock();
        } else {
            showMessage("Wrong pattern, try again");
        }
    }

    @Override
    public void onClick(View view) {
        // btn_forgot, and any view not matched below, opens the forgot entry.
        String key = BlankActivity.EXTRA_LOCK_FRGT;
        if (view.getId() == R.id.btn_calculator) {
            key = BlankActivity.EXTRA_LOCK_CALC;
        } else if (view.getId() == R.id.btn_alarm) {
            key = BlankActivity.EXTRA_LOCK_ALARM;
        } else if (view.getId() == R.id.btn_camera) {
            key = BlankActivity.EXTRA_LOCK_CAMERA;
        } else if (view.getId() == R.id.btn_emergency) {
            key = BlankActivity.EXTRA_LOCK_EMER;
        }
        // FLAG_ACTIVITY_NEW_TASK is needed because mContext is the application context, not an
        // activity.
        mContext.startActivity(new Intent(mContext, BlankActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(BlankActivity.EXTRA_LOCK_KEY, key));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
    }
}
