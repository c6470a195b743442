/*
 * Shows the result of an ID lookup. The found ID and two info strings come under the keys set by
 * MemberFindIdFragment and go into three text views. One button swaps to the password lookup and
 * the other closes the activity.
 */
package com.beltetra.nstar.member;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.beltetra.nstar.DefaultTitleFragment;
import com.beltetra.nstar.R;

public class MemberFindIdResultFragment extends DefaultTitleFragment {

    private TextView txt_result;
    private TextView txt_info_1;
    private TextView txt_info_2;

    private Button btn_find_password;
    private Button btn_login;


    View.OnClickListener buttonClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (v.getId() == btn_find_password.getId())
            {
                // Goes to the password lookup without passing the found ID, so the user types it
                // again there.
                activity.replaceFragment(new MemberFindPasswordFragment(),false);
            }
            else if (v.getId() == btn_login.getId())
            {
                // Login closes the whole activity instead of going back one step.
                activity.finish();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setSubContent(R.layout.fragment_memberfindidresult);
        setTitle("아이디 찾기");

        txt_result           = (TextView) view.findViewById(R.id.txt_result);
        txt_info_1           = (TextView) view.findViewById(R.id.txt_info_1);
        txt_info_2           = (TextView) view.findViewById(R.id.txt_info_2);

        // Bundle.getString returns null for a key that is absent, so each key must match what
        // MemberFindIdFragment puts.
        String USERID = bundle.getString("USERID");
        String INFO_1 = bundle.getString("INFO_1");
        String INFO_2 = bundle.getString("INFO_2");

        txt_result.setText(USERID);
        txt_info_1.setText(INFO_1);
        txt_info_2.setText(INFO_2);

        btn_find_password      = (Button) view.findViewById(R.id.btn_find_password);
        btn_login                  = (Button) view.findViewById(R.id.btn_login);

        btn_find_password.setOnClickListener(buttonClickListener);
        btn_login.setOnClickListener(buttonClickListener);

        return view;
    }
}
