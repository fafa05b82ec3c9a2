package com.jalnotor.poemsii.fragment.Phillip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.jalnotor.poemsii.Dialog.ConfirmDialogFragment;
import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.resource.Resource;

public class PhillipHeader extends Fragment {
    private RelativeLayout loInbox;
    private TextView logoutButton;
    private TextView tvCountNumberInbox;
    private static final int DELETE_DIALOG = '\u0000';
    private RealtimeReceiver receiver;
    final String MORE_MESSAGE_COUNT = "N";

    public PhillipHeader() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.phillip_header, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        this.tvCountNumberInbox = (TextView) this.getActivity().findViewById(R.id.tvCountNumberInbox);
        this.loInbox = (RelativeLayout)this.getActivity().findViewById(R.id.loInbox);
        this.logoutButton = (TextView)this.getActivity().findViewById(R.id.btnSignOut);
        this.logoutButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PhillipHeader.this.createDialog(DELETE_DIALOG);
            }
        });
        super.onActivityCreated(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("NOTIFICATION_COUNT");
        intentFilter.addCategory("android.intent.category.DEFAULT");
        this.receiver = new RealtimeReceiver();
        ContextCompat.registerReceiver(this.getActivity().getApplicationContext(), this.receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.getActivity().getApplicationContext().unregisterReceiver(this.receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.enableNewMsg();
    }

    private void createDialog(int id) {
        Object dialog = null;

        if (id == 0) {
            dialog = ConfirmDialogFragment.newInstance(R.string.confirm_logout_title, "", false);
        }

        // Show DialogFragment
        ((ConfirmDialogFragment) dialog).show(this.getActivity().getSupportFragmentManager(), "dialog");
    }

    public void enableNewMsg() {
        String.valueOf(Resource.current_count_inbox);
        if (Resource.current_count_inbox != 0) {
            int nNumberMsg = Resource.current_count_inbox;
            this.tvCountNumberInbox.setVisibility(View.VISIBLE);
            this.tvCountNumberInbox.setText("");
        } else {
            this.tvCountNumberInbox.setVisibility(View.INVISIBLE);
        }
    }

    private void disableNewMsg() {
        this.tvCountNumberInbox.setVisibility(View.INVISIBLE);
    }

    public class RealtimeReceiver extends BroadcastReceiver {
        public RealtimeReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getExtras().containsKey("notification_Count")) {
                    String notificationCount = intent.getStringExtra("notification_Count");
                    PhillipHeader.this.enableNewMsg();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
