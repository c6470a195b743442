/*
 * Hosts the main screen as four tabs, each backed by its fragment class, which TabManager swaps
 * inside realtabcontent. Each tab indicator is a custom view that carries only a text label. The
 * activity also takes the result of the preset message list: when a launch with request code 10
 * returns OK, the chosen text is put into the edt_call field.
 */
package com.beltetra.nstar.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TabHost;

import com.beltetra.nfcstarutil.view.CustomFontTextView;
import com.beltetra.nstar.DefaultMainActivity;
import com.beltetra.nstar.R;
import com.beltetra.nstar.util.TabManager;

/**
 * Main Activity
 */
public class MainActivity extends DefaultMainActivity {
    public static final String TAG_MAIN = "메인";
    public static final String TAG_CALL = "엔톡";
    public static final String TAG_EVENT = "이벤트";
    public static final String TAG_MEMBER = "더보기";

    private TabHost mTabHost;
    private TabManager mTabManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContent(R.layout.activity_main); // TITLE을 제외한 나머지 영역 삽입
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        mTabHost = (TabHost)findViewById(android.R.id.tabhost);
        // setup must run before any tab is added when the TabHost is found by id rather than
        // supplied by a TabActivity.
        mTabHost.setup();

        mTabManager = new TabManager(this, mTabHost, R.id.realtabcontent);
        // Tabs appear in the order of these calls. The spec tags ("product", "event", ...)
        // identify each tab to the TabHost, while the label constants are only the text shown on
        // it.
        mTabManager.addTab(mTabHost.newTabSpec("product").setIndicator(getTabIndicator(this, TAG_MAIN, 0)), MainProductFragment.class, null);
        mTabManager.addTab(mTabHost.newTabSpec("event").setIndicator(getTabIndicator(this, TAG_EVENT, 0)), MainEventFragment.class, null);
        mTabManager.addTab(mTabHost.newTabSpec("call").setIndicator(getTabIndicator(this, TAG_CALL, 0)), MainCallFragment.class, null);
        mTabManager.addTab(mTabHost.newTabSpec("member").setIndicator(getTabIndicator(this, TAG_MEMBER, 0)), MainMemberFragment.class, null);
    }

    /**
     * Builds an indicator that shows only the title text.
     */
    private View getTabIndicator(Context context, String title, int iconResId) {
        View view = LayoutInflater.from(context).inflate(R.layout.main_tab_indicator, null);

        CustomFontTextView mTextView = (CustomFontTextView) view.findViewById(R.id.main_tab_indicator_tv_title);
        mTextView.setText(title);

        return view;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 10 must match the code used to start CallListActivity. A cancelled result
        // leaves edt_call unchanged, because only RESULT_OK comes with a "result" extra.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            EditText edt_call = (EditText) findViewById(R.id.edt_call);
            String result = data.getStringExtra("result");
            edt_call.setText(result);
        }
    }
}
