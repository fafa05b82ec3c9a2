package com.jalnotor.poemsii.fragment.ContactUs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalnotor.poemsii.R;

/**
 * Header for the contact list, holding a back button to the settings menu.
 */
public class ContactSettingHeader extends Fragment {
    private TextView tvBack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.contact_setting_header, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        tvBack = (TextView) getActivity().findViewById(R.id.tvBackContactSetting);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SettingMenu opens this screen with addToBackStack, so popping restores the
                // settings header and menu.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }
}
