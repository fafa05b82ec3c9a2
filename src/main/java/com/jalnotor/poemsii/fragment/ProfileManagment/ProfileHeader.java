/*
 * Header bar for a profile sub-page. It shows the chosen menu name as its title and wires a back
 * link and a refresh icon. Behaviour depends on the title text: KYC and register pages ask for
 * confirmation before leaving or refreshing. Going back swaps both the header and body containers
 * to the profile menu. Refresh reloads whichever body fragment ProfileManagment placed under the
 * tag "profile_post" or "profile_get".
 */
package com.jalnotor.poemsii.fragment.ProfileManagment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.fragment.OtherHeader;
import com.jalnotor.poemsii.fragment.POEMSFragment;
import com.jalnotor.poemsii.resource.Resource;

public class ProfileHeader extends POEMSFragment {
    private ImageView  imgkProfileRefresh;
    private final String menuName;
    private TextView tvHeaderTitle;
    private TextView tvBackProfileManu;
    /**
     * Label for the discard button when the KYC status is "L"; confirming it then ends the process
     * in checkCompleteAction.
     */
    String discardAndLogout="Discard & Logout";
    String discard="Discard";
    public ProfileHeader(String menuName){
        this.menuName=menuName;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.profile_header, container, false);

        tvHeaderTitle=(TextView)rootView.findViewById(R.id.tvProfileHeader);
        tvBackProfileManu=(TextView)rootView.findViewById(R.id.tvBackProfileManu);
        imgkProfileRefresh=(ImageView)rootView.findViewById(R.id.imgkProfileRefresh);
        return rootView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both listeners below match on this title text, not on menuName directly.
        tvHeaderTitle.setText(menuName);

        tvBackProfileManu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Case-sensitive match, so "KYC and Suitability Test" qualifies. Status "S" goes
                // straight back, and any other status asks first. For example, status "L" labels
                // the second button "Discard & Logout", while other statuses use "Discard".
                if(tvHeaderTitle.getText().toString().contains("KYC")) {
                    if(!Resource.kycModel.getKYCStatus().equalsIgnoreCase("S")){
                        checkCompleteAction("Back",
                                (Resource.kycModel.getKYCStatus().equalsIgnoreCase("L"))?discardAndLogout:discard,
                                "If you close before you 'Completed', your draft on current page will be discarded.",
                                "Would you like to close?");
                    }else{
                        showProfileMenu();
                    }
                }else{
                    showProfileMenu();
                }
            }
        });
        imgkProfileRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the REGISTER test is upper-cased, so "Register" matches but KYC still needs
                // capitals; such pages get a confirmation dialog instead of a reload.
                if (tvHeaderTitle.getText().toString().contains("KYC") || tvHeaderTitle.getText().toString().toUpperCase().contains("REGISTER")) {
                    showAlertRefresh("Cancel", "Refresh", "if you refresh before you 'Completed', your draft on current page will be discarded.", "Would you like to refresh?");
                } else {
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    // Tags come from ProfileManagment's item click. A POST-loaded page is looked
                    // up first, and the GET page is reloaded only when no "profile_post" fragment
                    // is found.
                    ProfilePost wbview = (ProfilePost) fm.findFragmentByTag("profile_post");

                    if (wbview != null) {
                        wbview.loadContent();
                    } else {
                        ProfileGet wbKYC = (ProfileGet) fm.findFragmentByTag("profile_get");

                        wbKYC.loadContent();
                    }


                }
            }


        });
    }
    /**
     * Builds a two-button dialog from custom_dialog, with header as the title, Message as the body
     * and firstName and seconName as the button labels. Each button here only hides the dialog.
     */
    protected void showAlertRefresh(String firstName, String seconName, String Message, String header){
        LayoutInflater adbInflater = LayoutInflater.from(Resource.context);
        View eulaLayout = adbInflater.inflate(R.layout.custom_dialog, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        TextView title=(TextView) eulaLayout.findViewById(R.id.tvTitleDialog);
        title.setText(header);
        TextView message=(TextView) eulaLayout.findViewById(R.id.tvMessage);
        message.setText(Message);
        TextView tvFirst = (TextView) eulaLayout.findViewById(R.id.tvFirst);
        tvFirst.setText(firstName);
        tvFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.hide();
            }
        });
        TextView tvSecond = (TextView) eulaLayout.findViewById(R.id.tvSecond);
        tvSecond.setText(seconName);
        tvSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                            alertDialog.hide();
            }
        });
        alertDialog.setView(eulaLayout);
        // Not cancelable, so back or an outside tap cannot close it; one of its buttons has to.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }
    /**
     * Same dialog as showAlertRefresh, but the second button acts. It hides the dialog, then ends
     * the whole process with System.exit(2) when the KYC status is "L", and otherwise returns to
     * the profile menu.
     */
    protected void checkCompleteAction(String firstName, String seconName, String Message, String header){
        LayoutInflater adbInflater = LayoutInflater.from(Resource.context);
        View eulaLayout = adbInflater.inflate(R.layout.custom_dialog, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        TextView title=(TextView) eulaLayout.findViewById(R.id.tvTitleDialog);
        title.setText(header);
        TextView message=(TextView) eulaLayout.findViewById(R.id.tvMessage);
        message.setText(Message);
        TextView tvFirst = (TextView) eulaLayout.findViewById(R.id.tvFirst);
        tvFirst.setText(firstName);
        tvFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.hide();
            }
        });
        TextView tvSecond = (TextView) eulaLayout.findViewById(R.id.tvSecond);
        tvSecond.setText(seconName);
        tvSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.hide();
                if(Resource.kycModel.getKYCStatus().equalsIgnoreCase("L")){
                    System.exit(2);
                }
                showProfileMenu();

            }
        });
        alertDialog.setView(eulaLayout);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }
    /**
     * Replaces header and body in one transaction so both switch together. The header becomes an
     * OtherHeader titled "Profile" and the body a fresh ProfileManagment list, tagged
     * "other_header" and "account_management".
     */
    private void showProfileMenu(){
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.head_content,new OtherHeader("Profile"),"other_header");
       ft.replace(R.id.body_content, new ProfileManagment(), "account_management");
        ft.commit();
    }
}
