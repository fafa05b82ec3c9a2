/*
 * Profile menu screen. A ListView bound to the shared adapter in Resource lists the menu entries,
 * and tapping one swaps in a ProfileHeader plus a web body that loads that entry's link.
 * ShowAccountManagement turns a JSON server response into menu models, adding user id and type to
 * the "User information" link. On creation the fragment also checks its runtime permissions. A
 * JavaScript bridge class sends the flipper back to its first view when a page reports success or
 * cancel.
 */
package com.jalnotor.poemsii.fragment.ProfileManagment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.ProfileManagmentMenuAdapter;
import com.jalnotor.poemsii.fragment.POEMSFragment;
import com.jalnotor.poemsii.model.ProfileManageMenuModel;
import com.jalnotor.poemsii.resource.Resource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileManagment extends POEMSFragment {

    ListView lvProfileManagmentList;
    ProfileManagmentMenuAdapter ProfileManMenuAdapter;
    WebView wv;
    ViewFlipper vf;

    private List<ProfileManageMenuModel> listAcctManage;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessageAboveL;
    private final static int FILECHOOSER_RESULTCODE = 1;
    private HashMap<String, Integer> hList;

    private static final String HTML_ROOT     = "file:///android_asset/www/";
    private static final String Q              = "?";
    private static final String JAVASCRIPT     = "javascript:";
    private static final String BRC_OPEN       = "('";
    private static final String BRC_CLOSE      = "')";
    private static final String BRC            = "()";
    private Handler handler;
    private String stingListNumber;

    String acctManURL;

    String[] arrAcctManagList = {
            "Change Password"
            ,"Change PIN"
            ,"KYC and Suitability Test"
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.profile_managment, container, false);

        return rootView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Found through the activity's view tree, which holds this fragment's inflated layout by
        // the time onActivityCreated runs.
        lvProfileManagmentList=(ListView)getActivity().findViewById(R.id.lvAccountManagmentList);
        lvProfileManagmentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items come from Resource.profileManMenuAdapter, the same adapter set on the list
                // below, so position maps straight to a menu model; a null item is ignored.
                ProfileManageMenuModel profileManageMenuModel=Resource.profileManMenuAdapter.getItem(position);
                if(profileManageMenuModel!=null) {
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.head_content, new ProfileHeader(profileManageMenuModel.getMenuDisplay()), "profile_header");
                    // Entries whose display text contains "Forgot" or "FCN" (case-sensitive) load
                    // by GET in ProfileGet, and all others are posted with session fields by
                    // ProfilePost. These tags are what ProfileHeader's refresh looks up.
                    if (profileManageMenuModel.getMenuDisplay().contains("Forgot")|| profileManageMenuModel.getMenuDisplay().contains("FCN")) {
                        ft.replace(R.id.body_content, new ProfileGet(profileManageMenuModel), "profile_get");
                    } else {
                        ft.replace(R.id.body_content, new ProfilePost(profileManageMenuModel), "profile_post");
                    }
                    ft.commit();
                }
            }
        });
        lvProfileManagmentList.setAdapter(Resource.profileManMenuAdapter);
        checkPermissions();

        super.onActivityCreated(savedInstanceState);
    }
    @Override
    public void onResume() {
        // Redraws the list from the shared adapter each time the fragment resumes.
        Resource.profileManMenuAdapter.notifyDataSetChanged();
        super.onResume();
    }
    @Override
    public void onDetach()
    {
        super.onDetach();
    }
    @Override
    public void onPause() {
        // Clears the shared Resource.actAppActivity flag whenever this screen is paused.
        Resource.actAppActivity=false;


        super.onPause();
    }
    /**
     * Expects an array whose first object holds "status" and "msg". Only status 1 adds entries,
     * one model per msg element, appended after any items already in the adapter. A null response
     * does nothing, and a missing key throws JSONException to the caller.
     */
    public void ShowAccountManagement(JSONArray jResponse) throws JSONException {
        if(jResponse!=null){
            JSONObject jObjStatus = jResponse.getJSONObject(0);
            if (jObjStatus.getInt("status") == 1) {
                JSONArray jObjMSG = jObjStatus.getJSONArray("msg");
                for (int i = 0; i < jObjMSG.length(); i++) {
                    JSONObject job = jObjMSG.getJSONObject(i);
                    ProfileManageMenuModel profileManageMenuModel =new ProfileManageMenuModel();
                    profileManageMenuModel.setMenuDisplay(job.getString("menuDisplay"));
                    // Match ignores case. For example, menuLink "P?a=1" for a user whose valid is
                    // "U" becomes "P?a=1&userid=<id>&usertype=1".
                    if(job.getString("menuDisplay").equalsIgnoreCase("User information")){
                        String urlUE=job.getString("menuLink");
                        urlUE=urlUE.concat("&userid="+Resource.getUserId(getContext())+"&usertype="+convertValid(Resource.userModel.getValid()));
                                profileManageMenuModel.setMenuLink(urlUE);
                    }
                    else{
                        profileManageMenuModel.setMenuLink(job.getString("menuLink"));
                    }
                    profileManageMenuModel.setMenuIconUrl(job.getString("menuIconUrl"));
                    profileManageMenuModel.setMenuName(job.getString("menuName"));
                    ProfileManMenuAdapter.add(profileManageMenuModel);
                }
            }
            // Notified even when status is not 1, so the list redraws either way.
            ProfileManMenuAdapter.notifyDataSetChanged();
        }
    }
    public void showMainProfileMan(){
        // The bridge methods below call this, and WebView runs JavaScript-bridge calls off the UI
        // thread, so the flipper change is posted to it.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if(vf.getDisplayedChild()!=0){
                    vf.setDisplayedChild(0);
                }
            }
        });
    }
    private int convertValid(String valid){
        // "U" in any letter case maps to 1; any other value maps to 0.
        return (valid.equalsIgnoreCase("U"))?1:0;
    }
    //Check and request the runtime permissions the fragment needs
    protected void checkPermissions() {
        //This array will hold the runtime permissions that the app needs
        final List<String> requestedPermissions = new ArrayList<>();

        //Loop through the array of required permissions,
        //adding any that the app does not yet have to requestedPermissions
        for(String permission:REQUIRED_SDK_PERMISSIONS) {
            if(ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED){
                requestedPermissions.add(permission);
            }
        }
        // If all permissions are granted already, report them as granted and return.
        if(requestedPermissions.isEmpty()) {
            // With nothing to ask for, the result handler is called directly with request code 1
            // and every entry marked granted.
            int[] grantResults=new int[REQUIRED_SDK_PERMISSIONS.length];
            Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);
            onRequestPermissionsResult(1, REQUIRED_SDK_PERMISSIONS, grantResults);
            return;
        }

        // Launch a request for the permissions that the app still needs
        String[] permissionArray=requestedPermissions.toArray(new String[requestedPermissions.size()]);
        // Only the permissions still missing are requested, under request code 1.
        ActivityCompat.requestPermissions(getActivity(), permissionArray, 1);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissionList, int[] results) {
        // Check if all permissions were granted
        if(requestCode == 1){
            // Scans from the last permission back to the first. The first denied one found shows a
            // toast naming it and ends the loop, so at most one toast appears. Other request codes
            // are ignored.
            for (int i=permissionList.length-1;i>=0;i--) {
                switch(results[i]) {
                    case PackageManager.PERMISSION_GRANTED:
                        break;
                    default:
                        Toast.makeText(getActivity(), "Required permission '"+permissionList[i]+"' not granted, exiting", Toast.LENGTH_LONG).show();
                        return;
                }
            }

        }
    }

    /**
     * Bridge object whose two callbacks both return the flipper to its first child; exceptions are
     * printed rather than passed back to the page.
     */
    public class acctManJsInterface {
        private Context context;

        public acctManJsInterface(Context context){
            this.context = context;
        }
        public void OnReturnSuccess(){
            try{
                showMainProfileMan();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        public void OnReturnCancel(){
            try{
                showMainProfileMan();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


}
