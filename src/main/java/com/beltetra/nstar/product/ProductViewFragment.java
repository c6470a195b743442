/*
 * Shows one product's detail screen and turns the user's option picks into order rows that can go
 * to the cart endpoint or to the settle screen. onCreateView binds the views and then requests the
 * product record. The response fills product and the three prddtl arrays, loads the detail image,
 * and reveals each option group that has values. Tapping a group builds its value list in
 * optionClickListener, and picking a value in optionItemClickListener copies it into that group's
 * header. Once every visible group holds a pick, appendProduct either adds a row or raises the
 * quantity of a matching one, and productCalculation then recomputes the total. Panel state lives
 * in the open flag and in layout visibility, and each row's data lives only in the text of its
 * TextViews, which later code parses back.
 */
package com.beltetra.nstar.product;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.beltetra.nfcstarutil.api.ApiParameter;
import com.beltetra.nfcstarutil.api.AsynHttpClient;
import com.beltetra.nfcstarutil.api.AsynHttpResult;
import com.beltetra.nfcstarutil.listener.OnBackPressedListener;
import com.beltetra.nfcstarutil.util.Utils;
import com.beltetra.nfcstarutil.view.RoundBitmapImageView;
import com.beltetra.nstar.DefaultActivity;
import com.beltetra.nstar.DefaultTitleActivity;
import com.beltetra.nstar.DefaultTitleFragment;
import com.beltetra.nstar.R;
import com.beltetra.nstar.member.MemberLoginActivity;
import com.beltetra.nstar.sale.SettleActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnBackPressedListener so the host activity can ask this fragment about the back key.
 * The listener is registered in onAttach.
 */
public class ProductViewFragment extends DefaultTitleFragment implements OnBackPressedListener {

    private LinearLayout layout_option;
    private LinearLayout layout_option_list;
    private LinearLayout layout_button_1;
    private LinearLayout layout_button_2;
    /**
     * Holds one inflated product item for each distinct option combination. The TextViews inside
     * each row are the only store of that row's keys, unit amount and quantity, and
     * productCalculation and getProductList read them back from there.
     */
    private LinearLayout layout_product_list;
    /**
     * Rebuilt on every option-group tap. Child 0 is a title row, and children 1 through n match
     * the elements of the tapped prddtl array in order.
     */
    private LinearLayout layout_option_list_item;
    private LinearLayout layout_money;

    private LinearLayout layout_prddtl1;
    private LinearLayout layout_prddtl2;
    private LinearLayout layout_prddtl3;

    private ImageView img_dtlimg;
    private WebView web_dtlimg;
    private ImageView img_option;
    private Button btn_buy;
    private Button btn_sale;
    private Button btn_cart;
    /**
     * Hold the DTLNUM of the value picked for groups 1 to 3. An empty string means no pick yet,
     * which is the test used by optionItemClickListener and appendProduct.
     */
    private TextView txt_dtlnum1;
    private TextView txt_dtlnum2;
    private TextView txt_dtlnum3;
    private TextView txt_dtlnam1;
    private TextView txt_dtlnam2;
    private TextView txt_dtlnam3;
    /**
     * Hold the picked value's TOTAMT as plain digits, because appendProduct parses them with
     * Integer.parseInt.
     */
    private TextView txt_totamt1;
    private TextView txt_totamt2;
    private TextView txt_totamt3;
    private TextView txt_money;

    private String prdseq;
    private String prdnam;

    /**
     * True while the option panel or its value list is showing. Only optionShow and optionHidden
     * change it; the list methods leave it alone, so it stays true while the list is open.
     */
    private boolean open = false;

    /**
     * Parsed response object; it stays null until getProductView's response is assigned.
     */
    private JsonObject product;
    /**
     * A group's option row becomes visible only when its array is non-empty.
     */
    private JsonArray prddtl_1;
    private JsonArray prddtl_2;
    private JsonArray prddtl_3;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        setSubContent(R.layout.fragment_productview);

        // PRDSEQ is sent with the product request and copied into every order row. PRDNAM becomes
        // the title and the base of each row's display name.
        prdseq = bundle.getString("PRDSEQ");
        prdnam = bundle.getString("PRDNAM");

        setTitle(prdnam);

        layout_option = (LinearLayout)view.findViewById(R.id.layout_option);
        layout_option_list = (LinearLayout)view.findViewById(R.id.layout_option_list);
        layout_button_1 = (LinearLayout)view.findViewById(R.id.layout_button_1);
        layout_button_2 = (LinearLayout)view.findViewById(R.id.layout_button_2);
        layout_prddtl1 = (LinearLayout)view.findViewById(R.id.layout_prddtl1);
        layout_prddtl2 = (LinearLayout)view.findViewById(R.id.layout_prddtl2);
        layout_prddtl3 = (LinearLayout)view.findViewById(R.id.layout_prddtl3);
        layout_option_list_item = (LinearLayout)view.findViewById(R.id.layout_option_list_item);
        layout_product_list = (LinearLayout)view.findViewById(R.id.layout_product_list);
        layout_money = (LinearLayout)view.findViewById(R.id.layout_money);

