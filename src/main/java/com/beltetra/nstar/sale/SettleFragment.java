/*
 * Drives a checkout screen that reads the order total, quantity, member type, user id and product
 * list from the fragment bundle, then collects a delivery address and one payment option from the
 * user. The address comes from one of four saved slots fetched from the server, or from
 * AddressFindActivity. Unless rcntyp is "T", the address block stays visible and must be filled
 * before paying. On pay, option "10" posts a JSON order built by getPayData and shows the server's
 * message in a dialog. Options "20" and "30" set payMethod and hand price, goods name, quantity
 * and user id to WebViewActivity instead.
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
import com.google.gson.JsonElement;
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
import com.beltetra.nstar.nicepay.WebViewActivity;
import com.beltetra.nstar.other.AddressFindActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The view and bundle fields are all set in onCreateView. The listener that reads them is only
 * registered there, so no click handler can run before they hold values.
 */
public class SettleFragment extends DefaultTitleFragment {

    private LinearLayout layout_delivery;
    private LinearLayout layout_bookmark_1;
    private LinearLayout layout_bookmark_2;
    private LinearLayout layout_bookmark_3;
    private LinearLayout layout_bookmark_4;
    private LinearLayout layout_pay;
    private TextView txt_addnam1;
    private TextView txt_money;
    private TextView txt_telnum;
    private EditText edt_reqcmd;
    private EditText edt_addnam2;
    private LinearLayout layout_pay01;
    private LinearLayout layout_pay02;
    private LinearLayout layout_pay03;
    private LinearLayout layout_pay04;
    private Button btn_find;
    private Button btn_pay;
    private String crtgbn;
    /**
     * Kept as the caller's string: shown as-is in txt_money and passed unchanged as "price" to web
     * payment, never parsed here.
     */
    private String money;
    private String salQty;
    private String userId;
    /**
     * Each map is one product; goNicePay reads PRDNAM of the first entry and the list size, while
     * getPayData sends the whole list.
     */
    private List<Map<String, Object>> product;

    /**
     * 컨트롤 선택 변수 설정
     */
    private String dlvpay; // 결제 수단 구분 : 10(방문 결제), 20(카드 결제), 30(계좌 이체)

