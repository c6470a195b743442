/*
 * Collects a delivery address, a payment method and a phone number for an order, then posts them
 * with the product list that arrives in the fragment's bundle. onCreateView reads MONEY, CRTGBN
 * and product from the bundle and attaches one shared click listener to the bookmark rows, the
 * payment options and both buttons. A bookmark click calls getUserAddress, which fills the two
 * address fields from the server, and a payment click stores a code in dlvpay. The pay button
 * checks these values and calls setPay, which serializes the form through getPayData and posts it.
 * The server's answer appears in a dialog whose confirm button closes the host activity.
 */
package com.beltetra.nstar.sale;

import android.app.Activity;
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

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.beltetra.nfcstarutil.api.ApiParameter;
import com.beltetra.nfcstarutil.api.AsynHttpClient;
import com.beltetra.nfcstarutil.api.AsynHttpResult;
import com.beltetra.nfcstarutil.listener.OnDialogDismissListener;
import com.beltetra.nfcstarutil.view.AlertDialogFragment;
import com.beltetra.nstar.DefaultActivity;
import com.beltetra.nstar.DefaultTitleFragment;
import com.beltetra.nstar.R;
import com.beltetra.nstar.other.AddressFindActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Checkout screen that collects a delivery address and a payment method, then posts the order with
 * the selected products. For table orders (rcntyp "T") the address and payment sections are hidden
 * and the order is sent as soon as the view is first built.
 */
public class SaleFragment extends DefaultTitleFragment {

    /**
     * layout_bookmark_1 to 4 are saved address slots sent as ADDSEQ "1" to "4", and layout_pay01
     * to 04 are the payment options that map to dlvpay codes "10" to "40".
     */
    private LinearLayout layout_delivery, layout_bookmark_1, layout_bookmark_2, layout_bookmark_3, layout_bookmark_4, layout_pay,
                         layout_pay01, layout_pay02, layout_pay03, layout_pay04;
    private TextView txt_addnam1, txt_money, txt_telnum;
    private EditText edt_addnam2, edt_reqcmd;
    private Button btn_find, btn_pay;

    /**
     * money is only displayed and never sent, crtgbn is sent as CRTGBN, and dlvpay holds the
     * chosen payment code, which stays "" until an option is picked.
     */
    private String money, crtgbn, dlvpay;

    private List<Map<String, Object>> product;   // 선택한 결제 상품

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The lookups below search mView, so they depend on setSubContent having placed
        // fragment_sale into the frame that super built.
        View mView = super.onCreateView(inflater, container, savedInstanceState);
        setSubContent(R.layout.fragment_sale);

        setTitle("결제하기");

        // bundle comes from the base fragment; a missing key yields null here, and a null money
        // just leaves txt_money blank.
        money = bundle.getString("MONEY");
        // 장바구니에서 왔는지 여부
        crtgbn = bundle.getString("CRTGBN");

        // 주문 상세 데이터 리스트
        product = (List<Map<String, Object>>) bundle.getSerializable("product");

        // All views must exist in fragment_sale; a missing id gives null and the
        // setOnClickListener calls below would throw.
        layout_delivery = (LinearLayout) mView.findViewById(R.id.layout_delivery);
        layout_bookmark_1 = (LinearLayout) mView.findViewById(R.id.layout_bookmark_1);
        layout_bookmark_2 = (LinearLayout) mView.findViewById(R.id.layout_bookmark_2);
        layout_bookmark_3 = (LinearLayout) mView.findViewById(R.id.layout_bookmark_3);
        layout_bookmark_4 = (LinearLayout) mView.findViewById(R.id.layout_bookmark_4);
        layout_pay = (LinearLayout) mView.findViewById(R.id.layout_pay);
        layout_pay01 = (LinearLayout) mView.findViewById(R.id.layout_pay01);
        layout_pay02 = (LinearLayout) mView.findViewById(R.id.layout_pay02);
        layout_pay03 = (LinearLayout) mView.findViewById(R.id.layout_pay03);
        layout_pay04 = (LinearLayout) mView.findViewById(R.id.layout_pay04);
        txt_addnam1 = (TextView) mView.findViewById(R.id.txt_addnam1);
        txt_money = (TextView) mView.findViewById(R.id.txt_money);
        edt_addnam2 = (EditText) mView.findViewById(R.id.edt_addnam2);
        txt_telnum = (TextView) mView.findViewById(R.id.txt_telnum);
        edt_reqcmd = (EditText) mView.findViewById(R.id.edt_reqcmd);
        btn_find = (Button) mView.findViewById(R.id.btn_find);
        btn_pay = (Button) mView.findViewById(R.id.btn_pay);

