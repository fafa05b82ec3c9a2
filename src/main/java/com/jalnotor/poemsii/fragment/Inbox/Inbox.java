/*
 * Fetches the user's inbox messages and shows them in a RecyclerView. onActivityCreated builds the
 * adapter over the list field and then calls getInbox, which sends the request tagged GET_INBOX.
 * The reply comes back through onRequestCompleted, which passes the parsed JSON to showInbox.
 * showInbox refills the list and redraws it.
 */
package com.jalnotor.poemsii.fragment.Inbox;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.InboxAdapter;
import com.jalnotor.poemsii.constant.Constant;
import com.jalnotor.poemsii.fragment.POEMSFragment;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.model.InboxModel;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.util.SpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the inbox messages fetched from the notification service, unread ones shaded. The service
 * counts the messages it lists as read, so the unread badge is cleared here.
 */
public class Inbox extends POEMSFragment {
    /**
     * This one list object is passed to the adapter. showInbox refills it in place and never
     * reassigns it.
     */
    List<InboxModel> list = new ArrayList<>();
    private RecyclerView recyclerViewInbox;
    InboxAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.inbox, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        recyclerViewInbox = (RecyclerView) getActivity().findViewById(R.id.recyclerviewInbox);
        recyclerViewInbox.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new InboxAdapter(getActivity(), list, recyclerViewInbox);
        recyclerViewInbox.setAdapter(adapter);

        getInbox();
    }

    @Override
    public void onRequestCompleted(RequestType requestType, String responseText) {
        switch (requestType) {
            case GET_INBOX:
                try {
                    showInbox(new JSONObject(responseText));
                } catch (JSONException e) {
                    // A parse failure can happen after showInbox has cleared the list and added
                    // some entries, so this redraw shows that partial list before the failure is
                    // reported.
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                    onRequestFailed(requestType);
                }
                break;
            default:
                break;
        }
    }

    public void getInbox() {
        if (Resource.checkInternetPresent(getActivity())) {
            try {
                HashMap<String, String> parameter = new HashMap<>();
                // The last message id stored in shared preferences is sent with the request.
                // UserID and CustomerUserID both carry the login.
                parameter.put("LastMessageID", String.valueOf(SpUtil.getLastMsgIDInbox(getActivity())));
                parameter.put("AppSource", Resource.poemsEnv.getAppSource());
                parameter.put("UserID", Resource.userModel.getLogin());
                parameter.put("UserType", Resource.userModel.getValid());
                parameter.put("CustomerUserID", Resource.userModel.getLogin());
                // Adds the shared base fields and the session ticket to the same map before it is
                // sent.
                Resource.addBaseContentValueWithTicket(parameter);
                callRequest(parameter, RequestType.GET_INBOX, Resource.poemsEnv.getZeusNotification_URL() + "/api/Notification/" + Constant.GET_INBOX);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Resource.showToast("Please check your internet signal");
        }
    }

    public void showInbox(JSONObject response) throws JSONException {
        // When Success is false, both the previous list and the unread counter stay as they were.
        if (response.getBoolean("Success")) {
            list.clear();
            JSONArray data = response.getJSONArray("Data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject jsonObject = data.getJSONObject(i);
                // Every field is read with a getter that throws, so an entry missing any key ends
                // the loop with a JSONException, which onRequestCompleted catches.
                list.add(new InboxModel(jsonObject.getInt("MessageID"),
                        jsonObject.getString("MessageTypeCode"),
                        jsonObject.getString("Title"),
                        jsonObject.getString("Message"),
                        jsonObject.getString("CreateDate"),
                        jsonObject.getBoolean("IsRead")));
            }
            adapter.notifyDataSetChanged();
            Resource.current_count_inbox = 0;
        }
    }
}
