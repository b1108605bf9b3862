/*
 * Detects the device manufacturer from Build.MANUFACTURER and, for a fixed set of vendors, checks
 * for that vendor's background or auto-start settings screen, optionally opens it, and supplies
 * matching dialog title and message text. isAdvance builds explicit intents per vendor, checks
 * each with isIntentExist, launches through startActivity and returns a code. getTitle and
 * getMessage take such a code and branch on it and on the manufacturer again to pick their
 * strings. No state is kept between calls, and every call reads the manufacturer again.
 */
package com.jalrilio.zipper.lock.common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class MobileInfoUtils {


    /**
     * Returns the raw manufacturer string; every vendor branch compares it with equalsIgnoreCase,
     * so differences in letter case in the reported value do not change which branch runs.
     */
    private static String getMobileType() {
        return Build.MANUFACTURER;

    }


    /**
     * Asks the package manager whether any activity matches the intent, with no resolve flags. A
     * null intent gives false without touching the package manager. Callers check first so that a
     * screen absent on this device is skipped instead of being launched.
     */
    public static boolean isIntentExist(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }
        return context.getPackageManager().resolveActivity(intent, 0) != null;
    }


    /**
     * Launches the intent and reports success. Any exception from startActivity, such as no
     * matching activity or a missing permission, is caught and turned into false, so callers never
     * see a launch failure, only the boolean.
     */
    public static boolean startActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Overload taking an Activity and a request code. It launches with plain startActivity, the
     * same way as the Context overload, and also maps any exception to false.
     */
    public static boolean startActivity(Activity context, Intent intent, int requestCode) {
        try {
            context.startActivity(intent);
            return true;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Looks for the manufacturer's auto start / background protection screen
     * (Huawei, Xiaomi, Letv, Samsung, Vivo, Meizu, OPPO, Yulong) and optionally opens it.
     *
     * @param context    activity used to resolve and start the screen
     * @param isNeedJump whether the found screen should be opened
     * @return number of the found screen (0 if none was found), or -1 for other manufacturers
     */

    public static int isAdvance(Activity context, boolean isNeedJump) {

        Intent intent = new Intent();
        // 华为 ProtectActivity  保护应用
        if (getMobileType().equalsIgnoreCase("HUAWEI")) {

            // Result for this branch. Each check that finds its screen overwrites it, so the later
            // screen wins. Example: both screens found gives 2, only the first gives 1, neither
            // gives 0.
            int result = 0;
            // huawei protected apps
            ComponentName componentName = new ComponentName("com.huawei.systemmanager",
                    "com.huawei.systemmanager.optimize.process.ProtectActivity");
            // Every intent carries FLAG_ACTIVITY_NEW_TASK and an explicit component, so resolution
            // targets exactly that one activity and the launch opens it in its own task.
            intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(componentName);
            // When isNeedJump is true, each found screen is launched right away. If both checks
            // succeed, two activities are started in sequence and the second ends up on top.
            if (isIntentExist(context, intent)) {
                if (isNeedJump) {

                    startActivity(context, intent, 1);

                }
                result = 1;
            }


            // unflattenFromString parses the package/class form. A class part that starts with a
            // dot is expanded against the package before resolution.
            componentName = ComponentName.unflattenFromString("com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity");
            intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(componentName);
            if (isIntentExist(context, intent)) {
                if (isNeedJump) {

                    startActivity(context, intent);
                }
                result = 2;
            }
            return result;

        }

        //小米  AutoStartManagementActivity
        else if (getMobileType().equalsIgnoreCase("Xiaomi")) {

            // Single-screen branch: a found screen returns 1 at once. Otherwise control leaves the
            // if-chain and reaches the final return 0.
            ComponentName componentName = new ComponentName("com.miui.securitycenter",
                    "com.miui.permcenter.autostart.AutoStartManagementActivity");
            intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(componentName);
            if (isIntentExist(context, intent)) {
                if (isNeedJump) {

                    startActivity(context, intent);
                }
                return 1;
            }


        } else if (getMobileType().equalsIgnoreCase("Letv")) {

            // Matched by action string rather than by component, so any installed activity
            // declaring that action counts as found and is the one launched.
            intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("com.letv.android.permissionautoboot");
            if (isIntentExist(context, intent)) {
                if (isNeedJump) {

                    startActivity(context, intent);
                }
                return 1;
            }


            //三星  AutoRunActivity
        } else if (getMobileType().equalsIgnoreCase("samsung")) {

            // Three checks run in order, each overwriting result, so the highest-numbered screen
            // that was found decides. Example: first and third found gives 3, only the second
            // gives 2, none gives 0.
            int result = 0;
            ComponentName componentName = new ComponentName("com.samsung.android.sm_cn",
                    "com.samsung.android.sm.ui.ram.AutoRunActivity "
            );

            intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(componentName);
            if (isIntentExist(context, intent)) {
                if (isNeedJump) {

                    startActivity(context, intent);
                }
                result = 1;
            }

            componentName = ComponentName.unflattenFromString("com.samsung.android.sm/.ui.ram.RamActivity");
            intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(componentName);
            if (isIntentExist(context, intent)) {
                if (isNeedJump) {

                    startActivity(context, intent);
                }
                result = 2;
            }

            componentName = ComponentName.unflattenFromString("com.samsung.android.sm /.app.dashboard.SmartManagerDashBoardActivity ");
            intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(componentName);
            if (isIntentExist(context, intent)) {
                if (isNeedJump) {

                    startActivity(context, intent);
                }
                result = 3;
            }
            return result;


            //vivo
        } else if (getMobileType().equalsIgnoreCase("vivo")) {

            ComponentName componentName = ComponentName.unflattenFromString("com.iqoo.secure/.safeguard.PurviewTabActivity");

            intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(componentName);
            if (isIntentExist(context, intent)) {
                if (isNeedJump) {

                    startActivity(context, intent);
                }
                return 1;
            }

            // 魅族  PermissionMainActivity

        } else if (getMobileType().equalsIgnoreCase("Meizu")) {

            ComponentName componentName = ComponentName.unflattenFromString("com.meizu.safe/.permission.PermissionMainActivity");

            intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(componentName);
            // Records whether the first screen resolved. The second check runs regardless, and
            // either screen being found returns 1. The method returns 0 only when both are
            // missing.
            boolean one = false;
            if (isIntentExist(context, intent)) {
                if (isNeedJump) {

                    startActivity(context, intent);
                }
                one = true;
            }
            componentName = ComponentName.unflattenFromString("com.meizu.safe/.permission.SmartBGActivity");

            intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(componentName);
            if (isIntentExist(context, intent)) {
                if (isNeedJump) {

                    startActivity(context, intent);
                }
                return 1;
            }
            if (one) {
                return 1;
            }

            //OPPO  StartupAppListActivity
        } else if (getMobileType().equalsIgnoreCase("OPPO")) {

            ComponentName componentName = ComponentName.unflattenFromString("com.oppo.safe/.permission.startup.StartupAppListActivity");
            intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(componentName);
            if (isIntentExist(context, intent)) {
                if (isNeedJump) {

                    startActivity(context, intent);
                }
                return 1;
            }

            // Yulong  AutoRunListActivity

        } else if (getMobileType().equalsIgnoreCase("ulong")) {

            ComponentName componentName = new ComponentName("com.yulong.android.coolsafe",
                    ".ui.activity.autorun.AutoRunListActivity");
            intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(componentName);
            if (isIntentExist(context, intent)) {
                if (isNeedJump) {

                    startActivity(context, intent);
                }
                return 1;
            }
        } else {
            //其他手机厂商
            return -1;
        }
        // Reached by any matched vendor branch whose checks found nothing. Manufacturers that
        // match no branch have already returned -1 in the else branch.
        return 0;

    }

    /**
     * Title for a code like those isAdvance returns. 0 always gives the generic title. Any other
     * value, including -1, is resolved by manufacturer, and unmatched manufacturers get the
     * generic wording.
     */
    public static String getTitle(int type) {
        if (type == 0) {
            return "Enable app to run in backgound";
        } else {
            String manuf = getMobileType();
            if (manuf.equalsIgnoreCase("HUAWEI")) {
                // For this vendor only the exact value 1 picks the first title. Every other
                // non-zero code, such as 2 or -1, gets the combined protected-apps and auto-start
                // title.
                if (type == 1)
                    return "Enable App in Protected Apps";
                else
                    return "Activate Protected Apps & Auto Start";
            } else if (manuf.equalsIgnoreCase("Xiaomi")) {
                return "Activate Auto Start";
            } else
                return "Enable App to run in backgound";
        }
    }

    /**
     * Picks the message the same way getTitle picks the title. Two vendors share the auto-start
     * message, and all other manufacturers get the same text as code 0.
     */
    public static String getMessage(int type) {
        if (type == 0) {
            return "System may kill Lock Screen App,Please allow this app to run in background to secure your device from Snoopers,Ignore if already enabled";
        } else {
            String manuf = getMobileType();
            if (manuf.equalsIgnoreCase("HUAWEI")) {
                if (type == 1)
                    return "Lock screen requires to be enabled in 'Protected Apps' to function properly";
                else
                    return " Lock screen requires to be enabled in 'Protected Apps'  & Allow app to 'Auto start' to function properly";
            } else if (manuf.equalsIgnoreCase("Xiaomi") || manuf.equalsIgnoreCase("OPPO")) {
                return "System may kill Lock Screen App,Please allow this auto start app to run in background to secure your device from Snoopers";
            } else
                return "System may kill Lock Screen App,Please allow this app to run in background to secure your device from Snoopers,Ignore if already enabled";
        }
    }

}
