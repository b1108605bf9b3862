/*
 * Binds the inherited security settings screen to this app's package, adding nothing of its own.
 */
package com.jalrilio.leather.zipper.lockscreen;

import com.jalrilio.zipper.lock.PSecureActivity;

public class SecureActivity extends PSecureActivity {
}
