/*
 * Shows the outcome of a password lookup: the password and two info strings are read from the
 * inherited bundle and put into three text views, and the login button closes the hosting
 * activity. All of this happens once in onCreateView, after the sub layout is set.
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

public class MemberFindPasswordResultFragment extends DefaultTitleFragment {

    private TextView txt_result;
    private TextView txt_info_1;
    private TextView txt_info_2;
    private Button btn_login;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The text views and button looked up below live in this layout, so it is set before any
        // findViewById call.
        setSubContent(R.layout.fragment_memberfindpasswordresult);
        setTitle("비밀번호 찾기");

        //findviewbyid
        txt_result = view.findViewById(R.id.txt_result);
        txt_info_1 = view.findViewById(R.id.txt_info_1);
        txt_info_2 = view.findViewById(R.id.txt_info_2);

        //데이터를 받는다.
        String USERPW = bundle.getString("USERPW");
        String INFO_1 = bundle.getString("INFO_1");
        String INFO_2 = bundle.getString("INFO_2");

        //표시한다.
        txt_result.setText(USERPW);
        txt_info_1.setText(INFO_1);
        txt_info_2.setText(INFO_2);

        //로그인 버튼
        btn_login = view.findViewById(R.id.btn_login);
        btn_login.setOnClickListener(buttonClickListener);

        return view;
    }

    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the login button is registered, and pressing it finishes the activity instead
            // of opening another screen.
            if (v.getId() == btn_login.getId()) {
                //화면을 닫는다.
                activity.finish();
            }
        }
    };

}
