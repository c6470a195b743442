/*
 * Terms consent step of joining: two checkboxes must both be ticked before the next button
 * replaces this fragment with MemberJoinFragment. The boxes are checked in order, so if both are
 * unticked only the first box's toast appears and the user meets the rules one at a time.
 */
package com.beltetra.nstar.member;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.beltetra.nstar.DefaultTitleFragment;
import com.beltetra.nstar.R;

public class MemberJoinConditionFragment extends DefaultTitleFragment {

    /**
     * Going by the toasts, chk_condition1 is the electronic financial transaction terms and
     * chk_condition2 the general terms of use.
     */
    private CheckBox chk_condition1, chk_condition2;
    private Button btn_next;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);

        setSubContent(R.layout.fragment_memberjoincondition);
        setTitle("이용 약관");


        //findviewbyid
        chk_condition1 = view.findViewById(R.id.chk_condition1);
        chk_condition2 = view.findViewById(R.id.chk_condition2);
        btn_next = view.findViewById(R.id.btn_next);

        btn_next.setOnClickListener(buttonClickListener);

        return view;
    }

    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == btn_next.getId()) {
                //checkBox가 모두 체크하지 않았을 경우 회원가입으로 넘어가지 못하게 한다.
                if (!chk_condition1.isChecked()) {
                    // Each failed check shows a short toast and returns, leaving this screen in
                    // place with its ticks unchanged.
                    Toast.makeText(activity, "전자금융거래약관에 동의하여 주세요.", Toast.LENGTH_SHORT).show();
                    return;
                } else if (!chk_condition2.isChecked()) {
                    Toast.makeText(activity, "이용약관에 동의하여 주세요.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Reached only with both boxes ticked; replaceFragment is passed true when
                // swapping in the join form.
                activity.replaceFragment(new MemberJoinFragment(), true);
            }
        }
    };
}
