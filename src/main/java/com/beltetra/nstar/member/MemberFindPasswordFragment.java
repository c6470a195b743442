/*
 * Looks up a password from a user ID plus either a mobile number or an email, working the same way
 * as the ID lookup. The listener checks that the chosen pair is non-empty, then find posts it with
 * a type that selects the pair. A true flag passes the returned USERPW, INFO_1 and INFO_2 to a new
 * MemberFindPasswordResultFragment as its arguments. A false flag shows the server's message in a
 * dialog, and another button swaps back to MemberFindIdFragment.
 */
package com.beltetra.nstar.member;

import android.os.Bundle;
import android.support.annotation.Nullable;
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

public class MemberFindPasswordFragment extends DefaultTitleFragment {

    /**
     * edt_id1 pairs with edt_mobnum and edt_id2 pairs with edt_email, one pair per lookup button.
     */
    private EditText edt_id1;
    private EditText edt_mobnum;
    private EditText edt_id2;
    private EditText edt_email;

    private Button btn_change_id;
    private Button btn_change_password;
    private Button btn_find_password_mobnum;
    private Button btn_find_password_email;


    View.OnClickListener buttonClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Compares the clicked view's id against each button's id in turn.
            if (v.getId() == btn_change_id.getId())
            {
                // Swaps to the ID lookup; the values entered here are not carried over.
                activity.replaceFragment(new MemberFindIdFragment(),false);
            }
            else if (v.getId() == btn_find_password_mobnum.getId())
            {
                // Only emptiness is checked, ID before number. The first empty field shows its
                // toast and no request is sent.
                if (edt_id1.getText().toString().equals(""))
                {
                    Toast.makeText(activity, "아이디을 입력하여 주세요.", Toast.LENGTH_SHORT).show();
                }
                else if (edt_mobnum.getText().toString().equals(""))
                {
                    Toast.makeText(activity, "전화번호로 입력하여 주세요.", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // Type 1 makes find read edt_id1 and edt_mobnum.
                    find(1);
                }
            }
            else if (v.getId() == btn_find_password_email.getId())
            {
                // Same order as the number lookup: the ID must be non-empty first, then the email.
                if (edt_id2.getText().toString().equals(""))
                {
                    Toast.makeText(activity, "아이디을 입력하여 주세요.", Toast.LENGTH_SHORT).show();
                }
                else if (edt_email.getText().toString().equals(""))
                {
                    Toast.makeText(activity, "이메일로 입력하여 주세요.", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // Type 2 makes find read edt_id2 and edt_email.
                    find(2);
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setSubContent(R.layout.fragment_memberfindpassword);
        setTitle("아이디/비밀번호 찾기");

        edt_id1                     = (EditText) view.findViewById(R.id.edt_id1);
        edt_mobnum                  = (EditText) view.findViewById(R.id.edt_mobnum);
        edt_id2                     = (EditText) view.findViewById(R.id.edt_id2);
        edt_email                   = (EditText) view.findViewById(R.id.edt_email);
        btn_change_id               = (Button) view.findViewById(R.id.btn_change_id);
        btn_change_password         = (Button) view.findViewById(R.id.btn_change_password);
        btn_find_password_mobnum    = (Button) view.findViewById(R.id.btn_find_password_mobnum);
        btn_find_password_email     = (Button) view.findViewById(R.id.btn_find_password_email);

        // Both ID fields and the email field are set to open in English mode; the number field is
        // not changed here.
        edt_id1.setPrivateImeOptions("defaultInputmode=english;");
        edt_id2.setPrivateImeOptions("defaultInputmode=english;");
        edt_email.setPrivateImeOptions("defaultInputmode=english;");

        btn_change_id.setOnClickListener(buttonClickListener);
        btn_change_password.setOnClickListener(buttonClickListener);
        btn_find_password_mobnum.setOnClickListener(buttonClickListener);
        btn_find_password_email.setOnClickListener(buttonClickListener);

        return view;
    }

    /**
     * type 1 sends USERID with MOBNUM, and any other value sends USERID with EMLADD; for example,
     * find(1) reads edt_id1 and edt_mobnum. The key USERID is the same for both, and only the
     * field it is read from changes. The builder is kept in a variable so the values can be added
     * by type before build.
     */
    private void find(int type)
    {
        ApiParameter.Builder api = new ApiParameter.Builder();
        api.setMethod("POST")
                .setShortUrl("/mobile/customer/customer_find_password.do")
                .setEntityType("MULTIPART_FORM");
        if (type == 1)
        {
            api.putContentValue("USERID",edt_id1.getText().toString());
            api.putContentValue("MOBNUM",edt_mobnum.getText().toString());
        }
        else
        {
            api.putContentValue("USERID",edt_id2.getText().toString());
            api.putContentValue("EMLADD",edt_email.getText().toString());
        }
        ApiParameter mApiParameter = api.build();

        AsynHttpClient mAsynHttpClient = new AsynHttpClient(activity) {

            @Override
            protected void onPostExecute(AsynHttpResult result) {
                super.onPostExecute(result);

                // A null or error result stops here, and this method shows nothing for it.
                if (result == null || result.isError()) return;

                // The response carries the user's password, so it is not logged.
                JsonObject jsonResult = new JsonObject();
                try
                {
                    JsonParser parser = new JsonParser();
                    jsonResult = parser.parse(result.getJsonResult()).getAsJsonObject();
                }
                catch (JsonSyntaxException e)
                {
                    e.printStackTrace();
                    // Invalid JSON is reported with the parser's message, and neither the result
                    // screen nor the message dialog is shown.
                    showErrorDialog(e.getMessage());
                    return;
                }

                // A true flag is expected to come with USERPW, INFO_1 and INFO_2 as strings, and a
                // false one with a message string.
                boolean flag = jsonResult.get("flag").getAsBoolean();

                if (flag)
                {
                    String USERPW = jsonResult.get("USERPW").getAsString();
                    String INFO_1 = jsonResult.get("INFO_1").getAsString();
                    String INFO_2 = jsonResult.get("INFO_2").getAsString();

                    // MemberFindPasswordResultFragment receives these three values under these
                    // keys as its arguments.
                    Bundle mBundle = new Bundle();
                    mBundle.putString("USERPW",USERPW);
                    mBundle.putString("INFO_1",INFO_1);
                    mBundle.putString("INFO_2",INFO_2);
                    MemberFindPasswordResultFragment resultFragment = new MemberFindPasswordResultFragment();
                    resultFragment.setArguments(mBundle);
                    // Not shown once the screen was left before the answer came.
                    if (isAdded()) activity.replaceFragment(resultFragment,true);
                }
                else
                {
                    String message = jsonResult.get("message").getAsString();

                    // Builds a one-button dialog with the server's text. Its listener is empty, so
                    // the entered ID and contact stay in place for another try.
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
