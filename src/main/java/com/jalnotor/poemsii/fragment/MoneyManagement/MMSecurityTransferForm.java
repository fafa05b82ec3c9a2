/*
 * Runs a form for moving securities between two account types of one customer. onActivityCreated
 * wires the views and the confirm popup, then requests the account list. The
 * MM_GETTRANSFER_ACCOUNT reply fills the from and to lists, selects the first from account and
 * requests its transferable securities (MM_GETTRANSFER_ABLE), which fill the list view. Tapping a
 * security when the two accounts are valid and differ opens the confirm popup; its submit comes
 * back through onReturnData, which blocks input and sends MM_SETTRANSFER, whose reply unblocks
 * input, shows the result and reloads the list.
 */
package com.jalnotor.poemsii.fragment.MoneyManagement;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.SecurityTransferAdapter;
import com.jalnotor.poemsii.fragmentActivity.MoneymanagementParent;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.listener.ReturnDataListener;
import com.jalnotor.poemsii.model.SecurityTransferModel;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.ui.DialogMMSecurityTransfer;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MMSecurityTransferForm extends MoneymanagementParent implements View.OnClickListener,ReturnDataListener {

    ListView lvSecurityTrans;
    SecurityTransferAdapter adapter;
    ProgressBar pgSecurityTransferList;
    LinearLayout loBtnTransferFromAccount,loBtnTransferToAccount;
    TextView tvTransferFromAccount,tvTransferToAccount;
    DialogMMSecurityTransfer mmSecurityTransfer;
    PopupWindow puDlgMMSecurityTransfer;
    /**
     * Decides whether a pick in the shared account popup sets the from side (true) or the to side
     * (false); each account button sets it just before opening the popup.
     */
    protected boolean fromAccount = true;
    public HashMap<String, JSONObject> hAccountDetail;
    /**
     * Request values shared between steps: the account fields are filled when a from account or to
     * account is chosen, the sA fields when a security row is tapped, and sendSecurityTransfter
     * reads them all.
     */
    String sClientName,sEffectiveDate,sFromAcctype,sToAcctype,sAsec,sApurpose,sAtrusTee;
    TextView tvNoData;

    public MMSecurityTransferForm(String mmActCust, String mmActAcctType) {
        this.mmActCust = mmActCust;
        this.mmActAcctType = mmActAcctType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.form_security_transfer, container, false);
        return view;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fm = getActivity().getSupportFragmentManager();
        pgSecurityTransferList = (ProgressBar)  getActivity().findViewById(R.id.pgSecurityTransferList);
        lvSecurityTrans = (ListView)  getActivity().findViewById(R.id.lvStockTransfer);
        adapter = new SecurityTransferAdapter(getActivity(), null);
        lvSecurityTrans.setAdapter(adapter);
        lvSecurityTrans.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

                // mmSecurityTransfer and the two account TextViews are assigned further down in
                // this method; that works because a row can only be tapped after onActivityCreated
                // has returned.
                mmSecurityTransfer.clearValue();
                SecurityTransferModel model = adapter.getItem(position);

                sAsec = model.getSymbol();
                sApurpose = model.getPurpose();
                // Maps the row's trust number to the value sent as AtrusTee: "0" gives "", "2"
                // gives "2" and any other value, for example "1", gives "100".
                sAtrusTee = model.getsITrusNo().equalsIgnoreCase("0")? "" : !model.getsITrusNo().equalsIgnoreCase("2") ? "100":"2";

                // "Account Type" is the text the from button writes into the to field, so a reset
                // field counts as not chosen; comparisons ignore case.
                if(tvTransferFromAccount.getText().toString().equalsIgnoreCase("") || tvTransferFromAccount.getText().toString().equalsIgnoreCase("Account Type")){
                    showToast("Please select from account");
                }else if(tvTransferToAccount.getText().toString().equalsIgnoreCase("") || tvTransferToAccount.getText().toString().equalsIgnoreCase("Account Type")){
                    showToast("Please select to account");
                }else if(tvTransferFromAccount.getText().toString().equalsIgnoreCase(tvTransferToAccount.getText().toString())){
                    showToast("Please select different account to transfer stock");
                }else{
                    mmSecurityTransfer.setDataPopup(tvTransferFromAccount.getText().toString(),tvTransferToAccount.getText().toString(),sEffectiveDate,model);
                    // The popup is created non-focusable, so focus and outside touch are turned on
                    // here before it is shown, which lets its inputs get keyboard focus.
                    puDlgMMSecurityTransfer.setOutsideTouchable(true);
                    puDlgMMSecurityTransfer.setFocusable(true);
                    puDlgMMSecurityTransfer.showAtLocation(parentLayout, Gravity.CENTER, 0, 0);

                }
            }
        });

        tvTransferFromAccount = (TextView)  getActivity().findViewById(R.id.tvStockTransferFromAccount);
        tvTransferToAccount = (TextView)  getActivity().findViewById(R.id.tvStockTransferToAccount);

        loBtnTransferFromAccount = (LinearLayout) getActivity().findViewById(R.id.loBtnStockTranferFromAccount);
        loBtnTransferFromAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The from picker opens only when there are at least two from entries, so with one
                // account the first selection made after loading stays fixed.
                if(listFormAccItemsSecurityTransfer !=null && listFormAccItemsSecurityTransfer.size() >=2  ){
                    createListFromAcctTypeUnderCustCode();
                    // Choosing a new from account can change the customer, so the to field is
                    // reset and must be picked again before a row tap is accepted.
                    tvTransferToAccount.setText("Account Type");
                    fromAccount = true;
                    // A new popup is built on each click; with more than four entries its height
                    // is capped at 800, otherwise it wraps its content.
                    puSelectAccount = new PopupWindow(viewSelectAccount, LayoutParams.MATCH_PARENT,arrayAccount.getCount()>4 ? 800 : LayoutParams.WRAP_CONTENT, true);

                    puSelectAccount.setAnimationStyle(R.style.PopupAcctAnimation);
                    puSelectAccount.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
                }
            }
        });

        loBtnTransferToAccount = (LinearLayout) getActivity().findViewById(R.id.loBtnStockTranferToAccount);
        loBtnTransferToAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The to picker needs both lists to exist and at least one to entry; with more
                // than four entries its popup height is capped at 500.
                if(listFormAccItemsSecurityTransfer!=null && listToAccItemsSecurityTransfer !=null && listToAccItemsSecurityTransfer !=null && listToAccItemsSecurityTransfer.size() > 0 ){
                    createListToAcctTypeUnderCustCode();
                    fromAccount = false;
                    puSelectAccount = new PopupWindow(viewSelectAccount, LayoutParams.MATCH_PARENT,arrayAccount.getCount()>4 ? 500 : LayoutParams.WRAP_CONTENT, true);

                    puSelectAccount.setAnimationStyle(R.style.PopupAcctAnimation);
                    puSelectAccount.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
                }

            }
        });
        tvShowAccount = (TextView)viewSelectAccount.findViewById(R.id.tvShowAccount);
        // Adds the customer code to the text the view already holds; fromAccount is still at its
        // initial true here, so the label always ends in " From ".
        tvShowAccount.setText(tvShowAccount.getText().toString()+mmActCust+(fromAccount?" From ":" To "));
        lvAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same listener serves both pickers, and fromAccount tells which field the
                // chosen position belongs to.
                if(puSelectAccount.isShowing())
                    puSelectAccount.dismiss();
                if(fromAccount){
                    // Get front account and account type of the from account
                    getFrontAccountAndAcountType();
                    // Show transfer header from account
                    ShowTransferFromAccount(position);
                    // Get transferable security list after selection
                    getSecurityTransferableList();
                    // Return cust code to parent
                    returnCustCodeToParent();

                }else{
                    // The to list holds full account type names, so the short type sent as
                    // toAcctype is looked up from that name.
                    tvTransferToAccount.setText(listToAccItemsSecurityTransfer.get(position));
                    sToAcctype = Resource.userModel.getAcctTypeWithFullName(listToAccItemsSecurityTransfer.get(position)) ;
                }
            }
        });

        tvNoData = (TextView) getActivity().findViewById(R.id.tvNoData);


        // One dialog and popup are reused for every transfer; the dialog reports its button
        // presses to onReturnData through the listener.
        mmSecurityTransfer = new DialogMMSecurityTransfer(Resource.context);
        mmSecurityTransfer.setReturnDataListener(this);
        puDlgMMSecurityTransfer = new PopupWindow(mmSecurityTransfer,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);

        // Request transfer account list
        getTransferAccountList();

    }

    /**
     * Passes the current customer code to the fragment tagged "Money Management" when it exists in
     * the fragment manager; otherwise nothing happens.
     */
    private void returnCustCodeToParent(){
        MoneyManagement mm = (MoneyManagement)fm.findFragmentByTag("Money Management");
        if(mm!=null)
            mm.setCustCode(mmActCust);
    }
    @Override
    public void onDetach() {
        // Dismisses the confirm popup so it is not left on screen after the fragment leaves its
        // activity.
        hideDialogSecurityTransfer();
        super.onDetach();
    }

    @Override
    public void onReturnData(View sender, View v, Object[] obj) {

        // Dialog buttons are told apart by their tags: cancel only closes the popup, submit closes
        // it and starts the transfer.
        if (v.getTag().equals("\u0e3aBTN_SECURITY_TRANSFER_CANCEL")) {
            hideDialogSecurityTransfer();
        }else if (v.getTag().equals("\u0e3aBTN_SECURITY_TRANSFER_SUBMIT")) {
            hideDialogSecurityTransfer();
            // Input stays blocked until the MM_SETTRANSFER response arrives and clears it, or
            // until the request cannot be sent.
            setUnTouchUserInterface();
            sendSecurityTransfter();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /*
     * AsysnCallBack methods
     */
    @Override
    public void onRequestStart(RequestType type) {
        super.onRequestStart(type);

    }

    @Override
    public void onRequestEnd() {
        super.onRequestEnd();
    }

    @Override
    public void onRequestCompleted(RequestType type, String results) {
        try {

            // Parses the reply for the request type; a JSON error on parse is caught below and
            // leaves the screen as it was.
            switch (type) {

                case MM_GETTRANSFER_ABLE:
                    ShowSecurityTransferList(new JSONArray(results));
                    break;
                case MM_GETTRANSFER_ACCOUNT:
                    CreateTransferFromAccountList(new JSONArray(results));
                    break;
                case MM_SETTRANSFER:
                    // Input is unblocked before the reply is parsed, so it is released even when
                    // the reply cannot be read.
                    clearUnTouchUserInterface();
                    showResult(new JSONArray(results));
                    // Reloads the transferable list so the units shown reflect the transfer just
                    // made.
                    getSecurityTransferableList();
                    mmSecurityTransfer.clearValue();
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {

        }
    }

    @Override
    public void onRequestFailed(RequestType type) {
        super.onRequestFailed(type);
    }

    // Show transfer result
    private void showResult(JSONArray results) {
        try {
            // Only the first element of the reply array is read; a missing status or msg field
            // ends the method without any message.
            JSONObject msg = results.getJSONObject(0);
            int intStatus = msg.getInt("status");
            String message = msg.getString("msg");
            switch (intStatus) {
                case 1:
                    showToast(message);
                    break;
                // Statuses -999 and -998 are shown through createDialog instead of a toast; every
                // other status, success included, is shown as a toast.
                case -999:
                case -998:
                    createDialog(0,message);
                    break;
                default:
                    showToast(message);
                    break;
            }

        } catch (JSONException e) {
        }
    }
    protected void sendSecurityTransfter() {
        // form parameter
        if (Resource.checkInternetPresent(getActivity())) {
            // Get detail from server
            try {
                HashMap<String, String> param = new HashMap<String, String>();
                // Sends the PIN and unit count typed into the dialog together with the values kept
                // from the account and row selections, so both selections must already have been
                // made.
                param.put("fn", "MM_SETTRANSFER");
                param.put("clientName", sClientName);
                param.put("frontAccount",mmActsFrontAccount);
                param.put("pin",mmSecurityTransfer.getPIN());
                param.put("custCode", mmActCust);
                param.put("effectiveDate",sEffectiveDate);
                param.put("fromAcctype",sFromAcctype);
                param.put("toAcctype",sToAcctype);
                param.put("Asec",sAsec);
                param.put("Apurpose",sApurpose);
                param.put("AtransFerUnit",mmSecurityTransfer.getTransfer());
                param.put("AtrusTee",sAtrusTee);

                // Adds the shared base values to the map before the request is sent to the gateway
                // URL.
                Resource.addBaseContentValueWithTicket(param);
                callRequest(param, RequestType.MM_SETTRANSFER, Resource.poemsEnv.getkGateWay_URL());

            } catch (Exception e) {
                e.printStackTrace();
                // When the request cannot be built or there is no connection, the input block set
                // in onReturnData is cleared here, since no reply will come to clear it.
                clearUnTouchUserInterface();
            }

        } else {
            clearUnTouchUserInterface();
            Resource.showToast("Please check your internet signal");
        }
    }

    @Override
    public void onClick(View v) {

        // Only a view tagged "transfer_history" is handled: the keyboard is hidden and the form
        // area is replaced by the history screen for the customer and the first entry of
        // listAccItemsAll.
        if(v.getTag().equals("transfer_history")){

            InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(this.getActivity().INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            FragmentTransaction fragment = getActivity().getSupportFragmentManager().beginTransaction();
            fragment.replace(R.id.mmForm, new MMTransferHistory(mmActCust,listAccItemsAll.get(0)), "money_management_transfer_header_history");
            fragment.commit();

        }
    }
    /*
     * getSecurityTransferableList
     * Get transferable security list of the front account
     */

    public void getSecurityTransferableList() {
        // form parameter
        if (Resource.checkInternetPresent(getActivity())) {
            // Get detail from server
            try {
                // Needs mmActsFrontAccount, which is set in ShowTransferFromAccount, so a from
                // account must be chosen before this request.
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("fn", "MM_GETTRANSFER_ABLE");
                param.put("frontAccount", mmActsFrontAccount);
                Resource.addBaseContentValueWithTicket(param);
                callRequest(param, RequestType.MM_GETTRANSFER_ABLE, Resource.poemsEnv.getkGateWay_URL());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Resource.showToast("Please check your internet signal");
        }
    }

    private void ShowSecurityTransferList(JSONArray results) {
        try {
            // Only status 1 changes the list; any other status leaves the adapter and the no-data
            // label as they were.
            JSONObject responseAll = results.getJSONObject(0);
            int status = responseAll.getInt("status");
            switch (status) {
                case 1:
                    // Old rows are cleared before the new rows are added, so reloading after a
                    // transfer shows no duplicates.
                    adapter.clear();
                    JSONArray responseArray = responseAll.getJSONObject("msg").getJSONArray("t");
                    if (responseArray.length() > 0) {
                        for (int i = 0; i < responseArray.length(); i++) {
                            SecurityTransferModel stockModel = new SecurityTransferModel();
                            JSONObject response = responseArray.getJSONObject(i);
                            stockModel.setSymbol(response.getString("sSec"));
                            stockModel.setSymbolFmt2(response.getString("sSecFmt2"));
                            String sPurpose = "";
                            // Turns the security type into the purpose code sent as Apurpose: "R"
                            // gives "12", an empty type gives "02" and any other type gives "".
                            if(response.getString("sType").equalsIgnoreCase("R"))
                                sPurpose = "12";
                            else if(response.getString("sType").equalsIgnoreCase(""))
                                sPurpose= "02";
                            stockModel.setPurpose(sPurpose);
                            stockModel.setsITrusNo(response.getString("iTrustNo"));
                            stockModel.setUnit(response.getString("OnHand"));
                            stockModel.setBoughtToday(response.getString("BoughtToday"));
                            stockModel.setBoughtPreviousDay(response.getString("BoughtPreviousDay"));
                            stockModel.setTransferable(response.getString("Transferrable"));
                            adapter.add(stockModel);
                        }
                        // Refresh list view on the UI thread
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                adapter.notifyDataSetChanged();
                                tvNoData.setVisibility(View.INVISIBLE);
                            }
                        });
                    } else{
                        // An empty array shows the no-data label; the adapter has already been
                        // cleared above.
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * Request the transfer account list
     **/
    public void getTransferAccountList() {
        // form parameter
        if (Resource.checkInternetPresent(getActivity())) {
            // Get detail from server
            try {
                // Sends only the function name and the base values, and the reply fills both
                // account lists through CreateTransferFromAccountList.
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("fn", "MM_GETTRANSFER_ACCOUNT");
                Resource.addBaseContentValueWithTicket(param);
                callRequest(param, RequestType.MM_GETTRANSFER_ACCOUNT, Resource.poemsEnv.getkGateWay_URL());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Resource.showToast("Please check your internet signal");
        }
    }

    private void CreateTransferFromAccountList(JSONArray responseAll){
        try{
            JSONObject response = responseAll.getJSONObject(0);
            int status = response.getInt("status");
            // Read as a string here so the error branches can show it; on success the same field
            // is read again as an object.
            String message = response.getString("msg");
            switch (status) {
                case 1:

                    JSONObject msg = response.getJSONObject("msg");
                    JSONArray transAccArr = msg.getJSONArray("Items");
                    // Keeps the effective date for the confirm popup and for the transfer request.
                    sEffectiveDate = msg.getString("EffectiveDate");
                    //Create selected from and to transfer account
                    createListSecurityTransferAcctType(transAccArr);

                    // With at least one from entry, the first is selected and its securities
                    // requested, so the screen fills without any tap.
                    if(listFormAccItemsSecurityTransfer.size() > 0) {
                        ShowTransferFromAccount(0);
                        getSecurityTransferableList();
                    }

                    break;
                case -999:
                case -998:
                    createDialog(0,message);
                    break;
                default:
                    // On any other status the from list is emptied, which keeps the from picker
                    // closed until a later load succeeds.
                    listFormAccItemsSecurityTransfer.clear();
                    showToast(message);
                    break;

            }

        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    // Create the to transfer account list under the given cust code
    private void CreateTransferToAccountList(String custCode) {
        try {

            // A new list replaces the old one on each call, so the to entries always belong to the
            // latest customer code only.
            listToAccItemsSecurityTransfer  = new ArrayList<>();

            // Create to transfer account list
            for(int i = 0; i < vAllAccountTypeSecurityTransfer.size() ; i++){

                JSONObject jsonTransferAccount = vAllAccountTypeSecurityTransfer.get(i);
                // Compares customer codes without case and keeps the full type name of each match,
                // including the from account's own type.
                if(jsonTransferAccount.getString("CustCode").equalsIgnoreCase(custCode)){
                    listToAccItemsSecurityTransfer.add(jsonTransferAccount.getString("sAcctTypeFullName"));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Show transfer account header selected on dropdown choice and set other detail depends on from transfer account
    private void ShowTransferFromAccount(int position){

        // Position indexes the from list, so the list must already hold at least position plus one
        // entries.
        tvTransferFromAccount.setText(listFormAccItemsSecurityTransfer.get(position));
        // Get transfer account data under the selected from account

        for(int i=0;i<vAllAccountTypeSecurityTransfer.size();i++){

            JSONObject jsonFromAccount = vAllAccountTypeSecurityTransfer.get(i);

            try {

                // Scans every account for the chosen full name and copies its customer code, front
                // account, type name and login name; if several match, the last one wins.
                if(jsonFromAccount.getString("sAcctTypeFullName").equalsIgnoreCase(listFormAccItemsSecurityTransfer.get(position))){
                    mmActCust = jsonFromAccount.getString("CustCode");
                    mmActsFrontAccount = jsonFromAccount.getString("sFrontAccount");
                    sFromAcctype = jsonFromAccount.getString("sAcctTypeName");
                    sClientName = jsonFromAccount.getString("LoginName");
                    // Sends the new customer code to the parent fragment after each match.
                    returnCustCodeToParent();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Show all account type under related custcode
        CreateTransferToAccountList(mmActCust);
    }

    private void hideDialogSecurityTransfer(){

        // Checked first so that cancel, submit and onDetach can all call this when the popup is
        // already closed.
        if(puDlgMMSecurityTransfer.isShowing()){
            puDlgMMSecurityTransfer.dismiss();
        }
    }
}
