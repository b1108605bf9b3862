/*
 * Shows the current lock style and sends each choice to the hosting PSecureActivity. None calls
 * setNone and redraws the label at once. Pattern and PIN call setPattern or setPin and leave the
 * label as it is.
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

/**
 * The lock style choice: None, Pattern or PIN.
 */
public class PrivacyFragment extends Fragment implements View.OnClickListener {
    /**
     * Indexed by lock style plus one, so style -1 shows "None", 0 shows "PIN" and 1 shows
     * "Pattern". A style outside -1..1 would fall outside the array.
     */
    private static final String[] STYLES = {"None", "PIN", "Pattern"};
    private TextView style;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_privacy, container, false);
        style = view.findViewById(R.id.tv_style);
        view.findViewById(R.id.btn_none).setOnClickListener(this);
        view.findViewById(R.id.btn_pattern).setOnClickListener(this);
        view.findViewById(R.id.btn_pin).setOnClickListener(this);
        showStyle();
        return view;
    }

    private void showStyle() {
        // Lock styles: -1 none, 0 PIN, 1 pattern.
        style.setText("Lock style: " + STYLES[((PSecureActivity) getActivity()).getAppPreference().getLockStyle() + 1]);
    }

    @Override
    public void onClick(View view) {
        PSecureActivity activity = (PSecureActivity) getActivity();
        if (view.getId() == R.id.btn_none) {
            activity.setNone();
            showStyle();
        } else if (view.getId() == R.id.btn_pattern) {
            activity.setPattern();
        } else if (view.getId() == R.id.btn_pin) {
            activity.setPin();
        }
    }
}
