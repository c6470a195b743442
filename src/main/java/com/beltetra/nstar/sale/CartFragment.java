/*
 * Shows a shopping cart for the current store and user. It fetches the cart rows from the server
 * and inflates one item view per row into a list layout, writing each row's values into that
 * view's text views. Those views are the only store of cart state: the total, the change request
 * and the buy payload are all rebuilt by reading them back. The quantity and delete buttons on a
 * row edit or remove its view, send the whole cart back to the server and recompute the total. The
 * buy button passes the total text, a "Y" flag and the rows as a list of maps to the sale screen.
 */
package com.beltetra.nstar.sale;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.beltetra.nfcstarutil.api.ApiParameter;
import com.beltetra.nfcstarutil.api.AsynHttpClient;
import com.beltetra.nfcstarutil.api.AsynHttpResult;
import com.beltetra.nfcstarutil.util.Utils;
import com.beltetra.nfcstarutil.view.RoundBitmapImageView;
import com.beltetra.nstar.DefaultActivity;
import com.beltetra.nstar.DefaultTitleFragment;
import com.beltetra.nstar.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartFragment extends DefaultTitleFragment {
    private Button btn_buy;
    /**
     * layout_cart holds one inflated item view per cart row, in the server's row order;
     * CartCalculation, getCartData and the row listeners all walk or edit its children.
     */
    private LinearLayout layout_cart,layout_nocart,layout_button;
    private ScrollView layout_scroll;
    private TextView txt_money;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setSubContent(R.layout.fragment_cart);
        setTitle("장바구니");

        layout_scroll = (ScrollView) view.findViewById(R.id.layout_scroll);  //장바구니 항목이 있는 상태
        layout_nocart = (LinearLayout) view.findViewById(R.id.layout_nocart); //장바구니 항목이 없는 상태

        layout_button = (LinearLayout) view.findViewById(R.id.layout_button); //구매하기 버튼 레이아웃
        layout_cart = (LinearLayout) view.findViewById(R.id.layout_cart); //장바구니 항목 목록 레이아웃

        txt_money = (TextView) view.findViewById(R.id.txt_money); //총 합계 금액

        btn_buy = (Button) view.findViewById(R.id.btn_buy); //구매하기 버튼

        // Starts in the empty state so the buy button is hidden until the server reply adds rows
        // and CartCalculation finds a nonzero total.
        hiddenCartList();   //장바구니 항목 가리기
        getCartList();       //장바구니 항목들 가져오기

        btn_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mBundle = new Bundle();
                // The total is passed as the formatted text on screen, not as a number, so it
                // carries whatever format getCurrencyString produced.
                mBundle.putString("MONEY",txt_money.getText().toString());
                mBundle.putString("CRTGBN","Y");
                // getCartData builds an ArrayList of HashMaps with String values, which is what
                // lets this cast to Serializable succeed.
                mBundle.putSerializable("product", (Serializable) getCartData());
                activity.moveActivityForResult(SaleActivity.class,DefaultActivity.requestCode_SaleActivity,mBundle);
            }
        });

        return view;
    }

    private void showCartList(){ //장바구니 항목 보여주기
        layout_scroll.setVisibility(View.VISIBLE);
        layout_nocart.setVisibility(View.GONE);
        layout_button.setVisibility(View.VISIBLE);
    }

    /**
     * The scroll list and buy button are shown exactly when the empty-state layout is hidden, and
     * showCartList does the reverse.
     */
    private void hiddenCartList(){ //장바구니 항목 가리기
        layout_scroll.setVisibility(View.GONE);
        layout_nocart.setVisibility(View.VISIBLE);
        layout_button.setVisibility(View.GONE);
    }


    /**
     * Posts the store number and user id as a multipart form, then appends one item view per
     * returned row and computes the total. Rows are added to layout_cart without removing any
     * children already there.
     */
    private void getCartList() {

        final ApiParameter mApiParameter = new ApiParameter.Builder()
                .setMethod("POST")
                .setShortUrl("/mobile/customer/cart_select.do")
                .setEntityType("MULTIPART_FORM")
                .putContentValue("STOSEQ", activity.stoseq)
                .putContentValue("USERID", activity.userid)
                .build();

        AsynHttpClient mAsynHttpClient = new AsynHttpClient(activity) {
            @Override
            protected void onPostExecute(AsynHttpResult result) {
                super.onPostExecute(result);
                // A failed or missing result leaves the empty state set in onCreateView and skips
                // the total.
                if (result == null || result.isError()) {
                    return;
                }
                Log.d("cart_select", result.getJsonResult());
                JsonArray json = new JsonArray();

                try {
                    JsonParser parser = new JsonParser();
                    // The body is expected to be a JSON array; malformed JSON shows the parser
                    // message in a dialog and adds no rows.
                    json = parser.parse(result.getJsonResult()).getAsJsonArray();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    showErrorDialog(e.getMessage());
                    return;
                }

                // This visibility choice is provisional; CartCalculation at the end sets it again
                // from the computed total.
                if(json.size() == 0){
                    hiddenCartList();
                }else{
                    showCartList();
                }

                for (int i = 0 ;i<json.size();i++){
                    JsonObject temp = json.get(i).getAsJsonObject();
                    String prdimg_src;
                    String prdnam;
                    String optnam;
                    String prdexpl;
                    int sumamt, prdseq, dtlnum1,dtlnum2,dtlnum3, totamt,salqty;

                    // Inflating with layout_cart as root attaches the new item and returns the
                    // root, so the new item is fetched as the last child.
                    inflater.inflate(R.layout.fragment_cartlist_item, layout_cart);
                    LinearLayout view = (LinearLayout) layout_cart.getChildAt(layout_cart.getChildCount()-1);  //상품의 정보
                    // When PRDIMG is JSON null a bundled placeholder path is used; otherwise the
                    // path is PRDIMG_PTH, a slash and PRDIMG_NAM, so "img/p" and "a.png" give
                    // "img/p/a.png".
                    prdimg_src = (temp.get("PRDIMG").isJsonNull()) ? "upload/productlist.png" : temp.get("PRDIMG_PTH").getAsString() + "/" + temp.get("PRDIMG_NAM").getAsString();
                    prdnam = (temp.get("PRDNAM").isJsonNull()) ? "" : temp.get("PRDNAM").getAsString();
                    optnam = (temp.get("OPTNAM").isJsonNull()) ? "" : temp.get("OPTNAM").getAsString();
                    prdexpl = (temp.get("PRDEXP").isJsonNull()) ? "" : temp.get("PRDEXP").getAsString();
                    // The numeric fields are read with getAsInt without the JSON-null checks used
                    // for the text fields above.
                    sumamt = temp.get("SUMAMT").getAsInt();
                    prdseq = temp.get("PRDSEQ").getAsInt();
                    dtlnum1 = temp.get("DTLNUM1").getAsInt();
                    dtlnum2 = temp.get("DTLNUM2").getAsInt();
                    dtlnum3 = temp.get("DTLNUM3").getAsInt();
                    totamt = temp.get("TOTAMT").getAsInt();
                    salqty = temp.get("SALQTY").getAsInt();

                    WebView web_prdimg = (WebView)view.findViewById(R.id.web_prdimg);
                    Utils.createHtmlImage(web_prdimg,prdimg_src);
                    TextView txt_prdnam = (TextView) view.findViewById(R.id.txt_prdnam);
                    txt_prdnam.setText(prdnam);
                    TextView txt_optnam = (TextView) view.findViewById(R.id.txt_optnam);
                    txt_optnam.setText(optnam);
                    TextView txt_sumamt = (TextView) view.findViewById(R.id.txt_sumamt);
                    // Only the row sum is currency formatted; every other number is stored as
                    // plain integer text because CartCalculation, getCartData and the row listener
                    // read it back with Integer.parseInt.
                    txt_sumamt.setText(Utils.getCurrencyString(sumamt));
                    TextView txt_prdseq = (TextView) view.findViewById(R.id.txt_prdseq);
                    txt_prdseq.setText(String.valueOf(prdseq));
                    TextView txt_dtlnum1 = (TextView) view.findViewById(R.id.txt_dtlnum1);
                    txt_dtlnum1.setText(String.valueOf(dtlnum1));
                    TextView txt_dtlnum2 = (TextView) view.findViewById(R.id.txt_dtlnum2);
                    txt_dtlnum2.setText(String.valueOf(dtlnum2));
                    TextView txt_dtlnum3 = (TextView) view.findViewById(R.id.txt_dtlnum3);
                    txt_dtlnum3.setText(String.valueOf(dtlnum3));
                    TextView txt_totamt = (TextView) view.findViewById(R.id.txt_totamt);
                    txt_totamt.setText(String.valueOf(totamt));
                    TextView txt_salqty = (TextView) view.findViewById(R.id.txt_salqty);
                    txt_salqty.setText(String.valueOf(salqty));
                    RoundBitmapImageView img_productDelete = (RoundBitmapImageView) view.findViewById(R.id.img_productDelete);
                    RoundBitmapImageView img_productSum = (RoundBitmapImageView) view.findViewById(R.id.img_productSum);
                    RoundBitmapImageView img_productMin = (RoundBitmapImageView) view.findViewById(R.id.img_productMin);
                    // A delta of 0 deletes the row, while 1 and -1 change its quantity; each
                    // listener keeps the row view it acts on.
                    img_productDelete.setOnClickListener(new CartChangeClickListener(view,0));
                    img_productSum.setOnClickListener(new CartChangeClickListener(view,1));
                    img_productMin.setOnClickListener(new CartChangeClickListener(view,-1));
                }
                // Computes the total from all item views, including those just added.
                CartCalculation();
            }
        };
        mAsynHttpClient.execute(mApiParameter);
    }

    /**
     * Sums TOTAMT times SALQTY over every row, so rows (1500, 2) and (3000, 1) give 6000. It shows
     * the formatted sum and switches to the empty state whenever the sum is zero, including when
     * no rows remain.
     */
    public void CartCalculation(){ //장바구니 총금액 계산하기
        int txt_finalsale = 0;
        for(int i=0;i<layout_cart.getChildCount();i++){
            View view = layout_cart.getChildAt(i);
            String txt_totamt = ((TextView)view.findViewById(R.id.txt_totamt)).getText().toString();
            String txt_salqty = ((TextView)view.findViewById(R.id.txt_salqty)).getText().toString();

            txt_finalsale += Integer.parseInt(txt_totamt)*Integer.parseInt(txt_salqty);
        }
        txt_money.setText(Utils.getCurrencyString(txt_finalsale));

        if(txt_finalsale!=0){
            showCartList();
        }else{
            hiddenCartList();
        }
    }

    /**
     * Reads each row's text views back into a map of strings keyed as the server expects, adding
     * the user id and store number to every map; with no rows the list is empty.
     */
    public List<Map<String, Object>> getCartData(){ //장바구니 항목들을 서버로 보내는 형태로 전환
        List<Map<String, Object>> productList  = new ArrayList<Map<String, Object>>();
        for(int i=0;i<layout_cart.getChildCount();i++){
            View view = layout_cart.getChildAt(i);
            String prdseq = ((TextView)view.findViewById(R.id.txt_prdseq)).getText().toString();
            String salqty = ((TextView)view.findViewById(R.id.txt_salqty)).getText().toString();
            String dtlnum1 = ((TextView)view.findViewById(R.id.txt_dtlnum1)).getText().toString();
            String dtlnum2 = ((TextView)view.findViewById(R.id.txt_dtlnum2)).getText().toString();
            String dtlnum3 = ((TextView)view.findViewById(R.id.txt_dtlnum3)).getText().toString();
            Map<String,Object> map = new HashMap<String,Object>();
            map.put("USERID", activity.userid);
            map.put("STOSEQ", activity.stoseq);
            map.put("PRDSEQ", prdseq);
            map.put("DTLNUM1", dtlnum1);
            map.put("DTLNUM2", dtlnum2);
            map.put("DTLNUM3", dtlnum3);
            map.put("SALQTY", salqty);
            productList.add(map);
        }
        return productList;
    }

    /**
     * Sends the whole current cart, not only the changed row, as a JSON body holding STOSEQ,
     * USERID and cartList, so a removed row is simply absent and a changed row carries its new
     * quantity. It must run after the row view has been edited.
     */
    private void setCartChange() {  //장바구니 현재 항목 변동시 항목들 전송
        Map<String,Object> jsonData = new HashMap<String,Object>();
        jsonData.put("STOSEQ", activity.stoseq); //상점 번호 전송
        jsonData.put("USERID", activity.userid); //사용자 아이디 번호 전송
        jsonData.put("cartList", getCartData());//장바구니 항목들 전송
        Gson gson = new Gson();
        String jsonDataStr = gson.toJson(jsonData);

        ApiParameter mApiParameter = new ApiParameter.Builder()
                .setMethod("POST")
                .setShortUrl("/mobile/customer/cart_change.do")
                .setEntityType("JSON")
                .setStringJson(jsonDataStr)
                .build();
        AsynHttpClient mAsynHttpClient = new AsynHttpClient(context,false) {
            @Override
            protected void onPostExecute(AsynHttpResult result) {
                super.onPostExecute(result);
                if (result == null || result.isError()) {
                    return;
                }
                Log.d("cart_change", result.getJsonResult());
                JsonObject json = new JsonObject();
                // The reply is parsed only so malformed JSON shows an error dialog; nothing from
                // it changes the screen.
                try { JsonParser parser = new JsonParser();

                    json = parser.parse(result.getJsonResult()).getAsJsonObject();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    this.showErrorDialog(e.getMessage());
                    return;
                }
            }
        };
        mAsynHttpClient.execute(mApiParameter);
    }

    /**
     * Applies a quantity delta to one row view: 0 removes the row and 1 or -1 adjusts SALQTY and
     * the row sum.
     */
    public class CartChangeClickListener implements View.OnClickListener {
        private LinearLayout layout;
        private int qty;
        public CartChangeClickListener(LinearLayout layout,int qty) {
            this.layout = layout;
            this.qty = qty;
        }
        @Override
        public void onClick(View v) {
            TextView txt_salqty = (TextView)layout.findViewById(R.id.txt_salqty);
            TextView txt_sumamt = (TextView)layout.findViewById(R.id.txt_sumamt);
            TextView txt_totamt = (TextView)layout.findViewById(R.id.txt_totamt);

            Integer nowqty = Integer.parseInt(txt_salqty.getText().toString());
            Integer totamt = Integer.parseInt(txt_totamt.getText().toString());
            nowqty = nowqty + this.qty;
            // A delete click or a quantity reaching zero removes the row, so quantity 1 with -1
            // gives 0 and the row goes, while quantity 2 with -1 becomes 1.
            if((this.qty==0)||(nowqty==0)){
                ((ViewManager)layout.getParent()).removeView(layout);
            }else{
                txt_salqty.setText(nowqty.toString());
                // The row sum becomes TOTAMT times the new quantity, so 1500 at quantity 3 shows
                // 4500 in currency format.
                txt_sumamt.setText(Utils.getCurrencyString(totamt*nowqty));
            }
            // The view edit comes first so the request sends the new state; CartCalculation then
            // refreshes the total and may switch to the empty state.
            setCartChange();
            CartCalculation();
        }
    }
}
