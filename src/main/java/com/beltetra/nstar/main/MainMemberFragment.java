/*
 * Hosts either the login screen or the member info screen in layout_frame, chosen by whether the
 * DefaultMainActivity has a userid.
 */
package com.beltetra.nstar.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltetra.nstar.DefaultMainActivity;
import com.beltetra.nstar.DefaultMainFragment;
import com.beltetra.nstar.R;
import com.beltetra.nstar.member.MemberInfoFragment;
import com.beltetra.nstar.member.MemberLoginFragment;

public class MainMemberFragment extends DefaultMainFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_member, container, false);
        return view;
    }

    @Override
    public void onResume() {
        // Runs on every resume, so coming back after logging in or out swaps the child fragment to
        // match; replace removes the previous child from layout_frame first.
        super.onResume();
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (((DefaultMainActivity)getActivity()).userid == null) {
            ft.replace(R.id.layout_frame, new MemberLoginFragment());
        } else {
            ft.replace(R.id.layout_frame, new MemberInfoFragment());
        }
        ft.commit();
    }
}