        // 테이블 오더라면
        if (activity.rcntyp.equals("T")) {
            // Only the address block is hidden; its fields stay empty, which is harmless because
            // getPayData does not send them for table orders.
            layout_delivery.setVisibility(View.GONE);
        }

        txt_money.setText(money);
        txt_telnum.setText(activity.getTelnum());
        // Starting from "" makes the pay button refuse to send until a payment option has been
        // chosen.
        dlvpay = "";


        // The bookmark rows, payment rows and both buttons share one listener, which tells them
        // apart by view id.
        layout_bookmark_1.setOnClickListener(buttonClickListener);
        layout_bookmark_2.setOnClickListener(buttonClickListener);
        layout_bookmark_3.setOnClickListener(buttonClickListener);
        layout_bookmark_4.setOnClickListener(buttonClickListener);

        layout_pay01.setOnClickListener(buttonClickListener);
        layout_pay02.setOnClickListener(buttonClickListener);
        layout_pay03.setOnClickListener(buttonClickListener);
        layout_pay04.setOnClickListener(buttonClickListener);

        btn_find.setOnClickListener(buttonClickListener);
        btn_pay.setOnClickListener(buttonClickListener);

        // 테이블 오더라면
        if (activity.rcntyp.equals("T")) {
            // With the payment section and the pay button gone, the automatic call below is the
            // only way a table order reaches setPay.
            layout_pay.setVisibility(View.GONE);
            btn_pay.setVisibility(View.GONE);
            // Table orders skip the pay button. setPay runs at once with no address or dlvpay
            // check, and getPayData sends FLRSEQ and TBLSEQ instead of address fields; a view made
            // again from saved state (the screen recreated) does not send it twice.
            if (savedInstanceState == null) setPay();
        }

