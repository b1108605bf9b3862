/*
 * Checks a typed PIN against the stored one. The text watcher calls onPasscode when the field
 * reaches four characters. onPasscode then either passes the result to the hosting PSecureActivity
 * with remove(true), or shows an error and empties the field. Subclasses override onPasscode to
 * reuse the layout for other PIN steps.
 */
package com.jalrilio.zipper.lock.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrilio.zipper.lock.PSecureActivity;
import com.jalrilio.zipper.lock.R;

/**
 * Asks for the 4-digit PIN; the stored one passes the check, any other is refused.
 */
public class PassCodeFragment extends Fragment implements TextWatcher {
    protected TextView message;
    protected EditText passcode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_passcode, container, false);
        message = view.findViewById(R.id.tv_message);
        passcode = view.findViewById(R.id.et_passcode);
        message.setText("Enter your PIN");
        passcode.addTextChangedListener(this);
        return view;
    }

    /**
     * The fragment must be hosted by a PSecureActivity; any other host throws ClassCastException
     * here.
     */
    protected PSecureActivity getSecureActivity() {
        return (PSecureActivity) getActivity();
    }

    // Called once 4 digits are typed.
    protected void onPasscode(String pin) {
        if (pin.equals(getSecureActivity().getAppPreference().getPinPassword())) {
            getSecureActivity().remove(true);
        } else {
            message.setText("Wrong PIN, try again");
            // Emptying the field runs afterTextChanged again with length 0, which is ignored, so
            // there is no loop.
            passcode.setText("");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only exactly four characters trigger a check.
        if (s.length() == 4) {
            onPasscode(s.toString());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
