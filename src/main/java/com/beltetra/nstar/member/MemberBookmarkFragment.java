/*
 * Lets the user edit one of four saved addresses. Tapping a bookmark tile writes its slot number,
 * 1 to 4, into txt_addseq and loads that slot's address from the server into the two address
 * fields. The find button opens the address search screen. Save checks that a slot is chosen and
 * both address parts are filled, then posts them. The chosen slot exists only as the text of
 * txt_addseq, which both the load and save requests read.
 */
package com.beltetra.nstar.member;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.beltetra.nfcstarutil.api.ApiParameter;
import com.beltetra.nfcstarutil.api.AsynHttpClient;
import com.beltetra.nfcstarutil.api.AsynHttpResult;
import com.beltetra.nstar.DefaultActivity;
import com.beltetra.nstar.DefaultTitleFragment;
import com.beltetra.nstar.R;
import com.beltetra.nstar.other.AddressFindActivity;

public class MemberBookmarkFragment extends DefaultTitleFragment {

    /**
     * One listener serves all seven views and decides by comparing view ids; the fields it reads
     * are assigned in onCreateView before any listener is attached.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The slot text has to be set before getUserAddress, because the request reads ADDSEQ
            // from it.
            if(v.getId() == layout_bookmark_1.getId()){
                txt_addseq.setText("1");
                getUserAddress();
            }
            else if(v.getId() == layout_bookmark_2.getId()){
                txt_addseq.setText("2");
                getUserAddress();

            }
            else if(v.getId() == layout_bookmark_3.getId()){
                txt_addseq.setText("3");
                getUserAddress();
            }
            else if(v.getId() == layout_bookmark_4.getId()){
                txt_addseq.setText("4");
                getUserAddress();
            }
            else if(v.getId() == btn_find.getId()){
                // Passes no bundle; the shared request code tells the activity which screen is
                // returning a result.
                activity.moveActivityForResult(AddressFindActivity.class, DefaultActivity.requestCode_AddressFindActivity, null);
            }
            else if(v.getId() == btn_save.getId()){

                // An empty slot text means no bookmark tile has been tapped yet.
                if(txt_addseq.getText().toString().equals("")){
                    Toast.makeText(context, "수정하실 즐겨찾기를 선택하여 주세요.", Toast.LENGTH_SHORT).show();
                }
                else if(txt_addnam1.getText().toString().equals("") || edt_addnam2.getText().toString().equals("")){
                    Toast.makeText(context, "주소를 입력하여 주세요.", Toast.LENGTH_SHORT).show();

                }
                else{
                    setUserAddress();
                }
            }
            else if(v.getId() == btn_close.getId()){
                activity.finish();
            }
        }
    };

    private LinearLayout layout_bookmark_1;
    private LinearLayout layout_bookmark_2;
    private LinearLayout layout_bookmark_3;
    private LinearLayout layout_bookmark_4;

    private TextView txt_addseq;
    private TextView txt_addnam1;
    private EditText edt_addnam2;
    private Button btn_find;
    private Button btn_save;
    private Button btn_close;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The view lookups below depend on this layout being added to the returned view first.
        setSubContent(R.layout.fragment_memberbookmark);
        setTitle("즐겨찾기");

        layout_bookmark_1 = (LinearLayout) view.findViewById(R.id.layout_bookmark_1);
        layout_bookmark_2 = (LinearLayout) view.findViewById(R.id.layout_bookmark_2);
        layout_bookmark_3 = (LinearLayout) view.findViewById(R.id.layout_bookmark_3);
        layout_bookmark_4 = (LinearLayout) view.findViewById(R.id.layout_bookmark_4);

        txt_addseq = (TextView) view.findViewById(R.id.txt_addseq);
        txt_addnam1 = (TextView) view.findViewById(R.id.txt_addnam1);
        edt_addnam2 = (EditText) view.findViewById(R.id.edt_addnam2);

        btn_find = (Button) view.findViewById(R.id.btn_find);
        btn_save = (Button) view.findViewById(R.id.btn_save);
        btn_close = (Button) view.findViewById(R.id.btn_close);

        layout_bookmark_1.setOnClickListener(buttonClickListener);
        layout_bookmark_2.setOnClickListener(buttonClickListener);
        layout_bookmark_3.setOnClickListener(buttonClickListener);
        layout_bookmark_4.setOnClickListener(buttonClickListener);

        btn_find.setOnClickListener(buttonClickListener);
        btn_save.setOnClickListener(buttonClickListener);
        btn_close.setOnClickListener(buttonClickListener);

        return view;
    }

    /**
     * Loads the chosen slot's address for the current user; the response must be a JSON array, and
     * only its first element is used.
     */
    private void getUserAddress() {
        ApiParameter mApiParameter = new ApiParameter.Builder()
                .setMethod("POST")
                .setShortUrl("/mobile/customer/userAddress_select.do")
                .setEntityType("MULTIPART_FORM")
                .putContentValue("USERID", activity.userid)
                .putContentValue("ADDSEQ", txt_addseq.getText().toString())
                .build();

        AsynHttpClient mAsynHttpClient = new AsynHttpClient(activity){
            @Override
            protected void onPostExecute(AsynHttpResult result) {
                super.onPostExecute(result);
                if(result != null && !result.isError())
                {
                    Log.d("userAddress_select", result.getJsonResult());

                    JsonArray jsonResult = new JsonArray();

                    try{
                        JsonParser parser = new JsonParser();
                        jsonResult = parser.parse(result.getJsonResult()).getAsJsonArray();
                    }
                    catch (JsonSyntaxException e)
                    {
                        e.printStackTrace();
                        showErrorDialog(e.getMessage());
                        return;
                    }

                    // Clearing first means a slot with no saved address shows empty fields instead
                    // of the previous slot's values.
                    txt_addnam1.setText("");
                    edt_addnam2.setText("");
                    // An empty array leaves both fields empty; otherwise both ADDNAM1 and ADDNAM2
                    // must be present and not JSON null.
                    if(jsonResult.size() != 0){
                        JsonObject temp = jsonResult.get(0).getAsJsonObject();
                        txt_addnam1.setText(temp.get("ADDNAM1").getAsString());
                        edt_addnam2.setText(temp.get("ADDNAM2").getAsString());
                    }
                }
            }
        };

        mAsynHttpClient.execute(mApiParameter);
    }

