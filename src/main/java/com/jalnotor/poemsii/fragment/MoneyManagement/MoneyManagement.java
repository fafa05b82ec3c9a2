/*
 * Hosts one money-management action, chosen by the label passed to the constructor, and swaps the
 * matching form or history fragment into the mmForm container. On creation it selects the user's
 * first customer code, wires a popup for picking another code and a button that switches to
 * history, then calls initMM to place the form. Picking a code pushes it into whichever form or
 * history is attached, found by the same tags that initMM and showActionHistory give them. The
 * showAccount, showHeaderAction and changeBgLoAcctSelect flags are set per action and then applied
 * to the views by three small helpers. MoneyManagementHeader is told whether history is on screen,
 * so its back link knows where to go.
 */
package com.jalnotor.poemsii.fragment.MoneyManagement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.fragmentActivity.MoneymanagementParent;
import com.jalnotor.poemsii.resource.Resource;

public class MoneyManagement extends MoneymanagementParent {
    TextView tvMMAction, tvMMCustCode;
    LinearLayout loAcctSelect, loMMShowAccount;
    LinearLayout btnMMHistory;
    /**
     * The action label; every branch in this class compares it, ignoring case, against string
     * resources, so it must equal one of those texts for a form to be placed.
     */
    String mmAction;
    ArrayAdapter<String> arrayAdapter;
    /**
     * Inflated separately in onActivityCreated and used only as the anchor view for the
     * customer-code popup.
     */
    LinearLayout parentLayout;
    private FragmentManager fm;
    MoneyManagementHeader mmHeader;
    private Runnable runPager;
    LinearLayout btnCustCode;
    ListView lvPopuplist;
    PopupWindow puSelectCustcode;
    private View viewSelectCustCode;
    /**
     * The no-argument Handler uses the looper of the thread that creates the fragment; onPause
     * removes runPager from it.
     */
    private final Handler handler = new Handler();
    private TextView tvPopupListHeader;
    public boolean bCanSend =true;
    /**
     * Display flags read by showAccount, showHeaderAction and changeBg. initMM only clears the
     * first two, for some actions, and showActionHistory is the only place that sets them back to
     * true.
     */
    boolean showAccount = true, showHeaderAction = true, changeBgLoAcctSelect = false;