    /**
     * 버튼 이벤트
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        // Branches test the view's id in order and the first match wins, so each registered view
        // needs its own id.
        public void onClick(View v) {
            // 결제수단 버튼 배경 초기화
            if (v == layout_pay01 || v == layout_pay02 || v == layout_pay03 || v == layout_pay04) {
                // Only a payment option clears the highlight; the bookmark rows leave it, as they
                // leave dlvpay.
                layout_pay01.setBackgroundResource(R.drawable.button_default_white);
                layout_pay02.setBackgroundResource(R.drawable.button_default_white);
                layout_pay03.setBackgroundResource(R.drawable.button_default_white);
                layout_pay04.setBackgroundResource(R.drawable.button_default_white);
            }
            // Slot numbers "1" to "4" go to the server as ADDSEQ; a successful reply overwrites
            // both address fields.
            if (v.getId() == layout_bookmark_1.getId()) {
                getUserAddress("1");
            } else if (v.getId() == layout_bookmark_2.getId()) {
                getUserAddress("2");
            } else if (v.getId() == layout_bookmark_3.getId()) {
                getUserAddress("3");
            } else if (v.getId() == layout_bookmark_4.getId()) {
                getUserAddress("4");
            } else if (v.getId() == btn_find.getId()) { // 주소찾기
                // Opens the address search screen for a result under the request code kept on
                // DefaultActivity, passing no extras.
                activity.moveActivityForResult(AddressFindActivity.class, DefaultActivity.requestCode_AddressFindActivity, null);
            } else if (v.getId() == layout_pay01.getId()) { // 결제수단 set(방문결제)
                // All four rows were reset to white just above, so only the row tapped last stays
                // yellow, and dlvpay always matches the highlighted row.
                dlvpay = "10";
                layout_pay01.setBackgroundResource(R.drawable.button_default_yellow);
            } else if (v.getId() == layout_pay02.getId()) { // 결제수단 set(카드결제)
                dlvpay = "20";
                layout_pay02.setBackgroundResource(R.drawable.button_default_yellow);
            } else if (v.getId() == layout_pay03.getId()) { // 결제수단 set(계좌이체)
                dlvpay = "30";
                layout_pay03.setBackgroundResource(R.drawable.button_default_yellow);
            } else if (v.getId() == layout_pay04.getId()) { // 결제수단 set
                // "40" is stored and highlighted like the others, but at payment it matches no
                // branch and ends at the unsupported-method toast.
                dlvpay = "40";
                layout_pay04.setBackgroundResource(R.drawable.button_default_yellow);
            } else if (v.getId() == btn_pay.getId()) { //결제하기
                // Address checks run only when rcntyp is not "T". An empty string blocks payment,
                // while any other text passes.
                if (!activity.rcntyp.equals("T")) { // 포장, 배달

                    if (txt_addnam1.getText().toString().equals("")) {
                        Toast.makeText(context, "주소를 입력하여 주세요.", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (edt_addnam2.getText().toString().equals("")) {
                        Toast.makeText(context, "상세주소를 입력하여 주세요.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // dlvpay starts as "" in onCreateView, so tapping pay before choosing a row stops
                // here.
                if (dlvpay.equals("")) {
                    Toast.makeText(context, "결제방법을 선택하여 주세요.", Toast.LENGTH_SHORT).show();
                } else {
                    // Only "10" reaches the server from this screen; "20" and "30" leave the order
                    // to the web payment screen, with payMethod "CARD" or "BANK".
                    if (dlvpay.equals("10")) { // 방문결제
                        setPay();
                    } else if ("20".equals(dlvpay)) {    //카드결제
                        payMethod = "CARD";
                        goNicePay();
                    } else if ("30".equals(dlvpay)) {    //계좌이체
                        payMethod = "BANK";
                        goNicePay();
                    } else {
                        Toast.makeText(context, "지원하지 않는 결제수단입니다.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };

    /* 나이스 결제 타입 */
    private String payMethod;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater,container,savedInstanceState);

        setSubContent(R.layout.fragment_settle);

        setTitle("결제하기");

        /**
         * 이전 액티비티에서 전달받은 데이터 정의
         */
        money = bundle.getString("MONEY");  // 총 결제금액
        // getString returns null for a key the caller did not put, and that null is stored as is.
        crtgbn = bundle.getString("CRTGBN");    // 회원구분
        salQty = bundle.getString("SALQTY"); // 상품총수량
        userId = bundle.getString("USERID");    // ID
        // Unchecked cast of the serialized extra; goNicePay needs at least one entry holding a
        // String under PRDNAM.
        product = (List<Map<String, Object>>) bundle.getSerializable("product");

        /**
         * 컨트롤 선언
         */
        layout_delivery = (LinearLayout) view.findViewById(R.id.layout_delivery);
        layout_bookmark_1 = (LinearLayout) view.findViewById(R.id.layout_bookmark_1);
        layout_bookmark_2 = (LinearLayout) view.findViewById(R.id.layout_bookmark_2);
        layout_bookmark_3 = (LinearLayout) view.findViewById(R.id.layout_bookmark_3);
        layout_bookmark_4 = (LinearLayout) view.findViewById(R.id.layout_bookmark_4);
        layout_pay = (LinearLayout) view.findViewById(R.id.layout_pay);
        layout_pay01 = (LinearLayout) view.findViewById(R.id.layout_pay01);
        layout_pay02 = (LinearLayout) view.findViewById(R.id.layout_pay02);
        layout_pay03 = (LinearLayout) view.findViewById(R.id.layout_pay03);
        layout_pay04 = (LinearLayout) view.findViewById(R.id.layout_pay04);
        txt_addnam1 = (TextView) view.findViewById(R.id.txt_addnam1);
        txt_money = (TextView) view.findViewById(R.id.txt_money);
        edt_addnam2 = (EditText) view.findViewById(R.id.edt_addnam2);
        txt_telnum = (TextView) view.findViewById(R.id.txt_telnum);
        edt_reqcmd = (EditText) view.findViewById(R.id.edt_reqcmd);
        btn_find = (Button) view.findViewById(R.id.btn_find);
        btn_pay = (Button) view.findViewById(R.id.btn_pay);

        /**
         * 컨트롤 정의
         */
        // 테이블 주문일 경우 배송주소 숨기기
        if (activity.rcntyp.equals("T")) {
            // In the same "T" case, getPayData leaves out the address and DLVPAY and sends FLRSEQ
            // and TBLSEQ instead.
            layout_delivery.setVisibility(View.GONE);
        }
        txt_money.setText(money);
        txt_telnum.setText(activity.getTelnum());

        /**
         * 변수 정의
         */
        dlvpay = "";

        /**
         * 버튼 설정
         */
        layout_bookmark_1.setOnClickListener(buttonClickListener);
        // All ten clickable views share buttonClickListener, which tells them apart by id.
        layout_bookmark_2.setOnClickListener(buttonClickListener);
        layout_bookmark_3.setOnClickListener(buttonClickListener);
        layout_bookmark_4.setOnClickListener(buttonClickListener);
        layout_pay01.setOnClickListener(buttonClickListener);
        layout_pay02.setOnClickListener(buttonClickListener);
        layout_pay03.setOnClickListener(buttonClickListener);
        layout_pay04.setOnClickListener(buttonClickListener);
        btn_find.setOnClickListener(buttonClickListener);
        btn_pay.setOnClickListener(buttonClickListener);

        return view;
    }

    /**
     * 나이스 결제
     */
    private void goNicePay() {
        Bundle mBundle = new Bundle();

        mBundle.putString("price", money);   //결제 금액

        // The goods name is the first product's name plus a count of the rest: with three products
        // named "A", "B" and "C" it becomes "A 외 2개", and a single product keeps its bare name.
        String goodsName = (String)product.get(0).get("PRDNAM");

        if(product.size() > 1) {
            goodsName += " 외 " + (product.size() - 1 ) + "개";
        }
        mBundle.putString("goodsName", goodsName);

        mBundle.putString("qty", salQty);  //주문 상품수량
        mBundle.putString("userId", userId); //사용자 ID
        // payMethod was set by the click branch just before this call, so it is always "CARD" or
        // "BANK" here.
        mBundle.putString("payMethod", payMethod);
        activity.moveActivity(WebViewActivity.class, mBundle);
    }

    /**
     * 최애주소 조회
     */
    private void getUserAddress(String addseq) {
        // Sends activity.userid, not the userId taken from the bundle, together with the slot
        // number as a multipart POST.
        ApiParameter mApiParameter = new ApiParameter.Builder()
                .setMethod("POST")
                .setShortUrl("/mobile/customer/userAddress_select.do")
                .setEntityType("MULTIPART_FORM")
                .putContentValue("USERID", activity.userid)
                .putContentValue("ADDSEQ", addseq)
                .build();

        AsynHttpClient mAsynHttpClient = new AsynHttpClient(activity) {
            @Override
            protected void onPostExecute(AsynHttpResult result) {
                super.onPostExecute(result);

                // A missing or failed reply returns here and leaves whatever address the user
                // already had.
                if(result == null || result.isError())return;

                Log.d("userAddress_select", result.getJsonResult());

                JsonArray jsonArray = new JsonArray();

                try {
                    JsonParser jsonParser = new JsonParser();
                    // Only a JSON syntax error is caught and shown in a dialog; the reply is read
                    // as an array of address objects.
                    JsonElement jsonElement = jsonParser.parse(result.getJsonResult());
                    jsonArray = jsonElement.getAsJsonArray();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    showErrorDialog(e.getMessage());
                    return;
                }

                // Both fields are cleared before the size check, so a slot with no saved address
                // blanks the address rather than keeping the old one.
                txt_addnam1.setText("");
                edt_addnam2.setText("");

                if(jsonArray.size() == 0) return;
                // Only the first object is used; it must hold ADDNAM1 and ADDNAM2 as strings.
                JsonObject temp = jsonArray.get(0).getAsJsonObject();
                txt_addnam1.setText(  temp.get("ADDNAM1").getAsString());
                edt_addnam2.setText(  temp.get("ADDNAM2").getAsString());
            }
        };
        mAsynHttpClient.execute(mApiParameter);
    }

    /**
     * 결제 데이터 생성
     */
    private String getPayData() {
        //결제 모델 생성
        Map<String, Object> jsonData = new HashMap<>();

        // The payload is rebuilt on every call from the current text of the fields, so edits made
        // after choosing a slot are what get sent.
        jsonData.put("STOSEQ", activity.stoseq);
        jsonData.put("USERID", activity.userid);
        jsonData.put("RCNTYP", activity.rcntyp);
        jsonData.put("CRTGBN", crtgbn);
        jsonData.put("TELNUM", txt_telnum.getText().toString());

        // DLVPAY is sent only outside the "T" case, paired with the address and request text.
        if (!activity.rcntyp.equals("T")) {   //포장, 배달
            jsonData.put("ADDNAM1", txt_addnam1.getText().toString());
            jsonData.put("ADDNAM2", edt_addnam2.getText().toString());
            jsonData.put("REQCMD", edt_reqcmd.getText().toString());
            jsonData.put("DLVPAY", dlvpay);
        } else {    //테이블 주문
            jsonData.put("FLRSEQ", activity.flrseq);
            jsonData.put("TBLSEQ", activity.tblseq);
        }
        // The product list is nested as-is, and Gson writes it as a JSON array of objects.
        jsonData.put("product", product);

        Log.d("CHECK PAYDATA", jsonData.toString());

        //결제 데이터를 JSON 문자열로 변환
        Gson gson = new Gson();
        // A HashMap keeps no key order, so the order of keys in the JSON string can differ from
        // the order of the puts.
        String jsonDataStr = gson.toJson(jsonData);
        Log.d("SaleFragment", jsonDataStr);

        return jsonDataStr;
    }

    /**
     * 결제 API 연동
     */
    private void setPay() {
        // getPayData runs now, when the request is built, so the body reflects the screen at the
        // moment pay was tapped.
        ApiParameter mApiParameter = new ApiParameter.Builder()
                .setMethod("POST")
                .setShortUrl("/mobile/customer/pay_inert.do")
                .setEntityType("JSON")
                .setStringJson(getPayData())
                .build();

        AsynHttpClient mAsynHttpClient = new AsynHttpClient(context, false) {
            @Override
            protected void onPostExecute(AsynHttpResult result) {
                super.onPostExecute(result);

                // On a missing or failed reply nothing is shown and the screen stays open, so the
                // user can tap pay again.
                if(result == null || result.isError())return;

                Log.d("pay_inert", result.getJsonResult());

                JsonObject responseObject = new JsonObject();

                try {
                    JsonParser jsonParser = new JsonParser();
                    JsonElement jsonElement = jsonParser.parse(result.getJsonResult());
                    responseObject = jsonElement.getAsJsonObject();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    showErrorDialog(e.getMessage());
                    return;
                }

                // The reply must be an object with a boolean "flag" and a string "message". flag
                // is final so the dialog listener can read it after this method returns.
                final boolean flag = responseObject.get("flag").getAsBoolean();
                String message = responseObject.get("message").getAsString();
                // The server's message is shown in a dialog with a single "확인" button, whatever
                // the flag.
                AlertDialogFragment mAlertDialogFragment = AlertDialogFragment.instance(context, 1, null, message, "확인", "", "");
                mAlertDialogFragment.setOnDialogDismissListener(new OnDialogDismissListener() {
                    @Override
                    public void onReject(Object object) {

                    }

                    @Override
                    public void onConfirm(Object object) {
                        // Confirming the dialog closes the screen; only a placed order returns
                        // RESULT_OK to the caller.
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
        // Runs asynchronously; onPostExecute above handles the reply later on the client's
        // callback.
        mAsynHttpClient.execute(mApiParameter);
    }

}
