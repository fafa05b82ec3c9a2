/*
 * Hosts the app's main screen: five bottom tabs whose visible content is a header fragment in
 * R.id.head_content and a body fragment in R.id.body_content. Tab changes, taps on the third tab
 * and the menu click handlers all go through manageActionFromTab. It opens one FragmentTransaction
 * in a shared field, lets one doFragment method queue the replacements, and commits it. onResume
 * checks connectivity and the session held in static Resource fields, and acts on pending
 * URL-scheme or shortcut actions; onPause unsubscribes quotes and disconnects the SignalR hubs
 * when the app goes to the background. State is shared through Resource statics and SpUtil
 * preferences (saved tab, default page, a once-only flag).
 */
package com.jalnotor.poemsii;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalnotor.poemsii.activity.LoginActivityNewAuthen;
import com.jalnotor.poemsii.activity.URLSchemeService;
import com.jalnotor.poemsii.constant.Constant;
import com.jalnotor.poemsii.fragment.Announcement.Announcement;
import com.jalnotor.poemsii.fragment.Inbox.Inbox;
import com.jalnotor.poemsii.fragment.Inbox.InboxHeader;
import com.jalnotor.poemsii.fragment.Inbox.InboxSetting;
import com.jalnotor.poemsii.fragment.Inbox.InboxSettingHeader;
import com.jalnotor.poemsii.fragment.Market.Market;
import com.jalnotor.poemsii.fragment.Market.MarketHeader;
import com.jalnotor.poemsii.fragment.MoneyManagement.MMMenuForm;
import com.jalnotor.poemsii.fragment.MoneyManagement.MoneyManagementHeader;
import com.jalnotor.poemsii.fragment.News.News;
import com.jalnotor.poemsii.fragment.News.NewsHeader;
import com.jalnotor.poemsii.fragment.OddLot.Oddlot;
import com.jalnotor.poemsii.fragment.OddLot.OddlotHeader;
import com.jalnotor.poemsii.fragment.Order.OrderStatus;
import com.jalnotor.poemsii.fragment.Order.OrderStatusHeader;
import com.jalnotor.poemsii.fragment.OtherHeader;
import com.jalnotor.poemsii.fragment.Phillip.PhillipHeader;
import com.jalnotor.poemsii.fragment.Phillip.PhillipMenu;
import com.jalnotor.poemsii.fragment.Portfolio.Portfolio;
import com.jalnotor.poemsii.fragment.Portfolio.PortfolioHeader;
import com.jalnotor.poemsii.fragment.Price.Price;
import com.jalnotor.poemsii.fragment.Price.PriceHeader;
import com.jalnotor.poemsii.fragment.ProfileManagment.ProfileManagment;
import com.jalnotor.poemsii.fragment.Research.Research;
import com.jalnotor.poemsii.fragment.Research.ResearchHeaderNoBackToResearch;
import com.jalnotor.poemsii.fragment.SBP.Sbp;
import com.jalnotor.poemsii.fragment.SBP.SbpHeader;
import com.jalnotor.poemsii.fragment.Setting.Setting;
import com.jalnotor.poemsii.fragment.Setting.SettingHeader;
import com.jalnotor.poemsii.fragment.Settlement.Settlement;
import com.jalnotor.poemsii.fragment.Ticker.Ticker;
import com.jalnotor.poemsii.fragment.Ticker.TickerHeader;
import com.jalnotor.poemsii.fragment.Top.TopTwenty;
import com.jalnotor.poemsii.fragment.Trade.Trade;
import com.jalnotor.poemsii.fragment.Trade.TradeHeader;
import com.jalnotor.poemsii.fragment.Unofficial.UnofficialConfirm;
import com.jalnotor.poemsii.fragment.Unofficial.UnofficialHeader;
import com.jalnotor.poemsii.fragment.WatchList.WatchlistHeader;
import com.jalnotor.poemsii.fragment.WatchList.WatchlistMain;
import com.jalnotor.poemsii.fragmentActivity.PoemsFragmentActivity;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.resource.SignalRJSClientDerivative;
import com.jalnotor.poemsii.resource.SignalRJSClientEquity;
import com.jalnotor.poemsii.resource.SignalRJSClientNotification;
import com.jalnotor.poemsii.util.SpUtil;
import com.jalnotor.poemsii.widget.SimpleProxyView;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;

/**
 * Listens for tab changes, which dispatch the tab's tag as a screen key, and for touches on the
 * third tab, so tapping it again returns to its menu.
 */
