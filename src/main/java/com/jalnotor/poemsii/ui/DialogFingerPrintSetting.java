/*
 * Form for turning on fingerprint login. It shows the current user id in the username field and in
 * a description with that id filled in, and it takes a password. Accept checks the fingerprint
 * toggle in SettingMenu and saves the flag, username and password through SpUtil. Both buttons
 * then dismiss SettingMenu.puSetUserFingerPrint, which must already be set before either button is
 * clicked.
 */
package com.jalnotor.poemsii.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.fragment.Setting.SettingMenu;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.util.SpUtil;

public class DialogFingerPrintSetting extends LinearLayout implements View.OnClickListener {

    Context context;
    private EditText etUsername,etPassword;
    private TextView tvDescription;
    private Button btnAccept, btnCancel;
    private LinearLayout lopopup;
    /**
     * Placeholder in msg_desc_finger_print that is replaced with the user id.
     */
    final String USERNAME_WORD_REPLACE = "[Username]";


    public DialogFingerPrintSetting(Context context) {
        super(context);
        this.context = context;
        intitView();
    }

    public void intitView(){
         LayoutInflater.from(context).inflate(R.layout.fingerprint_setting, this);

         etUsername             =       (EditText)      findViewById(R.id.etUsername);
         etPassword             =       (EditText)      findViewById(R.id.etPassword);

         tvDescription          =       (TextView)      findViewById(R.id.tvDescription);

         btnAccept               =       (Button)      findViewById(R.id.btnAccept);
         btnCancel               =       (Button)      findViewById(R.id.btnCancel);

         etUsername.setText(Resource.getUserId(context));
         // The username field keeps the user id taken from Resource and is made non-clickable.
         etUsername.setClickable(false);
         String tvDolg = context.getResources().getString(R.string.msg_desc_finger_print);
         //replace
         String message = tvDolg.replace(USERNAME_WORD_REPLACE, Resource.getUserId(context));
         tvDescription.setText(message);
         btnAccept.setOnClickListener(this);
         btnCancel.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        if(view.getTag().equals("fingerPrintAccept")){
            setFingerPrint(true);
        }else if(view.getTag().equals("fingerPrintCancel")){
            setFingerPrint(false);
        }
    }

    /**
     * With false, nothing is saved and the toggle is left as it was; only the dismissal runs.
     */
    private void setFingerPrint(boolean check){
        if(check){
            SettingMenu.tgFingerPrint.setChecked(check);
            SpUtil.setFingerPrint(context,check);
            SpUtil.setFingerPrintUsername(context, etUsername.getText().toString());
            SpUtil.setFingerPrintPassword(context, etPassword.getText().toString());
        }

        SettingMenu.puSetUserFingerPrint.dismiss();
    }
}
