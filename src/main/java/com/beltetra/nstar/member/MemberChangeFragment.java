/*
 * Lets a signed-in user change their password. onCreateView places the form inside the titled
 * layout and wires both buttons to one listener. The listener checks the three fields in a fixed
 * order and only then calls setChangePassword, which posts the current and new password to the
 * server. When the reply's flag is true, the new password is given to activity.setUser together
 * with the activity's user id and savgbn, and the activity closes. When it is false, the server's
 * message is shown in a dialog.
 */
package com.beltetra.nstar.member;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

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

public class MemberChangeFragment extends DefaultTitleFragment {

    private EditText edt_current_password;
    private EditText edt_change_password;
    private EditText edt_change_password_confirm;
    private Button btn_cancel;
    private Button btn_ok;

    /**
     * Both buttons share this listener and it tells them apart by view id. The fields it reads are
     * assigned only in onCreateView, so it relies on that having run first.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (v.getId() == btn_ok.getId())
            {
                // The first check that fails shows its toast and stops the handler. The order is
                // current password, new password, confirmation, then equality. Each field needs at
                // least six characters: "abc123" passes with exactly six, while "abc12" stops
                // here.
                if (edt_current_password.getText().toString().equals("") == false
                        && edt_current_password.getText().toString().length() >= 6)
                {
                    if (edt_change_password.getText().toString().equals("") == false
                            && edt_change_password.getText().toString().length() >= 6)
                    {
                        if (edt_change_password_confirm.getText().toString().equals("") == false
                                && edt_change_password_confirm.getText().toString().length() >= 6)
                        {
                            // The comparison is on exact text, case included. For example, new
                            // "secret1" with confirm "Secret1" ends here and no request is sent.
                            if (edt_change_password_confirm.getText().toString().equals(edt_change_password.getText().toString()) == false)
                            {
                                Toast.makeText(context, "비밀번호와 비밀번호 확인이 일치하지 않습니다.", Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                setChangePassword();
                            }
                        }
                        else
                        {
                            Toast.makeText(context, "비밀번호 확인를 6~15자로 입력하여 주세요.", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        Toast.makeText(context, "비밀번호를 6~15자로 입력하여 주세요.", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(context, "현재 비밀번호를 6~15자로 입력하여 주세요.", Toast.LENGTH_SHORT).show();
                }
            }
            else if (v.getId() == btn_cancel.getId())
            {
                // Cancel only leaves through the activity's back handling; nothing is sent.
                activity.onBackPressed();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // The superclass builds the titled frame first. The findViewById calls below look for the
        // form's fields in the returned view, so they depend on setSubContent having put the form
        // layout there.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setSubContent(R.layout.fragment_memberchange);
        setTitle("비밀번호 변경");

        edt_current_password            = (EditText)                view.findViewById(R.id.edt_current_password);
        edt_change_password             = (EditText)                view.findViewById(R.id.edt_change_password);
        edt_change_password_confirm     = (EditText)                view.findViewById(R.id.edt_change_password_confirm);
        // Asks input methods that honour this private option to open in English mode. All three
        // password fields get the same setting.
        edt_current_password.setPrivateImeOptions("defaultInputmode=english;");
        edt_change_password.setPrivateImeOptions("defaultInputmode=english;");
        edt_change_password_confirm.setPrivateImeOptions("defaultInputmode=english;");
        btn_cancel                      = (Button)                  view.findViewById(R.id.btn_cancel);
        btn_ok                          = (Button)                  view.findViewById(R.id.btn_ok);

        btn_cancel.setOnClickListener(buttonClickListener);
        btn_ok.setOnClickListener(buttonClickListener);

        return view;
    }

    /**
     * Sends the form as a multipart POST. USERID comes from the activity, USERPW carries the
     * current password for the server to check, and CHGPWD carries the new one. The reply arrives
     * asynchronously in onPostExecute.
     */
    private void setChangePassword()
    {
        ApiParameter mApiParameter = new ApiParameter.Builder()
                .setMethod("POST")
                .setShortUrl("/mobile/customer/customer_update.do")
                .setEntityType("MULTIPART_FORM")
                .putContentValue("USERID",activity.userid)
                .putContentValue("USERPW",edt_current_password.getText().toString())
                .putContentValue("CHGPWD",edt_change_password.getText().toString())
                .build();

        AsynHttpClient mAsynHttpClient = new AsynHttpClient(context) {

            @Override
            protected void onPostExecute(AsynHttpResult result) {
                super.onPostExecute(result);

                // A null or error result stops here, and this method shows no toast or dialog for
                // it.
                if (result == null || result.isError()) return;

                Log.d("customer_update",result.getJsonResult());
                JsonObject jsonResult = new JsonObject();
                try
                {
                    JsonParser parser = new JsonParser();
                    jsonResult = parser.parse(result.getJsonResult()).getAsJsonObject();
                }
                catch (JsonSyntaxException e)
                {
                    e.printStackTrace();
                    // A body that is not valid JSON is reported through showErrorDialog with the
                    // parser's message, and no further step runs.
                    showErrorDialog(e.getMessage());
                    return;
                }

                // The reply is expected to hold a boolean flag. True means the change was
                // accepted; false comes with a message string.
                boolean flag = jsonResult.get("flag").getAsBoolean();

                if (flag)
                {
                    // userid and savgbn are taken unchanged from the activity, so only the
                    // password differs in the user handed back.
                    String userid = activity.userid;
                    // This is read from the field when the reply arrives, not when the request was
                    // sent. Any edit made in between is what ends up in the UserVO.
                    String userpw = edt_change_password.getText().toString();
                    String savgbn = activity.savgbn;

                    UserVO userVO = new UserVO();
                    userVO.setUserid(userid);
                    userVO.setUserpw(userpw);
                    userVO.setSavgbn(savgbn);

                    // The updated user goes to the activity before finish closes it.
                    activity.setUser(userVO);

                    activity.finish();
                }
                else
                {
                    String message = jsonResult.get("message").getAsString();

                    // Builds a one-button dialog holding the server's text. The listener below
                    // does nothing, so dismissing the dialog leaves the form as it was for another
                    // try.
                    final AlertDialogFragment mAlertDialogFragment = AlertDialogFragment.instance(context, 1,null, message, "확인", "", "");
                    mAlertDialogFragment.setOnDialogDismissListener(
                            new OnDialogDismissListener() {
                                @Override
                                public void onConfirm(Object object) {
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onReject(Object object) {
                                }
                            });
                    // Not shown once the screen was left before the answer came.
                    if (isAdded()) mAlertDialogFragment.show(getFragmentManager(), "mAlertDialogFragment");
                }
            }
        };
        // Starts the request; the onPostExecute override above handles the reply.
        mAsynHttpClient.execute(mApiParameter);
    }

}
