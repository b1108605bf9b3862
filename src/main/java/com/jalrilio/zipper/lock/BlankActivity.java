/*
 * Short-lived full-screen activity started over the lock screen with a key extra that names a
 * tool: calculator, alarm, camera, emergency dialer, or a Google account password check. startUp
 * hides the lock, lays a touch-swallowing strip over the status bar and opens the tool. Every way
 * back (a resume more than a second after launch, an activity result after 200 ms, Back, or Home
 * while watching) goes through initLock, which removes the strip, shows the lock again and
 * finishes. The static handler and static mContext let the account callback either relock or, on a
 * confirmed password, close without relocking.
 */
package com.jalrilio.zipper.lock;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.jalrilio.zipper.lock.common.HomeWatcher;
import com.jalrilio.zipper.lock.common.IOnHomePressedListener;
import com.jalrilio.zipper.lock.common.LockUtils;
import com.jalrilio.zipper.lock.lockscreen.Locker;
import com.jalrilio.zipper.lock.services.LockActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BlankActivity extends Activity {
    /**
     * Intent extra whose string value selects the tool; it is compared with the EXTRA_LOCK_*
     * values below, ignoring case.
     */
    public static final String EXTRA_LOCK_KEY = "key";
    public static final String EXTRA_LOCK_CALC = "open_calculator";
    public static final String EXTRA_LOCK_ALARM = "open_alarm";
    public static final String EXTRA_LOCK_CAMERA = "open_camera";
    public static final String EXTRA_LOCK_EMER = "open_emergency";
    public static final String EXTRA_LOCK_FRGT = "open_forget";

    /**
     * Live instance, set in startUp and cleared in onFinish; the static handler reaches the
     * activity through it and drops messages while it is null.
     */
    private static BlankActivity mContext;
    private HomeWatcher mHomeWatcher;
    public static BlankActivity getInstance() {
        return mContext;
    }
    /**
     * Message 100 relocks; any other value, sent as 0 on a confirmed password, removes the strip,
     * broadcasts locker.finish within this package and closes without showing the lock again.
     */
    private static Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (mContext == null) {
                return;
            }
            if (msg.what == 100) {
                mContext.initLock();
                return;
            }
            mContext.remove();
            mContext.sendBroadcast(new Intent("locker.finish").setPackage(mContext.getPackageName()));
            mContext.onFinish();
        }
    };

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void startUp() {
        mContext = this;
        // Without the key extra there is nothing to open, so the screen closes and the lock is not
        // re-shown here.
        if (!getIntent().hasExtra(EXTRA_LOCK_KEY)) {
            mContext.onFinish();
            return;
        }
        // onResume and onActivityResult measure from this time to ignore the callbacks that arrive
        // just after launch.
        startTime = System.currentTimeMillis();
        // The lock is hidden before the tool opens, so that a tool that fails and relocks at once
        // leaves the lock shown.
        try {
            Locker.getInstance().showHide(false);
            stat();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String action = getIntent().getStringExtra(EXTRA_LOCK_KEY);
        // A null action opens nothing, but the overlay is still added above.
        if (action == null) {
        } else if (action.equalsIgnoreCase(EXTRA_LOCK_CALC)) {
            startCalculator();
        } else if (action.equalsIgnoreCase(EXTRA_LOCK_ALARM)) {
            startAlarmclock();
        } else if (action.equalsIgnoreCase(EXTRA_LOCK_CAMERA)) {
            startCamera();
        } else if (action.equalsIgnoreCase(EXTRA_LOCK_EMER)) {
            startEmergencyDialer();
        } else if (action.equalsIgnoreCase(EXTRA_LOCK_FRGT)) {
            forgetPass();
        }
    }

    /**
     * Status-bar strip and the window manager it was added to; remove needs both.
     */
    private CustomViewGroup disableStatusBarView;
    private WindowManager manager;

    // Overlays the status bar with a view that swallows touches.
    private void stat() {
        try {
            manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            disableStatusBarView = new CustomViewGroup(this);

            // Full width, status-bar height, pinned to the top; NOT_TOUCH_MODAL and NOT_FOCUSABLE
            // let touches outside the strip, and key input, reach the windows below.
            WindowManager.LayoutParams localLayoutParams =
                    new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, LockUtils.ScreenUtil.getStatusBarHeight(this)
                            , WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
            localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            localLayoutParams.gravity = Gravity.TOP;
            // From API 26, apps must use TYPE_APPLICATION_OVERLAY for overlay windows.
            if (LockUtils.API > 25) {
                localLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }
            // Any failure here is swallowed, so the tool still opens with no strip.
            manager.addView(disableStatusBarView, localLayoutParams);

        } catch (Exception e) {
        }

    }

    /**
     * Asks AccountManager to confirm the password of the first Google account; the callback posts
     * 0 to the handler when confirmed and 100 otherwise. With no Google account, accounts[0]
     * throws and the catch relocks.
     */
    public void forgetPass() {
        try {
            // While watching, Home or a long Home press relocks through the listener set in
            // onCreate; each tool method starts the watch first.
            mHomeWatcher.startWatch();
            AccountManager manager = AccountManager.get(this);
            Account accounts[] = manager.getAccountsByType("com.google");
            Account account = accounts[0];
            if (account == null) {
                initLock();
                return;
            }
            AccountManagerCallback<Bundle> listener = new AccountManagerCallback<Bundle>() {
                public void run(AccountManagerFuture<Bundle> arg) {
                    try {
                        // booleanResult is the AccountManager result key for whether the
                        // credentials were confirmed.
                        boolean confirmed = arg.getResult().getBoolean("booleanResult");
                        mHandler.sendEmptyMessage(confirmed ? 0 : 100);

                    } catch (Exception e) {
                        // A cancelled or failed confirmation posts nothing, so the lock comes back
                        // through onResume, Back or Home.
                        e.printStackTrace();

                    }


                }
            };
            // Passing this activity lets AccountManager start its own confirmation screen; the
            // outcome arrives in the callback above.
            manager.confirmCredentials(account, null, this, listener, null);

        } catch (Exception e) {
            e.printStackTrace();
            initLock();

        }
    }


    @Override
    public void onBackPressed() {
        // Back never just closes this screen; it always relocks first.
        initLock();
    }

    /**
     * Launch time in milliseconds; stays 0 when startUp found no key.
     */
    long startTime = 0;

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The first onResume follows onCreate well within a second and is ignored; returning
            // from a tool later, for example 5000 ms on, relocks.
            long oldtime = System.currentTimeMillis() - startTime;
            if (oldtime > 1000) {
                initLock();

            }

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            long oldtime = System.currentTimeMillis() - startTime;
            // A result sooner than 200 ms after launch is ignored here.
            if (oldtime > 200) {
                initLock();

            }

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Full screen with no transition animation.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        overridePendingTransition(0, 0);
        // Both Home callbacks relock; watching starts only once a tool is opened.
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(new IOnHomePressedListener() {

            public void onHomeLongPressed() {
                initLock();

            }

            public void onHomePressed() {
                initLock();

            }
        });
        // startUp runs last because the tool methods it calls use mHomeWatcher.
        startUp();

    }

    /**
     * Stops the Home watcher, closes with no animation and clears mContext, so later handler
     * messages are dropped.
     */
    public void onFinish() {
        try {
            if (mHomeWatcher != null) {
                mHomeWatcher.stopWatch();
                mHomeWatcher = null;

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        finish();
        overridePendingTransition(0, 0);
        mContext = null;

    }

    public void startAlarmclock() {
        try {
            mHomeWatcher.startWatch();
            // If no app handles the set-alarm action, startActivityForResult throws and the catch
            // relocks.
            Intent i = new Intent("android.intent.action.SET_ALARM");
            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(i, 202);
        } catch (Exception e) {
            initLock();
        }
    }

    public void startCalculator() {
        try {
            mHomeWatcher.startWatch();
            // Collects installed packages whose lower-cased name contains calcul (for example
            // com.example.Calculator) and launches the first one with a launcher intent; no match,
            // or no launcher intent, relocks.
            List<String> arrayList = new ArrayList<String>();
            PackageManager pm = getPackageManager();
            List<PackageInfo> installedPackages = pm.getInstalledPackages(0);

            for (PackageInfo pi : installedPackages) {
                if (pi.packageName.toLowerCase(Locale.ENGLISH).contains("calcul")) {
                    arrayList.add(pi.packageName);

                }

            }
            if (arrayList.size() <= 0) {
                initLock();
                return;
            }
            Intent intent = null;
            for (int i = 0; i < arrayList.size(); i++) {
                intent = pm.getLaunchIntentForPackage(arrayList.get(i));
                if (intent != null) {
                    break;
                }
            }
            if (intent == null) {
                initLock();
                return;
            }
            // Clearing the launcher intent's flags, FLAG_ACTIVITY_NEW_TASK among them, lets the
            // result come back to this screen instead of being cancelled at once.
            intent.setFlags(0);
            startActivityForResult(intent, 201);

        } catch (Exception e) {
            initLock();

        }
    }

    /**
     * Detaches the status-bar strip if there is one; any error is ignored.
     */
    private void remove() {
        try {
            if (manager != null && disableStatusBarView != null) {
                manager.removeViewImmediate(disableStatusBarView);
            }
            disableStatusBarView = null;
        } catch (Exception e) {
        }
    }

    /**
     * Removes the strip first, then re-adds the lock view through the running Locker or starts
     * LockActivity when there is none, and finally closes this screen.
     */
    private void initLock() {
        remove();
        if (Locker.getInstance() != null) {
            Locker.getInstance().initLocker((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
        } else {
            LockActivity.startLock(this, false);
        }

        onFinish();

    }

    public void startCamera() {
        try {
            mHomeWatcher.startWatch();
            // Generic still-camera intent, used as is when no system camera app is found.
            Intent i = new Intent("android.media.action.STILL_IMAGE_CAMERA");
            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.addCategory("android.intent.category.DEFAULT");

            Intent cameraIntent = null;
            PackageManager packageManager = getPackageManager();
            List<ResolveInfo> list = packageManager.queryIntentActivities(i, 0);

            if (list.size() > 0) {
                List<Intent> cameraIntents = new ArrayList<Intent>();

                // Prefer the first system camera app.
                for (ResolveInfo res : list) {
                    String packageName = res.activityInfo.packageName;
                    ApplicationInfo ai = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                    // Apps without FLAG_SYSTEM are skipped; the first system app gets an intent
                    // bound to its package and ends the loop.
                    if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        continue;
                    }
                    cameraIntent = new Intent("android.media.action.STILL_IMAGE_CAMERA");
                    cameraIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    cameraIntent.setPackage(packageName);
                    cameraIntents.add(cameraIntent);
                    break;
                }
                if (cameraIntents.size() > 0) {
                    cameraIntent = cameraIntents.get(0);
                    startActivityForResult(cameraIntent, 200);
                    return;
                }

            }

            // Reached when nothing resolves the intent or no resolver is a system app; the generic
            // intent goes to whatever handles it.
            startActivityForResult(i, 200);

        } catch (Exception e) {
            initLock();

        }
    }

    public void startEmergencyDialer() {
        try {
            mHomeWatcher.startWatch();
            // Emergency dialer action; any failure to start it relocks.
            Intent i = new Intent("com.android.phone.EmergencyDialer.DIAL");
            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(i, 203);

        } catch (Exception e) {
            initLock();

        }
    }

    /**
     * Child-less view used as the status-bar strip; it lays out nothing and returns true from
     * onInterceptTouchEvent for every event.
     */
    public static class CustomViewGroup extends ViewGroup {
        public CustomViewGroup(Context context) {
            super(context);
        }

        protected void onLayout(boolean changed, int l, int t, int r, int b) {
        }

        public boolean onInterceptTouchEvent(MotionEvent event) {
            return true;
        }
    }
}
