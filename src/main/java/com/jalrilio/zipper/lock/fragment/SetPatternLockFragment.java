/*
 * Reuses the pattern screen to create a pattern. The first drawing is kept. A matching second
 * drawing is stored and reported as style 1 to onLockCreated. A different one discards the first,
 * so the user starts over.
 */
package com.jalrilio.zipper.lock.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;

/**
 * Creates a pattern: drawn once, then again. A match stores it; a mismatch starts over.
 */
public class SetPatternLockFragment extends PatternLockFragment {
    private char[] firstPattern;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        message.setText("Draw a new pattern");
        return view;
    }

    @Override
    public void onPatternDetected(char[] pattern) {
        // Cleared on every drawing, so each step starts on an empty grid.
        patternView.clear();
        if (firstPattern == null) {
            // Keeping the array itself is enough, since PatternView builds a new one for every
            // drag.
            firstPattern = pattern;
            message.setText("Draw the pattern again");
        } else if (Arrays.equals(firstPattern, pattern)) {
            getSecureActivity().getAppPreference().setPattern(pattern);
            // 1 is the pattern lock style, the value PrivacyFragment shows as "Pattern".
            getSecureActivity().onLockCreated(1);
        } else {
            firstPattern = null;
            message.setText("The patterns differ, draw a new pattern");
        }
    }
}
