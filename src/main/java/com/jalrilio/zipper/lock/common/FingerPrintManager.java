/*
 * Reports whether fingerprint unlock can be offered on this device.
 */
package com.jalrilio.zipper.lock.common;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

public class FingerPrintManager {

    /**
     * True when the device has fingerprint hardware with at least one finger enrolled.
     */
    public static boolean canUseFingerprint(Context context) {
        // FingerprintManager exists only from API 23, so older devices answer false without
        // touching it.
        if (LockUtils.API < 23) return false;
        try {
            FingerprintManager manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
            return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
        } catch (SecurityException e) {
            // Thrown when the app lacks the fingerprint permission; this is treated as unusable
            // instead of crashing.
            return false;
        }
    }
}
