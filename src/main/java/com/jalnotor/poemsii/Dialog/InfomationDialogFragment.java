/*
 * Shows a plain message dialog with a single OK button, taking its title and message as strings
 * from the fragment's arguments.
 */
package com.jalnotor.poemsii.Dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.jalnotor.poemsii.R;

public class InfomationDialogFragment extends DialogFragment {

    /**
     * Unlike the confirm dialog, the title here is literal text rather than a resource id.
     */
    public static InfomationDialogFragment newInstance(String title, String message) {
        InfomationDialogFragment frag = new InfomationDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString("title");
        String message = getArguments().getString("message");
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.alert_dialog_ok,
                        new DialogInterface.OnClickListener() {
                            // The handler is empty because AlertDialog dismisses itself on a
                            // button click, so OK only closes the dialog and nothing is reported
                            // to the activity.
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }
                )
                .create();
    }
}
