/*
 * Binds the inherited pendant and zipper picker grid to this app's package, adding nothing of its
 * own.
 */
package com.jalrilio.leather.zipper.lockscreen;

import com.jalrilio.zipper.lock.PGridActivity;

public class GridActivity extends PGridActivity {
}
