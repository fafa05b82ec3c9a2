/*
 * Base fragment for money-management screens. It inflates a shared layout, an account popup and a
 * bottom picker, and fills their lists from the user model, account-type JSON, the currency model
 * and the bank model. Gateway requests are sent through callRequest, and progress, completion and
 * failure come back through the request listener callbacks. Account names are gathered into
 * listAccItemsAll first and then bound to lvAccount by one of the createList methods, which also
 * set the popup header. Bank selection state (currentBank, indexCurrentBank) is shared by the
 * bottom-list builders, the bank pager and its dot indicator. onActivityCreated must run before
 * the list and popup methods, which use the views it creates.
 */
package com.jalnotor.poemsii.fragmentActivity;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.jalnotor.poemsii.Dialog.ConfirmDialogFragment;
import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.BankPagerAdapter;
import com.jalnotor.poemsii.fragment.POEMSFragment;
import com.jalnotor.poemsii.listener.OnRequestListener;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.model.CurrencyModel;
import com.jalnotor.poemsii.model.MessageModel;
import com.jalnotor.poemsii.model.MultiBankModel;
import com.jalnotor.poemsii.resource.Resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoneymanagementParent extends POEMSFragment implements OnRequestListener {


    /**
     * Dialog type accepted by createDialog.
     */
    protected static final int DELETE_DIALOG = 0;
    /**
     * Start as empty strings rather than null, so string use before assignment does not hit null.
     */
    protected String bankCode = "",bankAccountNo = "", bankBranchCode = "";
    public String BankName, BankAccNo, BankAccType;
    public FragmentManager fm;
    public PopupWindow puSelectBottom;
    /**
     * Labels shown in the account popup; rebuilt by getAllAcctTypeUnderCustCode, and
     * createAccountListAll may insert bank entries at the front.
     */
    public ArrayList<String> listAccItemsAll = new ArrayList<>();
    public ArrayList<String> listFormAccItemsSecurityTransfer = new ArrayList<>(),
            listToAccItemsSecurityTransfer = new ArrayList<>();
    /**
     * Raw account-type JSON objects appended by createListSecurityTransferAcctType, added in the
     * same order as their names.
     */
    public Vector<JSONObject> vAllAccountTypeSecurityTransfer = new Vector<JSONObject>();
    protected IntentFilter filter;
    /**
     * Size of listAccItemsAll right after the user-model lookup, before createAccountListAll adds
     * any bank entries, so it counts account entries only (or 1 when the "Demo" fallback is used).
     */
    protected int iAcctCount;
    protected LinearLayout loGlobalRemark, getLoGlobalRemark;
    protected ArrayAdapter<String> adapterSelectBottom, arrayToAccount, arrayAccount;
    protected HashMap<String, Integer> hBankItem;
    protected HashMap<Integer, String> hSelectBottom;
    protected ListView lvSelectBottom;
    protected TextView tvSelectBottomHeader;
    /**
     * Items of the bottom picker; its length also decides the popup height in showSelectBottom.
     */
    protected String[] arrSelectBottom;
    protected View viewSelectBottom;
    protected CurrencyModel currencyModel;
    protected MultiBankModel bankModel;
    /**
     * Bank used by the screen; set to the main bank (or the first bank) by setSelectMultiBank and
     * createMultiBankList, and replaced when the pager page changes.
     */
    protected MultiBankModel.BankModel currentBank;
    protected CurrencyModel.Currency currentCurrency;
    protected MessageModel messageModel;
    protected EditText edTradingPassword;
    protected TextView tvShowAccount;
    ViewPager mViewPager;
    /**
     * Customer code used as the key for every user-model lookup and shown in the account popup
     * header.
     */
    protected String mmActCust,mmActsFrontAccount;
    protected String mmActsAccountTypeNo, mmActsAccountTypeChar;
    protected String mmActAcctType;
    private BankPagerAdapter mAdapter;
    private LinearLayout pager_indicator;
    private ImageView dots[];
    /**
     * Pager position of currentBank; showMultiBank opens on it and setPageViewIndicator highlights
     * its dot, so it must stay below the page count.
     */
    private int indexCurrentBank;
    private int dotsCount;
    /**
     * Characters that charfilter rejects when typed.
     */
    private String blockCharacterSet = "-";

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // parentLayout is the anchor that showSelectBottom passes to showAtLocation.
        parentLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.moneymanagement, null);
        viewSelectAccount = getActivity().getLayoutInflater().inflate(R.layout.popup_account_select, null);
        // A tap that reaches the popup's root view, outside the list, closes the popup.
        viewSelectAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (puSelectAccount.isShowing()) {
                    puSelectAccount.dismiss();
                }
            }
        });
        // The focusable flag (last argument) lets the popup take touches and the back key while it
        // is open.
        puSelectAccount = new PopupWindow(viewSelectAccount, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        tvShowAccount = (TextView) viewSelectAccount.findViewById(R.id.tvShowAccount);
        // Appends the customer code to the label text from the layout, so mmActCust must be set
        // before this runs; a null value is appended as the text "null".
        tvShowAccount.setText(tvShowAccount.getText().toString() + mmActCust);
        lvAccount = (ListView) viewSelectAccount.findViewById(R.id.lvAccount);

        viewSelectBottom = getActivity().getLayoutInflater().inflate(R.layout.popup_currency_select, null);
        viewSelectBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (puSelectBottom.isShowing()) {
                    puSelectBottom.dismiss();
                }
            }
        });
        viewSelectBottom = getActivity().getLayoutInflater().inflate(R.layout.popup_currency_select, null);
        viewSelectBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (puSelectBottom.isShowing()) {
                    puSelectBottom.dismiss();
                }
            }
        });
        // One header view serves the bottom picker; createCurrencyList and createMultiBankList
        // each set its title.
        tvSelectBottomHeader = (TextView) viewSelectBottom.findViewById(R.id.tvSelectCurrencyTitle);
    }

    @Override
    public void onRequestStart(RequestType requestType) {
        // The progress message is chosen per request type.
        Resource.showProgressRequest(Resource.requestMessage
                .getRequestMessage(requestType));
    }

    @Override
    public void onRequestEnd() {
        Resource.hideProgressRequest();
    }

    @Override
    public void onRequestCompleted(RequestType requestType, String responseText) {
        // Every reply goes to the base class handling without any work here.
        super.onRequestCompleted(requestType, responseText);
    }

    @Override
    public void onRequestFailed(RequestType requestType) {
        // A send locks the screen until its reply; a failed request must unlock it too.
        if (getActivity() != null) {
            // Runs only while attached to an activity, because both calls need the window.
            clearUnTouchUserInterface();
            super.onRequestFailed(requestType);
        }
    }

    @Override
    protected void hideKeyboard(View v) {
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // hide
        }
    }

    /**
     * Rebuilds listAccItemsAll from the user model, filtered by acctType when it is non-empty,
     * then inserts each bank at index i, so banks come first in model order. Example: accounts
     * [Cash, Margin] with banks BK 111 (main) and XY 222 give [BK 111(Main Bank), XY 222, Cash,
     * Margin]. Any exception is ignored, and the list stays as far as it was built.
     */
    public void createAccountListAll(boolean countBankAcct, boolean modifyCashReceipt, String acctType) {
        try {
            if (!acctType.isEmpty()) {
                getAllAcctTypeUnderCustCode(acctType);
            } else {
                getAllAcctTypeUnderCustCode();
            }
            if (countBankAcct && bankModel != null && bankModel.getMsg().size() > 0) {
                for (int i = 0; i < bankModel.getMsg().size(); i++) {
                    listAccItemsAll.add(i,
                            bankModel.getMsg().get(i).getBankShortName()
                                    + " " + bankModel.getMsg().get(i).getDisplayBankAccountNo()
                                    + (bankModel.getMsg().get(i).isMainBank() ? "(Main Bank)" : ""));
                }
            }
            // For each entry equal to "cash" (case ignored), appends "Net Receipt in cash" at the
            // end. The appended label never matches "cash", so the loop still ends; two "cash"
            // entries give two appended labels.
            if (modifyCashReceipt) {
                for (int i = 0; i < listAccItemsAll.size(); i++) {
                    if (listAccItemsAll.get(i).equalsIgnoreCase("cash")) {
                        listAccItemsAll.add("Net Receipt in cash");
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Replaces listAccItemsAll with every account under mmActCust. If the lookup throws, the clear
     * has not run yet, so "Demo" is added after the old entries; iAcctCount is set in both cases.
     */
    public void getAllAcctTypeUnderCustCode() {
        try {
            ArrayList<String> listAcct = Resource.userModel.getAllAcctUnderCustCode(mmActCust);

            listAccItemsAll.clear();
            for (int i = 0; i < listAcct.size(); i++) {
                listAccItemsAll.add(listAcct.get(i));
            }
        } catch (Exception ex) {
            listAccItemsAll.add("Demo");
        }
        iAcctCount = listAccItemsAll.size();
    }

    /**
     * Same as the unfiltered overload, but passes the given string to the user model as a filter.
     */
    public void getAllAcctTypeUnderCustCode(String isSecurityTransfer) {
        try {
            ArrayList<String> listAcct = Resource.userModel.getAllAcctUnderCustCode(mmActCust, isSecurityTransfer);
            listAccItemsAll.clear();
            for (int i = 0; i < listAcct.size(); i++) {
                listAccItemsAll.add(listAcct.get(i));
            }
        } catch (Exception ex) {
            listAccItemsAll.add("Demo");
        }
        iAcctCount = listAccItemsAll.size();
    }

    /**
     * Reads the count straight from the user model; it does not depend on listAccItemsAll.
     */
    public int getCountAcctTypeUnderCustCode() {
        return Resource.userModel.getCountUnderCustCode(mmActCust);
    }

    /**
     * Takes each object's sAcctTypeFullName as a "From Account" label and binds the labels to the
     * account popup. If an object lacks that key, the exception stops the loop, "Demo" is added
     * after the names read so far, and no adapter is set.
     */
    public void createListSecurityTransferAcctType(JSONArray arrAcctAmount) {
        JSONObject jAcctDetail = null;
        listFormAccItemsSecurityTransfer = new ArrayList<>();

        try {
            for (int i = 0; i < arrAcctAmount.length(); i++) {
                jAcctDetail = arrAcctAmount.getJSONObject(i);
                vAllAccountTypeSecurityTransfer.add(jAcctDetail);
                listFormAccItemsSecurityTransfer.add(jAcctDetail.getString("sAcctTypeFullName"));
            }

            if (listFormAccItemsSecurityTransfer != null && listFormAccItemsSecurityTransfer.size() > 0) {
                arrayAccount = new ArrayAdapter<String>(Resource.context,
                        R.layout.lv_popup_item, R.id.tvPopupItem,
                        listFormAccItemsSecurityTransfer);

                lvAccount.setAdapter(arrayAccount);
                tvShowAccount.setText("From Account");
            }
        } catch (Exception ex) {
            listFormAccItemsSecurityTransfer.add("Demo");
        }
    }

    /**
     * An InputFilter sees each inserted chunk; returning "" drops it and returning null keeps it.
     * A chunk is dropped only when the whole chunk appears inside blockCharacterSet: typing "-" is
     * dropped, but pasting "5-" is kept, because "5-" does not occur in "-".
     */
    protected InputFilter charfilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            if (source != null && blockCharacterSet.contains("" + source)) {
                return "";
            }
            return null;
        }
    };

    /**
     * Binds listAccItemsAll under an "Account #" header with the customer code. An empty list
     * leaves the previous adapter and header in place; the next three methods follow the same
     * rule.
     */
    public void createListAcctTypeUnderCustCode() {
        if (listAccItemsAll != null && listAccItemsAll.size() > 0) {
            arrayAccount = new ArrayAdapter<String>(Resource.context,
                    R.layout.lv_popup_item, R.id.tvPopupItem,
                    listAccItemsAll);

            lvAccount.setAdapter(arrayAccount);
            tvShowAccount.setText("Account #" + mmActCust);
        }
    }

    /**
     * Same list as above, titled "From Account".
     */
    public void createListFromAcctType() {
        if (listAccItemsAll != null && listAccItemsAll.size() > 0) {
            arrayAccount = new ArrayAdapter<String>(Resource.context,
                    R.layout.lv_popup_item, R.id.tvPopupItem,
                    listAccItemsAll);

            lvAccount.setAdapter(arrayAccount);
            tvShowAccount.setText("From Account");
        }
    }

    /**
     * Binds the names built by createListSecurityTransferAcctType.
     */
    public void createListFromAcctTypeUnderCustCode() {
        if (listFormAccItemsSecurityTransfer != null && listFormAccItemsSecurityTransfer.size() > 0) {
            arrayAccount = new ArrayAdapter<String>(Resource.context,
                    R.layout.lv_popup_item, R.id.tvPopupItem,
                    listFormAccItemsSecurityTransfer);

            lvAccount.setAdapter(arrayAccount);
            tvShowAccount.setText("From Account");
        }
    }

    /**
     * Binds listToAccItemsSecurityTransfer under a "To Account" header.
     */
    public void createListToAcctTypeUnderCustCode() {
        if (listToAccItemsSecurityTransfer != null && listToAccItemsSecurityTransfer.size() > 0) {
            arrayAccount = new ArrayAdapter<String>(Resource.context,
                    R.layout.lv_popup_item, R.id.tvPopupItem,
                    listToAccItemsSecurityTransfer);

            lvAccount.setAdapter(arrayAccount);
            tvShowAccount.setText("To Account");
        }
    }

    /**
     * Resolves the front account and the account type's number and character for mmActCust plus
     * mmActAcctType. getATSRate and getBankAccount send mmActsFrontAccount, so this must run
     * first.
     */
    public void getFrontAccountAndAcountType() {
        mmActsFrontAccount = Resource.userModel
                .getFrontAccountWithCustAndAccount(mmActCust, mmActAcctType);
        mmActsAccountTypeNo = Resource.userModel
                .getAcctTypeNoWithCustAndAcctType(mmActCust, mmActAcctType);
        mmActsAccountTypeChar = Resource.userModel
                .getAcctTypeCharWithCustAndAcctType(mmActCust, mmActAcctType);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Sends MM_GETATSRATE for the front account; the reply comes back through onRequestCompleted
     * under that type. When offline, only a toast is shown.
     */
    public void getATSRate() {
        boolean isOnline = Resource.checkInternetPresent(getActivity());
        if (isOnline) {
            try {

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("fn", "MM_GETATSRATE");
                params.put("frontAccount", mmActsFrontAccount);

                Resource.addBaseContentValueWithTicket(params);
                callRequest(params, RequestType.MM_GETATSRATE, Resource.poemsEnv.getkGateWay_URL());
            } catch (Exception jSONException) {
                jSONException.printStackTrace();

            }
        } else {
            Resource.showToast("Please check your internet signal");
        }

    }

    /**
     * Sends the request only when online and the bottom picker has no adapter yet. Once
     * createCurrencyList or createMultiBankList has made one, the else branch runs and shows the
     * same internet toast even when online.
     */
    public void getBankAccount() {
        if (Resource.checkInternetPresent(getActivity())
                && adapterSelectBottom == null) {
            try {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("fn", "MM_GETBANKACCOUNT");
                params.put("frontAccount", mmActsFrontAccount);

                Resource.addBaseContentValueWithTicket(params);
                callRequest(params, RequestType.MM_GETBANKACCOUNT, Resource.poemsEnv.getkGateWay_URL());
            } catch (Exception jSONException) {
                jSONException.printStackTrace();
            }
        } else {
            Resource.showToast("Please check your internet signal");
        }
    }

    /**
     * Sends the MM_GETBANKACCOUNTTYPER function, but the request is tagged
     * RequestType.MM_GETBANKACCOUNT, so its reply reaches the same handling as getBankAccount.
     */
    protected void getBankAccountTypeRWithCust() {
        if (Resource.checkInternetPresent(getActivity())) {
            try {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("fn", "MM_GETBANKACCOUNTTYPER");
                params.put("frontAccount", mmActsFrontAccount);

                Resource.addBaseContentValueWithTicket(params);
                callRequest(params, RequestType.MM_GETBANKACCOUNT, Resource.poemsEnv.getkGateWay_URL());
            } catch (Exception jSONException) {
                jSONException.printStackTrace();
            }
        } else {
            Resource.showToast("Please check your internet signal");
        }
    }

    /**
     * Only DELETE_DIALOG is mapped; it builds a confirm dialog with the logout title string and
     * the given message.
     */
    @Override
    public void createDialog(int dialogType, String sMessage) {
        DialogFragment newFragment = null;
        switch (dialogType) {
            case DELETE_DIALOG:
                newFragment = ConfirmDialogFragment.newInstance(
                        R.string.confirm_logout_title, sMessage, true);
                break;
        }
        // showing the dialog
        newFragment.setCancelable(false);
        newFragment.show(getActivity().getSupportFragmentManager(), "dialog");
    }

    /**
     * FLAG_NOT_TOUCHABLE blocks every touch on the activity window until clearUnTouchUserInterface
     * runs, so each call needs a matching clear on success and on failure.
     */
    public void setUnTouchUserInterface() {
        getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    public void clearUnTouchUserInterface() {
        getActivity().getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * Unlike the other requests, no front account is sent; only the base values and ticket are
     * added.
     */
    public void getCurrency() {
        boolean isOnline = Resource.checkInternetPresent(getActivity());
        if (isOnline) {
            try {

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("fn", "MM_GETCURRENCY");
                Resource.addBaseContentValueWithTicket(params);
                callRequest(params, RequestType.MM_GETCURRENCY, Resource.poemsEnv.getkGateWay_URL());
            } catch (Exception jSONException) {
                jSONException.printStackTrace();
            }
        } else {
            Resource.showToast("Please check your internet signal");
        }

    }

    /**
     * Builds a new popup on every call around the shared bottom view, which needs arrSelectBottom
     * to be filled first. With more than 4 items the height is fixed at 800 px (5 currencies give
     * 800); otherwise it wraps (3 give wrap_content).
     */
    public void showSelectBottom(String sTradingPassword) {
        puSelectBottom = new PopupWindow(viewSelectBottom, ViewGroup.LayoutParams.MATCH_PARENT,
                arrSelectBottom.length > 4 ? 800 : ViewGroup.LayoutParams.WRAP_CONTENT, true);
        puSelectBottom.setAnimationStyle(R.style.PopupAcctAnimation);
        puSelectBottom.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
    }

    public void showSelectBottom() {
        puSelectBottom = new PopupWindow(viewSelectBottom, ViewGroup.LayoutParams.MATCH_PARENT,
                arrSelectBottom.length > 4 ? 800 : ViewGroup.LayoutParams.WRAP_CONTENT, true);
        puSelectBottom.setAnimationStyle(R.style.PopupAcctAnimation);
        puSelectBottom.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Picks the last main bank, or the first bank when none is marked. Example: [A, B(main), C]
     * gives A at i=0, then B at i=1, so the result is B and index 1. An empty list leaves both
     * fields unchanged.
     */
    public void setSelectMultiBank() {
        for (int i = 0; i < bankModel.getMsg().size(); i++) {
            MultiBankModel.BankModel bankModel1 = bankModel.getMsg().get(i);
            if (i == 0 || bankModel1.isMainBank()) {
                currentBank = bankModel1;
                indexCurrentBank = i;
            }

        }
    }

    /**
     * Finds the pager and dot row in the activity's layout, clears old pages and dots, then builds
     * the adapter from bankModel. It opens on indexCurrentBank, keeps currentBank and the dots in
     * step with swipes, and adds the indicator. Any exception is only logged.
     */
    protected void showMultiBank() {
        try {
            mViewPager = (ViewPager) getActivity().findViewById(R.id.viewpager);
            pager_indicator = (LinearLayout) getActivity().findViewById(R.id.viewPagerCountDots);
            pager_indicator.removeAllViews();
            mViewPager.removeAllViews();
            if (bankModel != null) {
                mAdapter = new BankPagerAdapter(getActivity(), bankModel);
                mViewPager.setAdapter(mAdapter);
                try {
                    mViewPager.setCurrentItem(indexCurrentBank);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Falls back to the first page when restoring the saved index throws.
                    mViewPager.setCurrentItem(0);
                    indexCurrentBank = 0;
                }
                Log.d("Count", "" + mAdapter.getCount());
                mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }

                    @Override
                    public void onPageScrolled(int state, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {

                        // Keeps currentBank in step with the visible page, then marks only that
                        // page's dot as selected.
                        currentBank = bankModel.getMsg().get(position);
                        Log.d("###onPageSelected, pos ", String.valueOf(position));
                        for (int i = 0; i < dotsCount; i++) {
                            dots[i].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.page_non_select_item));
                        }

                        dots[position].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.page_select_item));
                    }
                });
                setPageViewIndicator();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one dot per adapter page, with 5 px side margins; touching a dot moves the pager to its
     * page and consumes the touch. The dot at indexCurrentBank starts selected, so that index must
     * be below the page count.
     */
    private void setPageViewIndicator() {

        Log.d("###setPageViewIndicator", " : called");
        dotsCount = mAdapter.getCount();
        dots = new ImageView[dotsCount];

        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(getActivity());
            dots[i].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.page_non_select_item));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            params.setMargins(5, 0, 5, 0);
            final int presentPosition = i;
            dots[i].setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mViewPager.setCurrentItem(presentPosition);
                    return true;
                }
            });

            pager_indicator.addView(dots[i], params);
        }

        dots[indexCurrentBank].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.page_select_item));
    }

    /**
     * Fills the bottom picker with each currency's value and titles it "Currency". An empty model
     * leaves the previous array and adapter. Once set, adapterSelectBottom stops getBankAccount
     * from sending again.
     */
    public void createCurrencyList() {
        if (currencyModel.getMsg().size() > 0) {
            arrSelectBottom = new String[currencyModel.getMsg().size()];
            for (int i = 0; i < currencyModel.getMsg().size(); i++) {
                CurrencyModel.Currency currencyItem = currencyModel
                        .getMsg().get(i);
                arrSelectBottom[i] = currencyItem.getValue();
            }
            adapterSelectBottom = new ArrayAdapter<String>(
                    Resource.context,
                    R.layout.lv_popup_item, R.id.tvPopupItem,
                    arrSelectBottom);
            lvSelectBottom.setAdapter(adapterSelectBottom);
            tvSelectBottomHeader.setText("Currency");
        }
    }

    /**
     * Labels each bank as short name, display account number and, for the main bank, " (Main
     * Bank)", for example "BK 111 (Main Bank)". currentBank follows the same rule as
     * setSelectMultiBank, but indexCurrentBank is not updated here.
     */
    public void createMultiBankList() {
        if (bankModel.getMsg().size() > 0) {
            arrSelectBottom = new String[bankModel.getMsg().size()];
            for (int i = 0; i < bankModel.getMsg().size(); i++) {
                MultiBankModel.BankModel bankModel1 = bankModel.getMsg().get(i);

                arrSelectBottom[i] = bankModel1.getBankShortName()
                        + " "
                        + bankModel1.getDisplayBankAccountNo()
                        + (bankModel1.isMainBank() ? " (Main Bank)" : "");

                if (i == 0 || bankModel1.isMainBank()) {
                    currentBank = bankModel1;
                }

            }
            adapterSelectBottom = new ArrayAdapter<String>(
                    Resource.context,
                    R.layout.lv_popup_item, R.id.tvPopupItem,
                    arrSelectBottom);
            lvSelectBottom.setAdapter(adapterSelectBottom);
            tvSelectBottomHeader.setText("Bank Account");
        }
    }

    /**
     * Spans the whole string with a strikethrough; the EDITABLE buffer type keeps the span in the
     * TextView's text.
     */
    public void setTextViewStrikethrouge(TextView tvTextView, String sStringValue) {
        SpannableStringBuilder str = new SpannableStringBuilder(sStringValue);
        str.setSpan(new StrikethroughSpan(), 0, str.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTextView.setText(str, TextView.BufferType.EDITABLE);
    }

    public String getActCust() {
        return mmActCust;
    }

    public String getActAcctType() {
        return mmActAcctType;
    }
}
