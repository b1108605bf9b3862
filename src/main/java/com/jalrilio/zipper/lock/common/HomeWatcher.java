/*
 * Turns the system's close-system-dialogs broadcast into Home callbacks. startWatch registers one
 * receiver on the given context, which reads the broadcast's "reason" extra and calls the
 * listener; stopWatch unregisters it. The listener is read when a broadcast arrives, so it may be
 * set before or after startWatch, and repeated start or stop calls do nothing.
 */
package com.jalrilio.zipper.lock.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its listener when Home is pressed ("homekey") or held for the recent apps ("recentapps"),
 * from the system's close-system-dialogs broadcast.
 */
public class HomeWatcher {
    private final Context mContext;
    private final IntentFilter mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    private IOnHomePressedListener mListener;
    private BroadcastReceiver mReceiver;

    public HomeWatcher(Context context) {
        mContext = context;
    }

    public void setOnHomePressedListener(IOnHomePressedListener listener) {
        mListener = listener;
    }

    public void startWatch() {
        if (mReceiver != null) return;
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts with no reason, or with any other reason, are ignored.
                String reason = intent.getStringExtra("reason");
                if (mListener == null || reason == null) return;
                if (reason.equals("homekey")) {
                    mListener.onHomePressed();
                } else if (reason.equals("recentapps")) {
                    mListener.onHomeLongPressed();
                }
            }
        };
        mContext.registerReceiver(mReceiver, mFilter);
    }

    public void stopWatch() {
        if (mReceiver == null) return;
        mContext.unregisterReceiver(mReceiver);
        // Cleared so that a later startWatch registers a fresh receiver.
        mReceiver = null;
    }
}
