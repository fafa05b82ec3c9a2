/*
 * Builds an alert dialog from the values packed by newInstance and sends button presses back to
 * the hosting PoemsMain activity. When the session-timeout flag is set, the dialog offers only OK.
 * Otherwise it offers OK and Cancel, which go to doPositiveClick and doNegativeClick.
 */
package com.jalnotor.poemsii.Dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.jalnotor.poemsii.PoemsMain;
import com.jalnotor.poemsii.R;

public class ConfirmDialogFragment extends DialogFragment {
	
	/**
	 * The title is a string resource id, not text, because onCreateDialog passes it to
	 * setTitle(int). Storing the values in the arguments bundle lets them survive when the
	 * fragment is re-created.
	 */
	public static ConfirmDialogFragment newInstance(int title, String message, boolean SessionTimeOut) {
		ConfirmDialogFragment frag = new ConfirmDialogFragment();
        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putString("message", message);
        args.putBoolean("SessionTimeOut", SessionTimeOut);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int title = getArguments().getInt("title");
        String message = getArguments().getString("message");
        // Timeout dialogs get no Cancel button, so the user can only acknowledge.
        if(getArguments().getBoolean("SessionTimeOut")){
        	return new AlertDialog.Builder(getActivity())
	        .setIcon(R.drawable.plogo)
	        .setTitle(title)
	        .setMessage(message)
	        .setPositiveButton(R.string.alert_dialog_ok,
	                new DialogInterface.OnClickListener() {
	                // The host is cast to PoemsMain, so showing this fragment from any other
	                // activity fails here with ClassCastException. The stored flag is passed back
	                // so the activity can tell a timeout OK from an ordinary confirmation.
	                public void onClick(DialogInterface dialog, int whichButton) {
	                    ((PoemsMain)getActivity()).doPositiveClick(getArguments().getBoolean("SessionTimeOut"));
	                }
	            }
	        )
	        .create();
        }else{
        	return new AlertDialog.Builder(getActivity())
            .setIcon(R.drawable.plogo)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.alert_dialog_ok,
                    new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ((PoemsMain)getActivity()).doPositiveClick(getArguments().getBoolean("SessionTimeOut"));
                    }
                }
            )
            .setNegativeButton(R.string.alert_dialog_cancel,
                    new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ((PoemsMain)getActivity()).doNegativeClick();
                    }
                }
            )
            .create();
        }
    }
}
