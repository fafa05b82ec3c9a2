/*
 * Builds a logged-in user's session from two JSON payloads: the constructor takes the login
 * response fields, and setData then loads the account list. setData fills several structures in
 * server order: listAccount, listFullAccount, hAllAcctModelWithAcct (one UserAccountModel per
 * account, keyed by account) and hAccotFullToAcct (from full name to account). The list methods
 * index listAccount by position up to the map's size, so they expect distinct accounts and a prior
 * setData call. Lookups that pass "CustCode : Account" strings go through the full-name map. A
 * name that resolves nowhere falls back to the first account whose type is not "9".
 */
package com.jalnotor.poemsii.model;

import android.util.Log;
import android.widget.Toast;

import com.jalnotor.poemsii.constant.Constant;
import com.jalnotor.poemsii.resource.Resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserModel {

    /**
     * Set only when setData sees a status other than 1, and holds the server's "msg" text.
     */
    public String getUserMsg;
    String SessionID,valid,url;
    int Suspend,otp,smartOrder;
    List<String> listCustCode = new ArrayList<>();
    List<String> listAccount = new ArrayList<>();
    List<String> listFullAccount = new ArrayList<>();
    boolean haveSBP=false;
    String ticket,message,login,password;

 public HashMap <String, UserAccountModel> hAllAcctModelWithAcct = new HashMap<String, UserAccountModel>();
    public HashMap <String,String> hAccotFullToAcct = new HashMap<String,String>();

    String otpURL,authenBase64;
    String deviceID;
    String url2fa;

    /**
     * Reads the login response keys in order. getString and getInt throw on a missing or mistyped
     * key, so every field after the first failure stays null or 0. The exception is logged and a
     * toast about invalid credentials is shown instead of being thrown, so callers need to check
     * fields such as SessionID for null. deviceID and url2fa are read only when present.
     */
    public UserModel(JSONObject jobjResponse){
        try {

            this.SessionID = jobjResponse.getString("sessionID");
            this.valid = jobjResponse.getString("valid");
            this.Suspend = jobjResponse.getInt("suspend");
            this.otp = jobjResponse.getInt("otp");
            this.url = jobjResponse.getString("url");
            this.message = jobjResponse.getString("message");
            this.ticket = jobjResponse.getString("ticket");
            this.smartOrder = jobjResponse.getInt("SmartOrder");
            this.otpURL = jobjResponse.getString("otpURL");
            this.authenBase64 = jobjResponse.getString("authenBase64");
            if(jobjResponse.has("deviceID")){
                this.deviceID = jobjResponse.getString("deviceID");
            }

            if(jobjResponse.has("url2fa")){
                this.url2fa = jobjResponse.getString("url2fa");
            }

        } catch (Exception e) {
            Log.d("Login Exception",e.toString());
            Toast.makeText(Resource.context, "Invalid user or password", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Expects a JSON array whose first object has an integer "status". Status 1 loads every entry
     * of msg.AcctType and returns true. Any other status stores "msg" in getUserMsg and returns
     * false. A JSON failure is logged and also returns false, possibly after some accounts were
     * already added. Calling it again appends to the lists while the maps overwrite by key.
     */
    public Boolean setData(String jsonResponse){

        try {
            JSONArray response = new JSONArray(jsonResponse);
            JSONObject jobjMsg = response.getJSONObject(0);

            if(jobjMsg.getInt("status")==1){

                JSONArray jArrayTemp = jobjMsg.getJSONObject("msg").getJSONArray("AcctType");
                String sCustCode = "";

                if(jArrayTemp.length()>0){
                    for (int c = 0; c < jArrayTemp.length(); c++) {

                        JSONObject arrTemp = jArrayTemp.getJSONObject(c);
                        // A code is added only when it differs from the previous entry's CustCode,
                        // so only adjacent repeats collapse. For example, A, A, B gives [A, B],
                        // but A, B, A gives [A, B, A].
                        if(sCustCode.compareTo(arrTemp.getString("CustCode"))!=0){
                            sCustCode = arrTemp.getString("CustCode");
                            addCustCodeToListCustCode(arrTemp.getString("CustCode"));
                        }
                        addAccountToListAccount(arrTemp.getString("Account"));
                        addAccountToListFullNameAccount(arrTemp.getString("sAcctTypeFullName"));
                        // The account key and the full-name mapping are both built from this same
                        // entry, so the full name translates to the account that keys this model.
                        UserAccountModel ObjUserAccount = new UserAccountModel(arrTemp);
                        mapAcctModelWithAcct(arrTemp.getString("Account"),ObjUserAccount);
                        mapAcctWithAcctFull(arrTemp.getString("sAcctTypeFullName"),arrTemp.getString("Account"));
                        // Any one account whose CustGrp matches Constant.FRAGMENT_SBP (ignoring
                        // case) sets haveSBP, and this method never clears it.
                        if(arrTemp.getString("CustGrp").equalsIgnoreCase(Constant.FRAGMENT_SBP)){
                            setHaveSBP(true);
                        }
                    }
                }
                return true;
            }else {
                getUserMsg = jobjMsg.getString("msg");
                return false;
            }
        } catch (JSONException e) {
            Log.d("SetData",e.toString());
        }

        return false;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getSessionID() {
        return SessionID;
    }

    public void setSessionID(String sessionID) {
        SessionID = sessionID;
    }

    public void setValid(String valid) {
        this.valid = valid;
    }

    public String getValid() {
        return valid;
    }

    public int getSuspend() {
        return Suspend;
    }

    public void setSuspend(int suspend) {
        Suspend = suspend;
    }

    public int getSmartOrder() {
        return smartOrder;
    }

    public void setSmartOrder(int smartOrder) {
        this.smartOrder = smartOrder;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public List<String> getListCustCode() {
        return listCustCode;
    }

    public void setListCustCode(List<String> listCustCode) {
        this.listCustCode = listCustCode;
    }
    public void addCustCodeToListCustCode(String sCustCode) {
        this.listCustCode.add(sCustCode);
    }
    public boolean isHaveSBP() {
        return haveSBP;
    }

    public void setHaveSBP(boolean istHaveSBP) {
        this.haveSBP = istHaveSBP;
    }

    public void mapAcctModelWithAcct(String sAcct,UserAccountModel ObjUserAccount ) {
        hAllAcctModelWithAcct.put(sAcct,ObjUserAccount);
    }

    public int getAccountCount() {
        return hAllAcctModelWithAcct.size();
    }

    /**
     * Walks accounts in setData order and returns the first whose sAcctType is not "9". If every
     * account is type 9, the loop leaves the last model it looked up in the variable, and that
     * model is returned.
     */
    public UserAccountModel getFirstUserAccountModelInternetTradable() {

        UserAccountModel ObjUserAccountModel = null;
        if(listAccount.size()>0){
            for(int i=0;i<listAccount.size();i++){
                ObjUserAccountModel = hAllAcctModelWithAcct.get(listAccount.get(i));
                if(!ObjUserAccountModel.getsAcctType().equalsIgnoreCase("9")){
                    return  ObjUserAccountModel;
                }
            }
        }

        if(ObjUserAccountModel==null){
            ObjUserAccountModel = hAllAcctModelWithAcct.get(listAccount.get(0));
        }
        return  ObjUserAccountModel;
    }

    /**
     * Returns "" when no customer code has been loaded, because the exception from get(0) is
     * printed and swallowed.
     */
    public String getFirstCustCode(){
        String sCustCode = "";

        try{

            sCustCode = listCustCode.get(0);

        }catch (Exception ex){

            ex.printStackTrace();
        }

        return sCustCode;
    }

    /**
     * Resolves in three steps: as an account key, then as a full name translated through
     * hAccotFullToAcct, then as the first non-type-9 account. For example, "C01 : 02" misses the
     * account map and is translated if that full name was loaded. An unknown name therefore yields
     * a default account rather than null.
     */
    public UserAccountModel getAcctModel(String sAcct) {

        UserAccountModel obj = hAllAcctModelWithAcct.get(sAcct);
        if(obj!=null) return obj;

        obj = hAllAcctModelWithAcct.get(hAccotFullToAcct.get(sAcct));
        if(obj!=null) return obj;

        obj = getFirstUserAccountModelInternetTradable();
        return obj;
    }

    public void getAcctModel(String sCustCode,String sAcct) {
        getAcctModel(sCustCode+" : "+sAcct);
    }

    /**
     * Gives one label per account in setData order: full names when more than one customer code is
     * loaded, type names otherwise. The loop runs to the map's size while indexing listAccount, so
     * it relies on one map entry per list entry.
     */
    public ArrayList<String> getArrayListAccount() {

        ArrayList<String> homeList = new ArrayList<String>();
        UserAccountModel ObjUserAccountModel;
        for(int i=0 ; i<hAllAcctModelWithAcct.size() ;i++){
            ObjUserAccountModel = hAllAcctModelWithAcct.get(listAccount.get(i));
            if(listCustCode.size()>1){
                homeList.add(ObjUserAccountModel.getsAcctTypeFullName());
            }else{
                homeList.add(ObjUserAccountModel.getsAcctTypeName());
            }
        }
        return homeList;
    }

    /**
     * Keeps accounts whose isStock is "1" or whose sAcctType is "0", using the same label rule as
     * getArrayListAccount.
     */
    public ArrayList<String> getArrayListAccountForTrade() {

        ArrayList<String> homeList = new ArrayList<String>();
        UserAccountModel ObjUserAccountModel;
        for(int i=0 ; i<hAllAcctModelWithAcct.size() ;i++){
            ObjUserAccountModel = hAllAcctModelWithAcct.get(listAccount.get(i));
            if(ObjUserAccountModel.getIsStock().equalsIgnoreCase("1")||ObjUserAccountModel.getsAcctType().equalsIgnoreCase("0")){
                if(listCustCode.size()>1){
                    homeList.add(ObjUserAccountModel.getsAcctTypeFullName());
                }else{
                    homeList.add(ObjUserAccountModel.getsAcctTypeName());
                }
            }
        }

        return homeList;
    }

    /**
     * Filters on isStock "1" only, so an account of type "0" with another isStock value is left
     * out, unlike in the trade list.
     */
    public ArrayList<String> getArrayListAccountWithoutDerivative() {

        ArrayList<String> homeList = new ArrayList<String>();
        UserAccountModel ObjUserAccountModel;
        for(int i=0 ; i<hAllAcctModelWithAcct.size() ;i++){
            ObjUserAccountModel = hAllAcctModelWithAcct.get(listAccount.get(i));
            if(ObjUserAccountModel.getIsStock().equalsIgnoreCase("1")){
                if(listCustCode.size()>1){
                    homeList.add(ObjUserAccountModel.getsAcctTypeFullName());
                }else{
                    homeList.add(ObjUserAccountModel.getsAcctTypeName());
                }
            }
        }
        return homeList;
    }
    /**
     * Requires both CustGrp "SBP" and sAcctType "7", and always uses full names whatever the
     * number of customer codes.
     */
    public ArrayList<String> getArrayListAccountWithSbpGrp() {

        ArrayList<String> homeList = new ArrayList<String>();
        UserAccountModel ObjUserAccountModel;
        for(int i=0 ; i<hAllAcctModelWithAcct.size() ;i++){
            ObjUserAccountModel = hAllAcctModelWithAcct.get(listAccount.get(i));
            if(ObjUserAccountModel.getCustGrp().equalsIgnoreCase("SBP")){
                if(ObjUserAccountModel.getsAcctType().equalsIgnoreCase("7")){
                homeList.add(ObjUserAccountModel.getsAcctTypeFullName());
                }
            }
        }
        return homeList;
    }

    public void addAccountToListAccount(String sAccount) {
        listAccount.add(sAccount);
    }

    public void addAccountToListFullNameAccount(String sAccount) {
        listFullAccount.add(sAccount);
    }

    public void mapAcctWithAcctFull(String sAcctFull ,String sAcctType) {
        hAccotFullToAcct.put(sAcctFull,sAcctType);
    }

    /**
     * Builds the same "CustCode : Account" form that the lookup methods below pass to
     * getAcctModel.
     */
    public String getFullNameWithCustAndAcct(String sCustCode,String sAcct) {
        return sCustCode +" : "+sAcct;
    }

    public int getListCustCodeCount() {
        return listCustCode.size();
    }

    /**
     * Selects full names that contain the code anywhere, then returns the part after " : ". With
     * "C01 : 01" and "C01 : 02" loaded, "C01" returns ["01", "02"]. Because this is a substring
     * test, a code that appears inside another entry's text also matches.
     */
    public ArrayList<String> getAllAcctUnderCustCode(String sCustCode) {

        ArrayList<String> homeList = new ArrayList<String>();

        for(int i=0 ; i<listFullAccount.size() ;i++){
            if(listFullAccount.get(i).contains(sCustCode)){
                String[] arrAccount = listFullAccount.get(i).split(" : ");
                homeList.add(arrAccount[1]);
            }

        }
        return homeList;
    }

    /**
     * Uses the same selection as the one-argument version, but leaves out the account equal to
     * sAcct, ignoring case.
     */
    public ArrayList<String> getAllAcctUnderCustCode(String sCustCode,String sAcct) {

        ArrayList<String> homeList = new ArrayList<String>();

        for(int i=0 ; i<listFullAccount.size() ;i++){
            if(listFullAccount.get(i).contains(sCustCode)){
                String[] arrAccount = listFullAccount.get(i).split(" : ");
                if(!arrAccount[1].equalsIgnoreCase(sAcct)){
                    homeList.add(arrAccount[1]);
                }
            }
        }
        return homeList;
    }

    /**
     * Counts with the same substring test, so it equals the size of
     * getAllAcctUnderCustCode(sCustCode).
     */
    public int getCountUnderCustCode(String sCustCode) {

        int iCount=0;
        for(int i=0 ; i<listFullAccount.size() ;i++){
            if(listFullAccount.get(i).contains(sCustCode)){
                iCount++;
            }
        }
        return iCount;
    }

    public String getCustCode(int i) {
        return listCustCode.get(i);
    }

    /**
     * Goes through getAcctModel, so an unknown pair returns the fallback account's front account
     * instead of failing.
     */
    public String getFrontAccountWithCustAndAccount(String sCustCode,String sAcct) {
        UserAccountModel ObjUserAccountModel =  getAcctModel(sCustCode+" : "+sAcct);
        return ObjUserAccountModel.getsFrontAccount();
    }

    public String getAcctTypeNoWithCustAndAcctType(String sCustCode,String sAcct) {
        UserAccountModel ObjUserAccountModel =  getAcctModel(sCustCode+" : "+sAcct);
        return ObjUserAccountModel.getsAcctType();
    }

    /**
     * Uses the same resolution and fallback as getFrontAccountWithCustAndAccount, but returns
     * sAcctType2.
     */
    public String getAcctTypeCharWithCustAndAcctType(String sCustCode,String sAcct) {
        UserAccountModel ObjUserAccountModel =  getAcctModel(sCustCode+" : "+sAcct);
        return ObjUserAccountModel.getsAcctType2();
    }

    public String getFirstAccount() {
        return listAccount.get(0);
    }

    /**
     * Accepts either a plain account or a full name, since getAcctModel tries both.
     */
    public String getAcctTypeWithFullName(String sAcct) {
        UserAccountModel ObjUserAccountModel =  getAcctModel(sAcct);
        return ObjUserAccountModel.getsAcctTypeName();
    }

    public String getListFullAccount(int iIndex) {
        return listFullAccount.get(iIndex);
    }
    public String getListAccount(int iIndex) {
        return listAccount.get(iIndex);
    }

    public void setOtp(int otp) {
        this.otp = otp;
    }

    public int getOtp() {
        return this.otp;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return this.message;
    }

    public String getOtpUrl(){
        return this.otpURL;
    }

    public void setOtpUrl(String otpURL) {
        this.otpURL = otpURL;
    }

    public void setAuthenBase64(String authenBase64) {
        this.authenBase64 = authenBase64;
    }

    public String getDeviceId(){
        return this.deviceID;
    }

    public String getUrl2FA(){
        return this.url2fa;
    }

}
