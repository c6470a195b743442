/*
 * Offers two ways to show an error message. The fragment-based alert looks up any
 * AlertDialogFragment already registered under its class's simple name and removes it. It then
 * shows a new one under that same tag, passing the dismiss listener through. The plain alertDialog
 * builds a framework AlertDialog with an error title and one positive button. That button calls
 * onConfirm(null) on the listener when one is given.
 */
package com.beltetra.nfcstarutil.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.beltetra.nfcstarutil.R;
import com.beltetra.nfcstarutil.listener.OnDialogDismissListener;
import com.beltetra.nfcstarutil.view.AlertDialogFragment;

public class DialogUtils {

    /**
     * Shows an error message in an {@link AlertDialogFragment}, replacing any one already shown.
     */
    public static void alert(Context context, FragmentManager fragmentManager, String errMsg,
                             OnDialogDismissListener onDialogDismissListener) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Uses the class's simple name as the tag, the same tag passed to show below, so a
        // repeated call finds the dialog that the previous call displayed.
        AlertDialogFragment mAlertDialogFragment =
                (AlertDialogFragment) fragmentManager.findFragmentByTag(AlertDialogFragment.class.getSimpleName());
        if (mAlertDialogFragment != null) {
            ft.remove(mAlertDialogFragment).commit();
        }
        mAlertDialogFragment =
                AlertDialogFragment.instance(context, 1, null, errMsg, context.getResources().getString(R.string.common_alert_dialog_ok), null, null);
        mAlertDialogFragment.setOnDialogDismissListener(onDialogDismissListener);
        mAlertDialogFragment.show(fragmentManager, AlertDialogFragment.class.getSimpleName());
    }

    public static void alert(Context context, FragmentManager fragmentManager, String errMsg) {
        // Shows the fragment alert with a null dismiss listener.
        alert(context, fragmentManager, errMsg, null);
    }

    public static void alertDialog(Context context, String errMsg, final OnDialogDismissListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();

        dialog.setTitle(R.string.common_msg_error);
        dialog.setMessage(errMsg);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getResources().getString(R.string.common_alert_dialog_yes), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener is optional; with null, pressing the button only closes the dialog.
                if (listener != null) {
                    listener.onConfirm(null);
                }
            }
        });
        dialog.show();
    }
}
