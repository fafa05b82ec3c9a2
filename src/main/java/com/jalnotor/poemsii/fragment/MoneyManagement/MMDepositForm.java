/*
 * Runs the deposit screen of the money-management area. It inflates the deposit layout, posts
 * account parameters to a remote deposit page in a WebView, and swaps a cash or cheque sub-form
 * fragment into a container. A popup list from the parent's account data picks the target account.
 * Touching or focusing the PST bank field starts an AsyncTask that stores bank info in Resource
 * and then shows a drop-down. Sending validates the shown sub-form, the PST bank entry and
 * connectivity before locking the UI and calling sendDeposit.
 */
package com.jalnotor.poemsii.fragment.MoneyManagement;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.fragmentActivity.MoneymanagementParent;
import com.jalnotor.poemsii.resource.Resource;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A fragment that handles the cash, cheque and history buttons through its own onClick,
 * dispatching on each view's tag.
 */
public class MMDepositForm extends MoneymanagementParent implements View.OnClickListener {

    AutoCompleteTextView acPSTBank;

    LinearLayout cashForm;
    LinearLayout chequeForm;
    LinearLayout loDepositBtnSend;
    LinearLayout loDepositBtnClear;
    LinearLayout loDepositToAcct;
    TextView tvDepositAccount;
    EditText edDepositRef;
    /**
     * Replaced with a new task on every fetch, because an AsyncTask instance can be executed only
     * once.
     */
    protected MMGetPSTBankInfo mmGetPSTBankInfo;
    WebView wbMMDeposit;

