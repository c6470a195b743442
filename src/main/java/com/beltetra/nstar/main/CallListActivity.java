/*
 * Shows the preset message strings passed in the LIST extra and returns the one tapped to the
 * caller. Tapping a real row puts its text under "result" and finishes with RESULT_OK. The close
 * button finishes without setting a result, so the caller gets RESULT_CANCELED. MainActivity
 * copies a returned text into edt_call when the request code is 10.
 */
package com.beltetra.nstar.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.beltetra.nstar.R;

import java.util.ArrayList;

/**
 * call list Activity
 */
public class CallListActivity extends Activity {
    private ListView listView;
    private Button btn_close;

    private CallListAdapter adapter;

    /**
     * Kept apart from the adapter so the click handler can tell the placeholder row from real
     * entries and index the chosen text.
     */
    private ArrayList<String> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_list);

        listView = (ListView) findViewById(R.id.listview_call_list);
        btn_close = (Button) findViewById(R.id.btn_close_list);

        adapter = new CallListAdapter(this, R.layout.activity_call_list_item);
        listView.setAdapter(adapter);

        // The caller must put an ArrayList of strings under LIST.
        list = (ArrayList<String>) getIntent().getSerializableExtra("LIST");
        if(list.size() == 0) {
            // For an empty list a single placeholder row is shown, so the screen is never blank.
            adapter.add("설정된 멘트가 없습니다");
        } else {
            adapter.addAll(list);
        }

        btn_close.setOnClickListener(buttonClickListener);
        listView.setOnItemClickListener(listViewItemClickListener);
    }

    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == btn_close.getId()) {
                finish();
            }
        }
    };

    AdapterView.OnItemClickListener listViewItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The "설정된 멘트가 없습니다" row stands for no text and opens nothing.
            if (list.isEmpty()) return;
            // Reuses the launching intent as the result, so the LIST extra the caller sent also
            // comes back with it.
            Intent returnIntent = getIntent();
            // position indexes list directly, because the adapter was filled from list in the same
            // order.
            returnIntent.putExtra("result", list.get(position));
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        }
    };
}
