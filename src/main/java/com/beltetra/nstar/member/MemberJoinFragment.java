/*
 * Runs the sign-up screen: it binds the form fields, checks them in a fixed order when OK is
 * tapped, and posts them to the customer insert endpoint only when every check passes. The mobile
 * number comes from the hosting activity, is shown in a text view, and is read back from that view
 * when the form is sent. When the server answers with a true flag, the entered ID and password
 * become the current user with saving turned on, and the activity closes. A false flag shows the
 * server's message in an alert. Both listeners are field initializers, so they exist before
 * onCreateView attaches them.
 */
package com.beltetra.nstar.member;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.beltetra.nfcstarutil.util.Utils;
import com.beltetra.nfcstarutil.view.AlertDialogFragment;
import com.beltetra.nstar.DefaultTitleFragment;
import com.beltetra.nstar.R;
import com.beltetra.nstar.database.object.UserVO;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MemberJoinFragment extends DefaultTitleFragment {

	private EditText edt_name;
	private EditText edt_email;
	private EditText edt_id;
	private EditText edt_password;
	private EditText edt_password_confirm;
	private TextView txt_mobile_number;
	private Button btn_ok;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// setSubContent must run before the findViewById calls, because they search the view
		// returned by the base fragment for the form's widgets.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		setSubContent(R.layout.fragment_memberjoin);
		setTitle("회원 가입");
		
		edt_name = (EditText) view.findViewById(R.id.edt_name);
		edt_email = (EditText) view.findViewById(R.id.edt_email);
		edt_id = (EditText) view.findViewById(R.id.edt_id);
		edt_password = (EditText) view.findViewById(R.id.edt_password);
		edt_password_confirm = (EditText) view.findViewById(R.id.edt_password_confirm);
		txt_mobile_number = (TextView) view.findViewById(R.id.txt_mobile_number);
		btn_ok = (Button) view.findViewById(R.id.btn_ok);
		
		// Email, ID and both password fields ask the keyboard to open in English mode; the name
		// field keeps the default mode.
		edt_email.setPrivateImeOptions("defaultInputmode=english;");
		edt_id.setPrivateImeOptions("defaultInputmode=english;");
		edt_password.setPrivateImeOptions("defaultInputmode=english;");
		edt_password_confirm.setPrivateImeOptions("defaultInputmode=english;");
		
		// Focus starts on the name field and the soft keyboard is toggled open with it, so typing
		// can begin at once.
		edt_name.requestFocus();
		
		// Only name, email and ID are trimmed on focus changes. Passwords keep any spaces, and a
		// space then fails the letters-and-digits check in chkPwd.
		edt_name.setOnFocusChangeListener(focusChangeListener);
		edt_email.setOnFocusChangeListener(focusChangeListener);
		edt_id.setOnFocusChangeListener(focusChangeListener);
		
		InputMethodManager mInputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

		// join() sends this text as MOBNUM, reading it back from this view.
		txt_mobile_number.setText(activity.getTelnum());
		
		btn_ok.setOnClickListener(buttonClickListener);
		return view;
	}
	
	/**
	 * Trims the field whenever it gains or loses focus, so "  ab123 " becomes "ab123" once the
	 * user moves on, and the click checks and posted values see the trimmed text. The cast assumes
	 * the listener is only set on EditText views.
	 */
	View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			EditText editText = (EditText) view;
			editText.setText(editText.getText().toString().trim());
		}
	};

	/**
	 * Checks run top to bottom and stop at the first failure with a single toast; join() runs only
	 * when all pass. The ID length is checked before chkId, which also caps it at 15, so valid IDs
	 * have 5 to 15 characters: "a1234" passes and "1abcd" fails chkId. Passwords need 8 or more
	 * characters here, and chkPwd allows at most 15, so valid ones have 8 to 15 letters or digits.
	 * The match with the confirmation is tested before the format.
	 */
	View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view.getId() == btn_ok.getId()) {
				if (edt_name.getText().toString().equals(""))
					Toast.makeText(activity, "이름을 입력하여 주세요.", Toast.LENGTH_SHORT).show();
				else if (edt_email.getText().toString().equals(""))
					Toast.makeText(activity, "이메일로 입력하여 주세요.", Toast.LENGTH_SHORT).show();
				else if (!Utils.isEmailValid(edt_email.getText().toString()))
					Toast.makeText(activity, "이메일이 올바른 형식이지 않습니다.", Toast.LENGTH_SHORT).show();
				else if (edt_id.getText().toString().equals("") || edt_id.getText().toString().length() < 5)
					Toast.makeText(activity, "아이디를 5~15자로 입력하여 주세요.", Toast.LENGTH_SHORT).show();
				else if (chkId(edt_id.getText().toString()))
					Toast.makeText(activity, "아이디는 첫자 영문, 그외 영문/숫자로 입력하여 주세요.", Toast.LENGTH_SHORT).show();
				else if (edt_password.getText().toString().equals("") || edt_password.getText().toString().length() < 8)
					Toast.makeText(activity, "비밀번호를 8자 이상으로 입력하여 주세요.", Toast.LENGTH_SHORT).show();
				else if (edt_password_confirm.getText().toString().equals(""))
					Toast.makeText(activity, "비밀번호 확인를 입력하여 주세요.", Toast.LENGTH_SHORT).show();
				else if (!edt_password_confirm.getText().toString().equals(edt_password.getText().toString()))
					Toast.makeText(activity, "비밀번호와 비밀번호 확인이 일치하지 않습니다.", Toast.LENGTH_SHORT).show();
				else if ((chkPwd(edt_password.getText().toString())))
					Toast.makeText(activity, "비밀번호는 영문/숫자로 입력하여 주세요.", Toast.LENGTH_SHORT).show();
				else
					join();
			}
		}
	};
	
	/**
	 * 아이디가 영문자 1자 + 영문/숫자 4~14자 형식인지 검사
	 * @param id - 검사할 아이디
	 * @return 형식에 맞지 않는 경우 true
	 */
	private boolean chkId(String id) {
		// matches() tests the entire input, so "ab_12" is rejected for the underscore and a
		// 16-character ID is rejected for its length.
		String regex = "^[a-zA-Z]{1}[a-zA-Z0-9]{4,14}$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(id);

		return m.matches() == false;
	}
	
	/**
	 * 비밀번호가 영문/숫자 6~15자 형식인지 검사
	 * @param pwd - 검사할 비밀번호
	 * @return 형식에 맞지 않는 경우 true
	 */
	private boolean chkPwd(String pwd) {
		// The caller checks the 8-character minimum first, so only 8 to 15 letters or digits give
		// false here; "pass word1" is rejected for the space.
		String regex = "^[a-zA-Z0-9]{6,15}$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(pwd);

		return m.matches() == false;
	}
	
	/**
	 * Builds a multipart POST from the current field values and sends it; the answer is handled in
	 * the anonymous client's callback below.
	 */
	private void join() {
		// The token is null until Firebase has made it.
		Log.d("APPRID", Strings.nullToEmpty(FirebaseInstanceId.getInstance().getToken()));
		
		// A null Firebase token is sent as an empty APPRID rather than stopping the request;
		// STOSEQ is taken from the hosting activity.
		ApiParameter mApiParameter = new ApiParameter.Builder()
				.setMethod("POST")
				.setShortUrl("/mobile/customer/customer_insert.do")
				.setEntityType("MULTIPART_FORM")
				.putContentValue("USRNAM", edt_name.getText().toString())
				.putContentValue("EMLADD", edt_email.getText().toString())
				.putContentValue("USERID", edt_id.getText().toString())
				.putContentValue("USERPW", edt_password.getText().toString())
				.putContentValue("MOBNUM", txt_mobile_number.getText().toString())
				.putContentValue("APPRID", Strings.nullToEmpty(FirebaseInstanceId.getInstance().getToken()))
				.putContentValue("STOSEQ", activity.stoseq)
				.build();

		AsynHttpClient mAsynHttpClient = new AsynHttpClient(activity){
			@Override
			protected void onPostExecute(AsynHttpResult result) {
				super.onPostExecute(result);
				// A null or failed result returns without any further handling in this method.
				if (result == null || result.isError())
					return;

				Log.d("customer_insert", result.getJsonResult());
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
					// The ID and password are read again from the fields when the answer arrives,
					// so they are whatever the fields hold at that time.
					String userid = edt_id.getText().toString();
					String userpw = edt_password.getText().toString();
					// Sign-up always stores the login with saving set to Y, while the login
					// screens take this value from a checkbox.
					String savgbn = "Y";

					UserVO userVO = new UserVO();
					userVO.setUserid(userid);
					userVO.setUserpw(userpw);
					userVO.setSavgbn(savgbn);

					Log.d("CHECK USER VO", "USER_ID = " + userid + ", SAVGBN = " + savgbn);
					// The user is handed to the activity before finish(), so it is already set
					// when the screen closes.
					MemberJoinFragment.this.activity.setUser(userVO);
					MemberJoinFragment.this.activity.finish();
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