    /**
     * Stores the customer code and account into inherited fields and derives the front account
     * values before any view exists.
     */
    public MMDepositForm(String custCode, String acctNo){
        mmActCust = custCode;
        mmActAcctType = acctNo;
        getFrontAccountAndAcountType();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.form_deposit, container, false);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // Inflated but never attached; it serves only as the anchor passed to showAtLocation for
        // the account popup.
        parentLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.moneymanagement, null);

        viewSelectAccount = getActivity().getLayoutInflater().inflate(R.layout.popup_account_select, null);

        viewSelectAccount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (puSelectAccount.isShowing())
                    puSelectAccount.dismiss();
            }
        });
        // Created here so the dismiss checks in the click handlers have a popup to test; the
        // account row replaces it with one sized to the list.
        puSelectAccount = new PopupWindow(viewSelectAccount, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);

        tvDepositAccount = (TextView) getActivity().findViewById(R.id.tvDepositAccount);
        tvDepositAccount.setText(mmActAcctType);
        loDepositToAcct = (LinearLayout) getActivity().findViewById(R.id.loDepositToAcct);
        loDepositToAcct.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Rebuilds listAccItemsAll on each tap; the popup opens only when that list has
                // entries.
                createAccountListAll(false, false, "");

                if (listAccItemsAll != null && listAccItemsAll.size() > 0) {
                    createListAcctTypeUnderCustCode();
                    // With five accounts in the adapter the popup gets a fixed height of 800; with
                    // three it wraps its content.
                    puSelectAccount = new PopupWindow(viewSelectAccount, LinearLayout.LayoutParams.MATCH_PARENT, arrayAccount.getCount() > 4 ? 800 : LinearLayout.LayoutParams.WRAP_CONTENT, true);
                    puSelectAccount.setAnimationStyle(R.style.PopupAcctAnimation);
                    puSelectAccount.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
                }

            }
        });

        tvShowAccount = (TextView) viewSelectAccount.findViewById(R.id.tvShowAccount);

        lvAccount = (ListView) viewSelectAccount.findViewById(R.id.lvAccount);
        lvAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (puSelectAccount.isShowing())
                    puSelectAccount.dismiss();
                // The clicked position indexes listAccItemsAll directly, so the adapter rows must
                // be in the same order as that list.
                mmActAcctType = listAccItemsAll.get(position);

                tvDepositAccount.setText(mmActAcctType);

                getFrontAccountAndAcountType();
            }
        });

        loDepositBtnSend = (LinearLayout) getActivity().findViewById(R.id.loDepositBtnSend);
        loDepositBtnSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    String strAmount = "";
                    // cashForm is not selected while the cash form is shown
                    if (!cashForm.isSelected()) {
                        // The lookup uses the same tag that showForm gave the cash fragment.
                        MMDepositCashForm f = (MMDepositCashForm) fm.findFragmentByTag("money_management_deposit_cash");
                        strAmount = f.getDepositCashAmount();
                        if (strAmount.equalsIgnoreCase("")) {
                            Toast.makeText(getActivity(), "Invalid Deposit Amount", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (f.getDepositCashAmount().length() == 1 && f.getDepositCashAmount().equalsIgnoreCase(".")) {
                            f.setDepositCashAmount("0");
                        }


                        // Commas are stripped before parsing, so "1,000.50" parses to 1000.5. Any
                        // other non-numeric text throws a NumberFormatException, which the outer
                        // catch handles.
                        if (!f.getDepositCashAmount().equalsIgnoreCase("") &&
                                Double.parseDouble(f.getDepositCashAmount().replace(",", "")) == 0) {
                            Toast.makeText(getActivity(), "Invalid Deposit Amount", Toast.LENGTH_SHORT).show();
                            return;

                        } else if (f.getDateDeposit().equalsIgnoreCase("")) {
                            Toast.makeText(getActivity(), "Invalid Deposit Date", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else if (cashForm.isSelected()) {
                        MMDepositChequeForm f = (MMDepositChequeForm) fm.findFragmentByTag("money_management_deposit_cheque");
                        strAmount = f.getAmount();

                        if (strAmount.equalsIgnoreCase("")) {
                            Toast.makeText(getActivity(), "Invalid Deposit Amount", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (f.getAmount().length() == 1 && f.getAmount().equalsIgnoreCase(".")) {
                            f.setAmount("0");
                        }

                        if (!f.getAmount().equalsIgnoreCase("") &&
                                Double.parseDouble(f.getAmount().replace(",", "")) == 0) {
                            Toast.makeText(getActivity(), "Invalid Deposit Amount", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (f.getChequeNo().equalsIgnoreCase("")) {
                            Toast.makeText(getActivity(), "Invalid Deposit Cheque No.", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (f.getBank().equalsIgnoreCase("")) {
                            Toast.makeText(getActivity(), "Invalid Deposit Cheque Bank", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (f.getBranch().equalsIgnoreCase("")) {
                            Toast.makeText(getActivity(), "Invalid Deposit Cheque Branch", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (f.getChequeDate().equalsIgnoreCase("")) {
                            Toast.makeText(getActivity(), "Invalid Deposit Cheque Date", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (f.getBank().equalsIgnoreCase("")) {
                            Toast.makeText(getActivity(), "Invalid Deposit Bank", Toast.LENGTH_SHORT).show();
                            return;
                        }

                    }

                    // The entry must be non-empty and also a key of Resource.hPSTBankInfo, so
                    // typed text that matches no fetched bank entry is rejected.
                    if (acPSTBank.getText().toString().equalsIgnoreCase("")) {
                        Toast.makeText(getActivity(), "Invalid Deposit PST Bank A/C", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (Resource.hPSTBankInfo.get(acPSTBank.getText().toString()) == null) {
                        Toast.makeText(getActivity(), "Invalid Deposit PST Bank A/C", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (Resource.checkInternetPresent(getActivity())) {
                        // The UI is locked before sendDeposit runs.
                        setUnTouchUserInterface();
                        sendDeposit();
                    } else {
                        showToast("Please check your internet connection.");
                    }
                } catch (NumberFormatException n) {
                    Toast.makeText(getActivity(), "Please check your data.", Toast.LENGTH_SHORT).show();
                    n.printStackTrace();
                }
            }
        });

        loDepositBtnClear = (LinearLayout) getActivity().findViewById(R.id.loDepositBtnClear);
        loDepositBtnClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearForm();
            }
        });

        cashForm = (LinearLayout) getActivity().findViewById(R.id.btnDepositWithCash);
        cashForm.setOnClickListener(this);
        chequeForm = (LinearLayout) getActivity().findViewById(R.id.btnDepositWithCheque);
        chequeForm.setOnClickListener(this);
        // This call must follow the two assignments above, because showForm sets the selection
        // state of both buttons.
        showForm("Cash");

        acPSTBank = (AutoCompleteTextView) getActivity().findViewById(R.id.acPSTBank);
        // Returning false lets the touch reach the text view for normal focus and typing. Every
        // touch event starts a new fetch.
        acPSTBank.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (Resource.checkInternetPresent(getActivity())) {
                    mmGetPSTBankInfo = new MMGetPSTBankInfo(getActivity());
                    mmGetPSTBankInfo.execute();
                }
                return false;
            }
        });

        // Gaining focus also starts a fetch, so touching an unfocused field can start more than
        // one task.
        acPSTBank.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (Resource.checkInternetPresent(getActivity())) {
                        mmGetPSTBankInfo = new MMGetPSTBankInfo(getActivity());
                        mmGetPSTBankInfo.execute();
                    }

                }
            }
        });

        acPSTBank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InputMethodManager inputManager = (InputMethodManager)
                        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                inputManager.hideSoftInputFromWindow(acPSTBank.getWindowToken(), 0);
            }
        });

        edDepositRef = (EditText) getActivity().findViewById(R.id.edDepositRef);

        wbMMDeposit = (WebView)getActivity().findViewById(R.id.wbMMDeposit);
        // The page is posted with the customer code of Resource.currentAccount, not with the code
        // given to the constructor.
        postData(Resource.currentAccount.getCustCode());

        // The superclass call comes last, after every view has been wired.
        super.onActivityCreated(savedInstanceState);
    }

    public void postData(String account) {

        // After the post, the WebView's history, form data and cache are cleared. The background
        // is made transparent and the view is set to a software layer.
        wbMMDeposit.postUrl(Resource.poemsEnv.getMMDeposit_URL(), initialParam(account));
        wbMMDeposit.clearHistory();
        wbMMDeposit.clearFormData();
        wbMMDeposit.clearCache(true);
        wbMMDeposit.setBackgroundColor(0x00000000);
        wbMMDeposit.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Builds a form-style body by concatenation, without escaping any value. For account "C1" it
     * begins "Account=C1&bFirst=true&lang=en&Source=Android", followed by the ThirdKey and
     * AppSource pairs.
     */
    private byte[] initialParam(String account) {
        String postData = "";
        postData += "Account=" + account;
        postData += "&bFirst=true";
        postData += "&lang=" + "en";
        postData += "&Source=" + "Android";
        postData += "&ThirdKey=" + Resource.poemsEnv.getThirdKey();
        postData += "&AppSource=" + "G";
        return EncodingUtils.getBytes(postData, "BASE64");
    }

    /**
     * The adapter is rebuilt from Resource.arrPSTBankInfo on each call, so the drop-down reflects
     * the latest fetch.
     */
    protected void showPSTBankDropDown() {
        ArrayAdapter<String> adapter = null;
        adapter = new ArrayAdapter<String>(getActivity(),
                R.layout.tv_autocomplete, Resource.arrPSTBankInfo);
        acPSTBank.setAdapter(adapter);
        acPSTBank.showDropDown();
    }

    @Override
    public void onClick(View v) {
        // The buttons need tags set in the layout, since getTag().equals would throw on a view
        // with no tag.
        if (v.getTag().equals("deposit_cash")) {
            showForm("Cash");
        } else if (v.getTag().equals("deposit_cheque")) {
            showForm("Cheque");
        } else if (v.getTag().equals("deposit_history")){
            InputMethodManager inputManager = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            // The history screen uses the first entry of listAccItemsAll, so that list must hold
            // at least one item, which only the account-row tap fills here.
            transaction.replace(R.id.mmForm, new MMDepositHistory(mmActCust, listAccItemsAll.get(0)), "money_management_deposit_header_history");
            transaction.commit();
        }
    }

    protected void sendDeposit() {

    }

    /**
     * Posting to the UI thread lets callers on other threads use this method. The PST bank and
     * reference fields are cleared whichever sub-form is shown.
     */
    protected void clearForm() {
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // A selected cashForm means the cheque sub-form is showing (see showForm), and
                // clearFormDePositByCash is the method that clears the cheque fragment.
                if (cashForm.isSelected()) {
                    clearFormDePositByCash();
                } else {
                    clearFormDepositByCheque();
                }

                acPSTBank.setText("");
                edDepositRef.setText("");
            }
        });
    }

    protected void clearFormDepositByCheque() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // Finds the cash fragment by tag; the result is null when that fragment is not attached,
        // and then nothing is cleared.
        MMDepositCashForm f = (MMDepositCashForm) fm.findFragmentByTag("money_management_deposit_cash");
        if (f != null) {
            f.clearForm();
        }
    }

    protected void clearFormDePositByCash() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        MMDepositChequeForm f = (MMDepositChequeForm) fm.findFragmentByTag("money_management_deposit_cheque");
        if (f != null) {
            f.clearForm();
        }
    }

    protected void showForm(String formName) {
        // Any name other than "Cash", in any letter case, shows the cheque form. The showing
        // form's button is left unselected and the other one is selected, a state the send and
        // clear handlers rely on.
        if (formName.equalsIgnoreCase("Cash")) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.loDepositWithCashCheque, new MMDepositCashForm(), "money_management_deposit_cash");
            transaction.commit();
            cashForm.setSelected(false);
            chequeForm.setSelected(true);
        } else {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.loDepositWithCashCheque, new MMDepositChequeForm(), "money_management_deposit_cheque");
            transaction.commit();
            cashForm.setSelected(true);
            chequeForm.setSelected(false);
        }
    }

    public void updateAccount(String account) {
        // Expects "customer,account". "C1,ACC" splits into two parts and is applied, while a
        // string with no comma or with extra commas is ignored.
        String[] acc = account.split(",");
        if (acc.length == 2) {
            mmActCust = acc[0];
            mmActAcctType = acc[1];
            tvDepositAccount.setText(mmActAcctType);
            getFrontAccountAndAcountType();
        }
    }

    /**
     * Fetches PST bank info off the UI thread, stores it through Resource, then shows the
     * drop-down on the UI thread in onPostExecute.
     */
    public class MMGetPSTBankInfo extends AsyncTask<Object, Integer, Object> {
        Context context;

        public MMGetPSTBankInfo(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... params) {
            try {
                String result = getPOEMSBankInfo(context);
                // Expects an array of objects holding "status" and "msg". "msg" is read before the
                // status test, and only entries with status 1 update the stored bank info. Any
                // exception ends the loop, and entries already applied stay in place.
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    JSONObject jsonMsg = jsonObject.getJSONObject("msg");
                    if (jsonObject.getInt("status") == 1) {
                        Resource.setPSTBankInfo(jsonMsg.getJSONArray("PSTBankInfo"));
                    }
                }
            } catch (Exception e) {
                // bank info stays unchanged when the response cannot be read
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // The drop-down is shown even when the fetch stored nothing, using whatever
            // Resource.arrPSTBankInfo already holds.
            showPSTBankDropDown();
            super.onPostExecute(result);
        }

        /**
         * Shows a toast when there is no connection. It returns null in every case, so the
         * JSONArray parse in doInBackground goes to its catch and the stored bank info is left
         * unchanged.
         */
        public String getPOEMSBankInfo(Context context) {
            if (!Resource.checkInternetPresent(getActivity())) {
                Resource.showToast("Please check your internet signal");
            }
            return null;
        }
    }

}
