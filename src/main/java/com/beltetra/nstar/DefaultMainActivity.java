/*
 * Extends the base screen with a content frame, helpers that put fragments into the realtabcontent
 * container, and an exit confirmation. The first finish call shows a dialog instead of closing.
 * The dialog's onCancel callback sets the finish flag and calls finish again, which then closes
 * the activity.
 */
package com.beltetra.nstar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.FrameLayout;

import com.beltetra.nfcstarutil.listener.OnDialogDismissListener;
import com.beltetra.nfcstarutil.view.AlertDialogFragment;

public class DefaultMainActivity extends DefaultActivity {

	protected FrameLayout layout_content;
	/**
	 * Lets finish through to the real close. It is false until the dialog's onCancel callback sets
	 * it.
	 */
	protected boolean finish;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Inflated into the base body first, so layout_content can be found on the next line.
		setBody(R.layout.activity_defaultmain);
		
		layout_content = (FrameLayout)findViewById(R.id.layout_content);
		
		finish = false;
	}
	
	
	public void setContent(int resource){
		inflater.inflate(resource, layout_content);
	}
	
	/**
	 * Adds the fragment on top of whatever is in realtabcontent, which must be in the view
	 * hierarchy. With backstack true, Back undoes the add.
	 */
	public void addFragment(Fragment fragment, boolean backstack) {
		int framelayout_id = R.id.realtabcontent;
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.add(framelayout_id, fragment);
		if (backstack)
			ft.addToBackStack(null);
		ft.commit();
	}

	/**
	 * Removes the fragments in realtabcontent before adding this one. The back stack rule is the
	 * same as addFragment.
	 */
	public void replaceFragment(Fragment fragment, boolean backstack) {
		int framelayout_id = R.id.realtabcontent;
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(framelayout_id, fragment);
		if (backstack)
			ft.addToBackStack(null);
		ft.commit();
	}
	

	@Override
	public void finish() {
		Log.d("CHECK_PROCESS", "CALLED finish");
		// Only a finish call that comes after confirmation reaches the real close.
		if(finish){
			super.finish();
		}else{
			doFinishApplication();
		}
	}
	
	
	private void doFinishApplication(){
		Log.d("CHECK_PROCESS", "CALLED doFinishApplication");
		AlertDialogFragment mAlertDialogFragment = AlertDialogFragment.instance(context, 3, null, "종료하시겠습니까?", "취소", "", "종료");
		mAlertDialogFragment.setOnDialogDismissListener(new OnDialogDismissListener() {

			@Override
			public void onReject(Object result) {
			}

			@Override
			public void onConfirm(Object result) {
			}
			@Override
			public void onCancel() {
				// Set before calling finish again so the second call closes the activity instead
				// of reopening the dialog.
				finish = true;
				finish();
			}
		});
		// Not cancelable, so Back or a tap outside cannot dismiss it; only its buttons close it.
		mAlertDialogFragment.setCancelable(false);
		mAlertDialogFragment.show(fragmentManager, "mAlertDialogFragment");
	}
    
}
