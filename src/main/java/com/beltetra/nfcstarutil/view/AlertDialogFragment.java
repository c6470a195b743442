/*
 * Shows an alert, yes/no or three-button dialog built from a title, a message and button labels,
 * and reports each button press to an OnDialogDismissListener. The static instance method creates
 * the fragment with a context and stores the content, and onCreateDialog turns that content into
 * an AlertDialog.Builder. When the framework recreates the fragment through the public no-argument
 * constructor, the context is null, so the content is read back from the bundle that
 * onSaveInstanceState wrote under the same keys. The dismiss overrides also remove the fragment
 * from its manager.
 */
package com.beltetra.nfcstarutil.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.beltetra.nfcstarutil.R;
import com.beltetra.nfcstarutil.listener.OnDialogDismissListener;
import com.beltetra.nfcstarutil.util.Utils;

@SuppressLint("ValidFragment")
public class AlertDialogFragment extends DialogFragment {

	/**
	 * Holds the fragment most recently built by the instance method; each call replaces it.
	 */
	private static AlertDialogFragment instance;

	private Context mContext;
	private String title;
	private String message;
	/**
	 * Only read and written through its getter and setter; onCreateDialog picks its icons from the
	 * dialog type instead.
	 */
	private int iconRes;
	private String positiveButtonLabel;
	private String negativeButtonLabel;
	private String neutralButtonLabel;
	/**
	 * Selects the buttons: TYPE_DIALOG_ALERT gives one positive button, TYPE_DIALOG_YES_NO gives
	 * positive and negative, and any other value, including TYPE_DIALOG_CONFIRM, gives positive,
	 * negative and neutral.
	 */
	private int dialogType;

	/**
	 * Not written to the saved bundle, so a recreated fragment calls no listener until
	 * setOnDialogDismissListener is used again.
	 */
	private OnDialogDismissListener onDialogDismissListener;

	public static final int TYPE_DIALOG_ALERT = 1;
	public static final int TYPE_DIALOG_CONFIRM = 2;
	public static final int TYPE_DIALOG_YES_NO = 3;

	/**
	 * A null label is replaced by a string resource in onCreateDialog, so callers can pass null
	 * for the defaults.
	 */
	public static AlertDialogFragment instance(Context c, int dialogType, String title, String content, String positiveButtonLabel, String neutralButtonLabel, String negativeButtonLabel) {
		instance = new AlertDialogFragment(c);
		instance.setDialogType(dialogType);
		instance.setTitle(title);
		instance.setMessage(content);
		instance.setPositiveButtonLabel(positiveButtonLabel);
		instance.setNeutralButtonLabel(neutralButtonLabel);
		instance.setNegativeButtonLabel(negativeButtonLabel);

		return instance;
	}

	/**
	 * Keeping the context marks the fragment as freshly built, which onCreateDialog uses to tell
	 * it apart from a recreated one.
	 */
	private AlertDialogFragment(Context c) {
		mContext = c;
	}

	/**
	 * For the framework, which builds the fragment again when its activity is recreated.
	 */
	public AlertDialogFragment() {
	}

	public OnDialogDismissListener getDialogDismissListener() {
		return onDialogDismissListener;
	}

