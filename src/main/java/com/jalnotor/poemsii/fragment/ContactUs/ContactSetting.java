/*
 * Fragment whose layout holds a RecyclerView. After the host activity is created, it gives the
 * list a vertical linear layout and an adapter built from the activity alone, so any rows the
 * adapter shows come from outside this fragment.
 */
package com.jalnotor.poemsii.fragment.ContactUs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.ContactSettingAdapter;

/**
 * Lists the contact channels of Resource.ContactList, which the main screen loads on resume.
 */
public class ContactSetting extends Fragment {
    private RecyclerView recyclerViewContactSetting;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.contact_setting, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        recyclerViewContactSetting = (RecyclerView) getActivity().findViewById(R.id.recyclerviewContactSetting);
        recyclerViewContactSetting.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A new adapter is set every time onActivityCreated runs, for example after the activity
        // is recreated.
        recyclerViewContactSetting.setAdapter(new ContactSettingAdapter(getActivity()));
    }
}
