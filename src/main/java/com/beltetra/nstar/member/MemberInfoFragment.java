/*
 * Shows the logged-in member's account page: the user id, the app version and a switch that
 * mirrors activity.savgbn. Toggling the switch saves a new UserVO through activity.setUser,
 * holding the current id and password with a Y or N flag. The buttons open history, bookmarks or
 * password change as separate activities. Logout deletes the stored user and then calls the parent
 * fragment's onResume directly.
 */
package com.beltetra.nstar.member;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.beltetra.nstar.DefaultMainFragment;
import com.beltetra.nstar.R;
import com.beltetra.nstar.database.object.UserVO;

public class MemberInfoFragment extends DefaultMainFragment {

    private TextView txt_userid;
    private TextView txt_now_version;
    private TextView txt_last_version;
    private Button btn_history;
    private Button btn_bookmark;
    private Button btn_logout;
    private Switch stc_save_user;
    private Button btn_change_password;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        setSubContent(R.layout.fragment_memberinfo);

        //findviewbyid
        txt_userid = view.findViewById(R.id.txt_userid);
        txt_now_version = view.findViewById(R.id.txt_now_version);
        stc_save_user = view.findViewById(R.id.stc_save_user);

        btn_history = view.findViewById(R.id.btn_history);
        btn_bookmark = view.findViewById(R.id.btn_bookmark);
        btn_change_password = view.findViewById(R.id.btn_change_password);
        btn_logout = view.findViewById(R.id.btn_logout);

        //set data
        if (activity.savgbn.equals("Y")) {
            stc_save_user.setChecked(true);
        } else {
            stc_save_user.setChecked(false);
        }

        //데이터를 표시한다.
        txt_userid.setText(activity.userid);

        //버전을 설정한다.
        txt_now_version.setText(Integer.toString(activity.getVersion()));

        //스위치 체크변경 리스너
        stc_save_user.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserVO userVO = new UserVO();
                userVO.setUserid(activity.userid);
                userVO.setUserpw(activity.userpw);

                // Both branches save the same id and password and differ only in the Y or N flag.
                if (isChecked) {
                    userVO.setSavgbn("Y");
                    activity.setUser(userVO);
                } else {
                    userVO.setSavgbn("N");
                    activity.setUser(userVO);
                }
            }
        });

        btn_history.setOnClickListener(buttonClickListener);
        btn_bookmark.setOnClickListener(buttonClickListener);
        btn_logout.setOnClickListener(buttonClickListener);
        btn_change_password.setOnClickListener(buttonClickListener);

        return view;
    }

    /**
     * One listener serves all four buttons and tells them apart by view id.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == btn_history.getId()) {
                // The history, bookmark and password change screens are opened as activities with
                // null extras.
                activity.moveActivity(MemberHistoryActivity.class, null);
            } else if (v.getId() == btn_bookmark.getId()) {
                activity.moveActivity(MemberBookmarkActivity.class, null);
            } else if (v.getId() == btn_logout.getId()) {
                // The stored user is deleted first, so the parent's onResume sees the logged-out
                // state; this fragment must be nested, since getParentFragment() is used without a
                // null check.
                activity.delUser();
                //resume update
                getParentFragment().onResume();
            } else if (v.getId() == btn_change_password.getId()) {
                activity.moveActivity(MemberChangeActivity.class, null);
            }
        }
    };

}
