/*
 * Title-less host activity with a single body frame. onCreate caches the inflater, fragment
 * manager, input method manager, launching intent and a database adapter. addFragment and
 * replaceFragment place fragments in that frame.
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
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.beltetra.nfcstarutil.listener.OnBackPressedListener;
import com.beltetra.nstar.database.SQLiteDatabaseDataAdapter;

public class DummyActivity extends FragmentActivity {
    // object
    protected FragmentManager fragmentManager;
    protected LayoutInflater inflater;
    protected InputMethodManager imm;
    protected Intent intent;
    protected SQLiteDatabaseDataAdapter databaseDataAdapter;
    protected Context context;
    protected OnBackPressedListener onBackPressedListener;

    protected FrameLayout layout_body;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which fixes the window's features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dummy);

        context = DummyActivity.this;
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        fragmentManager = getSupportFragmentManager();
        // May be null, because getDatabaseDataAdapter returns null when the adapter cannot be
        // built.
        databaseDataAdapter = getDatabaseDataAdapter();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        intent = getIntent();

        layout_body = (FrameLayout) findViewById(R.id.layout_body);
    }

    /**
     * Builds a new adapter on every call. On failure it prints the error, asks the activity to
     * finish and returns null. finish() does not stop onCreate, so the remaining lines there still
     * run.
     */
    public SQLiteDatabaseDataAdapter getDatabaseDataAdapter() {
        SQLiteDatabaseDataAdapter databaseDataAdapter = null;
        try {
            databaseDataAdapter = new SQLiteDatabaseDataAdapter(this);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

        return databaseDataAdapter;
    }

    public void addFragment(Fragment fragment, boolean backstack) {
        int id = R.id.layout_body;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(id, fragment);
        // With backstack true, back undoes this add; replaceFragment instead removes whatever
        // layout_body holds before adding.
        if(backstack) fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    public void replaceFragment(Fragment fragment, boolean backstack) {
        int id = R.id.layout_body;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(id, fragment);
        if(backstack) fragmentTransaction.addToBackStack(null);
        // commit runs later on the main thread, so the fragment is not yet attached when this
        // method returns.
        fragmentTransaction.commit();
    }
}
