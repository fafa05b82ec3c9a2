/*
 * Hosts the smart-order screens: onCreate places SmartOrderHeader in the top bar and SmartOrder in
 * the content area, handing it the order details from the launching intent. The Back key checks
 * static state on the SmartOrder, SmartOrderCondition and SmartOrderTrailing classes. If the user
 * has entered something, AlertNotice asks before discarding it; if not, the activity finishes at
 * once.
 */
package com.jalnotor.poemsii.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.fragment.SmartOrder.SmartOrder;
import com.jalnotor.poemsii.fragment.SmartOrder.SmartOrderCondition;
import com.jalnotor.poemsii.fragment.SmartOrder.SmartOrderHeader;
import com.jalnotor.poemsii.fragment.SmartOrder.SmartOrderTrailing;
import com.jalnotor.poemsii.fragmentActivity.PoemsBaseFragmentActivity;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.util.SpUtil;

public class SmartOrderActivity extends PoemsBaseFragmentActivity {
    @Override
    protected void onResume() {
        // While this activity is in front, the shared Resource.context points to it.
        Resource.context = this;
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the two types named here are handled; for any other type this method neither
        // finishes nor shows the dialog.
        if ( (keyCode == KeyEvent.KEYCODE_BACK)) {

            switch (SmartOrder.smartOrderType)
            {
                case "Cond. Order":
                    // A condition order counts as entered once its condition list holds any item.
                    if (SmartOrderCondition.getListConditionSize() > 0)
                    {
                        AlertNotice();
                    }
                    else
                    {
                        finish();
                    }
                    break;
                case "Trailing Stop":
                    // A trailing stop counts as entered once the trailing amount field is not
                    // empty.
                    if (!SmartOrderTrailing.edTrailingAmount.getText().toString().equals(""))
                    {
                        AlertNotice();
                    }
                    else
                    {
                        finish();
                    }
                    break;
            }


        }

        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The screens are built anew below on every creation, so an earlier instance's fragments
        // are not restored (the condition and trailing pages take their order through their
        // constructors).
        super.onCreate(null);
        setContentView(R.layout.tmp_activity);

        String smartOrderType = "";
        String from = "";
        String symbol = "";
        String orderNo = "";
        String sendDate = "";
        String price = "";
        String volume = "";

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // When opened from "trade", only the symbol is filled, from the quote saved by SpUtil.
            // From anywhere else, the symbol and order details come from the extras. Without
            // extras, every value stays "".
            smartOrderType = extras.getString("smartOrderType");
            from = extras.getString("from");
            if (!from.equalsIgnoreCase("trade")) {
                symbol = extras.getString("symbol");
                orderNo = extras.getString("orderNo");
                sendDate = extras.getString("sendDate");
                price = extras.getString("price");
                volume = extras.getString("volume");
            }else {
                symbol = SpUtil.getQuote(this);
            }
        }
        // All seven keys are always set, so SmartOrder gets "" for any detail that was not
        // supplied; for example, from "trade" orderNo, sendDate, price and volume are all "".
        Bundle bundle = new Bundle();
        bundle.putString("smartOrderType", smartOrderType);
        bundle.putString("from", from);
        bundle.putString("symbol", symbol);
        bundle.putString("orderNo", orderNo);
        bundle.putString("sendDate", sendDate);
        bundle.putString("price", price);
        bundle.putString("volume", volume);

        SmartOrderHeader smartOrderHeader = new SmartOrderHeader();
        SmartOrder smartOrder = new SmartOrder();
        smartOrder.setArguments(bundle);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.topBar, smartOrderHeader, "smart_order_header");
        fragmentTransaction.replace(R.id.content, smartOrder, "smart_order");
        // The transaction goes on the back stack with no name.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Asks before discarding the entry. Cancel only closes the dialog. OK calls
     * SmartOrder.setDefaultPrice with true for "Cond. Order" and false for any other type, then
     * finishes the activity.
     */
    public void AlertNotice() {
        String sMsgNotice = getResources().getString(R.string.msg_notice);
        String sMsgClearDialog = getResources().getString(R.string.msg_clear_dialog);

        new AlertDialog.Builder(this)
                .setTitle(sMsgNotice)
                .setMessage(sMsgClearDialog)
                .setNegativeButton("Cancel", null)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        switch (SmartOrder.getTypeStr()){
                            case "Cond. Order":
                                SmartOrder.setDefaultPrice(true);
                                break;
                            case "Trailing Stop":
                                SmartOrder.setDefaultPrice(false);
                                break;
                            default:
                                SmartOrder.setDefaultPrice(false);
                                break;
                        }
                        finish();
                    }
                })
                .create()
                .show();
    }
}