    /**
     * This is the only constructor, so the action label must be given whenever the fragment is
     * created.
     */
    public MoneyManagement(String strAction) {
        mmAction = strAction;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.moneymanagement, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Kept so that tag lookups search the same manager that initMM and showActionHistory add
        // fragments to.
        fm = getActivity().getSupportFragmentManager();
        // Defaults to the first customer code. "N/A" marks a user with none and stops initMM from
        // running below.
        if (Resource.userModel.getListCustCodeCount() > 0) {
            mmActCust = Resource.userModel.getCustCode(0);
        } else {
            mmActCust = "N/A";
        }

        // Views are found through the activity, so these ids are searched in the whole activity
        // hierarchy, not only in this fragment's layout.
        loMMShowAccount = getActivity().findViewById(R.id.loMMShowAccount);
        tvMMAction = getActivity().findViewById(R.id.tvMMTitle);
        tvMMAction.setText(mmAction);

        loAcctSelect = getActivity().findViewById(R.id.loAcctSelect);
        tvMMCustCode = getActivity().findViewById(R.id.tvMMCustCode);
        tvMMCustCode.setText(mmActCust);

        btnCustCode = getActivity().findViewById(R.id.loBtnMMCustCode);

        btnCustCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before the popup opens, using the tapped view's window
                // token.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // With no customer codes, the tap does nothing.
                if (Resource.userModel.getListCustCodeCount() > 0) {
                    // A new popup view and a new window are built on each tap.
                    viewSelectCustCode = getActivity().getLayoutInflater().inflate(R.layout.popup_custcode_select, null);
                    // Tapping the popup's own background closes it.
                    viewSelectCustCode.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (puSelectCustcode.isShowing()) puSelectCustcode.dismiss();
                        }
                    });
                    lvPopuplist = viewSelectCustCode.findViewById(R.id.lvCustcode);
                    tvPopupListHeader = viewSelectCustCode.findViewById(R.id.tvHeaderShowCustCode);
                    tvPopupListHeader.setText("User ID : " + Resource.userModel.getLogin());
                    lvPopuplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // Row i maps to the i-th code because createListList fills the list
                            // from getListCustCode in the same order. The account type becomes the
                            // first one under the new code.
                            mmActCust = Resource.userModel.getCustCode(i);
                            mmActAcctType = Resource.userModel.getAllAcctUnderCustCode(mmActCust).get(0);

                            tvMMCustCode.setText(mmActCust);
                            // This is the same call initMM makes before it reads listAccItemsAll.
                            getAllAcctTypeUnderCustCode();
                            // The try first tells the form attached under the action's tag. When
                            // history is showing instead, that tag finds nothing, calling
                            // updateAccount on null throws, and the catch below tells the history
                            // fragment. Bill payment and security transfer check for null here, so
                            // they do not reach the catch this way.
                            try {
                                // Bill payment has no updatable form, so even this branch goes to
                                // its deposit history, when that is showing.
                                if (mmAction.equalsIgnoreCase(getActivity().getResources().getString(R.string.bill_payment))) {
                                    MMDepositHistory mmDepositHistory = (MMDepositHistory) fm.findFragmentByTag("money_management_deposit_header_history");
                                    if (mmDepositHistory != null) mmDepositHistory.updateAccount(mmActCust);
                                } else if (mmAction.equalsIgnoreCase(getActivity().getResources().getString(R.string.withdraw_request))) {
                                    MMWithdrawForm mmWithdrawForm = (MMWithdrawForm) fm.findFragmentByTag("money_management_withdraw");
                                    mmWithdrawForm.updateAccount(mmActCust);
                                } else if (mmAction.equalsIgnoreCase(getActivity().getResources().getString(R.string.transfer_request))) {
                                    MMTransferForm mmTransferForm = (MMTransferForm) fm.findFragmentByTag("money_management_transfer");
                                    mmTransferForm.updateAccount(mmActCust);
                                } else if (mmAction.equalsIgnoreCase(getActivity().getResources().getString(R.string.settlement_of_stock_transaction))) {
                                    MMDeductionSettleForm mmDeductionSettleForm = (MMDeductionSettleForm) fm.findFragmentByTag("money_management_deduction_settle");
                                    mmDeductionSettleForm.updateAccount(mmActCust);
                                } else if (mmAction.equalsIgnoreCase(getActivity().getResources().getString(R.string.right_subscription_xr))) {
                                    MMDeductionRightForm mmDeductionRightForm = (MMDeductionRightForm) fm.findFragmentByTag("money_management_deduction_right");
                                    mmDeductionRightForm.updateAccount(mmActCust);
                                } else if (mmAction.equalsIgnoreCase(getActivity().getResources().getString(R.string.deduction_for_ipo))) {
                                    MMDeductionIPOForm mmDeductionIPOForm = (MMDeductionIPOForm) fm.findFragmentByTag("money_management_deduction_ipo");
                                    mmDeductionIPOForm.updateAccount(mmActCust);
                                } else if (mmAction.equalsIgnoreCase(getActivity().getResources().getString(R.string.stock_transfer_fee))) {
                                    MMDeductionTransferForm mmDeductionTransferForm = (MMDeductionTransferForm) fm.findFragmentByTag("money_management_deduction_transfer_fee");
                                    mmDeductionTransferForm.updateAccount(mmActCust);
                                } else if (mmAction.equalsIgnoreCase(getActivity().getResources().getString(R.string.stock_certificate_withdraw_fee))) {
                                    MMDeductionWithdrawForm mmDeductionWithdrawForm = (MMDeductionWithdrawForm) fm.findFragmentByTag("money_management_deduction_withdraw");
                                    mmDeductionWithdrawForm.updateAccount(mmActCust);
                                } else if (mmAction.equalsIgnoreCase(getActivity().getResources().getString(R.string.duty_for_power_of_attorney))) {
                                    MMDeductionDutyForm mmDeductionDutyForm = (MMDeductionDutyForm) fm.findFragmentByTag("money_management_deduction_duty");
                                    mmDeductionDutyForm.updateAccount(mmActCust);
                                } else if (mmAction.equalsIgnoreCase(getActivity().getResources().getString(R.string.others))) {
                                    MMDeductionOtherForm mmDeductionOtherForm = (MMDeductionOtherForm) fm.findFragmentByTag("money_management_deduction_other");
                                    mmDeductionOtherForm.updateAccount(mmActCust);
                                } else if (mmAction.equalsIgnoreCase(getActivity().getResources().getString(R.string.security_transfer_request))) {
                                    // Its form takes the code from its own from account, so only
                                    // the history, when showing, is told.
                                    MMSecurityTransferHistory mmSecurityTransferHistory = (MMSecurityTransferHistory) fm.findFragmentByTag("money_management_security_transfer_history");
                                    if (mmSecurityTransferHistory != null) mmSecurityTransferHistory.updateAccount(mmActCust);
                                }
                            } catch (Exception e) {
                                // Fallback for when the form lookup failed: each history is found
                                // by the tag showActionHistory gave it, and every deduction action
                                // shares one history tag.
                                if (mmAction.equalsIgnoreCase(getActivity().getResources().getString(R.string.bill_payment))) {
                                    MMDepositHistory mmDepositHistory = (MMDepositHistory) fm.findFragmentByTag("money_management_deposit_header_history");
                                    mmDepositHistory.updateAccount(mmActCust);
                                } else if (mmAction.equalsIgnoreCase(getActivity().getResources().getString(R.string.withdraw_request))) {
                                    MMWithdrawHistory mmWithdrawHistory = (MMWithdrawHistory) fm.findFragmentByTag("money_management_withdraw_header_history");
                                    mmWithdrawHistory.updateAccount(mmActCust);
                                } else if (mmAction.equalsIgnoreCase(getActivity().getResources().getString(R.string.transfer_request))) {
                                    MMTransferHistory mmTransferHistory = (MMTransferHistory) fm.findFragmentByTag("money_management_transfer_header_history");
                                    mmTransferHistory.updateAccount(mmActCust);
                                } else if (mmAction.equalsIgnoreCase(getActivity().getResources().getString(R.string.security_transfer_request))) {
                                    MMSecurityTransferHistory mmSecurityTransferHistory = (MMSecurityTransferHistory) fm.findFragmentByTag("money_management_security_transfer_history");
                                    mmSecurityTransferHistory.updateAccount(mmActCust);
                                } else {
                                    MMDeductionHistory mmDeductionHistory = (MMDeductionHistory) fm.findFragmentByTag("money_management_deduction_header_history");
                                    mmDeductionHistory.updateAccount(mmActCust);
                                }
                            }

                            // Closes the popup after the switch, whichever branch ran.
                            if (puSelectCustcode.isShowing()) puSelectCustcode.dismiss();
                        }
                    });

                    // The height is fixed at 800 pixels when there are more than four codes. For
                    // example, five codes give 800 and three give WRAP_CONTENT. The last argument
                    // makes the window focusable.
                    puSelectCustcode = new PopupWindow(viewSelectCustCode, ViewGroup.LayoutParams.MATCH_PARENT, Resource.userModel.getListCustCodeCount() > 4 ? 800 : ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    puSelectCustcode.setAnimationStyle(R.style.PopupAcctAnimation);
                    // Shown at the bottom, anchored to parentLayout, before createListList
                    // attaches the adapter.
                    puSelectCustcode.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
                    createListList();
                }
            }
        });

        btnMMHistory = getActivity().findViewById(R.id.btnMMHistory);
        btnMMHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button hides itself while history is showing; initMM makes it visible again
                // when the header is known.
                btnMMHistory.setVisibility(View.INVISIBLE);
                showActionHistory();
            }
        });
        // Inflated from this fragment's own layout but not attached; it serves only as the popup
        // anchor.
        parentLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.moneymanagement, null);
        // Without a customer code, no form is placed.
        if (!mmActCust.equalsIgnoreCase("N/A"))
            initMM(false);

        // Looked up after initMM. On first creation mmHeader is therefore still null during that
        // initMM call, so the history button and the header flag are left as they are.
        mmHeader = (MoneyManagementHeader) fm.findFragmentByTag("money_management_header");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        // Removes any pending runPager posts so that none run while the fragment is paused.
        handler.removeCallbacks(runPager);
        super.onPause();
    }

    @Override
    public void onResume() {
        // When the gateway URL or the token is null, the app is relaunched from its launch intent
        // in a new task, this activity finishes, and the process exits with status 2.
        if (Resource.poemsEnv.getkGateWay_URL() == null || Resource.poemsEnv.getToken() == null) {
            Intent mStartActivity = getActivity().getBaseContext().getPackageManager().getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName());
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mStartActivity);
            getActivity().finish();
            System.exit(2);
        }
        super.onResume();
    }

    /**
     * Places the action's form, or the menu when buildMenu is true, and applies the display flags.
     * Nothing happens at all when the current customer code has no account types. The inherited
     * mmActCust must be set before this is called.
     */
    public void initMM(boolean buildMenu) {
        getAllAcctTypeUnderCustCode();

        if (listAccItemsAll.size() > 0) {
            // The first account type becomes the active one, and the background flag is reset so
            // that only bill payment turns it on.
            mmActAcctType = listAccItemsAll.get(0);
            changeBgLoAcctSelect = false;

            // Each branch registers its fragment under a tag. The popup listener and
            // showActionHistory find fragments by these exact strings, so a renamed tag must be
            // changed there too.
            FragmentTransaction fragment = getActivity().getSupportFragmentManager().beginTransaction();
            if (buildMenu) {
                // The menu goes into body_content rather than mmForm, and the account row is
                // hidden.
                fragment.replace(R.id.body_content, new MMMenuForm(), "Money Management Menu");
                loMMShowAccount.setVisibility(View.INVISIBLE);
            } else if (mmAction.equalsIgnoreCase(getActivity().getResources().getString(R.string.bill_payment))) {
                // Bill payment hides both the account row and the title, and switches the account
                // bar to the other background.
                showAccount = false;
                showHeaderAction = false;
                changeBgLoAcctSelect = true;
                fragment.replace(R.id.mmForm, new BillPayment(), "bill_payment");

            } else if (mmAction.equalsIgnoreCase(getActivity().getResources().getString(R.string.withdraw_request))) {
                fragment.replace(R.id.mmForm, new MMWithdrawForm(mmActCust, mmActAcctType), "money_management_withdraw");

            } else if (mmAction.equalsIgnoreCase(getActivity().getResources().getString(R.string.transfer_request))) {
                fragment.replace(R.id.mmForm, new MMTransferForm(mmActCust, mmActAcctType), "money_management_transfer");

            } else if (mmAction.equalsIgnoreCase(getActivity().getResources().getString(R.string.security_transfer_request))) {
                // Security transfer hides the account row but keeps the title.
                showAccount = false;
                fragment.replace(R.id.mmForm, new MMSecurityTransferForm(mmActCust, mmActAcctType), "money_management_security_transfer");

            } else if (mmAction.equalsIgnoreCase(getActivity().getResources().getString(R.string.settlement_of_stock_transaction))) {
                fragment.replace(R.id.mmForm, new MMDeductionSettleForm(mmActCust, mmActAcctType), "money_management_deduction_settle");

            } else if (mmAction.equalsIgnoreCase(getActivity().getResources().getString(R.string.right_subscription_xr))) {
                fragment.replace(R.id.mmForm, new MMDeductionRightForm(mmActCust, mmActAcctType), "money_management_deduction_right");

            } else if (mmAction.equalsIgnoreCase(getActivity().getResources().getString(R.string.deduction_for_ipo))) {
                fragment.replace(R.id.mmForm, new MMDeductionIPOForm(mmActCust, mmActAcctType), "money_management_deduction_ipo");

            } else if (mmAction.equalsIgnoreCase(getActivity().getResources().getString(R.string.stock_transfer_fee))) {
                fragment.replace(R.id.mmForm, new MMDeductionTransferForm(mmActCust, mmActAcctType), "money_management_deduction_transfer_fee");

            } else if (mmAction.equalsIgnoreCase(getActivity().getResources().getString(R.string.stock_certificate_withdraw_fee))) {
                fragment.replace(R.id.mmForm, new MMDeductionWithdrawForm(mmActCust, mmActAcctType), "money_management_deduction_withdraw");

            } else if (mmAction.equalsIgnoreCase(getActivity().getResources().getString(R.string.duty_for_power_of_attorney))) {
                fragment.replace(R.id.mmForm, new MMDeductionDutyForm(mmActCust, mmActAcctType), "money_management_deduction_duty");

            } else if (mmAction.equalsIgnoreCase(getActivity().getResources().getString(R.string.others))) {
                fragment.replace(R.id.mmForm, new MMDeductionOtherForm(mmActCust, mmActAcctType), "money_management_deduction_other");

            }
            // commit only schedules the transaction, so the new fragment may not be findable by
            // its tag until the transaction runs.
            fragment.commit();
            showAccount();
            showHeaderAction();
            // Only when the header is known is the history button shown again and the header told
            // that a form is showing. The header's back link uses that flag to choose between the
            // form and the menu.
            if (mmHeader != null) {
                btnMMHistory.setVisibility(View.VISIBLE);

                mmHeader.setCurrentIsHistory(false);
            }

            changeBg();
        }
    }

    /**
     * The bill payment flag selects bgBillPayment1; every other case uses bgBillPayment2.
     */
    private void changeBg() {
        if (changeBgLoAcctSelect) {
            loAcctSelect.setBackground(ContextCompat.getDrawable(getActivity(), R.color.bgBillPayment1));
        } else {
            loAcctSelect.setBackground(ContextCompat.getDrawable(getActivity(), R.color.bgBillPayment2));
        }
    }

    /**
     * INVISIBLE keeps the row's space in the layout.
     */
    private void showAccount() {
        if (showAccount) {
            loMMShowAccount.setVisibility(View.VISIBLE);
        } else {
            loMMShowAccount.setVisibility(View.INVISIBLE);
        }
    }

    private void showHeaderAction() {
        if (showHeaderAction) {
            tvMMAction.setVisibility(View.VISIBLE);
        } else {
            // The title uses GONE, so its space collapses, unlike the account row.
            tvMMAction.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the action's history into mmForm and resets all three flags to their defaults.
     * Withdraw, transfer and security transfer take the code and account type from their attached
     * form, so the history matches what that form has selected. Bill payment and the deductions
     * use this fragment's fields. Any exception is swallowed before commit, leaving the fragments
     * as they were.
     */
    private void showActionHistory() {
        try{
            showAccount = true;
            showHeaderAction = true;
            changeBgLoAcctSelect = false;
            FragmentTransaction fragment = getActivity().getSupportFragmentManager().beginTransaction();
            if (mmAction.equalsIgnoreCase(getActivity().getResources().getString(R.string.bill_payment))) {

                fragment.replace(R.id.mmForm, new MMDepositHistory(mmActCust, mmActAcctType), "money_management_deposit_header_history");

            } else if (mmAction.equalsIgnoreCase(getActivity().getResources().getString(R.string.withdraw_request))) {

                MMWithdrawForm mmWithdrawForm = (MMWithdrawForm) fm.findFragmentByTag("money_management_withdraw");
                fragment.replace(R.id.mmForm, new MMWithdrawHistory(mmWithdrawForm.getActCust(), mmWithdrawForm.getActAcctType()), "money_management_withdraw_header_history");

            } else if (mmAction.equalsIgnoreCase(getActivity().getResources().getString(R.string.transfer_request))) {

                MMTransferForm mmTransferForm = (MMTransferForm) fm.findFragmentByTag("money_management_transfer");
                fragment.replace(R.id.mmForm, new MMTransferHistory(mmTransferForm.getActCust(), mmTransferForm.getActAcctType()), "money_management_transfer_header_history");

            } else if (mmAction.equalsIgnoreCase(getActivity().getResources().getString(R.string.security_transfer_request))) {

                MMSecurityTransferForm mmSecurityTransferForm = (MMSecurityTransferForm) fm.findFragmentByTag("money_management_security_transfer");
                fragment.replace(R.id.mmForm, new MMSecurityTransferHistory(mmSecurityTransferForm.getActCust(), mmSecurityTransferForm.getActAcctType()), "money_management_security_transfer_history");

            } else {

                // Every deduction action shares one history fragment and one tag.
                fragment.replace(R.id.mmForm, new MMDeductionHistory(mmActCust, mmActAcctType), "money_management_deduction_header_history");
            }
            fragment.commit();
            if (mmHeader != null) {
                mmHeader.setCurrentIsHistory(true);
            }
            showAccount();
            showHeaderAction();
            changeBg();
        } catch (Exception e){

        }

    }

    /**
     * Builds the popup rows with the app-wide Resource.context, in getListCustCode order, which
     * the item listener relies on. It must run after lvPopuplist has been found in the popup view.
     */
    protected void createListList() {
        arrayAdapter = new ArrayAdapter<>(Resource.context, R.layout.lv_popup_item, R.id.tvPopupItem, Resource.userModel.getListCustCode());

        lvPopuplist.setAdapter(arrayAdapter);
    }

    /**
     * Reads the code from the label rather than from the field, so it returns what was last
     * displayed.
     */
    public String getCustCode() {
        return tvMMCustCode.getText().toString();
    }

    /**
     * Only changes the field; the label and any attached fragments are not updated.
     */
    public void setCustCode(String mmActCust) {
        this.mmActCust = mmActCust;
    }

}