        return mView;
    }

    /**
     * Handles every clickable view on the screen; each branch either starts a request, opens
     * address search or updates dlvpay and the highlight.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A payment option click clears the highlight on all four payment options and then
            // re-highlights itself below. A bookmark click leaves the highlight, as it leaves dlvpay.
            if (v == layout_pay01 || v == layout_pay02 || v == layout_pay03 || v == layout_pay04) {
                // Resetting all four backgrounds first means at most one option is yellow,
                // matching the single value kept in dlvpay.
                layout_pay01.setBackgroundResource(R.drawable.button_default_white);
                layout_pay02.setBackgroundResource(R.drawable.button_default_white);
                layout_pay03.setBackgroundResource(R.drawable.button_default_white);
                layout_pay04.setBackgroundResource(R.drawable.button_default_white);
            }
            if (v.getId() == layout_bookmark_1.getId()) {
                // The slot number travels as a string and becomes ADDSEQ in the lookup request.
                getUserAddress("1");
            }
            else if (v.getId() == layout_bookmark_2.getId()) {
                getUserAddress("2");
            }
            else if (v.getId() == layout_bookmark_3.getId()) {
                getUserAddress("3");
            }
            else if (v.getId() == layout_bookmark_4.getId()) {
                getUserAddress("4");
            }
            else if (v.getId() == btn_find.getId()) {
                // The result comes back through the host activity's onActivityResult, keyed by
                // requestCode_AddressFindActivity, not through this fragment.
                activity.moveActivityForResult(AddressFindActivity.class, DefaultActivity.requestCode_AddressFindActivity, null);
            }
            else if (v.getId() == layout_pay01.getId()) {
                // Each payment row writes its own fixed code; the last option clicked wins.
                dlvpay = "10";
                layout_pay01.setBackgroundResource(R.drawable.button_default_yellow);
            }
            else if (v.getId() == layout_pay02.getId()) {
                dlvpay = "20";
                layout_pay02.setBackgroundResource(R.drawable.button_default_yellow);
            }
            else if (v.getId() == layout_pay03.getId()) {
                dlvpay = "30";
                layout_pay03.setBackgroundResource(R.drawable.button_default_yellow);
            }
            else if (v.getId() == layout_pay04.getId()) {
                dlvpay = "40";
                layout_pay04.setBackgroundResource(R.drawable.button_default_yellow);
            }
            else if (v.getId() == btn_pay.getId()) {
                // Address checks apply only to delivery and takeout orders; txt_addnam1 is filled
                // by a bookmark lookup or by address search, and edt_addnam2 by a lookup or by
                // typing.
                if (!activity.rcntyp.equals("T")) {
                    if (txt_addnam1.getText().toString().equals("")) {
                        Toast.makeText(context, "주소를 입력하여 주세요.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (edt_addnam2.getText().toString().equals("")) {
                        Toast.makeText(context, "상세주소를 입력하여 주세요.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Only codes "10" and "20" reach setPay; for example, picking the third option
                // sets "30", shows the in-development toast and sends nothing.
                if (dlvpay.equals("")) {
                    Toast.makeText(context, "결제방법을 선택하여 주세요.", Toast.LENGTH_SHORT).show();
                } else if (!dlvpay.equals("10") && !dlvpay.equals("20")) {
                    Toast.makeText(context, "현재 개발중입니다.", Toast.LENGTH_SHORT).show();
                } else {
                    setPay();
                }
            }
        }
    };

    /**
     * 회원 즐겨찾기 주소 조회
     * @param addseq 즐겨찾기 1~4 중 선택된 주소
     */
    private void getUserAddress(String addseq) {
        // ApiParameter 객체를 정의한다.
        final ApiParameter mApiParameter = new ApiParameter.Builder()
                .setMethod("POST")
                .setShortUrl("/mobile/customer/userAddress_select.do")
                .setEntityType("MULTIPART_FORM")
                .putContentValue("USERID", activity.userid)
                .putContentValue("ADDSEQ", addseq)
                .build();

        // AsynHttpClient 객체를 정의한다.
        AsynHttpClient mAsynHttpClient = new AsynHttpClient(activity) {
            @Override
            protected void onPostExecute(AsynHttpResult result) {
                super.onPostExecute(result);

                // A failed or missing response returns early and leaves the address fields exactly
                // as they were.
                if (result == null || result.isError()) {
                    return;
                }

                Log.d("userAddress_select", result.getJsonResult());

                // Starts as an empty array so the variable is assigned even before parsing; the
                // parsed array replaces it.
                JsonArray jsonResult = new JsonArray();
                try {
                    JsonParser jsonParser = new JsonParser();
                    jsonResult = jsonParser.parse(result.getJsonResult()).getAsJsonArray();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    showErrorDialog(e.getMessage());  // JsonSyntaxException
                    return;
                }

                // Clearing both fields first means a slot with no saved address leaves them blank
                // instead of keeping the previous bookmark's text.
                txt_addnam1.setText("");
                edt_addnam2.setText("");

                // JsonArray size가 0보다 큰 경우만 정상 처리한다.
                if (jsonResult.size() != 0) {
                    // Only the first element is read, even if the server returns more rows.
                    JsonObject temp = jsonResult.get(0).getAsJsonObject();
                    txt_addnam1.setText(temp.get("ADDNAM1").getAsString());
                    edt_addnam2.setText(temp.get("ADDNAM2").getAsString());
                }
            }
        };
        // execute
        mAsynHttpClient.execute(mApiParameter);
    }

    /**
     * Builds the order body as a map and turns it into a JSON string with Gson. The common keys
     * come first, then either the address block with REQCMD and DLVPAY or, for table orders,
     * FLRSEQ and TBLSEQ.
     */
    private String getPayData() {
        Map<String, Object> jsonData = new HashMap<>();

        jsonData.put("STOSEQ", activity.stoseq);
        jsonData.put("USERID", activity.userid);
        jsonData.put("RCNTYP", activity.rcntyp);
        jsonData.put("CRTGBN", crtgbn);
        // TELNUM is taken from the displayed text, which onCreateView filled from
        // activity.getTelnum().
        jsonData.put("TELNUM", txt_telnum.getText().toString());

        // 배달, 포장 주문
        if (!activity.rcntyp.equals("T")) {
            jsonData.put("ADDNAM1", txt_addnam1.getText().toString());
            jsonData.put("ADDNAM2", edt_addnam2.getText().toString());
            jsonData.put("REQCMD", edt_reqcmd.getText().toString());
            jsonData.put("DLVPAY", dlvpay);
        }
        else {
            // Table orders send the floor and table sequence held by the activity in place of any
            // address or payment code.
            jsonData.put("FLRSEQ", activity.flrseq);
            jsonData.put("TBLSEQ", activity.tblseq);
        }

        // The product list is embedded unchanged, so each map's values must be types Gson can
        // serialize.
        jsonData.put("product", product);

        Log.d("CHECK PAYDATA", jsonData.toString());

        // The map is a HashMap, so the key order in the JSON string is not fixed.
        Gson gson = new Gson();
        String jsonDataStr = gson.toJson(jsonData);
        Log.d("SaleFragment", jsonDataStr);

        return jsonDataStr;
    }

    /**
     * 선택한 상품 결제
     */
    private void setPay() {
        // ApiParameter 객체를 정의한다.
        ApiParameter mApiParameter = new ApiParameter.Builder()
                .setMethod("POST")
                .setShortUrl("/mobile/customer/pay_inert.do")
                .setEntityType("JSON")
                .setStringJson(getPayData())
                .build();

        // AsynHttpClient 객체를 정의한다.
        AsynHttpClient mAsynHttpClient = new AsynHttpClient(context, false) {
            // Runs on the UI thread once the post completes; the dialog is built only when the
            // body parses as a JSON object.
            @Override
            protected void onPostExecute(AsynHttpResult result) {
                super.onPostExecute(result);

                // A failed or missing response shows nothing and leaves the screen open.
                if (result == null || result.isError()) {
                    return;
                }

                Log.d("pay_inert", result.getJsonResult());

                JsonObject jsonResult = new JsonObject();
                try {
                    JsonParser jsonParser = new JsonParser();
                    jsonResult = jsonParser.parse(result.getJsonResult()).getAsJsonObject();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    showErrorDialog(e.getMessage());  // JsonSyntaxException
                    return;
                }

                // flag is final so the dismiss listener below can read it after this method has
                // returned.
                final boolean flag = jsonResult.get("flag").getAsBoolean();
                String message = jsonResult.get("message").getAsString();

                // 결제 결과 다이얼로그
                AlertDialogFragment mAlertDialogFragment = AlertDialogFragment.instance(context, 1, null, message
                        , "확인", "", "");

                // 이벤트 처리 리스너
                mAlertDialogFragment.setOnDialogDismissListener(new OnDialogDismissListener() {
                    // Rejecting or cancelling the dialog does nothing, so the screen stays open
                    // with the form unchanged.
                    @Override
                    public void onReject(Object extra) {

                    }

                    @Override
                    public void onConfirm(Object extra) {
                        // Confirming the dialog always closes the host activity; only a placed
                        // order returns RESULT_OK.
                        if (flag) activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                // Not shown once the screen was left before the answer came.
                if (isAdded()) mAlertDialogFragment.show(getFragmentManager(), "mAlertDialogFragment");
            }
        };
        // execute
        mAsynHttpClient.execute(mApiParameter);
    }

}