        img_dtlimg = (ImageView)view.findViewById(R.id.img_dtlimg);
        web_dtlimg = (WebView) view.findViewById(R.id.web_dtlimg);
        img_option = (ImageView)view.findViewById(R.id.img_option);
        btn_sale = (Button)view.findViewById(R.id.btn_sale);
        btn_cart = (Button)view.findViewById(R.id.btn_cart);
        btn_buy = (Button)view.findViewById(R.id.btn_buy);
        txt_dtlnum1 = (TextView)view.findViewById(R.id.txt_dtlnum1);
        txt_dtlnum2 = (TextView)view.findViewById(R.id.txt_dtlnum2);
        txt_dtlnum3 = (TextView)view.findViewById(R.id.txt_dtlnum3);
        txt_dtlnam1 = (TextView)view.findViewById(R.id.txt_dtlnam1);
        txt_dtlnam2 = (TextView)view.findViewById(R.id.txt_dtlnam2);
        txt_dtlnam3 = (TextView)view.findViewById(R.id.txt_dtlnam3);
        txt_totamt1 = (TextView)view.findViewById(R.id.txt_totamt1);
        txt_totamt2 = (TextView)view.findViewById(R.id.txt_totamt2);
        txt_totamt3 = (TextView)view.findViewById(R.id.txt_totamt3);
        txt_money = (TextView)view.findViewById(R.id.txt_money);

        // All three option rows share one listener, which tells them apart by comparing view ids.
        layout_prddtl1.setOnClickListener(optionClickListener);
        layout_prddtl2.setOnClickListener(optionClickListener);
        layout_prddtl3.setOnClickListener(optionClickListener);

        // Start as empty arrays so that size() checks work before the response replaces them.
        prddtl_1 = new JsonArray();
        prddtl_2 = new JsonArray();
        prddtl_3 = new JsonArray();

        btn_sale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the option panel first. If no option group is visible there is nothing to
                // pick, so a row is added at once; otherwise the row is added later from
                // optionItemClickListener.
                optionShow();

