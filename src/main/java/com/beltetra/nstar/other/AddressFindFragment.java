/*
 * Lets the user type a search term, posts it as the DONG field to the address_select endpoint, and
 * lists the ADDNAM string of each object in the returned JSON array. The button listener checks
 * the length and starts the request. The asynchronous callback parses the array, rebuilds
 * arrayList and adapter, and binds the adapter to the list view. Tapping a row reads that row's
 * text back from the adapter and returns it to the caller as the ADDNAM extra with RESULT_OK, then
 * finishes the activity.
 */
package com.beltetra.nstar.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.beltetra.nfcstarutil.api.ApiParameter;
import com.beltetra.nfcstarutil.api.AsynHttpClient;
import com.beltetra.nfcstarutil.api.AsynHttpResult;
import com.beltetra.nstar.DialogFragment;
import com.beltetra.nstar.R;

import java.util.ArrayList;

/**
 * 주소 검색
 */
public class AddressFindFragment extends DialogFragment {

    private EditText txt_find;
    private Button btn_find;
    private ListView layout_listview;

    /**
     * Created anew for each successful search and null until the first result arrives; the row
     * click handler reads the tapped address from it.
     */
    private ArrayAdapter adapter;
    /**
     * Holds only the ADDNAM strings from the latest response, in response order.
     */
    private ArrayList arrayList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Content
        setSubContent(R.layout.fragment_addressfind);

        // Title
        setTitle("주소 검색");

        txt_find = (EditText) view.findViewById(R.id.txt_find);
        btn_find = (Button) view.findViewById(R.id.btn_find);
        layout_listview = (ListView) view.findViewById(R.id.layout_listview);

        btn_find.setOnClickListener(buttonClickListener);

        layout_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the current adapter, so the item is the ADDNAM string at
                // that position of the latest result.
                String addnam = (String) adapter.getItem(position);

                Intent intent = new Intent();
                intent.putExtra("ADDNAM", addnam);
                // The result is set on the hosting activity, not on this fragment, so the activity
                // that started it reads ADDNAM from the returned intent.
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();  // 현재 액티비티 종료
            }
        });

        return view;
    }

    /**
     * 클릭 이벤트
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == btn_find.getId()) {
                // Whitespace counts toward the length: a single letter is rejected with a toast,
                // while two spaces pass and are sent as the search term.
                if (txt_find.getText().toString().length() < 2) {
                    Toast.makeText(context, "2글자 이상 입력하여 주세요.", Toast.LENGTH_SHORT).show();
                } else {
                    getAddress();
                    // The keyboard is hidden as soon as the request starts, before any answer
                    // returns.
                    activity.hideKeyBoard();
                }
            }
        }
    };

    /**
     * api 호출 - (주소검색)
     */
    private void getAddress() {

        ApiParameter mApiParameter = new ApiParameter.Builder()
                .setMethod("POST")
                .setShortUrl("/mobile/customer/address_select.do")
                .setEntityType("MULTIPART_FORM")
                .putContentValue("DONG", txt_find.getText().toString())
                .build();

        AsynHttpClient mAsynHttpClient = new AsynHttpClient(activity) {
            @Override
            protected void onPostExecute(AsynHttpResult result) {
                super.onPostExecute(result);

                // A null or error result leaves the previous list on screen unchanged.
                if (result != null && !result.isError()) {
                    Log.d("address_select", result.getJsonResult());

                    // Json 파싱
                    JsonArray jsonPointList = new JsonArray();

                    try {
                        JsonParser parser = new JsonParser();
                        jsonPointList = (JsonArray) parser.parse(result.getJsonResult()).getAsJsonArray();
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        // A parse failure shows its message in an error dialog and returns before
                        // the list is touched.
                        showErrorDialog(e.getMessage());
                        return;
                    }

                    // Each object is expected to carry an ADDNAM string; an empty array yields an
                    // empty list, which clears the visible rows.
                    arrayList = new ArrayList();
                    for(int i = 0; i < jsonPointList.size(); i++) {
                        JsonObject temp = (JsonObject) jsonPointList.get(i).getAsJsonObject();

                        arrayList.add(temp.get("ADDNAM").getAsString());
                    }

                    // A new adapter per search replaces the old rows instead of appending to them;
                    // simple_list_item_1 shows each string as one text row.
                    adapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, arrayList);
                    layout_listview.setAdapter(adapter);
                }
            }
        };
        mAsynHttpClient.execute(mApiParameter);
    }
}
