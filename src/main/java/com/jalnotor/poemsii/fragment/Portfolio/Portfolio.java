/*
 * Shows the portfolio screen for the account held in Resource.currentAccount and lets the user
 * switch account, or pick a combined summary, from a popup list at the bottom. A switch updates
 * the shared current account, passes it to SpUtil.setActiveAccount and broadcasts the new stock
 * flag. It then calls showPort, which swaps data and trade-limit fragments into their containers
 * under the fixed tags that Chart looks up. The showSum flag picks between the per-account and
 * summary layouts. On resume the app is relaunched when the gateway URL or token is missing.
 */
package com.jalnotor.poemsii.fragment.Portfolio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.util.SpUtil;

public class Portfolio extends PortfolioFragment {
    BroadcastReceiver receiver;
    private final Handler handler = new Handler();
    private Runnable runPager;
    TextView tvPortfolioBtnAccount;
    /**
     * False means per-account view; only the "Summary" row sets it true, and any other row sets it
     * back to false.
     */
    protected boolean showSum;
    TextView tvShowAccount;

    public Portfolio() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.portfolio, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.tvPortfolioBtnAccount = (TextView) this.getActivity().findViewById(R.id.tvPortfolioBtnAccount);
        this.tvPortfolioBtnAccount.setText(Resource.currentAccount.getsAcctTypeFullName());
        // This detached copy of the layout serves only as the anchor view passed to showAtLocation
        // for the popup.
        parentLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.portfolio, null);

        viewSelectAccount = getActivity().getLayoutInflater().inflate(R.layout.popup_account_select, null);
        viewSelectAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (puSelectAccount.isShowing()) {
                    puSelectAccount.dismiss();
                }
            }
        });
        tvShowAccount = (TextView) viewSelectAccount.findViewById(R.id.tvShowAccount);
        tvShowAccount.setText("User ID : " + Resource.currentAccount.getLoginName());
        tvPortfolioBtnAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new focusable popup is built on every tap; with more than four accounts its
                // height is capped at 800 pixels, otherwise it wraps its content.
                puSelectAccount = new PopupWindow(viewSelectAccount, RelativeLayout.LayoutParams.MATCH_PARENT, (arrayAcclistAdapter.getCount() > 4) ? 800 : RelativeLayout.LayoutParams.WRAP_CONTENT, true); //Width and height of the background
                puSelectAccount.setAnimationStyle(R.style.PopupAcctAnimation);
                puSelectAccount.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
            }
        });

        lvAccount = (ListView) viewSelectAccount.findViewById(R.id.lvAccount);
        lvAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (arrayAcclistAdapter.getItem(position).equalsIgnoreCase("Summary") == false) {
                    // With more than one customer code the row text is already the full account
                    // key; otherwise it gets the current code as a prefix, so code "C1" and row
                    // "Cash" look up "C1 : Cash".
                    Resource.currentAccount = Resource.userModel.getAcctModel((Resource.userModel.getListCustCodeCount() > 1) ? arrayAcclistAdapter.getItem(position) :
                            Resource.currentAccount.getCustCode() + " : " + arrayAcclistAdapter.getItem(position));
                    SpUtil.setActiveAccount(getActivity(), Resource.currentAccount.getAccount());
                    tvPortfolioBtnAccount.setText(Resource.currentAccount.getsAcctTypeFullName());
                    showSum = false;

                    // The broadcast carries the new account's stock flag under action
                    // "portfolio_action_type" for any registered receiver to act on.
                    Intent intent = new Intent();

                    intent.setAction("portfolio_action_type");

                    intent.addCategory(Intent.CATEGORY_DEFAULT);

                    intent.putExtra("isStock", Resource.currentAccount.getIsStock());

                    getActivity().sendBroadcast(intent);
                } else {
                    tvPortfolioBtnAccount.setText((CharSequence) arrayAcclistAdapter.getItem(position));
                    showSum = true;
                }

                if (puSelectAccount.isShowing()) {
                    puSelectAccount.dismiss();
                }

                // Runs after either branch, so the containers are rebuilt for the chosen account
                // or for the summary.
                showPort();
            }
        });
        createAccountListForPortFolio();
        showPort();
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Returns the short type name, cut on non-tablet screens to 23 characters plus "...", so a
     * 30-character name becomes 26 characters; tablets get it whole.
     */
    private String AdjustAcctTypeFullName() {
        String sAcctFullName = Resource.currentAccount.getsAcctTypeName();
        if (isTablet(getActivity()) == false) {
            if (sAcctFullName.length() > 23) {
                sAcctFullName = sAcctFullName.substring(0, 23).concat("...");
            }
        }
        return sAcctFullName;
    }

    public static boolean isTablet(Context context) {
        // The masked size bucket is compared numerically, so both large and xlarge screens count
        // as tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @Override
    public void onPause() {
        handler.removeCallbacks(runPager);
        super.onPause();
    }

    @Override
    public void onResume() {
        // Without a gateway URL or token the app relaunches its launch activity in a cleared task,
        // finishes this one and ends the process with status 2, so super.onResume is not reached
        // on that path.
        if (Resource.poemsEnv.getkGateWay_URL() == null || Resource.poemsEnv.getToken() == null) {
            Context context = getActivity().getBaseContext();
            PackageManager pm = context.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            getActivity().finish();
            System.exit(2);
        }
        super.onResume();
    }

    public void showPort() {
        try {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            if (!this.showSum) {
                // Stock accounts get the equity table plus a trade-limit panel picked by type code
                // 1, 6 or 7; any other code leaves the trade-limit container as it was.
                if (Resource.currentAccount.getIsStock().equalsIgnoreCase("1")) {
                    transaction.replace(R.id.loPortfolio, new PortfolioEquityData(), "portfolio_equity_data");
                    if (Resource.currentAccount.getsAcctType().equalsIgnoreCase("1")) {
                        transaction.replace(R.id.loPortfolioTradeLimit, new TradeLimitCash(), "portfolio_tradelimit");
                    } else if (Resource.currentAccount.getsAcctType().equalsIgnoreCase("6")) {
                        transaction.replace(R.id.loPortfolioTradeLimit, new TradeLimitCreditbalance(), "portfolio_tradelimit");
                    } else if (Resource.currentAccount.getsAcctType().equalsIgnoreCase("7")) {
                        transaction.replace(R.id.loPortfolioTradeLimit, new TradeLimitPrepaid(), "portfolio_tradelimit");
                    }

                } else if (Resource.currentAccount.getsAcctTypeName().equalsIgnoreCase("derivatives")) {
                    transaction.replace(R.id.loPortfolio, new PortfolioTfexData(), "portfolio_tfex_data");
                    transaction.replace(R.id.loPortfolioTradeLimit, new TradeLimitDerivative(), "portfolio_tradelimit");
                }
            } else {
                // The summary has no trade-limit panel, so any existing one is removed by tag
                // before the summary table replaces the data container.
                Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("portfolio_tradelimit");
                if(fragment != null) {
                    transaction.remove(fragment);
                }
                transaction.replace(R.id.loPortfolio, new PortfolioSummaryData(), "portfolio_sum_data");
            }
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private boolean checkExclusiveAccountType(String accountType) {
        String acctType;
        // A type name of exactly three words yields its last two joined by one space, so "A B C"
        // gives "B C"; any other word count compares the argument against an empty string.
        String[] strings = com.jalnotor.poemsii.resource.Resource.currentAccount.getsAcctTypeName().split(" ");
        if (strings.length == 3) {
            acctType = strings[1].trim() + " " + strings[2].trim();
        } else {
            acctType = "";
        }
        return accountType.equals(acctType);
    }

}
