/*
 * Reuses the PIN screen to create a PIN in two steps. The first four digits are kept in firstPin
 * and the field is emptied. The second entry either stores the PIN and reports style 0 to
 * onLockCreated, or calls onPinFailedToCreate.
 */
package com.jalrilio.zipper.lock.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Creates a PIN: 4 digits, then the same 4 again. A match stores it as the lock's PIN.
 */
public class SetPassCodeFragment extends PassCodeFragment {
    /**
     * Null until the first entry; once it is set, the next entry is treated as the confirmation.
     */
    private String firstPin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        message.setText("Enter a new 4-digit PIN");
        return view;
    }

    @Override
    protected void onPasscode(String pin) {
        if (firstPin == null) {
            firstPin = pin;
            message.setText("Enter the PIN again");
            passcode.setText("");
        } else if (firstPin.equals(pin)) {
            getSecureActivity().getAppPreference().setPinPassword(pin);
            // 0 is the PIN lock style, the value PrivacyFragment shows as "PIN".
            getSecureActivity().onLockCreated(0);
        } else {
            getSecureActivity().onPinFailedToCreate();
        }
    }
}
