/*
 * Header for the inbox settings screen, whose back button pops the top entry off the activity's
 * fragment back stack.
 */
package com.jalnotor.poemsii.fragment.Inbox;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalnotor.poemsii.R;

public class InboxSettingHeader  extends Fragment{
    private TextView btnBack;
    @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.inbox_setting_header, container, false);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // The button is found through the activity, so its id must already be in the
            // activity's view hierarchy when this runs.
            btnBack = (TextView)getActivity().findViewById(R.id.btnBack);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            });
        }
}
