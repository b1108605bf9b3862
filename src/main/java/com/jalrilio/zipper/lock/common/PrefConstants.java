package com.jalrilio.zipper.lock.common;

/**
 * Marker for the preference keys' holder; PreferencesHelper implements it and keeps its keys inline.
 */
public interface PrefConstants {
}
