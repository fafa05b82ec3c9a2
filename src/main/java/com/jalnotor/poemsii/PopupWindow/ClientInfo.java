/*
 * Builds a popup that shows app version, device details, configured server addresses, core-data
 * update times and the device ID. All filling happens once in the constructor, so the content
 * reflects shared state in Resource, SpUtil and the SignalR clients at creation time. When IsLogIn
 * equals 1 it also shows the connection ID and transport of the equity, derivative and
 * notification clients. In that case it reveals the user ID and account sections and adds one row
 * per account from Resource.userModel. Tapping the content view dismisses the popup.
 */
package com.jalnotor.poemsii.PopupWindow;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.AccountInfoAdapter;
import com.jalnotor.poemsii.fragment.Setting.SettingAccountInfoItem;
import com.jalnotor.poemsii.model.AccountInfoModel;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.resource.SignalRJSClientDerivative;
import com.jalnotor.poemsii.resource.SignalRJSClientEquity;
import com.jalnotor.poemsii.resource.SignalRJSClientNotification;
import com.jalnotor.poemsii.util.SpUtil;

public class ClientInfo extends PopupWindow
{
    /**
     * Used to inflate the layout, look up package info and build each account row.
     */
    private final Context context;
    AccountInfoAdapter adapter;

    /**
     * IsLogIn must be non-null because it is unboxed when compared; 1 selects the logged-in view
     * and any other value keeps the account sections hidden.
     */
    public ClientInfo(Context context, Integer IsLogIn)
    {
        super(context);
        this.context = context;
        setupView(IsLogIn);
    }

    private void setupView(Integer IsLogIn)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.setting_information, null);
        // A tap anywhere on the root view closes the popup; the isShowing check skips dismiss when
        // it is not on screen.
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (isShowing())
                {
                    dismiss();
                }
            }
        });
        TextView tvVersionApp = view.findViewById(R.id.tvClientVersion);
        try
        {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = pInfo.versionName;
            // A fixed ".1" is appended, so versionName "2.3" is shown as "2.3.1".
            tvVersionApp.setText(version + ".1");
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // On lookup failure the version field keeps whatever text the layout gives it.
            e.printStackTrace();
        }
        ((TextView) view.findViewById(R.id.tvAndroidVersion)).setText(Build.VERSION.RELEASE);
        ((TextView) view.findViewById(R.id.tvDeviceModel)).setText(Build.MODEL);
        ((TextView) view.findViewById(R.id.tvDeviceIP)).setText(Resource.getDeviceIP());
        LinearLayout loInfoUserId = view.findViewById(R.id.loInfoUserId);
        // Hidden by default and shown again only in the logged-in branch, though its user ID text
        // is filled either way.
        loInfoUserId.setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tvInfoUserID)).setText(Resource.getUserId(context));
        LinearLayout lo_InfoAccount = view.findViewById(R.id.loInfoAccount);
        lo_InfoAccount.setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tvWebServer)).setText(Resource.poemsEnv.getWEB_IP());
        ((TextView) view.findViewById(R.id.tvEquityPriceServer)).setText(Resource.poemsEnv.getZeusEquity_URL());
        ((TextView) view.findViewById(R.id.tvDerivativesPriceServer)).setText(Resource.poemsEnv.getZeusDerivatives_URL());
        ((TextView) view.findViewById(R.id.tvNotificationServer)).setText(Resource.poemsEnv.getZeusNotification_URL());
        if (IsLogIn == 1)
        {
            TextView tvEquityConnectionID = view.findViewById(R.id.tvEquityConnectionID);
            TextView tvEquityTransport = view.findViewById(R.id.tvEquityTransport);
            // Surrounding double quotes are stripped, so a value of "\"x1\"" is shown as x1; the
            // same is done for every connection ID and transport below.
            tvEquityConnectionID.setText(SignalRJSClientEquity.getInstant().getConnectionID().replace("\"", ""));
            tvEquityTransport.setText(SignalRJSClientEquity.getInstant().getConnectionTransport().replace("\"", ""));
            TextView tvDerivativesConnectID = view.findViewById(R.id.tvDerivativesConnectID);
            TextView tvDerivativesTransport = view.findViewById(R.id.tvDerivativesTransport);
            tvDerivativesConnectID.setText(SignalRJSClientDerivative.getInstant().getConnectionID().replace("\"", ""));
            tvDerivativesTransport.setText(SignalRJSClientDerivative.getInstant().getConnectionTransport().replace("\"", ""));
            TextView tvNotificationConnectID = view.findViewById(R.id.tvNotificationConnectID);
            TextView tvNotificationTransport = view.findViewById(R.id.tvNotificationTransport);
            tvNotificationConnectID.setText(SignalRJSClientNotification.getInstant().getConnectionID().replace("\"", ""));
            tvNotificationTransport.setText(SignalRJSClientNotification.getInstant().getConnectionTransport().replace("\"", ""));
            loInfoUserId.setVisibility(View.VISIBLE);
            lo_InfoAccount.setVisibility(View.VISIBLE);

            LinearLayout loSettingAccountInfo = (LinearLayout) view.findViewById(R.id.loSettingAccountInfo);

            //************************ Load Account Information ***********************************//
            adapter = new AccountInfoAdapter(context);
            // Rows are added by reading userModel by index from 0 up to getAccountCount().
            Resource.userModel.getArrayListAccountForTrade();
            for (int i = 0; i < Resource.userModel.getAccountCount(); i++)
            {

                AccountInfoModel model = new AccountInfoModel();
                // Dashes are removed from the short form, e.g. "12-345" becomes "12345", while the
                // full form is shown unchanged.
                model.setAccountInfo(Resource.userModel.getListAccount(i).replace("-", ""));
                model.setAccountFullInfo(Resource.userModel.getListFullAccount(i));
                // Each account becomes its own SettingAccountInfoItem view appended to the
                // container in list order.
                loSettingAccountInfo.addView(new SettingAccountInfoItem(context, model));
            }
        }
        ((TextView) view.findViewById(R.id.tvEqCoreDataUpdate)).setText(SpUtil.getCoreDataUpdateTime("EquityUpdateTime", Resource.context));
        ((TextView) view.findViewById(R.id.tvInfoOrderServer)).setText(Resource.poemsEnv.getkGateWay_URL().substring(0, Resource.poemsEnv.getkGateWay_URL().lastIndexOf("/")));

        ((TextView) view.findViewById(R.id.tvDtCoreDataUpdate)).setText(SpUtil.getCoreDataUpdateTime("DerivativeUpdateTime", Resource.context));
        ((TextView) view.findViewById(R.id.tvDeviceID)).setText(SpUtil.getDeviceId(context));
        // Set last so the popup receives the fully populated view.
        setContentView(view);
    }
}