	public void setOnDialogDismissListener(OnDialogDismissListener onDialogDismissListener) {
		this.onDialogDismissListener = onDialogDismissListener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Built again by the framework: the content comes back from onSaveInstanceState.
		if (mContext == null) {
			mContext = getActivity();
			dialogType = savedInstanceState.getInt("dialogType");
			title = savedInstanceState.getString("title");
			message = savedInstanceState.getString("message");
			positiveButtonLabel = savedInstanceState.getString("positiveButtonLabel");
			neutralButtonLabel = savedInstanceState.getString("neutralButtonLabel");
			negativeButtonLabel = savedInstanceState.getString("negativeButtonLabel");
		}

		// Filling in the defaults here also means onSaveInstanceState stores the resolved labels
		// rather than nulls.
		if (positiveButtonLabel == null) {
			positiveButtonLabel = mContext.getResources().getString(R.string.common_alert_dialog_ok);
		}
		if (neutralButtonLabel == null) {
			neutralButtonLabel = mContext.getResources().getString(R.string.common_alert_dialog_cancel);
		}
		if (negativeButtonLabel == null) {
			negativeButtonLabel = mContext.getResources().getString(R.string.common_alert_dialog_no);
		}

        AlertDialog.Builder builder;
        // An empty title leaves the dialog without a title line; the alert icon set here is
        // replaced by the info icon for every type but TYPE_DIALOG_ALERT.
        if(Utils.isEmpty(this.title)){
        	builder= new AlertDialog.Builder(getActivity())
            .setIcon(android.R.drawable.ic_dialog_alert);
        } else{
        	builder= new AlertDialog.Builder(getActivity())
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle(title);
        }

        if (dialogType == TYPE_DIALOG_ALERT) {
        	builder.setIcon(android.R.drawable.ic_dialog_alert)
        	.setPositiveButton(positiveButtonLabel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	if (AlertDialogFragment.this.onDialogDismissListener != null) {
                    		// onConfirm gets null as its argument from every button that calls it.
                    		AlertDialogFragment.this.onDialogDismissListener.onConfirm(null);
                    	}
                    }
                }
            );
        } else if (dialogType == TYPE_DIALOG_YES_NO) {
        	builder.setIcon(android.R.drawable.ic_dialog_info)
        	.setPositiveButton(positiveButtonLabel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	if (AlertDialogFragment.this.onDialogDismissListener != null) {
                    		AlertDialogFragment.this.onDialogDismissListener.onConfirm(null);
                    	}
                    }
                }
            )
            .setNegativeButton(negativeButtonLabel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	if (AlertDialogFragment.this.onDialogDismissListener != null) {
                    		AlertDialogFragment.this.onDialogDismissListener.onCancel();
                    	}
                    	// The negative and other buttons call this fragment's dismiss, which also
                    	// removes the fragment through a transaction.
                    	dismiss();
                    }
                }
            );
        } else {
        	builder.setIcon(android.R.drawable.ic_dialog_info)
        	.setPositiveButton(positiveButtonLabel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	if (AlertDialogFragment.this.onDialogDismissListener != null) {
                    		AlertDialogFragment.this.onDialogDismissListener.onConfirm(null);
                    	}
                    	dismiss();
                    }
                }
            )
            .setNegativeButton(negativeButtonLabel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	if (AlertDialogFragment.this.onDialogDismissListener != null) {
                    		AlertDialogFragment.this.onDialogDismissListener.onCancel();
                    	}
                    	dismiss();
                    }
                }
            )
            .setNeutralButton(neutralButtonLabel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        	if (AlertDialogFragment.this.onDialogDismissListener != null) {
                        		// The neutral button is the only one that reports onReject.
                        		AlertDialogFragment.this.onDialogDismissListener.onReject(null);
                        	}
                        	dismiss();
                        }
                    }
            );
        }
        // The message line is added only for a non-empty message, so a null or empty message
        // leaves the dialog without a body.
        if(message != null && !Utils.isEmpty(message)) {
        	builder = builder.setMessage(message);
        }

        return builder.create();
    }

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read back in onCreateDialog.
		outState.putInt("dialogType", dialogType);
		outState.putString("title", title);
		outState.putString("message", message);
		outState.putString("positiveButtonLabel", positiveButtonLabel);
		outState.putString("neutralButtonLabel", neutralButtonLabel);
		outState.putString("negativeButtonLabel", negativeButtonLabel);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// The manager is null once the fragment is detached, and then only the base dismissal
		// runs.
		if (getFragmentManager() != null) {
			getFragmentManager().beginTransaction().remove(this).commit();
		}
	}

	@Override
	public void dismissAllowingStateLoss() {
		super.dismissAllowingStateLoss();
		if (getFragmentManager() != null) {
			// Mirrors dismiss, but commits without the state check so it can run after the
			// activity has saved its state.
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
		}
	}

	public String getPositiveButtonLabel() {
		return positiveButtonLabel;
	}

	public void setPositiveButtonLabel(String positiveButtonLabel) {
		this.positiveButtonLabel = positiveButtonLabel;
	}

	public String getNeutralButtonLabel() {
		return neutralButtonLabel;
	}

	public void setNeutralButtonLabel(String neutralButtonLabel) {
		this.neutralButtonLabel = neutralButtonLabel;
	}

	public String getNegativeButtonLabel() {
		return negativeButtonLabel;
	}

	public void setNegativeButtonLabel(String negativeButtonLabel) {
		this.negativeButtonLabel = negativeButtonLabel;
	}

	public OnDialogDismissListener getOnDialogDismissListener() {
		return onDialogDismissListener;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String content) {
		this.message = content;
	}
	public int getDialogType() {
		return dialogType;
	}
	public void setDialogType(int dialogType) {
		this.dialogType = dialogType;
	}

	public int getIconRes() {
		return iconRes;
	}

	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}
}
