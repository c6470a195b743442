/*
 * Runs the login form added by MemberLoginActivity. The login button checks minimum lengths and
 * then posts the ID, password and Firebase token to the customer select endpoint; the other two
 * buttons open the find and join activities. A true flag in the answer stores the user, with
 * saving taken from the checkbox, and finishes the activity. A false flag shows the server's
 * message in an alert. Widgets are bound in onCreateView and read again when the answer arrives.
 */
package com.beltetra.nstar.member;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.base.Strings;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.beltetra.nfcstarutil.api.ApiParameter;
import com.beltetra.nfcstarutil.api.AsynHttpClient;
import com.beltetra.nfcstarutil.api.AsynHttpResult;
import com.beltetra.nfcstarutil.listener.OnDialogDismissListener;
import com.beltetra.nfcstarutil.view.AlertDialogFragment;
import com.beltetra.nstar.DefaultTitleFragment;
import com.beltetra.nstar.R;
import com.beltetra.nstar.database.object.UserVO;

public class MemberLoginDailogFragment extends DefaultTitleFragment {

	private TextView edt_id;
	private TextView edt_password;
	private CheckBox chk_save_login;
	private Button btn_login;
	private Button btn_find;
	private Button btn_join;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// setSubContent puts the login layout in place before the widgets are looked up in the
		// returned view.
		setSubContent(R.layout.fragment_memberlogin);
		setTitle("로그인");
				
		edt_id = (TextView) view.findViewById(R.id.edt_id);
		edt_password = (TextView) view.findViewById(R.id.edt_password);
		chk_save_login = (CheckBox) view.findViewById(R.id.chk_save_login);
		btn_login = (Button) view.findViewById(R.id.btn_login);
		btn_find = (Button) view.findViewById(R.id.btn_find);
		btn_join = (Button) view.findViewById(R.id.btn_join);
		
		// Both fields ask the keyboard to open in English input mode.
		edt_id.setPrivateImeOptions("defaultInputmode=english;");
		edt_password.setPrivateImeOptions("defaultInputmode=english;");
		
		btn_login.setOnClickListener(buttonClickListener);
		btn_find.setOnClickListener(buttonClickListener);
		btn_join.setOnClickListener(buttonClickListener);
		return view;
	}
	
	/**
	 * Only minimum lengths are checked here: an ID of 4 or more characters and a password of 6 or
	 * more pass, with no upper limit or character check. So "abc" is stopped, while "abcd" with
	 * "123456" goes on to login(). Spaces are not trimmed and count toward the length.
	 */
	View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view.getId() == btn_login.getId()) {
				if (edt_id.getText().toString().equals("") || edt_id.getText().toString().length() < 4)
					Toast.makeText(activity, "아이디를 4~15자로 입력하여 주세요.", Toast.LENGTH_SHORT).show();
				else if (edt_password.getText().toString().equals("") || edt_password.getText().toString().length() < 6)
					Toast.makeText(activity, "비밀번호를 6~15자로 입력하여 주세요.", Toast.LENGTH_SHORT).show();
				else
					login();
			} else if (view.getId() == btn_find.getId()) {
				activity.moveActivity(MemberFindActivity.class, null);
			} else if (view.getId() == btn_join.getId()) {
				activity.moveActivity(MemberJoinActivity.class, null);
			}
		}
	};
	
	/**
	 * Sends the credentials as a multipart POST; a token that Firebase has not made yet goes out
	 * as an empty APPRID.
	 */
	private void login() {
		ApiParameter mApiParameter = new ApiParameter.Builder()
				.setMethod("POST")
				.setShortUrl("/mobile/customer/customer_select.do")
				.setEntityType("MULTIPART_FORM")
				.putContentValue("USERID", edt_id.getText().toString())
				.putContentValue("USERPW", edt_password.getText().toString())
				.putContentValue("APPRID", Strings.nullToEmpty(FirebaseInstanceId.getInstance().getToken()))
				.build();

		AsynHttpClient mAsynHttpClient = new AsynHttpClient(activity){
			@Override
			protected void onPostExecute(AsynHttpResult result) {
				super.onPostExecute(result);
				// A null or failed result returns without any further handling in this method.
				if (result == null || result.isError())
					return;

				Log.d("customer_select", result.getJsonResult());
				// The empty object is only a placeholder: on a parse failure the error dialog
				// shows the parser's message, and the method returns before the object is read.
				JsonObject jsonObject = new JsonObject();
				try {
					JsonParser parser = new JsonParser();
					jsonObject = parser.parse(result.getJsonResult()).getAsJsonObject();
				} catch(JsonSyntaxException e) {
					e.printStackTrace();
					showErrorDialog(e.getMessage());
					return;
				}

				// The answer is expected to hold a boolean "flag"; when it is false, a "message"
				// string is read for the alert.
				boolean flag = jsonObject.get("flag").getAsBoolean();

				if (flag == true) {
					// The stored ID and password are read from the fields when the answer arrives,
					// not taken from the request.
					String userid = edt_id.getText().toString();
					String userpw = edt_password.getText().toString();
					// A checked box stores Y and an unchecked one N, following the checkbox state
					// at answer time.
					String savgbn = chk_save_login.isChecked() ? "Y" : "N";

					UserVO userVO = new UserVO();
					userVO.setUserid(userid);
					userVO.setUserpw(userpw);
					userVO.setSavgbn(savgbn);

					// The user is set on the activity before finish() closes the login screen.
					MemberLoginDailogFragment.this.activity.setUser(userVO);
					MemberLoginDailogFragment.this.activity.finish();
				}
				else {
					String message = jsonObject.get("message").getAsString();
					AlertDialogFragment mAlertDialogFragment = AlertDialogFragment.instance(context, 1, null, message, "확인", "", "");
					mAlertDialogFragment.setOnDialogDismissListener(new OnDialogDismissListener() {
						@Override
						public void onReject(Object data) {

						}
						@Override
						public void onConfirm(Object data) {

						}
						@Override
						public void onCancel() {

						}
					});
					// Not shown once the screen was left before the answer came.
					if (isAdded()) mAlertDialogFragment.show(getFragmentManager(), "mAlertDialogFragment");
				}
			}
		};
		mAsynHttpClient.execute(mApiParameter);
	}
}
