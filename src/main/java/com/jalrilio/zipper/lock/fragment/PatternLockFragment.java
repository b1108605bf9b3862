/*
 * Checks a drawn pattern against the stored one. PatternView reports each finished drag to
 * onPatternDetected. A match calls remove(true) on the hosting PSecureActivity; anything else
 * shows an error and clears the grid. SetPatternLockFragment overrides the callback to reuse this
 * screen for creating a pattern.
 */
package com.jalrilio.zipper.lock.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrilio.zipper.lock.PSecureActivity;
import com.jalrilio.zipper.lock.R;
import com.jalrilio.zipper.lock.widget.PatternView;

import java.util.Arrays;

/**
 * Asks for the pattern; the stored one passes the check, any other is refused.
 */
public class PatternLockFragment extends Fragment implements PatternView.OnPatternListener {
    protected TextView message;
    protected PatternView patternView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pattern, container, false);
        message = view.findViewById(R.id.tv_message);
        patternView = view.findViewById(R.id.pattern_view);
        message.setText("Draw your pattern");
        patternView.setOnPatternListener(this);
        return view;
    }

    protected PSecureActivity getSecureActivity() {
        return (PSecureActivity) getActivity();
    }

    @Override
    public void onPatternDetected(char[] pattern) {
        // Arrays.equals compares length and order, so "1235" does not match "1253".
        if (Arrays.equals(pattern, getSecureActivity().getAppPreference().getPattern())) {
            getSecureActivity().remove(true);
        } else {
            message.setText("Wrong pattern, try again");
            // The wrong drawing is removed, so the next drag starts on an empty grid.
            patternView.clear();
        }
    }
}
