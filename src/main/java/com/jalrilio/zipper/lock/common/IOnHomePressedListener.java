/*
 * Callbacks HomeWatcher makes for a Home press and for the recent-apps key.
 */
package com.jalrilio.zipper.lock.common;

public interface IOnHomePressedListener {
    void onHomePressed();

    void onHomeLongPressed();
}
