/*
 * Stand-alone activity that shows the same title-bar layout as DefaultTitleActivity with no window
 * title. onCreate caches the inflater, fragment manager, input method manager and launching
 * intent. The back image calls onBackPressed and setTitle writes the bar text. The two fragment
 * methods fill the content frame, and hideKeyBoard closes the soft keyboard of whichever view has
 * focus.
 */
package com.beltetra.nstar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltetra.nfcstarutil.listener.OnBackPressedListener;

public class DialogActivity extends FragmentActivity {
    // object
    protected FragmentManager fragmentManager;
    protected LayoutInflater inflater;
    protected InputMethodManager imm;
    protected Intent intent;
    protected Context context;
    protected OnBackPressedListener onBackPressedListener;

    // view
    protected FrameLayout layout_content;

    private ImageView img_back;
    private TextView txt_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, otherwise the request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_defaulttitle);
        context = DialogActivity.this;
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        fragmentManager = getSupportFragmentManager();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        intent = getIntent();

        img_back = (ImageView) findViewById(R.id.img_back);
        txt_title = (TextView) findViewById(R.id.txt_title);
        layout_content = (FrameLayout) findViewById(R.id.layout_content);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * A String argument selects this overload, which sets the bar text, rather than
     * Activity.setTitle(CharSequence).
     */
    public void setTitle(String title) {
        txt_title.setText(title);
    }

    public void addFragment(Fragment fragment, boolean backstack) {
        int id = R.id.layout_content;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // add keeps any fragments already in the frame and shows the new one above them;
        // replaceFragment removes those first.
        fragmentTransaction.add(id, fragment);
        if(backstack) fragmentTransaction.addToBackStack(null);
        // commit schedules the transaction on the main thread rather than running it at once.
        fragmentTransaction.commit();
    }

    public void replaceFragment(Fragment fragment, boolean backstack) {
        int id = R.id.layout_content;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(id, fragment);
        if(backstack) fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    public void hideKeyBoard(){
        View focus = getCurrentFocus();
        // Without a focused view there is no window token to pass, so nothing is hidden.
        // HIDE_NOT_ALWAYS leaves a keyboard that was force-shown open.
        if (focus != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
