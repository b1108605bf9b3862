/*
 * Application class that only enables multidex, with no app-specific startup.
 */
package com.jalrilio.zipper.lock;

import androidx.multidex.MultiDexApplication;

public class LockerApp extends MultiDexApplication {
}
