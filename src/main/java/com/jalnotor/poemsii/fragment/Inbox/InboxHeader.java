/*
 * Fragment that only inflates the inbox header layout into its container and has no behaviour of
 * its own.
 */
package com.jalnotor.poemsii.fragment.Inbox;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jalnotor.poemsii.R;

/**
 * Header for the inbox screen, holding only its title.
 */
public class InboxHeader extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.inbox_header, container, false);
    }
}