public class PoemsMain extends PoemsFragmentActivity implements
        TabHost.OnTabChangeListener,View.OnTouchListener {

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };




    /**
     * Builds the tab bar, applies the keep-screen-on preference and opens the saved tab.
     * fragmentManager must be assigned before the first dispatch below, because
     * manageActionFromTab begins its transaction from it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Every creation builds the tab's screens anew (below), so the fragments of an earlier
        // instance are not restored: many of them take their data through their constructors,
        // and some sit in containers inside another fragment's view.
        super.onCreate(null);
        adjustFontScale(getResources().getConfiguration());
        fragmentManager = getSupportFragmentManager();

        //add flag
        if (com.jalnotor.poemsii.util.SpUtil.getAlwaysOn(this)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // setup() is needed before addTab when the TabHost is found with findViewById rather than
        // hosted by a TabActivity.
        setContentView(R.layout.poems_main);
        tHost = (TabHost)findViewById(android.R.id.tabhost);
        tHost.setup();

        // Tabs are added in the order Price, Trade, PHILLIP, Order Status, Portfolio, so their
        // indices are 0 to 4; setCurrentTab calls elsewhere rely on this (2 is PHILLIP, 4 is
        // Portfolio). Each tag is also the key passed to manageActionFromTab.
        TabHost.TabSpec priceMain = tHost.newTabSpec("Price");
        priceMain.setIndicator(createIndicatorView(R.layout.tabs_price));
        // The tab content given to TabHost is not what the user sees; the screens come from the
        // fragments that manageActionFromTab places into the head and body containers.
        priceMain.setContent(new DummyTabContent(getBaseContext()));
        tHost.addTab(priceMain);

        // This tag must stay equal to the key tested in manageActionFromTab and to the body
        // fragment tag in doFragmentTrade, or the Trade tab would build nothing.
        TabHost.TabSpec tradeMain = tHost.newTabSpec("com/jalnotor/poemsii/fragment/Trade");
        tradeMain.setIndicator(createIndicatorView(R.layout.tabs_trade));
        tradeMain.setContent(new DummyTabContent(getBaseContext()));
        tHost.addTab(tradeMain);

        TabHost.TabSpec poemsMain = tHost.newTabSpec("PHILLIP");
        // The overload also tags the indicator view with "PHILLIP".
        poemsMain.setIndicator(createIndicatorView(R.layout.tabs_phillip,"PHILLIP"));
        poemsMain.setContent(new DummyTabContent(getBaseContext()));
        tHost.addTab(poemsMain);

        TabHost.TabSpec orderMain = tHost.newTabSpec("Order Status");
        orderMain.setIndicator(createIndicatorView(R.layout.tabs_order));
        orderMain.setContent(new DummyTabContent(getBaseContext()));
        tHost.addTab(orderMain);

        TabHost.TabSpec portfolioMain = tHost.newTabSpec("Portfolio");
        portfolioMain.setIndicator(createIndicatorView(R.layout.tabs_portfolio));
        portfolioMain.setContent(new DummyTabContent(getBaseContext()));
        tHost.addTab(portfolioMain);

        // Only index 2, the PHILLIP tab, gets the touch listener. TabHost fires no change event
        // when the current tab is tapped again, so onTouch is what brings that tab back to its
        // menu.
        int numTabs = tHost.getTabWidget().getChildCount();
        for (int i = 0; i < numTabs; i++) {
            if (i==2) {
                tHost.getTabWidget().getChildAt(i).setOnTouchListener(this);
            }
        }
        // Arms the once-only flag that lets the first PHILLIP dispatch open the saved default
        // page; manageActionFromTab clears it after any dispatch.
        SpUtil.setCheckDefaultPageOneTime(this,true);
        // The listener is attached after the tabs are added, so the automatic selection of tab 0
        // during the first addTab dispatches nothing.
        tHost.setOnTabChangedListener(this);
        // A saved tab other than 0 changes the selection and so fires onTabChanged. Example: saved
        // 2 leads to onTabChanged("PHILLIP"), and with the flag armed the default page opens.
        // Saved 0 is already selected, so no event fires and Price has to be dispatched by hand.
        if (SpUtil.getCurrentTab(this) != 0) {
            tHost.setCurrentTab(SpUtil.getCurrentTab(this));
        } else {
            tHost.setCurrentTab(SpUtil.getCurrentTab(this));
            manageActionFromTab("Price");
        }
        // A one-shot request: Inbox is dispatched over the screen just built, without changing the
        // tab, and the flag is reset so a later creation does not repeat it.
        if (Resource.auto_redirect_to_inbox_page) {
            manageActionFromTab("Inbox");
            Resource.auto_redirect_to_inbox_page = false;
        }
        //shortcut
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            createShorcut();
        }
    }

    /**
     * On return from any started activity, a KYC status of "L" logs the user out, clears session
     * data and opens the login screen. super still runs in both cases, so results are delivered to
     * fragments that started requests.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("URL scheme call", "TEST");
        if (Resource.kycModel.getKYCStatus().equalsIgnoreCase("L") ) {
            poemsLogout();
            Resource.logoutClearData();
            Intent intent = new Intent();
            intent.setClass(Resource.context, LoginActivityNewAuthen.class);
            startActivity(intent);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Refreshes session-dependent work each time the screen returns. Resource.context is pointed
     * at this activity first, because the login intents and dialogs below are built from it.
     */
    @Override
    protected void onResume() {
        super.onResume();

        isApplicationBroughtToBackground();

        Resource.context = this;
        // The contact-us fetch runs on a plain worker thread so the network call stays off the
        // main thread; its exceptions are only printed. With no connection the method returns
        // here, before any session or URL-scheme handling.
        if (Resource.checkInternetPresent(this)) {

            Thread odt=new Thread(){
                @Override
                public void run() {
                    try {
                        getContactUs();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            odt.start();
        }else {
            return;
        }

        if (Resource.checkInternetPresent(this)) {
            // A missing gateway URL or token means the session in Resource is unusable. The app's
            // launcher activity is started in a fresh task, this activity finishes, and the
            // process ends, so all static state is rebuilt from the beginning.
            if (Resource.poemsEnv.getkGateWay_URL()==null || Resource.poemsEnv.getToken() == null) {
                Intent i = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                System.exit(2);
            } else {

                // A non-empty sUrlScheme means the app was opened by another app. That app's
                // userID, with its "PHILLIP_" prefix removed, must match the stored user ID,
                // ignoring case. Example: "PHILLIP_ab12" matches a stored "AB12".
                if (!Resource.sUrlScheme.isEmpty()) {
                    try {
                        if (Resource.jsonObjBrokerOption.getString("userID").replace("PHILLIP_","").equalsIgnoreCase(SpUtil.getUserId(getApplicationContext()))) {
                            // Action "mm" goes straight to Money Management; any other action
                            // loads the profile menu if it is not loaded yet, otherwise runs the
                            // KYC check.
                            if (Resource.urlSchemeAction.equalsIgnoreCase("mm")) {
                                manageActionFromTab("Money Management");
                            } else if (Resource.profileManMenuAdapter == null) {
                                getProfileMenu();
                            } else {
                                 checkKYCSuitability();
                            }
                        }else {
                            // The calling app's name is picked from sourceTypeLogin: "G" or "FA".
                            // Any other value leaves it empty, and the message then shows an empty
                            // pair of quotes.
                            String sSourceName = "";

                            if (Resource.jsonObjBrokerOption.getString("sourceTypeLogin").equalsIgnoreCase("G")) {
                                sSourceName = "StockPick";
                            }else if (Resource.jsonObjBrokerOption.getString("sourceTypeLogin").equalsIgnoreCase("FA")) {
                                sSourceName = "Fund Supermart";
                            }

                            AlertDialog.Builder builder = new AlertDialog.Builder(PoemsMain.this);
                            builder.setMessage("User ID on 'POEMS Mobile' and '" + sSourceName + "' are different. To continue using, please re-login with wished User ID.")
                                    .setCancelable(false)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Auto-login from the scheme is turned off before
                                            // logging out, so the login screen does not sign in
                                            // with the mismatched user again.
                                            Resource.bAutoLoginFromSchema = false;
                                            poemsLogout();
                                            Resource.logoutClearData();
                                            Intent intent = new Intent();
                                            intent.setClass(Resource.context, LoginActivityNewAuthen.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {

                    // The profile menu is fetched once and cached in
                    // Resource.profileManMenuAdapter; later resumes go straight to the KYC check.
                    if (Resource.profileManMenuAdapter == null) {
                        getProfileMenu();
                    } else {
                        checkKYCSuitability();
                    }

                    if (!Resource.urlSchemeAction.isEmpty()) {
                        // Posted, so the switch runs after the resumed screens have committed their
                        // own parts (Trade adds its bid/offer on resume) and removes none under them.
                        mHandler.post(new Runnable() { public void run() {
                        // "most" switches to tab 2 and then dispatches Top 20 explicitly. The tab
                        // switch alone would open the PHILLIP menu (when it changes the tab), and
                        // the second dispatch replaces that. The other actions only select a tab;
                        // if that tab is already current, no change event fires and the screen
                        // stays as it is. The compared values match the "Action" extras set in
                        // createShorcut, ignoring case.
                        if (Resource.urlSchemeAction.equalsIgnoreCase("most")) {
                            tHost.setCurrentTab(2);
                            manageActionFromTab("Top 20");
                        }else if (Resource.urlSchemeAction.equalsIgnoreCase("price")) {
                            tHost.setCurrentTab(0);
                        }else if (Resource.urlSchemeAction.equalsIgnoreCase("trade")) {
                            tHost.setCurrentTab(1);
                        }else if (Resource.urlSchemeAction.equalsIgnoreCase("portfolio")) {
                            tHost.setCurrentTab(4);
                        }
                        // Cleared inside the runnable, so each action runs once. If the activity
                        // pauses before the runnable runs, the action is still set and the next
                        // onResume posts it again.
                        Resource.urlSchemeAction = "";
                        }});
                    }
                }
            }
        }else {
            Resource.showAlertDialog(PoemsMain.this, "Failed Connection", "The Internet connection appears to be offline.\nPlease check your network connection and try again.",false);
        }



    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Cancels posted work and, when the app is leaving the foreground, tears down realtime quote
     * subscriptions and connections.
     */
    @Override
    protected void onPause() {

        super.onPause();
        isApplicationBroughtToBackground();
        Log.d("PoemsMain","====onPause=====");

        // Drops every pending callback on mHandler, including the URL-scheme switch posted in
        // onResume.
        mHandler.removeCallbacksAndMessages(null);

        //close signalR here, when the app goes to the background; its own screens opened over this
        // one (SmartOrderActivity) keep using the realtime hubs
        if (isApplicationBroughtToBackground()) try {
            // Each vMarketList entry holds the symbol at index 1 and its market at index 3. "SET"
            // symbols are unsubscribed from the equity hub; any other market is unsubscribed from
            // the derivative hub as "TFEX". An exception from any step is logged and skips the
            // remaining unsubscribes and disconnects.
            for (int i=0; i<Resource.vMarketList.size(); i++) {
                String[] symbols = Resource.vMarketList.get(i);
                if (symbols[3].equalsIgnoreCase("SET")) {
                    SignalRJSClientEquity.getInstant().unsub(symbols[1],"SET");
                } else {
                    SignalRJSClientDerivative.getInstant().unsub(symbols[1],"TFEX");
                }
            }

            SignalRJSClientEquity.getInstant().disconnectAndUnregisSignalR();
            SignalRJSClientDerivative.getInstant().disconnectAndUnregisSignalR();
            SignalRJSClientNotification.getInstant().disconnectAndUnregisSignalR();

        }catch(Exception e) {
            Log.d("PoemsMain onPause", e.toString());
        }
    }

    @Override
    protected void onDestroy() {
        try {
            if (receiver != null) {
                // The receiver was registered on this activity, and failures here are ignored.
                unregisterReceiver(receiver);
            }
            // The once-only default-page flag is set back to true while the activity is destroyed.
            SpUtil.setCheckDefaultPageOneTime(this,true);
        }catch (Exception e) {}
        isAppRunning = false;

        super.onDestroy();
    }

    /**
     * Opens the StockPick app through its URL scheme, marking that it was started for auto-login.
     * If no installed app handles the URI, ActivityNotFoundException leads to a dialog whose "Get
     * App." button opens the StockPick store link from poemsEnv.
     */
    @Override
    protected void callStockPickShema(String sScheme) {

        try {
            Resource.bAutoLoginFromSchema = true;
            Log.d("Run StockPick", sScheme);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sScheme));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {

            Intent iPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse(Resource.poemsEnv.getFSM()));
            showGoToMarketToLoadConfirmDialog("Cancel","Get App.","'Know More with PST StockPick'", " PST StockPick is an extension app of POEMS Mobile. Add these features and many more\n- Stock scanning\n- Price alerts\n- Fundamentals and financial documents\n- Real time and historical data (up to 30 years)\n- Customizable stock charts\n- Technical indicators", Resource.poemsEnv.getStockPick());

        }
    }

    /**
     * Same flow as callStockPickShema for the Fund SuperMart app; the fallback dialog opens the
     * FSM store link from poemsEnv.
     */
    @Override
    protected void callFSMShema(String sScheme) {

        try {
            Resource.bAutoLoginFromSchema = true;
            Log.d("Run StockPick", sScheme);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sScheme));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent iPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse(Resource.poemsEnv.getFSM()));
            showGoToMarketToLoadConfirmDialog("Cancel","Get App.","'More Fund with Phillip Fund SuperMart'", "'More Fund with Phillip Fund SuperMart'" + " " + "Select and invest from a selection of over 500 mutual funds of more than 20 asset management companies. Monitor and manage your portfolio of various mutual funds, LTFs and RMFs, all in the same app. Buy, sell, switch on the go and more!", Resource.poemsEnv.getFSM());
        }
    }

    /**
     * The first label is placed on the positive button, which only closes the dialog. The second
     * label goes on the negative button, which opens url with ACTION_VIEW. Callers pass "Cancel"
     * then "Get App.", so the store link sits in the negative slot. The dialog can't be cancelled
     * by back or outside taps.
     */
    protected void showGoToMarketToLoadConfirmDialog(String sNo, String sYes, String sMessageTitle, String sMessage, final String url) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(sMessageTitle);
        builder.setMessage(sMessage)
                .setPositiveButton(sNo, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .setNegativeButton(sYes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        Intent iPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(iPlayStore);
                    }
                })
                .setCancelable(false).show();

    }

    private void cancelCallBacksRunAble(Runnable run) {
        if (run != null)
            mHandler.removeCallbacks(run);
    }

    /**
     * Its only button relaunches the app in a fresh task and ends the process, as onResume does
     * when the session is missing.
     */
    @Override
    protected void showReloadConfirmDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Data need to be update")
                .setPositiveButton("Re-login", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent i = getBaseContext().getPackageManager()
                                .getLaunchIntentForPackage( getBaseContext().getPackageName() );
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finish();
                        System.exit(2);
                    }
                }).show();
    }

    /**
     * The tab tag is passed through unchanged as the screen key.
     */
    @Override
    public void onTabChanged(String tabId) {
        manageActionFromTab(tabId);
    }

    /**
     * The check runs at ACTION_UP, before the tab widget handles the click, so getCurrentTab still
     * reports the old tab. If it is already 2 and another page is showing there (activeMenu is,
     * for example, "Top 20"), the PHILLIP menu is rebuilt. Otherwise the normal tab switch fires
     * onTabChanged. Returning false lets the widget still process the touch.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_UP) {

            if (!Resource.activeMenu.equalsIgnoreCase("PHILLIP")) {

                if (tHost.getCurrentTab()==2) {
                    manageActionFromTab("PHILLIP");
                }
            }
        }
        return false;
    }

    /**
     * Pops a back-stack entry only while more than one exists. With one or none the exit dialog is
     * shown instead. Example: one entry left leads to the dialog. The tab transactions in this
     * class never add to the back stack.
     */
    @Override
    public void onBackPressed() {

        FragmentManager fm = getSupportFragmentManager();
        Log.d("back stack entry", "" + fm.getBackStackEntryCount());
        if (fm.getBackStackEntryCount() > 1) {
            fm.popBackStack();
        } else {//EXIT

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setMessage("Are you sure you want to exit?")
                    .setCancelable(false)
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int id) {

                                    finish();
                                    System.exit(0);
                                }
                            })
                    .setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int id) {
                                    dialog.cancel();
                                }
                            });

            final AlertDialog alertDialog = alertDialogBuilder.create();
            // The buttons exist only once the dialog is shown, so their widths are stretched to
            // MATCH_PARENT in the show listener.
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {

                    Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    ViewGroup.LayoutParams positiveButtonLL = positiveButton.getLayoutParams();
                    ViewGroup.LayoutParams negativeButtonLL = negativeButton.getLayoutParams();
                    positiveButtonLL.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    negativeButtonLL.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    positiveButton.setLayoutParams(positiveButtonLL);
                    negativeButton.setLayoutParams(negativeButtonLL);
                }
            });
            alertDialog.show();
        }
    }

    /**
     * true reruns the app; false clears session data, opens the login screen and finishes this
     * activity.
     */
    public void doPositiveClick(boolean reload) {
        if (reload) {

            reRunApp();

        } else {

            Resource.logoutClearData();
            Intent intent = new Intent();
            intent.setClass(Resource.context, LoginActivityNewAuthen.class);
            startActivity(intent);
            finish();

        }
    }

    public void doNegativeClick() {

    }

    // MARK : Interface for tab button (bottom)
    public void onPortfolio(View v) {
    }

    // MARK : Interface for Event Click (Top)
    public void onMarket(View v) {
        // Unlike the handlers below, this one does not select tab 2 first, so Market opens under
        // whichever tab is current.
        manageActionFromTab("Market");
    }

    /**
     * Selecting tab 2 first, when it isn't current, dispatches the PHILLIP menu and commits it;
     * the second dispatch then replaces both containers. Example: from Price, onTicker commits the
     * PHILLIP menu, then Ticker, and Ticker ends up showing. The other handlers below follow the
     * same two-step pattern.
     */
    public void onTicker(View v) {
        tHost.setCurrentTab(2);
        manageActionFromTab("Ticker");
    }

    public void onTopTwenty(View v) {
        tHost.setCurrentTab(2);
        manageActionFromTab("Top 20");
    }

    public void onWatchlist(View v) {
        tHost.setCurrentTab(2);
        manageActionFromTab("Watchlist");
    }

    public void onSetting(View v) {
        tHost.setCurrentTab(2);
        manageActionFromTab("Setting");
    }

    public void onInbox(View v) {
        tHost.setCurrentTab(2);
        manageActionFromTab("Inbox");

    }

    public void onInboxSetting(View v) {
        tHost.setCurrentTab(2);
        manageActionFromTab("Inbox_setting");
    }

    public void onNews(View v) {
        tHost.setCurrentTab(2);
        manageActionFromTab("News");
    }

    public void onMoneyManagement(View v) {
        tHost.setCurrentTab(2);
        manageActionFromTab("Money Management");
    }

    public void onAcctManagment(View v) {
        tHost.setCurrentTab(2);
        manageActionFromTab("account_management");
    }

    public void onSBP(View v) {
        tHost.setCurrentTab(2);
        manageActionFromTab(Constant.FRAGMENT_SBP);
    }

    public void onOddlot(View v) {
        tHost.setCurrentTab(2);
        manageActionFromTab("odd_lot");
    }

    public void onAnnouncement(View v) {
        tHost.setCurrentTab(2);
        manageActionFromTab("announcment");
    }

    public void onSettlement(View v) {
        tHost.setCurrentTab(2);
        manageActionFromTab("settlement");
    }

    public void onResearch(View v) {
        tHost.setCurrentTab(2);
        manageActionFromTab("Research");
    }

    public void onUnofficial(View v) {
        tHost.setCurrentTab(2);
        manageActionFromTab(Constant.FRAGMENT_UNOFFICIAL);
    }

    /**
     * When both the MA broker username and key are empty, checkUrlScheme is called with code "1"
     * and "MA". If either one is set, the scheme is launched with the values, even if one of them
     * is empty.
     */
    public void onStockPick(View v) {
        tHost.setCurrentTab(2);
        onKeyMetric("StockPick","menu_page","btn_09",Resource.userModel.getLogin());
        if (Resource.MaBrokerUsername.isEmpty() && Resource.MaBrokerKey.isEmpty()) {
            checkUrlScheme("{\"Code\":\"1\"}","MA");
        } else {
            HashMap<String, String> hm = new HashMap<String, String>();
            hm.put("BrokerKey", Resource.MaBrokerKey);
            hm.put("BrokerUsername", Resource.MaBrokerUsername);
            Log.d("CallstockPickSchema",hm.toString());
            callStockPickShema("pststockpick://"+ hm.toString());
        }
    }

    /**
     * Same check as onStockPick with the FSM broker fields and "FA", but the launch uses the
     * prebuilt Resource.sFSMScheme.
     */
    public void onFSM(View v) {
        tHost.setCurrentTab(2);
        onKeyMetric("FundSuperMart","menu_page","btn_10",Resource.userModel.getLogin());
        if (Resource.FSMBrokerUsername.isEmpty() && Resource.FSMBrokerKey.isEmpty()) {
            checkUrlScheme("{\"Code\":\"1\"}","FA");
        } else {
            callFSMShema(Resource.sFSMScheme);
        }
    }

    public void onMap(View v) {
        tHost.setCurrentTab(2);
        manageActionFromTab(Constant.FRAGMENT_PHILLIP_ON_MAP);
    }

    /**
     * Central dispatcher. It records sTab in Resource.activeMenu and begins a new transaction in
     * the shared field. One branch queues the replacements, then the once-only flag is cleared and
     * the transaction committed. The doFragment methods only add operations to that field, so they
     * may only run between this beginTransaction and commit. A key with no branch commits an empty
     * transaction and leaves the current screens in place.
     */
    private void manageActionFromTab(String sTab) {

        try {

            Resource.activeMenu = sTab;
            fragmentTransaction = fragmentManager.beginTransaction();

            // Only "PHILLIP" is matched ignoring case; the other keys must match exactly.
            if (sTab.equalsIgnoreCase("PHILLIP")) {


                // The saved default page applies only on the first dispatch after creation, while
                // the flag is armed, and only when the saved tab is 2. Example: default "News"
                // shows News under the PHILLIP tab with activeMenu "News". A null or unrecognised
                // default opens the PHILLIP menu.
                if (SpUtil.getCheckDefaultPageOneTime(this) && SpUtil.getCurrentTab(this) == 2) {//Go Default Page
                    String dPage = SpUtil.getDefaultPage(this);

                    if (dPage == null){
                        try {
                            doTabHome();

                        } catch (Exception e) {
                            Log.d(TAG, e.toString());

                        }
                    }  else {

                        if (dPage.equalsIgnoreCase("Market")) {
                            Resource.activeMenu = "Market";
                            try {
                                doFragmentMarket();

                            } catch (Exception e) {
                                Log.d(TAG, e.toString());
                            }
                        } else if (dPage.equalsIgnoreCase("Ticker")) {
                            Resource.activeMenu = "Ticker";

                            try {
                                doFragmentTicker();
                            } catch (Exception e) {
                                Log.d(TAG, e.toString());
                            }

                        } else if (dPage.equalsIgnoreCase("News")) {
                            Resource.activeMenu = "News";

                            try {
                                doFragmentNews();
                            } catch (Exception e) {
                                Log.d(TAG, e.toString());
                            }
                        } else if (dPage.equalsIgnoreCase("Watchlist")) {

                            Resource.activeMenu = "Watchlist";
                            try {
                                doFragmentWatchlist();
                            } catch (Exception e) {
                                Log.d(TAG, e.toString());
                            }

                        } else if (dPage.equalsIgnoreCase("Top 20")) {
                            Resource.activeMenu = "Top 20";
                            try {
                                doFragmentTopTwenty();
                            } catch (Exception e) {
                                Log.d(TAG, e.toString());
                            }
                        } else if (dPage.equalsIgnoreCase("Money Management")) {


                            try {


                                // A default Money Management page is gated by KYC status. "W" and
                                // "L" offer an update with different second buttons, "O" passes an
                                // empty first label, and any other status opens the page. In the
                                // three dialog cases the transaction stays empty and the
                                // containers keep what they held.
                                if (Resource.kycModel.getKYCStatus().equalsIgnoreCase("W")) {

                                    showKycSuitabiliryWithChoiceConfirmDialog("Yes, I'll do it now", "Noted, I'll do it later",Resource.kycModel.getKYCText(),"Notice");
                                } else if (Resource.kycModel.getKYCStatus().equalsIgnoreCase("L")) {

                                    showKycSuitabiliryWithChoiceConfirmDialog("Update now", "Logout",Resource.kycModel.getKYCText(),"Notice");
                                } else if (Resource.kycModel.getKYCStatus().equalsIgnoreCase("O")) {

                                    showKycSuitabiliryWithChoiceConfirmDialog("", "Logout",Resource.kycModel.getKYCText(),"Notice");
                                } else {
                                    Resource.activeMenu = "Money Management";
                                    doFragmentMoneyManagement();
                                }


                            } catch (Exception e) {
                                Log.d(TAG, e.toString());
                            }
                        } else if (dPage.equalsIgnoreCase("Research")) {
                            Resource.activeMenu = "Research";

                            try {
                                doFragmentResearch();
                            } catch (Exception e) {
                                Log.d(TAG, e.toString());
                            }

                        } else if (dPage.equalsIgnoreCase("account_management")) {
                            Resource.activeMenu = "account_management";
                            try {
                                doFragmentAcctManagment();
                            } catch (Exception e) {
                                Log.d(TAG, e.toString());
                            }
                        }else if (dPage.equalsIgnoreCase("announcment")) {
                            Resource.activeMenu = "announcment";
                            try {
                                doFragmentAnnouncement();
                            } catch (Exception e) {
                                Log.d(TAG, e.toString());
                            }

                        }else if (dPage.equalsIgnoreCase("settlement")) {
                            Resource.activeMenu = "settlement";
                            try {
                                doFragmentSettlement();
                            } catch (Exception e) {
                                Log.d(TAG, e.toString());
                            }
                        } else {
                            try {
                                doTabHome();
                            } catch (Exception e) {
                                Log.d(TAG, e.toString());
                            }
                        }

                    }
                } else {

                    try {
                        doTabHome();
                    } catch (Exception e) {
                        Log.d(TAG, e.toString());
                    }
                }



            } else if (sTab.equals("Market")) {
                // Each builder is wrapped so that an exception is only logged. If the header
                // replace was queued before the body fragment's constructor threw, the commit
                // below still applies the header alone.
                try {
                    doFragmentMarket();
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            } else if (sTab.equals("Ticker")) {
                try {
                    doFragmentTicker();
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            } else if (sTab.equals("Top 20")) {
                try {
                    doFragmentTopTwenty();
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            } else if (sTab.equals("Portfolio")) {
                try {
                    doFragmentPortfolio();
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            } else if (sTab.equals("Setting")) {
                try {
                    doFragmentSetting();
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            } else if (sTab.equals("News")) {
                try {
                    doFragmentNews();
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            } else if (sTab.equals("Money Management")) {

                // On a direct dispatch, any of "W", "L" or "O" shows the same generic KYC notice
                // instead of opening Money Management.
                if (Resource.kycModel.getKYCStatus().equalsIgnoreCase("W")
                        || Resource.kycModel.getKYCStatus().equalsIgnoreCase("L")
                        || Resource.kycModel.getKYCStatus().equalsIgnoreCase("O")) {

                    showKycSuitabiliryWithChoiceConfirmDialog("Update Now", "Close","Please update your KYC information. If you have already updated or would like to update later, click Close.","Notice");

                } else {
                    Resource.activeMenu = "Money Management";

                    try {
                        doFragmentMoneyManagement();
                    } catch (Exception e) {
                        Log.d(TAG, e.toString());
                    }
                }


            } else if (sTab.equals("Research")) {
                try {
                    doFragmentResearch();
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            } else if (sTab.equals("Price")) {
                try {
                    doFragmentPrice();
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            } else if (sTab.equals("com/jalnotor/poemsii/fragment/Trade")) {
                try {
                    doFragmentTrade();
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            } else if (sTab.equals("Order Status")) {
                try {
                    doFragmentOrderStatus();
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            } else if (sTab.equals("Watchlist")) {
                try {
                    doFragmentWatchlist();
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            } else if (sTab.equals("account_management")) {
                try {
                    doFragmentAcctManagment();
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            } else if (sTab.equals(Constant.FRAGMENT_UNOFFICIAL)) {
                try {
                    doFragmentUnofficial();
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            } else if (sTab.equals("announcment")) {
                try {
                    doFragmentAnnouncement();
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            } else if (sTab.equals("settlement")) {
                try {
                    doFragmentSettlement();
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            } else if (sTab.equals("odd_lot")) {
                try {
                    doFragmentOddlot();
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            } else if (sTab.equals(Constant.FRAGMENT_SBP)) {
                try {
                    doFragmentSbp();
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            }else if (sTab.equals("Inbox")) {
                try {
                    doFragmentInbox();
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            }else if (sTab.equals("Inbox_setting")) {
                try {
                    doFragmentInboxSetting();
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            }
            // Cleared after every dispatch, not only PHILLIP. Example: with saved tab 0 the first
            // dispatch is Price, so a later tap on PHILLIP shows the plain menu.
            SpUtil.setCheckDefaultPageOneTime(this,false);
            // commit() throws IllegalStateException if the activity state is already saved. That
            // exception is caught and logged below, and the screen does not change.
            fragmentTransaction.commit();
        } catch (Exception e) {
            Log.d("ManageActionFromTab", e.toString());
        }
    }

    // MARK : Fragment
    private void doFragmentPrice() {

        // Replaces both containers with the Price header and body; the body tag matches the
        // dispatch key, so findFragmentByTag("Price") locates it.
        onKeyMetric("Price_Tab","main_tabbar","tab_01",Resource.userModel.getLogin());
        fragmentTransaction.replace(R.id.head_content, new PriceHeader(""),"price_header");
        fragmentTransaction.replace(R.id.body_content, new Price(), "Price");
    }

    private void doFragmentWatchlist() {

        // The Watchlist pair; like Price, Trade, Top 20, Ticker and Market, this builder leaves
        // Resource.realtime unchanged.
        onKeyMetric("Watchlist","menu_page","btn_04",Resource.userModel.getLogin());
        fragmentTransaction.replace(R.id.head_content, new WatchlistHeader(),"watchlist_header");
        fragmentTransaction.replace(R.id.body_content, new WatchlistMain(), "Watchlist");

    }

    private void doFragmentOrderStatus() {

        // Resource.realtime is emptied for Order Status, Research, Money Management, News, Setting
        // and Portfolio, but not for the other screens built here.
        Resource.realtime = "";
        onKeyMetric("Order_Tab","main_tabbar","tab_04",Resource.userModel.getLogin());
        fragmentTransaction.replace(R.id.head_content, new OrderStatusHeader(),"order_header");
        fragmentTransaction.replace(R.id.body_content, new OrderStatus(""), "Order Status");

    }

    private void doFragmentTrade() {
        onKeyMetric("Trade_Tab","main_tabbar","tab_02",Resource.userModel.getLogin());
        fragmentTransaction.replace(R.id.head_content, new TradeHeader(),"trade_header");
        // The body tag reuses the path-like Trade tab tag, so the same string both dispatches and
        // finds this fragment.
        fragmentTransaction.replace(R.id.body_content, new Trade(), "com/jalnotor/poemsii/fragment/Trade");
    }

    private void doFragmentResearch() {

        onKeyMetric("Research","menu_page","btn_08",Resource.userModel.getLogin());
        Resource.realtime = "";
        // Research opens with the header variant that has no back-to-Research action.
        fragmentTransaction.replace(R.id.head_content, new ResearchHeaderNoBackToResearch(),"research_no_back_to_research");
        fragmentTransaction.replace(R.id.body_content, new Research(), "Research");

    }

    private void doFragmentMoneyManagement() {
        onKeyMetric("MoneyManagement","menu_page","btn_06",Resource.userModel.getLogin());
        Resource.realtime = "";
        fragmentTransaction.replace(R.id.head_content, new MoneyManagementHeader(),"money_management_header");
        // The body tag is "Money Management Menu", not the dispatch key "Money Management", so a
        // lookup must use this longer tag.
        fragmentTransaction.replace(R.id.body_content, new MMMenuForm(), "Money Management Menu");
    }

    private void doFragmentNews() {

        onKeyMetric("News","menu_page","btn_07",Resource.userModel.getLogin());
        Resource.realtime = "";
        fragmentTransaction.replace(R.id.head_content, new NewsHeader(),"news_header");
        fragmentTransaction.replace(R.id.body_content, new News(), "News");

    }

    private void doFragmentSetting() {

        onKeyMetric("Setting","menu_page","nav_btn_02",Resource.userModel.getLogin());
        Resource.realtime = "";
        fragmentTransaction.replace(R.id.head_content, new SettingHeader(),"setting_setting");
        fragmentTransaction.replace(R.id.body_content, new Setting(), "Setting");
    }

    private void doFragmentPortfolio() {

        onKeyMetric("Portfolio_Tab","main_tabbar","tab_05",Resource.userModel.getLogin());
        Resource.realtime = "";
        fragmentTransaction.replace(R.id.head_content, new PortfolioHeader(),"portfolio_header");
        fragmentTransaction.replace(R.id.body_content, new Portfolio(), "Portfolio");

    }

    private void doFragmentTopTwenty() {
        // hTop is replaced with a new empty map each time Top 20 opens, so earlier entries are not
        // carried over.
        hTop = new HashMap<String, Integer>();
        onKeyMetric("Top","menu_page","btn_03",Resource.userModel.getLogin());
        // OtherHeader is shared by Top 20, Profile and Settlement with different titles, and all
        // three use the header tag "other_header".
        fragmentTransaction.replace(R.id.head_content, new OtherHeader("TOP20"),"other_header");
        fragmentTransaction.replace(R.id.body_content, new TopTwenty(), "Top 20");
    }

    private void doFragmentTicker() {
        onKeyMetric("Ticker","menu_page","btn_02",Resource.userModel.getLogin());
        fragmentTransaction.replace(R.id.head_content, new TickerHeader(),"ticker_header");
        fragmentTransaction.replace(R.id.body_content, new Ticker(), "Ticker");

    }

    private void doFragmentMarket() {
        onKeyMetric("Market","menu_page","btn_01",Resource.userModel.getLogin());
        fragmentTransaction.replace(R.id.head_content, new MarketHeader(),"market_header");
        fragmentTransaction.replace(R.id.body_content, new Market(), "Market");
    }

    private void doTabHome() {

        // The PHILLIP tab's home: its header and the menu body, tagged "head" and "menu".
        onKeyMetric("Poems_Tab","main_tabbar","tab_03",Resource.userModel.getLogin());
        fragmentTransaction.replace(R.id.head_content, new PhillipHeader(),"head");
        fragmentTransaction.replace(R.id.body_content, new PhillipMenu(), "menu");
    }

    private void doFragmentAcctManagment() {

        onKeyMetric("Profile","menu_page","btn_011",Resource.userModel.getLogin());
        fragmentTransaction.replace(R.id.head_content, new OtherHeader("Profile"),"other_header");
        fragmentTransaction.replace(R.id.body_content, new ProfileManagment(), "account_management");


    }

    private void doFragmentUnofficial() {

        onKeyMetric("Unofficial","menu_page","btn_05",Resource.userModel.getLogin());
        fragmentTransaction.replace(R.id.head_content, new UnofficialHeader(),Constant.FRAGMENT_UNOFFICIAL_HEADER);
        fragmentTransaction.replace(R.id.body_content, new UnofficialConfirm(), Constant.FRAGMENT_UNOFFICIAL);

    }

    private void doFragmentAnnouncement() {

        onKeyMetric("Announcement","menu_page","btn_11",Resource.userModel.getLogin());
        // Only the body container is replaced, so the header queued by the previous screen stays
        // above Announcement.
        fragmentTransaction.replace(R.id.body_content, new Announcement(), "announcment");
    }

    private void doFragmentSettlement() {

        onKeyMetric("Settlement","menu_page","btn_13",Resource.userModel.getLogin());
        fragmentTransaction.replace(R.id.head_content, new OtherHeader("Settlement"),"other_header");
        fragmentTransaction.replace(R.id.body_content, new Settlement(), "settlement");

    }

    private void doFragmentSbp() {

        onKeyMetric("SBP","menu_page","btn_14",Resource.userModel.getLogin());
        fragmentTransaction.replace(R.id.head_content, new SbpHeader(),Constant.FRAGMENT_SBP_HEADER);
        fragmentTransaction.replace(R.id.body_content, new Sbp(), Constant.FRAGMENT_SBP);

    }

    private void doFragmentOddlot() {
        // The odd-lot, Inbox and Inbox setting builders log no metric, unlike the other screens.
        fragmentTransaction.replace(R.id.head_content, new OddlotHeader(),"odd_lot_header");
        fragmentTransaction.replace(R.id.body_content, new Oddlot(), "odd_lot");
    }

    private void doFragmentInbox() {
        fragmentTransaction.replace(R.id.head_content, new InboxHeader(),"Inbox_header");
        fragmentTransaction.replace(R.id.body_content, new Inbox(), "Inbox");
    }
    private void doFragmentInboxSetting() {
        fragmentTransaction.replace(R.id.head_content, new InboxSettingHeader(),"Inbox_setting_header");
        fragmentTransaction.replace(R.id.body_content, new InboxSetting(), "Inbox_setting");
    }

    // MARK: Creating Tab
    private View createIndicatorView(int layoutId) {
        // The inflated layout's root must be a SimpleProxyView, or the cast throws
        // ClassCastException. It is inflated without a parent, because TabHost attaches the
        // indicator itself.
        SimpleProxyView proxyView = (SimpleProxyView) LayoutInflater.from(this).inflate(layoutId, null);
        return proxyView;
    }

    /**
     * Same as the one-argument form, and also tags the view with whichMenu so the indicator can be
     * identified by that string.
     */
    private View createIndicatorView(int layoutId, String whichMenu) {
        SimpleProxyView proxyView = (SimpleProxyView) LayoutInflater.from(this).inflate(layoutId, null);
        proxyView.setTag(whichMenu);
        return proxyView;
    }

    // MARK: Remove Fragment

    private void removeFragment(Fragment fragment) {
        if (fragment != null)
            fragmentTransaction.remove(fragment);
    }

    /**
     * Registers four launcher shortcuts. Each one sends an ACTION_SEND intent to URLSchemeService
     * with an "Action" extra: "Most", "trade", "price" or "portfolio". setDynamicShortcuts
     * replaces the whole dynamic set, so running this on every onCreate does not duplicate them.
     * They are listed in the order Trade, Price, Top20, Portfolio.
     */
    private void createShorcut() {

        ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);

        Intent intentMost = new Intent(getApplicationContext(), URLSchemeService.class);
        intentMost.putExtra("Action","Most");
        intentMost.setAction(Intent.ACTION_SEND);

        Intent intentTrade = new Intent(getApplicationContext(), URLSchemeService.class);
        intentTrade.putExtra("Action","trade");
        intentTrade.setAction(Intent.ACTION_SEND);

        Intent intentPrice = new Intent(getApplicationContext(), URLSchemeService.class);
        intentPrice.putExtra("Action","price");
        intentPrice.setAction(Intent.ACTION_SEND);

        Intent intentPortfolio = new Intent(getApplicationContext(), URLSchemeService.class);
        intentPortfolio.putExtra("Action","portfolio");
        intentPortfolio.setAction(Intent.ACTION_SEND);


        ShortcutInfo shortcutMy = new ShortcutInfo.Builder(this, "shortcut_most")
                .setShortLabel("Top20")
                .setLongLabel("Top20")
                .setIcon(Icon.createWithResource(this, R.drawable.top_gr))
                .setIntent(intentMost)
                .build();

        ShortcutManager manager = getSystemService(ShortcutManager.class);

            manager.setDynamicShortcuts(Arrays.asList(
                    new ShortcutInfo.Builder(this, "shortcut_trade")
                    .setShortLabel("Trade")
                    .setLongLabel("Trade")
                    .setIcon(Icon.createWithResource(this, R.drawable.trade_gr))
                    .setIntent(intentTrade)
                    .build(),
            new ShortcutInfo.Builder(this, "shortcut_price")
                            .setShortLabel("Price")
                            .setLongLabel("Price")
                            .setIcon(Icon.createWithResource(this, R.drawable.search_gr))
                            .setIntent(intentPrice)
                            .build(),
                    shortcutMy,
                    new ShortcutInfo.Builder(this, "shortcut_portfolio")
                    .setShortLabel("Portfolio")
                    .setLongLabel("Portfolio")
                    .setIcon(Icon.createWithResource(this, R.drawable.port_gr))
                    .setIntent(intentPortfolio)
                    .build()
             ));
        }

    private void removeShorcuts() {
        ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
        shortcutManager.removeAllDynamicShortcuts();
    }

    // MARK: Define
    //Define View
    private TabHost tHost;

    //Define fragment
    private FragmentTransaction fragmentTransaction;
    /**
     * Assigned in onCreate and used only to begin the transaction that manageActionFromTab stores
     * in fragmentTransaction. Each dispatch overwrites that field, so a transaction is valid only
     * until that dispatch commits it.
     */
    FragmentManager fragmentManager;

    AlarmManager alarmManager;

    //Define sharePref
    SharedPreferences sharedPrefs;
    private int currentTab = 2;//Home

}
