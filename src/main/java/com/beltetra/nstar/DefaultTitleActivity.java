/*
 * Activity base that places a back button, a title text and a content frame in the inherited body,
 * then lets callers fill the frame with layouts or fragments. The back button routes to
 * onBackPressed. While a ProductViewFragment fills the frame, onBackPressed lets a registered
 * OnBackPressedListener veto leaving. addFragment and replaceFragment both target that same frame.
 */
package com.beltetra.nstar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltetra.nfcstarutil.listener.OnBackPressedListener;
import com.beltetra.nstar.product.ProductViewFragment;

public class DefaultTitleActivity extends DefaultActivity {
    protected OnBackPressedListener onBackPressedListener;
    // view
    protected FrameLayout layout_content;

    private ImageView img_back;
    private TextView txt_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBody(R.layout.activity_defaulttitle);

        img_back = (ImageView) findViewById(R.id.img_back);
        txt_title = (TextView) findViewById(R.id.txt_title);
        // These views are found only after setBody, so setContent, setTitle and the fragment
        // methods need onCreate to have run.
        layout_content = (FrameLayout) findViewById(R.id.layout_content);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void setContent(int resource) {
        // Inflating with a root attaches the layout as a new child, so a second call stacks
        // another layout rather than replacing the first.
        inflater.inflate(resource, layout_content);
    }

    /**
     * A String argument selects this overload, which writes the bar text; Activity's own
     * setTitle(CharSequence) is left as it is.
     */
    public void setTitle(String title) {
        txt_title.setText(title);
    }

    public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        this.onBackPressedListener = onBackPressedListener;
    }

    // override
    @Override
    public void finish() {
        super.finish();
        hideKeyBoard();
    }

    @Override
    public void onBackPressed() {
        Fragment f = fragmentManager.findFragmentById(R.id.layout_content);
        // The listener decides only while a ProductViewFragment is current: returning true
        // continues the normal back action, and false swallows the press.
        if(f instanceof ProductViewFragment && onBackPressedListener != null) {
            boolean onBackPressed = onBackPressedListener.onBackPressed();
            if(onBackPressed) super.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    public void addFragment(Fragment fragment, boolean backstack) {
        int id = R.id.layout_content;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(id, fragment);
        // With backstack false, the back button cannot undo this change.
        if(backstack) fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    public void replaceFragment(Fragment fragment, boolean backstack) {
        int id = R.id.layout_content;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes whatever fragments the frame holds before adding, whereas addFragment
        // keeps them underneath.
        fragmentTransaction.replace(id, fragment);
        if(backstack) fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
}
