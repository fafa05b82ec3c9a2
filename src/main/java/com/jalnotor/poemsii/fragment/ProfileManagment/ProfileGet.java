/*
 * Shows a profile menu page by loading the menu model's link into the inherited WebView with a
 * plain GET once the activity exists; ProfileHeader's refresh calls loadContent again.
 */
package com.jalnotor.poemsii.fragment.ProfileManagment;

import android.os.Bundle;

import com.jalnotor.poemsii.model.ProfileManageMenuModel;

public class ProfileGet extends ProfileWebviewBody {
    public ProfileGet(ProfileManageMenuModel profileManageMenuModel) {
        this.profileManageMenuModel = profileManageMenuModel;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadContent();
    }
    public void loadContent(){
        wv.loadUrl(profileManageMenuModel.getMenuLink());
    }
}
