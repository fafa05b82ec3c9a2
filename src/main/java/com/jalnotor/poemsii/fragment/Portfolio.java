/*
 * Hosts the portfolio screen. A button labelled with the active account opens a bottom popup that
 * lists the accounts plus "Summary". Choosing an entry updates the shared Resource account state
 * or the showSum flag, then calls showPort, which swaps a matching child fragment into
 * loPortfolio. onResume restarts the app if any of four Resource session values is null.
 */
package com.jalnotor.poemsii.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.resource.Resource;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONObject;

public class Portfolio extends Fragment {
    /**
     * Used to post runPager, so the first showPort runs after onActivityCreated returns; onPause
     * removes it if it has not run yet.
     */
    private final Handler handler = new Handler();
    TextView tvPortfolioBtnAccount, tvShowAccount;
    LinearLayout parentLayout;
    private View viewSelectAccount;
    PopupWindow puSelectAccount;
    PortfolioCreditBalanceData creditData;
    PortfolioPrepaidData prepaidData;
    PortfolioCashData cashData;
    PortfolioTfexData derivativeData;
    PortfolioSummaryData summaryData;

    List<String> listAccItems;
    private ArrayAdapter<String> arrayAcclistAdapter;

    private Runnable runPager;

    /**
     * False shows the fragment for the active account type; true shows the summary fragment.
     */
    protected boolean showSum;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.portfolio, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        tvPortfolioBtnAccount = (TextView) this.getActivity().findViewById(
                R.id.tvPortfolioBtnAccount);
        tvPortfolioBtnAccount.setText(Resource.sAcctTypeFullName);
        runPager = new Runnable() {
            @Override
            public void run() {
                showPort();
            }
        };
        handler.post(runPager);
        // A separately inflated copy of the portfolio layout, used only as the parent argument to
        // showAtLocation.
        parentLayout = (LinearLayout) this.getActivity().getLayoutInflater()
                .inflate(R.layout.portfolio, null);
        viewSelectAccount = this.getActivity().getLayoutInflater().inflate(R.layout.popup_account_select, null);
        // A click on the popup's root view dismisses it.
        viewSelectAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (puSelectAccount.isShowing()) {
                    puSelectAccount.dismiss();
                }
            }
        });
        tvShowAccount = (TextView) viewSelectAccount.findViewById(R.id.tvShowAccount);
        tvShowAccount.setText("User ID : " + Resource.sLoginName);
        tvPortfolioBtnAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new PopupWindow is built on each tap. Its height is 500 px when there are more
                // than four entries (5 entries → 500, 3 → wrap content). It is focusable, so it
                // takes touch and back-key input.
                puSelectAccount = new PopupWindow(viewSelectAccount, ViewGroup.LayoutParams.MATCH_PARENT,
                        arrayAcclistAdapter.getCount() > 4 ? 500 : ViewGroup.LayoutParams.WRAP_CONTENT, true);
                puSelectAccount.setAnimationStyle(R.style.PopupAcctAnimation);
                puSelectAccount.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
            }
        });

        ListView lvAccount = (ListView) viewSelectAccount.findViewById(R.id.lvAccount);
        lvAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any entry other than "Summary" becomes the active account through
                // Resource.selectAccountActive, and the button then shows
                // Resource.sAcctTypeFullName.
                if (!listAccItems.get(position).equalsIgnoreCase("Summary")) {
                    Resource.selectAccountActive(listAccItems.get(position)); 
                    tvPortfolioBtnAccount.setText(Resource.sAcctTypeFullName);
                    showSum = false;
                } else {
                    tvPortfolioBtnAccount.setText("Summary");
                    showSum = true;
                }
                
                if (puSelectAccount.isShowing()) {
                    puSelectAccount.dismiss();
                }
                // Replaces the child fragment right away, without going through the handler.
                showPort(); 
            }
        });
        
        // Fills listAccItems and sets the adapter that the popup's height check reads.
        createAccountList(lvAccount);

        super.onActivityCreated(savedInstanceState);
    }
	
    @Override
    public void onPause() {
    	// Cancels the initial showPort if the fragment pauses before it runs.
    	handler.removeCallbacks(runPager);
        super.onPause();
    }
    
    @Override
    public void onResume() {
    	// If any session value is null, the app relaunches its launch intent with CLEAR_TOP and
    	// NEW_TASK, finishes this activity and exits the process with code 2.
    	if (Resource.GatewayURL == null || Resource.token == null || Resource.cometURL == null || Resource.SLSServerURL == null) {
    		Intent intent = (getActivity())
                    .getBaseContext()
                    .getPackageManager()
                    .getLaunchIntentForPackage(
                    		getActivity().getBaseContext()
                                    .getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);


            getActivity().finish();
            System.exit(2);
    	}
    	super.onResume();
    }
	
    public void showPort() {
    	try {
    		// Uses the activity's FragmentManager; the replacement is committed without being
    		// added to the back stack.
    		FragmentManager fm = this.getActivity().getSupportFragmentManager();
    		FragmentTransaction fragmentTransaction = fm.beginTransaction();
    		if (!showSum) {
    			// The four type names are matched ignoring case; any other name commits an empty
    			// transaction and leaves the current child in place.
    			if (Resource.sAccountTypeName.equalsIgnoreCase("cash")) {
    				fragmentTransaction.replace(R.id.loPortfolio, new PortfolioCashData(),"portfolio_cash_data");
    			} else if (Resource.sAccountTypeName.equalsIgnoreCase("prepaid")) {
    				fragmentTransaction.replace(R.id.loPortfolio, new PortfolioPrepaidData(),"portfolio_prepaid_data");
    			} else if (Resource.sAccountTypeName.equalsIgnoreCase("Credit Balance")) {
    				fragmentTransaction.replace(R.id.loPortfolio, new PortfolioCreditBalanceData(),"portfolio_credit_data");
    			} else if (Resource.sAccountTypeName.equalsIgnoreCase("derivatives")) {
    				fragmentTransaction.replace(R.id.loPortfolio, new PortfolioTfexData(),"portfolio_tfex_data");
    			}
    		} else {
    			fragmentTransaction.replace(R.id.loPortfolio, new PortfolioSummaryData(),"portfolio_sum_data");
    		}
    		fragmentTransaction.commit();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    /**
     * Keeps account types whose isStock is "1" or whose sAcctType is "0". Each is labelled with
     * its full name when there is more than one customer code, otherwise with the short name; for
     * example, a listCustCode size of 2 gives sAcctTypeFullName.
     */
    private void createAccountList(ListView lv) {
        listAccItems = new ArrayList <String>();
        Vector<JSONObject> vAcctType = Resource.getAccountType();
        try {
            JSONObject jsAcctType;
            for (int i = 0; i < vAcctType.size(); i++) {
                jsAcctType = vAcctType.get(i);
                if (jsAcctType.getString("isStock").equalsIgnoreCase("1") || jsAcctType.getString("sAcctType").equalsIgnoreCase("0")) {
                	listAccItems.add(Resource.listCustCode.size() > 1 ? jsAcctType.getString("sAcctTypeFullName") : jsAcctType.getString("sAcctTypeName"));
                }
            }
            
        } catch (Exception e) {
        }
        // "Summary" is added whenever any account type exists, even if the filter kept none; after
        // a JSON error, the entries added before it are kept.
        if (vAcctType.size() > 0) {
            listAccItems.add("Summary");
        }
        // Rows use lv_popup_item with text in tvPopupItem, built with Resource.context.
        arrayAcclistAdapter = new ArrayAdapter<String>(Resource.context, R.layout.lv_popup_item, R.id.tvPopupItem, listAccItems);
        lv.setAdapter(arrayAcclistAdapter);
    }
}
