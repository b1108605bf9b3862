/*
 * Keeps a receiver for screen-off and com.lock.DISABLE alive while the lock is on. It is
 * registered in onCreate and released in onDestroy. Each screen-off starts LockActivity as a new
 * task, and DISABLE stops the service.
 */
package com.jalrilio.zipper.lock.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.jalrilio.zipper.lock.common.LockUtils;

/**
 * Runs while the lock is on: shows the lock each time the screen turns off, and stops on
 * com.lock.DISABLE.
 */
public class LockService extends Service {
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                LockActivity.startLock(LockService.this, true);
            } else {
                // Only the two filtered actions arrive, so anything other than screen-off is
                // com.lock.DISABLE.
                stopSelf();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction("com.lock.DISABLE");
        // Screen-off comes from the system and DISABLE from this app's own package, so a receiver
        // that is not exported still gets both.
        if (LockUtils.API >= 33) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service after it is killed, which registers the receiver
        // again in onCreate.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