                if(layout_prddtl1.getVisibility() != View.VISIBLE &&
                        layout_prddtl2.getVisibility() != View.VISIBLE &&
                        layout_prddtl3.getVisibility() != View.VISIBLE){

                    appendProduct();
                }
            }
        });

        btn_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goCart();
            }
        });

        btn_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBuy();
            }
        });

        // A three-way toggle, the same as onBackPressed: closed goes to the panel, the open list
        // goes back to the panel, and the open panel closes.
        img_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!open){
                    optionShow();
                } else {
                    if(layout_option_list.getVisibility() == View.VISIBLE){
                        optionListHidden();
                    } else {
                        optionHidden();
                    }
                }
            }
        });

        // The request is sent last because its callback writes to the views and fields bound
        // above.
        getProductView();

        return view;
    }

    /**
     * Uses the Activity overload of onAttach and casts the host to DefaultTitleActivity, so any
     * other host type throws ClassCastException here.
     */
    @Override
    @Deprecated
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((DefaultTitleActivity)activity).setOnBackPressedListener(this);
    }

    /**
     * Returns true only when the panel is already closed. Otherwise it steps back one level (value
     * list to panel, or panel to closed) and returns false; what either value means is decided by
     * the host activity.
     */
    @Override
    public boolean onBackPressed() {
        if(!open) {
            return true;
        } else {
            if(layout_option_list.getVisibility() == View.VISIBLE){
                optionListHidden();
            } else {
                optionHidden();
            }
            return false;
        }
    }

    /**
     * Swaps button bar 1 for bar 2, switches the arrow image to the down drawable and marks the
     * panel open.
     */
    private void optionShow(){
        layout_option.setVisibility(View.VISIBLE);
        layout_button_1.setVisibility(View.GONE);
        layout_button_2.setVisibility(View.VISIBLE);
        img_option.setImageResource(R.drawable.img_productview_down);
        open = true;
    }

    private void optionHidden(){
        layout_option.setVisibility(View.GONE);
        img_option.setImageResource(R.drawable.img_productview_up);
        layout_button_1.setVisibility(View.VISIBLE);
        layout_button_2.setVisibility(View.GONE);
        open = false;
    }

    /**
     * Hides both the panel and bar 2 so the value list takes their place. The open flag is left
     * true.
     */
    private void optionListShow(){
        layout_option.setVisibility(View.GONE);
        layout_option_list.setVisibility(View.VISIBLE);
        layout_button_2.setVisibility(View.GONE);
    }

    /**
     * Returns from the value list to the option panel and shows bar 2 again.
     */
    private void optionListHidden(){
        layout_option.setVisibility(View.VISIBLE);
        layout_option_list.setVisibility(View.GONE);
        layout_button_2.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the value list for the tapped option group and then shows it. Each value row gets a
     * listener tagged with that group's number.
     */
    View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Clearing first is required because the loop below fetches rows with getChildAt(i +
            // 1), assuming the title is at 0. Leftover rows from an earlier tap would shift those
            // indices.
            layout_option_list_item.removeAllViews();

            if(v.getId() == layout_prddtl1.getId()){

                // Inflating with a root attaches the item to the container and returns the
                // container itself, which is why the new row is fetched by index afterwards.
                inflater.inflate(R.layout.fragment_productview_option_list_item, layout_option_list_item);

                LinearLayout view_title = (LinearLayout) layout_option_list_item.getChildAt(0);
                TextView txt_dtlnum = (TextView) view_title.findViewById(R.id.txt_dtlnum);
                // The title row has an empty DTLNUM and no click listener, so it cannot be picked;
                // it only shows OPTNAM1 in yellow.
                txt_dtlnum.setText("");
                TextView txt_dtlnam = (TextView) view_title.findViewById(R.id.txt_dtlnam);
                String dtlnam = product.get("OPTNAM1").getAsString();
                txt_dtlnam.setText(dtlnam);
                ((TextView) view_title.findViewById(R.id.txt_dtlnam)).setTextColor(Color.YELLOW);

                // Each element needs DTLNUM, DTLNAM and TOTAMT. For example, element i = 0 fills
                // child 1, the first row under the title.
                for (int i = 0; i < prddtl_1.size(); i++) {

                    inflater.inflate(R.layout.fragment_productview_option_list_item, layout_option_list_item);

                    LinearLayout view = (LinearLayout) layout_option_list_item.getChildAt(i + 1);

                    JsonObject temp = prddtl_1.get(i).getAsJsonObject();

                    txt_dtlnum = (TextView) view.findViewById(R.id.txt_dtlnum);
                    String dtlnum = temp.get("DTLNUM").getAsString();
                    txt_dtlnum.setText(dtlnum);

                    txt_dtlnam = (TextView) view.findViewById(R.id.txt_dtlnam);
                    dtlnam = temp.get("DTLNAM").getAsString();
                    txt_dtlnam.setText(dtlnam);

                    TextView txt_totamt = (TextView) view.findViewById(R.id.txt_totamt);
                    String totamt = temp.get("TOTAMT").getAsString();
                    txt_totamt.setText(totamt);

                    // touch event
                    view.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {

                            TextView thisTextView = (TextView) view.findViewById(R.id.txt_dtlnam);
                            thisTextView.setBackgroundColor(Color.RED);
                            thisTextView.setTextColor(Color.WHITE);

                            return false;
                        }
                    });

                    // click listener
                    view.setOnClickListener(new optionItemClickListener(1));

                }

            } else if(v.getId() == layout_prddtl2.getId()){

                inflater.inflate(R.layout.fragment_productview_option_list_item, layout_option_list_item);

                LinearLayout view_title = (LinearLayout) layout_option_list_item.getChildAt(0);
                TextView txt_dtlnum = (TextView) view_title.findViewById(R.id.txt_dtlnum);
                txt_dtlnum.setText("");
                TextView txt_dtlnam = (TextView) view_title.findViewById(R.id.txt_dtlnam);
                String dtlnam = product.get("OPTNAM2").getAsString();
                txt_dtlnam.setText(dtlnam);
                ((TextView) view_title.findViewById(R.id.txt_dtlnam)).setTextColor(Color.YELLOW);

                for (int i = 0; i < prddtl_2.size(); i++) {

                    inflater.inflate(R.layout.fragment_productview_option_list_item, layout_option_list_item);

                    LinearLayout view = (LinearLayout) layout_option_list_item.getChildAt(i + 1);

                    JsonObject temp = prddtl_2.get(i).getAsJsonObject();

                    txt_dtlnum = (TextView) view.findViewById(R.id.txt_dtlnum);
                    String dtlnum = temp.get("DTLNUM").getAsString();
                    txt_dtlnum.setText(dtlnum);

                    txt_dtlnam = (TextView) view.findViewById(R.id.txt_dtlnam);
                    dtlnam = temp.get("DTLNAM").getAsString();
                    txt_dtlnam.setText(dtlnam);

                    TextView txt_totamt = (TextView) view.findViewById(R.id.txt_totamt);
                    String totamt = temp.get("TOTAMT").getAsString();
                    txt_totamt.setText(totamt);

                    // touch event
                    view.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {

                            TextView thisTextView = (TextView) view.findViewById(R.id.txt_dtlnam);
                            thisTextView.setBackgroundColor(Color.RED);
                            thisTextView.setTextColor(Color.WHITE);

                            return false;
                        }
                    });

                    // click listener
                    view.setOnClickListener(new optionItemClickListener(2));

                }

            } else if(v.getId() == layout_prddtl3.getId()){

                inflater.inflate(R.layout.fragment_productview_option_list_item, layout_option_list_item);

                LinearLayout view_title = (LinearLayout) layout_option_list_item.getChildAt(0);
                TextView txt_dtlnum = (TextView) view_title.findViewById(R.id.txt_dtlnum);
                txt_dtlnum.setText("");
                TextView txt_dtlnam = (TextView) view_title.findViewById(R.id.txt_dtlnam);
                String dtlnam = product.get("OPTNAM3").getAsString();
                txt_dtlnam.setText(dtlnam);
                ((TextView) view_title.findViewById(R.id.txt_dtlnam)).setTextColor(Color.YELLOW);

                for (int i = 0; i < prddtl_3.size(); i++) {

                    inflater.inflate(R.layout.fragment_productview_option_list_item, layout_option_list_item);

                    LinearLayout view = (LinearLayout) layout_option_list_item.getChildAt(i + 1);

                    JsonObject temp = prddtl_3.get(i).getAsJsonObject();

                    txt_dtlnum = (TextView) view.findViewById(R.id.txt_dtlnum);
                    String dtlnum = temp.get("DTLNUM").getAsString();
                    txt_dtlnum.setText(dtlnum);

                    txt_dtlnam = (TextView) view.findViewById(R.id.txt_dtlnam);
                    dtlnam = temp.get("DTLNAM").getAsString();
                    txt_dtlnam.setText(dtlnam);

                    TextView txt_totamt = (TextView) view.findViewById(R.id.txt_totamt);
                    String totamt = temp.get("TOTAMT").getAsString();
                    txt_totamt.setText(totamt);

                    // touch event
                    view.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {

                            TextView thisTextView = (TextView) view.findViewById(R.id.txt_dtlnam);
                            thisTextView.setBackgroundColor(Color.RED);
                            thisTextView.setTextColor(Color.WHITE);

                            return false;
                        }
                    });

                    // click listener
                    view.setOnClickListener(new optionItemClickListener(3));
                }

            }// END OF IF

            // Runs for every tap, switching from the panel to the freshly built list.
            optionListShow();

        }// END OF ONCLICK
    };// END OF OPTION CLICK LISTENER

    /**
     * optnum picks which group header receives the choice. Values other than 1 to 3 copy nothing
     * but still close the list and run the completeness check.
     */
    public class optionItemClickListener implements View.OnClickListener{

        int optnum;

        public optionItemClickListener(int optnum) {
            this.optnum = optnum;
        }

        @Override
        public void onClick(View view) {

            TextView thisView = (TextView) view.findViewById(R.id.txt_dtlnam);
            thisView.setBackgroundColor(Color.RED);
            thisView.setTextColor(Color.WHITE);

            if(optnum == 1){

                // Copies the picked row's number, name and amount into group 1's header, so
                // appendProduct can later read the pick from there.
                txt_dtlnum1.setText(((TextView) view.findViewById(R.id.txt_dtlnum)).getText());
                txt_dtlnam1.setText(((TextView) view.findViewById(R.id.txt_dtlnam)).getText());
                txt_totamt1.setText(((TextView) view.findViewById(R.id.txt_totamt)).getText());
                txt_dtlnam1.setTextColor(Color.YELLOW);

            } else if(optnum == 2){

                txt_dtlnum2.setText(((TextView) view.findViewById(R.id.txt_dtlnum)).getText());
                txt_dtlnam2.setText(((TextView) view.findViewById(R.id.txt_dtlnam)).getText());
                txt_totamt2.setText(((TextView) view.findViewById(R.id.txt_totamt)).getText());
                txt_dtlnam2.setTextColor(Color.YELLOW);

            } else if(optnum == 3){

                txt_dtlnum3.setText(((TextView) view.findViewById(R.id.txt_dtlnum)).getText());
                txt_dtlnam3.setText(((TextView) view.findViewById(R.id.txt_dtlnam)).getText());
                txt_totamt3.setText(((TextView) view.findViewById(R.id.txt_totamt)).getText());
                txt_dtlnam3.setTextColor(Color.YELLOW);

            }

            // Returns to the panel before deciding whether the pick completes a combination.
            optionListHidden();

            // Stays true only if every visible group holds a non-empty DTLNUM; hidden groups are
            // ignored. Example: with groups 1 and 2 visible and only 1 picked, nothing is added;
            // picking group 2 next appends the row.
            boolean flag = true;

            if(layout_prddtl1.getVisibility() == View.VISIBLE){
                if(txt_dtlnum1.getText().equals("")){
                    flag = false;
                }
            }

            if(layout_prddtl2.getVisibility() == View.VISIBLE){
                if(txt_dtlnum2.getText().equals("")){
                    flag = false;
                }
            }

            if(layout_prddtl3.getVisibility() == View.VISIBLE){
                if(txt_dtlnum3.getText().equals("")){
                    flag = false;
                }
            }

            if(flag) {
                appendProduct();
            }

        }
    } // END OF optionItemClickListener

    /**
     * Posts STOSEQ and PRDSEQ as a multipart form. Everything the screen shows about the product
     * is filled in from the asynchronous response.
     */
    private void getProductView(){

        ApiParameter mApiParameter = new ApiParameter.Builder()
                .setMethod("POST")
                .setShortUrl("/mobile/customer/productview_select.do")
                .setEntityType("MULTIPART_FORM")
                .putContentValue("STOSEQ", activity.stoseq)
                .putContentValue("PRDSEQ", prdseq)
                .build();

        AsynHttpClient mAsynHttpClient = new AsynHttpClient(context) {
            @Override
            protected void onPostExecute(AsynHttpResult result) {
                super.onPostExecute(result);
                // A null or failed result leaves the screen unfilled and shows nothing to the
                // user. A fragment left before the answer came has no context to load images with.
                if(result == null || result.isError() || getContext() == null) return;
                Log.d("getProductView", result.getJsonResult());

                JsonParser parser = null;
                JsonObject jsonResult = new JsonObject();

                // Only a JSON syntax error is shown to the user as a dialog, and it ends the
                // handler before any field changes.
                try {
                    parser = new JsonParser();
                    jsonResult = parser.parse(result.getJsonResult()).getAsJsonObject();
                } catch (JsonSyntaxException e){
                    e.printStackTrace();
                    showErrorDialog(e.getMessage());
                    return;
                }

                product = jsonResult;
                // The server arrays replace the empty placeholders set in onCreateView, and
                // optionClickListener reads these from then on.
                prddtl_1 = product.get("prddtl_1").getAsJsonArray();
                prddtl_2 = product.get("prddtl_2").getAsJsonArray();
                prddtl_3 = product.get("prddtl_3").getAsJsonArray();

                String DTLIMG_LNK;
                // A JSON-null DTLIMG selects a fixed default image path. Otherwise the link is the
                // path and name joined by a slash; for example, DTLIMG_PTH "a/b" with DTLIMG_NAM
                // "c.jpg" gives host + "a/b/c.jpg".
                if(product.get("DTLIMG").isJsonNull()) {
                    DTLIMG_LNK = "upload/productview.png";
                } else {
                    DTLIMG_LNK = product.get("DTLIMG_PTH").getAsString() + "/" + product.get("DTLIMG_NAM").getAsString();
                }
                Uri uri = Uri.parse(ApiParameter.host + DTLIMG_LNK);

                // Glide loads the full URL into the image view, while the web view receives only
                // the relative link through Utils.createHtmlImage.
                Glide.with(context)
                        .load(uri)
                        .into(img_dtlimg);

                Log.d("DTLIMG", ApiParameter.host + DTLIMG_LNK);
                Utils.createHtmlImage(web_dtlimg, DTLIMG_LNK);

                WebSettings set = web_dtlimg.getSettings();
                set.setSupportZoom(true);
                // After each page load, a script passes the page's html innerHTML to the object
                // registered below as "Android". The name must match window.Android in the script.
                web_dtlimg.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        view.loadUrl("javascript:window.Android.getHtml(document.getElementsByTagName('html')[0].innerHTML);");
                    }
                });
                set.setJavaScriptEnabled(true);
                web_dtlimg.addJavascriptInterface(new MyJavascriptInterface(), "Android");

                // A group's row appears only when its array is non-empty. Its header then shows
                // the group name OPTNAM1 in yellow as a placeholder until a value is picked.
                if(prddtl_1.size() > 0){
                    txt_dtlnam1.setText(product.get("OPTNAM1").getAsString());
                    txt_dtlnam1.setTextColor(Color.YELLOW);
                    layout_prddtl1.setVisibility(View.VISIBLE);
                }

                if(prddtl_2.size() > 0){
                    txt_dtlnam2.setText(product.get("OPTNAM2").getAsString());
                    txt_dtlnam2.setTextColor(Color.YELLOW);
                    layout_prddtl2.setVisibility(View.VISIBLE);
                }

                if(prddtl_3.size() > 0){
                    txt_dtlnam3.setText(product.get("OPTNAM3").getAsString());
                    txt_dtlnam3.setTextColor(Color.YELLOW);
                    layout_prddtl3.setVisibility(View.VISIBLE);
                }

            }
        };
        mAsynHttpClient.execute(mApiParameter);

    }// END OF getProductView

    /**
     * Callers reach this only when no group is visible or every visible group has a pick, because
     * each picked amount is parsed below.
     */
    public void appendProduct(){

        // An unpicked or absent group becomes "0", so each row's key is always three strings. For
        // example, picks 3 and 7 with no third group give "3","7","0".
        String dtlnum1 = txt_dtlnum1.getText().toString();
        if(dtlnum1.equals("")){
            dtlnum1 = "0";
        }

        String dtlnum2 = txt_dtlnum2.getText().toString();
        if(dtlnum2.equals("")){
            dtlnum2 = "0";
        }

        String dtlnum3 = txt_dtlnum3.getText().toString();
        if(dtlnum3.equals("")){
            dtlnum3 = "0";
        }

        // Appends each visible group's picked name. For example, "Shirt" with two groups picked as
        // "Red" and "L" becomes "Shirt | Red | L".
        String prdnamTemp = prdnam;

        if(layout_prddtl1.getVisibility() == View.VISIBLE){
            prdnamTemp += " | " + txt_dtlnam1.getText();
        }

        if(layout_prddtl2.getVisibility() == View.VISIBLE){
            prdnamTemp += " | " + txt_dtlnam2.getText();
        }

        if(layout_prddtl3.getVisibility() == View.VISIBLE){
            prdnamTemp += " | " + txt_dtlnam3.getText();
        }

        // The unit amount is the product's TOTAMT plus each visible group's picked TOTAMT. For
        // example, 10000 + 500 + 0 gives 10500.
        int totamt = product.get("TOTAMT").getAsInt();
        if(layout_prddtl1.getVisibility() == View.VISIBLE){
            totamt += Integer.parseInt(txt_totamt1.getText().toString());
        }
        if(layout_prddtl2.getVisibility() == View.VISIBLE){
            totamt += Integer.parseInt(txt_totamt2.getText().toString());
        }
        if(layout_prddtl3.getVisibility() == View.VISIBLE){
            totamt += Integer.parseInt(txt_totamt3.getText().toString());
        }

        // A row with the same three keys is merged rather than duplicated. That path returns
        // before the header reset below, so the current picks stay shown.
        for(int i=0; i < layout_product_list.getChildCount(); i++){

            View view = layout_product_list.getChildAt(i);

            String temp_dtlnum1 = ((TextView) view.findViewById(R.id.txt_dtlnum1)).getText().toString();
            String temp_dtlnum2 = ((TextView) view.findViewById(R.id.txt_dtlnum2)).getText().toString();
            String temp_dtlnum3 = ((TextView) view.findViewById(R.id.txt_dtlnum3)).getText().toString();

            if(dtlnum1.equals(temp_dtlnum1) && dtlnum2.equals(temp_dtlnum2) && dtlnum3.equals(temp_dtlnum3)){

                // Example: a quantity of 2 becomes 3, and the row sum becomes 3 × 10500 = 31500,
                // formatted as currency.
                Integer salqty = Integer.parseInt(((TextView) view.findViewById(R.id.txt_salqty)).getText().toString()) + 1;

                ((TextView) view.findViewById(R.id.txt_salqty)).setText(salqty.toString());
                ((TextView) view.findViewById(R.id.txt_sumamt)).setText(Utils.getCurrencyString(salqty * totamt));

                productCalculation();
                return;

            }

        }

        // Resets each visible header to its group name and clears the hidden number and amount so
        // the next combination starts empty.
        if(layout_prddtl1.getVisibility() == View.VISIBLE){
            txt_dtlnum1.setText("");
            txt_dtlnam1.setText(product.get("OPTNAM1").getAsString());
            txt_totamt1.setText("");
        }
        if(layout_prddtl2.getVisibility() == View.VISIBLE){
            txt_dtlnum2.setText("");
            txt_dtlnam2.setText(product.get("OPTNAM2").getAsString());
            txt_totamt2.setText("");
        }
        if(layout_prddtl3.getVisibility() == View.VISIBLE){
            txt_dtlnum3.setText("");
            txt_dtlnam3.setText(product.get("OPTNAM3").getAsString());
            txt_totamt3.setText("");
        }

        // The new row is appended at the end and then fetched as the last child.
        inflater.inflate(R.layout.fragment_productview_product_item, layout_product_list);

        LinearLayout view = (LinearLayout) layout_product_list.getChildAt(layout_product_list.getChildCount()-1);

        // get view component
        RoundBitmapImageView img_productDelete = (RoundBitmapImageView) view.findViewById(R.id.img_productDelete);
        TextView txt_prdnam = (TextView) view.findViewById(R.id.txt_prdnam);
        TextView txt_sumamt = (TextView) view.findViewById(R.id.txt_sumamt);
        RoundBitmapImageView img_productSum = (RoundBitmapImageView) view.findViewById(R.id.img_productSum);
        RoundBitmapImageView img_productMin = (RoundBitmapImageView) view.findViewById(R.id.img_productMin);
        // These locals shadow the header fields of the same names, so the keys are written into
        // the new row and not into the headers.
        TextView txt_dtlnum1 = (TextView) view.findViewById(R.id.txt_dtlnum1);
        TextView txt_dtlnum2 = (TextView) view.findViewById(R.id.txt_dtlnum2);
        TextView txt_dtlnum3 = (TextView) view.findViewById(R.id.txt_dtlnum3);
        TextView txt_totamt = (TextView) view.findViewById(R.id.txt_totamt);

        txt_prdnam.setText(prdnamTemp);
        txt_sumamt.setText(Utils.getCurrencyString(totamt));
        txt_dtlnum1.setText(dtlnum1);
        txt_dtlnum2.setText(dtlnum2);
        txt_dtlnum3.setText(dtlnum3);
        // Stores the unit amount as plain digits for productCalculation. txt_salqty is not set
        // here, so its starting text comes from the item layout and must parse as an int.
        txt_totamt.setText(String.valueOf(totamt));

        productCalculation();

        // set change quantity
        img_productDelete.setOnClickListener(new ProductChangeClickListener(view, 0));
        img_productSum.setOnClickListener(new ProductChangeClickListener(view, 1));
        img_productMin.setOnClickListener(new ProductChangeClickListener(view, -1));

        // Moves the first child to the end count - 1 times, which puts the new row first and keeps
        // the order of the others. Example: A,B,N becomes B,N,A and then N,A,B.
        for(int i=0; i<layout_product_list.getChildCount()-1; i++){
            LinearLayout temp = (LinearLayout)layout_product_list.getChildAt(0);
            layout_product_list.removeViewAt(0);
            layout_product_list.addView(temp);
        }

    }

    /**
     * Sums unit amount times quantity over every row. For example, 10500 × 3 + 8000 × 1 gives
     * 39500.
     */
    public void productCalculation(){

        int totamt = 0;

        for(int i=0; i < layout_product_list.getChildCount(); i++){

            View view = layout_product_list.getChildAt(i);

            String txt_totamt = ((TextView) view.findViewById(R.id.txt_totamt)).getText().toString();
            String txt_salqty = ((TextView) view.findViewById(R.id.txt_salqty)).getText().toString();

            totamt += Integer.parseInt(txt_totamt) * Integer.parseInt(txt_salqty);

        }

        txt_money.setText(Utils.getCurrencyString(totamt));

        // A zero total, including the case of no rows, hides the money bar and greys out and
        // disables both cart and buy, so goCart and goBuy only run while rows exist.
        if(totamt != 0){
            layout_money.setVisibility(View.VISIBLE);
            btn_cart.setBackgroundResource(R.drawable.button_cart);
            btn_buy.setBackgroundResource(R.drawable.button_default_red);
            btn_cart.setEnabled(true);
            btn_buy.setEnabled(true);
        } else {
            layout_money.setVisibility(View.GONE);
            btn_cart.setBackgroundResource(R.drawable.button_default_gray);
            btn_buy.setBackgroundResource(R.drawable.button_default_gray);
            btn_cart.setEnabled(false);
            btn_buy.setEnabled(false);
        }

    }

    /**
     * Clears every visible group's pick, drops all rows, recomputes the now zero total (which
     * disables the buttons) and closes the panel.
     */
    public void resetProduct(){

        if(layout_prddtl1.getVisibility() == View.VISIBLE){
            txt_dtlnum1.setText("");
            txt_dtlnam1.setText(product.get("OPTNAM1").getAsString());
            txt_totamt1.setText("");
            txt_totamt1.setTextColor(Color.YELLOW);
        }

        if(layout_prddtl2.getVisibility() == View.VISIBLE){
            txt_dtlnum2.setText("");
            txt_dtlnam2.setText(product.get("OPTNAM2").getAsString());
            txt_totamt2.setText("");
            txt_totamt2.setTextColor(Color.YELLOW);
        }

        if(layout_prddtl3.getVisibility() == View.VISIBLE){
            txt_dtlnum3.setText("");
            txt_dtlnam3.setText(product.get("OPTNAM3").getAsString());
            txt_totamt3.setText("");
            txt_dtlnam3.setTextColor(Color.YELLOW);
        }

        layout_product_list.removeAllViews();

        productCalculation();

        optionHidden();

    }

    /**
     * Bound to one product row. qty is the change in quantity, and 0 means delete the row.
     */
    public class ProductChangeClickListener implements View.OnClickListener{

        private LinearLayout layout;
        private int qty;

        public ProductChangeClickListener(LinearLayout layout, int qty){
            this.layout = layout;
            this.qty = qty;
        }

        @Override
        public void onClick(View view) {

            TextView txt_salqty = (TextView) layout.findViewById(R.id.txt_salqty);
            TextView txt_sumamt = (TextView) layout.findViewById(R.id.txt_sumamt);
            TextView txt_totamt = (TextView) layout.findViewById(R.id.txt_totamt);

            Integer nowqty = Integer.parseInt(txt_salqty.getText().toString());
            Integer totamt = Integer.parseInt(txt_totamt.getText().toString());

            nowqty += qty;

            // The row is removed on delete or when the quantity reaches 0; for example, quantity 1
            // with -1 gives 0. Its parent is cast to ViewManager to detach it.
            if(qty == 0 || nowqty == 0){
                ((ViewManager)layout.getParent()).removeView(layout);
            } else {
                txt_salqty.setText(nowqty.toString());
                txt_sumamt.setText(Utils.getCurrencyString(totamt * nowqty));
            }

            // Recomputed on both paths so the total and the button state follow the change.
            productCalculation();

        }
    }

    /**
     * Returns one map per row in display order, newest first. PRDNAM is the base name without
     * option names, unpicked groups carry "0", and SALQTY stays a String.
     */
    public List<Map<String, Object>> getProductList(){

        List<Map<String, Object>> productList = new ArrayList<>();

        for(int i=0; i < layout_product_list.getChildCount(); i++) {

            View view = layout_product_list.getChildAt(i);

            // This local shadows the field of the same name but holds the same value.
            String prdseq = this.prdseq;
            String prdnm = prdnam;
            String salqty = ((TextView) view.findViewById(R.id.txt_salqty)).getText().toString();
            String dtlnum1 = ((TextView) view.findViewById(R.id.txt_dtlnum1)).getText().toString();
            String dtlnum2 = ((TextView) view.findViewById(R.id.txt_dtlnum2)).getText().toString();
            String dtlnum3 = ((TextView) view.findViewById(R.id.txt_dtlnum3)).getText().toString();

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("USERID", activity.userid);
            map.put("STOSEQ", activity.stoseq);
            map.put("PRDSEQ", prdseq);
            map.put("PRDNAM", prdnm);
            map.put("DTLNUM1", dtlnum1);
            map.put("DTLNUM2", dtlnum2);
            map.put("DTLNUM3", dtlnum3);
            map.put("SALQTY", salqty);
            productList.add(map);

        }

        return productList;

    }

    /**
     * Without a userid the user is sent to the login screen. Otherwise every row is serialized
     * with Gson and posted to the cart endpoint.
     */
    public void goCart() {

        if(activity.userid == null){
            activity.moveActivity(MemberLoginActivity.class, null);
        } else {
            Gson gson = new Gson();
            setCart(gson.toJson(getProductList()));
        }

    }

    public void goBuy(){

        if(activity.userid == null){
            activity.moveActivity(MemberLoginActivity.class, null);
        } else {
            List<Map<String, Object>> productList = getProductList();
            // 상품총수량: the sum of the order rows' quantities.
            int salqty = 0;
            for(Map<String, Object> row : productList){
                // The cast holds because getProductList stores SALQTY as a String. For example,
                // rows with quantities 3 and 1 give "4".
                salqty += Integer.parseInt((String) row.get("SALQTY"));
            }
            Bundle mBundle = new Bundle();
            mBundle.putString("MONEY", txt_money.getText().toString());
            mBundle.putString("CRTGBN", "N");
            mBundle.putString("USERID", activity.userid);
            mBundle.putString("SALQTY", String.valueOf(salqty));
            // The cast relies on getProductList returning an ArrayList, which is Serializable, as
            // are the HashMaps inside it.
            mBundle.putSerializable("product",(Serializable) productList);
            activity.moveActivityForResult(SettleActivity.class,DefaultActivity.requestCode_SaleActivity,mBundle);
        }

    }

    /**
     * Posts the JSON array of order rows as the request body. Errors and syntax failures end the
     * handler without moving on.
     */
    private void setCart(String jsonData){

        ApiParameter mApiParameter = new ApiParameter.Builder()
                .setMethod("POST")
                .setShortUrl("/mobile/customer/cart_insert.do")
                .setEntityType("JSON")
                .setStringJson(jsonData)
                .build();

        AsynHttpClient mAsynHttpClient = new AsynHttpClient(context, false) {
            @Override
            protected void onPostExecute(AsynHttpResult result) {
                super.onPostExecute(result);
                if(result == null || result.isError()) return;
                Log.d("cart_insert", result.getJsonResult());

                JsonParser parser = null;
                JsonObject jsonResult = new JsonObject();

                try {
                    parser = new JsonParser();
                    jsonResult = parser.parse(result.getJsonResult()).getAsJsonObject();
                } catch (JsonSyntaxException e){
                    e.printStackTrace();
                    showErrorDialog(e.getMessage());
                    return;
                }

                // The response must carry a boolean "flag". Only true opens the animation screen;
                // false does nothing visible.
                boolean flag = jsonResult.get("flag").getAsBoolean();

                if(flag){
                    ProductViewFragment.this.activity.moveActivityForResult(AddToCardAnimationActivity.class,DefaultActivity.requestCode_AddToCardAnimationActivity,null);
                }

            }
        };
        mAsynHttpClient.execute(mApiParameter);

    }// END OF setCart

    public class MyJavascriptInterface {

        @JavascriptInterface
        public void getHtml(String html) {
            Log.d("WEB_VIEW_HTMLLOADED", html);
        }

    }// END OF MyJavascriptInterface
}
