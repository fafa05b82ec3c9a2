/*
 * Builds the money-management menu: tapping an option opens a MoneyManagement fragment for that
 * option, and the deduction entry expands or collapses a sub-menu. Clicks are dispatched by each
 * view's tag, not its id, so one listener serves every entry. While this menu is attached, it
 * hides the header's back-to-menu control, and it shows that control again in onDetach.
 */
package com.jalnotor.poemsii.fragment.MoneyManagement;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.fragmentActivity.MoneymanagementParent;

public class MMMenuForm extends MoneymanagementParent implements
        View.OnClickListener {

    TextView btnDeposit, btnWithdraw, btnTransfer, btnDeduction;
    TextView btnSecurityTransferRequest;
    LinearLayout loSubDeduction;
    TextView btnDDSettlement;
    TextView btnDDRight;
    TextView btnDDIPO;
    TextView btnDDStock;
    TextView btnDDWithdraw;
    TextView btnDDDuty;
    TextView btnDDOther;
    TextView btnBillPayment;


    /**
     * Arrow beside the deduction entry; it also receives clicks and its image shows whether the
     * sub-menu is open.
     */
    ImageView imgDeducSub;

    MoneyManagementHeader mmHeader;
    FragmentManager fm;

    /**
     * Starts false, so the sub-menu is collapsed the first time. It is a field, so a view
     * re-created for the same instance keeps the last toggle.
     */
    boolean showSubDeduction = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.form_menu, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        loSubDeduction = (LinearLayout) getActivity().findViewById(R.id.loSubDeduction);
        btnDeposit = (TextView) getActivity().findViewById(R.id.btnDeposit);
        btnDeposit.setOnClickListener(this);
        btnWithdraw = (TextView) getActivity().findViewById(R.id.btnWithdraw);
        btnWithdraw.setOnClickListener(this);
        btnTransfer = (TextView) getActivity().findViewById(R.id.btnTransfer);
        btnTransfer.setOnClickListener(this);
        btnDeduction = (TextView) getActivity().findViewById(R.id.btnDeduction);
        btnDeduction.setOnClickListener(this);
        btnSecurityTransferRequest = (TextView) getActivity().findViewById(R.id.btnSecurityTransferRequest);
        btnSecurityTransferRequest.setOnClickListener(this);

        btnDDSettlement = (TextView) getActivity().findViewById(R.id.btnDDSettle);
        btnDDSettlement.setOnClickListener(this);
        btnDDRight = (TextView) getActivity().findViewById(R.id.btnDDRight);
        btnDDRight.setOnClickListener(this);
        btnDDIPO = (TextView) getActivity().findViewById(R.id.btnDDIPO);
        btnDDIPO.setOnClickListener(this);
        btnDDStock = (TextView) getActivity().findViewById(R.id.btnDDTransferFee);
        btnDDStock.setOnClickListener(this);
        btnDDWithdraw = (TextView) getActivity().findViewById(R.id.btnDDWithdrawFee);
        btnDDWithdraw.setOnClickListener(this);
        btnDDDuty = (TextView) getActivity().findViewById(R.id.btnDDDuty);
        btnDDDuty.setOnClickListener(this);
        btnDDOther = (TextView) getActivity().findViewById(R.id.btnDDOther);
        btnDDOther.setOnClickListener(this);


        imgDeducSub = (ImageView) getActivity().findViewById(R.id.imgDeducSub);
        imgDeducSub.setOnClickListener(this);
        showSubDeductionMenu(showSubDeduction);

        // The header is found by its tag. If it is absent, the null call throws, the exception is
        // swallowed, and the menu still works; onDetach checks mmHeader for null for this case.
        try {
            fm = getActivity().getSupportFragmentManager();
            mmHeader = (MoneyManagementHeader) fm.findFragmentByTag("money_management_header");
            mmHeader.showBackToMMMenu(false);
        } catch (Exception ex) {
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDetach() {
        if (mmHeader != null)
            mmHeader.showBackToMMMenu(true);
        super.onDetach();
    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden before any toggle or navigation.
        InputMethodManager inputManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

        Fragment fragment;
        FragmentManager fragmentManager;
        FragmentTransaction fragmentTransaction;

        // Every view given this listener needs a tag; only "Deduction Request", in any letter
        // case, toggles the sub-menu.
        if (view.getTag().toString().equalsIgnoreCase("Deduction Request")) {
            showSubDeduction = !showSubDeduction;
            showSubDeductionMenu(showSubDeduction);
        } else {
            fragmentManager = getActivity().getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            // Any other tag is passed unchanged to MoneyManagement. The fragment in body_content
            // is replaced without adding to the back stack, so Back does not return to this menu
            // through the fragment stack.
            fragment = new MoneyManagement(view.getTag().toString());
            fragmentTransaction
                    .replace(R.id.body_content, fragment, "Money Management");
            fragmentTransaction.commit();
        }
    }

    /**
     * Expanded shows the sub-menu with the down arrow. Collapsed uses GONE so the sub-menu takes
     * no space, and shows the next arrow.
     */
    private void showSubDeductionMenu(boolean isShow) {
        if (isShow) {
            loSubDeduction.setVisibility(View.VISIBLE);
            imgDeducSub.setImageResource(R.drawable.down);
        } else {
            loSubDeduction.setVisibility(View.GONE);
            imgDeducSub.setImageResource(R.drawable.next);
        }
    }

}
