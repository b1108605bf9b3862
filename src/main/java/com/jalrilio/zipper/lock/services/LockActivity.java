/*
 * An invisible activity that puts the Locker overlay up. It reuses the live Locker or makes one,
 * calls initLocker with the application's WindowManager, and finishes at once without animation.
 */
package com.jalrilio.zipper.lock.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.jalrilio.zipper.lock.lockscreen.Locker;

/**
 * Shows the lock overlay, making the Locker when none is up, and closes at once.
 */
public class LockActivity extends Activity {

    /**
     * @param newTask true when started from outside an activity, such as the lock service
     */
    public static void startLock(Context context, boolean newTask) {
        Intent intent = new Intent(context, LockActivity.class);
        if (newTask) {
            // A service has no task of its own, so an activity started from it needs a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Locker locker = Locker.getInstance();
        // Reusing the live Locker keeps a single receiver and a single view. A new one is made
        // only after unlock has cleared the instance.
        if (locker == null) {
            locker = new Locker(getApplicationContext());
        }
        locker.initLocker((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
        finish();
        // Zero animations, so the closing activity does not flash over the lock.
        overridePendingTransition(0, 0);
    }
}
