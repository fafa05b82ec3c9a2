/*
 * Loads a profile page by POSTing a form body of customer codes and session fields to the menu
 * model's link in the inherited WebView. loadContent builds the body through defaultString,
 * registers a JavaScript bridge named "iOS", then posts. It runs when the activity is created, and
 * again when ProfileHeader's refresh finds this fragment under "profile_post".
 */
package com.jalnotor.poemsii.fragment.ProfileManagment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.ValueCallback;

import com.jalnotor.poemsii.model.ProfileManageMenuModel;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.util.Utils;

import org.apache.http.util.EncodingUtils;

public class ProfilePost extends ProfileWebviewBody {
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessageAboveL;
    private final static int FILECHOOSER_RESULTCODE = 1;
    private String urlkyc="";

    public ProfilePost(ProfileManageMenuModel profileManageMenuModel) {
        this.profileManageMenuModel = profileManageMenuModel;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadContent();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

   public void loadContent(){
           // The list's toString gives, e.g., "[A1, B2]". Stripping the brackets and adding the
           // prefix yields "CustCodelist=A1, B2&", with codes unencoded and separated by
           // comma-space.
           String allCustCode = Resource.userModel.getListCustCode().toString().replace("[", "").replace("]", "");

        allCustCode = "CustCodelist=" + allCustCode + "&";

        String defaultString = defaultString(allCustCode);

        // Registered before postUrl because WebView exposes an interface only to pages loaded
        // after it is added.
        wv.addJavascriptInterface(new ProfileWebviewBody.webEnhanceJsInterface(getActivity()), "iOS");


        if (defaultString != null) {
            // The form string is turned into bytes by EncodingUtils with the charset name
            // "BASE64", and those bytes are the POST body.
            byte[] postData = EncodingUtils.getBytes(defaultString, "BASE64");
            wv.postUrl(profileManageMenuModel.getMenuLink(), postData);
        }

    }



    /**
     * Appends fixed keys in a fixed order after the customer-code prefix, joined by '&'. Values
     * read from Resource pass through Utils.urlEncode, while the literals TH_TH, Android and G go
     * in as is. Token and Ticket both carry the user's ticket, and valid and UserType both carry
     * getValid().
     */
    public String defaultString(String CustCode){
        String defaultString="";
        defaultString=defaultString+CustCode;
        defaultString=defaultString+"Language=";
        defaultString=defaultString+"TH_TH";
        defaultString=defaultString+"&";
        defaultString=defaultString+"ZeusUrl=";
        defaultString=defaultString+Utils.urlEncode(Resource.poemsEnv.getZeusEquity_URL());
        defaultString=defaultString+"&";
        defaultString=defaultString+"Source=";
        defaultString=defaultString+"Android";
        defaultString=defaultString+"&";
        defaultString=defaultString+"Token=";
        defaultString=defaultString+Utils.urlEncode(Resource.userModel.getTicket());
        defaultString=defaultString+"&";
        defaultString=defaultString+"UserId=";
        defaultString=defaultString+Utils.urlEncode(Resource.userModel.getLogin());
        defaultString=defaultString+"&";
        defaultString=defaultString+"valid=";
        defaultString=defaultString+Utils.urlEncode(Resource.userModel.getValid());
        defaultString=defaultString+"&";
        defaultString=defaultString+"url=";
        defaultString=defaultString+Utils.urlEncode(urlkyc);
        defaultString=defaultString+"&";
        defaultString=defaultString+"UserType=";
        defaultString=defaultString+Utils.urlEncode(Resource.userModel.getValid());
        defaultString=defaultString+"&";
        defaultString=defaultString+"AppSource=";
        defaultString=defaultString+"G";
        defaultString=defaultString+"&";
        defaultString=defaultString+"Ticket=";
        defaultString=defaultString+Utils.urlEncode(Resource.userModel.getTicket());
        defaultString=defaultString+"&";
        defaultString=defaultString+"ThirdKey=";
        defaultString=defaultString+Utils.urlEncode(Resource.poemsEnv.getThirdKey());
        return defaultString;
    }
}