    /**
     * Sends the user, the slot and both address parts; the response is parsed only so that a
     * syntax error shows a dialog, and a successful save shows no message.
     */
    private void setUserAddress() {
        ApiParameter mApiParameter = new ApiParameter.Builder()
                .setMethod("POST")
                .setShortUrl("/mobile/customer/userAddress_change.do")
                .setEntityType("MULTIPART_FORM")
                .putContentValue("USERID", activity.userid)
                .putContentValue("ADDSEQ", txt_addseq.getText().toString())
                .putContentValue("ADDNAM1", txt_addnam1.getText().toString())
                .putContentValue("ADDNAM2", edt_addnam2.getText().toString())
                .build();

        AsynHttpClient mAsynHttpClient = new AsynHttpClient(activity){
            @Override
            protected void onPostExecute(AsynHttpResult result) {
                super.onPostExecute(result);
                if(result != null && !result.isError())
                {
                    Log.d("userAddress_change", result.getJsonResult());

                    JsonObject jsonResult = new JsonObject();

                    try{
                        JsonParser parser = new JsonParser();
                        jsonResult = parser.parse(result.getJsonResult()).getAsJsonObject();
                    }
                    catch (JsonSyntaxException e)
                    {
                        e.printStackTrace();
                        showErrorDialog(e.getMessage());
                        return;
                    }
                }
            }
        };

        mAsynHttpClient.execute(mApiParameter);
    }
}
